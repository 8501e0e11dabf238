/*
 * Describes a menu entry that opens WebViewFragment with three resource ids: the page to load, the
 * link to share and the text to share. The Builder sets them, and the Parcel methods write them
 * after the superclass's fields and read them back in the same order.
 */
package in.renroto.eventapps.menu;

import android.os.Parcel;
import android.os.Parcelable;

import in.renroto.eventapps.fragments.WebViewFragment;

public class WebViewMenuItemData extends MenuItemData implements Parcelable{
	private int loadURLResId, shareURLResId, shareContentResId;
	
	/**
	 * Protected, not private, so subclasses can call these constructors.
	 */
	protected WebViewMenuItemData(){}
	/**
	 * The three reads must follow writeToParcel's order: load, share URL, then share content.
	 */
	protected WebViewMenuItemData(Parcel in){
		super(in);
		this.loadURLResId = in.readInt();
		this.shareURLResId = in.readInt();
		this.shareContentResId = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(loadURLResId);
		dest.writeInt(shareURLResId);
		dest.writeInt(shareContentResId);
	}

	/**
	 * Always builds a WebViewMenuItemData, so a subclass's own fields would not survive parcelling
	 * unless it declares its own CREATOR.
	 */
	public static final Parcelable.Creator<WebViewMenuItemData> CREATOR = new Parcelable.Creator<WebViewMenuItemData>() {
		public WebViewMenuItemData createFromParcel(Parcel in) {
			return new WebViewMenuItemData(in);
        }

        public WebViewMenuItemData[] newArray(int size) {
            return new WebViewMenuItemData[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getLoadURLResId(){
		return loadURLResId;
	}
	
	public int getShareURLResId() {
		return shareURLResId;
	}
	
	public int getShareContentResId(){
		return shareContentResId;
	}
	
	/**
	 * Any id left unset stays 0.
	 */
	public static class Builder extends MenuItemData.Builder<WebViewMenuItemData.Builder>{
		public Builder(){
			item = new WebViewMenuItemData();
			setFragment(WebViewFragment.class);
		}
		
		public Builder setLoadURLResId(int resId){
			((WebViewMenuItemData)item).loadURLResId = resId;
			return this;
		}
		
		public Builder setShareURLResId(int resId){
			((WebViewMenuItemData)item).shareURLResId = resId;
			return this;
		}
		
		public Builder setShareContentResId(int resId){
			((WebViewMenuItemData)item).shareContentResId = resId;
			return this;
		}
	}
}
