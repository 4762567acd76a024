/*
 * Stand-in for javax.media.jai.Interpolation of Java Advanced Imaging (JAI core), whose jar no
 * package registry serves. Only what LIFE calls: the kind of resampling a scale uses.
 */
package javax.media.jai;

public abstract class Interpolation
{
	/**
	 * The source coordinate, rounded down, that the destination coordinate dest maps to under
	 * the given scale and translation.
	 */
	abstract int sourceCoordinate(int dest, float scale, float trans);
}
