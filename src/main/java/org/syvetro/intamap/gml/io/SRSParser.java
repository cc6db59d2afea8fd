package org.syvetro.intamap.gml.io;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.syvetro.intamap.utils.Constants;

/**
 * Parses SRS names into EPSG codes.
 */
public class SRSParser {
	
	private Logger LOGGER = LoggerFactory.getLogger(SRSParser.class);
	
	/**
	 * Tries to parse an SRS. If it is a plain number, or an urn
	 * starting with Constants.URN_EPSG_SRS_PREFIX followed by
	 * the SRS code, then return that code.
	 * Otherwise, returns 0.
	 * @param uri The srid or SRS name to parse.
	 * @return the EPSG code or 0 if not found.
	 */
	public int parseSRS(String uri) {
		// Callers treat 0 as "no SRS" and fall back to another element's srsName.
		if (uri == null) {
			return 0;
		}
		// remove white space
		uri = uri.trim();
		
		if (uri.matches("[0-9]+")) {
			// A digit string beyond the int range throws NumberFormatException.
			return Integer.parseInt(uri);
		} else if (uri.matches(Constants.URN_EPSG_SRS_PREFIX + "[0-9]+")) {
			// The sixth colon-separated field is taken as the code, so the matched prefix must
			// contain exactly five colons.
			return Integer.parseInt(uri.split(":")[5]);
		} else {
			LOGGER.error("Not a valid srsName URN - should match \"urn:ogc:def:crs:EPSG:\" then a valid EPSG code or just the EPSG code");
			return 0;
		}
	}
}
