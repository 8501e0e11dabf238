/*
 * Menu entry for GroundRecordsFragment with nothing beyond the base title, icon and fragment
 * class. Its Builder only presets the fragment, and its parceling is the parent's.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.GroundRecordsFragment;

public class GroundRecordsMenuItemData extends MenuItemData implements Parcelable {

    public static final Creator<GroundRecordsMenuItemData> CREATOR = new Creator<GroundRecordsMenuItemData>() {
        @Override
        public GroundRecordsMenuItemData createFromParcel(Parcel in) {
            return new GroundRecordsMenuItemData(in);
        }

        @Override
        public GroundRecordsMenuItemData[] newArray(int size) {
            return new GroundRecordsMenuItemData[size];
        }
    };

    private GroundRecordsMenuItemData() {
    }

    private GroundRecordsMenuItemData(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder extends MenuItemData.Builder<Builder> {

        public Builder() {
            // Overwrites the item made by MenuItemData.Builder's constructor, so build() returns
            // this subclass and unparceling goes through this class's CREATOR.
            item = new GroundRecordsMenuItemData();
            setFragment(GroundRecordsFragment.class);
        }
    }
}
