/*
 * Counts colour occurrences in one image when it is constructed. init allocates the counters, then
 * _RGBCounter reads the file. For each pixel it bumps an exact-colour count in a map and one count
 * per red, green and blue value. Each channel array has 257 slots: slots 0 to 255 hold counts and
 * slot 256 holds the highest of them. The accessors expose these counts raw or divided by the
 * pixel count, and a channel selector other than the three constants yields null.
 */
package net.aldazo.life.feature;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;

import net.sourceforge.jiu.color.analysis.Histogram3DCreator;
import net.sourceforge.jiu.color.data.Histogram3D;
import net.sourceforge.jiu.data.RGB24Image;
import net.sourceforge.jiu.gui.awt.ToolkitLoader;
import net.sourceforge.jiu.ops.MissingParameterException;
import net.sourceforge.jiu.ops.WrongParameterException;

public class SimpleRGBColorHistogram
{
	public static final int RED_CANAL		= 0;
	public static final int GREEN_CANAL		= 1;
	public static final int BLUE_CANAL		= 2;
	
	private Histogram3D histogram;
	private HashMap<Integer, Integer> rgbcounter;
	public double nbpixel;
	private int[] rcounter;
	private int[] gcounter;
	private int[] bcounter;
	
	/**
	 * Returns null, after printing the stack trace, when reading throws; ImageIO.read itself also
	 * returns null when no reader accepts the file.
	 */
	public static BufferedImage loadImage(String path) {
		BufferedImage bimg = null;
		try {
			bimg = ImageIO.read(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return bimg;
	}
	
	/**
	 * These masks drop the alpha byte and isolate each channel. For example, pixel 0xFF102030
	 * gives the map key 0x102030 and channel values 16, 32 and 48.
	 */
	private final int RGB = 0x00FFFFFF;
	
	private final int R = 0x00FF0000;
	private final int G = 0x0000FF00;
	private final int B = 0x000000FF;
	
	public SimpleRGBColorHistogram(String path)
	{
		init();
		_RGBCounter(path);
	}
	
	private void init()
	{
		// use of the last index composite to maintain the max of r or g or b metric.
		rcounter = new int[257];
		gcounter = new int[257];
		bcounter = new int[257];
		for(int i=0; i<257; i++) {
			rcounter[i] = 0;
			gcounter[i] = 0;
			bcounter[i] = 0;
		}
	
		rgbcounter = new HashMap<Integer, Integer>();
	}
	
	/**
	 * Fills the histogram field with a JIU 3D colour histogram; on a parameter exception the field
	 * keeps its previous value.
	 */
	private void getJIURGBHistogram(String path)
	{
		RGB24Image image = ToolkitLoader.loadAsRgb24Image(path);
		Histogram3DCreator h3dc = new Histogram3DCreator();
		h3dc.setImage(image);

		try {
			h3dc.process();
		} catch (MissingParameterException e) {
			e.printStackTrace();
			return;
		} catch (WrongParameterException e) {
			e.printStackTrace();
			return;
		}

		this.histogram = h3dc.getHistogram();
	}
	
	private void _RGBCounter(String path)
	{
		BufferedImage bimg = loadImage(path);
		if (bimg == null) {
			throw new IllegalArgumentException("cannot read image " + path);
		}
		// The product is taken in int before widening to double, and it is the divisor for every
		// normalized value.
		nbpixel = bimg.getWidth()*bimg.getHeight();
		for(int i=0; i<bimg.getWidth(); i++)
		{
			for(int j=0; j<bimg.getHeight(); j++)
			{
				int pixel = bimg.getRGB(i, j);
				
				pixel &=RGB;
				
				Integer counter = rgbcounter.get(pixel);
				if(counter==null)
					rgbcounter.put(pixel, 1);
				else
					rgbcounter.put(pixel, counter + 1);
	
				/* Compute RGB metric */
				int rv = (pixel & R) >> 16;
				rcounter[rv]++;
				// Counts rise by one at a time, so comparing right after each increment keeps slot
				// 256 equal to the largest count in slots 0 to 255.
				if(rcounter[rv] > rcounter[256]) {
					rcounter[256] = rcounter[rv];
				}
				int gv = (pixel & G) >> 8;
				gcounter[gv]++;
				if(gcounter[gv] > gcounter[256]) {
					gcounter[256] = gcounter[gv];
				}
				int bv = pixel & B;
				bcounter[bv]++;
				if(bcounter[bv] > bcounter[256]) {
					bcounter[256] = bcounter[bv];
				}
			}
		}
			
		
	}
	
	public String histogramToString(int canal)
	{
		StringBuffer res = new StringBuffer();
		int values[];
		switch (canal) {
		case RED_CANAL:
			values = rcounter;
			break;
		case GREEN_CANAL:
			values = gcounter;
			break;
		case BLUE_CANAL:
			values = bcounter;
			break;
		default:
			return null;
		}
			
		// Only slots 0 to 255 are written, separated by commas with none after the last. For
		// example, 250 pixels of one value in a 100x50 image print as 0.05.
		for(int i=0; i<256; i++)
			res.append((values[i]/nbpixel)+((i==255)?"":","));
		return res.toString();
	}
	
	public double[] getNormalizedHistogram(int canal)
	{
		int values[];
		switch (canal) {
		case RED_CANAL:
			values = rcounter;
			break;
		case GREEN_CANAL:
			values = gcounter;
			break;
		case BLUE_CANAL:
			values = bcounter;
			break;
		default:
			return null;
		}
		double[] nh = new double[256];
		for(int i=0; i<256; i++)
			nh[i] = (values[i]/nbpixel);
		
		return nh;
	}
	
	/**
	 * Returns the live 257-slot array, including the maximum in slot 256, so changes made by the
	 * caller alter this object's counts.
	 */
	public int[] getRedHistogram()
	{
		return rcounter;
	}
	
	public int[] getGreenHistogram()
	{
		return gcounter;
	}
	
	public int[] getBlueHistogram()
	{
		return bcounter;
	}
	
	public static void main(String[] args) {
		SimpleRGBColorHistogram h = new SimpleRGBColorHistogram("./landscape.png");
		System.out.println("histogramToString (red canal), length="+h.histogramToString(RED_CANAL).length());
		System.out.println(h.histogramToString(RED_CANAL));
		System.out.println("histogramToString (green canal), length="+h.histogramToString(GREEN_CANAL).length());
		System.out.println(h.histogramToString(GREEN_CANAL));
		System.out.println("histogramToString (blue canal), length="+h.histogramToString(BLUE_CANAL).length());
		System.out.println(h.histogramToString(BLUE_CANAL));
		
	}

}
