/*
 * Adds an image resource name to a link element, so the image carries the link's type and value.
 */
package com.cyrinix.magazine.embedded;

//页面IMAGE类型内嵌元素信息：点击时同链接一样跳转（点击类型 0:页面 1:网址）
public class ImageEmbeddedInfo extends LinkEmbeddedInfo {
	private String __imageResource; //图片资源名

	public String getImageResource() {
		return __imageResource;
	}

	public void setImageResource(String imageResource) {
		__imageResource = imageResource;
	}
}
