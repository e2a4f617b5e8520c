/*
 * Holds one page's entry: where its picture comes from, its thumbnail, its page audio, and the
 * elements embedded on it.
 */
package com.cyrinix.magazine.view;

import com.cyrinix.magazine.embedded.EmbeddedInfo;

import java.util.ArrayList;

//images.xml中一个页面的信息
public class ImageInfo {
	private String __imageFile; //图片资源或PDF文件名
	private int __imageType; //0:图片 1:PDF
	private int __imageIndex; //PDF中的页码
	private String __thumbnailFile; //缩略图资源名
	private String __audioFile; //页面音频
	/**
	 * Holds any EmbeddedInfo subclass, typed as the base class.
	 */
	private ArrayList<EmbeddedInfo> __embedded = new ArrayList<EmbeddedInfo>();

	public String getImageFile() {
		return __imageFile;
	}

	public void setImageFile(String imageFile) {
		__imageFile = imageFile;
	}

	public int getImageType() {
		return __imageType;
	}

	public void setImageType(int imageType) {
		__imageType = imageType;
	}

	public int getImageIndex() {
		return __imageIndex;
	}

	public void setImageIndex(int imageIndex) {
		__imageIndex = imageIndex;
	}

	public String getThumbnailFile() {
		return __thumbnailFile;
	}

	public void setThumbnailFile(String thumbnailFile) {
		__thumbnailFile = thumbnailFile;
	}

	public String getAudioFile() {
		return __audioFile;
	}

	public void setAudioFile(String audioFile) {
		__audioFile = audioFile;
	}

	/**
	 * Returns the live list, not a copy, so elements are added to the page through it; it starts
	 * empty and is never null.
	 */
	public ArrayList<EmbeddedInfo> getEmbedded() {
		return __embedded;
	}
}
