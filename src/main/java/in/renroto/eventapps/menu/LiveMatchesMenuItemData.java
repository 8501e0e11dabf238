/*
 * Menu entry for LiveMatchesFragment holding three int values for league names, ids and embed
 * codes, set through the Builder and read back through getters. They travel after the MenuItemData
 * prefix in the order names, ids, embed codes.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.LiveMatchesFragment;

public class LiveMatchesMenuItemData extends MenuItemData implements Parcelable {

    public static final Creator<LiveMatchesMenuItemData> CREATOR = new Creator<LiveMatchesMenuItemData>() {
        @Override
        public LiveMatchesMenuItemData createFromParcel(Parcel in) {
            return new LiveMatchesMenuItemData(in);
        }

        @Override
        public LiveMatchesMenuItemData[] newArray(int size) {
            return new LiveMatchesMenuItemData[size];
        }
    };
    /**
     * A setter never called leaves its field at 0, which is then parceled and returned like any
     * set value.
     */
    private int leagueNames;
    private int leagueIds;
    private int leagueEmbedCodes;

    private LiveMatchesMenuItemData() {
    }

    /**
     * The names, ids, embed codes order here differs from the order of the getters and setters.
     * Only this constructor and writeToParcel must agree, and because all three are ints, a swap
     * would give values to the wrong getter without any error.
     */
    private LiveMatchesMenuItemData(Parcel in) {
        super(in);
        leagueNames = in.readInt();
        leagueIds = in.readInt();
        leagueEmbedCodes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(leagueNames);
        dest.writeInt(leagueIds);
        dest.writeInt(leagueEmbedCodes);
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

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder extends MenuItemData.Builder<Builder> {

        public Builder() {
            item = new LiveMatchesMenuItemData();
            setFragment(LiveMatchesFragment.class);
        }

        public Builder setLeagueNames(int leagueNames) {
            ((LiveMatchesMenuItemData) item).leagueNames = leagueNames;
            return this;
        }

        public Builder setLeagueEmbedCodes(int leagueEmbedCodes) {
            ((LiveMatchesMenuItemData) item).leagueEmbedCodes = leagueEmbedCodes;
            return this;
        }

        public Builder setLeagueIds(int leagueIds) {
            ((LiveMatchesMenuItemData) item).leagueIds = leagueIds;
            return this;
        }
    }
}
