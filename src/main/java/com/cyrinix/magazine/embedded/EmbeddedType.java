package com.cyrinix.magazine.embedded;

//内嵌的记录类型
public class EmbeddedType {
	/**
	 * Integer codes for the kinds of embedded page record. Each kind needs its own value.
	 */
	public static final int LINK = 0; //链接   
	public static final int TEXT = 1; //文本
	public static final int IMAGE = 2; //图片
	public static final int AUDIO = 3;//音频
	public static final int VIDEO = 4;//视频
}
