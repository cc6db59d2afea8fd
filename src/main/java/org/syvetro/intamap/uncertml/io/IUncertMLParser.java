package org.syvetro.intamap.uncertml.io;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.jdom.Document;
import org.jdom.Element;
import org.syvetro.intamap.uncertml.Uncertainty;

/**This interface will provide entry points and methods for an UncertMLParser.
 * 
 *
 */
public interface IUncertMLParser {

	/**
	 * Parse the Xml doc containing uncertML
	 * @param xmlDoc a JDOM Document
	 * @return an Uncertainty object
	 */
	public Uncertainty parse(Document xmlDoc); 
	
	/**
	 * Parsing from an InputStream
	 * @param xml as InputStream
	 * @return an Uncertainty object
	 */
	public Uncertainty parse(InputStream xml);
	
	/**
	 * Parsing from a raw XML string
	 * @param xmlRaw the raw XML string
	 * @return an Uncertainty object
	 */
	public Uncertainty parse(String xmlRaw);
	
	/**
	 * Parsing directly from a file
	 * @param xmlFile
	 * @return an Uncertainty object
	 */
	public Uncertainty parse(File xmlFile);
	
	/**
	 * Parsing directly from a URL
	 * @param xmlURL the URL
	 * @return an Uncertainty object
	 */
	public Uncertainty parse(URL xmlURL);

	/**
	 * Works on an already built element, so no builder is involved.
	 */
	public Uncertainty parse(Element element);
}
