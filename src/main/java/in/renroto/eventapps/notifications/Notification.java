/*
 * A stored push notification record, kept with Sugar ORM, holding text, title, an action with an
 * optional link, and the time it arrived.
 */
package in.renroto.eventapps.notifications;

import com.orm.StringUtil;
import com.orm.SugarRecord;

public class Notification extends SugarRecord<Notification>{
	/**
	 * The action values arrive in the push data.
	 */
	public static final String ACTION_NONE = "none", ACTION_OPEN_LINK_INSIDE = "open_link_inside", ACTION_OPEN_LINK_OUTSIDE = "open_link_outside";
	/**
	 * Both link actions show the same description text.
	 */
	private static final String ACTION_DESCRIPTION_NONE = "",
			ACTION_DESCRIPTION_OPEN_LINK_INSIDE = "Click to open link",
			ACTION_DESCRIPTION_OPEN_LINK_OUTSIDE = "Click to open link";

	/**
	 * ACTION_NONE holds only for the no-arg constructor; the full constructor overwrites action,
	 * even with null.
	 */
	private String alert, title, action = ACTION_NONE, link;
	private long timestamp;

	/**
	 * Sugar ORM uses this no-arg constructor when it loads rows.
	 */
	public Notification(){}
	public Notification(String alert, String title, String action, String link, long timestamp) {
		this.alert = alert;
		this.title = title;
		this.action = action;
		this.link = link;
		this.timestamp = timestamp;
	}

	public String getAlert() {
		return alert;
	}
	
	public String getTitle(){
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAction(){
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getLink(){
		return link;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Calling equals on the constant handles a null action; for example null or "foo" gives "".
	 */
	public static String getActionDescription(String action){
		if(ACTION_OPEN_LINK_INSIDE.equals(action)){
			return ACTION_DESCRIPTION_OPEN_LINK_INSIDE;
		}
		if(ACTION_OPEN_LINK_OUTSIDE.equals(action)){
			return ACTION_DESCRIPTION_OPEN_LINK_OUTSIDE;
		}
		return ACTION_DESCRIPTION_NONE;
	}
	
	@Override
	public String toString(){
		return "Notification: id: " + id + ", alert: " + alert + ", title: " + title + ", action: " + action +
				", link: " + link + ", timestamp: " + timestamp;
	}

	/**
	 * The SQL column name of the timestamp field, for use in queries.
	 */
	public static final String COL_TIMESTAMP = StringUtil.toSQLName("timestamp");
}
