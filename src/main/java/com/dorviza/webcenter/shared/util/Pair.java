/*
 * Serializable holder of two final values, either possibly null, with value-based equality and a
 * hash that mixes both sides.
 */
package com.dorviza.webcenter.shared.util;

import java.io.Serializable;

public class Pair<LEFT, RIGHT> implements Serializable
{
	private static final long serialVersionUID = 8359156457283917498L;
	
	final LEFT left;
	final RIGHT right;

	public Pair(LEFT left, RIGHT right)
	{
	  this.left = left;
	  this.right = right;
	}

	public LEFT getLeft() { return left; }
	public RIGHT getRight() { return right; }

	@Override
	public int hashCode()
	{
		int leftHash = left == null ? 0 : left.hashCode();
	    int rightHash = right == null ? 0 : right.hashCode();

	    // rotate the bits of both hashes by different amounts
	    int help1 = leftHash << 24;
	    int help2 = leftHash >>> 8;
	    // Rotates leftHash right by 8 bits; for example 0x00000001 becomes 0x01000000.
	    leftHash = help1 | help2;
	    help1 = rightHash << 16;
	    help2 = rightHash >>> 16;
	    // Swaps the two 16-bit halves of rightHash; for example 0x00000001 becomes 0x00010000.
	    rightHash = help2 | help1;

	    // The unequal rotations keep equal side hashes from cancelling: with both hashes 1, plain
	    // XOR gives 0, but this gives 0x01010000.
	    return leftHash ^ rightHash;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if ( (obj != null) && (obj instanceof Pair) )
	    {
			Pair<?, ?> other = (Pair<?, ?>)obj;
			// Matches when both sides are the same reference or both are non-null and equal; null
			// on only one side fails.
			boolean check = (this.left == other.left || ( this.left != null && other.left != null && this.left.equals(other.left)));
			
			if ( check )
	        {
	          	check = (this.right == other.right || ( this.right != null && other.right != null && this.right.equals(other.right)));
	          	if ( check )
	          	{
	        	 	return true;
	          	}
	        }
	    }
		return false;
	}
	
	@Override
	public String toString()
	{
		return "Pair<" + left + ", " + right + ">";
	}
}
