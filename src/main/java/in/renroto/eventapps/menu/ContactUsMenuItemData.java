/*
 * Menu entry with no fields beyond the base title, icon and fragment. The Builder presets
 * ContactUsFragment, and parceling defers entirely to MenuItemData.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.ContactUsFragment;

public class ContactUsMenuItemData extends MenuItemData implements Parcelable {

    public static final Creator<ContactUsMenuItemData> CREATOR = new Creator<ContactUsMenuItemData>() {
        @Override
        public ContactUsMenuItemData createFromParcel(Parcel in) {
            return new ContactUsMenuItemData(in);
        }

        @Override
        public ContactUsMenuItemData[] newArray(int size) {
            return new ContactUsMenuItemData[size];
        }
    };

    private ContactUsMenuItemData() {
    }

    /**
     * Reading through super(in) alone is right only while writeToParcel also writes nothing past
     * the parent; a new field means extending both sides in the same order.
     */
    private ContactUsMenuItemData(Parcel in) {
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
            item = new ContactUsMenuItemData();
            setFragment(ContactUsFragment.class);
        }
    }
}
