/*
 * Menu entry for NotificationsFragment that adds a long notification id, set through the Builder
 * and appended after the base fields in the Parcel.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.NotificationsFragment;

public class NotificationMenuItemData extends MenuItemData implements Parcelable {

    public static final Creator<NotificationMenuItemData> CREATOR = new Creator<NotificationMenuItemData>() {
        @Override
        public NotificationMenuItemData createFromParcel(Parcel in) {
            return new NotificationMenuItemData(in);
        }

        @Override
        public NotificationMenuItemData[] newArray(int size) {
            return new NotificationMenuItemData[size];
        }
    };
    private long notificationId;

    private NotificationMenuItemData() {
    }

    /**
     * Read with readLong to match writeLong; reading it with readInt would take only four of the
     * eight bytes written.
     */
    private NotificationMenuItemData(Parcel in) {
        super(in);
        notificationId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(notificationId);
    }

    public long getNotificationId() {
        return notificationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder extends MenuItemData.Builder<Builder> {

        public Builder() {
            item = new NotificationMenuItemData();
            setFragment(NotificationsFragment.class);
        }

        /**
         * An id never set stays 0L, and that value is parceled and returned like any other.
         */
        public Builder setNotificationId(long notificationId) {
            ((NotificationMenuItemData) item).notificationId = notificationId;
            return this;
        }
    }
}
