/*
 * Base record for a menu entry: an int title, an int icon and a fragment Class, filled through a
 * generic Builder and sent across Parcels. Subclasses extend both the record and the Builder. They
 * write their own fields after the three written here and read them back after calling super(in),
 * so this class fixes the start of every subclass's Parcel layout.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuItemData implements Parcelable {

    public static final Creator<MenuItemData> CREATOR = new Creator<MenuItemData>() {
        @Override
        public MenuItemData createFromParcel(Parcel in) {
            return new MenuItemData(in);
        }

        @Override
        public MenuItemData[] newArray(int size) {
            return new MenuItemData[size];
        }
    };
    private int titleResId;
    private int menuIconResId;
    private Class fragment;

    protected MenuItemData(Parcel in) {
        titleResId = in.readInt();
        menuIconResId = in.readInt();
        fragment = (Class) in.readValue(Class.class.getClassLoader());
    }

    protected MenuItemData() {

    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getMenuIconResId() {
        return menuIconResId;
    }

    public Class getFragment() {
        return fragment;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(titleResId);
        parcel.writeInt(menuIconResId);
        parcel.writeValue(fragment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * T is the concrete builder type, and the unchecked casts to T let inherited setters return
     * the subclass builder so that its own setters stay reachable in a chain.
     */
    public static class Builder<T extends Builder> {
        protected MenuItemData item;

        public Builder() {
            item = new MenuItemData();
        }

        public T setTitle(int resId) {
            item.titleResId = resId;
            return (T) this;
        }

        public T setMenuIconResId(int menuIconResId) {
            item.menuIconResId = menuIconResId;
            return (T) this;
        }

        public T setFragment(Class fragment) {
            item.fragment = fragment;
            return (T) this;
        }

        /**
         * Returns the same instance on every call, typed as MenuItemData, so callers cast it to
         * the subclass; setters called after build still change that returned object.
         */
        public MenuItemData build() {
            return item;
        }
    }
}
