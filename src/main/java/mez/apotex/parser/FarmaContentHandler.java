/*
 * Flattens a pharmacy content document into a list of strings with SAX. endElement appends the
 * trimmed text of each of fifteen named elements, in the order they occur in the document: the
 * social and site links, the logo, the colour, the email recipients and the call number. Every
 * other element is ignored. The list carries no element names, so a caller can tell the values
 * apart only by knowing the document's element order.
 */
package mez.apotex.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FarmaContentHandler extends DefaultHandler {
	private ArrayList<String> content;
	private StringBuilder sbTexto;


	public ArrayList<String> getContent() {
		return content;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// All text is gathered, including the whitespace between elements, because the buffer is
		// not reset when an element opens.
		sbTexto.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);		
		// Each matching element adds one entry: an empty element adds "", and a repeated element
		// adds a second entry.
		if (localName.equals("URLFacebook")) {
		// Trimming drops the indentation gathered since the previous closing tag.
		content.add(sbTexto.toString().trim());
			
		}else if(localName.equals("URLTwitter")){
		content.add(sbTexto.toString().trim());
		
		}else if(localName.equals("URLInstagram")){
		content.add(sbTexto.toString().trim());
		
		}else if(localName.equals("URLPinterest")){
		content.add(sbTexto.toString().trim());
		
		}else if(localName.equals("URLYoutube")){
		content.add(sbTexto.toString().trim());
		
		}else if(localName.equals("URLWeb")){
		content.add(sbTexto.toString().trim());
		
		}else if(localName.equals("URLTienda")){
		content.add(sbTexto.toString().trim());
		
		}else if(localName.equals("URLEventos")){
		content.add(sbTexto.toString().trim());
		
		}else if(localName.equals("URLPromos")){
		content.add(sbTexto.toString().trim());
		
		}else if(localName.equals("URLFotos")){
		content.add(sbTexto.toString().trim());
		
		}else if(localName.equals("URLServicios")){
		content.add(sbTexto.toString().trim());
		}else if(localName.equals("Logo")){
		content.add(sbTexto.toString().trim());
		}else if(localName.equals("Color")){
		content.add(sbTexto.toString().trim());
		}else if(localName.equals("EmailRecipents")){
		content.add(sbTexto.toString().trim());
		}else if(localName.equals("CallNumber")){
		content.add(sbTexto.toString().trim());
		}
		
		// Clearing after every closing tag, matched or not, limits the next value to the text that
		// follows this tag.
		sbTexto.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A fresh list for each document means a handler reused for another parse starts empty.
		this.content = new ArrayList<String>();
		this.sbTexto = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
	}
	
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		super.ignorableWhitespace(ch, start, length);
		
	}

}
