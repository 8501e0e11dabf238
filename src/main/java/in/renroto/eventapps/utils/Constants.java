/*
 * Holds the shared string keys and int indexes used across the app: the log tag, API paths,
 * preference file names and keys, JSON field names read from responses, request parameter names
 * and intent extra keys. The strings have to match what the server sends and what is already
 * stored in preferences. Changing one compiles fine, but it quietly stops existing data and
 * responses from being found.
 */
package in.renroto.eventapps.utils;

public class Constants {

    /**
     * The log tag passed to Log.e by Utils and the league dialog.
     */
    public static final String TAG = "EventApp";

    /**
     * A path with no scheme or host, so it has to be joined to a base address before any request
     * can use it.
     */
    public static final String API_END_POINT = "/index.php/api";

    public static final String PREFS_KEY_SELECTED_LEAGUE = "selectedLeaguePosition";

    // Index indicates position of respective data in the array returned by Utils.getLeaguesData.
    public static final int INDEX_LEAGUE_ID = 0;
    /**
     * These indexes must stay distinct values in the range 0 to 2. getLeaguesData makes a
     * three-slot outer array and fills it by these indexes, so a value of 3 would throw, and two
     * equal values would make one slot overwrite another.
     */
    public static final int INDEX_LEAGUE_NAME = 1;
    public static final int INDEX_LEAGUE_EMBED_CODE = 2;

    /**
     * Preference key under which a JSON array of league objects is stored as text. getLeaguesData
     * reads it and uses the resource arrays when it is absent.
     */
    public static final String PREF_LEAGUES_ARRAY_STRING = "leagues_array";

    // Keys used in JSON response from leagues API.
    public static final String JSON_KEY_LEAGUES_LEAGUE_ID = "LeagueId";
    /**
     * getLeaguesData reads all three of these keys with getString, so a single stored league
     * missing any one of them sends the whole result to the resource fallback. The refresh in the
     * league dialog reads only the name key.
     */
    public static final String JSON_KEY_LEAGUES_LEAGUE_NAME = "LeagueName";
    public static final String JSON_KEY_LEAGUES_LEAGUE_EMBED_CODE = "LeagueEmbedCode";

    // Filter parameters
    public static final String PARAM_FILTERS_VENUE_ADDRESS = "venue_address";

    // Send this data to custom dialog fragment when creating it.
    public static final String DATA_KEY_CUSTOM_DIALOG = "custom_dialog_array";

    // Identifies which fragment activity needs to inflate
    public static final String DATA_KEY_FRAGMENT_IDENTIFICATION = "fragmentIdentification";

    public static final String DATA_KEY_MENU_DATA = "menuData";

    // FCM notification related keys
    public static final String DATA_KEY_URL = "url";
    public static final String DATA_KEY_NOTIFICATION_ID = "notificationId";

    public static final String FCM_KEY_TITLE = "title";
    public static final String FCM_KEY_MESSAGE = "message";
    public static final String FCM_KEY_LINK = "link";
    public static final String FCM_KEY_ACTION = "action";

    /**
     * The same value as API_END_POINT without the trailing "/api"; like it, it has no host.
     */
    public static final String FCM_API_END_POINT = "/index.php";
    public static final String PREF_KEY_IS_LOGGED_IN = "is_logged_in";

    // Preference file names
    public static final String PREF_FILE_GROUND_RECORDS = "ground_records";
    /**
     * These name whole preference files, unlike the PREF_KEY values that follow, which are keys
     * inside a file.
     */
    public static final String PREF_USER_REGISTRATION = "registration";

    // Keys used in preference values
    public static final String PREF_KEY_GROUND_RECORDS_VENUE_ADDRESS = "ground_records_venue_address";
    public static final String PREF_KEY_BATTING_RECORDS = "batting_records";
    public static final String PREF_KEY_BOWLING_RECORDS = "bowling_records";
    public static final String PREF_KEY_FIELDING_RECORDS = "fielding_records";
    public static final String PREF_KEY_USER_REGISTRATION_ID = "user_registration_id";

    // Batting record response keys.
    public static final String JSON_KEY_NAME = "name";
    public static final String JSON_KEY_MATCH = "match";
    public static final String JSON_KEY_HIGHEST_SCORE = "highest_score";
    public static final String JSON_KEY_RUNS = "runs";
    public static final String JSON_KEY_BATTING_AVERAGE = "batting_average";
    public static final String JSON_KEY_BATTING_STRIKE_RATE = "batting_strike_rate";
    public static final String JSON_KEY_PLAYER_ID = "player_id";

    // Bowling record response keys
    public static final String JSON_KEY_BOWLING_STATS = "bowling_stats";
    public static final String JSON_KEY_OVERS = "overs";
    public static final String JSON_KEY_MAIDENS = "maidens";
    public static final String JSON_KEY_WICKETS = "wickets";
    public static final String JSON_KEY_RUNS_CONCEDED = "runs_conceded";
    public static final String JSON_KEY_BOWLING_AVERAGE = "bowling_average";
    public static final String JSON_KEY_BOWLING_ECONOMY = "bowling_economy";
    public static final String JSON_KEY_BOWLING_STRIKE_RATE = "bowling_strike_rate";

    // Fielding stats response keys.
    public static final String JSON_KEY_FIELDING_STATS = "fielding_stats";
    public static final String JSON_KEY_CATCHES = "catches";
    public static final String JSON_KEY_CAUGHT_BEHINDS = "caught_behinds";
    public static final String JSON_KEY_STUMPS = "stumps";
    public static final String JSON_KEY_RUNOUTS_UN = "runouts_un";
    public static final String JSON_KEY_RUNOUTS_AS = "runouts_as";

    // User registration parameters.
    public static final String PARAM_REGISTER_EMAIL = "email";
    /**
     * JSON_KEY_NAME and PARAM_REGISTER_NAME share the value "name", and PREFS_KEY_UNIQUE_ID and
     * PARAM_FCM_UUID share "uuid". They are separate constants, so changing one leaves its twin
     * unchanged.
     */
    public static final String PARAM_REGISTER_NAME = "name";
    public static final String PARAM_REGISTER_PROFESSION = "profession";
    public static final String PREFS_KEY_UNIQUE_ID = "uuid";

    public static final String JSON_KEY_STATUS = "status";

    public static final String JSON_KEY_BATTING_STATS = "batting_stats";
    public static final String JSON_KEY_PLAYER_MAP = "player_map";

    // Record fetch parameters.
    public static final String PARAM_RECORD_FIELDING = "overall_fielding_stats";
    public static final String PARAM_RECORD_BATTING = "overall_batting_stats";
    public static final String PARAM_RECORD_BOWLING = "overall_bowling_stats";

    // Keys for preferences maintained for FCM tokens.
    public static final String PREFS_KEY_NEED_TO_SEND_FCM_TOKEN = "send_fcm_token";
    public static final String PREFS_KEY_FCM_TOKEN = "fcm_token";

    // FCM notification config API request parameters
    public static final String PARAM_VALUE_PLATFORM = "android";
    public static final String PARAM_FCM_UUID = "uuid";
    public static final String PARAM_FCM_PLATFORM = "platform";
    public static final String PARAM_FCM_TOKEN = "token";
    public static final String PARAM_FCM_APP_PACKAGE_NAME = "package_name";

    // Registration user id in response.
    public static final String JSON_KEY_REGISTRATION_USER_ID = "user_id";

    public static final String BROADCAST_NOTIFICATION = "broadcast_notification";
    public static final String PREFS_OTP_VERIFICATION_ID = "otp_verification_id";
}
