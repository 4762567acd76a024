/*
 * Stand-in for edu.wlu.cs.levy.CG.KeySizeException of Levy's KD-tree library, which no package
 * registry serves under this name: thrown when a key's length differs from the tree's.
 */
package edu.wlu.cs.levy.CG;

public class KeySizeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public KeySizeException()
	{
		super("key size does not match the tree's");
	}
}
