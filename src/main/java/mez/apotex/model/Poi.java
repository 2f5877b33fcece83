/*
 * Holds one point of interest as a mutable bean. It carries an identifier, display texts,
 * coordinates, contact details, a logo, a colour, a set of link fields, lists of events,
 * promotions, photos and services, and a distance. Every field is reached only through a plain
 * getter and setter pair with no checks, so a list passed to a setter is the same object the
 * getter later returns. PoisHandler fills the identifier, titles, coordinates, contact fields,
 * logo, colour, specialities and URLConstants, but none of the other link fields or lists.
 */
package mez.apotex.model;

import java.util.ArrayList;

public class Poi {

	private String idFarma;
	private String HomeNavTitle;
	/**
	 * PoisHandler stores 0.0 here and in longitude when the feed text cannot be parsed as a
	 * number.
	 */
	private double latitude;     
	private double longitude;
	private String PinSubtitle;
	private String CallNumber;
	private String EmailRecipents;
	private String Logo ;
	/**
	 * PoisHandler fills this with one of two fixed words, alternating from one point to the next,
	 * and not with the element's text.
	 */
	private String Especialidades;
	private String URLConstants ;
	private String URLFacebook ;
	private String URLTwitter ;
	private String URLInstagram ;
	private String URLPinterest ;
	private String URLYoutube ;
	private String URLWeb ;
	private String URLTienda ;
	private String URLEventos ;
	private String URLPromos ;
	private String URLFotos ;
	private String URLServicios;
	private String Color;
	/**
	 * These lists stay null until set, so callers see null rather than an empty list.
	 */
	private ArrayList<Event> eventList;
	private ArrayList<Promotion> promoList;
	private ArrayList<String> fotoList;
	private ArrayList<Service> servicioList;
	/**
	 * No code here computes the distance; it stays 0 until setDistance is called.
	 */
	private float distance;


	public String getIdFarma() {
		return idFarma;
	}
	public void setIdFarma(String idFarma) {
		this.idFarma = idFarma;
	}
	public String getHomeNavTitle() {
		return HomeNavTitle;
	}
	public void setHomeNavTitle(String homeNavTitle) {
		// The capitalised field name differs from the parameter name, so the assignment needs no
		// "this."; renaming the parameter to match the field would make it assign the parameter to
		// itself.
		HomeNavTitle = homeNavTitle;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getPinSubtitle() {
		return PinSubtitle;
	}
	public void setPinSubtitle(String pinSubtitle) {
		PinSubtitle = pinSubtitle;
	}
	public String getCallNumber() {
		return CallNumber;
	}
	public void setCallNumber(String callNumber) {
		CallNumber = callNumber;
	}
	public String getEmailRecipents() {
		return EmailRecipents;
	}
	public void setEmailRecipents(String emailRecipents) {
		EmailRecipents = emailRecipents;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}
	public String getEspecialidades() {
		return Especialidades;
	}
	public void setEspecialidades(String especialidades) {
		Especialidades = especialidades;
	}
	public String getURLConstants() {
		return URLConstants;
	}
	/**
	 * Parameter names such as uRLConstants come from the capitalised field names; each setter just
	 * stores its value.
	 */
	public void setURLConstants(String uRLConstants) {
		URLConstants = uRLConstants;
	}
	public String getURLFacebook() {
		return URLFacebook;
	}
	public void setURLFacebook(String uRLFacebook) {
		URLFacebook = uRLFacebook;
	}
	public String getURLTwitter() {
		return URLTwitter;
	}
	public void setURLTwitter(String uRLTwitter) {
		URLTwitter = uRLTwitter;
	}
	public String getURLInstagram() {
		return URLInstagram;
	}
	public void setURLInstagram(String uRLInstagram) {
		URLInstagram = uRLInstagram;
	}
	public String getURLPinterest() {
		return URLPinterest;
	}
	public void setURLPinterest(String uRLPinterest) {
		URLPinterest = uRLPinterest;
	}
	public String getURLYoutube() {
		return URLYoutube;
	}
	public void setURLYoutube(String uRLYoutube) {
		URLYoutube = uRLYoutube;
	}
	public String getURLWeb() {
		return URLWeb;
	}
	public void setURLWeb(String uRLWeb) {
		URLWeb = uRLWeb;
	}
	public String getURLTienda() {
		return URLTienda;
	}
	public void setURLTienda(String uRLTienda) {
		URLTienda = uRLTienda;
	}
	public String getURLEventos() {
		return URLEventos;
	}
	public void setURLEventos(String uRLEventos) {
		URLEventos = uRLEventos;
	}
	public String getURLPromos() {
		return URLPromos;
	}
	public void setURLPromos(String uRLPromos) {
		URLPromos = uRLPromos;
	}
	public String getURLFotos() {
		return URLFotos;
	}
	public void setURLFotos(String uRLFotos) {
		URLFotos = uRLFotos;
	}
	public String getURLServicios() {
		return URLServicios;
	}
	public void setURLServicios(String uRLServicios) {
		URLServicios = uRLServicios;
	}
	public ArrayList<Event> getEventList() {
		return eventList;
	}
	public void setEventList(ArrayList<Event> eventList) {
		this.eventList = eventList;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this point.
	 */
	public ArrayList<Promotion> getPromoList() {
		return promoList;
	}
	public void setPromoList(ArrayList<Promotion> promoList) {
		this.promoList = promoList;
	}
	public ArrayList<String> getFotoList() {
		return fotoList;
	}
	public void setFotoList(ArrayList<String> fotoList) {
		this.fotoList = fotoList;
	}
	public ArrayList<Service> getServicioList() {
		return servicioList;
	}
	public void setServicioList(ArrayList<Service> servicioList) {
		this.servicioList = servicioList;
	}
	public String getColor() {
		return Color;
	}
	public void setColor(String color) {
		Color = color;
	}
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}


}
