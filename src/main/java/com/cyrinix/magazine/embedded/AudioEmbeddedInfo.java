/*
 * Describes an audio element on a page: the inherited box, a type code that decides how the value
 * is read, and the audio's number within its page.
 */
package com.cyrinix.magazine.embedded;

//页面AUDIO类型内嵌元素信息
public class AudioEmbeddedInfo extends EmbeddedInfo {
	private int __audioType; //0:资源文件 其他:URI
	private String __audioValue; //资源名或URI
	private int __audioID; //页面内的音频序号

	public int getAudioType() {
		return __audioType;
	}

	public void setAudioType(int audioType) {
		__audioType = audioType;
	}

	public String getAudioValue() {
		return __audioValue;
	}

	public void setAudioValue(String audioValue) {
		__audioValue = audioValue;
	}

	public int getAudioID() {
		return __audioID;
	}

	public void setAudioID(int audioID) {
		__audioID = audioID;
	}
}
