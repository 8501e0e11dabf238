/*
 * Shows a dialog with no title that lists league names, highlights the current one, and reports
 * the tapped position to a listener held in a static field. newInstance must run first: it stores
 * the listener and puts the names and selected position into the fragment arguments that
 * onCreateView reads. A refresh button fetches leagues from the API, asks the listener to reload,
 * and swaps in a new adapter built from the names in the response. Tapping a row, pressing done or
 * touching outside the dialog all cancel it.
 */
package in.renroto.eventapps.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import in.renroto.eventapps.R;
import in.renroto.eventapps.api.LeaguesDataFetcher;
import in.renroto.eventapps.interfaces.SpinnerDialogInterface;
import in.renroto.eventapps.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLeagueCustomDialog extends DialogFragment {

    /**
     * Static, so every instance shares one listener and each newInstance call replaces it. It is
     * not stored in the arguments, so a fragment rebuilt without a fresh newInstance call uses
     * whatever value the field still holds.
     */
    private static SpinnerDialogInterface mSpinnerDialogInterface = null;

    /**
     * Creates a new dialog instance.
     * @param spinnerDialogInterface Listens for selected value changes
     * @param leagueNamesArray League names
     * @param selectedPos Selected League position
     */
    public static SelectLeagueCustomDialog newInstance(SpinnerDialogInterface spinnerDialogInterface, String[] leagueNamesArray, int selectedPos){
        mSpinnerDialogInterface = spinnerDialogInterface;
        SelectLeagueCustomDialog fragment = new SelectLeagueCustomDialog();
        Bundle args = new Bundle();
        args.putStringArray("mLeagueNames", leagueNamesArray);
        args.putInt("selectedPos", selectedPos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, which is why
        // this comes first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.custom_dialog, container, false);
        final ListView spinnerListView = view.findViewById(R.id.custom_dialog_list_view);
        String[] leagueNames = this.getArguments().getStringArray("mLeagueNames");
        int selected = this.getArguments().getInt("selectedPos");
        // The stored position only decides which row is highlighted; the list is not scrolled to
        // it.
        SelectLeagueCustomDialogAdapter adapter = new SelectLeagueCustomDialogAdapter(getActivity(), leagueNames, selected);
        spinnerListView.setAdapter(adapter);
        spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                // The listener gets the position in the list shown right now, which after a
                // refresh is an index into the newly fetched names.
                mSpinnerDialogInterface.setValue(pos);
                getDialog().cancel();
            }
        });

        view.findViewById(R.id.custom_dialog_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

        final ImageButton refresh = view.findViewById(R.id.custom_dialog_header_refresh_button);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Call to fetch new data from leagues API.
                new LeaguesDataFetcher(new LeaguesDataFetcher.LeaguesDataFetchListener() {
                    @Override
                    public void onSuccess(JSONArray response) {
                        // Tell the listener to reload its data
                        mSpinnerDialogInterface.reloadData();
                        // reloadData has already run before parsing starts, so the listener is
                        // told to reload even if parsing then fails. Names are read in response
                        // order, so row i matches element i of the response. A league without the
                        // name key throws, and the half-filled array is dropped while the old
                        // adapter stays in place.
                        String leagues[] = new String[response.length()];
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject leagueObject = response.getJSONObject(i);
                                leagues[i] = leagueObject.getString(Constants.JSON_KEY_LEAGUES_LEAGUE_NAME);
                            }

                            // Reload custom dialog list with the fetched names.
                            SelectLeagueCustomDialogAdapter adapter = new SelectLeagueCustomDialogAdapter(getActivity(), leagues, 0);
                            spinnerListView.setAdapter(adapter);
                        } catch (JSONException e) {
                            Log.e(Constants.TAG, "SelectLeagueCustomDialog: refresh: onSuccess: failed to parse names from response: ", e);
                        }

                    }

                    // A failed fetch leaves both the list and the listener as they were.
                    @Override
                    public void onFailure() {

                    }
                }).fetchLeagues(getContext());

            }
        });

        // A touch outside the dialog cancels it the same way the done button does.
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }
}
