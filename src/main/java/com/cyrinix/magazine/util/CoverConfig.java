/*
 * Lazily created singleton that returns UI strings by resource id through Application's context.
 */
package com.cyrinix.magazine.util;

//界面文字
public class CoverConfig {
	private static CoverConfig __config = null;

	public static CoverConfig Instance() {
		if (__config == null) {
			__config = new CoverConfig();
		}
		return __config;
	}

	public String getValueOfString(int resId) {
		return Application.getStringFromResource(resId);
	}
}
