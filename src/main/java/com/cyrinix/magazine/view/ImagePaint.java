/*
 * Maps a page bitmap onto a view with pan and zoom, and converts view points to 0..1 page
 * fractions so taps can be tested against the links, images, audio, video and text regions that
 * ImageResource holds. The view state is __zoom plus __moveRatioX and __moveRatioY, the page
 * fraction shown at the view center, which setRange keeps in bounds. draw, the link-rectangle
 * methods and set*Audio map page to view, while the isIn* and get*Value methods map view to page.
 * For two-page spreads each bitmap half acts as a page, with hit flags set by isInDouble*Area and
 * read by getDouble*Value. The embed draw methods composite onto a fresh copy of the page.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.Point;

import java.util.ArrayList;

public class ImagePaint{
	/**
	 * Results of pointPosition: CENTER for the middle three fifths of the width, BORDER for the
	 * outer fifth on either side.
	 */
	public static final int POINT_CENTER = 0;
	public static final int POINT_BORDER = 1;
	
	boolean __isInLinkArea = false;
	boolean __isInImageArea = false;
	boolean __isInAudioArea = false;
	boolean __isInVideoArea = false;
	boolean __isInTextArea = false;
	
	/**
	 * Left/right hit flags for the two-page view. Each isInDouble*Area call clears its pair and
	 * then sets whichever half matched. The matching getDouble*Value reads them later, and so does
	 * drawDoubleLinkRect for links, so the isInDouble call must come first with the same point.
	 * The audio pair has no isInDouble method; it is set by isInLeftAudioArea or
	 * isInRightAudioArea, whichever ran last, whether or not that call hit.
	 */
	boolean __isInLeftLinkArea = false;
	boolean __isInLeftImageArea = false;
	boolean __isInLeftAudioArea = false;
	boolean __isInLeftVideoArea = false;
	boolean __isInLeftTextArea = false;
	
	boolean __isInRightLinkArea = false;
	boolean __isInRightImageArea = false;
	boolean __isInRightAudioArea = false;
	boolean __isInRightVideoArea = false;
	boolean __isInRightTextArea = false;
	
	AudioPlayer __audioLeftPlayer;
	AudioPlayer __audioRightPlayer;
	
	/**
	 * Audio players registered by drawAudio, drawLeftAudio and drawRightAudio, in call order.
	 * setAudio, setLeftAudio and setRightAudio replace entries by that index. initAudio,
	 * initAudioL and initAudioR swap in new empty lists, so a list already returned by a getter is
	 * no longer the one being filled.
	 */
	public ArrayList<AudioPlayer> __paintAudio = new ArrayList<AudioPlayer>();
	public ArrayList<AudioPlayer> __paintAudioL = new ArrayList<AudioPlayer>();
	public ArrayList<AudioPlayer> __paintAudioR = new ArrayList<AudioPlayer>();

	/**
	 * Truncates the float page size recorded by fit or getMinZoom; it is 0 until one of them runs.
	 */
	public int getImageWidth(){
		return (int) __imageWidth;
	}
	public int getImageHeight(){
		return (int) __imageHeight;
	}
	public ImagePaint(){
		init();
	}
	/**
	 * Starting view: ratio 0.5 on both axes puts the page center at the view center, and zoom 1
	 * draws one page pixel per view pixel. __minZoom stays 0 until fit or getMinZoom sets it, so
	 * before then setZoom and addZoom clamp only against 0.
	 */
	private void init(){
		__distance = 0;

		__moveRatioX = 0.5f;
		__moveRatioY = 0.5f;
		__zoom = 1;
		__initFlag = true;
	}
	/**
	 * -1 is below any ratio setRange allows, so the next setRange (run by draw or fit) clamps both
	 * ratios up to their minimum. That shows the top-left corner when the page is larger than the
	 * view, and the center when it is smaller.
	 */
	public void moveToTopLeft(){
		__moveRatioX = -1.0f;
		__moveRatioY = -1.0f;
	}
	public boolean isInit(){
		return __initFlag;
	}
	public void endInit(){
		__initFlag = false;
	}
	/**
	 * Fit-to-view: zoom becomes the smaller of the two view/page ratios so the whole page fits,
	 * that zoom becomes the floor for later zooming, and the view is placed at the minimum ratios.
	 * Example: a 1000x800 page in an 800x600 view gives 0.8 and 0.75, so zoom is 0.75. The scaled
	 * width 750 is below 800, so the X ratio is pinned at 0.5; the scaled height 600 equals the
	 * view, giving minRatioY = 600/2/600 = 0.5.
	 */
	public void fit(int width, int height, Bitmap bmp){
		__imageWidth = bmp.getWidth();
		__imageHeight = bmp.getHeight();
		
		// __imageWidth is a float, so this divides without truncating to an int.
		float percentX = width / __imageWidth;
		float percentY = height / __imageHeight;
		
		__zoom = Math.min(percentX, percentY);

		__minZoom = __zoom;

		// setRange clamps the current ratios too, but the next two lines overwrite them with the
		// minimums so the view starts at the page's top-left.
		setRange(__imageWidth, __imageHeight, __zoom, width, height);
		
		__moveRatioX = __minRatioX;
		__moveRatioY = __minRatioY;
	}
	/**
	 * Records the page size and minimum zoom the same way fit does, but leaves __zoom and the pan
	 * ratios untouched, so the current view survives while the floor is refreshed.
	 */
	public void getMinZoom(int width, int height, Bitmap bmp){
		__imageWidth = bmp.getWidth();
		__imageHeight = bmp.getHeight();

		float percentX = width / __imageWidth;
		float percentY = height / __imageHeight;
		__minZoom = Math.min(percentX, percentY);
	}
	/**
	 * Draws the part of bmp visible at the current zoom and pan into a width x height area of c;
	 * any part of the area the page does not cover is left as it was. src is the page window
	 * centered on the ratio point. Where src runs past the bitmap edge it is trimmed, and dst is
	 * shrunk by the same amount in view pixels. Example: a 1000x800 bitmap, an 800x600 view, zoom
	 * 1 and ratios 0.5 give src 100..900 by 100..700 and dst the full view. Nothing is drawn for a
	 * null bitmap.
	 */
	public void draw(int width, int height, Bitmap bmp, Canvas c) {
		if(bmp != null){
			int bmpWidth, bmpHeight;
			
			bmpWidth = bmp.getWidth();
			bmpHeight = bmp.getHeight();
			
			// Enforced here as well because saveZoom and zoomIncreaseTo/zoomReduceTo write __zoom
			// without the minimum check.
			__zoom = Math.max(__minZoom, __zoom);
			
			
			// Uses the bitmap's own size rather than __imageWidth and __imageHeight, so the bounds
			// follow the bitmap actually drawn. The clamped ratios are written back to the fields,
			// so a pan set out of range is corrected here.
			setRange(bmpWidth, bmpHeight, __zoom, width, height);
			
			float scaleX, scaleY;
			
			scaleX = __zoom;
			scaleY = __zoom;
			
			Rect src = new Rect();
			Rect dst = new Rect();
			
			// Half the view spans width/(2*zoom) page pixels, so the window starts that far left
			// of the center point; the int casts truncate toward zero.
			src.left = (int) (__moveRatioX * bmpWidth - width / (2 * scaleX));
			src.top = (int) (__moveRatioY * bmpHeight - height / (2 * scaleY));
			src.right = (int) (src.left + width / scaleX);
			src.bottom = (int) (src.top + height / scaleY);
			
			dst.left = 0;
			dst.top = 0;
			dst.right = width;
			dst.bottom = height;
			
			// Trim example: zoom 0.75 on a 1000-wide bitmap in an 800-wide view gives src.left =
			// (int)(500 - 533.3) = -33 and src.right = 1033. The overhang of 33 page pixels is
			// 24.75 view pixels, so after the compound assignment's implicit int conversion
			// dst.left becomes 24 and dst.right 775, which centers the page.
			if(src.left < 0){
				dst.left += -src.left * scaleX;
				src.left = 0;
			}
			if(src.right > bmpWidth){
				dst.right -= (src.right - bmpWidth) * scaleX;
				src.right = bmpWidth;
			}
			if(src.top < 0){
				dst.top += -src.top * scaleY;
				src.top = 0;
			}
			if(src.bottom > bmpHeight){
				dst.bottom -= (src.bottom - bmpHeight) * scaleY;
				src.bottom = bmpHeight;
			}
			
			// setFilterBitmap enables bilinear filtering when the bitmap is scaled between src and
			// dst.
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setLinearText(true);
			p.setFakeBoldText(true);
			p.setFilterBitmap(true);
			
			c.drawBitmap(bmp, src, dst, p);
		}
	}
	
	/**
	 * Clears the context and shows the logo centered horizontally above a centered loading
	 * message. The logo rectangle spans from two logo heights to one logo height above the text's
	 * y, leaving a one-logo gap. Example: a 600-high context, text height 20 and a 100-high logo
	 * give top 290 and put the logo at 90..190. The logo is drawn at its own size because the src
	 * and dest rectangles are the same size.
	 */
	public void paintLoading(PaintContext ctx, Bitmap bLoadingLogo){
		ctx.setColor(Color.BLACK, Color.WHITE);
		ctx.initTypeface(20, 2);
		ctx.clear();
		
		String strLoading = "Loading,please wait...";
		int strWidth = ctx.getStringWidth(strLoading);
		int strHeight = ctx.getStringHeight();
		
		int imgWidth = bLoadingLogo.getWidth();
		int imgHeight = bLoadingLogo.getHeight();
		
		int imgLeft = (ctx.getWidth() - imgWidth) / 2;
		int strLeft = (ctx.getWidth() - strWidth) / 2;
		int top = (ctx.getHeight() - strHeight) / 2;
		
		Rect bitmapSrc = new Rect(0, 0, imgWidth, imgHeight);
		Rect bitmapDest = new Rect(imgLeft, top - imgHeight * 2, imgLeft + imgWidth, top - imgHeight);
		
		ctx.drawBitmap(bLoadingLogo, bitmapSrc, bitmapDest);
		ctx.drawString(strLeft, top, strLoading);
	}
	
	/**
	 * Writes the zoom without the __minZoom clamp that setZoom applies; draw raises it to the
	 * floor on the next frame.
	 */
	public void saveZoom(float zoom){
		__zoom = zoom;
	}

	/**
	 * Euclidean distance: (0,0) to (3,4) gives sqrt(9 + 16) = 5.
	 */
	public float distanceBetween(float x1, float y1, float x2, float y2){
		return (float)Math.pow(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2), 0.5);
	}
	public void setMoveRatioX(float moveRatioX) {
		__moveRatioX = moveRatioX;
	}

	public void setMoveRatioY(float moveRatioY) {
		__moveRatioY = moveRatioY;
	}
	public float getMoveRatioX(){
		return __moveRatioX;
	}
	
	public float getMoveRatioY(){
		return __moveRatioY;
	}
	
	public float getZoom(){
		return __zoom;
	}
	
	/**
	 * Clamped to __minZoom so the page cannot shrink below the floor set by fit or getMinZoom;
	 * there is no upper limit.
	 */
	public void setZoom(float zoom){
		__zoom = zoom;
		__zoom = Math.max(__minZoom, __zoom);
	}
	/**
	 * Adds a signed step. With __minZoom 0.75, zoom 1 and step -0.5, the result is 0.75, not 0.5.
	 */
	public void addZoom(float zoom){
		__zoom += zoom;
		__zoom = Math.max(__minZoom, __zoom);
	}
	/**
	 * These two multiply or divide by an integer factor without the __minZoom check. draw applies
	 * the floor later, so until then getZoom can return a value below the floor.
	 */
	public void zoomIncreaseTo(int fold){
		__zoom *= fold;
	}
	public void zoomReduceTo(int fold){
		__zoom /= fold;
	}
	/**
	 * Computes the allowed range of center ratios for one page size and zoom, then clamps the
	 * current ratios into it. When the scaled page is at least as large as the screen on an axis,
	 * the center may move from half a screen in from one edge to half a screen in from the other.
	 * Otherwise the range collapses to 0.5 and the page stays centered. Example: a 1000-wide page
	 * at zoom 2 on an 800-wide screen is 2000 wide, so minRatioX = 800/2/2000 = 0.2 and maxRatioX
	 * = 0.8.
	 */
	private void setRange(float bmpWidth, float bmpHeight, float zoom, float screenWidth, float screenHeight){
		float width = bmpWidth * zoom;
		if(width>=screenWidth){
			__minRatioX = (screenWidth / 2 / width);
			__maxRatioX = 1 - __minRatioX;
		}else{
			__maxRatioX = 0.5f;
			__minRatioX = 0.5f;
		}
		// Max then min clamps into [min, max]; when min equals max, both steps pin the ratio to
		// that value.
		__moveRatioX = Math.max(__minRatioX, __moveRatioX);
		__moveRatioX = Math.min(__maxRatioX, __moveRatioX);
		float height = (bmpHeight * zoom);
		if(height>=screenHeight){
			__minRatioY = (screenHeight / 2 / height);
			__maxRatioY = 1 - __minRatioY;
		}else{
			__maxRatioY = 0.5f;
			__minRatioY = 0.5f;
		}
		__moveRatioY = Math.max(__minRatioY, __moveRatioY);
		__moveRatioY = Math.min(__maxRatioY, __moveRatioY);
	}
	/**
	 * Caps the zoom by widthPercent: below 1 it scales the zoom down (zoom 2 with 0.5 gives 1),
	 * and at or above 1 the current zoom is returned.
	 */
	public float getZoomX(float widthPercent){
		return Math.min(__zoom, __zoom * widthPercent);
	}
	/**
	 * Divides by heightPercent instead: above 1 it lowers the zoom (zoom 2 with 4 gives 0.5). At
	 * or below 1 the quotient is at least zoom, so zoom is returned; heightPercent 0 gives
	 * infinity under float division, so it too returns zoom.
	 */
	public float getZoomY(float heightPercent){
		return Math.min(__zoom, __zoom / heightPercent);
	}
	/**
	 * Reuses one Point after the first call instead of allocating per touch, so a Point returned
	 * by getFinger changes with later calls.
	 */
	public void setFinger(float x, float y){
		if(__finger == null){
			__finger = new Point(x, y);
		}else{
			__finger.setX(x);
			__finger.setY(y);
		}
	}
	public Point getFinger(){
		return __finger;
	}
	/**
	 * Two overloads: one measures the gap between two points, the other stores a value directly.
	 * The value is 0 after construction.
	 */
	public void setDistance(float x1, float y1, float x2, float y2){
		__distance = distanceBetween(x1, y1, x2, y2);
	}
	public float getDistance(){
		return __distance;
	}
	public void setDistance(float distance){
		__distance = distance;
	}
	/**
	 * True when the pan is at or past the start of its range. With a page no wider than the view,
	 * min and max are both 0.5, so isMinRatioX and isMaxRatioX are both true. Both read the bounds
	 * left by the last setRange.
	 */
	public boolean isMinRatioX(){
		return __moveRatioX <= __minRatioX;
	}
	
	public boolean isMaxRatioX(){
		return __moveRatioX >= __maxRatioX;
	}
	
	/**
	 * Uses <= because draw clamps the zoom to exactly __minZoom.
	 */
	public boolean isMinZoom(){
		return __zoom <= __minZoom;
	}
	/**
	 * Page size in view pixels at the current zoom, using the size recorded by fit or getMinZoom.
	 */
	public float shownWidth(){
		return __imageWidth * __zoom;
	}
	public float shownHeight(){
		return __imageHeight * __zoom;
	}
	/**
	 * Only x is compared, against fifths of width. Width 500 gives 100 and 400, so x 50 or 450 is
	 * POINT_BORDER and x 100 through 400 is POINT_CENTER.
	 */
	public int pointPosition(float x, float y, float width, float height){
		float left1, right1;
		left1  = width / 5;
		right1 = left1 * 4;
		
		if(x < left1 || x > right1){
			return POINT_BORDER; 
		}
		
		return POINT_CENTER;
	}
	
	/**
	 * Returns -1 for the left fifth, 1 for the right fifth and 0 otherwise, but only for taps in
	 * the top or bottom fifth of the height; the middle three fifths return 0 before x is checked.
	 * Example: width 500 and height 1000 give 100/400 and 200/800, so (50, 100) returns -1, (450,
	 * 900) returns 1 and (50, 500) returns 0.
	 */
	public int clickToFlip(float x, float y, float width, float height){
		float left1, right1, top1, bottom1;
		left1  = width  / 5;
		right1 = left1  * 4;
		top1    = height / 5;
		bottom1 = top1  * 4;
		
		if(y > top1 && y < bottom1){
			return 0; 
		}

		if(x <= left1){
			return -1;
		}

		if(x >= right1){
			return 1;
		}

		return 0; 
	}
	
	/**
	 * Copies another instance's view state. The zoom passes through this instance's setZoom and so
	 * is raised to its own __minZoom. The ratios are copied as they are and only clamped at the
	 * next setRange.
	 */
	public void copyFrom(ImagePaint o){
		this.setZoom(o.getZoom());
		this.setMoveRatioX(o.getMoveRatioX());
		this.setMoveRatioY(o.getMoveRatioY());
	}
	/**
	 * Copies the pan only; the zoom stays as it is.
	 */
	public void copyPosition(ImagePaint o){
		this.setMoveRatioX(o.getMoveRatioX());
		this.setMoveRatioY(o.getMoveRatioY());
	}

	/**
	 * Converts the screen point to page pixels (imageLeft, imageTop), then to 0..1 fractions of
	 * the whole page for ImageResource. Example: a 1000-wide page, ratio 0.5, zoom 2, an 800-wide
	 * view and x = 600 give 500 + 400 / 4 = 600, so rateX = 0.6.
	 */
	public boolean isInLinkArea(float width, float height, float x, float y, int num)
	{
		// (x * 2 - width) / (zoom * 2) equals (x - width / 2) / zoom: the tap's offset from the
		// view center, in page pixels.
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		// Dividing by the page size gives fractions. Points outside the page give values below 0
		// or above 1, which are passed on unchanged.
		double rateX = imageLeft / __imageWidth;
		double rateY = imageTop / __imageHeight;
		
		boolean isInLink = ImageResource.Instance().isInLinkArea(rateX, rateY, num);
		
		return isInLink;
	}
	
	/**
	 * Uses the same mapping as isInLinkArea; the text, image, video and audio tests differ only in
	 * which ImageResource query receives the fractions.
	 */
	public boolean isInTextArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / __imageWidth;		
		double rateY = imageTop / __imageHeight;
		
		boolean isInText = ImageResource.Instance().isInTextArea(rateX, rateY, num);
		
		return isInText;
	}
	
	public boolean isInImageArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / __imageWidth;
		double rateY = imageTop / __imageHeight;
		
		boolean isInImage = ImageResource.Instance().isInImageArea(rateX, rateY, num);
		
		return isInImage;
	}
	
	public boolean isInVideoArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / __imageWidth;
		double rateY = imageTop / __imageHeight;
		
		boolean isInVideo = ImageResource.Instance().isInVideoArea(rateX, rateY, num);
		
		return isInVideo;
	}
	
	public boolean isInAudioArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / __imageWidth;
		double rateY = imageTop / __imageHeight;
		
		boolean isInAudio = ImageResource.Instance().isInAudioArea(rateX, rateY, num);
		
		return isInAudio;
	}

	/**
	 * Treats the left half of a spread as its own page, so x is measured in half-page widths. On a
	 * 2000-wide spread, imageLeft 500 gives rateX 0.5, and anything past 1000 gives rateX above 1.
	 * It also marks the left audio half and clears the right, which getDoubleAudioValue reads,
	 * whether or not the query hits.
	 */
	public boolean isInLeftAudioArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / (double) (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		__isInLeftAudioArea = true;
		__isInRightAudioArea = false;
		
		boolean isInLeftAudio = ImageResource.Instance().isInAudioArea(rateX, rateY, num);
		
		return isInLeftAudio;
	}
	
	/**
	 * Right half of a spread: the half-width offset is removed first. imageLeft 1500 on a
	 * 2000-wide spread gives (1500 - 1000) / 1000 = 0.5, and points on the left half give a
	 * negative rateX.
	 */
	public boolean isInRightAudioArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = (imageLeft - (double) (__imageWidth / 2)) / (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		__isInRightAudioArea = true;
		__isInLeftAudioArea = false;
		
		boolean isInRightAudio = ImageResource.Instance().isInAudioArea(rateX, rateY, num);
		
		return isInRightAudio;
	}
	
	/**
	 * Video, text, link and image have the same left/right variants with the same half-page
	 * fractions. Unlike the audio pair, they leave the hit flags to the isInDouble*Area methods.
	 */
	public boolean isInLeftVideoArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / (double) (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		boolean isInLeftVideo = ImageResource.Instance().isInVideoArea(rateX, rateY, num);
		
		return isInLeftVideo;
	}
	
	public boolean isInRightVideoArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = (imageLeft - (double) (__imageWidth / 2)) / (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		boolean isInRightVideo = ImageResource.Instance().isInVideoArea(rateX, rateY, num);
		
		return isInRightVideo;
	}
	
	public boolean isInLeftTextArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / (double) (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		boolean isInLeftText = ImageResource.Instance().isInTextArea(rateX, rateY, num);
		
		return isInLeftText;
	}
	
	/**
	 * Tests the mapped page point against the left half: page x in (0, W/2] and page y in (0, H].
	 * Example: with W 2000 and H 1000, a point mapping to (1000, 500) is in both the left and the
	 * right half, since each test includes W/2; a point at page x exactly 0 is in neither.
	 */
	public boolean isInLeftArea(float width, float height, float x, float y)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		boolean isInLeft = false;
		
		if(imageLeft <= (__imageWidth / 2) && imageTop <= __imageHeight && imageLeft > 0 && imageTop > 0)
		{
			isInLeft = true;
		}
		
		return isInLeft;
	}
	
	/**
	 * Right half: page x in [W/2, W) and page y in (0, H].
	 */
	public boolean isInRightArea(float width, float height, float x, float y)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		boolean isInRight = false;
		
		if(imageLeft >= (__imageWidth / 2) && imageTop <= __imageHeight && imageLeft < __imageWidth && imageTop > 0)
		{
			isInRight = true;
		}
		
		return isInRight;
	}
	
	public boolean isInRightTextArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = (imageLeft - (double) (__imageWidth / 2)) / (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		boolean isInRightText = ImageResource.Instance().isInTextArea(rateX, rateY, num);
		
		return isInRightText;
	}
	
	// In the two-page view the left half shows page num and the right half page num + 1
	public boolean isInDoubleLinkArea(float width, float height, float x, float y, int num)
	{
		boolean isDoubleLinkArea = false;
		
		// Both flags are cleared first so a miss on this call cannot leave a hit from an earlier
		// point for getDoubleLinkValue or drawDoubleLinkRect to act on.
		__isInRightLinkArea = false;
		__isInLeftLinkArea = false;
		
		// For num 0 only the right half is tested, and against page 0 itself rather than num + 1.
		// For the last page only the left half is tested, against page num. num 0 takes this
		// branch even when there is only one page, and a num outside 0 to imageCount()-1 matches
		// no branch and returns false.
		if(num == 0)
		{
			if(isInRightLinkArea(width, height, x, y, num))
			{
				__isInRightLinkArea = true;
				
				isDoubleLinkArea = true;
			}
		}
		else if(num == (ImageResource.Instance().imageCount() - 1))
		{
			if(isInLeftLinkArea(width, height, x, y, num))
			{
				__isInLeftLinkArea = true;
				
				isDoubleLinkArea = true;
			}
		}
		else if(num > 0 && num < (ImageResource.Instance().imageCount() - 1))
		{
			// Both halves are queried even after a left hit, so both flags can end up set;
			// getDoubleLinkValue then prefers the right.
			boolean isInLeft = isInLeftLinkArea(width, height, x, y, num);
			boolean isInRight = isInRightLinkArea(width, height, x, y, num + 1);
			
			if(isInLeft)
			{
				__isInLeftLinkArea = true;
				
				isDoubleLinkArea = true;
			}
			
			if(isInRight)
			{
				__isInRightLinkArea = true;
				
				isDoubleLinkArea = true;
			}
		}
		
		return isDoubleLinkArea;
	}
	
	/**
	 * Same branching and flag handling as isInDoubleLinkArea, applied to text regions; the video
	 * and image versions below follow it too.
	 */
	public boolean isInDoubleTextArea(float width, float height, float x, float y, int num)
	{
		boolean isDoubleTextArea = false;
		
		__isInRightTextArea = false;
		__isInLeftTextArea = false;
		
		if(num == 0)
		{
			if(isInRightTextArea(width, height, x, y, num))
			{
				__isInRightTextArea = true;
				
				isDoubleTextArea = true;
			}
		}
		else if(num == (ImageResource.Instance().imageCount() - 1))
		{
			if(isInLeftTextArea(width, height, x, y, num))
			{
				__isInLeftTextArea = true;
				
				isDoubleTextArea = true;
			}
		}
		else if(num > 0 && num < (ImageResource.Instance().imageCount() - 1))
		{
			boolean isInLeft = isInLeftTextArea(width, height, x, y, num);
			boolean isInRight = isInRightTextArea(width, height, x, y, num + 1);
			
			if(isInLeft)
			{
				__isInLeftTextArea = true;
				
				isDoubleTextArea = true;
			}
			
			if(isInRight)
			{
				__isInRightTextArea = true;
				
				isDoubleTextArea = true;
			}
		}
		
		return isDoubleTextArea;
	}
	
	public boolean isInDoubleVideoArea(float width, float height, float x, float y, int num)
	{
		boolean isDoubleVideoArea = false;
		
		__isInRightVideoArea = false;
		__isInLeftVideoArea = false;
		
		if(num == 0)
		{
			if(isInRightVideoArea(width, height, x, y, num))
			{
				__isInRightVideoArea = true;
				
				isDoubleVideoArea = true;
			}
		}
		else if(num == (ImageResource.Instance().imageCount() - 1))
		{
			if(isInLeftVideoArea(width, height, x, y, num))
			{
				__isInLeftVideoArea = true;
				
				isDoubleVideoArea = true;
			}
		}
		else if(num > 0 && num < (ImageResource.Instance().imageCount() - 1))
		{
			boolean isInLeft = isInLeftVideoArea(width, height, x, y, num);
			boolean isInRight = isInRightVideoArea(width, height, x, y, num + 1);
			
			if(isInLeft)
			{
				__isInLeftVideoArea = true;
				
				isDoubleVideoArea = true;
			}
			
			if(isInRight)
			{
				__isInRightVideoArea = true;
				
				isDoubleVideoArea = true;
			}
		}
		
		return isDoubleVideoArea;
	}

	public boolean isInDoubleImageArea(float width, float height, float x, float y, int num)
	{
		boolean isDoubleImageArea = false;
		
		__isInRightImageArea = false;
		__isInLeftImageArea = false;
		
		if(num == 0)
		{
			if(isInRightImageArea(width, height, x, y, num))
			{
				__isInRightImageArea = true;
				
				isDoubleImageArea = true;
			}
		}
		else if(num == (ImageResource.Instance().imageCount() - 1))
		{
			if(isInLeftImageArea(width, height, x, y, num))
			{
				__isInLeftImageArea = true;
				
				isDoubleImageArea = true;
			}
		}
		else if(num > 0 && num < (ImageResource.Instance().imageCount() - 1))
		{
			boolean isInLeft = isInLeftImageArea(width, height, x, y, num);
			boolean isInRight = isInRightImageArea(width, height, x, y, num + 1);
			
			if(isInLeft)
			{
				__isInLeftImageArea = true;
				
				isDoubleImageArea = true;
			}
			
			if(isInRight)
			{
				__isInRightImageArea = true;
				
				isDoubleImageArea = true;
			}
		}
		
		return isDoubleImageArea;
	}
	
	public boolean isInLeftLinkArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / (double) (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		boolean isInLeftLink = ImageResource.Instance().isInLinkArea(rateX, rateY, num);
		
		return isInLeftLink;
	}
	
	public boolean isInLeftImageArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / (double) (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		boolean isInLeftImage = ImageResource.Instance().isInImageArea(rateX, rateY, num);
		
		return isInLeftImage;
	}
	
	public boolean isInRightLinkArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = (imageLeft - (double) (__imageWidth / 2)) / (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		boolean isInRightLink = ImageResource.Instance().isInLinkArea(rateX, rateY, num);
		
		return isInRightLink;
	}
	
	public boolean isInRightImageArea(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = (imageLeft - (double) (__imageWidth / 2)) / (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		boolean isInRightImage = ImageResource.Instance().isInImageArea(rateX, rateY, num);
		
		return isInRightImage;
	}
	
	/**
	 * Returns the page-pixel coordinate of a view point: the same value the hit tests compute
	 * before dividing.
	 */
	public float fLeft(float width, float height, float x, float y)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2);
		
		return imageLeft;
	}
	
	public float fTop(float width, float height, float x, float y)
	{
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		return imageTop;
	}
	
	/**
	 * Full-page lookup: fractions of the whole bitmap are passed to ImageResource, which returns
	 * the link found on page num. The image, audio and video versions follow the same pattern.
	 */
	public LinkEmbeddedInfo getLinkValue(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / __imageWidth;
		double rateY = imageTop / __imageHeight;
		
		LinkEmbeddedInfo linkValue = ImageResource.Instance().getLinkValue(rateX, rateY, num);
		
		return linkValue;
	}
	
	public ImageEmbeddedInfo getImageValue(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / __imageWidth;
		double rateY = imageTop / __imageHeight;
		
		ImageEmbeddedInfo imageValue = ImageResource.Instance().getImageValue(rateX, rateY, num);
		
		return imageValue;
	}
	
	public AudioEmbeddedInfo getAudioValue(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / __imageWidth;
		double rateY = imageTop / __imageHeight;
		
		AudioEmbeddedInfo audioValue = ImageResource.Instance().getAudioValue(rateX, rateY, num);
		
		return audioValue;
	}
	
	public VideoEmbeddedInfo getVideoValue(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / __imageWidth;
		double rateY = imageTop / __imageHeight;
		
		VideoEmbeddedInfo videoValue = ImageResource.Instance().getVideoValue(rateX, rateY, num);
		
		return videoValue;
	}
	
	public LinkEmbeddedInfo getLeftLinkValue(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / (double) (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		LinkEmbeddedInfo leftLinkValue = ImageResource.Instance().getLinkValue(rateX, rateY, num);
		
		return leftLinkValue;
	}
	
	public ImageEmbeddedInfo getLeftImageValue(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / (double) (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		ImageEmbeddedInfo leftImageValue = ImageResource.Instance().getImageValue(rateX, rateY, num);
		
		return leftImageValue;
	}
	
	public VideoEmbeddedInfo getLeftVideoValue(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / (double) (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		VideoEmbeddedInfo leftVideoValue = ImageResource.Instance().getVideoValue(rateX, rateY, num);
		
		return leftVideoValue;
	}
	
	public AudioEmbeddedInfo getLeftAudioValue(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = imageLeft / (double) (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		AudioEmbeddedInfo leftAudioValue = ImageResource.Instance().getAudioValue(rateX, rateY, num);
		
		return leftAudioValue;
	}
	
	public AudioEmbeddedInfo getRightAudioValue(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = (imageLeft - (double) (__imageWidth / 2)) / (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		AudioEmbeddedInfo rightAudioValue = ImageResource.Instance().getAudioValue(rateX, rateY, num);
		
		return rightAudioValue;
	}
	
	public LinkEmbeddedInfo getRightLinkValue(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = (imageLeft - (double) (__imageWidth / 2)) / (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		LinkEmbeddedInfo rightLinkValue = ImageResource.Instance().getLinkValue(rateX, rateY, num);
		
		return rightLinkValue;
	}
	
	public VideoEmbeddedInfo getRightVideoValue(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = (imageLeft - (double) (__imageWidth / 2)) / (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		VideoEmbeddedInfo rightVideoValue = ImageResource.Instance().getVideoValue(rateX, rateY, num);
		
		return rightVideoValue;
	}
	
	public ImageEmbeddedInfo getRightImageValue(float width, float height, float x, float y, int num)
	{
		float imageLeft = __moveRatioX * __imageWidth + (x * 2 - width) / (__zoom * 2); 
		float imageTop = __moveRatioY * __imageHeight + (y * 2 - height) / (__zoom * 2);
		
		double rateX = (imageLeft - (double) (__imageWidth / 2)) / (__imageWidth / 2);
		double rateY = imageTop / __imageHeight;
		
		ImageEmbeddedInfo rightImageValue = ImageResource.Instance().getImageValue(rateX, rateY, num);
		
		return rightImageValue;
	}
	
	/**
	 * Resolves the value for a point already classified by isInDoubleLinkArea, reading its flags
	 * rather than testing again, so the same width, height, x, y and num must be passed. A new
	 * empty LinkEmbeddedInfo is returned when no relevant flag is set.
	 */
	public LinkEmbeddedInfo getDoubleLinkValue(float width, float height, float x, float y, int num)
	{
		LinkEmbeddedInfo doubleLinkValue = new LinkEmbeddedInfo();
		
		boolean isDoubleLeft = __isInLeftLinkArea;
		boolean isDoubleRight = __isInRightLinkArea;
		
		if(num == 0)
		{
			if(isDoubleRight)
			{
				doubleLinkValue = getRightLinkValue(width, height, x, y, num);
			}
			
		}		
		else if(num == (ImageResource.Instance().imageCount() - 1))
		{
			if(isDoubleLeft)
			{
				doubleLinkValue = getLeftLinkValue(width, height, x, y, num);
			}
		}
		else
		{
			if(num > 0 && num < (ImageResource.Instance().imageCount() - 1))
			{
				if(isDoubleLeft)
				{
					doubleLinkValue = getLeftLinkValue(width, height, x, y, num);
				}
			}
			
			// Assigned after the left lookup, so when both flags are set the right page's value,
			// for page num + 1, is the one returned.
			if(isDoubleRight)
			{
				doubleLinkValue = getRightLinkValue(width, height, x, y, num + 1);
			}
		}
		
		return doubleLinkValue;
	}
	
	/**
	 * Same resolution as getDoubleLinkValue, using the video flags set by isInDoubleVideoArea; the
	 * image version below does the same with image flags.
	 */
	public VideoEmbeddedInfo getDoubleVideoValue(float width, float height, float x, float y, int num)
	{
		VideoEmbeddedInfo doubleVideoValue = new VideoEmbeddedInfo();
		
		boolean isDoubleLeft = __isInLeftVideoArea;
		boolean isDoubleRight = __isInRightVideoArea;
		
		if(num == 0)
		{
			if(isDoubleRight)
			{
				doubleVideoValue = getRightVideoValue(width, height, x, y, num);
			}
			
		}		
		else if(num == (ImageResource.Instance().imageCount() - 1))
		{
			if(isDoubleLeft)
			{
				doubleVideoValue = getLeftVideoValue(width, height, x, y, num);
			}
		}
		else
		{
			if(num > 0 && num < (ImageResource.Instance().imageCount() - 1))
			{
				if(isDoubleLeft)
				{
					doubleVideoValue = getLeftVideoValue(width, height, x, y, num);
				}
			}
			
			if(isDoubleRight)
			{
				doubleVideoValue = getRightVideoValue(width, height, x, y, num + 1);
			}
		}
		
		return doubleVideoValue;
	}
	
	public ImageEmbeddedInfo getDoubleImageValue(float width, float height, float x, float y, int num)
	{
		ImageEmbeddedInfo doubleImageValue = new ImageEmbeddedInfo();
		
		boolean isDoubleLeft = __isInLeftImageArea;
		boolean isDoubleRight = __isInRightImageArea;
		
		if(num == 0)
		{
			if(isDoubleRight)
			{
				doubleImageValue = getRightImageValue(width, height, x, y, num);
			}
			
		}		
		else if(num == (ImageResource.Instance().imageCount() - 1))
		{
			if(isDoubleLeft)
			{
				doubleImageValue = getLeftImageValue(width, height, x, y, num);
			}
		}
		else
		{
			if(num > 0 && num < (ImageResource.Instance().imageCount() - 1))
			{
				if(isDoubleLeft)
				{
					doubleImageValue = getLeftImageValue(width, height, x, y, num);
				}
			}
			
			if(isDoubleRight)
			{
				doubleImageValue = getRightImageValue(width, height, x, y, num + 1);
			}
		}
		
		return doubleImageValue;
	}
	
	/**
	 * The audio flags come from isInLeftAudioArea and isInRightAudioArea, each of which sets one
	 * and clears the other, so at most one of the two is true here.
	 */
	public AudioEmbeddedInfo getDoubleAudioValue(float width, float height, float x, float y, int num)
	{
		AudioEmbeddedInfo doubleAudioValue = new AudioEmbeddedInfo();
		
		boolean isDoubleLeft = __isInLeftAudioArea;
		boolean isDoubleRight = __isInRightAudioArea;
		
		if(num == 0)
		{
			if(isDoubleRight)
			{
				doubleAudioValue = getRightAudioValue(width, height, x, y, num);
			}
			
		}		
		else if(num == (ImageResource.Instance().imageCount() - 1))
		{
			if(isDoubleLeft)
			{
				doubleAudioValue = getLeftAudioValue(width, height, x, y, num);
			}
		}
		else
		{
			if(num > 0 && num < (ImageResource.Instance().imageCount() - 1))
			{
				if(isDoubleLeft)
				{
					doubleAudioValue = getLeftAudioValue(width, height, x, y, num);
				}
			}
			
			if(isDoubleRight)
			{
				doubleAudioValue = getRightAudioValue(width, height, x, y, num + 1);
			}
		}
		
		return doubleAudioValue;
	}


	/**
	 * Maps a link's page-fraction rectangle to view coordinates, the inverse of the hit-test
	 * mapping: page pixels minus the center point, times zoom, plus half the view. Example: a
	 * 1000-wide page, link left 0.6, ratio 0.5, zoom 2 and an 800-wide view give 2 * (600 - 500) +
	 * 400 = 600, the x that hits 0.6 in isInLinkArea. The outline is a blue 2-pixel rounded
	 * rectangle with 5-pixel corner radii.
	 */
	public void drawLinkRect(float width, float height, LinkEmbeddedInfo linkValue, Canvas c)
	{
		double dRectLeft = linkValue.getLeft() * __imageWidth;
		double dRectRight = dRectLeft + linkValue.getWidth() * __imageWidth;
		double dRectTop = linkValue.getTop() * __imageHeight;
		double dRectBottom = dRectTop + linkValue.getHeight() * __imageHeight;
		
		float rectLeft = (float)(__zoom * (dRectLeft - __moveRatioX * __imageWidth) + width / 2);
		float rectRight = (float)(__zoom * (dRectRight - __moveRatioX * __imageWidth) + width / 2);
		float rectTop = (float) (__zoom * (dRectTop - __moveRatioY * __imageHeight) + height / 2);
		float rectBottom = (float) (__zoom * (dRectBottom - __moveRatioY * __imageHeight) + height / 2);
		
		Paint paintLink = new Paint();
		paintLink.setColor(Color.BLUE);
		paintLink.setAntiAlias(true);
		paintLink.setStyle(Paint.Style.STROKE);
		paintLink.setStrokeWidth(2);
		
		RectF rectFLink = new RectF(rectLeft, rectTop, rectRight, rectBottom);
		
		c.drawRoundRect(rectFLink, 5, 5, paintLink);
	}
	
	/**
	 * Recomputes a registered audio player's view rectangle with the same page-to-view mapping and
	 * stores it as the player's seek bounds. The player is then put back at index num of
	 * __paintAudio; set throws IndexOutOfBoundsException unless num is below the list size, so
	 * drawAudio must already have added the player. Because width and height are ints, width / 2
	 * truncates: 801 gives 400.
	 */
	public void setAudio(int width, int height, AudioPlayer audioValue, int num)
	{
		if(audioValue != null)
		{
			double dRectLeft = audioValue.getLeft() * __imageWidth;
			double dRectRight = dRectLeft + audioValue.getWidth() * __imageWidth;
			double dRectTop = audioValue.getTop() * __imageHeight;
			double dRectBottom = dRectTop + audioValue.getHeight() * __imageHeight;
			
			int rectLeft =(int) (__zoom * (dRectLeft - __moveRatioX * __imageWidth) + width / 2);
			int rectRight = (int) (__zoom * (dRectRight - __moveRatioX * __imageWidth) + width / 2);
			int rectTop = (int) (__zoom * (dRectTop - __moveRatioY * __imageHeight) + height / 2);
			int rectBottom = (int) (__zoom * (dRectBottom - __moveRatioY * __imageHeight) + height / 2);
			
			audioValue.setSeekLeft(rectLeft);
			audioValue.setSeekTop(rectTop);
			audioValue.setSeekRight(rectRight);
			audioValue.setSeekBottom(rectBottom);
			__paintAudio.set(num, audioValue);
		}	
	}
	
	/**
	 * Left-half variant: fractions are of half the spread width, so left 0.5 on a 2000-wide spread
	 * is page x 500. Entries go to __paintAudioL.
	 */
	public void setLeftAudio(int width, int height, AudioPlayer audioValue, int num)
	{
		if(audioValue != null)
		{
			double dRectLeft = audioValue.getLeft() * (__imageWidth / 2);
			double dRectRight = dRectLeft + audioValue.getWidth() * (__imageWidth / 2); 
			double dRectTop = audioValue.getTop() * __imageHeight;
			double dRectBottom = dRectTop + audioValue.getHeight() * __imageHeight;
			
			int rectLeft =(int) (__zoom * (dRectLeft - __moveRatioX * __imageWidth) + width / 2);
			int rectRight = (int) (__zoom * (dRectRight - __moveRatioX * __imageWidth) + width / 2);
			int rectTop = (int) (__zoom * (dRectTop - __moveRatioY * __imageHeight) + height / 2);
			int rectBottom = (int) (__zoom * (dRectBottom - __moveRatioY * __imageHeight) + height / 2);
			
			audioValue.setSeekLeft(rectLeft);
			audioValue.setSeekTop(rectTop);
			audioValue.setSeekRight(rectRight);
			audioValue.setSeekBottom(rectBottom);
			__paintAudioL.set(num, audioValue);
		}	
	}
	
	/**
	 * Right-half variant: the half-page position is shifted by W/2, so left 0.5 on a 2000-wide
	 * spread becomes page x 1500. Entries go to __paintAudioR.
	 */
	public void setRightAudio(int width, int height, AudioPlayer audioValue, int num)
	{
		if(audioValue != null)
		{
			double dRectLeft = audioValue.getLeft() * (__imageWidth / 2) + __imageWidth / 2;
			double dRectRight = dRectLeft + audioValue.getWidth() * (__imageWidth / 2); 
			double dRectTop = audioValue.getTop() * __imageHeight;
			double dRectBottom = dRectTop + audioValue.getHeight() * __imageHeight;
			
			int rectLeft =(int) (__zoom * (dRectLeft - __moveRatioX * __imageWidth) + width / 2);
			int rectRight = (int) (__zoom * (dRectRight - __moveRatioX * __imageWidth) + width / 2);
			int rectTop = (int) (__zoom * (dRectTop - __moveRatioY * __imageHeight) + height / 2);
			int rectBottom = (int) (__zoom * (dRectBottom - __moveRatioY * __imageHeight) + height / 2);
			
			audioValue.setSeekLeft(rectLeft);
			audioValue.setSeekTop(rectTop);
			audioValue.setSeekRight(rectRight);
			audioValue.setSeekBottom(rectBottom);
			__paintAudioR.set(num, audioValue);
		}	
	}

	/**
	 * Returns a new bitmap the size of sourceBitmap: the source with the embedded image, scaled to
	 * the embed rectangle, painted over it. sourceBitmap itself is not drawn on. Example: a
	 * 1000-wide source with left 0.1 and width 0.3 gives x 100 to 400. createScaledBitmap rejects
	 * a width or height of 0, so a rectangle that truncates to under one pixel throws.
	 */
	public Bitmap drawImage(ImageEmbeddedInfo imageValue, Bitmap sourceBitmap)
	{
		Paint drawImage = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int sHeight = sourceBitmap.getHeight();
		
		int drawLeft = (int) (imageValue.getLeft() * sWidth);
		int drawRight = (int) (drawLeft + imageValue.getWidth() * sWidth);
		int drawTop = (int) (imageValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + imageValue.getHeight() * sHeight);
		
		// RGB_565 has no alpha channel, so any transparency in the source or the embed is
		// flattened in the result.
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		String addImageLink = imageValue.getImageResource();
		Bitmap addImageBitmap = ImageResource.Instance().getImage(addImageLink);
		
		Canvas cBitmap = new Canvas(dBitmap);
		
		// The source rectangle equals the scaled bitmap's full size, so the embed is drawn 1:1
		// into the target rectangle with no further scaling.
		Rect reAddImage = new Rect(0, 0, drawRight - drawLeft, drawBottom - drawTop);
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddImageRange = new RectF(drawLeft, drawTop, drawRight, drawBottom);
		
		Bitmap addImageResize = Bitmap.createScaledBitmap(addImageBitmap, drawRight - drawLeft, drawBottom - drawTop, true);
		
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawImage);
		cBitmap.drawBitmap(addImageResize, reAddImage, reAddImageRange, drawImage);
		
		return dBitmap;
	}
	
	public Bitmap drawVideo(VideoEmbeddedInfo videoValue, Bitmap sourceBitmap)
	{
		Paint drawVideo = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int sHeight = sourceBitmap.getHeight();
		
		int drawLeft = (int) (videoValue.getLeft() * sWidth);
		int drawRight = (int) (drawLeft + videoValue.getWidth() * sWidth);
		int drawTop = (int) (videoValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + videoValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		// The video marker is decoded from the app resources on every call and scaled to the embed
		// rectangle; no video frame is drawn here.
		Bitmap addVideoBitmap = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.video);
		
		Canvas cBitmap = new Canvas(dBitmap);
		
		Rect reAddVideo = new Rect(0, 0, drawRight - drawLeft, drawBottom - drawTop);
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddVideoRange = new RectF(drawLeft, drawTop, drawRight, drawBottom);
		
		Bitmap addVideoResize = Bitmap.createScaledBitmap(addVideoBitmap, drawRight - drawLeft, drawBottom - drawTop, true);
		
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawVideo);
		cBitmap.drawBitmap(addVideoResize, reAddVideo, reAddVideoRange, drawVideo);
		
		return dBitmap;
	}
	
	/**
	 * Same copy-then-draw as drawImage, but paints a background rectangle and one line of text.
	 * The text starts at the rectangle's left edge with its baseline one font size below its top.
	 * Canvas.drawText does not wrap or clip, so long text runs past drawRight.
	 */
	public Bitmap drawText(TextEmbeddedInfo textValue, Bitmap sourceBitmap)
	{
		Paint drawText = new Paint();
		Paint rectBackground = new Paint();
		Paint rectText = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int sHeight = sourceBitmap.getHeight();
		
		int drawLeft = (int) (textValue.getLeft() * sWidth);
		int drawRight = (int) (drawLeft + textValue.getWidth() * sWidth);
		int drawTop = (int) (textValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + textValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		String addTextValue = textValue.getText();
		int addTextFontType = textValue.getFontType();
		int addTextFontColor = textValue.getFontColor();
		float addTextFontSize = textValue.getFontSize();
		int addTextBackColor = textValue.getBackColor();
		boolean isBold = textValue.getIsBold();
		boolean isItalic = textValue.getIsItalic();
		boolean fillBackground = textValue.getFillBackground();
		
		Canvas cBitmap = new Canvas(dBitmap);
		
		rectBackground.setColor(addTextBackColor);
		
		// With background fill off, the rectangle is still drawn, but at alpha 0 it leaves the
		// page visible.
		if(!fillBackground)
		{
			rectBackground.setAlpha(0);
		}

		rectText.setColor(addTextFontColor);
		rectText.setTextSize(addTextFontSize);
		// Font family and style come from the numeric codes via getFontType and getFontStyle.
		rectText.setTypeface(Typeface.create(getFontType(addTextFontType), getFontStyle(isBold, isItalic)));
		
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddTextRange = new RectF(drawLeft, drawTop, drawRight, drawBottom);
				
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawText);
		cBitmap.drawRect(reAddTextRange, rectBackground);
		
		cBitmap.drawText(addTextValue, drawLeft, drawTop + addTextFontSize, rectText);
		return dBitmap;
	}
	
	/**
	 * Each init method replaces its list with a new empty one rather than clearing it, so a list
	 * obtained earlier from getAudioPlayer, getAudioPlayerL or getAudioPlayerR keeps its players.
	 */
	public void initAudio(){
		__paintAudio = new ArrayList<AudioPlayer>();
	}
	public void initAudioL(){
		__paintAudioL = new ArrayList<AudioPlayer>();
	}
	public void initAudioR(){
		__paintAudioR = new ArrayList<AudioPlayer>();
	}
	/**
	 * Composites an audio control and also creates an AudioPlayer sized to the rectangle in
	 * pixels. It records the embed's fractional bounds on the player, with right and bottom as
	 * left + width and top + height. The player is appended to __paintAudio, and its position
	 * there becomes the num that setAudio expects. Calling this again for the same page appends a
	 * second player.
	 */
	public Bitmap drawAudio(AudioEmbeddedInfo audioValue, Bitmap sourceBitmap)
	{
		Paint drawAudio = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int sHeight = sourceBitmap.getHeight();
		
		int drawLeft = (int) (audioValue.getLeft() * sWidth);
		int drawRight = (int) (drawLeft + audioValue.getWidth() * sWidth);
		int drawTop = (int) (audioValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + audioValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		String addAudioPath = audioValue.getAudioValue();
		int audioType = audioValue.getAudioType();
		
		// The player's size is in source-bitmap pixels, while the bounds set below are page
		// fractions that setAudio later turns into view coordinates.
		AudioPlayer mAudioPlayer = new AudioPlayer(drawRight - drawLeft, drawBottom - drawTop, addAudioPath, audioType);
		mAudioPlayer.setLeft(audioValue.getLeft());
		mAudioPlayer.setRight(audioValue.getLeft() + audioValue.getWidth());
		mAudioPlayer.setTop(audioValue.getTop());
		mAudioPlayer.setBottom(audioValue.getTop() + audioValue.getHeight());
		mAudioPlayer.setWidth(audioValue.getWidth());
		mAudioPlayer.setHeight(audioValue.getHeight());
		
		Bitmap addAudioBitmap = mAudioPlayer.getMediaBitmap();
		
		__paintAudio.add(mAudioPlayer);
		
		Canvas cBitmap = new Canvas(dBitmap);
		
		Rect reAddAudio = new Rect(0, 0, drawRight - drawLeft, drawBottom - drawTop);
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddAudioRange = new RectF(drawLeft, drawTop, drawRight, drawBottom);
		
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawAudio);
		cBitmap.drawBitmap(addAudioBitmap, reAddAudio, reAddAudioRange, drawAudio);
		
		return dBitmap;
	}
	
	/**
	 * Draws the same control as drawAudio but registers nothing: the player only supplies its
	 * bitmap, and its fractional bounds are not set here.
	 */
	public Bitmap drawNextAudio(AudioEmbeddedInfo audioValue, Bitmap sourceBitmap)
	{
		Paint drawAudio = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int sHeight = sourceBitmap.getHeight();
		
		int drawLeft = (int) (audioValue.getLeft() * sWidth);
		int drawRight = (int) (drawLeft + audioValue.getWidth() * sWidth);
		int drawTop = (int) (audioValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + audioValue.getHeight() * sHeight);
		
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		String addAudioPath = audioValue.getAudioValue();
		int audioType = audioValue.getAudioType();
		
		AudioPlayer mAudioPlayer = new AudioPlayer(drawRight - drawLeft, drawBottom - drawTop, addAudioPath, audioType);		
		Bitmap addAudioBitmap = mAudioPlayer.getMediaBitmap();
		Canvas cBitmap = new Canvas(dBitmap);
		
		Rect reAddAudio = new Rect(0, 0, drawRight - drawLeft, drawBottom - drawTop);
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddAudioRange = new RectF(drawLeft, drawTop, drawRight, drawBottom);
		
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawAudio);
		cBitmap.drawBitmap(addAudioBitmap, reAddAudio, reAddAudioRange, drawAudio);
		
		return dBitmap;
	}
	
	/**
	 * Left-half version of drawAudio: the rectangle is measured in half-source widths (sWidth / 2,
	 * integer division), and the player goes to __paintAudioL.
	 */
	public Bitmap drawLeftAudio(AudioEmbeddedInfo audioValue, Bitmap sourceBitmap)
	{
		Paint drawAudio = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int sHeight = sourceBitmap.getHeight();
		
		int drawLeft = (int) (audioValue.getLeft() * (sWidth / 2));
		int drawRight = (int) (drawLeft + audioValue.getWidth() * (sWidth / 2));
		int drawTop = (int) (audioValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + audioValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		String addAudioPath = audioValue.getAudioValue();
		
		int audioType = audioValue.getAudioType();
		
		AudioPlayer mAudioPlayer = new AudioPlayer(drawRight - drawLeft, drawBottom - drawTop, addAudioPath, audioType);
		mAudioPlayer.setLeft(audioValue.getLeft());
		mAudioPlayer.setRight(audioValue.getLeft() + audioValue.getWidth());
		mAudioPlayer.setTop(audioValue.getTop());
		mAudioPlayer.setBottom(audioValue.getTop() + audioValue.getHeight());
		mAudioPlayer.setWidth(audioValue.getWidth());
		mAudioPlayer.setHeight(audioValue.getHeight());
		
		__paintAudioL.add(mAudioPlayer);
		
		Bitmap addAudioBitmap = mAudioPlayer.getMediaBitmap();
		Canvas cBitmap = new Canvas(dBitmap);
		
		Rect reAddAudio = new Rect(0, 0, drawRight - drawLeft, drawBottom - drawTop);
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddAudioRange = new RectF(drawLeft, drawTop, drawRight, drawBottom);
		
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawAudio);
		cBitmap.drawBitmap(addAudioBitmap, reAddAudio, reAddAudioRange, drawAudio);
		
		return dBitmap;
	}
	
	/**
	 * Left-half drawing with no registration, like drawNextAudio.
	 */
	public Bitmap drawLeftNextAudio(AudioEmbeddedInfo audioValue, Bitmap sourceBitmap)
	{
		Paint drawAudio = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int sHeight = sourceBitmap.getHeight();
		
		int drawLeft = (int) (audioValue.getLeft() * (sWidth / 2));
		int drawRight = (int) (drawLeft + audioValue.getWidth() * (sWidth / 2));
		int drawTop = (int) (audioValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + audioValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		String addAudioPath = audioValue.getAudioValue();
		int audioType = audioValue.getAudioType();
		
		AudioPlayer mAudioPlayer = new AudioPlayer(drawRight - drawLeft, drawBottom - drawTop, addAudioPath, audioType);
		Bitmap addAudioBitmap = mAudioPlayer.getMediaBitmap();
		Canvas cBitmap = new Canvas(dBitmap);
		
		Rect reAddAudio = new Rect(0, 0, drawRight - drawLeft, drawBottom - drawTop);
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddAudioRange = new RectF(drawLeft, drawTop, drawRight, drawBottom);
		
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawAudio);
		cBitmap.drawBitmap(addAudioBitmap, reAddAudio, reAddAudioRange, drawAudio);
		
		return dBitmap;
	}
	
	/**
	 * Right-half version: the rectangle is computed within the half and shifted by sWidth / 2 only
	 * when drawn. The player's stored fractions therefore stay relative to the right half, as
	 * setRightAudio expects. The player goes to __paintAudioR.
	 */
	public Bitmap drawRightAudio(AudioEmbeddedInfo audioValue, Bitmap sourceBitmap)
	{
		Paint drawAudio = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int sHeight = sourceBitmap.getHeight();
		
		int drawLeft = (int) (audioValue.getLeft() * (sWidth / 2));
		int drawRight = (int) (drawLeft + audioValue.getWidth() * (sWidth / 2));
		int drawTop = (int) (audioValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + audioValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		String addAudioPath = audioValue.getAudioValue();
		
		int audioType = audioValue.getAudioType();
		
		AudioPlayer mAudioPlayer = new AudioPlayer(drawRight - drawLeft, drawBottom - drawTop, addAudioPath, audioType);
		mAudioPlayer.setLeft(audioValue.getLeft());
		mAudioPlayer.setRight(audioValue.getLeft() + audioValue.getWidth());
		mAudioPlayer.setTop(audioValue.getTop());
		mAudioPlayer.setBottom(audioValue.getTop() + audioValue.getHeight());
		mAudioPlayer.setWidth(audioValue.getWidth());
		mAudioPlayer.setHeight(audioValue.getHeight());
		
		__paintAudioR.add(mAudioPlayer);
		
		Bitmap addAudioBitmap = mAudioPlayer.getMediaBitmap();
		Canvas cBitmap = new Canvas(dBitmap);
		
		Rect reAddAudio = new Rect(0, 0, drawRight - drawLeft, drawBottom - drawTop);
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddAudioRange = new RectF(drawLeft + (sWidth / 2), drawTop, drawRight + (sWidth / 2), drawBottom);
		
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawAudio);
		cBitmap.drawBitmap(addAudioBitmap, reAddAudio, reAddAudioRange, drawAudio);
		
		return dBitmap;
	}
	
	/**
	 * Right-half drawing with no registration.
	 */
	public Bitmap drawRightNextAudio(AudioEmbeddedInfo audioValue, Bitmap sourceBitmap)
	{
		Paint drawAudio = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int sHeight = sourceBitmap.getHeight();
		
		int drawLeft = (int) (audioValue.getLeft() * (sWidth / 2));
		int drawRight = (int) (drawLeft + audioValue.getWidth() * (sWidth / 2));
		int drawTop = (int) (audioValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + audioValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		String addAudioPath = audioValue.getAudioValue();
		int audioType = audioValue.getAudioType();
		
		AudioPlayer mAudioPlayer = new AudioPlayer(drawRight - drawLeft, drawBottom - drawTop, addAudioPath, audioType);
		Bitmap addAudioBitmap = mAudioPlayer.getMediaBitmap();
		Canvas cBitmap = new Canvas(dBitmap);
		
		Rect reAddAudio = new Rect(0, 0, drawRight - drawLeft, drawBottom - drawTop);
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddAudioRange = new RectF(drawLeft + (sWidth / 2), drawTop, drawRight + (sWidth / 2), drawBottom);
		
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawAudio);
		cBitmap.drawBitmap(addAudioBitmap, reAddAudio, reAddAudioRange, drawAudio);
		
		return dBitmap;
	}
	
	/**
	 * Returns the list itself rather than a copy, until the matching init method replaces it.
	 */
	public ArrayList<AudioPlayer> getAudioPlayer()
	{
		return __paintAudio;
	}
	
	public ArrayList<AudioPlayer> getAudioPlayerL()
	{
		return __paintAudioL;
	}
	
	public ArrayList<AudioPlayer> getAudioPlayerR()
	{
		return __paintAudioR;
	}
	
	public AudioPlayer getLeftAudioPlayer()
	{
		return __audioLeftPlayer;
	}
	
	public AudioPlayer getRightAudioPlayer()
	{
		return __audioRightPlayer;
	}
	/**
	 * drawText for the left half of a spread: positions are fractions of half the source width,
	 * but the result is still full width.
	 */
	public Bitmap drawLeftText(TextEmbeddedInfo textValue, Bitmap sourceBitmap)
	{
		Paint drawText = new Paint();
		Paint rectBackground = new Paint();
		Paint rectText = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int halfWidth = sourceBitmap.getWidth()/2;
		int sHeight = sourceBitmap.getHeight();
		
		int drawLeft = (int) (textValue.getLeft() * halfWidth);
		int drawRight = (int) (drawLeft + textValue.getWidth() * halfWidth);
		int drawTop = (int) (textValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + textValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		String addTextValue = textValue.getText();
		int addTextFontType = textValue.getFontType();
		int addTextFontColor = textValue.getFontColor();
		float addTextFontSize = textValue.getFontSize();
		int addTextBackColor = textValue.getBackColor();
		boolean isBold = textValue.getIsBold();
		boolean isItalic = textValue.getIsItalic();
		boolean fillBackground = textValue.getFillBackground();
		
		Canvas cBitmap = new Canvas(dBitmap);
		
		rectBackground.setColor(addTextBackColor);
		
		if(!fillBackground)
		{
			rectBackground.setAlpha(0);
		}
		rectText.setColor(addTextFontColor);
		rectText.setTextSize(addTextFontSize);
		rectText.setTypeface(Typeface.create(getFontType(addTextFontType), getFontStyle(isBold, isItalic)));
		
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddTextRange = new RectF(drawLeft, drawTop, drawRight, drawBottom);
				
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawText);
		cBitmap.drawRect(reAddTextRange, rectBackground);
		
		cBitmap.drawText(addTextValue, drawLeft, drawTop + addTextFontSize, rectText);
		return dBitmap;
	}
	/**
	 * Right half: the rectangle and text start are offset by halfWidth after the fractions are
	 * applied to the half width. Example: a 2000-wide source with left 0.1 puts the text at 100 +
	 * 1000 = 1100.
	 */
	public Bitmap drawRightText(TextEmbeddedInfo textValue, Bitmap sourceBitmap)
	{
		Paint drawText = new Paint();
		Paint rectBackground = new Paint();
		Paint rectText = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int sHeight = sourceBitmap.getHeight();

		int halfWidth = sourceBitmap.getWidth()/2;
		
		int drawLeft = (int) (textValue.getLeft() * halfWidth);
		int drawRight = (int) (drawLeft + textValue.getWidth() * halfWidth);
		int drawTop = (int) (textValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + textValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		String addTextValue = textValue.getText();
		int addTextFontType = textValue.getFontType();
		int addTextFontColor = textValue.getFontColor();
		float addTextFontSize = textValue.getFontSize();
		int addTextBackColor = textValue.getBackColor();
		boolean isBold = textValue.getIsBold();
		boolean isItalic = textValue.getIsItalic();
		boolean fillBackground = textValue.getFillBackground();
		
		Canvas cBitmap = new Canvas(dBitmap);
		
		rectBackground.setColor(addTextBackColor);
		
		if(!fillBackground)
		{
			rectBackground.setAlpha(0);
		}
		rectText.setColor(addTextFontColor);
		rectText.setTextSize(addTextFontSize);
		rectText.setTypeface(Typeface.create(getFontType(addTextFontType), getFontStyle(isBold, isItalic)));
		
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddTextRange = new RectF(drawLeft + halfWidth, drawTop, drawRight + halfWidth, drawBottom);
				
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawText);
		cBitmap.drawRect(reAddTextRange, rectBackground);
		
		cBitmap.drawText(addTextValue, drawLeft + halfWidth, drawTop + addTextFontSize, rectText);
		return dBitmap;
	}
	/**
	 * Left-half video marker, positioned as fractions of half the source width.
	 */
	public Bitmap drawLeftVideo(VideoEmbeddedInfo videoValue, Bitmap sourceBitmap)
	{
		Paint drawVideo = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int halfwidth = sourceBitmap.getWidth()/2;
		int sHeight = sourceBitmap.getHeight();
		
		int drawLeft = (int) (videoValue.getLeft() * halfwidth);
		int drawRight = (int) (drawLeft + videoValue.getWidth() * halfwidth);
		int drawTop = (int) (videoValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + videoValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		
		Bitmap addVideoBitmap = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.video);
		
		Canvas cBitmap = new Canvas(dBitmap);
		
		Rect reAddVideo = new Rect(0, 0, drawRight - drawLeft, drawBottom - drawTop);
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddVideoRange = new RectF(drawLeft, drawTop, drawRight, drawBottom);
		
		Bitmap addVideoResize = Bitmap.createScaledBitmap(addVideoBitmap, drawRight - drawLeft, drawBottom - drawTop, true);
		
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawVideo);
		cBitmap.drawBitmap(addVideoResize, reAddVideo, reAddVideoRange, drawVideo);
		
		return dBitmap;
	}
	/**
	 * Here the halfwidth offset is folded into drawLeft, and drawRight builds on it, so the target
	 * rectangle needs no further shift. Left 0.1 on a 2000-wide source starts at 100 + 1000 =
	 * 1100.
	 */
	public Bitmap drawRightVideo(VideoEmbeddedInfo videoValue, Bitmap sourceBitmap)
	{
		Paint drawVideo = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int sHeight = sourceBitmap.getHeight();
		int halfwidth = sourceBitmap.getWidth()/2;
		int drawLeft = (int) (videoValue.getLeft() * halfwidth + halfwidth);
		int drawRight = (int) (drawLeft + videoValue.getWidth() * halfwidth);
		int drawTop = (int) (videoValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + videoValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		
		Bitmap addVideoBitmap = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.video);
		
		Canvas cBitmap = new Canvas(dBitmap);
		
		Rect reAddVideo = new Rect(0, 0, drawRight - drawLeft, drawBottom - drawTop);
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddVideoRange = new RectF(drawLeft, drawTop, drawRight, drawBottom);
		
		Bitmap addVideoResize = Bitmap.createScaledBitmap(addVideoBitmap, drawRight - drawLeft, drawBottom - drawTop, true);
		
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawVideo);
		cBitmap.drawBitmap(addVideoResize, reAddVideo, reAddVideoRange, drawVideo);
		
		return dBitmap;
	}

	/**
	 * Maps 0, 1 and 2 to the serif, sans-serif and monospace family names passed to
	 * Typeface.create; any other code returns an empty string.
	 */
	public String getFontType(int fontType)
	{
		String sFontType = "";
		if(fontType == 0)
		{
			sFontType ="serif";
		}
		else if(fontType == 1)
		{
			sFontType ="sans-serif";
		}
		else if(fontType == 2)
		{
			sFontType ="monospace";
		}
		
		return sFontType;
	}
	
	/**
	 * Combines the two flags into one of Typeface's four style constants; with neither flag set
	 * the result is NORMAL.
	 */
	public int getFontStyle(boolean isBold, boolean isItalic)
	{
		int style = Typeface.NORMAL;
		
		if(isBold && isItalic)
		{
			style = Typeface.BOLD_ITALIC;
		}
		else if(isBold && !isItalic)
		{
			style = Typeface.BOLD;
		}
		else if(!isBold && isItalic)
		{
			style = Typeface.ITALIC;
		}
		
		return style;
	}
	
	/**
	 * Left-half image embed, positioned and scaled within the first half of the source.
	 */
	public Bitmap drawLeftImage(ImageEmbeddedInfo imageValue, Bitmap sourceBitmap)
	{
		Paint drawImage = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int halfwidth = sourceBitmap.getWidth()/2;
		int sHeight = sourceBitmap.getHeight();
		
		
		int drawLeft = (int) (imageValue.getLeft() * halfwidth);
		int drawRight = (int) (drawLeft + imageValue.getWidth() * halfwidth);
		int drawTop = (int) (imageValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + imageValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		String addImageLink = imageValue.getImageResource();
		Bitmap addImageBitmap = ImageResource.Instance().getImage(addImageLink);
		
		Canvas cBitmap = new Canvas(dBitmap);
		
		Rect reAddImage = new Rect(0, 0, drawRight - drawLeft, drawBottom - drawTop);
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddImageRange = new RectF(drawLeft, drawTop, drawRight, drawBottom);
		
		Bitmap addImageResize = Bitmap.createScaledBitmap(addImageBitmap, drawRight - drawLeft, drawBottom - drawTop, true);
		
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawImage);
		cBitmap.drawBitmap(addImageResize, reAddImage, reAddImageRange, drawImage);
		
		return dBitmap;
	}
	
	/**
	 * Right half: drawLeft and drawRight stay relative to the half so the scaled size is correct,
	 * and halfwidth is added only to the target rectangle.
	 */
	public Bitmap drawRightImage(ImageEmbeddedInfo imageValue, Bitmap sourceBitmap)
	{
		Paint drawImage = new Paint();
		
		int sWidth = sourceBitmap.getWidth();
		int halfwidth = sourceBitmap.getWidth()/2;
		int sHeight = sourceBitmap.getHeight();
		
		int drawLeft = (int) (imageValue.getLeft() * halfwidth);
		int drawRight = (int) (drawLeft + imageValue.getWidth() * halfwidth);
		int drawTop = (int) (imageValue.getTop() * sHeight);
		int drawBottom = (int) (drawTop + imageValue.getHeight() * sHeight);
		
		Bitmap dBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.RGB_565);
		String addImageLink = imageValue.getImageResource();
		Bitmap addImageBitmap = ImageResource.Instance().getImage(addImageLink);
		
		Canvas cBitmap = new Canvas(dBitmap);
		
		Rect reAddImage = new Rect(0, 0, drawRight - drawLeft, drawBottom - drawTop);
		Rect reImage = new Rect(0, 0, sWidth, sHeight);
		
		RectF reAddImageRange = new RectF(drawLeft + halfwidth, drawTop, drawRight + halfwidth, drawBottom);
		
		Bitmap addImageResize = Bitmap.createScaledBitmap(addImageBitmap, drawRight - drawLeft, drawBottom - drawTop, true);
		
		cBitmap.drawBitmap(sourceBitmap, reImage, reImage, drawImage);
		cBitmap.drawBitmap(addImageResize, reAddImage, reAddImageRange, drawImage);
		
		return dBitmap;
	}

	/**
	 * Uses the right-half mapping when the last isInDoubleLinkArea call hit the right half,
	 * including when both halves hit. Otherwise it uses the left-half mapping, even if nothing was
	 * hit.
	 */
	public void drawDoubleLinkRect(float width, float height, LinkEmbeddedInfo linkValue, Canvas c)
	{
		if(__isInRightLinkArea)
		{
			drawRightLinkRect(width, height, linkValue, c);
		}
		else
		{
			drawLeftLinkRect(width, height, linkValue, c);
		}
	}
	
	/**
	 * Same as drawLinkRect, but the link's x fractions are taken over half the spread width.
	 */
	public void drawLeftLinkRect(float width, float height, LinkEmbeddedInfo linkValue, Canvas c)
	{
		double dRectLeft = linkValue.getLeft() * (__imageWidth / 2);
		double dRectRight = dRectLeft + linkValue.getWidth() * (__imageWidth / 2);
		double dRectTop = linkValue.getTop() * __imageHeight;
		double dRectBottom = dRectTop + linkValue.getHeight() * __imageHeight;
		
		float rectLeft = (float)(__zoom * (dRectLeft - __moveRatioX * __imageWidth) + width / 2);
		float rectRight = (float)(__zoom * (dRectRight - __moveRatioX * __imageWidth) + width / 2);
		float rectTop = (float) (__zoom * (dRectTop - __moveRatioY * __imageHeight) + height / 2);
		float rectBottom = (float) (__zoom * (dRectBottom - __moveRatioY * __imageHeight) + height / 2);
		
		Paint paintLink = new Paint();
		paintLink.setColor(Color.BLUE);
		paintLink.setAntiAlias(true);
		paintLink.setStyle(Paint.Style.STROKE);
		paintLink.setStrokeWidth(2);
		
		RectF rectFLink = new RectF(rectLeft, rectTop, rectRight, rectBottom);
		
		c.drawRoundRect(rectFLink, 5, 5, paintLink);
	}
	
	/**
	 * Right half: the half-page position is shifted by W/2 before the view mapping, so left 0.2 on
	 * a 2000-wide spread gives page x 200 + 1000 = 1200.
	 */
	public void drawRightLinkRect(float width, float height, LinkEmbeddedInfo linkValue, Canvas c)
	{
		double dRectLeft = linkValue.getLeft() * (__imageWidth / 2) + __imageWidth / 2;
		double dRectRight = dRectLeft + linkValue.getWidth() * (__imageWidth / 2);
		double dRectTop = linkValue.getTop() * __imageHeight;
		double dRectBottom = dRectTop + linkValue.getHeight() * __imageHeight;
		
		float rectLeft = (float)(__zoom * (dRectLeft - __moveRatioX * __imageWidth) + width / 2);
		float rectRight = (float)(__zoom * (dRectRight - __moveRatioX * __imageWidth) + width / 2);
		float rectTop = (float) (__zoom * (dRectTop - __moveRatioY * __imageHeight) + height / 2);
		float rectBottom = (float) (__zoom * (dRectBottom - __moveRatioY * __imageHeight) + height / 2);
		
		Paint paintLink = new Paint();
		paintLink.setColor(Color.BLUE);
		paintLink.setAntiAlias(true);
		paintLink.setStyle(Paint.Style.STROKE);
		paintLink.setStrokeWidth(2);
		
		RectF rectFLink = new RectF(rectLeft, rectTop, rectRight, rectBottom);
		
		c.drawRoundRect(rectFLink, 5, 5, paintLink);
	}
	
	/**
	 * Pan bounds for the center ratios, written only by setRange. draw refreshes them each frame
	 * from the bitmap's size, while isMinRatioX and isMaxRatioX read whatever the last setRange
	 * left.
	 */
	float __maxRatioX;
	float __minRatioX;
	float __maxRatioY;
	float __minRatioY;
	/**
	 * __zoom is view pixels per page pixel and is raised to __minZoom by draw, setZoom and
	 * addZoom; __minZoom is set by fit and getMinZoom.
	 */
	float __zoom;
	float __minZoom;
	float __minWidthZoom;
	/**
	 * The page point at the view center, as 0..1 fractions of the page size; 0.5, 0.5 is the page
	 * center.
	 */
	float __moveRatioX;
	float __moveRatioY;
	/**
	 * Page size in pixels, written only by fit and getMinZoom. Every hit test, value lookup, link
	 * rectangle and set*Audio mapping uses these, so one of those two must run first. draw uses
	 * the size of the bitmap passed in instead.
	 */
	float __imageWidth;
	float __imageHeight;
	/**
	 * True from construction until endInit.
	 */
	boolean __initFlag; 
	/**
	 * Distance between two points, stored by setDistance; 0 after construction.
	 */
	float __distance;
	Point __finger;
}
