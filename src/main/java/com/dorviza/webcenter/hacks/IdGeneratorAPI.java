/*
 * Declares one method that maps an int counter and a String prefix to an int index.
 */
package com.dorviza.webcenter.hacks;

public interface IdGeneratorAPI
{
	public int getNextAvailableIndex(int counter, String prefix);
}
