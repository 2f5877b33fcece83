/*
 * Builds one Promotion per Promotion element and fills it from the trimmed text of its Id, Title,
 * Description, ContentUrl, Age, Gender and Children children. The object is added to the list at
 * its end tag. Text is buffered only after the first Promotion has started, and the buffer is
 * cleared at every end tag, so each field receives only its own element's text.
 */
package mez.apotex.parser;

import java.util.ArrayList;

import mez.apotex.model.Promotion;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the promotion feed; builds one Promotion per "Promotion" element.
 */
public class PromotionHandler extends DefaultHandler {
	private ArrayList<Promotion> promociones;
	private StringBuilder sbTexto;
	/**
	 * Null until the first Promotion start tag, and set from then on. Each new start tag replaces
	 * it, so every list entry is a separate object.
	 */
	private Promotion promocionActual;

	public ArrayList<Promotion> getPromotions() {
		return promociones;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (promocionActual != null) {
			sbTexto.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (promocionActual != null) {
			// An empty element such as <Gender></Gender> gives "", which the model treats as
			// matching anyone.
			String texto = sbTexto.toString().trim();
			if (localName.equals("Id")) {
				promocionActual.setIdPromotion(texto);
			} else if (localName.equals("Title")) {
				promocionActual.setTitle(texto);
			} else if (localName.equals("Description")) {
				promocionActual.setDescription(texto);
			} else if (localName.equals("ContentUrl")) {
				promocionActual.setContentURL(texto);
			} else if (localName.equals("Age")) {
				promocionActual.setAge(texto);
			} else if (localName.equals("Gender")) {
				promocionActual.setGender(texto);
			} else if (localName.equals("Children")) {
				promocionActual.setChildren(texto);
			} else if (localName.equals("Promotion")) {
				// Added only at the end tag, after all its children have been read, so a promotion
				// whose end tag never comes is not listed.
				promociones.add(promocionActual);
			}
			sbTexto.setLength(0);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.promociones = new ArrayList<Promotion>();
		this.sbTexto = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equals("Promotion")) {
			promocionActual = new Promotion();
		}
	}
}
