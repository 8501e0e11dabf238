/*
 * Adds a rotating sponsor image under the league WebView shown by the parent fragment. onCreate
 * reads the sponsor image resource ids from a typed array resource named in the menu data.
 * onCreateView creates a timer only when there is at least one id, and otherwise hides the image
 * view. onResume starts a fresh timer that changes the image every three seconds, and onPause
 * cancels it. Each tick moves to the next index on the UI thread.
 */
package in.renroto.eventapps.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.renroto.eventapps.R;
import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.menu.SelectLeagueWithSponsorsMenuItemData;
import in.renroto.eventapps.utils.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class SelectLeagueWebViewWithSponsorsFragment extends SelectLeagueWebViewFragment {

    private ImageView mSponsorImageView;
    private int[] mSponsorImagesIds;
    private Timer mSponsorsTimer;
    private SelectLeagueWithSponsorsMenuItemData mSelectLeagueWithSponsorsMenuItemData;

    public static SelectLeagueWebViewWithSponsorsFragment newInstance(MenuItemData menuItemData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.DATA_KEY_MENU_DATA, menuItemData);

        SelectLeagueWebViewWithSponsorsFragment fragment = new SelectLeagueWebViewWithSponsorsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come after super.onCreate, which sets the parent layout, and before onCreateView
        // inflates it.
        mLayoutResId = R.layout.select_league_web_view_with_sponsors_fragment;
        // The same arguments the parent reads, typed as sponsor menu data to get the image array.
        mSelectLeagueWithSponsorsMenuItemData = getArguments().getParcelable(Constants.DATA_KEY_MENU_DATA);

        // Sponsor images array
        int sponsorImagesArrayResId = mSelectLeagueWithSponsorsMenuItemData.getSponsorsImageArray();
        TypedArray sponsorImagesIdsTypedArray = getResources().obtainTypedArray(sponsorImagesArrayResId);
        // With an empty array, mSponsorImagesIds stays null and the carousel is hidden.
        if (sponsorImagesIdsTypedArray.length() > 0) {
            mSponsorImagesIds = new int[sponsorImagesIdsTypedArray.length()];
            for (int i = 0; i < sponsorImagesIdsTypedArray.length(); i++) {
                // A value of -1 is stored if an entry is not a resource reference.
                mSponsorImagesIds[i] = sponsorImagesIdsTypedArray.getResourceId(i, -1);
            }
        }
        // The TypedArray is recycled once its ids are copied into the int array.
        sponsorImagesIdsTypedArray.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mSponsorImageView = (ImageView) v.findViewById(R.id.sponsors_carousel);
        // Init timer for showing sponsor images from the menu data
        if (mSponsorImagesIds != null && mSponsorImagesIds.length > 0) {
            // This timer is never scheduled; it only marks that the carousel is in use. onResume
            // replaces it with the one that runs.
            mSponsorsTimer = new Timer();
        } else {
            mSponsorImageView.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop/remove sponsor images carousel timer
        if (mSponsorsTimer != null) {
            // A cancelled Timer cannot take new tasks, which is why onResume always builds a new
            // one.
            mSponsorsTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start/add sponsor images carousel timer; a cancelled timer can't be reused
        if (mSponsorsTimer != null) {
            mSponsorsTimer.cancel();
            mSponsorsTimer = new Timer();
            // A delay of 0 shows the first image at once, and the image then changes every 3000
            // ms.
            mSponsorsTimer.schedule(new UpdateSponsorTask(mSponsorImagesIds.length), 0, 3000);
        }
    }

    /**
     * Task to update a imageView with next images in the sponsorsIds
     */
    private class UpdateSponsorTask extends TimerTask {

        /**
         * Starts at -1 so that the first tick shows index 0.
         */
        int counter = -1;
        int max;

        public UpdateSponsorTask(int length) {
            super();
            max = length;
        }

        @Override
        public void run() {
            // Timer tasks run on the timer's background thread, so the image change is posted to
            // the view's UI thread.
            mSponsorImageView.post(new Runnable() {
                @Override
                public void run() {
                    // Wraps after the last index; with max 3 the images go 0, 1, 2, 0, and so on.
                    counter = counter < max - 1 ? counter + 1 : 0;
                    mSponsorImageView.setImageResource(mSponsorImagesIds[counter]);
                }
            });
        }

    }
}
