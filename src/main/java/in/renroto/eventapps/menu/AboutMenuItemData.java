/*
 * Menu entry with no data of its own. Its Builder presets the fragment class to AboutFragment, and
 * parceling passes straight through to MenuItemData, so only the title, icon and fragment cross
 * the Parcel.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.AboutFragment;

public class AboutMenuItemData extends MenuItemData implements Parcelable {

    public static final Creator<AboutMenuItemData> CREATOR = new Creator<AboutMenuItemData>() {
        @Override
        public AboutMenuItemData createFromParcel(Parcel in) {
            return new AboutMenuItemData(in);
        }

        @Override
        public AboutMenuItemData[] newArray(int size) {
            return new AboutMenuItemData[size];
        }
    };

    /**
     * Protected rather than private, so code in this package or in subclasses can also make an
     * empty instance, not just the Builder below.
     */
    protected AboutMenuItemData() {
    }

    private AboutMenuItemData(Parcel in) {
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
            item = new AboutMenuItemData();
            setFragment(AboutFragment.class);
        }
    }
}
