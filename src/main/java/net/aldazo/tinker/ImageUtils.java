package net.aldazo.tinker;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

public class ImageUtils
{
	/**
	 * Reads what ImageIO reads. Returns null if the file can't be read; the stack trace is printed.
	 */
	public static BufferedImage loadImage(String path)
	{
		try
		{
			return ImageIO.read(new File(path));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Reads through JAI's fileload operation, which also takes PNM files.
	 */
	public static BufferedImage JAI_loadImage(String path)
	{
		PlanarImage image = JAI.create("fileload", path);
		BufferedImage bimg = image.getAsBufferedImage();
		image.dispose();
		return bimg;
	}
	
	/**
	 * Always writes PNG, whatever the extension of path.
	 */
	public static void writeBufferedImage(BufferedImage bimg, String path)
	{
		try
		{
			ImageIO.write(bimg, "png", new File(path));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public static Dimension getImageSize(String path)
	{
		BufferedImage bimg = JAI_loadImage(path);
		return new Dimension(bimg.getWidth(), bimg.getHeight());
	}
	
	/**
	 * ImageMagick's convert picks both formats from the file extensions.
	 */
	public static void ImageMagick_convertImage(String src, String dest)
	{
		new SystemCommandHandler2().exec(new String[] { "convert " + shellQuote(src) + " " + shellQuote(dest) });
	}
	
	/**
	 * Keeps the aspect ratio: the result fits inside max_width x max_height.
	 */
	public static void ImageMagick_resizeImage(String src, String dest, int max_width, int max_height)
	{
		new SystemCommandHandler2().exec(new String[] { "convert " + shellQuote(src) + " -resize " +
				max_width + "x" + max_height + " " + shellQuote(dest) });
	}
	
	private static String shellQuote(String s)
	{
		return "'" + s.replace("'", "'\\''") + "'";
	}
	
	public static int getR(int rgb)
	{
		return (rgb >> 16) & 0xFF;
	}
	
	public static int getG(int rgb)
	{
		return (rgb >> 8) & 0xFF;
	}
	
	public static int getB(int rgb)
	{
		return rgb & 0xFF;
	}
	
	public static int setR(int rgb, int value)
	{
		return (rgb & 0xFF00FFFF) | ((value & 0xFF) << 16);
	}
	
	public static int setG(int rgb, int value)
	{
		return (rgb & 0xFFFF00FF) | ((value & 0xFF) << 8);
	}
	
	public static int setB(int rgb, int value)
	{
		return (rgb & 0xFFFFFF00) | (value & 0xFF);
	}
}
