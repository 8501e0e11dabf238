/*
 * Describes a menu entry that opens StaticLayoutFragment with a single layout id. The Builder sets
 * the fragment and the id, and the Parcel methods carry the id after the superclass's fields.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.StaticLayoutFragment;

public class StaticLayoutMenuItemData extends MenuItemData implements Parcelable{
	private int layoutId;
	
	private StaticLayoutMenuItemData(){}
	/**
	 * The superclass's fields must be read before layoutId to match the write order in
	 * writeToParcel.
	 */
	private StaticLayoutMenuItemData(Parcel in){
		super(in);
		layoutId = in.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(layoutId);
	}

	public static final Parcelable.Creator<StaticLayoutMenuItemData> CREATOR
		= new Parcelable.Creator<StaticLayoutMenuItemData>() {
		public StaticLayoutMenuItemData createFromParcel(Parcel in) {
			return new StaticLayoutMenuItemData(in);
		}

		public StaticLayoutMenuItemData[] newArray(int size) {
			return new StaticLayoutMenuItemData[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getLayoutId(){
		return layoutId;
	}
	
	/**
	 * If setLayoutId is never called, layoutId stays 0.
	 */
	public static class Builder extends MenuItemData.Builder<StaticLayoutMenuItemData.Builder>{
		public Builder(){
			item = new StaticLayoutMenuItemData();
			setFragment(StaticLayoutFragment.class);
		}
		
		public Builder setLayoutId(int layoutId){
			((StaticLayoutMenuItemData)item).layoutId = layoutId;
			return this;
		}
	}
}
