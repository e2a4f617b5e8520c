package com.cyrinix.magazine.util;

//阅读设置
public class MagazineConfig {
	private static int __imageIndex = 0; //当前页
	private static boolean __pageMute = false; //页面音频静音
	private static boolean __muteFlag = true; //true时播放翻页声音

	/**
	 * One flag per audio element of the shown page: true when it is asked to play.
	 */
	public static boolean[] audioPlay = new boolean[0];

	public static int getImageIndex() {
		return __imageIndex;
	}

	public static void setImageIndex(int imageIndex) {
		__imageIndex = imageIndex;
	}

	public static void setPageMute(boolean pageMute) {
		__pageMute = pageMute;
	}

	public static boolean getMuteFlag() {
		return __muteFlag;
	}
}
