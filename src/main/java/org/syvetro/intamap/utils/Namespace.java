package org.syvetro.intamap.utils;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlOptions;

/**
 * Enumeration class for XML namespaces. For each enum the following
 * values are read from the configuration via {@link Utils}:
 * {@link Namespace#URI}, {@link Namespace#PREFIX} and
 * {@link Namespace#SCHEMA}.
 * <p>
 * Additionally it provides following utility methods:
 * <ul>
 * <li> {@link Namespace#qualify(Namespace, String)}
 * <li> {@link Namespace#defaultOptions()}
 */
public enum Namespace {

    OM,
    SOS,
    SWE,
    SA,
    OWS,
    SML,
	GML,
    XSI,
    XLINK,
    WPS,
    UNCERTML,
    WFS,
    PARAM;

    /** last path segment of the SML namespace URI */
    public static final String SML_VERSION;

    public final String URI;
    public final String PREFIX;
    public final String SCHEMA;
    public final org.jdom.Namespace NAMESPACE;

    static {
        // Runs after every enum constant is built, so SML.URI is already set; a URI ending
        // "/1.0.1" gives "1.0.1", and one with no '/' yields the whole URI.
        SML_VERSION = Namespace.SML.URI.substring(Namespace.SML.URI.lastIndexOf('/') + 1);
    }

    private Namespace() {
        // Each constant reads keys built from its lowercased name, e.g. "xml.sml.uri",
        // "xml.sml.prefix" and "xml.sml.schema".
        String key = "xml." + this.toString().toLowerCase();
        this.URI = Utils.get(key + ".uri");
        this.PREFIX = Utils.get(key + ".prefix");
        this.SCHEMA = Utils.get(key + ".schema");
        this.NAMESPACE = org.jdom.Namespace.getNamespace(PREFIX, URI);
    }

    /**
     * Creates a qualified name ({@link QName}) from the namespace object,
     * using the URI as first parameter.
     *
     * @param namespace namespace whose URI is used.
     * @param type type (name) for where the qualified name should be build.
     * @return a qualified name object.
     */
    public static QName qualify(Namespace namespace, String type) {
        // Only the URI is set, so the name carries no prefix.
        return new QName(namespace.URI, type);
    }

    /**
     * Creates a XML Options object, set with namespace definitions for each
     * namespace object defined in {@link Namespace}
     *
     * @return Options object with namespaces.
     */
    public static XmlOptions defaultOptions() {
        Map<String, String> namespaces = new HashMap<String, String>();
        for (Namespace namespaceEnum : values()) {
            // Keyed by URI, so if two constants share a URI, the later one's prefix wins.
            namespaces.put(namespaceEnum.URI, namespaceEnum.PREFIX);
        }

        final XmlOptions options =
            new XmlOptions().setSaveSuggestedPrefixes(namespaces).setSavePrettyPrint().setSaveAggressiveNamespaces();
        return options;
    }
}
