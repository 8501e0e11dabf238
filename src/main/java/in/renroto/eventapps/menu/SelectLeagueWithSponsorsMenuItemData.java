/*
 * Extends the select-league entry with one more int and points its Builder at
 * SelectLeagueWebViewWithSponsorsFragment. Through the chained super calls, its Parcel holds the
 * three base fields, then the parent's eight ints, then this int.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.SelectLeagueWebViewWithSponsorsFragment;

public class SelectLeagueWithSponsorsMenuItemData extends SelectLeagueMenuItemData implements Parcelable {

    public static final Creator<SelectLeagueWithSponsorsMenuItemData> CREATOR = new Creator<SelectLeagueWithSponsorsMenuItemData>() {
        @Override
        public SelectLeagueWithSponsorsMenuItemData createFromParcel(Parcel in) {
            return new SelectLeagueWithSponsorsMenuItemData(in);
        }

        @Override
        public SelectLeagueWithSponsorsMenuItemData[] newArray(int size) {
            return new SelectLeagueWithSponsorsMenuItemData[size];
        }
    };
    private int sponsorsImageArray;

    private SelectLeagueWithSponsorsMenuItemData() {
    }

    private SelectLeagueWithSponsorsMenuItemData(Parcel in) {
        super(in);
        sponsorsImageArray = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(sponsorsImageArray);
    }

    public int getSponsorsImageArray() {
        return sponsorsImageArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Extends the parent builder directly, so inherited setters return
     * SelectLeagueMenuItemData.Builder; in a chain, call setSponsorsImageArray before any
     * inherited setter, or cast the result back.
     */
    public static class Builder extends SelectLeagueMenuItemData.Builder {

        /**
         * The three builder constructors each create an item in turn, and only the one made here
         * survives; the setFragment call here also replaces the fragment class set by the parent.
         */
        public Builder() {
            item = new SelectLeagueWithSponsorsMenuItemData();
            setFragment(SelectLeagueWebViewWithSponsorsFragment.class);
        }

        public Builder setSponsorsImageArray(int sponsorsImageArray) {
            ((SelectLeagueWithSponsorsMenuItemData) item).sponsorsImageArray = sponsorsImageArray;
            return this;
        }
    }
}
