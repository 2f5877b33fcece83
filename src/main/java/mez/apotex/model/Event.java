package mez.apotex.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One entry of the event feed, as read by EventHandler.
 */
public class Event {

	private String idEvent;
	/**
	 * "Regular", "Fixed" or "Mpam".
	 */
	private String type;
	private String title;
	private String description;
	private String contentURL;
	private Date startDate;
	private Date endDate;

	public String getIdEvent() {
		return idEvent;
	}
	public void setIdEvent(String idEvent) {
		this.idEvent = idEvent;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getContentURL() {
		return contentURL;
	}
	public void setContentURL(String contentURL) {
		this.contentURL = contentURL;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * The start date in the feed's format, e.g. "Tue, 03 Jun 2014 10:00:00 +0200"; null when the
	 * event has no start date.
	 */
	public String getDateString() {
		if (startDate == null) {
			return null;
		}
		// A new formatter on each call, because SimpleDateFormat is not thread-safe. Locale.US
		// keeps day and month names in English. The offset is the device's zone, so the same
		// instant can print differently on another device.
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(startDate);
	}
}
