/*
 * Checks that every Namespace constant carries a URI, a prefix, a schema and a JDOM namespace with
 * that same URI, that qualify builds unprefixed QNames, and that a few configured constants hold
 * their expected values.
 */
package org.syvetro.intamap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.syvetro.intamap.uncertml.UncertMLNS;

/**
 * Namespaces and constants read from the configuration.
 */
public class ConfigurationTest {

	@Test
	public void namespacesComeFromTheConfiguration() {
		for (Namespace namespace : Namespace.values()) {
			assertNotNull(namespace + " uri", namespace.URI);
			assertNotNull(namespace + " prefix", namespace.PREFIX);
			assertNotNull(namespace + " schema", namespace.SCHEMA);
			assertEquals(namespace.URI, namespace.NAMESPACE.getURI());
		}
		assertEquals("1.0.1", Namespace.SML_VERSION);
		assertEquals(new QName("http://www.opengis.net/om/1.0", "Observation"), Namespace.qualify(Namespace.OM, "Observation"));
		// The QName keeps only the URI and the local part; its prefix is empty.
		assertEquals("", Namespace.qualify(Namespace.OM, "Observation").getPrefix());

		@SuppressWarnings("unchecked")
		Map<String, String> prefixes = (Map<String, String>) Namespace.defaultOptions().get("SAVE_SUGGESTED_PREFIXES");
		// The suggested-prefix map is keyed by URI with one entry per constant, so two constants
		// sharing a URI would shrink it below the count.
		assertEquals(Namespace.values().length, prefixes.size());
		assertEquals("un", prefixes.get(Namespace.UNCERTML.URI));
		// The uncertml package's own namespace constant must equal the configured one.
		assertEquals(UncertMLNS.UNCERTML, Namespace.UNCERTML.NAMESPACE);

		assertEquals("urn:ogc:def:crs:EPSG:", Constants.URN_EPSG_SRS_PREFIX);
		assertNotNull(Constants.NULL_URN);
		assertNotNull(Constants.URN_IS_ACTIVE);
		assertFalse(Utils.SCHEMA_VALIDATION);
	}
}
