/*
 * Holds a video's box, type and value; MainActivity.startVideo also builds one without a box, only
 * to pass type and value on.
 */
package com.cyrinix.magazine.embedded;

//页面VIDEO类型内嵌元素信息
public class VideoEmbeddedInfo extends EmbeddedInfo {
	private int __videoType; //视频类型
	private String __videoValue; //保存视频路径的资源名

	public int getVideoType() {
		return __videoType;
	}

	public void setVideoType(int videoType) {
		__videoType = videoType;
	}

	public String getVideoValue() {
		return __videoValue;
	}

	public void setVideoValue(String videoValue) {
		__videoValue = videoValue;
	}
}
