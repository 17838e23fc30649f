/*
 * Holds one payment option: its id, display name and icon name. It is built either from a JSON
 * object or by reading it back from a Parcel. writeToParcel and CREATOR must handle the fields in
 * the same order (id, name, icon) so that each value lands back in its own field.
 */
package fly.fish.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayItem implements Parcelable {

	private String pay_id="";
	private String pay_name="";
	private String pay_icon="";


	public PayItem(){
		
		
	}
	/**
	 * Throws JSONException if "pay_id", "remark" or "url" is missing. A url of "wx.png" yields the
	 * icon "wx", and a url with no dot is kept whole.
	 */
	public PayItem(JSONObject obj) throws JSONException{
		this.setPayId(obj.getString("pay_id"));
		this.setPayName(obj.getString("remark"));
		// icon name is the part of "url" before the first dot
		this.setPayIcon(obj.getString("url").split("\\.")[0]);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(pay_id);
		dest.writeString(pay_name);
		dest.writeString(pay_icon);
		
		
		
	}

	public static final Parcelable.Creator<PayItem> CREATOR = new Parcelable.Creator<PayItem>() {
		public PayItem createFromParcel(Parcel source) {
			
			// Reads fields in exactly the order writeToParcel wrote them, replacing the
			// empty-string defaults.
			PayItem item = new PayItem();
			
			item.setPayId(source.readString());
			item.setPayName(source.readString());
			item.setPayIcon(source.readString());
			
		
			return item;
		}

		public PayItem[] newArray(int size) {
			return new PayItem[size];
		}
	};
	
	public String getPayId() {
		return pay_id;
	}
	public void setPayId(String pay_id) {
		this.pay_id = pay_id;
	}
	public String getPayName() {
		return pay_name;
	}
	public void setPayName(String pay_name) {
		this.pay_name = pay_name;
	}
	public String getPayIcon() {
		return pay_icon;
	}
	public void setPayIcon(String icon) {
		this.pay_icon = icon;
	}

	
}
