/*
 * Menu entry for FantasyFragment that stores an int set through the Builder and a String, both
 * appended to the Parcel after the base fields.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.FantasyFragment;

public class FantasyMenuItemData extends MenuItemData implements Parcelable {

    public static final Creator<FantasyMenuItemData> CREATOR = new Creator<FantasyMenuItemData>() {
        @Override
        public FantasyMenuItemData createFromParcel(Parcel in) {
            return new FantasyMenuItemData(in);
        }

        @Override
        public FantasyMenuItemData[] newArray(int size) {
            return new FantasyMenuItemData[size];
        }
    };
    private String apiURL;
    private int fanOfArray;

    private FantasyMenuItemData() {

    }

    /**
     * The int comes first and the string second, matching writeToParcel; writeString and
     * readString carry a null string through as null, so a string never assigned round-trips as
     * null.
     */
    private FantasyMenuItemData(Parcel in) {
        super(in);
        fanOfArray = in.readInt();
        apiURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(fanOfArray);
        dest.writeString(apiURL);
    }

    public int getFanOfArray() {
        return fanOfArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder extends MenuItemData.Builder<Builder> {

        public Builder() {
            item = new FantasyMenuItemData();
            setFragment(FantasyFragment.class);
        }

        /**
         * Returns this builder typed as FantasyMenuItemData.Builder, the same type the inherited
         * setters return through the generic parameter, so all of them chain in any order.
         */
        public Builder setFanOfArray(int fanOfArray) {
            ((FantasyMenuItemData) item).fanOfArray = fanOfArray;
            return this;
        }

    }
}
