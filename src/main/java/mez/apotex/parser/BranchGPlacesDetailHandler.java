/*
 * Reads a places search response with SAX into a list of detail objects. startElement opens a new
 * detail at each result element and raises a flag on entering location. endElement copies the
 * trimmed text of name, vicinity, lat and lng into the current detail, adds the detail to the list
 * when result closes, and stores the next page token on the first collected detail.
 */
package mez.apotex.parser;

import java.util.ArrayList;

import mez.apotex.model.BranchGPlacesDetail;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BranchGPlacesDetailHandler extends DefaultHandler {
	private ArrayList<BranchGPlacesDetail> listFarmacias;
	private StringBuffer sbTexto;
	private BranchGPlacesDetail entrada;
	private boolean newElement = false;
	/**
	 * While set, lat and lng go to the coordinates, and a name or vicinity inside location is
	 * ignored; the flag clears when location closes.
	 */
	private boolean inLocation = false;

	public ArrayList<BranchGPlacesDetail> getDetails() {
		return listFarmacias;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		sbTexto.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Matches on the qualified name rather than localName. Trimming removes the whitespace
		// gathered between the previous closing tag and this one, because the buffer is not reset
		// at opening tags.
		String texto = sbTexto.toString().trim();
		if (inLocation) {
			if (name.equals("lat")) {
				entrada.setLat(texto);
			} else if (name.equals("lng")) {
				entrada.setLng(texto);
			}else if(name.equals("location")){
				inLocation=false;
			}
		} else {
			if (name.equals("vicinity")) {
				entrada.setFormattedAddress(texto);
			}else if(name.equals("name")) {
				entrada.setName(texto);
			}else if (name.equals("result")) {
				listFarmacias.add(entrada);
			} else if (name.equals("next_page_token")) {
				// The token is kept only if at least one result closed before it, and then always
				// on the list's first entry.
				if (listFarmacias.size() > 0) {
					listFarmacias.get(0).setToken(texto);
				}
			}
		}

		// A new buffer after each closing tag keeps one element's text out of the next.
		sbTexto = new StringBuffer();
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.sbTexto = new StringBuffer();
		this.listFarmacias = new ArrayList<BranchGPlacesDetail>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if(name.equals("result")){
			entrada = new BranchGPlacesDetail();
		}
		
		if(name.equals("location")){
			inLocation=true;
		}
	}
}
