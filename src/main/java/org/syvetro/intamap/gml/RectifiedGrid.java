package org.syvetro.intamap.gml;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.CoordinateSequenceComparator;
import com.vividsolutions.jts.geom.CoordinateSequenceFilter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryComponentFilter;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.GeometryFilter;
import com.vividsolutions.jts.geom.Point;

import java.io.Serializable;

/**
 * RectifiedGrid is an implementation of the OpenGIS Geography Markup Language
 * (GML) Implementation Specification (version 3.1.1) RectifiedGrid. It uses the
 * Java Topology Suite (JTS) Geometry class as a superclass because of its
 * usefulness in spatial querying operations.
 * 
 *         It is a RectifiedGrid as per the GML 3.1.1 Specification.
 * 
 */
public class RectifiedGrid extends Geometry implements Serializable {
	
	/**
	 * Only width, height, origin, the two offsets and the SRID are stored; getCoordinates derives
	 * every grid point from them on demand.
	 */
	private static final long serialVersionUID = 4933061055995405943L;

	/**
	 * Width of the grid.
	 */
	private int width;

	/**
	 * Height of the grid.
	 */
	private int height;

	/**
	 * Origin of the grid.
	 */
	private Point origin;

	/**
	 * Cell spacing in the X axis
	 */
	private double xOffset;
	
	/**
	 * Cell spacing in the Y axis
	 */
	private double yOffset;

	
	/**
	 * Creates a grid of the given size, origin and cell spacing.
	 * 
	 * @param width
	 * @param height
	 * @param referencePoint
	 * @param xoffset
	 * @param yoffset
	 */
	public RectifiedGrid(
			int width,
			int height,
			Point referencePoint,
			double xoffset,
			double yoffset) {
		// Each grid gets its own default GeometryFactory. The sizes are not checked here;
		// getCoordinates checks them.
		super(new GeometryFactory());
		this.width = width;
		this.height = height;
		this.origin = referencePoint;
		this.xOffset = xoffset;
		this.yOffset = yoffset;
	}
	
	@Override
	public void setSRID(int SRID) {
		// The value set here is what toString prints after "EPSG:" and what GeometryWriter writes
		// as srsName when it is non-zero.
		this.SRID = SRID;
	}

	/**
	 * Returns the number of points the grid is wide.
	 * 
	 * @return The number of points the grid is wide.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Returns the number of points the grid is high.
	 * 
	 * @return The number of points the grid is high.
	 */
	public int getHeight() {
		return height;
	}


	/**
	 * Returns the Point GIS object for this rectified grid
	 * 
	 * @return Returns the referencePoint.
	 */
	public Point getOrigin() {
		return origin;
	}

	/**
	 * Returns the grid spacing.
	 * 
	 * @return Returns the spacing in the X axis.
	 */
	public double getXOffset() {
		return xOffset;
	}

	/**
	 * Returns the grid spacing.
	 * 
	 * @return Returns the spacing in the Y axis.
	 */
	public double getYOffset() {
		return yOffset;
	}

	@Override
	protected int compareToSameClass(Object other) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	protected int compareToSameClass(Object other, CoordinateSequenceComparator comparator) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	protected Envelope computeEnvelopeInternal() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void apply(CoordinateFilter filter) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void apply(CoordinateSequenceFilter filter) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void apply(GeometryFilter filter) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void apply(GeometryComponentFilter filter) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean equalsExact(Geometry other, double tolerance) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Geometry getBoundary() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public int getBoundaryDimension() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Coordinate getCoordinate() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Coordinate[] getCoordinates() {
		// A negative size would make an invalid array length, and two negatives would multiply to
		// a positive count, so either one is rejected first.
		if (this.height < 0 || this.width < 0) {
			throw new IllegalStateException("Invalid grid size: " + this.width + "x" + this.height);
		}
		// multiplyExact throws ArithmeticException instead of wrapping when width times height
		// exceeds the int range. A zero width or height gives an empty array.
		Coordinate[] coordinates = new Coordinate[Math.multiplyExact(this.height, this.width)];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Points are stored row by row, so index = y*width + x. For example, with width 3
				// and height 2, point (x=2, y=1) is at index 5 and lies at (originX + 2*xOffset,
				// originY + yOffset).
				coordinates[y*width+x] = new Coordinate(this.origin.getX()+xOffset*x, this.origin.getY()+yOffset*y);
			}
		}
		return coordinates;
	}

	@Override
	public int getDimension() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getGeometryType() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public int getNumPoints() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean isEmpty() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void normalize() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/*
	 * Prints out a nicer looking representation of the RectifiedGrid @see
	 * java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Produces, for example, "RectifiedGrid [10x5] Origin: <point> offsets: (0.5, 0.5) EPSG:
		// 4326".
		StringBuilder builder = new StringBuilder();
		builder.append("RectifiedGrid ");
		builder.append("[");
		builder.append(width);
		builder.append("x");
		builder.append(height);
		builder.append("] ");
		builder.append("Origin: ");
		builder.append(origin);
		builder.append(" offsets: ");
		builder.append("(");
		builder.append(xOffset);
		builder.append(", ");
		builder.append(yOffset);
		builder.append(") ");
		builder.append("EPSG: ");
		builder.append(getSRID());
		return builder.toString();
	}

	@Override
	public Geometry reverse() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
