package org.syvetro.intamap.utils;

/**
 * Utility class for holding constants, most of them read from the configuration via {@link Utils#get(String)}.
 */
public class Constants {

	/**
	 * Protected rather than private, so the class can't be instantiated directly but can still be
	 * subclassed.
	 */
	protected Constants() {}
	/**
	 * All configured constants are read once, when the class is first loaded, so configuration
	 * changes take effect only after a restart.
	 */
	public static final String NULL_URN=Utils.get("urn.null");
	/** prefix of aggregated process urn definitions */
	public static final String URN_AGGREGATED_PROCESS_PREFIX = Utils.get("urn.prefix.process.aggregation");
	/** prefix of EPSG spatial reference system urns */
	public static final String URN_EPSG_SRS_PREFIX = Utils.get("urn.prefix.epsg");

	/** xlink urn for feature types */
	public static final String URN_FEATURE_DEFINITION = Utils.get("urn.def.feature");
	/** ISO 8601 time standard */
	public static final String URN_ISO8601_DEFINITION = Utils.get("urn.def.iso8601");
	/** definition urn for unique IDs */
	public static final String URN_UNIQUE_ID_DEFINITION = Utils.get("urn.def.uniqueId");
	/** definition urn for long names */
	public static final String URN_LONG_NAME_DEFINITION = Utils.get("urn.def.longName");
	/** definition urn for short names */
	public static final String URN_SHORT_NAME_DEFINITION = Utils.get("urn.def.shortName");
	/** definition urn for features of interest */
	public static final String URN_FOI_DEFINITION = Utils.get("eea.urn.def.foi");
	/** definition urn for capabilities */
	public static final String URN_CAPABILITIES_DEFINITION = Utils.get("urn.def.caps");
	/** definition urn for bbox's */
	public static final String URN_BBOX_DEFINITION = Utils.get("urn.def.bbox");
	/** definition urn for the active status */
	public static final String URN_IS_ACTIVE = Utils.get("urn.def.status");

	/** coordinate unit of measure */
	public static final String COORDINATE_UOM = "degree";
	/** meter unit of measure */
	public static final String METER_UOM = "m";

	/**
	 * Separators for SWE data array encoding: the block separator ends a record, the token
	 * separator splits values within it, and the decimal separator marks fractions, e.g.
	 * "1.5,2;3.0,4".
	 */
	public static final String SWE_DATA_ARRAY_BLOCK_SEPERATOR = ";";
	public static final String SWE_DATA_ARRAY_TOKEN_SEPERATOR = ",";
	public static final String SWE_DATA_ARRAY_DECIMAL_SEPERATOR = ".";

	/** name of bounding box field */
	public static final String FIELD_NAME_BBOX = "observedBBOX";
	/** name of offering element */
	public static final String ELEMENT_NAME_OFFERING = "offering";
	/** name of id element */
	public static final String ELEMENT_NAME_ID = "id";
	/** name of name element */
	public static final String ELEMENT_NAME_NAME = "name";
	/** name of status element */
	public static final String FIELD_NAME_STATUS = "status";
	/** name of unit of measure attribute */
	public static final String ATTRIBUTE_NAME_UOM = "uom";
}
