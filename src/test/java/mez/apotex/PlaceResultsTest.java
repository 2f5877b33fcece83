/*
 * Feeds a hand-built place search response through BranchGPlacesDetailHandler with the JDK SAX
 * parser and compares each parsed result as one pipe-joined line. The XML holds two results and
 * one next_page_token after them.
 */
package mez.apotex;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import mez.apotex.model.BranchGPlacesDetail;
import mez.apotex.parser.BranchGPlacesDetailHandler;

import org.junit.Test;

/** A place search result list read into BranchGPlacesDetail items. */
public class PlaceResultsTest {

	@Test
	public void eachResultGivesNameAddressAndLocationAndTheFirstTheNextPageToken() throws Exception {
		String xml = "<PlaceSearchResponse><status>OK</status>"
				+ result("Farmacia Sol", "Puerta del Sol 1, Madrid", "40.4168", "-3.7038")
				+ result("Farmacia Prado", "Paseo del Prado 2, Madrid", "40.4138", "-3.6921")
				+ "<next_page_token>CmRaAAAA</next_page_token></PlaceSearchResponse>";
		BranchGPlacesDetailHandler handler = new BranchGPlacesDetailHandler();
		SAXParserFactory.newInstance().newSAXParser()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);

		ArrayList<BranchGPlacesDetail> details = handler.getDetails();
		assertEquals(2, details.size());
		// The token placed after both results is attached only to the first detail.
		assertEquals("Farmacia Sol|Puerta del Sol 1, Madrid|40.4168|-3.7038|CmRaAAAA", text(details.get(0)));
		// The second detail has no token, and string concatenation prints it as "null".
		assertEquals("Farmacia Prado|Paseo del Prado 2, Madrid|40.4138|-3.6921|null", text(details.get(1)));
	}

	/** A result whose viewport, outside location, holds other coordinates. */
	static String result(String name, String vicinity, String lat, String lng) {
		// The viewport coordinates 1.0 and 2.0 never appear in the expected lines, so the handler
		// must take lat and lng from location only.
		return "<result><name>" + name + "</name><vicinity>" + vicinity + "</vicinity><geometry><location><lat>" + lat
				+ "</lat><lng>" + lng + "</lng></location><viewport><southwest><lat>1.0</lat><lng>2.0</lng></southwest>"
				+ "</viewport></geometry></result>";
	}

	static String text(BranchGPlacesDetail detail) {
		// Joins name, address, lat, lng and token with "|", so a single string compare checks all
		// five fields.
		return detail.getName() + "|" + detail.getFormattedAddress() + "|" + detail.getLat() + "|" + detail.getLng()
				+ "|" + detail.getToken();
	}
}
