package net.aldazo.jmagine.svgsymbol;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A shape to lay over a Jmagine picture. It makes one SVG group element, whose id is the group id
 * and whose style its shapes inherit.
 */
public abstract class SVGSymbol
{
	public static final String SVG_NS = "http://www.w3.org/2000/svg";
	
	private String style;
	private String group_id;
	
	public void setStyle(String style)
	{
		this.style = style;
	}
	
	public void setGroupId(String group_id)
	{
		this.group_id = group_id;
	}
	
	/**
	 * The symbol's own shapes, added to the group that createElement makes.
	 */
	protected abstract void appendShapes(Document doc, Element group);
	
	public Element createElement(Document doc)
	{
		Element group = doc.createElementNS(SVG_NS, "g");
		if(group_id != null)
			group.setAttributeNS(null, "id", group_id);
		if(style != null)
			group.setAttributeNS(null, "style", style);
		appendShapes(doc, group);
		return group;
	}
}
