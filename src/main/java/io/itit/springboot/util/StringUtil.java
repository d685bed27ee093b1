/*
 * True for null and for zero-length strings; a string of only whitespace counts as non-empty.
 */
package io.itit.springboot.util;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
