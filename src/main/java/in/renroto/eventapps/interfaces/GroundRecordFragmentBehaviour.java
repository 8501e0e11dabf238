package in.renroto.eventapps.interfaces;

import android.content.Context;

/**
 * What the ground records screen asks of each of its record tabs.
 */
public interface GroundRecordFragmentBehaviour {
    /**
     * Returns the text that Share sends for this tab's records.
     */
    String getShareData(Context context);

    /**
     * Asks the tab to load its records again.
     */
    void refreshData(Context context);
}
