/*
 * Builds a static audio-player image into an RGB_565 bitmap of the caller's size: a dark
 * background, a scaled panel image, a scaled play icon and an empty track strip, each placed at a
 * fixed fraction of the given width and height. The constructor stores the path and type and
 * builds that image at once, and getMediaBitmap hands it out. drawSeek paints a filled progress
 * bar and a pause icon onto a caller's canvas inside the rectangle set through the seek setters,
 * splitting the bar by the current and total values. isPlayArea hit-tests a point against a fixed
 * region, and changePlay only flips the flag that getMute returns.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;

public class AudioPlayer {
	
	private Bitmap __mediaBitmap = null;
	private boolean __bmute = false;

	private double __top = 0;
	private double __left = 0;
	private double __right = 0;
	private double __bottom = 0;
	
	/**
	 * Divisors that place the track inside a box: the left edge sits at 1/5.3 of its width, the
	 * right at 1/1.2, the top at 1/2.38 of its height and the bottom at 1/1.69. drawMedia applies
	 * them to the whole bitmap and drawSeek to the seek rectangle, so both draw the track in the
	 * same spot.
	 */
	private float __seekRatioL = 5.3f;
	private float __seekRatioT = 2.38f;
	private float __seekRatioR = 1.2f;
	private float __seekRatioB = 1.69f;
	
	private double __width = 0;
	private double __height = 0;
	
	/**
	 * Starts at 1 so that drawSeek divides by a non-zero total before setSeek or setMax runs.
	 */
	private int __total = 1;
	private double __current = 0.0;
	
	private int __seekLeft = 0;
	private int __seekTop = 0;
	private int __seekRight = 0;
	private int __seekBottom = 0;
	private Paint __paint = new Paint();

	private String __path;
	private int __audioType;
	
	public AudioPlayer(int width, int height, String path, int audioType) {
		__path = path;
		__audioType = audioType;
		drawMedia(width, height);
	}
	
	public Bitmap getMediaBitmap(){
		return __mediaBitmap;
	}
	
	public double getWidth(){
		return __width;
	}
	
	public double getHeight(){
		return __height;
	}
	
	public void setWidth(double width){
		__width = width;
	}
	
	public void setHeight(double height){
		__height = height;
	}
	
	
	
	/**
	 * Each call decodes three resources and replaces __mediaBitmap. For example, with width 1200
	 * and height 360 the panel is scaled to 1000x171 and drawn into (122.4, 100)-(1090.9, 257.1).
	 * The play icon is scaled to 50x50 and then stretched into (150, 144)-(200, 225).
	 */
	public void drawMedia(int width, int height){
		

		Paint paint = new Paint();
		Paint paintPlay = new Paint();
		
		
		paint.setColor(0xff353D48);
		Bitmap playerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		
		
		Bitmap imagePlay = getPlayPause();
		Bitmap imagePlayBac = getPlayBac();
		
		Rect rect = new Rect(0, 0, width, height);

		// These source bounds equal the scaled panel size from bacWidth and bacHeight, so the
		// whole panel is copied. If one changes without the other, the panel is cropped or drawn
		// short.
		Rect recBac = new Rect(0, 0, (int) ( width/1.2f), (int) (height/2.1f));
		RectF rectBac = new RectF(width/9.8f, height/3.6f, width/1.1f, height/1.4f);
		
		Rect rectPlay = new Rect(0, 0, width/24, width/24);
		RectF rectPlayF = new RectF(width/8.f, height/2.5f, width/6.f, height/1.6f);
		
		
		int bacWidth = (int) (width/1.2f);
		int bacHeight = (int) (height/2.1f);
		int playWidth = width/24;
		
		
		Bitmap bitmapBg = Bitmap.createScaledBitmap(imagePlayBac, bacWidth, bacHeight, true);
		Bitmap bitmapPlay = Bitmap.createScaledBitmap(imagePlay, playWidth, playWidth, true);
		
		
		
		Canvas canvas = new Canvas(playerBitmap);		
		canvas.drawRect(rect, paint);
		
		
		canvas.drawBitmap(bitmapBg, recBac, rectBac, paintPlay);
		canvas.drawBitmap(bitmapPlay, rectPlay, rectPlayF, paintPlay);
		
		Bitmap bmpRemain = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.bg_remain);
		
	
		// Draws the track across its full width with no filled part, so the cached image shows an
		// empty bar that drawSeek is drawn over later.
		drawBitmap(bmpRemain, width / __seekRatioL, height / __seekRatioT, width / __seekRatioR - width / __seekRatioL, height / __seekRatioB - height / __seekRatioT, canvas); //바넓이, 높이
		Log.i(null, "drawMedia playImage");
		Log.i(null, "playImageWidth" + Float.toString( playWidth));		
		Log.i(null, "width/8.0f"  + Float.toString(width/8.f));		
		Log.i(null, "height/2.5f"  + Float.toString(height/ 2.5f));		
		Log.i(null, "width/6.0f"  +  Float.toString(width/6.f));	
		Log.i(null, "height/1.6f"  +  Float.toString(height/1.6f));		
		

		
		__mediaBitmap = playerBitmap;
		

		

	}
	
	
	public double getTop(){
		return __top;
	}
	
	public double getLeft(){
		return __left;
	}
	
	public double getRight(){
		return __right;
	}
	
	public double getBottom(){
		return __bottom;
	}
	
	public void setTop(double a_value){
		__top = a_value;
	}
	
	public void setRight(double a_value){
		__right = a_value;
	}
	
	public void setLeft(double a_value){
		__left = a_value;
	}	
	
	public void setBottom(double a_value){
		__bottom = a_value;
	}
	
	public double getSeekTop(){
		return __seekTop;
	}
	
	public double getSeekLeft(){
		return __seekLeft;
	}
	
	public double getSeekRight(){
		return __seekRight;
	}
	
	public double getSeekBottom(){
		return __seekBottom;
	}
	
	public void setSeekTop(int top){
		__seekTop = top;
	}
	
	public void setSeekRight(int right){
		__seekRight = right;
	}
	
	public void setSeekLeft(int left){
		__seekLeft = left;
	}	
	
	public void setSeekBottom(int bottom){
		__seekBottom = bottom;
	}
	
	public String getPath(){
		return __path;
	}
	
	public int getAudioType(){
		return __audioType;
	}
	
	
	
	public void changePlay(){
		__bmute = !__bmute;
	}
	
	/**
	 * The bounds use integer division before widening to double, and points on an edge count as
	 * inside. For example, width 1000 and height 300 give x from 50 to 250 and y from 60 to 240.
	 */
	public boolean isPlayArea(float x, float y, int width, int height){
		double left = width/20;
		double right = width / 4;
		double top =height/5;
		double bottom =height*4/5;
		
		if(left <= x && right >= x){
			if(top <= y && bottom >= y)
				return true;
		}

		return false;
	}	
	
	
	/**
	 * Copies the decoded resource pixel for pixel into a new bitmap of the same size. RGB_565
	 * stores no alpha channel.
	 */
	public Bitmap getPlayPause(){

		Paint paint = new Paint();
		
		Bitmap sourceBitmap = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.audio_play);
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		
		Bitmap playerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		
		
		Rect rect = new Rect(0, 0, width, height);
		Canvas canvas = new Canvas(playerBitmap);
		canvas.drawBitmap(sourceBitmap, rect, rect, paint);
		return playerBitmap;
	}
	
	public Bitmap getPlayBac(){
		
		Paint paint = new Paint();
		
		Bitmap sourceBitmap = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.audio_bac);
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		
		Bitmap playerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		
		
		Rect rect = new Rect(0, 0, width, height);
		Canvas canvas = new Canvas(playerBitmap);
		canvas.drawBitmap(sourceBitmap, rect, rect, paint);
		return playerBitmap;
		
	}
	
	public void getSeekbar(){
	}
	
	public boolean getMute(){
		return __bmute;
	}
	
	/**
	 * For example, a seek rectangle 1060 wide and 238 tall at the origin gives a track from x 200
	 * to 883 and y 100 to 140. With current 30 of total 120, the filled part is (int)(683 * 30 /
	 * 120) = 170 pixels wide. The product is computed in double because __current is a double.
	 */
	public void drawSeek(Canvas canvas){
		
		int left, top, right, bottom, iWidth, iHeight;
		
		left = (int)(__seekLeft + (__seekRight - __seekLeft) / __seekRatioL);
		right = (int)(__seekLeft + (__seekRight - __seekLeft) / __seekRatioR);
		top = (int)(__seekTop + (__seekBottom - __seekTop) / __seekRatioT);
		bottom = (int)(__seekTop + (__seekBottom - __seekTop) / __seekRatioB);
		
		iWidth = right - left;
		iHeight = bottom - top;
		
		
		int iUsedWidth = (int)(iWidth * __current / __total);
		int iRemainWidth = iWidth - iUsedWidth; 
		
		
		// left, top, width, height
		
		Bitmap bmpRemain = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.bg_remain);
		// The remaining part starts where the filled part ends, so the two strips sit side by side
		// and don't overlap.
		drawBitmap(bmpRemain, iUsedWidth + left, top, iRemainWidth, iHeight, canvas); //바넓이, 높이
		
		
		Bitmap bmpUsed = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.bg_used);		
		drawBitmap(bmpUsed, left, top, iUsedWidth, iHeight, canvas); //바넓이, 높이
		
		
		
		// seek
		Bitmap bmpSeek = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.pause);
		
		// The pause icon is a square 1/23.2 of the seek width wide, placed at 1/7.7 of the width
		// and 1/2.4 of the height. These values are independent of the track ratios.
		int iPauseWidth = (int)((__seekRight - __seekLeft)/23.2f);
		int iPauseLeft = (int)(__seekLeft + (__seekRight - __seekLeft) / 7.7f);
		int iPauseTop = (int)(__seekTop + (__seekBottom - __seekTop) / 2.4f);
		drawBitmap(bmpSeek, iPauseLeft, iPauseTop, iPauseWidth, iPauseWidth, canvas);
		
	}
	
	/**
	 * Stretches the whole source bitmap into the given box using the shared __paint.
	 */
	public void drawBitmap(Bitmap bitmap, float left, float top, float width, float height, Canvas canvas){
		
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF dstRectF = new RectF(left	, top	 ,left + width,top + height );
		canvas.drawBitmap(bitmap, rect, dstRectF, __paint);
	}
	
	/**
	 * Takes the box height from the bitmap's own height, so only the width is stretched.
	 */
	public void drawBitmap(Bitmap bitmap, float left, float top, float width, Canvas canvas){
		
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF dstRectF = new RectF(left	, top	 ,left + width,top + bitmap.getHeight() );
		canvas.drawBitmap(bitmap, rect, dstRectF, __paint);
	}	
	
	/**
	 * Draws the bitmap at its own size, with no scaling.
	 */
	public void drawBitmap(Bitmap bitmap, float left, float top, Canvas canvas){
		
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF dstRectF = new RectF(left	, top	, left + bitmap.getWidth(), top + bitmap.getHeight() );
		canvas.drawBitmap(bitmap, rect, dstRectF, __paint);
	}		
	
	/**
	 * Both values are stored as given, with no clamping, and drawSeek reads them on its next call.
	 */
	public void setSeek(int current, int total){
		
		__current = current;
		__total = total;
		
		
	}
	
	
	public void setMax (int maxVal){
		__total = maxVal;		
	}
	
	public int getMax (){
		return __total;		
	}	
	
	

	public double getProgress(){
		return __current;
	}
	
	/**
	 * Accepts fractional progress, which drawSeek uses directly in its width ratio.
	 */
	public void setProgress (double progress){
		__current = progress;			
	}

}
