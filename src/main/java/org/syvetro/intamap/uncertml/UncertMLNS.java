package org.syvetro.intamap.uncertml;

import org.jdom.Namespace;

/**
 * The XML namespaces of UncertML documents, taken from the configured
 * {@link org.syvetro.intamap.utils.Namespace}s.
 */
public class UncertMLNS {

	/** The UncertML namespace. */
	public static final Namespace UNCERTML = org.syvetro.intamap.utils.Namespace.UNCERTML.NAMESPACE;

	/** The SWE Common namespace, used for the encoding and values of arrays. */
	public static final Namespace SWE_COMMON = org.syvetro.intamap.utils.Namespace.SWE.NAMESPACE;

	// Private constructor means no instances.
	private UncertMLNS() {
		// Do nothing.
	}
}
