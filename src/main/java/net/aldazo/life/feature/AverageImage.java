/*
 * Builds a mean image from a list of image files. Each file is loaded and scaled with JAI to the
 * requested size, and its pixel values are added into a shared grid of long sums. The sums are
 * then divided by the number of paths. The per-image work runs through Parallel.forEach, and every
 * write to the shared grid happens under one lock. The result is an opaque TYPE_INT_RGB image of
 * exactly dim.width by dim.height.
 */
package net.aldazo.life.feature;

import com.davidsoergel.conja.Function;
import com.davidsoergel.conja.Parallel;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.media.jai.Interpolation;
import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;

import net.aldazo.tinker.ImageUtils;

public class AverageImage
{
	public static BufferedImage computeAverageImage(ArrayList<String> paths, final Dimension dim)
	{
		class RGBValue
		{
			public long R;
			public long G;
			public long B;
		}
		
		// The grid is indexed [x][y] to match getRGB and setRGB. Long sums leave room for many
		// images before any channel total overflows.
		final RGBValue[][] average_image_data = new RGBValue[dim.width][dim.height];
		for(int i = 0; i < dim.width; i++)
		{
			for(int j = 0; j < dim.height; j++)
			{
				average_image_data[i][j] = new RGBValue();
			}
		}
		
		Function<String, Void> sumImageDataFunction = new Function<String, Void>()
		{
			public Void apply(String path)
			{
				PlanarImage pl_image = JAI.create("fileload", path);
				ParameterBlockJAI pb = new ParameterBlockJAI("scale");
				pb.addSource(pl_image);
				// Scale factors map any source size onto dim, so aspect ratio is not kept. For
				// example, a 256x128 source scaled to 128x128 gets xScale 0.5 and yScale 1.0.
				pb.setParameter("xScale", (float)dim.width/pl_image.getWidth());
				pb.setParameter("yScale", (float)dim.height/pl_image.getHeight());
				pb.setParameter("xTrans", 0f);
				pb.setParameter("yTrans", 0f);
				Interpolation interpolationNearest = new InterpolationNearest();
				pb.setParameter("interpolation", interpolationNearest);

				PlanarImage pl_resized_image = JAI.create("scale", pb, null);
				BufferedImage b_image = pl_resized_image.getAsBufferedImage();
				
				pl_image.dispose();
				pl_resized_image.dispose();

				// The += updates are read-modify-write, so the lock keeps sums from being lost if
				// several files are summed at once.
				synchronized(average_image_data)
				{
					for(int i = 0; i < dim.width; i++)
					{
						for(int j = 0; j < dim.height; j++)
						{
							average_image_data[i][j].R += ImageUtils.getR(b_image.getRGB(i,j));
							average_image_data[i][j].G += ImageUtils.getG(b_image.getRGB(i,j));
							average_image_data[i][j].B += ImageUtils.getB(b_image.getRGB(i,j));
						}
					}
				}

				return null;
			}
		};
		
		Parallel.forEach(paths, sumImageDataFunction);
		Parallel.emergencyAbort();
		
		
		/* Compute average image */
		BufferedImage average_image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
		for(int i = 0; i < dim.width; i++)
		{
			for(int j = 0; j < dim.height; j++)
			{
				// The value starts with alpha 0xFF so each pixel is opaque. Integer division
				// truncates: red sums 10+20+40 over 3 paths give 23.
				int rgb_value = 0xFF000000;
				int r_value = (int)(average_image_data[i][j].R/paths.size());
				rgb_value = ImageUtils.setR(rgb_value, r_value);
				int g_value = (int)(average_image_data[i][j].G/paths.size());
				rgb_value = ImageUtils.setG(rgb_value, g_value);
				int b_value = (int)(average_image_data[i][j].B/paths.size());
				rgb_value = ImageUtils.setB(rgb_value, b_value);
				average_image.setRGB(i, j, rgb_value);
			}
		}
		

		
		return average_image;
	}
	
	public static void main(String[] args)
	{
		File parent = new File("/home/user/datasets/Caltech101/101_ObjectCategories/yin_yang");
		
		File[] children = parent.listFiles();
		ArrayList<String> paths = new ArrayList<String>();
		for(File f : children)
			if(!f.isDirectory() && f.getName().endsWith(".jpg"))
				paths.add(f.getAbsolutePath());
		
		BufferedImage average_image = computeAverageImage(paths, new Dimension(128,128));
		ImageUtils.writeBufferedImage(average_image, "./average_image.png");
	}
}
