/*
 * Stand-in for javax.media.jai.JAI of Java Advanced Imaging (JAI core), whose jar no package
 * registry serves. Only the two operations LIFE calls: "fileload" (what ImageIO reads, and the PNM
 * files, read by Debian's JIU) and "scale" (xScale, yScale, xTrans, yTrans, interpolation).
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.sourceforge.jiu.codecs.CodecMode;
import net.sourceforge.jiu.codecs.PNMCodec;
import net.sourceforge.jiu.color.promotion.PromotionRGB24;
import net.sourceforge.jiu.data.RGB24Image;
import net.sourceforge.jiu.gui.awt.ImageCreator;
import net.sourceforge.jiu.ops.OperationFailedException;

public class JAI
{
	public static PlanarImage create(String operation_name, Object parameter)
	{
		if (!operation_name.equalsIgnoreCase("fileload"))
		{
			throw new IllegalArgumentException("unsupported operation: " + operation_name);
		}
		String path = (String) parameter;
		try
		{
			BufferedImage image = ImageIO.read(new File(path));
			if (image == null)
			{
				image = loadPNM(path);
			}
			return new PlanarImage(image);
		}
		catch (IOException | OperationFailedException e)
		{
			throw new IllegalArgumentException("fileload: cannot read " + path, e);
		}
	}

	private static BufferedImage loadPNM(String path) throws IOException, OperationFailedException
	{
		PNMCodec codec = new PNMCodec();
		codec.setFile(path, CodecMode.LOAD);
		codec.process();
		codec.close();
		if (codec.getImage() instanceof RGB24Image)
		{
			return ImageCreator.convertToAwtBufferedImage(codec.getImage());
		}
		// grey PGM or bilevel PBM
		PromotionRGB24 promotion = new PromotionRGB24();
		promotion.setInputImage(codec.getImage());
		promotion.process();
		return ImageCreator.convertToAwtBufferedImage(promotion.getOutputImage());
	}

	/**
	 * The hints are ignored in this stub, unlike JAI, where rendering hints such as a border
	 * extender shape the scaled result.
	 */
	public static PlanarImage create(String operation_name, ParameterBlockJAI pb, RenderingHints hints)
	{
		if (!operation_name.equalsIgnoreCase("scale"))
		{
			throw new IllegalArgumentException("unsupported operation: " + operation_name);
		}
		BufferedImage src = ((PlanarImage) pb.getSource(0)).getAsBufferedImage();
		float x_scale = (Float) pb.getParameter("xScale");
		float y_scale = (Float) pb.getParameter("yScale");
		float x_trans = (Float) pb.getParameter("xTrans");
		float y_trans = (Float) pb.getParameter("yTrans");
		Interpolation interpolation = (Interpolation) pb.getParameter("interpolation");
		int width = Math.round(src.getWidth() * x_scale);
		int height = Math.round(src.getHeight() * y_scale);
		// The result is always TYPE_INT_RGB in this stub, so a grey source comes back as RGB;
		// JAI's scale keeps the source's bands.
		BufferedImage dest = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++)
		{
			int sx = Math.min(src.getWidth() - 1, Math.max(0, interpolation.sourceCoordinate(x, x_scale, x_trans)));
			for (int y = 0; y < height; y++)
			{
				int sy = Math.min(src.getHeight() - 1, Math.max(0, interpolation.sourceCoordinate(y, y_scale, y_trans)));
				dest.setRGB(x, y, src.getRGB(sx, sy));
			}
		}
		return new PlanarImage(dest);
	}
}
