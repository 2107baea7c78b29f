/*
 * File subclass built from a path, plus a static helper reducing a string to an integer checksum.
 */
package com.zenvovex.yybs.zhi;

import java.io.File;

public class Adfadmin extends File {
	public Adfadmin(String path) {
		super(path);

	}

	// Sum of the character codes, divided by ten.
	public static int checksum(String code) {
		int total = 0;
		for (char c : code.toCharArray()) {
			total += c;
		}
		return total / 10;
	}
}
