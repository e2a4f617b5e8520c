package com.cyrinix.magazine.embedded;

//页面内嵌元素信息（位置为页面宽高的0..1比例）
public class EmbeddedInfo {
	private double __left; //左
	private double __top; //上
	private double __width; //宽
	private double __height; //高

	public double getLeft() {
		return __left;
	}

	public void setLeft(double left) {
		__left = left;
	}

	public double getTop() {
		return __top;
	}

	public void setTop(double top) {
		__top = top;
	}

	public double getWidth() {
		return __width;
	}

	public void setWidth(double width) {
		__width = width;
	}

	public double getHeight() {
		return __height;
	}

	public void setHeight(double height) {
		__height = height;
	}

	/**
	 * Two elements are the same when they cover the same box on the page.
	 */
	public boolean equals(EmbeddedInfo another) {
		return another != null && getLeft() == another.getLeft()
				&& getTop() == another.getTop()
				&& getWidth() == another.getWidth()
				&& getHeight() == another.getHeight();
	}
}
