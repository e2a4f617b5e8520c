/*
 * Gathers the string and number constants shared across the app. These include XML node and
 * attribute names read from page, cover and bookmark data, the fully qualified class names of each
 * embedded element kind, and day/night and screen-wake codes. The rest are data file names,
 * reserved keys, bitmap size limits, format patterns and node names for localized messages.
 * Nothing here is computed, and the XML names must match the data files character for character.
 */
package com.cyrinix.magazine.util;

//常量类
public class Constants {

	//页面数据文件中的XML节点
	public static final String NODE_CONFIGS = "configs";
	/**
	 * Child node names inside the configs data; matching is by exact string, so renaming one stops
	 * files that use the old name from being read.
	 */
	public static final String NODE_AUTHOR = "author";
	public static final String NODE_IMAGE = "image";
	public static final String NODE_DESCRIPTION = "description";
	public static final String NODE_BLOG_URL = "blogurl";
	public static final String NODE_CONTACT_URL = "contactemail";
	public static final String NODE_WEBSITE = "website";
	public static final String NODE_EMBEDDEDS = "embeddeds";
	public static final String NODE_EMBEDDED = "embedded";
	public static final String NODE_PROPERTY = "property";

	public static final String NODE_PAGES = "pages";
	public static final String NODE_PAGE = "page";
	public static final String NODE_COVER_IMAGE = "coverImage";

	/**
	 * Further configuration node names for orientation, audio, cover and the author, blog and
	 * contact sections.
	 */
	public static final String NODE_ORIENTATION_TYPE = "orientationType";
	public static final String NODE_LOCK_ORIENTATION = "lockOrientation";
	public static final String NODE_NEED_AUDIO = "needAudio";
	public static final String NODE_ADD_COVER = "addCover";
	public static final String NODE_SHOW_AUTHOR = "showAuthor";
	public static final String NODE_SHOW_BLOG = "showBlog";
	public static final String NODE_SHOW_CONTACT = "showContact";
	public static final String NODE_CUSTOM = "custom";
	public static final String NODE_INTERNATIONAL = "international";
	
	public static final int CLEAR_FUZZY_SCALE = 6;

	//内嵌元素的XML属性
	public static final String ATTR_IMAGE_TYPE = "imageType";
	public static final String ATTR_KEY = "key";
	public static final String ATTR_VALUE = "value";
	public static final String ATTR_PUBLISHID = "publishId";

	/**
	 * Unlike its neighbours this name starts with a capital letter; XML names are case-sensitive,
	 * so it must stay "ApplicationName" exactly.
	 */
	public static final String ATTR_APP_NAME = "ApplicationName";
	public static final String ATTR_IMAGE_AUDIO = "imageAudio";
	public static final String ATTR_TEXT_DIRECTION = "textDirection";
	public static final String ATTR_SHOW_THUMB = "showThumbnail";
	public static final String ATTR_THUMBNAIL_SOURCE = "thumbnailSource";
	public static final String ATTR_IMAGE_INDEX = "imageIndex";
	public static final String ATTR_IMAGE_SOURCE = "imageSource";

	public static final String ATTR_EMBEDDEDTYPE = "embeddedType";

	public static final String ATTR_EMBEDDED_LEFT = "left";
	public static final String ATTR_EMBEDDED_TOP = "top";
	public static final String ATTR_EMBEDDED_WIDTH = "width";
	public static final String ATTR_EMBEDDED_HEIGHT = "height";
	/**
	 * Holds the same string, "imageSource", as ATTR_IMAGE_SOURCE, so both constants address one
	 * attribute.
	 */
	public static final String ATTR_EMBEDDED_IMAGE_RESOURCE = "imageSource";
	public static final String ATTR_EMBEDDED_LINK_TYPE = "linkType";
	public static final String ATTR_EMBEDDED_CLICK_TYPE = "clickType";
	public static final String ATTR_EMBEDDED_RESOURCE_TYPE = "resourceType";

	/**
	 * Style attributes of a text element, mirroring fields of TextEmbeddedInfo; the font file has
	 * no attribute name here.
	 */
	public static final String ATTR_EMBEDDED_TEXT_FILLBAC = "fillBackground";
	public static final String ATTR_EMBEDDED_TEXT_BACKCOLOR = "backgroundColor";
	public static final String ATTR_EMBEDDED_TEXT_ISBOLD = "bold";
	public static final String ATTR_EMBEDDED_TEXT_ISITALIC = "italic";
	public static final String ATTR_EMBEDDED_TEXT_COLOR = "fontColor";
	public static final String ATTR_EMBEDDED_TEXT_FONTSIZE = "fontSize";
	public static final String ATTR_EMBEDDED_TEXT_FONTTYPE = "fontType";

	//内嵌元素类型
	public static final String LINK = "com.cyrinix.magazine.embedded.LinkEmbeddedInfo";
	/**
	 * TEXT names TextEmbeddedInfo exactly. The five class names follow the same order as the int
	 * codes in EmbeddedType, from LINK 0 through VIDEO 4.
	 */
	public static final String TEXT = "com.cyrinix.magazine.embedded.TextEmbeddedInfo";
	public static final String IMAGE = "com.cyrinix.magazine.embedded.ImageEmbeddedInfo";
	public static final String AUDIO = "com.cyrinix.magazine.embedded.AudioEmbeddedInfo";
	public static final String VIDEO = "com.cyrinix.magazine.embedded.VideoEmbeddedInfo";

	//页模式
	public static final int SHOW_MODE_DAY = 0;
	/**
	 * 0 and 1 select day or night page mode; no other mode value is defined here.
	 */
	public static final int SHOW_MODE_NIGHT = 1;

	//亮屏属性
	public static final int SCREEN_WAKE_UNLOCK = 0;
	public static final int SCREEN_WAKE_LOCK = 1;
	
	
	/**
	 * Ends with a slash so file names append directly: PATH_SD_CARD + BOOKMARK_TEXT_FILE gives
	 * "/sdcard/bookmark.xml".
	 */
	public static final String PATH_SD_CARD = "/sdcard/";
	//书签文件名称
	public static final String BOOKMARK_TEXT_FILE = "bookmark.xml";
	//封面数据文件名称
	public static final String COVER_FILE_NAME = "cover.xml";
	public static final String IMAGE_RESOURCE = "images.xml";
	//页数键（保留字）
	public static final String SEARCH_PAGE_KEY = "search_page";
	/**
	 * Each key string in this block differs from the others, so values stored under them do not
	 * overwrite one another.
	 */
	public static final String BOOKMARK_PAGE_KEY = "bookmark_page";
	public static final String SEARCH_TEXT_FILE = "search.xml";
	public static final String AUTHOR_TITLE_KEY = "author_title";
	public static final String AUTHOR_CONTENT_KEY = "author_content";

	public static final String BOOKMARK_TITLE_KEY = "bookmark_title";
	public static final String BOOKMARK_TEXT_KEY = "bookmark_text";
	public static final String SEARCH_TITLE_KEY = "search_title";
	public static final String SEARCH_TEXT_KEY = "search_text";

	public static final String SEARCH_SEL_PAGE = "search_selected_page";
	public static final String BOOKMARK_SEL_PAGE = "bookmark_selected_page";

	/**
	 * A single shared Object with no data; only its identity is meaningful.
	 */
	public static final Object INIT_FLAG = new Object();
	/**
	 * String.format(IMAGE_NAME_FORMAT, 3) gives "images3.png".
	 */
	public static final String IMAGE_NAME_FORMAT = "images%d.png";
	/**
	 * Byte limits of 8,000,000, 4,000,000, 2,000,000 and 1,000,000. Each double limit is half its
	 * single counterpart, and the image limits are a quarter of the matching page limits.
	 */
	public static final int MAX_BITMAP_BYTE = 1000 * 8000;
	public static final int MAX_DOUBLE_BITMAP_BYTE = 1000 * 4000;
	public static final int MAX_IMAGE_BITMAP_BYTE = 1000 * 2000;
	public static final int MAX_DOUBLE_IMAGE_BITMAP_BYTE = 1000 * 1000;
	public static final int PRELOAD_REDUCE = 4;
	public static final int THUMBNAIL_PADDING = 10;
	//PDF资源时，从PDF转换成图片时的缩放比例
	public static final float PDF_PAGE_SCALE = 1.5f;

	/**
	 * String.format(PAGE_WITH_NO, 12) gives "page 12.", and the trailing period is part of the
	 * text.
	 */
	public static final String PAGE_WITH_NO = "page %d.";

	/**
	 * Node names for localized messages. NODE_IN_WEBSITE also has the same value as NODE_WEBSITE.
	 */
	public static final String NODE_IN_ERROR = "error";
	public static final String NODE_IN_COVER = "cover";
	/**
	 * Same value as NODE_AUTHOR. NODE_IN_DESC likewise equals NODE_DESCRIPTION.
	 */
	public static final String NODE_IN_AUTHOR = "author";
	public static final String NODE_IN_CONTACT = "contact";
	public static final String NODE_IN_WEBSITE = "website";
	public static final String NODE_IN_BLOG = "blog";
	public static final String NODE_IN_START = "start";
	public static final String NODE_IN_OK = "ok";
	public static final String NODE_IN_CANCEL = "cancel";
	public static final String NODE_IN_RETURN = "return";
	public static final String NODE_IN_BOOKMARK = "bookmark";
	public static final String NODE_IN_ADDBOOKMARK = "addbookmark";
	public static final String NODE_IN_DEL_BOOKMARK = "delbookmark";
	public static final String NODE_IN_FIRSTPAGE = "firstpage";
	public static final String NODE_IN_DESC = "description";
	public static final String NODE_IN_LASTPAGE = "lastpage";
	public static final String NODE_IN_INPUTNO = "inputnumber";
	public static final String NODE_IN_NONO = "nonumber";
	public static final String NODE_IN_NOSD = "nosdcard";
	public static final String NODE_IN_NEEDTITLE = "needtitle";
	public static final String NODE_IN_BITMAPOOM = "bitmapoom";
	public static final String NODE_IN_NEXTND = "nextnotready";

}
