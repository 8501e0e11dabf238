/*
 * Shows a venue's per-player fielding totals as a scrolling table. On view creation and on refresh
 * it redraws the header row, then takes the records JSON from SharedPreferences or, when none is
 * kept or a refresh cleared it, fetches it through RestClient behind a progress dialog and keeps
 * the reply. displayData joins each stat to its player_map entry, sorts players by combined total,
 * keeps the whole sorted list in mStats for getShareData and draws at most MAX_RECORDS rows.
 * getTableRow builds header and data rows alike, with five cells in the order the ROW_INDEX
 * constants name.
 */
package in.renroto.eventapps.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.renroto.eventapps.MainActivity;
import in.renroto.eventapps.R;
import in.renroto.eventapps.api.RestClient;
import in.renroto.eventapps.interfaces.GroundRecordFragmentBehaviour;
import in.renroto.eventapps.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class GroundFieldingRecordsFragment extends Fragment implements GroundRecordFragmentBehaviour {

    /**
     * Created in onCreateView; fetchAndDisplayData clears and fills it, so it must not run before
     * the view exists.
     */
    private TableLayout mTableLayout;
    /**
     * Caps only the rows drawn; mStats keeps every parsed player and sharing reads just its first
     * three.
     */
    private static final int MAX_RECORDS = 50;

    /**
     * Cell positions inside a row; they must match the order in which getTableRow adds its five
     * TextViews.
     */
    private static final int ROW_INDEX_SERIAL = 0;
    private static final int ROW_INDEX_PLAYER_NAME = 1;
    private static final int ROW_INDEX_CATCHES = 2;
    private static final int ROW_INDEX_THROWS_FOR_RUNOUT = 3;
    private static final int ROW_INDEX_STUMPS = 4;

    /**
     * The same two instances are set on every cell of every row, and getTableRow resets their
     * margins on each call; width 0 lets the weights share the row, so with weights 1+3+1+1+1 the
     * name column gets 3/7 of the width.
     */
    private static final TableRow.LayoutParams LAYOUT_PARAM_WEIGHT_ONE = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
    private static final TableRow.LayoutParams LAYOUT_PARAM_WEIGHT_THREE = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 3);

    /**
     * Null until the first parse that finds a non-empty stats array; it then holds the full sorted
     * list, not just the drawn rows.
     */
    private List<FieldingStat> mStats;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The table sits in a ScrollView so more rows than fit on screen can scroll; the
        // overscroll glow and fading edges are turned off.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setFadingEdgeLength(0);

        mTableLayout = new TableLayout(getActivity());
        mTableLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        scrollView.addView(mTableLayout);
        // True prefers the kept JSON, so opening the page makes no request when an earlier reply
        // is stored.
        fetchAndDisplayData(getActivity(), true);

        return scrollView;
    }


    /**
     * With fromPrefs false the stored reply is dropped first, so jsonData stays null and a network
     * request is always made.
     */
    private void fetchAndDisplayData(final Context context, boolean fromPrefs) {
        // Clear old rows before adding the header again
        mTableLayout.removeAllViews();
        // Re-adding the header after the clear leaves exactly one header above the data rows,
        // however often this runs.
        mTableLayout.addView(getTableRow(context, true));

        final SharedPreferences prefs = context.getSharedPreferences(Constants.PREF_FILE_GROUND_RECORDS,
                Context.MODE_PRIVATE);
        String jsonData = null;
        if (fromPrefs) {
            jsonData = prefs.getString(Constants.PREF_KEY_FIELDING_RECORDS, null);
        } else {
            // Invalidating Prefs Key
            prefs.edit().putString(Constants.PREF_KEY_FIELDING_RECORDS, null).apply();
        }
        // Reached both when nothing is stored yet and on every refresh.
        if (jsonData == null) {

            // The venue address from a string resource is the filter value sent with the request.
            String addrValue = context.getString(R.string.ground_records_venue_address_value);

            // Dismissed in both the success and the failure callback, so it never outlives the
            // request.
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setIndeterminate(true);
            dialog.setMessage(getString(R.string.ground_records_progress_dialog_message));
            dialog.show();

            // Asks for fielding records filtered by venue address; the callback runs later, after
            // this method has returned.
            RestClient.getRecordsApi(getActivity()).getRecords(
                    Constants.PARAM_RECORD_FIELDING,
                    Constants.PARAM_FILTERS_VENUE_ADDRESS,
                    addrValue,
                    new Callback<Response>() {
                        @Override
                        public void success(
                                Response response, Response response2) {
                            dialog.dismiss();
                            // The body is read as a TypedByteArray and its bytes decoded with the
                            // platform default charset.
                            String json = new String(((TypedByteArray) response.getBody()).getBytes());
                            Log.d(Constants.TAG, "GroundFieldingRecordsFragment: getRecords: success: " +
                                    json);
                            // Stored before drawing, so the reply is kept even when the page is no
                            // longer attached.
                            prefs.edit().putString(Constants.PREF_KEY_FIELDING_RECORDS, json).apply();
                            // A page left while the request ran is no longer attached; it draws
                            // the kept answer when it is shown again.
                            if (getActivity() != null) {
                                displayData(context, json);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure the table keeps only its header, and after a refresh
                            // nothing is stored, so the next open fetches again.
                            dialog.dismiss();
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).showStatsFetchFailDialog();
                            }
                            Log.d(Constants.TAG, "GroundFieldingRecordsFragment: getRecords: failure: " +
                                    error);

                        }
                    });
        } else {
            // The stored reply is drawn at once, without a dialog or request.
            displayData(context, jsonData);
        }
    }

    /**
     * Parses the JSON, builds and ranks FieldingStat objects and appends one row per player below
     * the header; if the text is not valid JSON it returns with only the header shown and mStats
     * unchanged.
     */
    private void displayData(Context context, String jsonData) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            Log.e(Constants.TAG, "GroundFieldingRecordsFragment: fetchAndDisplayData: data from prefs file could not " +
                    "be parsed to json", e);
            return;
        }

        List<FieldingStat> stats = new ArrayList<>();
        // optJSONArray gives null when the key is missing or not an array, which the check below
        // treats as no data.
        JSONArray fieldingStats = jsonObject.optJSONArray(Constants.JSON_KEY_FIELDING_STATS);
        JSONObject playerMap = jsonObject.optJSONObject(Constants.JSON_KEY_PLAYER_MAP);

        // A missing or empty array adds no rows and leaves mStats as it was.
        if (fieldingStats != null && fieldingStats.length() > 0) {
            for (int i = 0; i < fieldingStats.length(); i++) {
                try {
                    JSONObject fieldingStat = fieldingStats.getJSONObject(i);
                    // A stat without a player id throws here; the catch below logs it and moves on
                    // to the next index.
                    String playerId = fieldingStat.getString(Constants.JSON_KEY_PLAYER_ID);
                    // playerMap comes from optJSONObject and is null without a "player_map". Stats
                    // whose player has no map entry are skipped, so they are neither ranked nor
                    // shared.
                    JSONObject playerObject = playerMap == null ? null : playerMap.optJSONObject(playerId);
                    if (playerObject == null) {
                        Log.e(Constants.TAG, "GroundFieldingRecordsFragment: displayData: " +
                                "player object not found in map, for player_id: " +
                                playerId + ", continue...");
                        continue;
                    }

                    FieldingStat stat = new FieldingStat();
                    // Players whose map entry has no name show "-".
                    stat.setPlayerName(playerObject.optString(Constants.JSON_KEY_NAME, "-"));
                    try {
                        // Catches count both plain catches and caught-behinds, each read as a
                        // string with "0" when missing; for example "3" and "2" give 5, but if
                        // either is not a number the whole total becomes 0.
                        stat.setCatches(Integer.parseInt(fieldingStat.optString(Constants.JSON_KEY_CATCHES, "0")) +
                                Integer.parseInt(fieldingStat.optString(Constants.JSON_KEY_CAUGHT_BEHINDS, "0")));
                    } catch (NumberFormatException e) {
                        stat.setCatches(0);
                    }
                    try {
                        // Run-out throws add the two run-out fields the same way: "1" and "2" give
                        // 3, and a non-numeric value in either gives 0.
                        stat.setThrowsForRO(Integer.parseInt(fieldingStat.optString(Constants.JSON_KEY_RUNOUTS_AS, "0")) +
                                Integer.parseInt(fieldingStat.optString(Constants.JSON_KEY_RUNOUTS_UN, "0")));
                    } catch (NumberFormatException e) {
                        stat.setThrowsForRO(0);
                    }
                    try {
                        // Stumps come from a single field, defaulting to 0 when missing or not a
                        // number.
                        stat.setStumps(Integer.parseInt(fieldingStat.optString(Constants.JSON_KEY_STUMPS, "0")));
                    } catch (NumberFormatException e) {
                        stat.setStumps(0);
                    }

                    stats.add(stat);
                } catch (JSONException e) {
                    Log.e(Constants.TAG, "GroundFieldingRecordsFragment: displayData: " +
                            "batting stats row could not be parsed, index: " + i, e);
                }
            }

            // Orders players by catches plus run-outs plus stumps, highest first: 5+1+0=6 comes
            // before 2+0+3=5; Collections.sort is stable, so equal totals keep their order in the
            // JSON.
            Collections.sort(stats, new Comparator<FieldingStat>() {
                @Override
                public int compare(FieldingStat lhs, FieldingStat rhs) {
                    return (rhs.getCatches() + rhs.getThrowsForRO() + rhs.getStumps()) -
                            (lhs.getCatches() + lhs.getThrowsForRO() + lhs.getStumps());
                }
            });

            // Kept before the MAX_RECORDS cap, so the shared top three and the drawn rows come
            // from the same order.
            mStats = stats;

            // Serial numbers are 1-based positions in the sorted list, so row 1 is the highest
            // total.
            for (int i = 0; i < stats.size() && i < MAX_RECORDS; i++) {
                FieldingStat stat = stats.get(i);

                TableRow tableRow = getTableRow(context, false);

                ((TextView) tableRow.getChildAt(ROW_INDEX_SERIAL)).setText(String.format(
                        getString(R.string.blank_string), (i + 1)));
                ((TextView) tableRow.getChildAt(ROW_INDEX_PLAYER_NAME)).setText(stat.getPlayerName());
                ((TextView) tableRow.getChildAt(ROW_INDEX_CATCHES)).setText(String.format(
                        getString(R.string.blank_string), stat.getCatches()));
                ((TextView) tableRow.getChildAt(ROW_INDEX_THROWS_FOR_RUNOUT)).setText(String.format(
                        getString(R.string.blank_string), stat.getThrowsForRO()));
                ((TextView) tableRow.getChildAt(ROW_INDEX_STUMPS)).setText(String.format(
                        getString(R.string.blank_string), stat.getStumps()));

                mTableLayout.addView(tableRow);
            }
        }
    }

    /**
     * Header rows get heading text and the header style; data rows get empty cells in the normal
     * style, which displayData fills through getChildAt.
     */
    private TableRow getTableRow(Context context, boolean isHeader) {

        TableRow tableRow = new TableRow(context);

        TextView textView = new TextView(context);

        // Margins come from a dimension resource in pixels, truncated to int; the row background
        // shows through them as cell borders.
        LAYOUT_PARAM_WEIGHT_ONE.setMargins((int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border),
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border),
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border),
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border));
        LAYOUT_PARAM_WEIGHT_THREE.setMargins((int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border),
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border),
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border),
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border));
        // The divider colour behind the cells is what appears in the margin gaps between them.
        tableRow.setBackgroundResource(R.color.ground_record_divider_color);

        textView.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
        textView.setBackgroundResource(R.color.ground_record_header_bg_color);

        if (isHeader) {
            textView.setText(R.string.record_heading_serial_no);
            textView.setTextAppearance(context, R.style.GroundRecordsHeader);

        } else {

            textView.setTextAppearance(context, R.style.GroundRecordsNormal);
        }
        textView.setGravity(Gravity.CENTER);
        tableRow.addView(textView);

        textView = new TextView(context);
        textView.setLayoutParams(LAYOUT_PARAM_WEIGHT_THREE);
        textView.setBackgroundResource(R.color.ground_record_header_bg_color);

        if (isHeader) {
            textView.setText(R.string.record_heading_player_name);
            textView.setTextAppearance(context, R.style.GroundRecordsHeader);

        } else {

            textView.setTextAppearance(context, R.style.GroundRecordsNormal);

        }
        // Only the name cell is padded, keeping long names off the cell edges.
        textView.setPadding(
                (int) context.getResources().getDimension(R.dimen.ground_record_text_padding_for_name),
                (int) context.getResources().getDimension(R.dimen.ground_record_text_padding_for_name),
                (int) context.getResources().getDimension(R.dimen.ground_record_text_padding_for_name),
                (int) context.getResources().getDimension(R.dimen.ground_record_text_padding_for_name));
        textView.setGravity(Gravity.CENTER);
        tableRow.addView(textView);

        textView = new TextView(context);
        textView.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
        if (isHeader) {
            textView.setBackgroundResource(R.color.ground_record_header_bg_color);
            textView.setText(R.string.record_heading_player_catches);
            textView.setTextAppearance(context, R.style.GroundRecordsHeader);
        } else {
            // In data rows the three count columns use alternating backgrounds, first, second,
            // first; in the header all cells share the header colour.
            textView.setBackgroundResource(R.color.ground_record_first_column_bg_color);
            textView.setTextAppearance(context, R.style.GroundRecordsNormal);
        }
        textView.setGravity(Gravity.CENTER);
        tableRow.addView(textView);

        textView = new TextView(context);
        textView.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
        if (isHeader) {
            textView.setBackgroundResource(R.color.ground_record_header_bg_color);
            textView.setText(R.string.record_heading_player_runouts);
            textView.setTextAppearance(context, R.style.GroundRecordsHeader);
        } else {
            textView.setBackgroundResource(R.color.ground_record_second_column_bg_color);
            textView.setTextAppearance(context, R.style.GroundRecordsNormal);
        }
        textView.setGravity(Gravity.CENTER);
        tableRow.addView(textView);

        textView = new TextView(context);
        textView.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
        if (isHeader) {
            textView.setBackgroundResource(R.color.ground_record_header_bg_color);
            textView.setText(R.string.record_heading_player_stumps);
            textView.setTextAppearance(context, R.style.GroundRecordsHeader);
        } else {
            textView.setBackgroundResource(R.color.ground_record_first_column_bg_color);
            textView.setTextAppearance(context, R.style.GroundRecordsNormal);
        }
        textView.setGravity(Gravity.CENTER);
        tableRow.addView(textView);

        return tableRow;

    }

    /**
     * With stats loaded it gives the app name, a label and the top three players, for example "#1
     * Name(5 C, 1 RO, 0 St) ", then the link resource; with none loaded it gives a general
     * invitation with the same link.
     */
    @Override
    public String getShareData(Context context) {

        StringBuilder sb = new StringBuilder();

        if (mStats != null && mStats.size() != 0) {

            sb.append(context.getString(R.string.app_name)).append(" ").append("Fielding Records: ");
            // Stops at three entries, or sooner when fewer players were parsed.
            for (int i = 0; i < mStats.size() && i < 3; i++) {

                FieldingStat stat = mStats.get(i);
                sb.append("#").append((i + 1)).append(" ").append(stat.getPlayerName())
                        .append("(")
                        .append(stat.getCatches()).append(" C").append(", ")
                        .append(stat.getThrowsForRO()).append(" RO").append(", ")
                        .append(stat.getStumps()).append(" St").append(") ");

            }

            sb.append(" - ").append(getString(R.string.playstore_link));

        } else {
            sb.append("Check out ").append(context.getString(R.string.app_name)).append(" ")
                    .append("Fielding Records").append(", download app from Playstore now: ").append(context.getString(R.string.playstore_link));
        }

        return sb.toString();
    }

    /**
     * Passing false drops the stored reply and fetches the records again.
     */
    @Override
    public void refreshData(Context context) {
        fetchAndDisplayData(context, false);
    }

    /**
     * Holds one player's name and the three summed counts that displayData fills and getShareData
     * reads.
     */
    private class FieldingStat {

        private String playerName;
        private int catches;
        private int throwsForRO;
        private int stumps;

        public String getPlayerName() {
            return playerName;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public int getCatches() {
            return catches;
        }

        public void setCatches(int catches) {
            this.catches = catches;
        }

        public int getThrowsForRO() {
            return throwsForRO;
        }

        public void setThrowsForRO(int throwsForRO) {
            this.throwsForRO = throwsForRO;
        }

        public int getStumps() {
            return stumps;
        }

        public void setStumps(int stumps) {
            this.stumps = stumps;
        }
    }
}
