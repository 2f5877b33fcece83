/*
 * Joins the trimmed text of every Horario element into one string, one entry per line, e.g. "L-V
 * 9-14" and "S 10-13" give "L-V 9-14\nS 10-13".
 */
package mez.apotex.parser;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for horarios.xml; joins the text of its "Horario" elements, one per line.
 */
public class HorarioHandler extends DefaultHandler {
	private StringBuilder horario;
	private StringBuilder sbTexto;

	/**
	 * Call only after a parse has started: startDocument creates the builder, so it is null before
	 * then.
	 */
	public String getHorario() {
		return horario.toString();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		sbTexto.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (localName.equals("Horario")) {
			// No separator before the first entry, so the result has no leading newline.
			if (horario.length() > 0) {
				horario.append("\n");
			}
			horario.append(sbTexto.toString().trim());
		}
		sbTexto.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.horario = new StringBuilder();
		this.sbTexto = new StringBuilder();
	}
}
