/*
 * Converts pixel sizes into ratios against a 480 by 800 reference screen.
 */
package com.peldarix.m.moneyspinner.ui;

public class ScreenUtil {
	public static float getScreenWidthVal(int tWidth) {
		return tWidth / 480f;
	}
	
	public static float getScreenHeightVal(int tHeight) {
		return tHeight / 800f;
	}
}
