/*
 * Downloads an XML document from one fixed URL and parses it with the SAX handler each method
 * picks. Each parse method builds a new namespace-aware parser, opens a new connection through
 * getInputStream, feeds the stream to its handler and returns what the handler collected, so
 * calling two parse methods fetches the document twice. Every failure is rethrown as an unchecked
 * RuntimeException wrapping the cause: a malformed URL in the constructor, and network or XML
 * errors during a parse.
 */
package mez.apotex.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mez.apotex.model.Event;
import mez.apotex.model.Poi;
import mez.apotex.model.Promotion;
import mez.apotex.model.Service;

public class FarmaParserSax {

	/**
	 * Set once by the constructor; each parse opens a new connection to it.
	 */
	private URL rssUrl;

	public FarmaParserSax(String url) {
		try {
			this.rssUrl = new URL(url);
		} catch (MalformedURLException e) {
			// A malformed URL fails at construction, before any parse is tried.
			throw new RuntimeException(e);
		}
	}

	public String parseHorariosContent() {
		String horario = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// The handlers read localName, which a parser only gives with namespace processing on.
		spf.setNamespaceAware(true);

		try {
			SAXParser sp = spf.newSAXParser();
			HorarioHandler handler = new HorarioHandler();
			sp.parse(this.getInputStream(), handler);

			// The result is whatever string HorarioHandler collected from the document.
			horario = handler.getHorario();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return horario;
	}

	public ArrayList<Event> parseEventContent() {
		ArrayList<Event> eventList = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);

		try {
			SAXParser sp = spf.newSAXParser();
			EventHandler handler = new EventHandler();
			sp.parse(this.getInputStream(), handler);
			eventList = handler.getEvents();
		} catch (Exception e) {
			// The catch also takes the RuntimeException thrown by getInputStream, so a network
			// error arrives wrapped twice, with the IOException two causes down; the other parse
			// methods behave the same way.
			throw new RuntimeException(e);
		}

		return eventList;
	}
	
	public ArrayList<Promotion> parsePromotionContent() {
		ArrayList<Promotion> promoList = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);

		try {
			SAXParser sp = spf.newSAXParser();
			PromotionHandler handler = new PromotionHandler();
			sp.parse(this.getInputStream(), handler);
			promoList = handler.getPromotions();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return promoList;
	}
	
	public ArrayList<String> parseFotoContent() {
		ArrayList<String> fotoList = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);

		try {
			SAXParser sp = spf.newSAXParser();
			FotoHandler handler = new FotoHandler();
			sp.parse(this.getInputStream(), handler);
			fotoList = handler.getFotos();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return fotoList;
	}
	
	public ArrayList<Service> parseServiceContent() {
		ArrayList<Service> servicioList = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);

		try {
			SAXParser sp = spf.newSAXParser();
			ServiceHandler handler = new ServiceHandler();
			sp.parse(this.getInputStream(), handler);
			servicioList = handler.getServicios();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return servicioList;
	}

	/**
	 * Returns the points built by PoisHandler, one for each Farmacia element.
	 */
	public ArrayList<Poi> parsePois() {
		ArrayList<Poi> poiList = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);

		try {
			SAXParser sp = spf.newSAXParser();
			PoisHandler handler = new PoisHandler();
			sp.parse(this.getInputStream(), handler);
			poiList = handler.getPois();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return poiList;
	}
	
	

	/**
	 * Returns the flat, ordered strings from FarmaContentHandler.
	 */
	public ArrayList<String> parseFarmaContent() {
		ArrayList<String> content = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);

		try {
			SAXParser sp = spf.newSAXParser();
			FarmaContentHandler handler = new FarmaContentHandler();
			sp.parse(this.getInputStream(), handler);
			content = handler.getContent();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return content;
	}

	private InputStream getInputStream() {
		try {
			// Opens a new connection on every call, so each parse downloads the document again.
			return rssUrl.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
