/*
 * Menu entry built on WebViewMenuItemData that adds one int user id and presets FantasyFragment as
 * its fragment class. The id follows the parent's fields in the Parcel.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.FantasyFragment;

public class FantasyWebViewMenuItemData extends WebViewMenuItemData implements Parcelable {

    public static final Creator<FantasyWebViewMenuItemData> CREATOR = new Creator<FantasyWebViewMenuItemData>() {
        @Override
        public FantasyWebViewMenuItemData createFromParcel(Parcel in) {
            return new FantasyWebViewMenuItemData(in);
        }

        @Override
        public FantasyWebViewMenuItemData[] newArray(int size) {
            return new FantasyWebViewMenuItemData[size];
        }
    };
    private int userId;

    private FantasyWebViewMenuItemData() {

    }

    /**
     * Two ints are consumed here to match the two writes in writeToParcel, and the second read is
     * the value kept. Both pairs have to change together, or whatever follows this object in the
     * same Parcel would be read from the wrong position.
     */
    private FantasyWebViewMenuItemData(Parcel in) {
        super(in);
        userId = in.readInt();
        userId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(userId);
        dest.writeInt(userId);
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder extends WebViewMenuItemData.Builder {

        public Builder() {
            item = new FantasyWebViewMenuItemData();
            setFragment(FantasyFragment.class);
        }

        public Builder setUserId(int userId) {
            ((FantasyWebViewMenuItemData) item).userId = userId;
            return this;
        }

    }
}
