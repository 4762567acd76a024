/*
 * Stand-in for edu.wlu.cs.levy.CG.KeyDuplicateException of Levy's KD-tree library, which no
 * package registry serves under this name: thrown when a key is inserted twice.
 */
package edu.wlu.cs.levy.CG;

public class KeyDuplicateException extends Exception
{
	private static final long serialVersionUID = 1L;

	public KeyDuplicateException()
	{
		super("key already in the tree");
	}
}
