package mez.apotex.model;

/**
 * A service of the pharmacy, as read by ServiceHandler, or a social link, where the title names
 * the network and contentURL is the link.
 */
public class Service {

	private String idService;
	private String title;
	private String description;
	/**
	 * The icon URL of a service, or the link of a social entry.
	 */
	private String contentURL;

	/**
	 * Used by ServiceHandler, which fills every field through the setters.
	 */
	public Service() {
	}

	/**
	 * A social link. idService and description stay null, so this must not reach the detail page
	 * or the form.
	 */
	public Service(String title, String contentURL) {
		this.title = title;
		this.contentURL = contentURL;
	}

	public String getIdService() {
		return idService;
	}
	public void setIdService(String idService) {
		this.idService = idService;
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
}
