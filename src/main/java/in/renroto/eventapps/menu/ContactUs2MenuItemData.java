/*
 * Menu entry that carries four int values next to the base title, icon and fragment, and whose
 * Builder presets ContactUs2Fragment. The values are set only through the Builder's setters and
 * read through getters. They cross a Parcel after the MenuItemData prefix, in one fixed order that
 * the Parcel constructor and writeToParcel share.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.ContactUs2Fragment;

public class ContactUs2MenuItemData extends MenuItemData implements Parcelable {

    public static final Creator<ContactUs2MenuItemData> CREATOR = new Creator<ContactUs2MenuItemData>() {
        @Override
        public ContactUs2MenuItemData createFromParcel(Parcel in) {
            return new ContactUs2MenuItemData(in);
        }

        @Override
        public ContactUs2MenuItemData[] newArray(int size) {
            return new ContactUs2MenuItemData[size];
        }
    };
    /**
     * Any of these four that the Builder leaves unset stays 0, and 0 is then what travels through
     * the Parcel and what the getter returns.
     */
    private int contactWebsiteResId;
    private int contactFacebookResId;
    private int contactTwitterResId;
    private int contactPoweredByRenroto;

    private ContactUs2MenuItemData() {
    }

    /**
     * Reads website, Facebook, Twitter, then powered-by, which must match writeToParcel exactly;
     * since all four are ints, a mismatch would not fail but would hand each getter another
     * field's value.
     */
    private ContactUs2MenuItemData(Parcel in) {
        super(in);
        contactWebsiteResId = in.readInt();
        contactFacebookResId = in.readInt();
        contactTwitterResId = in.readInt();
        contactPoweredByRenroto = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(contactWebsiteResId);
        dest.writeInt(contactFacebookResId);
        dest.writeInt(contactTwitterResId);
        dest.writeInt(contactPoweredByRenroto);
    }

    public int getContactPoweredByRenroto() {
        return contactPoweredByRenroto;
    }

    public int getContactTwitterResId() {
        return contactTwitterResId;
    }

    public int getContactWebsiteResId() {
        return contactWebsiteResId;
    }

    public int getContactFacebookResId() {
        return contactFacebookResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder extends MenuItemData.Builder<Builder> {

        public Builder() {
            // item is replaced before setFragment runs because setFragment writes into item; in
            // the other order the fragment class would land on the base MenuItemData made by the
            // parent constructor, which is then discarded.
            item = new ContactUs2MenuItemData();
            setFragment(ContactUs2Fragment.class);
        }

        public Builder setContactWebsiteResId(int contactWebsiteResId) {
            ((ContactUs2MenuItemData) item).contactWebsiteResId = contactWebsiteResId;
            return this;
        }

        public Builder setContactFacebookResId(int contactFacebookResId) {
            ((ContactUs2MenuItemData) item).contactFacebookResId = contactFacebookResId;
            return this;
        }

        public Builder setContactTwitterResId(int contactTwitterResId) {
            ((ContactUs2MenuItemData) item).contactTwitterResId = contactTwitterResId;
            return this;
        }

        public Builder setContactPoweredByRenroto(int contactPoweredByRenroto) {
            ((ContactUs2MenuItemData) item).contactPoweredByRenroto = contactPoweredByRenroto;
            return this;
        }
    }
}
