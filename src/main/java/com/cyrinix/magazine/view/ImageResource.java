/*
 * Loads a magazine's page list from an XML asset and serves everything the reader view draws from
 * it: single pages, two-page spreads, thumbnails, low-resolution previews, embedded-item hit
 * tests, text search and bookmarks. Each image element becomes an ImageInfo that is either a
 * bitmap asset (type 0) or a page of a PDF (type 1), with its embedded links, text, images, audio
 * and video. Instance() builds the one shared object, which parses the XML and measures bitmap
 * assets. init() must then run before PDF pages can render: it copies each PDF to storage and
 * opens it into __pdfs, and freePDF() releases those documents. Image indexes count single images,
 * while page indexes count spreads, where page 0 holds image 0 alone and page n holds images 2n-1
 * and 2n.
 */
package com.cyrinix.magazine.view;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedType;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.Constants;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.KMP;
import com.cyrinix.magazine.util.MD5File;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;
import com.poqop.document.codec.CodecDocument;
import com.poqop.document.codec.CodecPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ImageResource
{
	public final int[] deepColors = new int[] { 0x111111, 0xFF111111 };
	/**
	 * Gradient colors for the spine shadows built by getMiddleLeftShadowObject and
	 * getMiddleRightShadowObject; lineColors below is used by getMiddleLineShadowObject.
	 */
	public final int[] shadowColors = new int[] { 0xF8F8FF, 0xA0778899 };
	public final int[] lineColors = new int[] { 0xFF2F4F4F, 0xFF2F4F4F };
	/**
	 * Number of spreads, set once in loadImages as images / 2 + 1. With 5 images this is 3 (image
	 * 0; images 1-2; images 3-4). With 6 images it is 4, and the last spread holds only image 5.
	 */
	public int pageCount;
	/**
	 * One entry per image element, in XML order; every int index taken by the methods below is a
	 * position in this list.
	 */
	public ArrayList<ImageInfo> __images;
	/**
	 * Sized to the image count in the constructor; an entry is true for each image index that
	 * addBookMarkList has bookmarked, and deleteBookMarkList sets it back to false.
	 */
	public boolean hideBookmarkBtn[];
	/**
	 * Maps a PDF asset name to its opened CodecDocument. init fills it and freePDF empties it. A
	 * PDF with no entry renders as a 1x1 placeholder in the getImage-style methods.
	 */
	private HashMap __pdfs;
	/**
	 * Stays null until loadSearchText runs, and hasLoadSearch tests exactly that; afterwards it
	 * holds one text per image, plus any extra page texts.
	 */
	private ArrayList<String> __searchText = null;
	/**
	 * Set true only at the end of init; an early return from init for a missing SD card leaves it
	 * false.
	 */
	private boolean __ready;
	private DrawPoints __points;
	private static ImageResource __resource = null;
	/**
	 * Cursor from the bookmark database, kept after loadBookmark has read it.
	 */
	public Cursor __bookmarkCv;

	/**
	 * Pixel size of one bitmap-asset image, read from its header in loadImages.
	 */
	public class ImageSizeInfo
	{
		private float __width;
		private float __height;
		/**
		 * Decided only in the constructor: it becomes false when width < height, so a square image
		 * counts as wide. The setters do not recompute it.
		 */
		private boolean __isWidePage = true;

		public ImageSizeInfo(float __width, float __height)
		{
			this.__width = __width;
			this.__height = __height;
			if (this.__width < this.__height)
			{
				__isWidePage = false;
			}
		}

		public float getWidth()
		{
			return __width;
		}

		public void setWidth(float __width)
		{
			this.__width = __width;
		}

		public float getHeight()
		{
			return __height;
		}

		public void setHeight(float __height)
		{
			this.__height = __height;
		}

		public boolean isWidePage()
		{
			return __isWidePage;
		}
	}

	/**
	 * Holds one entry per bitmap image (type 0) only, so its positions match __images only when no
	 * PDF images come before. pageWidth and pageHeight are indexed by image, and their entries for
	 * PDF images stay 0.
	 */
	public ArrayList<ImageSizeInfo> __sizeInfos = new ArrayList<ImageSizeInfo>();
	public float[] pageWidth;
	public float[] pageHeight;

	/**
	 * One bookmark entry: its text, the image index it points to, and a display title.
	 */
	public class BookMarkInfo
	{
		private String __text;
		private String __title;
		private int __imageIndex;

		/**
		 * Builds the title from the page_title_format resource with the one-based number, so index
		 * 4 is formatted with 5.
		 */
		public BookMarkInfo(String text, int index)
		{
			__text = text;
			__imageIndex = index;
			String sTitleFormat = Application
					.getStringFromResource(R.string.page_title_format);
			String sTitle = String.format(sTitleFormat, __imageIndex + 1);
			this.__title = sTitle;
		}

		public String getTitle()
		{
			return __title;
		}

		/**
		 * Rebuilds the title from the current index; setIndex does not call this, so call it after
		 * changing the index if the title must follow.
		 */
		public void setTitle()
		{
			String sTitleFormat = Application
					.getStringFromResource(R.string.page_title_format);
			String sTitle = String.format(sTitleFormat, __imageIndex + 1);
			this.__title = sTitle;
		}

		public String getText()
		{
			return __text;
		}

		public void setText(String __text)
		{
			this.__text = __text;
		}

		public void setIndex(int __index)
		{
			__imageIndex = __index;
		}

		public int getIndex()
		{
			return __imageIndex;
		}
	}

	/**
	 * In-memory bookmarks, filled by addBookMarkList and loadBookmark; bookmark holds the maps
	 * that bookmarkFromPages builds.
	 */
	public ArrayList<BookMarkInfo> __bookmarkInfos;
	public ArrayList<HashMap> bookmark;

	/**
	 * The index must lie within the image count, or the write to hideBookmarkBtn throws. Adding
	 * the same index twice keeps two list entries.
	 */
	public void addBookMarkList(String text, int index)
	{
		BookMarkInfo bookmarkInfo = new BookMarkInfo(text, index);
		__bookmarkInfos.add(bookmarkInfo);
		hideBookmarkBtn[index] = true;
	}
	
	/**
	 * Writes only to the database on the main activity; the in-memory list is updated separately
	 * through addBookMarkList. The insert result is logged with a null tag.
	 */
	public void addBookDB(String catalogTitle,String bookMarkContent,int bookmarkNextIndex){
		boolean result=Application.mainActivity.__bookdb.insertConfig(catalogTitle, bookMarkContent, bookmarkNextIndex);
		Log.i(null, "b"+ Boolean.toString(result));
	}
	
	/**
	 * Removes the database row for the given index only; deleteBookMarkList handles the in-memory
	 * side.
	 */
	public void deleteBookDB(int bookmarkCurrentIndex){
		boolean result=Application.mainActivity.__bookdb.deleteConfig(bookmarkCurrentIndex);
		Log.i(null, "a"+ Boolean.toString(result));
	}
	/**
	 * Scans every entry and keeps the position of the last one whose image index matches. With
	 * duplicate bookmarks for a page, only that last entry is removed, yet the page's flag is
	 * still cleared.
	 */
	public void deleteBookMarkList(int index){
		int j = 0;
		for(int i=0;i<__bookmarkInfos.size();i++){
			int bookmarkCurrentIndex=__bookmarkInfos.get(i).getIndex();
			if(bookmarkCurrentIndex==index){
				j = i;
			}
		}
		hideBookmarkBtn[index] = false;
		__bookmarkInfos.remove(j);
	}

	/**
	 * Reads every stored bookmark, taking the text from column 1 and the image index from column
	 * 2, and adds each through addBookMarkList. It must run after construction, because that
	 * method writes into hideBookmarkBtn.
	 */
	public void loadBookmark(){
		__bookmarkCv = Application.mainActivity.__bookdb.loadConfigs(); 
		if(__bookmarkCv!=null){
		if(__bookmarkCv.moveToFirst()){
			// The loop runs for configCount() rows and positions the cursor explicitly on each
			// one, so the count and the cursor must describe the same rows.
			for(int i=0;i<Application.mainActivity.__bookdb.configCount();i++){
				__bookmarkCv.moveToPosition(i);
				String bookmarkCurrentCatalog=__bookmarkCv.getString(1);
				int bookmarkNextIndex=__bookmarkCv.getInt(2);
				addBookMarkList(bookmarkCurrentCatalog, bookmarkNextIndex);
			}
		}
		}
	}
	
	public boolean isReady()
	{
		return __ready;
	}

	/**
	 * Creates the shared instance on the first call. That call runs the whole XML parse and the
	 * bitmap measurement on the calling thread.
	 */
	public static ImageResource Instance()
	{
		if (__resource == null)
		{
			__resource = new ImageResource();
		}
		return __resource;
	}

	/**
	 * loadImages must run before hideBookmarkBtn is allocated, because the array's length comes
	 * from the parsed image count.
	 */
	private ImageResource()
	{
		__pdfs = new HashMap();
		__images = new ArrayList();
		__bookmarkInfos = new ArrayList();
		bookmark = new ArrayList();
		loadImages();
		hideBookmarkBtn = new boolean[__images.size()];
	}

	int x=0;
	int y=0;
	/**
	 * Parses the IMAGE_RESOURCE asset. Root attributes set the app name, publish id, thumbnail
	 * flag and text direction. Each direct child named like NODE_IMAGE becomes an ImageInfo with
	 * its embedded items. Any exception ends parsing silently and keeps the images already added.
	 * The page count and bitmap sizes are computed afterwards in every case.
	 */
	private void loadImages()
	{
		DocumentBuilderFactory __domfac = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder __dombuilder = __domfac.newDocumentBuilder();
			InputStream __inputstream = Application
					.LoadAssetFile(Constants.IMAGE_RESOURCE);
			Document __doc = __dombuilder.parse(__inputstream);
			Element ele = __doc.getDocumentElement();
			// Each of the four root attributes is required: a missing one makes getAttributeNode
			// return null, and the outer catch then ends loading before any image is read.
			Attr attr = ele.getAttributeNode(Constants.ATTR_APP_NAME);
			String sAppName = attr.getValue();
			Application.setName(sAppName);
			Attr pubId = ele.getAttributeNode(Constants.ATTR_PUBLISHID);
			String sPublishId = pubId.getValue();
			Application.setPublishId(sPublishId);
			Attr thumb = ele.getAttributeNode(Constants.ATTR_SHOW_THUMB);
			String sShowThumb = thumb.getValue();
			boolean bShowThumb = Boolean.parseBoolean(sShowThumb);
			Application.setShowThumbnail(bShowThumb);
			Attr dir = ele.getAttributeNode(Constants.ATTR_TEXT_DIRECTION);
			String sDirection = dir.getValue();
			int iDirection = Integer.parseInt(sDirection);
			Application.setTextDirection(iDirection);
			// Only direct children of the root are examined; whitespace text nodes fail the name
			// test and are skipped.
			NodeList lst = ele.getChildNodes();
			if (lst != null)
			{
				for (int iIndex = 0; iIndex < lst.getLength(); iIndex++)
				{
					Node nod = lst.item(iIndex);
					if (nod.getNodeName().equalsIgnoreCase(Constants.NODE_IMAGE))
					{
						ImageInfo info = new ImageInfo();
						String sImage = getAttrValue(nod, Constants.ATTR_IMAGE_SOURCE);
						info.setImageFile(sImage);
						String sType = getAttrValue(nod, Constants.ATTR_IMAGE_TYPE);
						int iType = Integer.parseInt(sType);
						info.setImageType(iType);
						String sIndex = getAttrValue(nod, Constants.ATTR_IMAGE_INDEX);
						int iIndex1 = Integer.parseInt(sIndex);
						info.setImageIndex(iIndex1);
						String sThumbnail = getAttrValue(nod,
								Constants.ATTR_THUMBNAIL_SOURCE);
						info.setThumbnailFile(sThumbnail);
						String sAudioFile = getAttrValue(nod, Constants.ATTR_IMAGE_AUDIO);
						info.setAudioFile(sAudioFile);
						// Every image element needs an embeddeds child. getChildByName returns
						// null otherwise, and the getChildNodes call then throws into the outer
						// catch, which stops loading at that image.
						Node nodEmbeddeds = getChildByName(nod, Constants.NODE_EMBEDDEDS);
						NodeList lstEmbeddeds = nodEmbeddeds.getChildNodes();
						if (lstEmbeddeds != null)
						{
							// Audio items are numbered from 0 in document order within each image,
							// so the third audio item on a page gets id 2. The counter restarts
							// for every image.
							int AudioID = 0;
							for (int jIndex = 0; jIndex < lstEmbeddeds
									.getLength(); jIndex++)
							{
								Node nodEmbedded = lstEmbeddeds.item(jIndex);
								if (nodEmbedded.getNodeName().equalsIgnoreCase(
										Constants.NODE_EMBEDDED))
								{
									String sEmbeddedIndex = getAttrValue(
											nodEmbedded, Constants.ATTR_EMBEDDEDTYPE);
									int iEmbeddedIndex = Integer
											.parseInt(sEmbeddedIndex);
									EmbeddedInfo __embedded = null;
									// An embedded type matching no case leaves __embedded null,
									// and the item is skipped without error.
									switch (iEmbeddedIndex)
									{
										case EmbeddedType.LINK:
											LinkEmbeddedInfo linkInfo = new LinkEmbeddedInfo();
											String sEmbeddedLinkType = getAttrValue(
													nodEmbedded, Constants.ATTR_EMBEDDED_LINK_TYPE);
											int iEmbeddedLinkType = Integer
													.parseInt(sEmbeddedLinkType);
											linkInfo.setLinkType(iEmbeddedLinkType);
											String sLinkValue = getNodeValue(nodEmbedded);
											linkInfo.setLinkValue(sLinkValue);
											__embedded = linkInfo;
											break;
										case EmbeddedType.TEXT:
											TextEmbeddedInfo textInfo = new TextEmbeddedInfo();
											String sFontType = getAttrValue(
													nodEmbedded, Constants.ATTR_EMBEDDED_TEXT_FONTTYPE);
											String sFontColor = getAttrValue(
													nodEmbedded, Constants.ATTR_EMBEDDED_TEXT_COLOR);
											String sFontSize = getAttrValue(
													nodEmbedded, Constants.ATTR_EMBEDDED_TEXT_FONTSIZE);
											String sBackColor = getAttrValue(
													nodEmbedded,
													Constants.ATTR_EMBEDDED_TEXT_BACKCOLOR);
											String sIsBold = getAttrValue(
													nodEmbedded, Constants.ATTR_EMBEDDED_TEXT_ISBOLD);
											String sIsItalic = getAttrValue(
													nodEmbedded, Constants.ATTR_EMBEDDED_TEXT_ISITALIC);
											String sFillBackground = getAttrValue(
													nodEmbedded,
													Constants.ATTR_EMBEDDED_TEXT_FILLBAC);
											textInfo.setFontType(Integer
													.parseInt(sFontType));
											textInfo.setFontColor(Integer
													.parseInt(sFontColor));
											textInfo.setFontSize(Float
													.parseFloat(sFontSize));
											textInfo.setBackColor(Integer
													.parseInt(sBackColor));
											textInfo.setIsBold(Boolean
													.parseBoolean(sIsBold));
											textInfo.setIsItalic(Boolean
													.parseBoolean(sIsItalic));
											textInfo.setFillBackground(Boolean
													.parseBoolean(sFillBackground));
											String sText = getNodeValue(nodEmbedded);
											textInfo.setText(sText);
											__embedded = textInfo;
											break;
										case EmbeddedType.IMAGE:
											ImageEmbeddedInfo imageInfo = new ImageEmbeddedInfo();
											String sImageResource = getAttrValue(
													nodEmbedded, Constants.ATTR_EMBEDDED_IMAGE_RESOURCE);
											String sLinkType = getAttrValue(
													nodEmbedded, Constants.ATTR_EMBEDDED_CLICK_TYPE);
											imageInfo.setLinkType(Integer
													.parseInt(sLinkType));
											imageInfo.setImageResource(sImageResource);
											String sImageLinkValue = getNodeValue(nodEmbedded);
											imageInfo.setLinkValue(sImageLinkValue);
											__embedded = imageInfo;
											break;
										case EmbeddedType.AUDIO:
											AudioEmbeddedInfo audioInfo = new AudioEmbeddedInfo();
											String sAudioType = getAttrValue(
													nodEmbedded, Constants.ATTR_EMBEDDED_RESOURCE_TYPE);
											audioInfo.setAudioType(Integer
													.parseInt(sAudioType));
											String sAudioValue = getNodeValue(nodEmbedded);
											audioInfo.setAudioValue(sAudioValue);
											audioInfo
													.setAudioID(AudioID);
											AudioID++;
											__embedded = audioInfo;
											break;
										case EmbeddedType.VIDEO:
											VideoEmbeddedInfo videoInfo = new VideoEmbeddedInfo();
											String sVideoType = getAttrValue(
													nodEmbedded, Constants.ATTR_EMBEDDED_RESOURCE_TYPE);
											videoInfo.setVideoType(Integer
													.parseInt(sVideoType));
											String sVideoValue = getNodeValue(nodEmbedded);
											videoInfo.setVideoValue(sVideoValue);
											__embedded = videoInfo;
											break;
									}
									// Position and size are read the same way for every type. The
									// hit tests below compare touch coordinates against these
									// values, so both must use the same units.
									if (__embedded != null)
									{
										String sLeft = getAttrValue(nodEmbedded,
												Constants.ATTR_EMBEDDED_LEFT);
										String sTop = getAttrValue(nodEmbedded,
												Constants.ATTR_EMBEDDED_TOP);
										String sWidth = getAttrValue(nodEmbedded,
												Constants.ATTR_EMBEDDED_WIDTH);
										String sHeight = getAttrValue(nodEmbedded,
												Constants.ATTR_EMBEDDED_HEIGHT);
										__embedded.setLeft(Double.parseDouble(sLeft));
										__embedded.setTop(Double.parseDouble(sTop));
										__embedded.setWidth(Double
												.parseDouble(sWidth));
										__embedded.setHeight(Double
												.parseDouble(sHeight));
										info.getEmbedded().add(__embedded);
									}
								}
							}
						}
						__images.add(info);
					}
				}
			}
		}
		catch (Exception e)
		{

		}
		// Computed after the try block, so it also reflects a partial parse; see the pageCount
		// field for worked values.
		pageCount = __images.size() / 2 + 1;
		pageWidth = new float[__images.size()];
		pageHeight = new float[__images.size()];
		for (int iIndex = 0; iIndex < __images.size(); iIndex++)
		{
			ImageInfo info = __images.get(iIndex);
			// Only bitmap assets are measured. inJustDecodeBounds makes BitmapFactory read just
			// the header and fill outWidth and outHeight without allocating pixels.
			if (info.getImageType() == 0)
			{
				String sImage = info.getImageFile();
				InputStream __inputStream = Application.LoadAssetFile(sImage);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(__inputStream, null, opts);
				try
				{
					__inputStream.close();
				}
				catch (Exception e)
				{
				}
				float ImageWidth = opts.outWidth;
				float ImageHeight = opts.outHeight;
				ImageSizeInfo imageSizeInfo = new ImageSizeInfo(ImageWidth,
						ImageHeight);
				__sizeInfos.add(imageSizeInfo);
				pageWidth[iIndex] = ImageWidth;
				pageHeight[iIndex] = ImageHeight;
			}
		}
	}

	/**
	 * True once loadSearchText has run; searchFromPages needs that, because it reads __searchText
	 * directly.
	 */
	public boolean hasLoadSearch()
	{
		return __searchText != null;
	}

	/**
	 * Seeds every image with the PAGE_WITH_NO text for its one-based number, so even a page with
	 * no text can be found by its number. The text of each page element in SEARCH_TEXT_FILE is
	 * then appended. If the asset stream is null, only the seeds remain, and a parse error keeps
	 * whatever was appended before it.
	 */
	public void loadSearchText()
	{
		DocumentBuilderFactory __domfac = DocumentBuilderFactory.newInstance();
		__searchText = new ArrayList<String>();
		for (int iIndex = 0; iIndex < __images.size(); iIndex++)
		{
			__searchText.add(String.format(Constants.PAGE_WITH_NO, iIndex + 1));
		}
		try
		{
			DocumentBuilder __dombuilder = __domfac.newDocumentBuilder();
			InputStream __inputStream = Application
					.LoadAssetFile(Constants.SEARCH_TEXT_FILE);
			if (__inputStream != null)
			{
				Document __doc = __dombuilder.parse(__inputStream);
				Element ele = __doc.getDocumentElement();
				NodeList lst = ele.getChildNodes();
				if (lst != null)
				{
					int iPage = 0;
					for (int iIndex = 0; iIndex < lst.getLength(); iIndex++)
					{
						Node nod = lst.item(iIndex);
						if (nod.getNodeName().equalsIgnoreCase(Constants.NODE_PAGE))
						{
							String sText = getNodeValue(nod);
							// The text is placed by the count of "page" elements before it. Past
							// the image count it is appended as a new entry.
							if (iPage < __searchText.size())
							{
								String sOldText = __searchText.get(iPage);
								__searchText.set(iPage, sOldText + sText);
							}
							else
							{
								__searchText.add(sText);
							}
							iPage++;
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Returns the value of the first child whose value is not blank, so indentation whitespace
	 * before a text or CDATA value is skipped. Returns "" when there is none.
	 */
	private String getNodeValue(Node nodParent)
	{
		Node nodChild = nodParent.getFirstChild();
		while (nodChild != null)
		{
			String sValue = nodChild.getNodeValue();
			if (!sValue.trim().equals(""))
			{
				return sValue;
			}
			nodChild = nodChild.getNextSibling();
		}
		return "";
	}

	/**
	 * A missing attribute makes getNamedItem return null, and the following call then throws. In
	 * loadImages that exception ends loading, so every attribute read there is required.
	 */
	private String getAttrValue(Node nodParent, String sAttrname)
	{
		NamedNodeMap attrMap = nodParent.getAttributes();
		Node attr = attrMap.getNamedItem(sAttrname);
		return attr.getNodeValue();
	}

	/**
	 * Returns the first direct child whose name matches without regard to case, or null; deeper
	 * descendants are not searched.
	 */
	private Node getChildByName(Node nodParent, String sName)
	{
		Node nodChild = nodParent.getFirstChild();
		while (nodChild != null)
		{
			String sValue = nodChild.getNodeName();
			if (sValue.equalsIgnoreCase(sName))
			{
				return nodChild;
			}
			nodChild = nodChild.getNextSibling();
		}
		return null;
	}

	/**
	 * Opens each distinct PDF named by a type 1 image exactly once, so images that share a file
	 * share one document. A missing or MD5-mismatched copy under magazineRoot is first replaced
	 * from the assets. Without an SD card the method returns at once and leaves __ready false. A
	 * failed copy skips that PDF, whose pages then render as placeholders.
	 */
	public void init()
	{
		for (int __index = 0; __index < __images.size(); __index++)
		{
			ImageInfo info = __images.get(__index);
			if (info.getImageType() == 1)
			{
				String sPDF = info.getImageFile();
				if (__pdfs.get(sPDF) == null)
				{
					String __copiedPdf = Application.magazineRoot() + sPDF;
					File __fileExists = new File(__copiedPdf);
					if (!__fileExists.exists())
					{
						if (!Application.SDCardExists())
						{
							return;
						}
						if (!copyPDF(sPDF))
						{
							continue;
						}
					}
					else
					{
						// An existing copy whose content differs from the asset is deleted and
						// copied again, so a stale file from an earlier install is never opened.
						if (!isTheSamePDF(sPDF, __fileExists))
						{
							__fileExists.delete();
							if (!Application.SDCardExists())
							{
								return;
							}
							if (!copyPDF(sPDF))
							{
								continue;
							}
						}
					}
					// Opens the copied file on storage rather than the asset, because the PDF
					// context is given a file path.
					PdfContext __context = new PdfContext();
					CodecDocument __document = __context.openDocument(__copiedPdf);
					__pdfs.put(sPDF, __document);
				}
			}
		}
		__ready = true;
	}

	/**
	 * Recycles every open document and empties the map; until init runs again, PDF pages render as
	 * 1x1 placeholders. __ready keeps its value.
	 */
	public void freePDF()
	{
		this.freePDFInHashMap(__pdfs);
	}

	/**
	 * Compares the asset and the stored copy through MD5File. Any IOException counts as a
	 * difference, which makes init copy the file again.
	 */
	private boolean isTheSamePDF(String pdfName, File fileExists)
	{
		boolean bIsTheSame = false;
		try
		{
			AssetManager am = Application.context.getAssets();
			AssetFileDescriptor afd = am.openFd(pdfName);
			FileInputStream fisOld = afd.createInputStream();
			FileInputStream fisNew = new FileInputStream(fileExists);
			bIsTheSame = MD5File.isTheSameFile(fisOld, fisNew);
		}
		catch (IOException e)
		{
			bIsTheSame = false;
		}
		return bIsTheSame;
	}

	/**
	 * Calls recycle on each document before clearing the map, so no entry is left pointing at a
	 * released document.
	 */
	private void freePDFInHashMap(HashMap pdfs)
	{
		Iterator iter = pdfs.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			CodecDocument document = (CodecDocument) entry.getValue();
			document.recycle();
		}
		pdfs.clear();
	}

	/**
	 * Streams the asset into magazineRoot in 1 KB chunks. Any exception returns false and may
	 * leave a partial file behind; the next init's MD5 check then finds the mismatch and copies
	 * again.
	 */
	private boolean copyPDF(String pdfName)
	{
		boolean bSuccess = false;
		try
		{
			AssetManager am = Application.context.getAssets();
			InputStream __inputStream = am.open(pdfName);
			forceDirectory(Application.magazineRoot());
			String copiedPdf = Application.magazineRoot() + pdfName;
			OutputStream __outputStream = new FileOutputStream(copiedPdf);
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = __inputStream.read(buffer)) > 0)
				__outputStream.write(buffer, 0, length);
			__inputStream.close();
			__outputStream.close();
			bSuccess = true;
		}
		catch (Exception e)
		{

		}
		return bSuccess;
	}

	/**
	 * Creates the directory and any missing parents; returns true when the directory already
	 * exists or mkdirs succeeds.
	 */
	private boolean forceDirectory(String sPath)
	{
		boolean bSuccess = false;
		try
		{
			File __file = new File(sPath);
			if (!__file.exists())
			{
				bSuccess = __file.mkdirs();
			}
			else
			{
				bSuccess = true;
			}
		}
		catch (Exception e)
		{
			bSuccess = false;
		}
		return bSuccess;
	}

	/**
	 * Builds the storage path of a rendered page image, using IMAGE_NAME_FORMAT with the one-based
	 * number, so index 0 is formatted with 1.
	 */
	public String imagePath(int iIndex)
	{
		String sImageName = String.format(Constants.IMAGE_NAME_FORMAT, iIndex + 1);
		String sImagePath = Application.magazineImageRoot() + sImageName;
		return sImagePath;
	}

	/**
	 * Writes a thumbnail PNG for one image unless the file already exists. A bitmap asset is
	 * decoded once in full only to learn its width. It is then decoded again with sample size
	 * width / widthLimit, for example 2048 / 200 = 10, and stretched onto a white canvas of
	 * exactly the limit size. BitmapFactory treats a sample size below 1 as 1. A PDF page is
	 * rendered straight at the limit size.
	 */
	public void preloadThumbnail(int iIndex, int iWidthLimit, int iHeightLimit)
	{
		forceDirectory(Application.magazineThumbRoot());
		ImageInfo info = __images.get(iIndex);
		String sThumbPath = thumbnailPath(iIndex);
		File __file = new File(sThumbPath);
		if (!__file.exists())
		{
			Bitmap __bitmap = null;
			if (info.getImageType() == 0)
			{
				InputStream __inputStream = Application.LoadAssetFile(info
						.getImageFile());
				Bitmap bmpOrig = BitmapFactory.decodeStream(__inputStream);
				if (bmpOrig == null)
				{
					return;
				}
				int iWidth = bmpOrig.getWidth();
				bmpOrig.recycle();
				int iSizeSample = iWidth / iWidthLimit;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = iSizeSample;
				try
				{
					// The second decode reads the same stream again, so it depends on reset()
					// working on the asset stream; if reset fails, no thumbnail is written.
					__inputStream.reset();
				}
				catch (IOException e)
				{
					return;
				}
				__bitmap = BitmapFactory.decodeStream(__inputStream, null, opts);
				Bitmap bmpTemp = Bitmap.createBitmap(iWidthLimit, iHeightLimit,
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmpTemp);
				canvas.drawColor(Color.WHITE);
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				Rect __srcRect = new Rect(0, 0, __bitmap.getWidth(), __bitmap
						.getHeight());
				Rect __destRect = new Rect(0, 0, iWidthLimit, iHeightLimit);
				canvas.drawBitmap(__bitmap, __srcRect, __destRect, paint);
				__bitmap.recycle();
				__bitmap = bmpTemp;
			}
			else
			{
				String sPDF = info.getImageFile();
				CodecDocument __document = (CodecDocument) __pdfs.get(sPDF);
				// Rendering locks the shared document, as every other render does. init must have
				// opened this PDF, because a missing map entry here gives a null lock object.
				synchronized (__document)
				{
					CodecPage __page = __document.getPage(info.getImageIndex());
					RectF __pageSliceBounds = new RectF(0f, 0f, 1f, 1f);
					__bitmap = __page.renderBitmap(iWidthLimit, iHeightLimit,
							__pageSliceBounds);
				}
			}
			if (__bitmap != null)
			{
				saveBitmap(__bitmap, sThumbPath);
			}
		}
	}

	/**
	 * Same file name as imagePath, but under the thumbnail directory.
	 */
	public String thumbnailPath(int iIndex)
	{
		String sImageName = String.format(Constants.IMAGE_NAME_FORMAT, iIndex + 1);
		String sImagePath = Application.magazineThumbRoot() + sImageName;
		return sImagePath;
	}

	/**
	 * Writes to a .temp file first and then renames it, so an interrupted write never leaves a
	 * partial file under the final name, which preloadThumbnail's exists check would treat as
	 * finished. The bitmap is recycled on success, so callers must not use it afterwards. The
	 * quality value has no effect on PNG output, which is lossless.
	 */
	private boolean saveBitmap(Bitmap bitmap, String sSavePath)
	{
		boolean bSuccess = false;
		try
		{
			String sTempSavePath = sSavePath + ".temp";
			FileOutputStream fos = new FileOutputStream(sTempSavePath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
			bitmap.recycle();
			File __fileTemp = new File(sTempSavePath);
			File __file = new File(sSavePath);
			__fileTemp.renameTo(__file);
			bSuccess = true;
		}
		catch (Exception e)
		{

		}
		return bSuccess;
	}

	/**
	 * Bitmap assets always count as present; a PDF image counts only once a rendered file exists
	 * at imagePath.
	 */
	public boolean imageExists(int iIndex)
	{
		boolean bExist = false;
		ImageInfo info = __images.get(iIndex);
		if (info.getImageType() == 0)
		{
			bExist = true;
		}
		else
		{
			String sImagePath = imagePath(iIndex);
			File __file = new File(sImagePath);
			bExist = __file.exists();
		}
		return bExist;
	}

	/**
	 * Bitmap assets use a two-pass decode: first the bounds, then computeSampleSize picks a sample
	 * size under MAX_BITMAP_BYTE, and that value is raised to at least 1. PDF pages render at
	 * their size times PDF_PAGE_SCALE, rounded to nearest; with a scale of 1.5, a width of 595
	 * gives 892.5 + 0.5 = 893. Any exception or OutOfMemoryError shows a hint and returns a 1x1
	 * bitmap instead of null.
	 */
	public Bitmap getImage(int iIndex)
	{
		Bitmap bitmap = null;
		try
		{
			ImageInfo info = __images.get(iIndex);
			if (info.getImageType() == 0)
			{
				String sImage = info.getImageFile();
				InputStream __inputStream = Application.LoadAssetFile(sImage);
				BitmapFactory.Options __opts = new BitmapFactory.Options();
				__opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(__inputStream, null, __opts);
				int sampleSize = Application.computeSampleSize(__opts, -1, Constants.MAX_BITMAP_BYTE);
				Log.i(null, String.format("load bitmap, sample size:%d",
						sampleSize));
				__opts.inSampleSize = Math.max(1, sampleSize);
				__opts.inJustDecodeBounds = false;
				// The bounds pass has consumed the stream, so it is rewound before the real
				// decode.
				__inputStream.reset();
				bitmap = BitmapFactory.decodeStream(__inputStream, null, __opts);
			}
			else
			{
				String sPDF = info.getImageFile();
				CodecDocument __document = (CodecDocument) __pdfs.get(sPDF);
				if (__document == null)
				{
					bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
				}
				else
				{
					synchronized (__document)
					{
						CodecPage __page = __document.getPage(info.getImageIndex());
						int iWidth = (int) (__page.getWidth() * Constants.PDF_PAGE_SCALE + 0.5f);
						int iHeight = (int) (__page.getHeight() * Constants.PDF_PAGE_SCALE + 0.5f);
						RectF __pageSliceBounds = new RectF(0f, 0f, 1f, 1f);
						bitmap = __page.renderBitmap(iWidth, iHeight,
								__pageSliceBounds);
					}
				}
			}
		}
		catch (Exception | OutOfMemoryError e)
		{
			Log.i(null, e.getMessage());
			Application.showHint(CoverConfig.Instance().getValueOfString(R.string.bitmap_outoutmemory));
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}
		return bitmap;
	}

	/**
	 * Same two-pass, budget-limited decode as the bitmap branch above, for any asset name, with
	 * the same 1x1 fallback.
	 */
	public Bitmap getImage(String imageResource)
	{
		Bitmap bitmap = null;
		try
		{
			InputStream __inputStream = Application
					.LoadAssetFile(imageResource);
			BitmapFactory.Options __opts = new BitmapFactory.Options();
			__opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(__inputStream, null, __opts);
			int sampleSize = Application.computeSampleSize(__opts, -1, Constants.MAX_BITMAP_BYTE);
			Log.i(null, String.format("load bitmap, sample size:%d", sampleSize));
			__opts.inSampleSize = Math.max(1, sampleSize);
			__opts.inJustDecodeBounds = false;
			__inputStream.reset();
			bitmap = BitmapFactory.decodeStream(__inputStream, null, __opts);
		}
		catch (Exception | OutOfMemoryError ex)
		{
			Log.i(null, ex.getMessage());
			Application.showHint(CoverConfig.Instance().getValueOfString(R.string.bitmap_outoutmemory));
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}
		return bitmap;
	}

	/**
	 * Like getImage(int), but bitmaps use the MAX_DOUBLE_BITMAP_BYTE budget and PDF pages render
	 * at their natural size without PDF_PAGE_SCALE; it supplies the halves of a spread.
	 */
	public Bitmap getDoubleImage(int iIndex)
	{
		Bitmap bitmap = null;
		try
		{
			ImageInfo info = __images.get(iIndex);
			if (info.getImageType() == 0)
			{
				String sImage = info.getImageFile();
				InputStream __inputStream = Application.LoadAssetFile(sImage);
				BitmapFactory.Options __opts = new BitmapFactory.Options();
				__opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(__inputStream, null, __opts);
				int sampleSize = Application.computeSampleSize(__opts, -1, Constants.MAX_DOUBLE_BITMAP_BYTE);
				Log.i(null, String.format("load bitmap, sample size:%d",
						sampleSize));
				__opts.inSampleSize = Math.max(1, sampleSize);
				__opts.inJustDecodeBounds = false;
				__inputStream.reset();
				bitmap = BitmapFactory.decodeStream(__inputStream, null, __opts);
			}
			else
			{
				String sPDF = info.getImageFile();
				CodecDocument __document = (CodecDocument) __pdfs.get(sPDF);
				if (__document == null)
				{
					bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
				}
				else
				{
					synchronized (__document)
					{
						CodecPage __page = __document.getPage(info.getImageIndex());
						int iWidth = (int) (__page.getWidth() + 0.5f);
						int iHeight = (int) (__page.getHeight() + 0.5f);
						RectF __pageSliceBounds = new RectF(0f, 0f, 1f, 1f);
						bitmap = __page.renderBitmap(iWidth, iHeight,
								__pageSliceBounds);
					}
				}
			}
		}
		catch (Exception | OutOfMemoryError e)
		{
			Log.i(null, e.getMessage());
			Application.showHint(CoverConfig.Instance().getValueOfString(R.string.bitmap_outoutmemory));
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}
		return bitmap;
	}

	/**
	 * Builds the cover spread: the page sits in the right half, followed by the spine shadow on
	 * its left edge. The source rectangle is in the page bitmap's pixels, so the region taken is
	 * its top-left viewWidth / 2 by viewHeight pixels, scaled into the destination.
	 */
	public Bitmap getFirstImage(int iIndex, int m_ViewWidth, int m_ViewHeight)
	{
		Bitmap m_Bitmap = Bitmap.createBitmap(m_ViewWidth, m_ViewHeight,
				Bitmap.Config.RGB_565);
		Paint m_Paint = new Paint();
		Bitmap m_LeftBitmap = getDoubleImage(iIndex);
		Rect m_LeftRect = new Rect(0, 0, m_ViewWidth / 2, m_ViewHeight);
		RectF m_RightRect = new RectF(m_ViewWidth / 2, 0, m_ViewWidth,
				m_ViewHeight);
		Canvas canvas = new Canvas(m_Bitmap);
		canvas.drawBitmap(m_LeftBitmap, m_LeftRect, m_RightRect, m_Paint);
		drawMiddleLine(canvas, m_ViewWidth, m_ViewHeight);
		drawRightShadow(canvas, m_ViewWidth, m_ViewHeight);
	
		return m_Bitmap;
	}

	/**
	 * Builds the closing spread: the page goes into the left half, with the shadow drawn just left
	 * of the spine.
	 */
	public Bitmap getLastImage(int iIndex, int m_ViewWidth, int m_ViewHeight)
	{
		Bitmap m_Bitmap = Bitmap.createBitmap(m_ViewWidth, m_ViewHeight,
				Bitmap.Config.RGB_565);
		Paint m_Paint = new Paint();
		Bitmap m_LeftBitmap = getDoubleImage(iIndex);
		Rect m_LeftRect = new Rect(0, 0, m_ViewWidth / 2, m_ViewHeight);
		RectF m_RightRect = new RectF(0, 0, m_ViewWidth / 2, m_ViewHeight);
		Canvas canvas = new Canvas(m_Bitmap);
		canvas.drawBitmap(m_LeftBitmap, m_LeftRect, m_RightRect, m_Paint);
		drawLeftShadow(canvas, m_ViewWidth, m_ViewHeight);
		drawMiddleLine(canvas, m_ViewWidth, m_ViewHeight);
		return m_Bitmap;
	}

	/**
	 * Draws both halves of a spread. With a 1280x800 view, the left page fills x 0..640 and the
	 * right page x 640..1280, and both are cut from the same source rectangle in their own pixels.
	 * The shadows are drawn last so that they lie over both pages.
	 */
	public Bitmap getImage(int iIndexLeft, int iIndexRight, int m_ViewWidth,
			int m_ViewHeight)
	{
		Bitmap m_Bitmap = Bitmap.createBitmap(m_ViewWidth, m_ViewHeight,
				Bitmap.Config.RGB_565);
		Paint m_Paint = new Paint();
		int m_LeftWidth = m_ViewWidth / 2;
		Bitmap m_LeftBitmap = getDoubleImage(iIndexLeft);
		Bitmap m_RightBitmap = getDoubleImage(iIndexRight);
		Rect m_LeftRect = new Rect(0, 0, m_LeftWidth, m_ViewHeight);
		RectF m_RightRect = new RectF(m_LeftWidth, 0, m_ViewWidth,
				m_ViewHeight);

		Canvas canvas = new Canvas(m_Bitmap);
			canvas.drawBitmap(m_LeftBitmap, m_LeftRect, m_LeftRect, m_Paint);
			canvas.drawBitmap(m_RightBitmap, m_LeftRect, m_RightRect,
					m_Paint);
		drawLeftShadow(canvas, m_ViewWidth, m_ViewHeight);
		drawMiddleLine(canvas, m_ViewWidth, m_ViewHeight);
		drawRightShadow(canvas, m_ViewWidth, m_ViewHeight);

		return m_Bitmap;
	}
	
	/**
	 * m_ViewWidth / 64 and m_ViewWidth / 1024 are integer divisions done before the float
	 * conversion. With 1280x800 this gives a shadow width of 20, a line width of 1 and a rotate
	 * point x of 640 - 20 - 1 = 619. The half-view diagonal is sqrt(640² + 800²) ≈ 1024, so the
	 * bounds are (619, -223, 639, 1600), which reach well above and below the view.
	 */
	public ShadowObject getMiddleLeftShadowObject(DrawPoints m_Points,
			int m_ViewWidth, int m_ViewHeight)
	{
		ShadowObject middleObject = new ShadowObject();
		middleObject.drawable = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
		middleObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		middleObject.angle = 0;

		float m_ShadowWidth = m_ViewWidth / 64;
		float m_LineWidth = m_ViewWidth / 1024;
		float m_HalfWidth = m_ViewWidth / 2;
		middleObject.rotatePoint = new Point(m_HalfWidth - m_ShadowWidth
				- m_LineWidth, m_ViewHeight);

		int m_Length = (int) getLength(m_HalfWidth, m_ViewHeight);

		int left = (int) middleObject.rotatePoint.getX();
		// The int cast truncates toward zero, so 800 - 1024 + 0.5 = -223.5 becomes -223.
		int top = (int) (middleObject.rotatePoint.getY() - m_Length + 0.5f);
		int right = (int) (middleObject.rotatePoint.getX() + m_ShadowWidth + 0.5f);
		int bottom = (int) (middleObject.rotatePoint.getY() * 2f + 0.5f);
		middleObject.bounds = new Rect(left, top, right, bottom);
		middleObject.drawable.setBounds(middleObject.bounds);
		return middleObject;
	}

	/**
	 * Spine line two line-widths wide, centred on the middle. With a width of 1280 the line width
	 * is 1, so the bounds run from x 639 to 641 (641.5 truncated). Below 1024 pixels of width the
	 * line width is 0, which gives an empty horizontal span.
	 */
	public ShadowObject getMiddleLineShadowObject(DrawPoints m_Points,
			int m_ViewWidth, int m_ViewHeight)
	{
		ShadowObject middleObject = new ShadowObject();
		middleObject.drawable = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, lineColors);
		middleObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		middleObject.angle = 0;

		float m_LineWidth = m_ViewWidth / 1024;
		float m_HalfWidth = m_ViewWidth / 2;
		middleObject.rotatePoint = new Point(m_HalfWidth - m_LineWidth,
				m_ViewHeight);

		int m_Length = (int) getLength(m_HalfWidth, m_ViewHeight);

		int left = (int) middleObject.rotatePoint.getX();
		int top = (int) (middleObject.rotatePoint.getY() - m_Length + 0.5f);
		int right = (int) (middleObject.rotatePoint.getX() + 2f * m_LineWidth + 0.5f);
		int bottom = (int) (middleObject.rotatePoint.getY() * 2f + 0.5f);
		middleObject.bounds = new Rect(left, top, right, bottom);
		middleObject.drawable.setBounds(middleObject.bounds);
		return middleObject;
	}

	/**
	 * Mirror of the left shadow, starting just right of the spine. With a width of 1280, left is
	 * 641 and right is 641 + 20 + 1 + 0.5 = 662.5, truncated to 662, with the gradient running
	 * right to left.
	 */
	public ShadowObject getMiddleRightShadowObject(DrawPoints m_Points,
			int m_ViewWidth, int m_ViewHeight)
	{
		ShadowObject middleObject = new ShadowObject();
		middleObject.drawable = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
		middleObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		middleObject.angle = 0;

		float m_ShadowWidth = m_ViewWidth / 64;
		float m_LineWidth = m_ViewWidth / 1024;
		float m_HalfWidth = m_ViewWidth / 2;
		middleObject.rotatePoint = new Point(m_HalfWidth + m_LineWidth,
				m_ViewHeight);
		int m_Length = (int) getLength(m_HalfWidth, m_ViewHeight);

		int left = (int) middleObject.rotatePoint.getX();
		int top = (int) (middleObject.rotatePoint.getY() - m_Length + 0.5f);
		int right = (int) (middleObject.rotatePoint.getX() + m_ShadowWidth
				+ m_LineWidth + 0.5f);
		int bottom = (int) (middleObject.rotatePoint.getY() * 2f + 0.5f);
		middleObject.bounds = new Rect(left, top, right, bottom);
		middleObject.drawable.setBounds(middleObject.bounds);
		return middleObject;
	}

	/**
	 * Length of the diagonal of a half-view rectangle, used above to size the shadow bounds taller
	 * than the view.
	 */
	protected float getLength(float m_HalfWidth, float m_ViewHeight)
	{
		float element = m_HalfWidth * m_HalfWidth + m_ViewHeight
				* m_ViewHeight;
		return (float) Math.sqrt(element);
	}

	/**
	 * Decodes the left_shadow drawable on every call, keeps its width, stretches it to the view
	 * height and places it so that it ends at the spine. With a shadow 30 pixels wide and a view
	 * 1280 wide it covers x 610..640.
	 */
	public void drawLeftShadow(Canvas canvas, int m_ViewWidth, int m_ViewHeight)
	{
		Paint paint = new Paint();
		Bitmap originLeftBitmap = BitmapFactory.decodeResource(
				Application.mainActivity.getResources(), R.drawable.left_shadow);
		int m_ShadowWidth = originLeftBitmap.getWidth();
		int m_HalfWidth = m_ViewWidth / 2;

		Bitmap leftBitmap = Bitmap.createScaledBitmap(originLeftBitmap,
				m_ShadowWidth, m_ViewHeight, true);
		Rect srcLeftRect = new Rect(0, 0, m_ShadowWidth, m_ViewHeight);
		RectF destLeftRect = new RectF(m_HalfWidth - m_ShadowWidth, 0,
				m_HalfWidth, m_ViewHeight);
		canvas.drawBitmap(leftBitmap, srcLeftRect, destLeftRect, paint);
	}

	/**
	 * Same as drawLeftShadow with right_shadow, starting at the spine; for the same sizes it
	 * covers x 640..670.
	 */
	public void drawRightShadow(Canvas canvas, int m_ViewWidth, int m_ViewHeight)
	{
		Paint paint = new Paint();
		Bitmap originRightBitmap = BitmapFactory.decodeResource(
				Application.mainActivity.getResources(),
				R.drawable.right_shadow);
		int m_ShadowWidth = originRightBitmap.getWidth();
		int m_HalfWidth = m_ViewWidth / 2;

		Bitmap rightBitmap = Bitmap.createScaledBitmap(originRightBitmap,
				m_ShadowWidth, m_ViewHeight, true);

		Rect srcRightRect = new Rect(0, 0, m_ShadowWidth, m_ViewHeight);
		RectF destRightRect = new RectF(m_HalfWidth, 0, m_HalfWidth
				+ m_ShadowWidth, m_ViewHeight);
		canvas.drawBitmap(rightBitmap, srcRightRect, destRightRect, paint);
	}

	public void drawMiddleLine(Canvas canvas, int m_ViewWidth, int m_ViewHeight)
	{
	}

	/**
	 * Starts from the default thumbnail. When the image names a non-blank thumbnail asset, that
	 * asset is stretched onto a white canvas of the default thumbnail's size, so every result has
	 * that size. Any exception, including a null thumbnail name, returns the default instead.
	 */
	public Bitmap getThumbnail(int iIndex)
	{
		Bitmap thumbBmp = Application.loadThumbnailBitmap();
		try
		{
			ImageInfo info = __images.get(iIndex);
			String sThumbnail = info.getThumbnailFile();
			if (!sThumbnail.trim().equals(""))
			{
				InputStream __inputStream = Application
						.LoadAssetFile(sThumbnail);
				thumbBmp = BitmapFactory.decodeStream(__inputStream);
				int iThumbWidth = Application.loadThumbnailBitmap().getWidth();
				int iThumbHeight = Application.loadThumbnailBitmap().getHeight();
				Bitmap bmpTemp = Bitmap.createBitmap(iThumbWidth, iThumbHeight,
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmpTemp);
				canvas.drawColor(Color.WHITE);
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				Rect __srcRect = new Rect(0, 0, thumbBmp.getWidth(), thumbBmp
						.getHeight());
				Rect __destRect = new Rect(0, 0, iThumbWidth, iThumbHeight);
				canvas.drawBitmap(thumbBmp, __srcRect, __destRect, paint);
				thumbBmp.recycle();
				thumbBmp = bmpTemp;
			}
		}
		catch (Exception e)
		{
			thumbBmp = Application.loadThumbnailBitmap();
		}
		return thumbBmp;
	}

	/**
	 * Same as getThumbnail but sized from the wide default thumbnail.
	 */
	public Bitmap getWideThumbnail(int iIndex)
	{
		Bitmap thumbBmp = Application.loadWideThumbnailBitmap();
		try
		{
			ImageInfo info = __images.get(iIndex);
			String sThumbnail = info.getThumbnailFile();
			if (!sThumbnail.trim().equals(""))
			{
				InputStream __inputStream = Application
						.LoadAssetFile(sThumbnail);
				thumbBmp = BitmapFactory.decodeStream(__inputStream);
				int iThumbWidth = Application.loadWideThumbnailBitmap().getWidth();
				int iThumbHeight = Application.loadWideThumbnailBitmap()
						.getHeight();
				Bitmap bmpTemp = Bitmap.createBitmap(iThumbWidth, iThumbHeight,
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmpTemp);
				canvas.drawColor(Color.WHITE);
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				Rect __srcRect = new Rect(0, 0, thumbBmp.getWidth(), thumbBmp
						.getHeight());
				Rect __destRect = new Rect(0, 0, iThumbWidth, iThumbHeight);
				canvas.drawBitmap(thumbBmp, __srcRect, __destRect, paint);
				thumbBmp.recycle();
				thumbBmp = bmpTemp;
			}
		}
		catch (Exception e)
		{
			thumbBmp = Application.loadWideThumbnailBitmap();
		}
		return thumbBmp;
	}

	/**
	 * Places two thumbnails side by side in a bitmap twice as wide. The right one is cut with the
	 * left one's rectangle, which matches because getThumbnail gives every result the default
	 * thumbnail's size.
	 */
	public Bitmap getThumbnail(int iIndexLeft, int iIndexRight)
	{
		Bitmap thumbLeftBmp = Instance().getThumbnail(iIndexLeft);
		Bitmap thumbRightBmp = Instance().getThumbnail(iIndexRight);
		Paint m_Paint = new Paint();
		int m_LeftWidth = thumbLeftBmp.getWidth();
		int m_ViewHeight = thumbLeftBmp.getHeight();
		Rect m_LeftRect = new Rect(0, 0, m_LeftWidth, m_ViewHeight);
		RectF m_RightRect = new RectF(m_LeftWidth, 0, m_LeftWidth * 2,
				m_ViewHeight);

		Bitmap thumb = Bitmap.createBitmap(m_LeftWidth * 2, m_ViewHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumb);
		canvas.drawBitmap(thumbLeftBmp, m_LeftRect, m_LeftRect, m_Paint);
		canvas.drawBitmap(thumbRightBmp, m_LeftRect, m_RightRect, m_Paint);
		return thumb;
	}
	
	/**
	 * Returns "" when the index is out of range, because the exception from get() is caught.
	 */
	public String getAudioName(int iIndex){
		String audioName = "";
		try
		{
			ImageInfo info = __images.get(iIndex);
			audioName = info.getAudioFile();
			
		}
		catch (Exception e)
		{

		}
		return audioName;
	}


	/**
	 * Fast preview of a PDF page at its natural size divided by PRELOAD_REDUCE. A bitmap image's
	 * file name has no __pdfs entry, so it gets the 1x1 placeholder; needLoadFuzzy tells callers
	 * when a preview applies.
	 */
	public Bitmap loadFuzzy(int iIndex)
	{
		Bitmap bitmap = null;
		try
		{
			ImageInfo info = __images.get(iIndex);
			String sPDF = info.getImageFile();
			CodecDocument __document = (CodecDocument) __pdfs.get(sPDF);
			if (__document == null)
			{
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
			}
			else
			{
				synchronized (__document)
				{
					CodecPage __page = __document.getPage(info.getImageIndex());
					int iWidth = __page.getWidth();
					int iHeight = __page.getHeight();
					RectF __pageSliceBounds = new RectF(0f, 0f, 1f, 1f);
					int reduce = Constants.PRELOAD_REDUCE;
					bitmap = __page.renderBitmap(iWidth / reduce, iHeight
							/ reduce, __pageSliceBounds);
				}
			}
		}
		catch (Exception | OutOfMemoryError e)
		{
			Log.i(null, e.getMessage());
			Application.showHint(CoverConfig.Instance().getValueOfString(R.string.bitmap_outoutmemory));
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}
		return bitmap;
	}

	/**
	 * Like loadFuzzy with a fixed divisor of 6, so a 612x792 page renders at 102x132 (integer
	 * division).
	 */
	public Bitmap loadDoubleFuzzy(int iIndex)
	{
		Bitmap bitmap = null;
		try
		{
			ImageInfo info = __images.get(iIndex);

			String sPDF = info.getImageFile();
			CodecDocument __document = (CodecDocument) __pdfs.get(sPDF);
			if (__document == null)
			{
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
			}
			else
			{
				synchronized (__document)
				{
					CodecPage __page = __document.getPage(info.getImageIndex());
					int iWidth = __page.getWidth();
					int iHeight = __page.getHeight();
					RectF __pageSliceBounds = new RectF(0f, 0f, 1f, 1f);
					int reduce = 6;
					bitmap = __page.renderBitmap(iWidth / reduce, iHeight
							/ reduce, __pageSliceBounds);
				}
			}
		}
		catch (Exception | OutOfMemoryError e)
		{
			Log.i(null, e.getMessage());
			Application.showHint(CoverConfig.Instance().getValueOfString(R.string.bitmap_outoutmemory));
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}
		return bitmap;
	}

	/**
	 * Preview counterpart of getFirstImage: the same layout, built from loadDoubleFuzzy.
	 */
	public Bitmap loadFirstFuzzy(int iIndex, int m_ViewWidth, int m_ViewHeight)
	{
		Bitmap m_Bitmap = Bitmap.createBitmap(m_ViewWidth, m_ViewHeight,
				Bitmap.Config.RGB_565);
		Paint m_Paint = new Paint();
		Bitmap m_LeftBitmap = loadDoubleFuzzy(iIndex);
		Rect m_LeftRect = new Rect(0, 0, m_ViewWidth / 2, m_ViewHeight);
		RectF m_RightRect = new RectF(m_ViewWidth / 2, 0, m_ViewWidth,
				m_ViewHeight);

		Canvas canvas = new Canvas(m_Bitmap);
		canvas.drawBitmap(m_LeftBitmap, m_LeftRect, m_RightRect, m_Paint);
		drawMiddleLine(canvas, m_ViewWidth, m_ViewHeight);
		drawRightShadow(canvas, m_ViewWidth, m_ViewHeight);
		return m_Bitmap;
	}

	/**
	 * Preview counterpart of getLastImage.
	 */
	public Bitmap loadLastFuzzy(int iIndex, int m_ViewWidth, int m_ViewHeight)
	{
		Bitmap m_Bitmap = Bitmap.createBitmap(m_ViewWidth, m_ViewHeight,
				Bitmap.Config.RGB_565);
		Paint m_Paint = new Paint();
		Bitmap m_LeftBitmap = loadDoubleFuzzy(iIndex);
		Rect m_LeftRect = new Rect(0, 0, m_ViewWidth / 2, m_ViewHeight);
		RectF m_RightRect = new RectF(0, 0, m_ViewWidth / 2, m_ViewHeight);

		Canvas canvas = new Canvas(m_Bitmap);
		canvas.drawBitmap(m_LeftBitmap, m_LeftRect, m_RightRect, m_Paint);
		drawMiddleLine(canvas, m_ViewWidth, m_ViewHeight);
		drawLeftShadow(canvas, m_ViewWidth, m_ViewHeight);
		return m_Bitmap;
	}

	/**
	 * Preview counterpart of the two-page getImage.
	 */
	public Bitmap loadImageFuzzy(int iIndexLeft, int iIndexRight,
			int m_ViewWidth, int m_ViewHeight)
	{
		Bitmap m_Bitmap = Bitmap.createBitmap(m_ViewWidth, m_ViewHeight,
				Bitmap.Config.RGB_565);
		Paint m_Paint = new Paint();
		int m_LeftWidth = m_ViewWidth / 2;
		Bitmap m_LeftBitmap = loadDoubleFuzzy(iIndexLeft);
		Bitmap m_RightBitmap = loadDoubleFuzzy(iIndexRight);
		Rect m_LeftRect = new Rect(0, 0, m_LeftWidth, m_ViewHeight);
		RectF m_RightRect = new RectF(m_LeftWidth, 0, m_ViewWidth,
				m_ViewHeight);

		Canvas canvas = new Canvas(m_Bitmap);
			canvas.drawBitmap(m_LeftBitmap, m_LeftRect, m_LeftRect, m_Paint);
			canvas.drawBitmap(m_RightBitmap, m_LeftRect, m_RightRect,
					m_Paint);
		
		drawLeftShadow(canvas, m_ViewWidth, m_ViewHeight);
		drawMiddleLine(canvas, m_ViewWidth, m_ViewHeight);
		drawRightShadow(canvas, m_ViewWidth, m_ViewHeight);
		return m_Bitmap;
	}

	/**
	 * Checks in image units: with 6 images, index 4 and step 2 give 6, which is out of range,
	 * while step 1 gives 5, which is allowed.
	 */
	public boolean canFlip(int index, int step)
	{
		int iDest = index + step;
		if (iDest < 0 || iDest >= __images.size())
		{
			return false;
		}
		return true;
	}

	/**
	 * Checks in page (spread) units against pageCount, unlike canFlip.
	 */
	public boolean canAutoFlip(int index, int step)
	{
		int iDest = index + step;
		if (iDest < 0 || iDest >= pageCount)
		{
			return false;
		}
		return true;
	}

	/**
	 * Image-range check; canDoubleShow and isDoubleEffective below check page range instead.
	 */
	public boolean canShow(int iIndex)
	{
		if (iIndex < 0 || iIndex >= __images.size())
		{
			return false;
		}
		return true;
	}

	public boolean canDoubleShow(int iIndex)
	{
		if (iIndex < 0 || iIndex >= pageCount)
		{
			return false;
		}
		return true;
	}

	public boolean isDoubleEffective(int iIndex)
	{
		if (iIndex < 0 || iIndex >= pageCount)
		{
			return false;
		}
		return true;
	}

	public boolean isSingleEffective(int iIndex)
	{
		if (iIndex < 0 || iIndex >= __images.size())
		{
			return false;
		}
		return true;
	}

	public int imageCount()
	{
		return __images.size();
	}

	public int pageCount()
	{
		return pageCount;
	}

	/**
	 * True for every non-bitmap image, that is, the ones rendered from a PDF, whose full render is
	 * slow enough to show a preview first.
	 */
	public boolean needLoadFuzzy(int iIndex)
	{
		ImageInfo info = __images.get(iIndex);
		return info.getImageType() != 0;
	}

	/**
	 * True as soon as one PDF image exists, because init copies PDFs to external storage before
	 * opening them.
	 */
	public boolean needSDCard()
	{
		for (int iIndex = 0; iIndex < imageCount(); iIndex++)
		{
			ImageInfo info = __images.get(iIndex);
			if (info.getImageType() == 1)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds link items by their runtime class name and tests the point against their rectangle,
	 * edges included. The x and y values must use the same units as the embedded geometry in the
	 * XML.
	 */
	public boolean isInLinkArea(double x, double y, int iIndex)
	{
		ImageInfo info = __images.get(iIndex);
		ArrayList lst = info.getEmbedded();
		for (int jIndex = 0; jIndex < lst.size(); jIndex++)
		{
			EmbeddedInfo __embedded = (EmbeddedInfo) lst.get(jIndex);
			if (__embedded.getClass().getName().indexOf("LinkEmbeddedInfo") != -1)
			{
				double left = __embedded.getLeft();
				double right = left + __embedded.getWidth();
				double top = __embedded.getTop();
				double bottom = top + __embedded.getHeight();
				if (left <= x && right >= x && top <= y && bottom >= y)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test as isInLinkArea for text items.
	 */
	public boolean isInTextArea(double x, double y, int iIndex)
	{
		ImageInfo info = __images.get(iIndex);
		ArrayList lst = info.getEmbedded();
		for (int jIndex = 0; jIndex < lst.size(); jIndex++)
		{
			EmbeddedInfo __embedded = (EmbeddedInfo) lst.get(jIndex);
			if (__embedded.getClass().getName().indexOf("TextEmbeddedInfo") != -1)
			{
				double left = __embedded.getLeft();
				double right = left + __embedded.getWidth();
				double top = __embedded.getTop();
				double bottom = top + __embedded.getHeight();
				if (left <= x && right >= x && top <= y && bottom >= y)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Counts items of every type on the image.
	 */
	public int getEmbeddedInfoSize(int iIndex)
	{
		ImageInfo info = __images.get(iIndex);
		ArrayList lst = info.getEmbedded();
		return lst.size();
	}

	/**
	 * Returns the first link, in XML order, whose rectangle contains the point, or null.
	 */
	public LinkEmbeddedInfo getLinkValue(double x, double y, int iIndex)
	{
		ImageInfo info = __images.get(iIndex);
		ArrayList lst = info.getEmbedded();
		for (int jIndex = 0; jIndex < lst.size(); jIndex++)
		{
			EmbeddedInfo __embedded = (EmbeddedInfo) lst.get(jIndex);
			if (__embedded.getClass().getName().indexOf("LinkEmbeddedInfo") != -1)
			{
				double left = __embedded.getLeft();
				double right = left + __embedded.getWidth();
				double top = __embedded.getTop();
				double bottom = top + __embedded.getHeight();
				if (left <= x && right >= x && top <= y && bottom >= y)
				{
					return (LinkEmbeddedInfo) __embedded;
				}
			}
		}
		return null;
	}

	/**
	 * Same test as isInLinkArea for embedded images.
	 */
	public boolean isInImageArea(double x, double y, int iIndex)
	{
		ImageInfo info = __images.get(iIndex);
		ArrayList lst = info.getEmbedded();
		for (int jIndex = 0; jIndex < lst.size(); jIndex++)
		{
			EmbeddedInfo __embedded = (EmbeddedInfo) lst.get(jIndex);
			if (__embedded.getClass().getName().indexOf("ImageEmbeddedInfo") != -1)
			{
				double left = __embedded.getLeft();
				double right = left + __embedded.getWidth();
				double top = __embedded.getTop();
				double bottom = top + __embedded.getHeight();
				if (left <= x && right >= x && top <= y && bottom >= y)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test as isInLinkArea for video items.
	 */
	public boolean isInVideoArea(double x, double y, int iIndex)
	{
		ImageInfo info = __images.get(iIndex);
		ArrayList lst = info.getEmbedded();
		for (int jIndex = 0; jIndex < lst.size(); jIndex++)
		{
			EmbeddedInfo __embedded = (EmbeddedInfo) lst.get(jIndex);
			if (__embedded.getClass().getName().indexOf("VideoEmbeddedInfo") != -1)
			{
				double left = __embedded.getLeft();
				double right = left + __embedded.getWidth();
				double top = __embedded.getTop();
				double bottom = top + __embedded.getHeight();
				if (left <= x && right >= x && top <= y && bottom >= y)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only part of an audio item reacts: from 1/20 of its width in, 1/5 of its width wide, and
	 * from 1/5 of its height down, 3/5 of its height tall. With left 100, width 200, top 50 and
	 * height 100, the hit area is x 110..150 and y 70..130.
	 */
	public boolean isInAudioArea(double x, double y, int iIndex)
	{
		ImageInfo info = __images.get(iIndex);
		ArrayList lst = info.getEmbedded();
		for (int jIndex = 0; jIndex < lst.size(); jIndex++)
		{
			EmbeddedInfo __embedded = (EmbeddedInfo) lst.get(jIndex);
			if (__embedded.getClass().getName().indexOf("AudioEmbeddedInfo") != -1)
			{
				double left = __embedded.getLeft()+__embedded.getWidth()/20d;
				double right = left + __embedded.getWidth()/5d;
				double top = __embedded.getTop()+__embedded.getHeight()/5d;
				double bottom = top + 3d*__embedded.getHeight()/5d;
				if (left <= x && right >= x && top <= y && bottom >= y)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public ImageEmbeddedInfo getImageValue(double x, double y, int iIndex)
	{
		ImageInfo info = __images.get(iIndex);
		ArrayList lst = info.getEmbedded();
		for (int jIndex = 0; jIndex < lst.size(); jIndex++)
		{
			EmbeddedInfo __embedded = (EmbeddedInfo) lst.get(jIndex);
			if (__embedded.getClass().getName().indexOf("ImageEmbeddedInfo") != -1)
			{
				double left = __embedded.getLeft();
				double right = left + __embedded.getWidth();
				double top = __embedded.getTop();
				double bottom = top + __embedded.getHeight();
				if (left <= x && right >= x && top <= y && bottom >= y)
				{
					return (ImageEmbeddedInfo) __embedded;
				}
			}
		}
		return null;
	}
	
	/**
	 * Tests the item's full rectangle, not the smaller area that isInAudioArea uses.
	 */
	public AudioEmbeddedInfo getAudioValue(double x, double y, int iIndex)
	{
		ImageInfo info = __images.get(iIndex);
		ArrayList lst = info.getEmbedded();
		for (int jIndex = 0; jIndex < lst.size(); jIndex++)
		{
			EmbeddedInfo __embedded = (EmbeddedInfo) lst.get(jIndex);
			if (__embedded.getClass().getName().indexOf("AudioEmbeddedInfo") != -1)
			{
				double left = __embedded.getLeft();
				double right = left + __embedded.getWidth();
				double top = __embedded.getTop();
				double bottom = top + __embedded.getHeight();
				if (left <= x && right >= x && top <= y && bottom >= y)
				{
					return (AudioEmbeddedInfo) __embedded;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the first video item containing the point, or null.
	 */
	public VideoEmbeddedInfo getVideoValue(double x, double y, int iIndex)
	{
		ImageInfo info = __images.get(iIndex);
		ArrayList lst = info.getEmbedded();
		for (int jIndex = 0; jIndex < lst.size(); jIndex++)
		{
			EmbeddedInfo __embedded = (EmbeddedInfo) lst.get(jIndex);
			if (__embedded.getClass().getName().indexOf("VideoEmbeddedInfo") != -1)
			{
				double left = __embedded.getLeft();
				double right = left + __embedded.getWidth();
				double top = __embedded.getTop();
				double bottom = top + __embedded.getHeight();
				if (left <= x && right >= x && top <= y && bottom >= y)
				{
					return (VideoEmbeddedInfo) __embedded;
				}
			}
		}
		return null;
	}

	/**
	 * Needs loadSearchText first. The query is trimmed, lowercased and split on single spaces. A
	 * page matches when its patterns occur in order, each after the end of the previous one. The
	 * result holds the page index, its title, and the sentence around the match with the patterns
	 * highlighted, all in lowercase.
	 */
	public ArrayList<HashMap> searchFromPages(String searchText)
	{
		ArrayList<HashMap> searchResult = new ArrayList<HashMap>();
		String s = searchText.trim().toLowerCase();
		String[] patterns;
		if (s.indexOf(" ") == -1)
		{
			patterns = new String[] { s };
		}
		else
		{
			patterns = s.split(" ");
		}
		for (int iIndex = 0; iIndex < __searchText.size(); iIndex++)
		{
			String textForPage = __searchText.get(iIndex).trim().toLowerCase();
			String textForSearch = textForPage;
			int iStartIndex = -1;
			int iEndIndex = -1;
			int iLastIndex = -1;
			int iLastSubStart = 0;
			boolean bMatch = true;
			for (int jIndex = 0; jIndex < patterns.length; jIndex++)
			{
				KMP kmp = new KMP(textForSearch, patterns[jIndex]);
				int iLength = patterns[jIndex].length();
				if (!kmp.match())
				{
					bMatch = false;
					break;
				}
				// KMP's index is relative to textForSearch, which starts at iLastSubStart, so the
				// offset is added back. For "the cat sat" and the query "cat sat", "cat" is at 4,
				// the search resumes at 7, and "sat" is found at 1 + 7 = 8.
				int iIndex2 = iLastSubStart + kmp.getIndex();
				if (iIndex2 <= iLastIndex)
				{
					bMatch = false;
					break;
				}
				iLastIndex = iIndex2;
				iLastSubStart = iIndex2 + patterns[jIndex].length();
				textForSearch = textForPage.substring(iLastSubStart);
				if (jIndex == 0)
				{
					iStartIndex = iIndex2;
				}
				if (jIndex == patterns.length - 1)
				{
					iEndIndex = iIndex2 + iLength;
				}
			}
			if (bMatch)
			{
				HashMap map = new HashMap();
				map.put(Constants.SEARCH_PAGE_KEY, iIndex);
				String sTitleFormat = Application
						.getStringFromResource(R.string.page_title_format);
				String sTitle = String.format(sTitleFormat, iIndex + 1);
				map.put(Constants.SEARCH_TITLE_KEY, sTitle);
				// Widens the match out to whole sentences. In "a b. the cat sat. more", the match
				// spans 9..16; the text starts after the '.' at 3 and ends through the '.' right
				// after 16, giving " the cat sat.".
				String sSubBefore = textForPage.substring(0, iStartIndex);
				int iRealStartIndex = sSubBefore.lastIndexOf(".");
				if (iRealStartIndex == -1)
				{
					iRealStartIndex = 0;
				}
				else
				{
					iRealStartIndex++;
				}
				String sSubAfter = textForPage.substring(iEndIndex);
				int iRealEndIndex = sSubAfter.indexOf(".") + 1;
				if (iRealEndIndex == 0)
				{
					iRealEndIndex = textForPage.length();
				}
				else
				{
					iRealEndIndex = iRealEndIndex + iEndIndex;
				}
				String sSub = textForPage.substring(iRealStartIndex,
						iRealEndIndex);
				Spanned spSub = addHighlight(sSub, patterns);
				map.put(Constants.SEARCH_TEXT_KEY, spSub);
				searchResult.add(map);
			}
		}
		return searchResult;
	}

	/**
	 * Stores the page index, its one-based title and the trimmed, lowercased text as a map in
	 * bookmark; repeated calls for the same index add further maps.
	 */
	public void bookmarkFromPages(String bookText, int index)
	{
		String s = bookText.trim().toLowerCase();
		HashMap map = new HashMap();
		map.put(Constants.BOOKMARK_PAGE_KEY, index);
		String sTitleFormat = Application
				.getStringFromResource(R.string.page_title_format);
		String sTitle = String.format(sTitleFormat, index + 1);
		map.put(Constants.BOOKMARK_TITLE_KEY, sTitle);
		map.put(Constants.BOOKMARK_TEXT_KEY, s);
		bookmark.add(map);
	}

	/**
	 * Wraps every literal occurrence of each pattern in a red font tag and parses the result as
	 * HTML. All patterns are matched in one pass, so no pattern matches inside the tags.
	 */
	private Spanned addHighlight(String origString, String[] pattern)
	{
		String r = origString;
		String pre = "<font color='red'>";
		String suffix = "</font>";
		String alternatives = "";
		for (int iIndex = 0; iIndex < pattern.length; iIndex++)
		{
			String orig = pattern[iIndex];
			// The pattern is quoted so regex metacharacters in the user's words match literally.
			alternatives += (iIndex == 0 ? "" : "|") + Pattern.quote(orig);
		}
		// $0 puts each matched text back inside the tag; with the patterns cat and sat, "the cat
		// sat" becomes each word wrapped in its own red font tag.
		r = r.replaceAll(alternatives, pre + "$0" + suffix);
		return Html.fromHtml(r);
	}

	/**
	 * Converts a page index to the index of its first image: page 0 gives 0, and page n gives 2n -
	 * 1, so page 3 starts at image 5.
	 */
	public int imageIndex(int iIndex)
	{
		int imageIndex;

		if (iIndex == 0)
			imageIndex = 0;
		else
			imageIndex = 2 * iIndex - 1;

		checkImageIndex(imageIndex, __images.size());
		return imageIndex;
	}

	/**
	 * Inverse of imageIndex by integer division: image 0 gives 0, images 1 and 2 give 1, and
	 * images 3 and 4 give 2.
	 */
	public int pageIndex(int iIndex)
	{
		int pageIndex;

		pageIndex = (iIndex + 1) / 2;

		checkPageIndex(pageIndex, pageCount);
		return pageIndex;
	}

	/**
	 * Returns how many images a flip moves. Going back from image 0 or 1 moves by 1. Going back
	 * from image 2 or later moves by 2. Going forward from the last image or from image 0 moves by
	 * 1. Everything else moves by 2.
	 */
	public int pageStep(int __imageIndex, int __direction)
	{
		int pageStep;
		// Image 1 is the first image of the first two-image spread; the steps keep flips on spread
		// boundaries. With 6 images, a forward flip from 3 moves by 2, one from 5 moves by 1, and
		// a back flip from 2 moves by -2.
		int manBeginIndex = 1;
		if ((__imageIndex == (manBeginIndex - 1) || __imageIndex == manBeginIndex)
				&& __direction == -1)
		{
			pageStep = -1;
		}
		else if (__imageIndex >= (manBeginIndex + 1) && __direction == -1)
		{
			pageStep = -2;
		}
		else if ((__imageIndex == (__images.size() - 1) || __imageIndex == (manBeginIndex - 1))
				&& __direction == 1)
		{
			pageStep = 1;
		}
		else
		{
			pageStep = 2;
		}
		return pageStep;
	}

	/**
	 * Returns the image distance between two pages: from page 0 to page 1 it is 1 - 0 = 1, and
	 * from page 2 to page 3 it is 5 - 3 = 2.
	 */
	public int autoFlipStep(int __nextIndex, int __currentIndex)
	{
		int imageCurrentIndex = imageIndex(__currentIndex);
		int imageNextIndex = imageIndex(__nextIndex);

		return imageNextIndex - imageCurrentIndex;
	}

	private void checkImageIndex(int __imageIndex, int __imageCount)
	{
		int iIndex = __imageIndex;
		if (iIndex < 0)
		{
			iIndex = 0;
		}
		if (iIndex >= __imageCount)
		{
			iIndex = __imageCount - 1;
		}
	}

	private void checkPageIndex(int __pageIndex, int __pageCount)
	{
		int iIndex = __pageIndex;
		if (iIndex < 0)
		{
			iIndex = 0;
		}
		if (iIndex >= __pageCount)
		{
			iIndex = __pageCount - 1;
		}
	}
}
