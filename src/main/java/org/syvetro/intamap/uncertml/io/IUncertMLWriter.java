/*
 * Declares the writer contract: serialise an Uncertainty to a stream, file or character writer, or
 * return it as a JDOM Document or as a bare Element for embedding.
 */
package org.syvetro.intamap.uncertml.io;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;

import org.jdom.Document;
import org.jdom.Element;
import org.syvetro.intamap.uncertml.Uncertainty;

public interface IUncertMLWriter {

	public void output(Uncertainty uncertainty, OutputStream output);

	public void output(Uncertainty uncertainty, File file);

	public void output(Uncertainty uncertainty, Writer writer);

	public Document output(Uncertainty uncertainty);

	public Element outputElement(Uncertainty uncertainty);
}
