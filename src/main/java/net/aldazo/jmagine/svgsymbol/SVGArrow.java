/*
 * Holds the eight end coordinates of an arrow and, when SVGSymbol.createElement calls
 * appendShapes, adds three SVG line elements to the group it made, so the style set on that group
 * applies to all of them.
 */
package net.aldazo.jmagine.svgsymbol;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A shaft from (x1,y1) to (x2,y2), and a head of two lines from (x2,y2) to each head point.
 */
public class SVGArrow extends SVGSymbol
{
	private int x1, y1, x2, y2, h1x, h1y, h2x, h2y;
	
	public SVGArrow(int x1, int y1, int x2, int y2, int h1x, int h1y, int h2x, int h2y)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.h1x = h1x;
		this.h1y = h1y;
		this.h2x = h2x;
		this.h2y = h2y;
	}
	
	@Override
	protected void appendShapes(Document doc, Element group)
	{
		group.appendChild(line(doc, x1, y1, x2, y2));
		group.appendChild(line(doc, x2, y2, h1x, h1y));
		group.appendChild(line(doc, x2, y2, h2x, h2y));
	}
	
	/**
	 * The ends are written as unitless integer attributes, and the line sets no style of its own,
	 * so whether it shows depends on the stroke inherited from the group.
	 */
	private static Element line(Document doc, int xa, int ya, int xb, int yb)
	{
		Element line = doc.createElementNS(SVG_NS, "line");
		line.setAttributeNS(null, "x1", "" + xa);
		line.setAttributeNS(null, "y1", "" + ya);
		line.setAttributeNS(null, "x2", "" + xb);
		line.setAttributeNS(null, "y2", "" + yb);
		return line;
	}
}
