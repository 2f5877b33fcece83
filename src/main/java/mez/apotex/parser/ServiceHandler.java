/*
 * Builds one Service per Service element from the trimmed text of its Id, Title, Description and
 * ContentUrl children, and appends it at the element's end tag, which keeps the feed's order. Text
 * of any other child element is read and then discarded.
 */
package mez.apotex.parser;

import java.util.ArrayList;

import mez.apotex.model.Service;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the service feed; builds one Service per "Service" element.
 */
public class ServiceHandler extends DefaultHandler {
	private ArrayList<Service> servicios;
	private StringBuilder sbTexto;
	/**
	 * Null until the first Service starts, which keeps text that comes before it out of the
	 * buffer. A new object replaces it at each Service start.
	 */
	private Service servicioActual;

	public ArrayList<Service> getServicios() {
		return servicios;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (servicioActual != null) {
			sbTexto.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (servicioActual != null) {
			String texto = sbTexto.toString().trim();
			if (localName.equals("Id")) {
				servicioActual.setIdService(texto);
			} else if (localName.equals("Title")) {
				servicioActual.setTitle(texto);
			} else if (localName.equals("Description")) {
				servicioActual.setDescription(texto);
			} else if (localName.equals("ContentUrl")) {
				servicioActual.setContentURL(texto);
			} else if (localName.equals("Service")) {
				servicios.add(servicioActual);
			}
			// Cleared after every end tag, so whitespace between elements does not leak into the
			// next field.
			sbTexto.setLength(0);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.servicios = new ArrayList<Service>();
		this.sbTexto = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equals("Service")) {
			servicioActual = new Service();
		}
	}
}
