package mez.apotex.model;

/**
 * One result of a place search, as read by BranchGPlacesDetailHandler. Coordinates are kept as
 * the text of the result.
 */
public class BranchGPlacesDetail {

	private String name;
	private String formattedAddress;
	/**
	 * lat and lng are text. Double.parseDouble throws on a null or empty value, so check them
	 * before any arithmetic.
	 */
	private String lat;
	private String lng;
	/**
	 * The token of the next result page; only the first result of a page carries it.
	 */
	private String token;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFormattedAddress() {
		return formattedAddress;
	}
	public void setFormattedAddress(String formattedAddress) {
		this.formattedAddress = formattedAddress;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
