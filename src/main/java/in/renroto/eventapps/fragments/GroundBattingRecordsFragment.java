/*
 * Shows a ranked table of one venue's batting records and builds a short text for sharing them.
 * onCreateView and refreshData both go through fetchAndDisplayData, which draws a header row and
 * then either takes the JSON answer stored in shared preferences or asks the records API for it,
 * storing the answer before drawing it. displayData parses that JSON into BattingStat objects,
 * sorts them, keeps the full sorted list in mStats and adds up to MAX_RECORDS data rows built by
 * getTableRow. getShareData reads mStats, so it has player figures only after displayData has
 * drawn at least one stats array.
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

import java.text.DecimalFormat;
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

/**
 * Fragment whose table is filled from the venue's batting records and which answers the share and
 * refresh calls of GroundRecordFragmentBehaviour.
 */
public class GroundBattingRecordsFragment extends Fragment implements GroundRecordFragmentBehaviour {

    /**
     * Created in onCreateView, so fetchAndDisplayData and displayData need onCreateView to have
     * run first. Child 0 is always the header row, and data rows follow in rank order.
     */
    private TableLayout mTableLayout;
    // keeping below in members so that they can be used in Share as well
    private List<BattingStat> mStats;

    /**
     * Child positions inside each row, matching the order in which getTableRow adds its seven
     * TextViews; changing that order means changing these too.
     */
    private static final int ROW_INDEX_SERIAL = 0;
    private static final int ROW_INDEX_PLAYER_NAME = 1;
    private static final int ROW_INDEX_MATCHES = 2;
    private static final int ROW_INDEX_RUNS = 3;
    private static final int ROW_INDEX_HIGHEST_SCORE = 4;
    private static final int ROW_INDEX_AVERAGE = 5;
    private static final int ROW_INDEX_STRIKE_RATE = 6;

    /**
     * Caps how many rows are drawn, not how many stats are kept: with 70 parsed players the table
     * shows ranks 1 to 50 while mStats still holds all 70.
     */
    private final static int MAX_RECORDS = 50;

    /**
     * Width 0 with a weight makes the row split its width by weight: the name column has weight 3
     * and the six others weight 1, so the name takes 3 of 9 parts, a third of the row. These
     * objects are static and shared by every cell.
     */
    private final static TableRow.LayoutParams LAYOUT_PARAM_WEIGHT_ONE = new TableRow.LayoutParams(0,
            TableRow.LayoutParams.MATCH_PARENT, 1);
    private final static TableRow.LayoutParams LAYOUT_PARAM_WEIGHT_THREE = new TableRow.LayoutParams(0,
            TableRow.LayoutParams.WRAP_CONTENT, 3);

    /**
     * Prints at most one decimal place and drops a trailing zero, so 134.56 shows as "134.6" and
     * 87.0 as "87"; both the average and strike rate columns use it.
     */
    private final static DecimalFormat STRIKE_RATE_FORMAT = new DecimalFormat("###.#");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The table sits in a scroll view so long lists can be scrolled; over-scroll glow and
        // fading edges are turned off.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setFadingEdgeLength(0);
        mTableLayout = new TableLayout(getActivity());
        mTableLayout.setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        scrollView.addView(mTableLayout);

        // Passing true lets a recreated view reuse the stored answer instead of asking the server
        // again.
        fetchAndDisplayData(getActivity(), true);

        return scrollView;
    }

    private void fetchAndDisplayData(final Context context, boolean fetchFromPrefsIfAvailable) {
        // Clearing first and then adding the header keeps the header at child 0 and stops a second
        // load from stacking new rows under the old ones.
        mTableLayout.removeAllViews();
        TableRow staticHeaderRow = getTableRow(context, true);
        mTableLayout.addView(staticHeaderRow);

        final SharedPreferences prefs = context.getSharedPreferences(Constants.PREF_FILE_GROUND_RECORDS, Context.MODE_PRIVATE);
        String data = null;
        // onCreateView passes true and refreshData passes false.
        if (fetchFromPrefsIfAvailable) {
            data = prefs.getString(Constants.PREF_KEY_BATTING_RECORDS, null);
        } else {
            // Dropping the stored answer on refresh means a failed fetch leaves nothing stored, so
            // the next onCreateView asks the server again as well.
            prefs.edit()
                    .putString(Constants.PREF_KEY_BATTING_RECORDS, null)
                    .apply();
        }

        // data is null either when nothing was stored yet or when the caller asked for fresh data;
        // both go to the network.
        if (null == data) {
            String venueAddress = context.getString(R.string.ground_records_venue_address_value);
            // The dialog covers the view while the request runs and is dismissed in both
            // callbacks, success and failure.
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setIndeterminate(true);
            dialog.setMessage(getString(R.string.ground_records_progress_dialog_message));
            dialog.show();
            RestClient.getRecordsApi(getActivity())
                    .getRecords(Constants.PARAM_RECORD_BATTING, Constants.PARAM_FILTERS_VENUE_ADDRESS, venueAddress, new Callback<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            dialog.dismiss();
                            // The raw body bytes become a single string, which is both stored and
                            // parsed.
                            String jsonStr = new String(((TypedByteArray) response.getBody()).getBytes());
                            Log.d(Constants.TAG, "GroundBattingRecordsFragment: getRecords: success: " + jsonStr);
                            prefs.edit()
                                    .putString(Constants.PREF_KEY_BATTING_RECORDS, jsonStr)
                                    .apply();
                            // A page left while the request ran is no longer attached; it draws
                            // the kept answer when it is shown again.
                            if (null != getActivity()) {
                                displayData(context, jsonStr);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            dialog.dismiss();
                            // The failure dialog is shown through MainActivity, so only while
                            // attached; nothing is stored, so the next load tries the network
                            // again.
                            if (null != getActivity()) {
                                ((MainActivity) getActivity()).showStatsFetchFailDialog();
                            }
                            Log.d(Constants.TAG, "GroundBattingRecordsFragment: getRecords: failure: " + error);
                        }
                    });
        } else {
            // A stored answer is drawn at once, with no dialog and no request.
            displayData(context, data);
        }
    }

    /**
     * Turns one JSON answer into rows. If the text is not valid JSON, or the stats array is
     * missing or empty, only the header stays and mStats keeps whatever it held before.
     */
    private void displayData(Context context, String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            Log.e(Constants.TAG, "GroundBattingRecordsFragment: fetchAndDisplayData: data from prefs file could not be parsed to json", e);
            return;
        }

        List<BattingStat> statsList = new ArrayList<>();

        // Both are read with opt calls, so a missing key gives null rather than an exception; a
        // null array leaves a table with only the header.
        JSONArray statsArray = jsonObject.optJSONArray(Constants.JSON_KEY_BATTING_STATS);
        JSONObject playerMapObj = jsonObject.optJSONObject(Constants.JSON_KEY_PLAYER_MAP);
        if (null != statsArray && statsArray.length() > 0) {
            for (int i = 0; i < statsArray.length(); i++) {
                try {
                    JSONObject row = statsArray.getJSONObject(i);
                    // A row without player_id throws here and is skipped by the outer catch,
                    // logged with its index.
                    String playerId = row.getString(Constants.JSON_KEY_PLAYER_ID);
                    // Rows are joined to names through "player_map" keyed by player_id; a row
                    // whose player, or the whole map, is absent is skipped and does not take a
                    // rank.
                    JSONObject playerObj = null == playerMapObj ? null : playerMapObj.optJSONObject(playerId);
                    if (null == playerObj) {
                        Log.e(Constants.TAG, "GroundBattingRecordsFragment: displayData: player object not found " +
                                "in map, for player_id: " + playerId + ", continue...");
                        continue;
                    }

                    BattingStat stat = new BattingStat();
                    stat.setPlayerName(playerObj.optString(Constants.JSON_KEY_NAME, "-"));
                    // Each figure is read as a string and parsed; a missing key gives "0", and
                    // text that does not parse, such as "12.0" for an integer field or "-" for an
                    // average, falls back to 0, so one bad field does not drop the player.
                    try {
                        stat.setMatches(Integer.parseInt(row.optString(Constants.JSON_KEY_MATCH, "0")));
                    } catch (NumberFormatException e) {
                        stat.setMatches(0);
                    }

                    try {
                        stat.setRuns(Integer.parseInt(row.optString(Constants.JSON_KEY_RUNS, "0")));
                    } catch (NumberFormatException e) {
                        stat.setRuns(0);
                    }

                    try {
                        stat.setHighestScore(Integer.parseInt(row.optString(Constants.JSON_KEY_HIGHEST_SCORE, "0")));
                    } catch (NumberFormatException e) {
                        stat.setHighestScore(0);
                    }

                    try {
                        stat.setAverage(Double.parseDouble(row.optString(Constants.JSON_KEY_BATTING_AVERAGE, "0")));
                    } catch (NumberFormatException e) {
                        stat.setAverage(0);
                    }

                    try {
                        stat.setStrikeRate(Double.parseDouble(row.optString(Constants.JSON_KEY_BATTING_STRIKE_RATE, "0")));
                    } catch (NumberFormatException e) {
                        stat.setStrikeRate(0);
                    }

                    statsList.add(stat);

                } catch (JSONException e) {
                    Log.e(Constants.TAG, "GroundBattingRecordsFragment: displayData: batting stats row " +
                            "could not be parsed, index: " + i, e);
                }
            }

            // most runs first, ties broken by most matches
            Collections.sort(statsList, new Comparator<BattingStat>() {
                // Example: A with 50 runs in 3 matches against B with 50 runs in 5 matches gives 5
                // - 3 = 2 for compare(A, B), so B ranks above A. Players equal in both keep their
                // input order, since Collections.sort is stable.
                @Override
                public int compare(BattingStat lhs, BattingStat rhs) {
                    if (rhs.getRuns() == lhs.getRuns()) {
                        return rhs.getMatches() - lhs.getMatches();
                    } else {
                        return rhs.getRuns() - lhs.getRuns();
                    }
                }
            });

            // Assigned only after sorting, so the first three entries getShareData reads are the
            // top-ranked players.
            this.mStats = statsList;

            // The rank shown is the position plus one, so players tied on runs and matches still
            // get distinct ranks.
            for (int position = 0; position < statsList.size() && position < MAX_RECORDS; position++) {
                BattingStat stat = statsList.get(position);
                // Data rows get their text here through the ROW_INDEX positions, because
                // getTableRow fills text only for the header.
                TableRow row = getTableRow(context, false);
                ((TextView) row.getChildAt(ROW_INDEX_SERIAL)).setText(String.format(getString(R.string.blank_string), position + 1));
                ((TextView) row.getChildAt(ROW_INDEX_PLAYER_NAME)).setText(stat.getPlayerName());
                ((TextView) row.getChildAt(ROW_INDEX_MATCHES)).setText(String.format(getString(R.string.blank_string), stat.getMatches()));
                ((TextView) row.getChildAt(ROW_INDEX_RUNS)).setText(String.format(getString(R.string.blank_string), stat.getRuns()));
                ((TextView) row.getChildAt(ROW_INDEX_HIGHEST_SCORE)).setText(String.format(getString(R.string.blank_string), stat.getHighestScore()));
                ((TextView) row.getChildAt(ROW_INDEX_AVERAGE)).setText(STRIKE_RATE_FORMAT.format(stat.getAverage()));
                ((TextView) row.getChildAt(ROW_INDEX_STRIKE_RATE)).setText(STRIKE_RATE_FORMAT.format(stat.getStrikeRate()));

                mTableLayout.addView(row);
            }
        }
    }

    /**
     * Builds one seven-cell row: either the header with its headings and header style, or an empty
     * data row for displayData to fill. Each cell has a margin on every side, so the row's
     * divider-colored background shows between cells as grid lines. From matches onward, data
     * cells alternate between the first- and second-column colors.
     */
    private TableRow getTableRow(Context context, boolean staticHeader) {
        TableRow tableRow = new TableRow(context);

        TextView serialNum = new TextView(context);

        // The border margin is read from resources on each call because it needs a Context; every
        // call sets the same value on the shared static params.
        LAYOUT_PARAM_WEIGHT_ONE.setMargins(
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border),
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border),
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border),
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border)
        );

        LAYOUT_PARAM_WEIGHT_THREE.setMargins(
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border),
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border),
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border),
                (int) context.getResources().getDimension(R.dimen.ground_record_view_margin_for_border)
        );

        tableRow.setBackgroundResource(R.color.ground_record_divider_color);
        serialNum.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
        if (staticHeader) {
            serialNum.setBackgroundResource(R.color.ground_record_header_bg_color);
            serialNum.setText(R.string.record_heading_serial_no);
            serialNum.setTextAppearance(context, R.style.GroundRecordsHeader);
        } else {
            serialNum.setBackgroundResource(R.color.ground_record_header_bg_color);
            serialNum.setTextAppearance(context, R.style.GroundRecordsNormal);
        }

        serialNum.setGravity(Gravity.CENTER);
        tableRow.addView(serialNum);

        TextView name = new TextView(context);

        name.setLayoutParams(LAYOUT_PARAM_WEIGHT_THREE);
        if (staticHeader) {
            name.setBackgroundResource(R.color.ground_record_header_bg_color);
            name.setText(R.string.record_heading_player_name);
            name.setTextAppearance(context, R.style.GroundRecordsHeader);
        } else {
            name.setBackgroundResource(R.color.ground_record_header_bg_color);
            name.setTextAppearance(context, R.style.GroundRecordsNormal);
        }
        // Only the name cell gets padding, which keeps longer names off the cell edges.
        name.setPadding(
                (int) context.getResources().getDimension(R.dimen.ground_record_text_padding_for_name),
                (int) context.getResources().getDimension(R.dimen.ground_record_text_padding_for_name),
                (int) context.getResources().getDimension(R.dimen.ground_record_text_padding_for_name),
                (int) context.getResources().getDimension(R.dimen.ground_record_text_padding_for_name)
        );
        name.setGravity(Gravity.CENTER);
        tableRow.addView(name);

        TextView matches = new TextView(context);

        matches.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
        if (staticHeader) {
            matches.setBackgroundResource(R.color.ground_record_header_bg_color);
            matches.setText(R.string.record_heading_player_matches);
            matches.setTextAppearance(context, R.style.GroundRecordsHeader);
        } else {
            matches.setBackgroundResource(R.color.ground_record_first_column_bg_color);
            matches.setTextAppearance(context, R.style.GroundRecordsNormal);
        }

        matches.setGravity(Gravity.CENTER);
        tableRow.addView(matches);

        TextView runs = new TextView(context);

        runs.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
        if (staticHeader) {
            runs.setBackgroundResource(R.color.ground_record_header_bg_color);
            runs.setText(R.string.record_heading_player_runs);
            runs.setTextAppearance(context, R.style.GroundRecordsHeader);
        } else {
            runs.setBackgroundResource(R.color.ground_record_second_column_bg_color);
            runs.setTextAppearance(context, R.style.GroundRecordsNormal);
        }

        runs.setGravity(Gravity.CENTER);
        tableRow.addView(runs);

        TextView highestScore = new TextView(context);

        highestScore.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
        if (staticHeader) {
            highestScore.setBackgroundResource(R.color.ground_record_header_bg_color);
            highestScore.setText(R.string.record_heading_player_highest_score);
            highestScore.setTextAppearance(context, R.style.GroundRecordsHeader);
        } else {
            highestScore.setBackgroundResource(R.color.ground_record_first_column_bg_color);
            highestScore.setTextAppearance(context, R.style.GroundRecordsNormal);
        }

        highestScore.setGravity(Gravity.CENTER);
        tableRow.addView(highestScore);

        TextView average = new TextView(context);
        average.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
        if (staticHeader) {
            average.setBackgroundResource(R.color.ground_record_header_bg_color);
            average.setText(R.string.record_heading_player_average);
            average.setTextAppearance(context, R.style.GroundRecordsHeader);
        } else {
            average.setBackgroundResource(R.color.ground_record_second_column_bg_color);
            average.setTextAppearance(context, R.style.GroundRecordsNormal);
        }

        average.setGravity(Gravity.CENTER);
        tableRow.addView(average);

        TextView strikeRate = new TextView(context);
        strikeRate.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
        if (staticHeader) {
            strikeRate.setBackgroundResource(R.color.ground_record_header_bg_color);
            strikeRate.setText(R.string.record_heading_player_strike_rate);
            strikeRate.setTextAppearance(context, R.style.GroundRecordsHeader);
        } else {
            strikeRate.setBackgroundResource(R.color.ground_record_first_column_bg_color);
            strikeRate.setTextAppearance(context, R.style.GroundRecordsNormal);
        }

        strikeRate.setGravity(Gravity.CENTER);
        tableRow.addView(strikeRate);

        return tableRow;
    }

    @Override
    public String getShareData(Context context) {
        StringBuilder sb = new StringBuilder();
        if (null != this.mStats && 0 != this.mStats.size()) {
            sb.append(context.getString(R.string.app_name));
            sb.append(" Batting Records: ");

            for (int i = 0; i < mStats.size() && i < 3; i++) {
                BattingStat stat = mStats.get(i);
                sb.append("#").append(i + 1).append(" ").append(stat.getPlayerName()).append("(").append(stat.getRuns()).append(" R) ");
            }

            sb.append(" - ");
            sb.append(getString(R.string.playstore_link));

        } else {
            sb.append("Check out ");
            sb.append(context.getString(R.string.app_name)).append(" Batting Records, download app from Playstore now: ").append(context.getString(R.string.playstore_link));
        }

        return sb.toString();
    }

    @Override
    public void refreshData(Context context) {
        fetchAndDisplayData(context, false);
    }

    /**
     * One player's figures parsed from a stats row, with the name taken from player_map;
     * displayData sets every field, and any figure that fails to parse stays 0.
     */
    private class BattingStat {

        private String playerName;
        private int matches;
        private int runs;
        private int highestScore;
        private double average;
        private double strikeRate;

        public String getPlayerName() {
            return playerName;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public int getMatches() {
            return matches;
        }

        public void setMatches(int matches) {
            this.matches = matches;
        }

        public int getRuns() {
            return runs;
        }

        public void setRuns(int runs) {
            this.runs = runs;
        }

        public int getHighestScore() {
            return highestScore;
        }

        public void setHighestScore(int highestScore) {
            this.highestScore = highestScore;
        }

        public double getAverage() {
            return average;
        }

        public void setAverage(double average) {
            this.average = average;
        }

        public double getStrikeRate() {
            return strikeRate;
        }

        public void setStrikeRate(double strikeRate) {
            this.strikeRate = strikeRate;
        }
    }
}
