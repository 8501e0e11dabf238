/*
 * Menu entry based on WebViewMenuItemData that adds two strings, one to share and one to load, and
 * presets NotificationsFragment. Both are set through the Builder, parceled after the parent's
 * fields and read back through getters.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.NotificationsFragment;

public class NotificationWebViewMenuItemData extends WebViewMenuItemData implements Parcelable {

    public static final Creator<NotificationWebViewMenuItemData> CREATOR = new Creator<NotificationWebViewMenuItemData>() {
        @Override
        public NotificationWebViewMenuItemData createFromParcel(Parcel in) {
            return new NotificationWebViewMenuItemData(in);
        }

        @Override
        public NotificationWebViewMenuItemData[] newArray(int size) {
            return new NotificationWebViewMenuItemData[size];
        }
    };
    /**
     * Either string is null if its setter was never called, and writeString and readString carry
     * that null through the Parcel unchanged.
     */
    private String shareURLString;
    private String loadURLString;

    private NotificationWebViewMenuItemData() {
    }

    /**
     * After the parent's fields, the share string comes first and the load string second, the same
     * order writeToParcel uses. Swapping either side swaps the two URLs.
     */
    private NotificationWebViewMenuItemData(Parcel in) {
        super(in);
        shareURLString = in.readString();
        loadURLString = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(shareURLString);
        dest.writeString(loadURLString);
    }

    public String getShareURLString() {
        return shareURLString;
    }

    public String getLoadURLString() {
        return loadURLString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder extends WebViewMenuItemData.Builder {

        public Builder() {
            // item is replaced before setFragment runs, so the fragment class is stored on this
            // subclass instance rather than on the one made by the parent builder.
            item = new NotificationWebViewMenuItemData();
            setFragment(NotificationsFragment.class);
        }

        /**
         * Unlike the Parcel order, the order of these setter calls does not matter; each writes
         * straight into item and returns this builder for chaining.
         */
        public Builder setLoadURLString(String loadURLString) {
            ((NotificationWebViewMenuItemData) item).loadURLString = loadURLString;
            return this;
        }

        public Builder setShareURLString(String shareURLString) {
            ((NotificationWebViewMenuItemData) item).shareURLString = shareURLString;
            return this;
        }
    }
}
