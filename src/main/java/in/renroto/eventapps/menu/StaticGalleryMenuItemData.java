/*
 * Describes a menu entry that opens StaticGalleryFragment and carries two int values, the gallery
 * image array and the gallery image links array. The Builder creates the instance and fixes its
 * fragment. The entry is passed around as a Parcel, with these two ints written after the
 * superclass's fields and read back in the same order.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.StaticGalleryFragment;

public class StaticGalleryMenuItemData extends MenuItemData implements Parcelable{
	/**
	 * Both stay 0 unless the Builder sets them.
	 */
	private int galleryImageArray, galleryImageLinksArray;
	
	private StaticGalleryMenuItemData(){}
	/**
	 * Reads the superclass's fields first, then the two ints in the order writeToParcel writes
	 * them; swapping the reads would swap the two values.
	 */
	private StaticGalleryMenuItemData(Parcel in){
		super(in);
		galleryImageArray = in.readInt();
		galleryImageLinksArray = in.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(galleryImageArray);
		dest.writeInt(galleryImageLinksArray);
	}
	
	public static final Parcelable.Creator<StaticGalleryMenuItemData> CREATOR
		= new Parcelable.Creator<StaticGalleryMenuItemData>() {
		public StaticGalleryMenuItemData createFromParcel(Parcel in) {
			return new StaticGalleryMenuItemData(in);
		}

		public StaticGalleryMenuItemData[] newArray(int size) {
			return new StaticGalleryMenuItemData[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getGalleryImageArray(){
		return galleryImageArray;
	}
	
	public int getGalleryImageLinksArray() {
		return galleryImageLinksArray;
	}
	
	/**
	 * The setters cast the inherited item, which holds only because this constructor assigns a
	 * StaticGalleryMenuItemData to it.
	 */
	public static class Builder extends MenuItemData.Builder<StaticGalleryMenuItemData.Builder>{
		public Builder(){
			item = new StaticGalleryMenuItemData();
			setFragment(StaticGalleryFragment.class);
		}
		
		public Builder setGalleryImageArray(int galleryImageArray){
			((StaticGalleryMenuItemData)item).galleryImageArray = galleryImageArray;
			return this;
		}
		
		public Builder setGalleryImageLinksArray(int galleryImageLinksArray) {
			((StaticGalleryMenuItemData)item).galleryImageLinksArray = galleryImageLinksArray;
			return this;
		}
	}
}
