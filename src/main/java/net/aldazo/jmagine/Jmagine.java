package net.aldazo.jmagine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;

import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.bridge.UpdateManager;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.bridge.UpdateManagerAdapter;
import org.apache.batik.bridge.UpdateManagerEvent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import net.aldazo.jmagine.svgsymbol.SVGSymbol;
import net.aldazo.tinker.ImageUtils;

/**
 * Shows an image on an SVG canvas, with groups of SVG symbols drawn over it. The image and the
 * groups sit in one root group, whose transform scales them all together.
 */
public class Jmagine extends JPanel
{
	private static final long serialVersionUID = 1L;
	private static final String XLINK_NS = "http://www.w3.org/1999/xlink";
	
	private JSVGCanvas svg_canvas;
	private Document document;
	private Element root_group;
	private Dimension image_size;
	/**
	 * Changes asked for before the canvas is ready to take them; they run once it is.
	 */
	private ArrayList<Runnable> pending_updates = new ArrayList<Runnable>();
	private UpdateManager update_manager;
	
	public Jmagine(String image_path)
	{
		super(new BorderLayout());
		image_size = ImageUtils.getImageSize(image_path);
		
		document = SVGDOMImplementation.getDOMImplementation().createDocument(SVGSymbol.SVG_NS, "svg", null);
		root_group = document.createElementNS(SVGSymbol.SVG_NS, "g");
		Element image = document.createElementNS(SVGSymbol.SVG_NS, "image");
		image.setAttributeNS(null, "width", "" + image_size.width);
		image.setAttributeNS(null, "height", "" + image_size.height);
		image.setAttributeNS(XLINK_NS, "xlink:href", new File(image_path).toURI().toString());
		root_group.appendChild(image);
		document.getDocumentElement().appendChild(root_group);
		
		svg_canvas = new JSVGCanvas();
		svg_canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		svg_canvas.addUpdateManagerListener(new UpdateManagerAdapter()
		{
			@Override
			public void managerStarted(UpdateManagerEvent e)
			{
				startUpdates();
			}
		});
		svg_canvas.setDocument(document);
		add(svg_canvas, BorderLayout.CENTER);
	}
	
	private synchronized void startUpdates()
	{
		update_manager = svg_canvas.getUpdateManager();
		for(Runnable r : pending_updates)
			update_manager.getUpdateRunnableQueue().invokeLater(r);
		pending_updates.clear();
	}
	
	/**
	 * Once the canvas renders the document, a change must run in its update thread.
	 */
	private synchronized void update(Runnable r)
	{
		if(update_manager == null)
			pending_updates.add(r);
		else
			update_manager.getUpdateRunnableQueue().invokeLater(r);
	}
	
	public JSVGCanvas getSvg_canvas()
	{
		return svg_canvas;
	}
	
	/**
	 * Scales the picture, keeping its aspect, to fit the component's present size.
	 */
	public void updateScaleToComponentSize()
	{
		final double scale = Math.min((double)getWidth() / image_size.width, (double)getHeight() / image_size.height);
		update(() -> root_group.setAttributeNS(null, "transform", "scale(" + scale + ")"));
	}
	
	public void addSVGGroup(final String id)
	{
		update(() -> {
			Element group = document.createElementNS(SVGSymbol.SVG_NS, "g");
			group.setAttributeNS(null, "id", id);
			root_group.appendChild(group);
		});
	}
	
	public void addSVGSymbol(final ArrayList<SVGSymbol> symbols, final String group_id)
	{
		update(() -> {
			Element group = document.getElementById(group_id);
			for(SVGSymbol symbol : symbols)
				group.appendChild(symbol.createElement(document));
		});
	}
}
