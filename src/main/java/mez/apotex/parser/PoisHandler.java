/*
 * Builds a list of points of interest from a pharmacy XML feed with SAX. Each Farmacia element
 * opens a new Poi, text is gathered only while one is open, and endElement copies each known
 * child's text into it. Latitude and Longitude are converted to doubles, and the Poi joins the
 * list when Farmacia closes. The counter i lives for the whole parse, so the speciality a point
 * gets depends on how many Especialidades elements came before it.
 */
package mez.apotex.parser;

import java.util.ArrayList;

import mez.apotex.model.Poi;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PoisHandler extends DefaultHandler {
	private ArrayList<Poi> pois;
	private StringBuilder sbTexto;
	private Poi poiActual;
	/**
	 * Alternates between 0 and 1 across Especialidades elements: the first gets "nutricion", the
	 * second "pediatria", and the third "nutricion" again.
	 */
	int i=0;
	public ArrayList<Poi> getPois() {
		return pois;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if(poiActual != null){
			sbTexto.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);		
		if(poiActual != null){
			if (localName.equals("HomeNavTitle")) {
				// Text fields are stored untrimmed, so any surrounding whitespace in the feed
				// stays in the value.
				poiActual.setHomeNavTitle(sbTexto.toString());
			} else if (localName.equals("Latitude")) {
				try
				{
				// Example: " 40.4 " becomes 40.4 after trimming, while empty or non-numeric text
				// throws and is stored as 0.0.
				double latitude = Double.parseDouble(sbTexto.toString().trim());
				poiActual.setLatitude(latitude);
				}catch(Exception e){
					poiActual.setLatitude(0.0);
				}
			} else if (localName.equals("Longitude")) {
				try
				{
				double longitude = Double.parseDouble(sbTexto.toString().trim());
				poiActual.setLongitude(longitude);
				}catch(Exception e){
					poiActual.setLongitude(0.0);
				}
				
			} else if (localName.equals("PinSubtitle")) {
				poiActual.setPinSubtitle(sbTexto.toString());
				
			}else if (localName.equals("CallNumber")) {
				poiActual.setCallNumber(sbTexto.toString());
			}else if (localName.equals("Logo")) {
				poiActual.setLogo(sbTexto.toString());
			}else if (localName.equals("Color")) {
				poiActual.setColor(sbTexto.toString());
			}else if (localName.equals("IDFarma")) {
				poiActual.setIdFarma(sbTexto.toString());
						
			}else if (localName.equals("EmailRecipents")) {
					poiActual.setEmailRecipents(sbTexto.toString());
			}else if (localName.equals("Logo")) {
				poiActual.setLogo(sbTexto.toString());
			}else if (localName.equals("Especialidades")) {
				if (i ==0){
					poiActual.setEspecialidades("nutricion");
					i++;
				}else{
					poiActual.setEspecialidades("pediatria");
					i=0;
				}
						
			}else if (localName.equals("URLConstants")) {
				poiActual.setURLConstants(sbTexto.toString());
			} else if (localName.equals("Farmacia")) {
				// Until this tag closes, a Farmacia element is not added to the list.
				pois.add(poiActual);
			}
			// Clearing after each closing tag, together with the clear at each opening tag, gives
			// each field only its own text.
			sbTexto.setLength(0);
		}
		
		
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.pois = new ArrayList<Poi>();
		this.sbTexto = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Clearing here drops any whitespace gathered after the previous closing tag.
		sbTexto.setLength(0);
		if (localName.equals("Farmacia")) {
			poiActual = new Poi();
		}
	}
	
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		super.ignorableWhitespace(ch, start, length);
		
	}

}
