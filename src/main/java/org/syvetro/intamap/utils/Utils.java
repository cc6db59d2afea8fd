package org.syvetro.intamap.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Gives access to the library's configuration, read once from the properties file
 * <code>intamap.properties</code> that ships with the library.
 */
public class Utils {

	/**
	 * The class path location of the configuration.
	 */
	private static final String CONFIGURATION = "/intamap.properties";

	/**
	 * The configuration, loaded when the class is first used.
	 */
	private static final Properties PROPERTIES = load();

	/**
	 * Whether parsers validate their input against the XML schemas. Read from the configuration
	 * key <code>xml.schema.validation</code>; parsers read it at call time, so a caller may switch
	 * it at run time.
	 */
	public static boolean SCHEMA_VALIDATION = Boolean.parseBoolean(get("xml.schema.validation"));

	/**
	 * Protected, so the class can't be instantiated directly but can still be subclassed.
	 */
	protected Utils() {}

	/**
	 * Returns the configured value of a key.
	 * @param key the key in the configuration
	 * @return the value, or null when the key is not configured
	 */
	public static String get(String key) {
		return PROPERTIES.getProperty(key);
	}

	/**
	 * Loads the configuration from the class path.
	 * @return the configuration
	 */
	private static Properties load() {
		Properties properties = new Properties();
		try (InputStream stream = Utils.class.getResourceAsStream(CONFIGURATION)) {
			if (stream == null) {
				throw new IllegalStateException("Configuration not found: " + CONFIGURATION);
			}
			properties.load(stream);
		} catch (IOException ex) {
			throw new IllegalStateException("Configuration not readable: " + CONFIGURATION, ex);
		}
		return properties;
	}
}
