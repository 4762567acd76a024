/*
 * Stand-in for javax.media.jai.InterpolationNearest of Java Advanced Imaging (JAI core), whose jar
 * no package registry serves: nearest-neighbour resampling.
 */
package javax.media.jai;

public class InterpolationNearest extends Interpolation
{
	@Override
	int sourceCoordinate(int dest, float scale, float trans)
	{
		// the source pixel whose area holds the centre of the destination pixel
		return (int) Math.floor((dest + 0.5 - trans) / scale);
	}
}
