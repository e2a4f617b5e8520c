/*
 * A link box on a page; its value is kept as text even when the type marks it as a page number.
 */
package com.cyrinix.magazine.embedded;

//页面LINK类型内嵌元素信息
public class LinkEmbeddedInfo extends EmbeddedInfo {
	private int __linkType; //0:页面 1:网址
	private String __linkValue; //页码或网址

	public int getLinkType() {
		return __linkType;
	}

	public void setLinkType(int linkType) {
		__linkType = linkType;
	}

	public String getLinkValue() {
		return __linkValue;
	}

	public void setLinkValue(String linkValue) {
		__linkValue = linkValue;
	}
}
