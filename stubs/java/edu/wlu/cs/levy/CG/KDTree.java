/*
 * Stand-in for edu.wlu.cs.levy.CG.KDTree of Levy's KD-tree library, which no package registry
 * serves under this name. It hands the work on to com.harium.storage:kdtree, a fork of that
 * library served by Maven Central: an exact k-d tree. Only what LIFE calls.
 */
package edu.wlu.cs.levy.CG;

public class KDTree<T>
{
	private final com.harium.storage.kdtree.KDTree<T> tree;

	public KDTree(int k)
	{
		tree = new com.harium.storage.kdtree.KDTree<T>(k);
	}

	public void insert(double[] key, T value) throws KeySizeException, KeyDuplicateException
	{
		try
		{
			tree.insert(key, value);
		}
		catch (com.harium.storage.kdtree.exception.KeySizeException e)
		{
			throw new KeySizeException();
		}
		catch (com.harium.storage.kdtree.exception.KeyDuplicateException e)
		{
			throw new KeyDuplicateException();
		}
	}

	/**
	 * The value stored with the key nearest to key, by Euclidean distance.
	 */
	public T nearest(double[] key) throws KeySizeException
	{
		try
		{
			return tree.nearest(key);
		}
		catch (com.harium.storage.kdtree.exception.KeySizeException e)
		{
			throw new KeySizeException();
		}
	}
}
