/*
 * Holds the text and styling of one text element placed on a page. It adds to the shared
 * EmbeddedInfo data a string, background fill and colour, bold and italic flags, font colour,
 * size, type and file. Each value has a plain getter and setter, and values are stored as given
 * with no range checks.
 */
package com.cyrinix.magazine.embedded;

//页面TEXT类型内嵌元素信息 
public class TextEmbeddedInfo extends EmbeddedInfo {
	private String __text; //文字
	private boolean __fillBackground; //是否填充背景
	private int __backColor; //填充背景色
	private boolean __isBold; //是否加粗
	private boolean __isItalic; //是否斜体
	private int __fontColor; //字体颜色
	private float __fontSize; //字体大小
	private int __fontType; //字体类型
	private String __fontFile;

	public String getText() {
		return __text;
	}

	public void setText(String __text) {
		this.__text = __text;
	}

	public int getBackColor() {
		return __backColor;
	}

	public void setBackColor(int __backcolor) {
		this.__backColor = __backcolor;
	}

	public boolean getIsBold() {
		return __isBold;
	}

	public void setIsBold(boolean bBold) {
		this.__isBold = bBold;
	}

	public boolean getIsItalic() {
		return __isItalic;
	}

	public void setIsItalic(boolean bItalic) {
		this.__isItalic = bItalic;
	}

	public boolean getFillBackground() {
		return __fillBackground;
	}

	public void setFillBackground(boolean bFillBackground) {
		__fillBackground = bFillBackground;
	}

	public int getFontColor() {
		return __fontColor;
	}

	public void setFontColor(int fontcolor) {
		__fontColor = fontcolor;
	}

	public float getFontSize() {
		return __fontSize;
	}

	public void setFontSize(float sFontSize) {
		this.__fontSize = sFontSize;
	}

	public int getFontType() {
		return __fontType;
	}

	public void setFontType(int ifonttype) {
		this.__fontType = ifonttype;
	}

	public String getFontFile() {
		return __fontFile;
	}

	public void setFontFile(String sFontFile) {
		__fontFile = sFontFile;
	}

	/**
	 * Two elements are equal only when super.equals holds and their text, font type and font file
	 * match; colours, size, bold, italic and background are not compared. getText() and
	 * getFontFile() on this object must be non-null, or the call throws NullPointerException.
	 */
	public boolean equals(TextEmbeddedInfo another) {
		return super.equals(another)
				&& getText().equals(another.getText())
				&& getFontType() == another.getFontType()
				&& getFontFile().equals(another.getFontFile());
	}

}
