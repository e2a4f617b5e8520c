package com.cyrinix.magazine.util;

/**
 * Knuth-Morris-Pratt search for the first occurrence of a pattern in a text.
 */
public class KMP {
	private String __text;
	private String __pattern;
	private int __index = -1;

	public KMP(String text, String pattern) {
		__text = text;
		__pattern = pattern;
	}

	/**
	 * Finds the first occurrence. An empty pattern matches at 0.
	 */
	public boolean match() {
		int m = __pattern.length();
		if (m == 0) {
			__index = 0;
			return true;
		}
		int[] next = new int[m + 1];
		next[0] = -1;
		for (int i = 0, k = -1; i < m;) {
			if (k == -1 || __pattern.charAt(i) == __pattern.charAt(k)) {
				next[++i] = ++k;
			} else {
				k = next[k];
			}
		}
		int j = 0;
		for (int i = 0; i < __text.length(); i++) {
			while (j >= 0 && __text.charAt(i) != __pattern.charAt(j)) {
				j = next[j];
			}
			j++;
			if (j == m) {
				__index = i - m + 1;
				return true;
			}
		}
		__index = -1;
		return false;
	}

	/**
	 * Start of the first match, or -1 when match found none.
	 */
	public int getIndex() {
		return __index;
	}
}
