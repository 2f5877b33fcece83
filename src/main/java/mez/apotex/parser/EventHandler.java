/*
 * Collects events from an XML feed with SAX. startElement clears the text buffer and opens a new
 * event at each Event element, characters gathers text only once an event is open, and endElement
 * copies the text of each known child into that event. StartDate and EndDate are parsed with an
 * English-locale pattern. When Event closes, events of type Fixed or Mpam have both dates replaced
 * with a fixed day in 2099 before the event is added to the list.
 */
package mez.apotex.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mez.apotex.model.Event;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EventHandler extends DefaultHandler {
	private ArrayList<Event> eventos;
	private StringBuilder sbTexto;
	private Event eventoActual;

	public ArrayList<Event> getEvents() {
		return eventos;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Text that comes before the first Event element is dropped.
		if(eventoActual != null){
			sbTexto.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);		
		if(eventoActual != null){
			// Matches on localName, which depends on the parser being namespace aware;
			// FarmaParserSax turns that on.
			if (localName.equals("Type")) {
				eventoActual.setType(sbTexto.toString());
			} else if (localName.equals("Title")) {
				eventoActual.setTitle(sbTexto.toString());
			} else if (localName.equals("Description")) {
				eventoActual.setDescription(sbTexto.toString());
			} else if (localName.equals("ContentUrl")) {
				eventoActual.setContentURL(sbTexto.toString());
			} else if (localName.equals("StartDate")) {
				// The date is null when the text does not match the pattern.
				eventoActual.setStartDate(convertStringToDate(sbTexto.toString()));
			} else if (localName.equals("EndDate")) {
				eventoActual.setEndDate(convertStringToDate(sbTexto.toString()));
			} else if (localName.equals("Id")) {
				eventoActual.setIdEvent(sbTexto.toString());
			} else if (localName.equals("Event")) {
				
				Calendar cal = Calendar.getInstance();
				if(eventoActual.getType().equalsIgnoreCase("Fixed")){
					// Calendar months count from zero, so month 1 is February. Fixed events get
					// day 1 of that month and Mpam events get day 2, and the time of day is taken
					// from the current time.
					cal.set(2099,1,1);
					eventoActual.setStartDate(new Date(cal.getTimeInMillis()));
					eventoActual.setEndDate(new Date(cal.getTimeInMillis()));
				}
				
				if(eventoActual.getType().equalsIgnoreCase("Mpam")){
					cal.set(2099,1,2);
					eventoActual.setStartDate(new Date(cal.getTimeInMillis()));
					eventoActual.setEndDate(new Date(cal.getTimeInMillis()));
				}
				
				// The event is added only after its type has been checked, so the fixed dates are
				// already in place.
				eventos.add(eventoActual);
			}
			// Cleared after every closing tag, and at every opening tag, so each field sees only its
			// own text and not the indentation before it.
			sbTexto.setLength(0);
		}
		
		
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.eventos = new ArrayList<Event>();
		this.sbTexto = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		sbTexto.setLength(0);
		if (localName.equals("Event")) {
			eventoActual = new Event();
		}
	}
	
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		super.ignorableWhitespace(ch, start, length);
		
	}
	
	public Date convertStringToDate(String fecha)
	{
		// The pattern expects an English weekday and month name, a day and a four-digit year, a
		// 24-hour time and a numeric zone offset.
		SimpleDateFormat formatoDeFecha = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z",Locale.ENGLISH);
		Date fechaRet=null;
		try {
			// Trimming allows whitespace around the element text. On a ParseException the stack
			// trace is printed and null is returned.
			fechaRet = formatoDeFecha.parse(fecha.trim());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return fechaRet; 
		
	}

}
