/*
 * Reads an observation collection from the file named by the first argument, or from
 * example/observations.xml when no argument is given. It prints each observation, then the
 * collection's SRID and its x, y, value and deviation rows, and finally writes the whole
 * collection back as XML to standard output.
 */
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.syvetro.intamap.om.Observation;
import org.syvetro.intamap.om.ObservationCollection;
import org.syvetro.intamap.om.io.legacy.ObservationCollectionParser;
import org.syvetro.intamap.om.io.legacy.ObservationCollectionWriter;

/**
 * Example for a caller of the library: reads an om:ObservationCollection, prints its
 * observations and tables, and writes it back out as XML.
 */
public class ObservationExample {

	public static void main(String[] args) throws Exception {
		ObservationCollection collection;
		// The try-with-resources block closes the file once parse returns, so the collection must
		// be fully built before the block ends.
		try (InputStream stream = new FileInputStream(args.length > 0 ? args[0] : "example/observations.xml")) {
			collection = new ObservationCollectionParser().parse(stream);
		}

		for (Observation observation : collection) {
			System.out.print(observation);
		}
		System.out.println("SRID:      " + collection.getSRID());
		System.out.println("x:         " + Arrays.toString(collection.getXRow()));
		System.out.println("y:         " + Arrays.toString(collection.getYRow()));
		System.out.println("value:     " + Arrays.toString(collection.getZRow()));
		System.out.println("variances: " + Arrays.toString(collection.getStandardDeviations()));

		// The writer is handed System.out directly, and the println after it ends the XML with a
		// newline.
		new ObservationCollectionWriter().write(collection, System.out);
		System.out.println();
	}
}
