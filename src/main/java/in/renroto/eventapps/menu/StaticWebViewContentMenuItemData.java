/*
 * Describes a menu entry that opens StaticWebViewContentFragment and holds one string resource id
 * for it. The Builder creates the item and fixes the fragment. The Parcel methods write the id
 * after the superclass's fields and read it back in that same order.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.StaticWebViewContentFragment;

public class StaticWebViewContentMenuItemData extends MenuItemData implements Parcelable{
	private int webViewStringResId;
	
	private StaticWebViewContentMenuItemData(){}
	
	/**
	 * Called only by CREATOR; it must read in the same order writeToParcel writes.
	 */
	private StaticWebViewContentMenuItemData(Parcel in){
		super(in);
		this.webViewStringResId = in.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(webViewStringResId);
	}

	public static final Parcelable.Creator<StaticWebViewContentMenuItemData> CREATOR
		= new Parcelable.Creator<StaticWebViewContentMenuItemData>() {
		public StaticWebViewContentMenuItemData createFromParcel(Parcel in) {
			return new StaticWebViewContentMenuItemData(in);
		}

		public StaticWebViewContentMenuItemData[] newArray(int size) {
			return new StaticWebViewContentMenuItemData[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getWebViewStringResId(){
		return webViewStringResId;
	}
	
	/**
	 * The cast in setWebViewStringResId depends on this constructor storing a
	 * StaticWebViewContentMenuItemData in item.
	 */
	public static class Builder extends MenuItemData.Builder<StaticWebViewContentMenuItemData.Builder>{
		public Builder(){
			item = new StaticWebViewContentMenuItemData();
			setFragment(StaticWebViewContentFragment.class);
		}
		
		/**
		 * An id left unset stays 0.
		 */
		public Builder setWebViewStringResId(int resId){
			((StaticWebViewContentMenuItemData)item).webViewStringResId = resId;
			return this;
		}
	}
}
