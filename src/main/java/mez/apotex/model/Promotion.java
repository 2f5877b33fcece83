package mez.apotex.model;

/**
 * One entry of the promotion feed, as read by PromotionHandler. Age, gender and children say who
 * the promotion is meant for; an empty value matches anyone.
 */
public class Promotion {

	private String idPromotion;
	private String title;
	private String description;
	/**
	 * The URL of the promotion's image.
	 */
	private String contentURL;
	/**
	 * A range of birth years, "from-to", e.g. "1950-2010".
	 */
	private String age;
	/**
	 * Compared with the user's gender ignoring case: "femenino" here matches a saved "Femenino".
	 */
	private String gender;
	/**
	 * Matched against the user's saved value, e.g. "Si tengo". Empty matches anyone.
	 */
	private String children;

	public String getIdPromotion() {
		return idPromotion;
	}
	public void setIdPromotion(String idPromotion) {
		this.idPromotion = idPromotion;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getChildren() {
		return children;
	}
	public void setChildren(String children) {
		this.children = children;
	}
}
