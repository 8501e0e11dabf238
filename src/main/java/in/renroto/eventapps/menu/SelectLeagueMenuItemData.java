/*
 * Menu entry for SelectLeagueWebViewFragment holding eight int values: a load value, three share
 * values, an open-from value, and league names, ids and embed codes. The Builder fills them,
 * getters expose six of them, and the Parcel carries all eight after the MenuItemData prefix. The
 * constructors are package-private because SelectLeagueWithSponsorsMenuItemData extends this class
 * and calls both of them.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.SelectLeagueWebViewFragment;

public class SelectLeagueMenuItemData extends MenuItemData implements Parcelable {

    public static final Creator<SelectLeagueMenuItemData> CREATOR = new Creator<SelectLeagueMenuItemData>() {
        @Override
        public SelectLeagueMenuItemData createFromParcel(Parcel in) {
            return new SelectLeagueMenuItemData(in);
        }

        @Override
        public SelectLeagueMenuItemData[] newArray(int size) {
            return new SelectLeagueMenuItemData[size];
        }
    };
    /**
     * Declaration order is not the Parcel order: webViewOpenFrom is declared fifth but is written
     * and read last, after the three league values.
     */
    private int loadURL;
    private int shareURL;
    private int shareContentResId;
    private int sharePlayStoreResId;
    private int webViewOpenFrom;
    private int leagueNames;
    private int leagueIds;
    private int leagueEmbedCodes;

    SelectLeagueMenuItemData() {
    }

    /**
     * Reads eight ints in the order load, share, share content, store, names, ids, embed codes,
     * open-from, one for one with writeToParcel. A swap still runs but gives getters each other's
     * values. A different count on either side moves the position where
     * SelectLeagueWithSponsorsMenuItemData reads its own int.
     */
    SelectLeagueMenuItemData(Parcel in) {
        super(in);
        loadURL = in.readInt();
        shareURL = in.readInt();
        shareContentResId = in.readInt();
        sharePlayStoreResId = in.readInt();
        leagueNames = in.readInt();
        leagueIds = in.readInt();
        leagueEmbedCodes = in.readInt();
        webViewOpenFrom = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(loadURL);
        dest.writeInt(shareURL);
        dest.writeInt(shareContentResId);
        dest.writeInt(sharePlayStoreResId);
        dest.writeInt(leagueNames);
        dest.writeInt(leagueIds);
        dest.writeInt(leagueEmbedCodes);
        dest.writeInt(webViewOpenFrom);
    }

    public int getLeagueNames() {
        return leagueNames;
    }

    public int getLeagueEmbedCodes() {
        return leagueEmbedCodes;
    }

    public int getLeagueIds() {
        return leagueIds;
    }

    public int getLoadURL() {
        return loadURL;
    }

    public int getSharePlayStoreResId() {
        return sharePlayStoreResId;
    }

    public int getWebViewOpenFrom() {
        return webViewOpenFrom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder extends MenuItemData.Builder<Builder> {

        public Builder() {
            // The MenuItemData made by the parent constructor is replaced first, then the fragment
            // is set on the new item. A subclass builder constructor runs this one before its own
            // body, so it replaces this item again and sets its own fragment.
            item = new SelectLeagueMenuItemData();
            setFragment(SelectLeagueWebViewFragment.class);
        }

        public Builder setLoadURL(int loadURL) {
            ((SelectLeagueMenuItemData) item).loadURL = loadURL;
            return this;
        }

        public Builder setShareURL(int shareURL) {
            ((SelectLeagueMenuItemData) item).shareURL = shareURL;
            return this;
        }

        public Builder setShareContentResId(int shareContentResId) {
            ((SelectLeagueMenuItemData) item).shareContentResId = shareContentResId;
            return this;
        }

        public Builder setSharePlayStoreResId(int sharePlayStoreResId) {
            ((SelectLeagueMenuItemData) item).sharePlayStoreResId = sharePlayStoreResId;
            return this;
        }

        public Builder setWebViewOpenFrom(int webViewOpenFrom) {
            ((SelectLeagueMenuItemData) item).webViewOpenFrom = webViewOpenFrom;
            return this;
        }

        public Builder setLeagueNames(int leagueNames) {
            ((SelectLeagueMenuItemData) item).leagueNames = leagueNames;
            return this;
        }

        public Builder setLeagueEmbedCodes(int leagueEmbedCodes) {
            ((SelectLeagueMenuItemData) item).leagueEmbedCodes = leagueEmbedCodes;
            return this;
        }

        public Builder setLeagueIds(int leagueIds) {
            ((SelectLeagueMenuItemData) item).leagueIds = leagueIds;
            return this;
        }
    }
}
