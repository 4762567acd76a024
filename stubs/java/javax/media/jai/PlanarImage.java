/*
 * Stand-in for javax.media.jai.PlanarImage of Java Advanced Imaging (JAI core), whose jar no
 * package registry serves. Only what LIFE calls; the pixels are held in a BufferedImage.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class PlanarImage
{
	private BufferedImage image;

	PlanarImage(BufferedImage image)
	{
		this.image = image;
	}

	public int getWidth()
	{
		return image.getWidth();
	}

	public int getHeight()
	{
		return image.getHeight();
	}

	public BufferedImage getAsBufferedImage()
	{
		return image;
	}

	public void dispose()
	{
		image = null;
	}
}
