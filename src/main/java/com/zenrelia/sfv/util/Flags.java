/*
 * Holds one static boolean flag, shared process-wide, starting as false.
 */
package com.zenrelia.sfv.util;

public class Flags {
	 
	public static boolean FLAG_LAODING = false;
}
