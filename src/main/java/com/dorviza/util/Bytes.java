package com.dorviza.util;

/**
 * Utility class that contains methods for Byte(Arrays) related stuff.
 */
public class Bytes {
	
	/**
	 * Copy certain bytes to a new byte array
	 * 
	 * @param array The array that contains bytes you need
	 * @param startindex The index of array where you want to start copying
	 * @param length The number of bytes you want to copy
	 * @return A new array containing the bytes
	 */
	public static byte[] copy(byte[] array, int startindex, int length) {
		// The result always has the requested length; when the source runs out early, the
		// remaining slots stay 0, e.g. copy({1,2,3}, 2, 3) gives {3,0,0}.
		byte[] retval = new byte[length]; 
		int j = 0;
		
		//-------------------------------------------------------------------------
		// Validate the parameters.  Throw an exception if invalid.
		//-------------------------------------------------------------------------
		if (null == array) {
			throw new IllegalArgumentException("The byte array parameter is invalid. It cannot be null");
		}

		if (startindex < 0) {
			throw new IllegalArgumentException("The startIndex parameter is invalid. It cannot be less than 0");
		}
		
		if (length < 1) {
			throw new IllegalArgumentException("The length parameter is invalid. It cannot be less than 1");
		}

		// Indices past the end stop the copy instead of throwing, so a startindex beyond the array
		// yields an all-zero array.
		for (int i = startindex; i < (startindex + length); i++) {
			if (i < array.length) {
				retval[j] = array[i];
				j++;
			} else {
				break;
			}
		}
		
		return retval;
	}
}
