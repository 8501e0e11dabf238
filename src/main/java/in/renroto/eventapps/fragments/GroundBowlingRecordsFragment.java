/*
 * Shows a venue's bowling records as a table of up to 50 rows, ranked by wickets. onCreateView
 * builds a scroll view holding a TableLayout and calls fetchAndDisplayData. That method either
 * reads the raw JSON saved in shared preferences or requests it through RestClient and saves it,
 * then hands it to displayData. displayData turns the JSON into BowlingStat objects, sorts them,
 * keeps them in mStats and adds one row per stat built by getTableRow. refreshData forces a new
 * request by clearing the saved copy, and getShareData builds a share message from the first three
 * entries of mStats.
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
 * 
 * The fragment to display the ground bowling records in a pre-defined format.
 * 
 */
public class GroundBowlingRecordsFragment extends Fragment implements
		GroundRecordFragmentBehaviour {

	/**
	 * Represents the max number of records to be shown.
	 */
	private static final int MAX_RECORDS = 50;
	/**
	 * Index in the table-row representing the serial number of the entry.
	 */
	private static final int ROW_INDEX_SERIAL = 0;
	/**
	 * Index in the table-row representing the player name of the entry.
	 */
	private static final int ROW_INDEX_PLAYER_NAME = 1;
	/**
	 * Index in the table-row representing the nunber-of-matches of the entry.
	 */
	private static final int ROW_INDEX_MATCHES = 2;
	/**
	 * Index in the table-row representing the overs-bowled of the entry.
	 */
	private static final int ROW_INDEX_OVERS = 3;
	/**
	 * Index in the table-row representing the runs-conceded of the entry.
	 */
	private static final int ROW_INDEX_RUNS = 4;
	/**
	 * Index in the table-row representing the wickets of the entry.
	 */
	private static final int ROW_INDEX_WICKETS = 5;
	/**
	 * Index in the table-row representing the strike rate of the entry.
	 */
	private static final int ROW_INDEX_STRIKE_RATE = 6;
	/**
	 * Index in the table-row representing the economy of the entry.
	 */
	private static final int ROW_INDEX_ECONOMY = 7;
	/**
	 * Index in the table-row representing the bowling average of the entry.
	 */
	private static final int ROW_INDEX_AVERAGE = 8;
	/**
	 * Layout param representing equal weight of the one cell.
	 */
	private static final TableRow.LayoutParams LAYOUT_PARAM_WEIGHT_ONE = new TableRow.LayoutParams(
			0, TableRow.LayoutParams.MATCH_PARENT,
			1F);
	/**
	 * Layout param representing 3 times weight of the one cell.
	 */
	private static final TableRow.LayoutParams LAYOUT_PARAM_WEIGHT_THREE = new TableRow.LayoutParams(
			0, TableRow.LayoutParams.WRAP_CONTENT,
			3F);
	/**
	 * {@link DecimalFormat} to be used for printing strike rate, economy and
	 * average of the player.
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(
			"###.#");
	/**
	 * The {@link TableLayout} to be added the data to.
	 */
	private TableLayout mTableLayout;
	/**
	 * The list of {@link BowlingStat} holding the current data to be displayed.
	 * The captured values are placed here from the JSON data {@link String}.
	 */
	private List<BowlingStat> mStats;

	/**
	 * The view is built in code rather than from a layout resource; mTableLayout must be assigned
	 * before fetchAndDisplayData runs, since that method clears and fills it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ScrollView scrollView = new ScrollView(getActivity());

		// Disables the over-scroll effect and sets the fading edge length to zero, so the first
		// and last rows are not faded while the table scrolls.
		scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		scrollView.setFadingEdgeLength(0);

		mTableLayout = new TableLayout(getActivity());

		// FrameLayout params are used because ScrollView is a FrameLayout; the WRAP_CONTENT height
		// lets the table grow taller than the screen so the scroll view has something to scroll.
		mTableLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));

		scrollView.addView(mTableLayout);

		// Passing true lets a saved response be reused, so recreating the view does not send a
		// request when a copy already exists.
		fetchAndDisplayData(getActivity(), true);

		return scrollView;
	}

	/**
	 * Uses the cached data if <b>checkCached</b> is true and a cache exists,
	 * otherwise clears the cache and fetches fresh data via the API, and then
	 * calls {@link GroundBowlingRecordsFragment#displayData(Context, String)}.
	 */
	private void fetchAndDisplayData(final Context context, boolean checkCached) {
		// Clear the existing rows
		mTableLayout.removeAllViews();
		// put the heading row
		mTableLayout.addView(getTableRow(context, true));

		// The same preferences file and key are read here and written in the success callback, so
		// the cache holds the last raw response body as received.
		final SharedPreferences prefs = context.getSharedPreferences(
				Constants.PREF_FILE_GROUND_RECORDS, Context.MODE_PRIVATE);

		String str = null;

		// When checkCached is false, str stays null, which always sends control into the network
		// branch below.
		if (checkCached) {
			str = prefs.getString(Constants.PREF_KEY_BOWLING_RECORDS, null);
		} else {
			// Writing null for a key removes it in SharedPreferences, so the old copy is gone
			// before the new request starts; if that request fails, the next onCreateView finds
			// nothing cached and fetches again.
			prefs.edit()
					.putString(Constants.PREF_KEY_BOWLING_RECORDS, null)
					.apply();
		}

		/*
		 * If no saved data present, fetch fresh from server, else use the cache
		 * only.
		 */
		if (str == null) {
			// The venue is read from a string resource and sent as the venue-address filter, so
			// which ground is shown is fixed by resources, not by any argument.
			String venueAddress = context.getString(
					R.string.ground_records_venue_address_value);

			// The indeterminate dialog exists only on this path and is dismissed in both
			// callbacks, so the cached path never shows it.
			final ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setIndeterminate(true);
			dialog.setMessage(getString(R.string.ground_records_progress_dialog_message));
			dialog.show();

			RestClient
					.getRecordsApi(getActivity())
					.getRecords(
							Constants.PARAM_RECORD_BOWLING,
							Constants.PARAM_FILTERS_VENUE_ADDRESS,
							venueAddress, new Callback<Response>() {

								@Override
								public void success(Response response, Response response1) {
									dialog.dismiss();

									// The body is cast to TypedByteArray and its bytes are decoded
									// with the platform default charset into the JSON text.
									TypedByteArray byteResponse = (TypedByteArray) response
											.getBody();
									String data = new String(
											byteResponse.getBytes());

									Log.d(Constants.TAG,
											"GroundBowlingRecordsFragment: getRecords: success: "
													+ data);

									// The raw string is stored before it is parsed, so displayData
									// receives the same text now as it would later when reading
									// the cache.
									prefs.edit()
											.putString(
													Constants.PREF_KEY_BOWLING_RECORDS,
													data).apply();

									// A page left while the request ran is no longer attached; it
									// draws the kept answer when it is shown again.
									if (getActivity() != null) {
										// The context passed in is the one captured when the
										// request began, not the activity attached at the time the
										// answer arrives.
										displayData(context, data);
									}
								}

								@Override
								public void failure(RetrofitError error) {
									// The failure dialog is shown by the hosting MainActivity,
									// while this fragment is still attached to it.
									dialog.dismiss();
									if (getActivity() != null) {
										((MainActivity) getActivity())
												.showStatsFetchFailDialog();
									}
									Log.d(Constants.TAG,
											"GroundBowlingRecordsFragment: getRecords: failure: "
													+ error);
								}
							});
		} else {
			// The cached path parses at once on this thread, so the table is filled before
			// onCreateView returns its view.
			displayData(context, str);
		}
	}

	/**
	 * Tries to parse the provided {@link String} to a JSONObject, adds the
	 * data to the list and the rows to the table.
	 * 
	 */
	private void displayData(Context context, String str) {
		// Rows are appended after whatever the table already holds, so this relies on
		// fetchAndDisplayData having cleared the table and added the heading row first.
		JSONObject rootObject;
		try {
			rootObject = new JSONObject(str);
		} catch (JSONException e) {
			Log.e(Constants.TAG,
					"GroundBowlingRecordsFragment: fetchAndDisplayData: data from prefs file could not be parsed to json",
					e);
			// On unparsable text only the heading row remains, and mStats keeps whatever list it
			// held before.
			return;
		}

		List<BowlingStat> stats = new ArrayList<>();

		// optJSONArray and optJSONObject return null for a missing or wrongly typed key instead of
		// throwing; both null cases are handled below.
		JSONArray statsArray = rootObject
				.optJSONArray(Constants.JSON_KEY_BOWLING_STATS);

		JSONObject playerMapObject = rootObject
				.optJSONObject(Constants.JSON_KEY_PLAYER_MAP);

		// mStats is replaced only inside this branch, so a missing or empty stats array leaves the
		// table with just its heading and mStats unchanged.
		if (statsArray != null && statsArray.length() > 0) {
			for (int i = 0; i < statsArray.length(); i++) {
				try {
					// getJSONObject and getString throw for a non-object entry or a missing
					// player_id; the catch at the end logs that index and the loop moves on, so
					// one bad entry drops only itself.
					JSONObject statObject = statsArray.getJSONObject(i);

					// Get player_id of stat object.
					String playerId = statObject
							.getString(Constants.JSON_KEY_PLAYER_ID);
					// Get player object for the player_id from the player
					// object-map
					JSONObject playerObject = playerMapObject == null ? null
							: playerMapObject.optJSONObject(playerId);

					// Entries whose player_id has no object in "player_map", or that have no map,
					// are logged and left out. They take no serial number, so the numbering stays
					// continuous.
					if (playerObject == null) {
						Log.e(Constants.TAG,
								"GroundBowlingRecordsFragment: displayData: player object not found in map, for player_id: "
										+ playerId + ", continue...");
					} else {
						BowlingStat stat = new BowlingStat();

						// A player object without a name key shows "-" in the name column.
						stat.setPlayerName(playerObject.optString(
								Constants.JSON_KEY_NAME, "-"));

						// Counts are read as strings and then parsed, so JSON numbers and numeric
						// strings both work; a missing key parses its "0" default, and text that
						// is not a whole number, such as "12.0", also ends up as 0.
						try {
							stat.setMatches(Integer.parseInt(statObject
									.optString(
											Constants.JSON_KEY_MATCH,
											"0")));
						} catch (NumberFormatException e) {
							stat.setMatches(0);
						}

						// Overs stay text and are shown exactly as received; optString without a
						// default gives an empty string when the key is missing, which leaves the
						// cell blank.
						stat.setOvers(statObject
								.optString(Constants.JSON_KEY_OVERS));

						try {
							stat.setMaidens(Integer.parseInt(statObject
									.optString(
											Constants.JSON_KEY_MAIDENS,
											"0")));
						} catch (NumberFormatException e) {
							stat.setMaidens(0);
						}

						try {
							stat.setRuns(Integer.parseInt(statObject
									.optString(
											Constants.JSON_KEY_RUNS_CONCEDED,
											"0")));
						} catch (NumberFormatException e) {
							stat.setRuns(0);
						}

						try {
							stat.setWickets(Integer.parseInt(statObject
									.optString(
											Constants.JSON_KEY_WICKETS,
											"0")));
						} catch (NumberFormatException e) {
							stat.setWickets(0);
						}

						try {
							// Strike rate, average and economy go through parseDouble, so "23.45"
							// keeps its fraction until it is formatted for display; unparsable
							// text becomes 0.
							stat.setStrikeRate(Double
									.parseDouble(statObject
											.optString(
													Constants.JSON_KEY_BOWLING_STRIKE_RATE,
													"0")));
						} catch (NumberFormatException e) {
							stat.setStrikeRate(0);
						}

						try {
							stat.setAverage(Double
									.parseDouble(statObject
											.optString(
													Constants.JSON_KEY_BOWLING_AVERAGE,
													"0")));
						} catch (NumberFormatException e) {
							stat.setAverage(0);
						}

						try {
							stat.setEconomy(Double
									.parseDouble(statObject
											.optString(
													Constants.JSON_KEY_BOWLING_ECONOMY,
													"0")));
						} catch (NumberFormatException e) {
							stat.setEconomy(0);
						}

						stats.add(stat);
					}
				} catch (JSONException e) {
					// A failing entry is left out of the list and takes no serial number, the same
					// as an entry with no player object.
					Log.e(Constants.TAG,
							"GroundBowlingRecordsFragment: displayData: batting stats row could not be parsed, index: "
									+ i, e);
				}
			}

			// Sort by wickets, highest first
			Collections.sort(stats, new Comparator<BowlingStat>() {

				@Override
				public int compare(BowlingStat first, BowlingStat second) {
					// A positive result places second before first: with first at 3 wickets and
					// second at 5 the result is 2, so the 5-wicket bowler comes first.
					// Collections.sort is stable, so bowlers with equal wickets keep their order
					// from the JSON array.
					return second.getWickets() - first.getWickets();
				}
			});

			// mStats keeps every parsed entry, not only the ones shown; getShareData reads the
			// first three of this sorted list.
			mStats = stats;

			// The loop stops at MAX_RECORDS or at the end of the list, whichever comes first: 73
			// stats give 50 rows, 12 stats give 12.
			for (int i = 0; i < MAX_RECORDS && i < stats.size(); i++) {
				// Add rows
				BowlingStat stat = stats.get(i);

				// Cells are fetched by child index below, so the ROW_INDEX constants must match
				// the order in which getTableRow adds its views; there economy is child 7 and
				// average child 8.
				TableRow tableRow = getTableRow(context, false);

				TextView tv;
				tv = (TextView) tableRow.getChildAt(ROW_INDEX_SERIAL);
				// The serial is i + 1, formatted with the blank_string resource as the pattern,
				// and counts only entries that survived parsing, so numbering runs 1, 2, 3 without
				// gaps.
				tv.setText(String.format(getString(R.string.blank_string), i + 1));

				tv = (TextView) tableRow.getChildAt(ROW_INDEX_PLAYER_NAME);
				tv.setText(stat.getPlayerName());

				tv = (TextView) tableRow.getChildAt(ROW_INDEX_MATCHES);
				tv.setText(String.format(getString(R.string.blank_string),
						stat.getMatches()));

				tv = (TextView) tableRow.getChildAt(ROW_INDEX_OVERS);
				tv.setText(stat.getOvers());

				tv = (TextView) tableRow.getChildAt(ROW_INDEX_RUNS);
				tv.setText(String.format(getString(R.string.blank_string),
						stat.getRuns()));

				tv = (TextView) tableRow.getChildAt(ROW_INDEX_WICKETS);
				tv.setText(String.format(getString(R.string.blank_string),
						stat.getWickets()));

				tv = (TextView) tableRow.getChildAt(ROW_INDEX_STRIKE_RATE);
				// DECIMAL_FORMAT keeps at most one fraction digit and drops a trailing zero:
				// 23.456 shows as "23.5" and 4.0 shows as "4".
				tv.setText(DECIMAL_FORMAT.format(stat.getStrikeRate()));

				tv = (TextView) tableRow.getChildAt(ROW_INDEX_AVERAGE);
				tv.setText(DECIMAL_FORMAT.format(stat.getAverage()));

				tv = (TextView) tableRow.getChildAt(ROW_INDEX_ECONOMY);
				tv.setText(DECIMAL_FORMAT.format(stat.getEconomy()));

				mTableLayout.addView(tableRow);
			}
		}
	}

	/**
	 * Generates a {@link TableRow} with all the required cells placed in. If
	 * <b>isHeading</b> is true, we are generating a header row, else a normal
	 * one.
	 * 
	 */
	private TableRow getTableRow(Context context, boolean isHeading) {
		// Builds nine TextViews in the order the ROW_INDEX constants expect; a heading row gets
		// each column title and the header style, while a data row is left empty for displayData
		// to fill.
		TableRow tableRow = new TableRow(context);

		TextView serialNoView = new TextView(context);
		// Both layout params are static and shared by every cell of every row, so their margins
		// are set again on each call with the same dimension; changing them here changes all rows
		// at once.
		LAYOUT_PARAM_WEIGHT_ONE
				.setMargins(
						(int) context.getResources().getDimension(
								R.dimen.ground_record_view_margin_for_border),
						(int) context
								.getResources()
								.getDimension(
										R.dimen.ground_record_view_margin_for_border),
						(int) context
								.getResources()
								.getDimension(
										R.dimen.ground_record_view_margin_for_border),
						(int) context
								.getResources()
								.getDimension(
										R.dimen.ground_record_view_margin_for_border));
		LAYOUT_PARAM_WEIGHT_THREE
				.setMargins(
						(int) context.getResources().getDimension(
								R.dimen.ground_record_view_margin_for_border),
						(int) context
								.getResources()
								.getDimension(
										R.dimen.ground_record_view_margin_for_border),
						(int) context
								.getResources()
								.getDimension(
										R.dimen.ground_record_view_margin_for_border),
						(int) context
								.getResources()
								.getDimension(
										R.dimen.ground_record_view_margin_for_border));
		// The row background is the divider colour and each cell has its own background plus
		// margins, so the row colour shows through the gaps between cells as borders.
		tableRow.setBackgroundResource(R.color.ground_record_divider_color);
		// Widths come from weights with zero base width: 3 for the name and 1 for each of the
		// other eight cells, 11 in all. On a 1100 px row, ignoring margins, the name gets 300 px
		// and every other cell 100 px.
		serialNoView.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
		if (isHeading) {
			serialNoView
					.setBackgroundResource(R.color.ground_record_header_bg_color);
			serialNoView.setText(R.string.record_heading_serial_no);
			serialNoView.setTextAppearance(context,
					R.style.GroundRecordsHeader);
		} else {
			// Serial and name cells keep the header background in data rows too; the numeric cells
			// that follow alternate between the first-column and second-column colours.
			serialNoView
					.setBackgroundResource(R.color.ground_record_header_bg_color);
			serialNoView
					.setTextAppearance(context, R.style.GroundRecordsNormal);
		}
		serialNoView.setGravity(Gravity.CENTER);
		tableRow.addView(serialNoView);

		TextView playerNameView = new TextView(context);
		playerNameView.setLayoutParams(LAYOUT_PARAM_WEIGHT_THREE);
		if (isHeading) {
			playerNameView
					.setBackgroundResource(R.color.ground_record_header_bg_color);
			playerNameView.setText(R.string.record_heading_player_name);
			playerNameView.setTextAppearance(context,
					R.style.GroundRecordsHeader);
		} else {
			playerNameView
					.setBackgroundResource(R.color.ground_record_header_bg_color);
			playerNameView
					.setTextAppearance(context, R.style.GroundRecordsNormal);
		}
		// Only the name cell gets padding, using its own dimension on all four sides, which keeps
		// long names off the cell edges.
		playerNameView
				.setPadding(
						(int) context
								.getResources()
								.getDimension(
										R.dimen.ground_record_text_padding_for_name),
						(int) context
								.getResources()
								.getDimension(
										R.dimen.ground_record_text_padding_for_name),
						(int) context
								.getResources()
								.getDimension(
										R.dimen.ground_record_text_padding_for_name),
						(int) context
								.getResources()
								.getDimension(
										R.dimen.ground_record_text_padding_for_name));
		playerNameView.setGravity(Gravity.CENTER);
		tableRow.addView(playerNameView);

		TextView playerMatchesView = new TextView(context);
		playerMatchesView.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
		if (isHeading) {
			playerMatchesView
					.setBackgroundResource(R.color.ground_record_header_bg_color);
			playerMatchesView.setText(R.string.record_heading_player_matches);
			playerMatchesView.setTextAppearance(context,
					R.style.GroundRecordsHeader);
		} else {
			playerMatchesView
					.setBackgroundResource(R.color.ground_record_first_column_bg_color);
			playerMatchesView.setTextAppearance(context,
					R.style.GroundRecordsNormal);
		}
		playerMatchesView.setGravity(Gravity.CENTER);
		tableRow.addView(playerMatchesView);

		TextView playerOversView = new TextView(context);
		playerOversView.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
		if (isHeading) {
			playerOversView
					.setBackgroundResource(R.color.ground_record_header_bg_color);
			playerOversView
					.setText(R.string.record_heading_player_bowling_overs);
			playerOversView.setTextAppearance(context,
					R.style.GroundRecordsHeader);
		} else {
			playerOversView
					.setBackgroundResource(R.color.ground_record_second_column_bg_color);
			playerOversView.setTextAppearance(context,
					R.style.GroundRecordsNormal);
		}
		playerOversView.setGravity(Gravity.CENTER);
		tableRow.addView(playerOversView);

		TextView playerRunsView = new TextView(context);
		playerRunsView.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
		if (isHeading) {
			playerRunsView
					.setBackgroundResource(R.color.ground_record_header_bg_color);
			playerRunsView.setText(R.string.record_heading_player_runs);
			playerRunsView.setTextAppearance(context,
					R.style.GroundRecordsHeader);
		} else {
			playerRunsView
					.setBackgroundResource(R.color.ground_record_first_column_bg_color);
			playerRunsView.setTextAppearance(context,
					R.style.GroundRecordsNormal);
		}
		playerRunsView.setGravity(Gravity.CENTER);
		tableRow.addView(playerRunsView);

		TextView playerWicketsView = new TextView(context);
		playerWicketsView.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
		if (isHeading) {
			playerWicketsView
					.setBackgroundResource(R.color.ground_record_header_bg_color);
			playerWicketsView.setText(R.string.record_heading_player_wickets);
			playerWicketsView.setTextAppearance(context,
					R.style.GroundRecordsHeader);
		} else {
			playerWicketsView
					.setBackgroundResource(R.color.ground_record_second_column_bg_color);
			playerWicketsView.setTextAppearance(context,
					R.style.GroundRecordsNormal);
		}
		playerWicketsView.setGravity(Gravity.CENTER);
		tableRow.addView(playerWicketsView);

		TextView playerStrikeRateView = new TextView(context);
		playerStrikeRateView.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
		if (isHeading) {
			playerStrikeRateView
					.setBackgroundResource(R.color.ground_record_header_bg_color);
			playerStrikeRateView
					.setText(R.string.record_heading_player_strike_rate);
			playerStrikeRateView.setTextAppearance(context,
					R.style.GroundRecordsHeader);
		} else {
			playerStrikeRateView
					.setBackgroundResource(R.color.ground_record_first_column_bg_color);
			playerStrikeRateView.setTextAppearance(context,
					R.style.GroundRecordsNormal);
		}
		playerStrikeRateView.setGravity(Gravity.CENTER);
		tableRow.addView(playerStrikeRateView);

		TextView playerEconomyView = new TextView(context);
		playerEconomyView.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
		if (isHeading) {
			playerEconomyView
					.setBackgroundResource(R.color.ground_record_header_bg_color);
			playerEconomyView.setText(R.string.record_heading_player_economy);
			playerEconomyView.setTextAppearance(context,
					R.style.GroundRecordsHeader);
		} else {
			playerEconomyView
					.setBackgroundResource(R.color.ground_record_second_column_bg_color);
			playerEconomyView.setTextAppearance(context,
					R.style.GroundRecordsNormal);
		}
		playerEconomyView.setGravity(Gravity.CENTER);
		tableRow.addView(playerEconomyView);

		TextView playerAverageView = new TextView(context);
		playerAverageView.setLayoutParams(LAYOUT_PARAM_WEIGHT_ONE);
		if (isHeading) {
			playerAverageView
					.setBackgroundResource(R.color.ground_record_header_bg_color);
			playerAverageView.setText(R.string.record_heading_player_average);
			playerAverageView.setTextAppearance(context,
					R.style.GroundRecordsHeader);
		} else {
			playerAverageView
					.setBackgroundResource(R.color.ground_record_first_column_bg_color);
			playerAverageView.setTextAppearance(context,
					R.style.GroundRecordsNormal);
		}
		playerAverageView.setGravity(Gravity.CENTER);
		tableRow.addView(playerAverageView);

		return tableRow;
	}

	/**
	 * Generates and returns a {@link String} containing the current bowling
	 * records. This {@link String} will be used by share features on same
	 * fragment.
	 * 
	 */
	@Override
	public String getShareData(Context context) {
		// The log prints the whole list through its toString, which is the default object form for
		// these entries.
		Log.d(Constants.TAG,
				"GroundBowlingRecordsFragment: getShareData: mStats: "
						+ mStats);

		StringBuilder sb = new StringBuilder();

		// With no data yet, for instance before the first response arrives or after a parse
		// failure on the first load, a general invitation with the app name and link is shared
		// instead of records.
		if (mStats == null || mStats.size() == 0) {
			sb.append("Check out ");
			sb.append(context.getString(R.string.app_name));
			sb.append(" Bowling Records, download app from Playstore now: ")
					.append(context.getString(R.string.playstore_link));
		} else {
			sb.append(context.getString(R.string.app_name)).append(
					" Bowling Records: ");

			// Takes at most the first three entries of the sorted list, so the leaders by wickets
			// are shared, each as "#1 Name(12 W) "; with fewer than three entries the loop ends at
			// the list size.
			for (int i = 0; i < mStats.size(); i++) {
				if (i < 3) {
					BowlingStat stat = mStats.get(i);
					sb.append("#").append(i + 1).append(" ")
							.append(stat.getPlayerName()).append("(")
							.append(stat.getWickets()).append(" W) ");
				} else {
					break;
				}
			}

			// The link is read through the fragment's getString, which needs the fragment to be
			// attached, while the lines above read through the passed context.
			sb.append(" - ").append(getString(R.string.playstore_link));
		}

		return sb.toString();
	}

	/**
	 * Passing false removes the saved response and always sends a request, with the table reset to
	 * the heading row while the request runs.
	 */
	@Override
	public void refreshData(Context context) {
		fetchAndDisplayData(context, false);
	}
	/**
	 * Inner class POJO to hold data for a single bowling record.
	 */
	private class BowlingStat {
		private String playerName;
		private int matches;
		/**
		 * Overs are held as text so they are shown exactly as the server sent them, without any
		 * numeric conversion.
		 */
		private String overs;
		private int maidens;
		private int runs;
		private int wickets;
		private double strikeRate;
		private double average;
		private double economy;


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

		public String getOvers() {
			return overs;
		}

		public void setOvers(String overs) {
			this.overs = overs;
		}

		public void setMaidens(int maidens) {
			this.maidens = maidens;
		}

		public int getRuns() {
			return runs;
		}

		public void setRuns(int runs) {
			this.runs = runs;
		}

		public int getWickets() {
			return wickets;
		}

		public void setWickets(int wickets) {
			this.wickets = wickets;
		}

		public double getStrikeRate() {
			return strikeRate;
		}

		public void setStrikeRate(double strikeRate) {
			this.strikeRate = strikeRate;
		}

		public double getEconomy() {
			return economy;
		}

		public void setEconomy(double economy) {
			this.economy = economy;
		}

		public double getAverage() {
			return average;
		}

		public void setAverage(double average) {
			this.average = average;
		}
	}
}
