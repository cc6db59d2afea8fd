/*
 * Checks that the observation collection parser and the geometry parser reject elements the
 * schemas do not allow while validation is on. Before each test a SchemaHosts server is started
 * and made the HTTP proxy, so schema requests go to it, and the global validation switch is turned
 * on. After each test both are undone, so other tests parse without validation.
 */
package org.syvetro.intamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.jdom.JDOMException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.syvetro.intamap.gml.io.GeometryParser;
import org.syvetro.intamap.om.io.legacy.ObservationCollectionParser;
import org.syvetro.intamap.utils.Utils;

import stubs.SchemaHosts;

/**
 * Validating parses, with the OGC schemas served by the schema hosts stand-in.
 */
public class SchemaValidationTest {

	private static final String GML = "xmlns:gml=\"http://www.opengis.net/gml\"";

	private SchemaHosts hosts;

	@Before
	public void startHosts() throws Exception {
		this.hosts = new SchemaHosts();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(this.hosts.getPort()));
		// SCHEMA_VALIDATION is a static flag shared by every parser, so it must be set before
		// parsing and reset in stopHosts, or it would carry over into other tests.
		Utils.SCHEMA_VALIDATION = true;
	}

	@After
	public void stopHosts() {
		Utils.SCHEMA_VALIDATION = false;
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		this.hosts.stop();
	}

	@Test
	public void observationCollectionIsValidated() throws Exception {
		String valid = new String(Files.readAllBytes(Paths.get("src/test/resources/collection.xml")), StandardCharsets.UTF_8);
		assertEquals(1, new ObservationCollectionParser().parse(stream(valid)).size());
		// Inserting an unknown element just before om:procedure keeps the XML well formed, so only
		// schema validation can reject it.
		String invalid = valid.replace("<om:procedure", "<om:unknownElement/><om:procedure");
		try {
			new ObservationCollectionParser().parse(stream(invalid));
			fail("an element that the schema does not allow was accepted");
		} catch (JDOMException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("unknownElement"));
		}
	}

	@Test
	public void geometryIsValidated() throws Exception {
		String valid = "<gml:Point " + GML + "><gml:pos>52.1 5.2</gml:pos></gml:Point>";
		// The parser reads gml:pos as y then x, so the second number, 5.2, becomes x.
		assertEquals(5.2, new GeometryParser().parse(stream(valid)).getCoordinate().x, 0.0);
		try {
			// Renaming both the opening and closing gml:pos tags keeps the document well formed,
			// so the failure must come from validation.
			new GeometryParser().parse(stream(valid.replace("gml:pos", "gml:position")));
			fail("an element that the schema does not allow was accepted");
		} catch (JDOMException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("position}"));
		}
	}

	private static InputStream stream(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}
}
