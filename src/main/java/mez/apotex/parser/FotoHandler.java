/*
 * Collects, in document order, the trimmed text of each ContentUrl inside a Foto element. Text
 * outside Foto elements is never buffered.
 */
package mez.apotex.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the photo feed; gives the "ContentUrl" of each "Foto" element, in feed order.
 */
public class FotoHandler extends DefaultHandler {
	private ArrayList<String> fotos;
	private StringBuilder sbTexto;
	/**
	 * True from a Foto start tag until its end tag.
	 */
	private boolean enFoto = false;

	public ArrayList<String> getFotos() {
		return fotos;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (enFoto) {
			// One text node can arrive in several chunks, so the chunks are appended and read only
			// at the end tag.
			sbTexto.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (enFoto) {
			if (localName.equals("ContentUrl")) {
				// trim drops the line breaks and indentation of served XML, e.g. "\n  img/a.png\n"
				// gives "img/a.png".
				fotos.add(sbTexto.toString().trim());
			} else if (localName.equals("Foto")) {
				enFoto = false;
			}
			// Cleared at every end tag inside a Foto, so each ContentUrl gets only its own text
			// and no whitespace or text from an earlier child.
			sbTexto.setLength(0);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.fotos = new ArrayList<String>();
		this.sbTexto = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equals("Foto")) {
			enFoto = true;
		}
	}
}
