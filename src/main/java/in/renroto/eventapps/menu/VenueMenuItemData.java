/*
 * Describes a menu entry that opens VenueFragment and adds no fields of its own; the Builder only
 * fixes the fragment.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.VenueFragment;

public class VenueMenuItemData extends MenuItemData implements Parcelable{
	private VenueMenuItemData(){}
	private VenueMenuItemData(Parcel in){
		super(in);
	}
	
	/**
	 * Writes only the superclass's fields. CREATOR is still needed so that unparcelling returns
	 * this subclass and not the base type.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
	
	public static final Parcelable.Creator<VenueMenuItemData> CREATOR
		= new Parcelable.Creator<VenueMenuItemData>() {
		public VenueMenuItemData createFromParcel(Parcel in) {
			return new VenueMenuItemData(in);
		}

		public VenueMenuItemData[] newArray(int size) {
			return new VenueMenuItemData[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static class Builder extends MenuItemData.Builder<VenueMenuItemData.Builder>{
		public Builder(){
			item = new VenueMenuItemData();
			setFragment(VenueFragment.class);
		}
	}
}
