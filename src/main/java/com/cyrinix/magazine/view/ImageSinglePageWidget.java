/*
 * Shows one magazine page at a time as a zoomable, pannable bitmap with its embedded text, image,
 * audio and video items drawn on top, and turns pages with a corner-curl animation. Touch input
 * moves __drawState between resting, panning, pinch-zooming, embedded-item presses and four corner
 * flip states, and onDraw picks its drawing path from that state. drawMainBitmap loads the current
 * page, either as a low-detail copy that RefreshThread later replaces with the full image or as
 * the full image directly, as ImageResource.needLoadFuzzy decides. Before a flip is drawn,
 * initBackBitmap prepares the curled back face and drawNextBitmap prepares the page underneath.
 * autoFlip finishes a flip on a worker thread that steps __points under __pointsLock and advances
 * __imageIndex if the flip completes. Each audio item on the page owns one slot in parallel arrays
 * rebuilt by drawEmbeddedLayer, holding its MediaPlayer, play flags and a one-second Timer that
 * advances its seek bar.
 */
package com.cyrinix.magazine.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedInfo;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.singlepage.coordinate.BLCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.BRCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.Coordinates;
import com.cyrinix.magazine.singlepage.coordinate.TLCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.TRCoordinates;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.Constants;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.DrawState;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;
import com.cyrinix.magazine.util.SoundPlay;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * init leaves __points null and only initRect, called from onSizeChanged, creates it, so the view
 * must be sized before it can draw a page or handle a flip.
 */
public class ImageSinglePageWidget extends View {
	
	/**
	 * Signed page offset of the flip in progress: plus or minus 1 for a hand flip chosen in
	 * getDrawState, or any nonzero value from autoFlipBy. drawNextBitmap loads page __imageIndex +
	 * __pageStep, and autoFlip's worker adds it to __imageIndex when the flip completes.
	 */
	private int __pageStep;
	//turn pages in s step
	private RefreshThread __drawMainThread;
	/**
	 * Selects the onDraw branch and how touches are handled; it is written both on the UI thread
	 * and by autoFlip's worker thread, whose loop runs until the state is DRAW_STATIC.
	 */
	private DrawState __drawState;		
	private Coordinates __coordinates;
	/**
	 * When set, the next drawMainBitmap reloads the current page; when clear, that call only
	 * starts pending audio and reuses __mainImage if it is still valid.
	 */
	private boolean __needUpdateMain;
	/**
	 * When set, drawNextBitmap rebuilds __nextBitmap even if a next image is still held;
	 * initDrawState and autoFlipBy set it before each flip.
	 */
	private boolean __needUpdateNext;
	/**
	 * Set by onSizeChanged so the next page load skips the low-detail path and goes straight to
	 * the full image; cleared once that load is done.
	 */
	private boolean __isResize;
	/**
	 * True while autoFlip's animation runs; onTouchEvent ignores all input in the meantime.
	 */
	private boolean __isAutoFlipping;
	private int __viewWidth;
	private int __viewHeight;	
	/**
	 * Index of the shown page, clamped by checkImageIndex after each change.
	 */
	private int __imageIndex;
	/**
	 * Pixel size of __mainImage, which is the page's own resolution and not the view's. It is zero
	 * before the first page load, and in that case initBackBitmap falls back to the view size.
	 */
	private int __imageWidth;	
	private int __imageHeight;	
//---------------------------   
	private Paint __paint = new Paint();
//----------------------------
	private Bitmap __mainImage;
	/**
	 * Holds the current page's zoom, pan offset, finger point and pinch distance, and maps between
	 * view and page coordinates. Every drawing path renders __mainImage, held at page resolution,
	 * through it into __mainBitmap at view size.
	 */
	private ImagePaint __mainPaint = new ImagePaint();	
	/**
	 * View-sized RGB_565 bitmap that onDraw copies to the screen; it is recreated when the view
	 * size changes or after it has been recycled.
	 */
	private Bitmap __mainBitmap;
	/**
	 * Zoom and pan used to draw the next page in drawNextBitmap; drawMainBitmap copies it into
	 * __mainPaint when it shows a low-detail page, so a page that was flipped to keeps that
	 * framing.
	 */
	private ImagePaint __initPaint = new ImagePaint();
	/**
	 * Page that the current flip reveals, at page resolution; __nextBitmap holds that page drawn
	 * through __initPaint for use in the flip frames.
	 */
	private Bitmap __nextImage;
	private Bitmap __nextBitmap;
	/**
	 * Mirrored, washed-out copy of the current page, drawn as the back of the curling sheet;
	 * __flipBitmap is the page-sized surface on which each flip frame is composed.
	 */
	private Bitmap __backBitmap;
	private Bitmap __flipBitmap;
	/**
	 * Geometry of the flip in progress: start, last and finger points, plus doFlip. It is replaced
	 * by initRect and by onDraw from __pointCache, and stepped by autoFlip's worker thread.
	 */
	private DrawPoints __points;
	// Guards __points, which onDraw may replace, so the field itself cannot be the lock.
	private final Object __pointsLock = new Object();
	/**
	 * False from a low-detail page load until RefreshThread has swapped in the full image;
	 * drawNextBitmap checks it before drawing a low-detail next page at the raised zoom.
	 */
	private boolean __mainCompleted;
	private static final int ID_FLIP_SOUND = 0;
	/**
	 * Sound pool for the page-turn effect, created once per widget by initSound.
	 */
	private SoundPlay __soundPlay;

	/**
	 * One slot per audio item on the current page, in the order drawEmbeddedLayer meets them, and
	 * all these arrays are rebuilt together there. __player, __audioPlayer and __path are set to
	 * null after a completed flip and by freeBitmaps.
	 */
	private MediaPlayer[] __player;
	/**
	 * Receives every touch event after onTouchEvent's own handling, and fires the double-tap and
	 * single-tap callbacks below.
	 */
	GestureDetector __gesture;	
	private boolean[] __playing;
	
//---------
	private Timer[] __mTimer;
	/**
	 * Per-audio progress timers made by drawSeek; a null task marks a slot that needs a new timer.
	 */
	private TimerTask[] __mTimerTask;
	/**
	 * Seconds counted by each timer, and each player's length in whole seconds. A length of -1
	 * means playback has not started yet.
	 */
	private int __playedSeconds[];
	private int __playerLength[];
//---------	
	private final int BACK_PAGE_BACKGROUND = 0xFFAAAAAA;
	/**
	 * Colour behind the page inside view-sized bitmaps, while BACK_PAGE_BACKGROUND fills the whole
	 * view and the back face.
	 */
	private final int MAIN_PAGE_BACKGROUND = 0xFF000000;
//for input 
	private float __fingerX = 0;
	/**
	 * __fingerX and __fingerY hold the last single touch converted by __mainPaint.fLeft and fTop,
	 * and are used for flip geometry; hit tests and panning use raw view coordinates instead.
	 */
	private float __fingerY = 0;
	/**
	 * True while a low-detail page waits for RefreshThread, and touch down and move are ignored
	 * during that time; it is cleared by RefreshThread's swap or by done().
	 */
	private boolean __busy = false;
	
	/**
	 * Completion listeners made in audioInit, one per audio slot.
	 */
	private MediaPlayer.OnCompletionListener[] __onAudioComplete;
		
	/**
	 * Seek-bar players for the page's audio items, taken from __mainPaint in drawEmbeddedLayer. It
	 * is null after a completed flip or freeBitmaps, and every loop over it checks for that.
	 */
	private ArrayList<AudioPlayer> __audioPlayer = new ArrayList<AudioPlayer>();
	/**
	 * Asset path or URI string for each audio item, in slot order, passed to MediaPlayer in
	 * playAudio.
	 */
	private ArrayList<String> __path = new ArrayList<String>();
	
	GestureDetector.OnDoubleTapListener __doubleTap = new GestureDetector.OnDoubleTapListener(){

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Only the middle three fifths of the view height react: for a height of 1000, fTop is
			// 200 and fBottom is 800. The int division happens before widening to float.
			float fTop = __viewHeight / 5;
			float fBottom = fTop * 4;
			if(e.getY() > fTop && e.getY() < fBottom){
				// Toggles between setZoom(1f) when at the minimum zoom and setZoom(0f) otherwise.
				// DRAW_HAND_SCALE lets onDraw render the new zoom once and then return to
				// DRAW_STATIC.
				if(__mainPaint.isMinZoom()){
					__mainPaint.setZoom(1f);
				}
				else{
					__mainPaint.setZoom(0f);
				}
				__drawState = DrawState.DRAW_HAND_SCALE;
				postInvalidate();
			}
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			float fX = e.getX();
			float fY = e.getY();		
			
			// Taps on a link are left to the press/release handling in onTouchEvent. Anywhere
			// else, clickToFlip turns the tap position into a page step, text direction 1 reverses
			// its sign, and a step of 0 toggles the toolbar instead of flipping.
			if(!__mainPaint.isInLinkArea(__viewWidth, __viewHeight, fX, fY, __imageIndex)){	
				int iPage = __mainPaint.clickToFlip(fX,fY,__viewWidth,__viewHeight);
				if(Application.getTextDirection() == 1){
					iPage = -iPage;
				}
				if(iPage == 0){
					//hide toolbar and show when hide
					Application.mainActivity.showOrHideToolbar();
				}
				else{			
					autoFlipBy(iPage);	
				}
			}
			return true;
		}
		
	};
	
	/**
	 * Returns true from onDown so that onTouchEvent, which returns the detector's result, claims
	 * the gesture and keeps receiving its events; the other callbacks do nothing.
	 */
	GestureDetector.OnGestureListener __gestureTap = new GestureDetector.OnGestureListener(){

		@Override
		public boolean onDown(MotionEvent e) {		
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {			
			return true;
		}	
	};
	
	/**
	 * Every constructor runs init and then initSound.
	 */
	public ImageSinglePageWidget(Context context) {
		super(context);
		init();
		initSound(context);
	}

	public ImageSinglePageWidget(Context context, AttributeSet attrset){
		super(context, attrset);
		init();
		initSound(context);
	}
	
	public ImageSinglePageWidget(Context context, AttributeSet attrset, int nDefStyle){
		super(context, attrset, nDefStyle);
		init();
		initSound(context);
	}
	
	/**
	 * Adds fZoom through __mainPaint and redraws once via DRAW_HAND_SCALE, which onDraw resets to
	 * DRAW_STATIC.
	 */
	public void addZoom(float fZoom){
		__mainPaint.addZoom(fZoom);
		__drawState = DrawState.DRAW_HAND_SCALE;
		postInvalidate();
	}
	
	/**
	 * A new size replaces __points with fresh geometry, so any flip in progress is abandoned, and
	 * the page is reloaded at full detail because __isResize is set.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		initRect(w, h);
		__isAutoFlipping = false;
		__points.startPoint = null;
		__drawState = DrawState.DRAW_STATIC;
		__isResize = true;
		refresh();
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Restores the saved page index, clamped, and resets all drawing state. __mainPaint and
	 * __initPaint are replaced, so zoom starts fresh, and page audio is unmuted.
	 */
	private void init(){
		__imageIndex = MagazineConfig.getImageIndex();
		checkImageIndex();
		__drawState = DrawState.DRAW_STATIC;
		__isAutoFlipping = false;
		__mainBitmap = null;
		__drawMainThread = null;
		__nextBitmap = null;
		__coordinates = null;
		__points = null;
		__needUpdateMain = true;
		__needUpdateNext = true;		
		__paint.setAntiAlias(true);
		__paint.setLinearText(true);
		__paint.setFakeBoldText(true);
		__paint.setFilterBitmap(true);
		__mainPaint = new ImagePaint();
		__initPaint = new ImagePaint();
		__isResize = false;
		__mainCompleted = true;
		__gesture = new GestureDetector(Application.context, __gestureTap);
		__gesture.setOnDoubleTapListener(__doubleTap);
		MagazineConfig.setPageMute(false);
	} 
	
	/**
	 * Loads the flip sound into slot ID_FLIP_SOUND; the null check keeps one SoundPlay per widget.
	 */
	private void initSound(Context context){
		if(__soundPlay == null){
			__soundPlay =  new SoundPlay();
			__soundPlay.initSounds(context);
			__soundPlay.loadSfx(context, R.raw.flipsound,ID_FLIP_SOUND);		
		}
	}
	/**
	 * Stores the view size and builds new flip geometry for it.
	 */
	public void initRect(int nWidth, int nHeight){
		__viewWidth = nWidth;
		__viewHeight = nHeight;
		__points = new DrawPoints(nWidth,nHeight);
	}							
	
	/**
	 * Recycles every bitmap the widget holds and stops all page audio. Each bitmap is rebuilt on
	 * demand when it is found recycled, so drawing again reloads the page.
	 */
	public void freeBitmaps(){
		if(__mainImage != null && !__mainImage.isRecycled()){
			__mainImage.recycle();
		}
		if(__mainBitmap != null && !__mainBitmap.isRecycled()){
			__mainBitmap.recycle();
		}
		if(__backBitmap != null && !__backBitmap.isRecycled()){
			__backBitmap.recycle();
		}
		if(__nextImage != null && !__nextImage.isRecycled()){
			__nextImage.recycle();
		}
		if(__nextBitmap != null && !__nextBitmap.isRecycled()){
			__nextBitmap.recycle();
		}
		if(__flipBitmap != null && !__flipBitmap.isRecycled()){
			__flipBitmap.recycle();
		}
		
		if(__audioPlayer != null){
			// __playing and MagazineConfig.audioPlay are sized with __audioPlayer in
			// drawEmbeddedLayer, so the same index is valid in all three.
			for(int i = 0;i < __audioPlayer.size();i++){
				stopAudio(i);
				__playing[i] = false;
				MagazineConfig.audioPlay[i] = false;
			}	
			__audioPlayer = null;
			__player = null;
			__path = null;
		}
	}
	
	/**
	 * Picks one of four drawing paths from __drawState. Resting and press states draw the cached
	 * page, moving and zooming states re-render it every frame, DRAW_CLICK_LINK adds the pressed
	 * link's outline, and the remaining corner states draw a flip frame.
	 */
	@Override
	protected void onDraw(Canvas canvas) {				
		canvas.drawColor(BACK_PAGE_BACKGROUND);
		super.onDraw(canvas);
		
		if(__drawState == DrawState.DRAW_STATIC
				|| __drawState == DrawState.DRAW_START_FLIP
				|| __drawState == DrawState.DRAW_START_MOVE
				|| __drawState == DrawState.DRAW_START_SCALE
				|| __drawState == DrawState.DRAW_CLICK_IMAGE
				|| __drawState == DrawState.DRAW_CLICK_AUDIO
				|| __drawState == DrawState.DRAW_CLICK_VIDEO){
			// Until ImageResource is ready, only the loading image is drawn.
			if(ImageResource.Instance().isReady()){
				Log.i(null, "DrawState.DRAW_STATIC");
				drawStatic(canvas);
			}
			else{
				drawLoading(canvas);
			}
		}
		else if (__drawState == DrawState.DRAW_MOVING 
				|| __drawState == DrawState.DRAW_SCALING
				|| __drawState == DrawState.DRAW_HAND_SCALE
				|| __drawState == DrawState.DRAW_INERTANCE){
			// Re-renders __mainImage with the current zoom and pan on each frame. Seek bars are
			// drawn directly here rather than through drawSeek, so no progress timer is started
			// while moving.
			Canvas mainCanvas = new Canvas(__mainBitmap);
			mainCanvas.drawColor(MAIN_PAGE_BACKGROUND);
			__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, mainCanvas);
			
			canvas.drawBitmap(__mainBitmap, 0, 0, __paint);
			if(__audioPlayer != null){
				for(int i = 0;i < __audioPlayer.size();i++){
					if(__audioPlayer.get(i) != null && __playing[i]){
						__mainPaint.setAudio(__viewWidth, __viewHeight, __audioPlayer.get(i), i);
						__audioPlayer.get(i).drawSeek(canvas);
					}
				}
			}
			
			// A double tap or addZoom needs only this one frame, so the state falls back to
			// resting.
			if(__drawState == DrawState.DRAW_HAND_SCALE){
				__drawState = DrawState.DRAW_STATIC;
			}
		}
		else if (__drawState == DrawState.DRAW_CLICK_LINK){
			drawEmbedded(canvas);
		}
		else{
			// Holds __pointsLock so that autoFlip's worker cannot step the finger mid-frame. If
			// the geometry is not ready, the copy from the last good frame in __pointCache is
			// used; if there is none, the resting page is drawn instead.
			synchronized(__pointsLock){
				if (!__points.isReady()){
					if(__pointCache != null){
						__points = __pointCache.clone();
					}
					else{
						drawStatic(canvas);
						return;
					}
				}
				// The flip frame is composed at page resolution in __flipBitmap. It is then drawn
				// through __mainPaint, keeping the current zoom and pan, into a temporary
				// view-sized bitmap that is recycled right after use.
				InitFlipBitmap();
				Canvas tempCanvas = new Canvas(__flipBitmap);
				tempCanvas.drawColor(BACK_PAGE_BACKGROUND);
				drawOnFliping(tempCanvas);		
				Log.i(null, "__drawState == drawOnFliping");	

				Bitmap drawedBitmap = Bitmap.createBitmap (__viewWidth , __viewHeight, Bitmap.Config.RGB_565 );				
				Canvas mainCanvas = new Canvas(drawedBitmap);
				mainCanvas.drawColor(MAIN_PAGE_BACKGROUND);
				__mainPaint.draw(__viewWidth, __viewHeight, __flipBitmap, mainCanvas);
				canvas.drawBitmap(drawedBitmap,0,0,null);
				drawedBitmap.recycle();
				// Keeps a copy of this ready geometry for later frames in which __points is not
				// ready.
				__pointCache = __points.clone();
			}
		}		
	}
	
	/**
	 * Reuses __flipBitmap unless its size differs from the page size or it has been recycled.
	 */
	private void InitFlipBitmap(){
		if (__flipBitmap != null && 
				(__flipBitmap.getWidth() != __imageWidth 
				|| __flipBitmap.getHeight() != __imageHeight 
				|| __flipBitmap.isRecycled())){
			__flipBitmap = null;
		}
		if (__flipBitmap == null){
			__flipBitmap = Bitmap.createBitmap(__imageWidth , __imageHeight, Bitmap.Config.RGB_565 );
		}
	}
	
	/**
	 * Decodes the loading drawable on each call and draws it through __mainPaint at view size.
	 */
	private void drawLoading(Canvas canvas){
		PaintContext context = new PaintContext(canvas,__viewWidth,0,__viewHeight);
		Bitmap loadImage = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.load);
		__mainPaint.paintLoading(context,loadImage);
	}
	
	/**
	 * Copy of __points from the last drawn flip frame, used when __points is not ready.
	 */
	private DrawPoints __pointCache = null;
	
	/**
	 * drawMainBitmap loads or reuses the page, and starts any pending audio, before the cached
	 * bitmap is drawn. drawSeek then draws each playing item's seek bar and makes sure its timer
	 * runs.
	 */
	private void drawStatic(Canvas canvas){		
		drawMainBitmap();
		canvas.drawBitmap(__mainBitmap, 0, 0, __paint);

		if(__audioPlayer != null){
			for(int i = 0;i < __audioPlayer.size();i++){
				if(__audioPlayer.get(i) != null && __playing[i]){
					__mainPaint.setAudio(__viewWidth, __viewHeight, __audioPlayer.get(i), i);
					drawSeek(canvas,i);
				}
			}
		}
	}
	
	/**
	 * Draws the seek bar of audio slot i and, when the slot needs one, starts a Timer whose task
	 * runs at once and then every second on the Timer's own thread, which is why it redraws
	 * through postInvalidate.
	 */
	private void drawSeek(Canvas canvas,int i){	
		__audioPlayer.get(i).drawSeek(canvas);
		final int currentAudioID = i;
		// A timer is made only when none exists yet (stopAudio cancels it and clears the task) or
		// the length was reset to -1; the previous Timer for this slot is not cancelled here.
		if( __mTimerTask[i] == null || __playerLength[i] == -1){
			__mTimer[i] = new Timer();
			
			__mTimerTask[i] = new TimerTask(){
				   public void run(){
						if(__playedSeconds.length != 0 && __playerLength.length != 0){
							// Adds at most __playerLength + 1 steps per play. While the length is
							// still -1, the test 0 <= -1 fails, so nothing is added before
							// playback starts.
							if(__playedSeconds[currentAudioID] <= __playerLength[currentAudioID] && __audioPlayer != null) {
								// Progress per one-second tick, a fraction of 1 with four decimal
								// places: for a 40 s track, 10000/40 = 250 and 250/10000 = 0.025.
								// A track shorter than one second counts as one second.
								float length = (float)Math.round(10000/Math.max(1, __playerLength[currentAudioID]))/10000;
								__audioPlayer.get(currentAudioID).setProgress(__audioPlayer.get(currentAudioID).getProgress( ) + (double)length);
								__playedSeconds[currentAudioID]++;
								postInvalidate();
							}
						}
					}
				};
				__mTimer[i].schedule(__mTimerTask[i],0,1000); 
		}
	}
	
	
	/**
	 * Embedded item under the finger at touch down. On release, the item under the finger must
	 * equal it for the action to run, and it is cleared after every release from a press state.
	 */
	private EmbeddedInfo __selEmbedded = null;
	
	/**
	 * The cast holds because only DRAW_CLICK_LINK leads here, and that state stores the result of
	 * getLinkValue.
	 */
	private void drawEmbedded(Canvas canvas){
		drawStatic(canvas);
		if (__selEmbedded != null){
			__mainPaint.drawLinkRect(__viewWidth,__viewHeight,(LinkEmbeddedInfo)__selEmbedded,canvas);
		}
	}
	
	/**
	 * Draws the page's embedded items onto image and returns the result, which becomes
	 * __mainImage. Items are matched on their exact class name against Constants. Links are not
	 * drawn here and appear only as drawEmbedded's outline while pressed.
	 */
	private Bitmap drawEmbeddedLayer(int iIndex, Bitmap image){
		ImageInfo info = ImageResource.Instance().__images.get(iIndex);
		ArrayList<EmbeddedInfo> embeddeds =  info.getEmbedded();
		
		// Audio lists and all per-audio arrays are rebuilt for each call, so their indices match
		// the order of audio items on this page only. The players they replace are released first.
		if(__player != null){
			for(int i = 0;i < __player.length;i++){
				stopAudio(i);
			}
		}
		__audioPlayer = new ArrayList<AudioPlayer>();
		__path = new ArrayList<String>();
		__mainPaint.initAudio();
		
		// k counts audio items only and picks entry k of __mainPaint.getAudioPlayer() after
		// initAudio above. A max of 1 and progress of 0 make progress the fraction that drawSeek's
		// timer advances.
		int k = 0;
		for(int i = 0;i < embeddeds.size();i++){
			EmbeddedInfo embedded = embeddeds.get(i);
			String className = embedded.getClass().getName();
			if(className.equals(Constants.LINK))
			{
				
			}
			else {
				if (className.equals(Constants.IMAGE)){
					image = __mainPaint.drawImage((ImageEmbeddedInfo)embedded, image);
				}
				if (className.equals(Constants.TEXT)){
					image = __mainPaint.drawText((TextEmbeddedInfo)embedded, image);
				}
				if (className.equals(Constants.AUDIO)){
					image = __mainPaint.drawAudio((AudioEmbeddedInfo)embedded, image);
					__mainPaint.getAudioPlayer().get(k).setMax(1);
					__mainPaint.getAudioPlayer().get(k).setProgress(0f);
					__audioPlayer.add(__mainPaint.getAudioPlayer().get(k));
					__path.add(__mainPaint.getAudioPlayer().get(k).getPath());
					k++;
				}
				if (className.equals(Constants.VIDEO)){
					image = __mainPaint.drawVideo((VideoEmbeddedInfo)embedded, image);
				}
			}
		}
		
		// Every per-audio array is sized to this page's audio count, and the audio IDs used in
		// onTouchEvent index these arrays directly.
		if(__audioPlayer != null){
			__playedSeconds = new int[__audioPlayer.size()];
			__playerLength = new int[__audioPlayer.size()];	
			__playing = new boolean[__audioPlayer.size()];
			MagazineConfig.audioPlay = new boolean[__audioPlayer.size()];
			__mTimer = new Timer[__audioPlayer.size()];
			__mTimerTask = new TimerTask[__audioPlayer.size()];
			__player = new MediaPlayer[__audioPlayer.size()];
			__onAudioComplete = new MediaPlayer.OnCompletionListener[__audioPlayer.size()];
			audioInit();
		}
		return image;
	}
	
	/**
	 * Draws the same items as drawEmbeddedLayer but uses drawNextAudio and leaves every audio list
	 * and array untouched, so building the next page or the back face does not disturb the current
	 * page's players.
	 */
	private Bitmap drawNextEmbeddedLayer(int iIndex, Bitmap image){
		ImageInfo info = ImageResource.Instance().__images.get(iIndex);
		ArrayList<EmbeddedInfo> embeddeds =  info.getEmbedded();
		for(int i = 0;i < embeddeds.size();i++){
			EmbeddedInfo embedded = embeddeds.get(i);
			String className = embedded.getClass().getName();
			if(className.equals(Constants.LINK))
			{
				
			}
			else {
				if (className.equals(Constants.IMAGE)){
					image = __mainPaint.drawImage((ImageEmbeddedInfo)embedded, image);
				}
				if (className.equals(Constants.TEXT)){
					image = __mainPaint.drawText((TextEmbeddedInfo)embedded, image);
				}
				if (className.equals(Constants.AUDIO)){
					image = __mainPaint.drawNextAudio((AudioEmbeddedInfo)embedded, image);
				}
				if (className.equals(Constants.VIDEO)){
					image = __mainPaint.drawVideo((VideoEmbeddedInfo)embedded, image);
				}
			}		
		}
	
		return image;
	}

	/**
	 * Only toggles the slot's wanted-play flag; the player is started by drawMainBitmap on a later
	 * draw, or stopped by the caller.
	 */
	public void changePlay(int ID){
		boolean bPlay = MagazineConfig.audioPlay[ID];
		Log.i( null , "bMute" + Boolean.toString(bPlay));
		if(bPlay) {
			bPlay = false;
		}
		else{
			bPlay = true;
		}
		
		MagazineConfig.audioPlay[ID] = bPlay;
	}
	
	/**
	 * Resets each slot to not playing with length -1. It also gives each slot a completion
	 * listener that releases the player, clears both flags and redraws, so the seek bar disappears
	 * when the track ends.
	 */
	public void audioInit(){
		for(int i=0; i<__audioPlayer.size();i++){
			final int currentAudioID = i;
			MagazineConfig.audioPlay[i] = false;
			__playedSeconds[i] = 0;
			__playing[i] = false;
			__playerLength[i] = -1;
			__onAudioComplete[i] = new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopAudio(currentAudioID ); 
					MagazineConfig.audioPlay[currentAudioID] = false;
					__playing[currentAudioID] = false;
					postInvalidate();
				}		
			};	
		}
	}
	
	/**
	 * Releases the slot's old player first, then starts a new one only if the slot's flag is set.
	 * Type 0 reads an app asset by path, and any other type treats the path as a URI on the music
	 * stream. prepare() blocks until the data is ready.
	 */
	public void playAudio(int ID){
		stopAudio(ID);
		boolean bPlay = MagazineConfig.audioPlay[ID];
		if(__audioPlayer.get(ID).getAudioType() == 0){
			if(bPlay){
				try {   
					__player[ID] = new MediaPlayer();
					__player[ID].setOnCompletionListener(__onAudioComplete[ID]);
					__player[ID].setLooping(false); 
					AssetManager assetMgr = Application.mainActivity.getAssets();
					AssetFileDescriptor  afd = assetMgr.openFd(__path.get(ID));
					__player[ID].reset();
					__player[ID].setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());   
					afd.close();
					__player[ID].prepare();   
					__player[ID].start();

					// Whole seconds, truncated: a 40500 ms track gives 40. Setting this length
					// lets drawSeek's timer start adding progress.
					__playerLength[ID] = __player[ID].getDuration() / 1000;
					__playing[ID] = true;	
				} catch (Exception e) {   
					e.printStackTrace();   
					stopAudio(ID);
					MagazineConfig.audioPlay[ID] = false;
				}
			}
			else{
				stopAudio(ID);
			}
		}
		else{
			if(bPlay){
				try {   
					__player[ID] = new MediaPlayer();
					__player[ID].setAudioStreamType(AudioManager.STREAM_MUSIC);
					__player[ID].setOnCompletionListener(__onAudioComplete[ID]);
					__player[ID].setLooping(false); 
					__player[ID].reset();
					__player[ID].setDataSource(Application.mainActivity, Uri.parse(__path.get(ID)));   
					__player[ID].prepare();   
					__player[ID].start();   
					
					__playerLength[ID] = __player[ID].getDuration() / 1000;
					__playing[ID] = true;	
				} catch (Exception e) {   
					e.printStackTrace();   
					stopAudio(ID);
					MagazineConfig.audioPlay[ID] = false;
				}   
			}
			else{
				stopAudio(ID);
			}
		}
	}
	
	/**
	 * Releases the slot's player and cancels its timer. It needs the arrays that drawEmbeddedLayer
	 * builds.
	 */
	public void stopAudio(int ID){
		if(__player[ID] != null){
			try {
				if(__player[ID] != null){
					__player[ID].release();		
				}
			} catch (Exception e) {}
		}
		// The progress timer stops with its player; drawSeek makes a new one for the next play.
		if(__mTimer[ID] != null){
			__mTimer[ID].cancel();
			__mTimerTask[ID] = null;
		}
	}
	
	/**
	 * Composes one flip frame in page coordinates from three layers, each with shadows taken from
	 * __coordinates. These are the back face clipped to areas.backPath and rotated about the
	 * finger, the next page clipped to areas.nextPath, and the current page everywhere outside
	 * backPath. Nothing is drawn if no corner has been chosen.
	 */
	private void drawOnFliping(Canvas canvas){	
		
		Log.i(null, "drawOnFliping-begin");
		if (__coordinates != null){
			PageAreas areas = __coordinates.getAreas(__points);			
			canvas.save();
			canvas.clipPath(areas.backPath,Region.Op.INTERSECT);				
				float fDegree = __coordinates.getBackPageRotation(__points);		
				canvas.rotate(fDegree, __points.finger.getX(),__points.finger.getY());
				// The back face's shadow is drawn with a further rotation inside the back clip, so
				// it follows the curled sheet.
				drawBackBitmap(canvas);				
				canvas.save();
					ShadowObject shadow = __coordinates.getBackPageShadowObject(__points);
					canvas.rotate(shadow.angle, shadow.rotatePoint.getX(),shadow.rotatePoint.getY());
					shadow.drawable.draw(canvas);					
				canvas.restore();
			canvas.restore();
				
			canvas.save();		
			canvas.clipPath(areas.nextPath,Region.Op.INTERSECT);
			if (__nextBitmap != null){
				canvas.drawBitmap(__nextBitmap, 0, 0, __paint);
			}
			
			canvas.save();
				shadow = __coordinates.getNextPageShadowObject(__points);
				canvas.rotate(shadow.angle, shadow.rotatePoint.getX(),shadow.rotatePoint.getY());
				shadow.drawable.draw(canvas);
			canvas.restore();
			canvas.restore();	
			
			canvas.save();				
			canvas.clipPath(areas.backPath,Region.Op.DIFFERENCE);
			if(__mainImage != null){
				canvas.drawBitmap(__mainImage, 0, 0, __paint);	
			}
			canvas.save();	
			shadow = __coordinates.getTopBorderShadowObject(__points);
			if (shadow != null){
				if(shadow.path != null){
					canvas.clipPath(shadow.path);
				}
				canvas.rotate(shadow.angle, shadow.rotatePoint.getX(), shadow.rotatePoint.getY());
				shadow.drawable.draw(canvas);
			}
			canvas.restore();
			
			canvas.save();
			shadow = __coordinates.getBottomBorderShadowObject(__points);
			if (shadow != null){
				if(shadow.path != null){
					canvas.clipPath(shadow.path);
				}
				canvas.rotate(shadow.angle, shadow.rotatePoint.getX(), shadow.rotatePoint.getY());
				shadow.drawable.draw(canvas);	
				canvas.restore();
			}		
			canvas.restore();	
	
		Log.i(null, "drawOnFliping-end");
		}
	}
	
	/**
	 * Builds the back face if it is missing or recycled, then places it at the corner-specific
	 * point from __coordinates.
	 */
	private void drawBackBitmap(Canvas canvas){
		Log.i(null, "drawBackBitmap");
		if (__coordinates != null){
			if(__backBitmap == null || __backBitmap.isRecycled()){
				initBackBitmap();
			}
			Point fDraw = __coordinates.getBackPagePoint(__points);
			canvas.drawBitmap(__backBitmap, fDraw.getX(), fDraw.getY(), null);			
		}
	}  
	
	/**
	 * Makes __mainBitmap show the current page. Without a pending update it only starts audio
	 * whose flag is on and reuses __mainImage. Otherwise it stops an older loader, reloads the
	 * page and renders it at view size.
	 */
	private void drawMainBitmap(){
		
		if(!__needUpdateMain){
			// start any audio that was switched on but is not playing yet
			if(__audioPlayer != null){
				boolean[] audioPlay = MagazineConfig.audioPlay;
				for(int i = 0;i < __audioPlayer.size();i++){
					if(__audioPlayer.get(i) != null && audioPlay[i] && !__playing[i]){
						playAudio(i);
					}
				}
			}
			if(__mainImage != null && !__mainImage.isRecycled()){
				return;
			}
		}
			
		// Reports the page index to the activity's progress display before loading.
		Application.mainActivity.setSingleImageProgress(__imageIndex);
		// Stopping an older loader also clears __busy; a new low-detail load sets it again.
		if(__drawMainThread != null){
			__drawMainThread.done();
		}			
		if (__mainBitmap != null && (__mainBitmap.getWidth() != __viewWidth || __mainBitmap.getHeight() != __viewHeight || __mainBitmap.isRecycled())){
			__mainBitmap = null;
		}
		if (__mainBitmap == null){
			__mainBitmap = Bitmap.createBitmap ( __viewWidth , __viewHeight, Bitmap.Config.RGB_565 ); 
		}
		// In one branch, ImageResource decides between showing a low-detail copy now, replaced
		// later by RefreshThread, and loading the full image directly. When isInit() reports true,
		// the page is fitted with fit and endInit is called instead.
		if (!__mainPaint.isInit()){
			if (ImageResource.Instance().needLoadFuzzy(__imageIndex)
					&& ! __isResize) {		
				// __busy blocks touch down and move until the full image arrives. The low-detail
				// copy is drawn without embedded items, and __imageWidth and __imageHeight keep
				// their previous values until RefreshThread sets them.
				__busy = true;
				if(__mainImage != null && !__mainImage.isRecycled()){
					__mainImage.recycle();
				}		
				__mainImage = ImageResource.Instance().loadFuzzy(__imageIndex);	
				__mainPaint.copyFrom(__initPaint);
				__mainPaint.getMinZoom(__viewWidth, __viewHeight, __mainImage);
				__mainCompleted = false;
				Canvas canvas = new Canvas(__mainBitmap);		
				canvas.drawColor(MAIN_PAGE_BACKGROUND);
				__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas);
				__needUpdateMain = false;
				__drawMainThread = new RefreshThread();
				__drawMainThread.setPriority(Thread.MAX_PRIORITY);
				// The thread loads the full image at the highest priority and posts the swap back
				// to the UI thread.
				__drawMainThread.start();			
			}
			else{ 
				Log.i( null , "DrawState.__mainImage-atart");
				if(__mainImage != null && !__mainImage.isRecycled()){
					__mainImage.recycle();
				}	
				Bitmap temp = ImageResource.Instance().getImage(__imageIndex);	
				__mainImage = drawEmbeddedLayer(__imageIndex, temp);
				__imageWidth = __mainImage.getWidth();
				__imageHeight = __mainImage.getHeight();
				// editPoint updates the flip geometry to the page's pixel size.
				__points.editPoint(__imageWidth, __imageHeight);
				Canvas canvas = new Canvas(__mainBitmap);			
				__mainPaint.getMinZoom(__viewWidth, __viewHeight, __mainImage);
				canvas.drawColor(MAIN_PAGE_BACKGROUND);
				__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas);
				__isResize = false;
				__needUpdateMain = false;
			}
		}
		else{
			if (__mainImage != null && !__mainImage.isRecycled()){
				__mainImage.recycle();
			}	
			
			Bitmap temp = ImageResource.Instance().getImage(__imageIndex);
			__mainImage = drawEmbeddedLayer(__imageIndex, temp);
			__imageWidth = __mainImage.getWidth();
			__imageHeight = __mainImage.getHeight();
			__points.editPoint(__imageWidth, __imageHeight);
			Canvas canvas = new Canvas(__mainBitmap);					
			__mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
			__mainPaint.endInit();
			canvas.drawColor(MAIN_PAGE_BACKGROUND);
			__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas);
			__needUpdateMain = false;
			if (__isResize){
				__isResize = false;
			}
		}
		Log.i(null, "drawMainBitmap-end");
	}
	
	/**
	 * Paints the back face of the curling sheet: the current page with its embedded items,
	 * mirrored left to right and washed out. It reads __mainImage, so drawMainBitmap must have run
	 * first.
	 */
	private void initBackBitmap(){
		if (__imageWidth == 0  && __imageHeight == 0){
			__imageWidth = __viewWidth;
			__imageHeight = __viewHeight;			
		}
		if (__backBitmap != null && (__backBitmap.getWidth() != __imageWidth || __backBitmap.getHeight() != __imageHeight || __backBitmap.isRecycled())){
			__backBitmap = null;
		}
		if (__backBitmap == null){
			__backBitmap = Bitmap.createBitmap (__imageWidth , __imageHeight, Bitmap.Config.RGB_565 );	
		}
		Canvas canvas = new Canvas(__backBitmap);		
		canvas.drawColor(BACK_PAGE_BACKGROUND);		
		ColorMatrix cm = new ColorMatrix();
		  // Each colour channel is scaled by 0.55 with 80 added, and alpha is scaled by 0.2. A red
		  // value of 200 becomes 190, a value of 0 becomes 80, and an opaque pixel gets alpha 51.
		  float[] array ={0.55f,0,0, 0,80f,
						    0, 0.55f,0,0, 80f,
						    0, 0, 0.55f,0, 80f,
						    0, 0,0, 0.2f, 0};
		  cm.set(array);
		  ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm); 
		
		Paint    paint    = new Paint();
	            paint.setStyle(Paint.Style.FILL);
	            paint.setColorFilter(colorFilter);
		Matrix matrix = new Matrix();
		matrix.reset();
		// Maps x to width minus x: on a 1000 px wide page, a point at x = 100 lands at 900.
		matrix.setScale(-1,1);
		matrix.postTranslate(__mainImage.getWidth(), 0);
		
		// The page's audio players stay as they are, so the turn can still stop a playing one.
		Bitmap temp = drawNextEmbeddedLayer(__imageIndex, __mainImage);
		canvas.drawBitmap(temp, matrix, paint);		
	}
	
	/**
	 * Builds __nextBitmap for the page __pageStep away from the current one, using a low-detail
	 * copy when ImageResource asks for it.
	 */
	private void drawNextBitmap(int iPageStep){
		if (__needUpdateNext || __nextImage == null ||  __nextImage.isRecycled()){
			Log.i(null, "drawNextBitmap-real-begin");
			if(__nextBitmap != null && (__nextBitmap.getWidth() != __imageWidth || __nextBitmap.getHeight() != __imageHeight || __nextBitmap.isRecycled())){
				__nextBitmap = null;
			}
			if(__nextBitmap == null){
				__nextBitmap = Bitmap.createBitmap (__imageWidth , __imageHeight, Bitmap.Config.RGB_565 );
			}			
			ImageResource resource = ImageResource.Instance();
			
			if (__nextImage != null && !__nextImage.isRecycled()){
				__nextImage.recycle();
			}	
			int iNextPageIndex =  __imageIndex + __pageStep;
			if(resource.needLoadFuzzy(iNextPageIndex)){
				__nextImage = resource.loadFuzzy(__imageIndex + __pageStep);
			}
			else{
				Bitmap temp = resource.getImage(iNextPageIndex);
				__nextImage = drawNextEmbeddedLayer(iNextPageIndex, temp);
			}
			Canvas canvas = new Canvas(__nextBitmap);
			
			canvas.drawColor(MAIN_PAGE_BACKGROUND);
			
			// For a low-detail next page while the main page is complete, the page is drawn from
			// the top-left at zoom 1 passed through zoomIncreaseTo(CLEAR_FUZZY_SCALE). __initPaint
			// is then left at the current zoom passed the same way, and drawMainBitmap copies it
			// into __mainPaint when that page becomes current.
			if(resource.needLoadFuzzy(iNextPageIndex) && __mainCompleted){
				__initPaint.setZoom(1);
				__initPaint.zoomIncreaseTo(Constants.CLEAR_FUZZY_SCALE);
				__initPaint.moveToTopLeft();
				__initPaint.draw(__imageWidth, __imageHeight, __nextImage, canvas);
				__initPaint.setZoom(__mainPaint.getZoom());
				__initPaint.zoomIncreaseTo(Constants.CLEAR_FUZZY_SCALE);
			}
			else{
				__initPaint.moveToTopLeft();
				__initPaint.draw(__imageWidth, __imageHeight, __nextImage, canvas);
			}			
			__needUpdateNext = false;
		}
	}
	
	/**
	 * Forces the current and next pages to be rebuilt on the next draw and drops the chosen
	 * corner. A loader that is still running is not stopped here; its posted swap still checks the
	 * page index.
	 */
	public void refresh(){
		__drawMainThread = null;
		__coordinates = null;	
		__needUpdateMain = true;
		__needUpdateNext = true;	
		postInvalidate();
	}
	
	/**
	 * One finger drives flips, panning and embedded-item presses, and two fingers drive pinch
	 * zoom. Input is swallowed by returning true during an auto flip or while resources load.
	 * Otherwise every event also goes to __gesture, whose result is returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bEvent = true;
		if (__isAutoFlipping || !ImageResource.Instance().isReady()){
			return bEvent;
		}
		int iPointCount = event.getPointerCount();
		if (iPointCount == 1){
			float finger_x = event.getX(); 
	        	float finger_y = event.getY();
	        	// These fields are set first because initDrawState reads them for the border test.
	        	__fingerX = __mainPaint.fLeft(__viewWidth, __viewHeight, finger_x, finger_y);
	        	__fingerY = __mainPaint.fTop(__viewWidth, __viewHeight, finger_x, finger_y);
	        	 switch(event.getAction()){
	        	 
					case MotionEvent.ACTION_DOWN:
						// A press starts only from rest, and not while a low-detail page waits for
						// its full image.
						if (!__busy){
							if (__drawState == DrawState.DRAW_STATIC){
								initDrawState(finger_x,finger_y);
								postInvalidate();
							}											
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (!__busy){
							if (__drawState == DrawState.DRAW_START_FLIP 
									|| __drawState == DrawState.DRAW_LEFT_TOP 
									|| __drawState == DrawState.DRAW_LEFT_BOTTOM 
									|| __drawState == DrawState.DRAW_RIGHT_TOP 
									|| __drawState == DrawState.DRAW_RIGHT_BOTTOM) {
								getPoints(__fingerX, __fingerY);
								if(__coordinates != null){
									postInvalidate();
								}
							}
							else if (__drawState == DrawState.DRAW_START_MOVE || __drawState == DrawState.DRAW_MOVING) { 
								__drawState = DrawState.DRAW_MOVING;
								Point finger = __mainPaint.getFinger();
								if (__mainImage != null){
									float fWidth = __mainImage.getWidth() * __mainPaint.getZoom();
									float fHeight = __mainImage.getHeight() * __mainPaint.getZoom();
									float dx = (finger_x - finger.getX()) / fWidth;
									float dy = (finger_y - finger.getY()) / fHeight;
									float moveRatioX = __mainPaint.getMoveRatioX();
									float moveRatioY = __mainPaint.getMoveRatioY();
									__mainPaint.setMoveRatioX( moveRatioX - dx );
									__mainPaint.setMoveRatioY( moveRatioY - dy );									
									__mainPaint.setFinger(finger_x, finger_y);									
								}
								postInvalidate();
							}
						}
						break;
					// Release ends panning, runs a confirmed press on an embedded item, or
					// completes or drops a page flip.
					case MotionEvent.ACTION_UP:
						if (__drawState == DrawState.DRAW_MOVING 
								|| __drawState == DrawState.DRAW_START_MOVE){
							__drawState = DrawState.DRAW_STATIC; 
						}
						else if (__drawState == DrawState.DRAW_CLICK_LINK){
							if(__selEmbedded != null){
								LinkEmbeddedInfo emInfo = 
										__mainPaint.getLinkValue(__viewWidth,__viewHeight,finger_x,finger_y, __imageIndex);
								// The action runs only if the release is on the same link that was
								// pressed. Link type 0 holds a page number: -1 shows a hint, and
								// text that is not a number is ignored. Type 1 opens the URL.
								if (emInfo!=null && emInfo.equals(__selEmbedded)){
									if (emInfo.getLinkType() == 0 /*0 for page*/){
										try{
											int linkPage = Integer.parseInt(emInfo.getLinkValue());
											if (linkPage == -1){
												Application.showHint(CoverConfig.Instance().getValueOfString(R.string.error_linkedpage));
											}
											else{
												autoFlipTo(linkPage);
											}
										}
										catch(Exception e){
											
										}
									}
									if (emInfo.getLinkType() == 1 /*1 for url*/){
										String sUrl = emInfo.getLinkValue();										
										__drawState = DrawState.DRAW_STATIC;
										Application.mainActivity.startUrl(sUrl);
									}
								}						
								else{
									__drawState = DrawState.DRAW_STATIC;
									postInvalidate();
								}
							}
							else{
								__drawState = DrawState.DRAW_STATIC;
								postInvalidate();
							}
							__selEmbedded = null;
						}
						else if (__drawState == DrawState.DRAW_CLICK_IMAGE){
							if(__selEmbedded != null){
								ImageEmbeddedInfo emInfo = 
										__mainPaint.getImageValue(__viewWidth,__viewHeight,finger_x,finger_y, __imageIndex);
								if (emInfo!=null && emInfo.equals(__selEmbedded)){
									if (emInfo.getLinkType() == 0 /*0 for page*/){
										try{
										int linkPage = Integer.parseInt(emInfo.getLinkValue());
										if (linkPage == -1){
											Application.showHint(CoverConfig.Instance().getValueOfString(R.string.error_linkedpage));
										}
										else{
											autoFlipTo(linkPage);
										}
										}
										catch(Exception e){
											
										}
									}
									if (emInfo.getLinkType() == 1 /*1 for url*/){
										String sUrl = emInfo.getLinkValue();
										__drawState = DrawState.DRAW_STATIC;			
										Application.mainActivity.startUrl(sUrl);
									}
									if (emInfo.getLinkType() >= 2){
										//not suport for image
									}
								}
								else{
									__drawState = DrawState.DRAW_STATIC;
									postInvalidate();
								}
							}
							else{
								__drawState = DrawState.DRAW_STATIC;
								postInvalidate();
							}
							__selEmbedded = null;
						}
						else if (__drawState == DrawState.DRAW_CLICK_AUDIO){
							// Toggles the item's wanted-play flag, stops it when switched off, and
							// resets its counters and seek bar. When it is switched on, the next
							// drawStatic reaches drawMainBitmap, which calls playAudio while no
							// page reload is pending.
							if(__selEmbedded != null){
								AudioEmbeddedInfo emInfo = 
										__mainPaint.getAudioValue(__viewWidth,__viewHeight,finger_x,finger_y, __imageIndex);
								if (emInfo!=null && emInfo.equals(__selEmbedded)){
									try{
										changePlay(emInfo.getAudioID());
										if(!MagazineConfig.audioPlay[emInfo.getAudioID()]){
											stopAudio(emInfo.getAudioID() );
										}
										__playerLength[emInfo.getAudioID()] = -1;
										__playedSeconds[emInfo.getAudioID()] = 0;
										__playing[emInfo.getAudioID()] = false;
										
										__audioPlayer.get(emInfo.getAudioID()).setProgress(0f);
										
										__drawState = DrawState.DRAW_STATIC;
										postInvalidate();
										
									}
									catch(Exception e){
										
									}
								}
								else{
									__drawState = DrawState.DRAW_STATIC;
									postInvalidate();
								}
							}
							else{
								__drawState = DrawState.DRAW_STATIC;
								postInvalidate();
							}
							__selEmbedded = null;
						}
						else if (__drawState == DrawState.DRAW_CLICK_VIDEO){
							// A confirmed video press hands the item's value and type to the
							// activity.
							if(__selEmbedded != null){
								VideoEmbeddedInfo emInfo = 
										__mainPaint.getVideoValue(__viewWidth,__viewHeight,finger_x,finger_y, __imageIndex);
								if (emInfo!=null && emInfo.equals(__selEmbedded)){
									try{
										int nType = emInfo.getVideoType();
										String sValue = emInfo.getVideoValue();
										Application.mainActivity.startVideo(sValue,nType);
										__drawState = DrawState.DRAW_STATIC;
									}
									catch(Exception e){
										
									}
								}
								else{
									__drawState = DrawState.DRAW_STATIC;
									postInvalidate();
								}
							}
							else{
								__drawState = DrawState.DRAW_STATIC;
								postInvalidate();
							}
							__selEmbedded = null;
						}
						else{						
							// With no corner chosen, for example when the finger never moved far
							// enough, the flip is dropped. Otherwise autoFlip finishes it from the
							// release point, and __points.doFlip decides at the end whether the
							// page index changes.
							if (__drawState == DrawState.DRAW_STATIC 
									|| __coordinates == null) {
								__points.startPoint = null;
								__drawState = DrawState.DRAW_STATIC;
							} 
							else {
								autoFlip(__fingerX,__fingerY);
							}
						}
						break;
					default:
						break;
	        	 }	        	 
			}
			else if (iPointCount == 2){				
				float finger_x1 = event.getX(0);
				float finger_y1 = event.getY(0);
				float finger_x2 = event.getX(1);
				float finger_y2 = event.getY(1);
				float fDistance = __mainPaint.distanceBetween(finger_x1, finger_y1, finger_x2, finger_y2);
				
				switch(event.getAction()){				
					// When one of two fingers lifts, panning continues from the finger that stays
					// down.
					case MotionEvent.ACTION_POINTER_2_UP:
						__drawState = DrawState.DRAW_START_MOVE;
						__mainPaint.setFinger(finger_x1, finger_y1);
						break;
					case MotionEvent.ACTION_POINTER_1_UP:
						__drawState = DrawState.DRAW_START_MOVE;
						__mainPaint.setFinger(finger_x2, finger_y2);
						break;
					case MotionEvent.ACTION_POINTER_1_DOWN:
					case MotionEvent.ACTION_POINTER_2_DOWN:
						// A second finger going down records the starting distance for pinch zoom.
						__drawState = DrawState.DRAW_START_SCALE;
						__mainPaint.setDistance(finger_x1, finger_y1, finger_x2, finger_y2);			
						break;
					case MotionEvent.ACTION_MOVE:
						if (__drawState != DrawState.DRAW_STATIC){
						__drawState = DrawState.DRAW_SCALING;
						// Zoom is multiplied by 5 raised to the relative distance change since the
						// previous move. Going from 200 px to 220 px gives 0.1, so the zoom is
						// multiplied by about 1.175. Storing fDistance makes successive moves
						// compound.
						float dgap = (fDistance - __mainPaint.getDistance()) / 
						__mainPaint.getDistance(); 
						float scale = (float)Math.pow(5, dgap);
						__mainPaint.setZoom(__mainPaint.getZoom() * scale);
						__mainPaint.setDistance(fDistance);
						postInvalidate();
						}
						break;
					case MotionEvent.ACTION_UP:
						break;
					default:
						break;
				}
			}		
			if (bEvent){
				bEvent = __gesture.onTouchEvent(event);
			}
		
		return bEvent;
	}

	/**
	 * Decides what a touch at view point (x, y) starts. Embedded items are checked in list order
	 * and the first one under the finger wins: text absorbs the press, while links, images, audio
	 * and video enter their press state with the item kept in __selEmbedded. With no hit, a border
	 * start begins a flip and anywhere else begins panning.
	 */
	public void initDrawState(float x, float y){	
		Log.i(null, "initDrawState-atart");
	
		// Each press marks the next page stale and clears the chosen corner, so the next flip
		// picks both afresh.
		__needUpdateNext = true;
		__coordinates = null;
		boolean bFip = false;
		
		ImageInfo info = ImageResource.Instance().__images.get(__imageIndex);
		ArrayList<EmbeddedInfo> embeddeds =  info.getEmbedded();
		for(int i = 0;i < embeddeds.size();i++)
		{
			EmbeddedInfo embedded = embeddeds.get(i);
			String className = embedded.getClass().getName();
			if(className.equals(Constants.TEXT)){
				if (__mainPaint.isInTextArea(__viewWidth,__viewHeight,x,y, __imageIndex)){
					__drawState = DrawState.DRAW_STATIC;
					bFip = true;
					break;
				}
			}
			else if(className.equals(Constants.LINK))
			{
			if(__mainPaint.isInLinkArea(__viewWidth,__viewHeight,x,y, __imageIndex)){
					__drawState = DrawState.DRAW_CLICK_LINK;
					
					__selEmbedded = __mainPaint.getLinkValue(__viewWidth,__viewHeight,x,y, __imageIndex);
					bFip = true;
					break;
				}			
			}
			else if(className.equals(Constants.IMAGE)){
				if (__mainPaint.isInImageArea(__viewWidth,__viewHeight,x,y, __imageIndex)){
					__drawState = DrawState.DRAW_CLICK_IMAGE;
					
					__selEmbedded = __mainPaint.getImageValue(__viewWidth,__viewHeight,x,y, __imageIndex);
					bFip = true;
					break;
				}
			}
			else if(className.equals(Constants.AUDIO)){
				if (__mainPaint.isInAudioArea(__viewWidth,__viewHeight,x,y, __imageIndex)){
					__drawState = DrawState.DRAW_CLICK_AUDIO;	
					Log.i(null, "DRAW_CLICK_AUDIO-atart");
					__selEmbedded = __mainPaint.getAudioValue(__viewWidth,__viewHeight,x,y, __imageIndex);
					bFip = true;
					break;
				}
			}
			else if(className.equals(Constants.VIDEO)){
				if (__mainPaint.isInVideoArea(__viewWidth,__viewHeight,x,y, __imageIndex)){
					__drawState = DrawState.DRAW_CLICK_VIDEO;					
					__selEmbedded = __mainPaint.getVideoValue(__viewWidth,__viewHeight,x,y, __imageIndex);
					bFip = true;
					break;
				}
			}
		}
		
		
		if(!bFip){
			float __zoom = __mainPaint.getZoom();
			// A border result from pointPosition starts a page flip; any other area starts panning
			// the zoomed page.
			if( __mainPaint.pointPosition(__fingerX * __zoom, __fingerY * __zoom, 
					__imageWidth  * __zoom, __imageHeight * __zoom) == ImagePaint.POINT_BORDER){
				// Start and last points are recorded in page space, and the back face is built now
				// so the first flip frame has it.
				__drawState = DrawState.DRAW_START_FLIP;
				__points.setStartPoint(__fingerX, __fingerY);
				__points.setLastPoint(__fingerX, __fingerY);
				initBackBitmap();
			}
			else{
				__drawState = DrawState.DRAW_START_MOVE;
				__mainPaint.setFinger(x, y);
			}
			Log.i(null, "initDrawState");
		}
	}
	
	/**
	 * Picks the corner and page direction of a hand flip from the start point and the finger's
	 * current page-space position (x, y).
	 */
	public void getDrawState(float x, float y){
		// The border fifth of the image width, as in ImagePaint.pointPosition.
		float fBorderWidth = __imageWidth/5;
		__coordinates = null;	
		float fX =  __points.startPoint.getX();
		float fY =  __points.startPoint.getY();
		
		// A flip starting on the left (right) border is ignored until the finger has moved at
		// least 5 px right (left) of the start point. Until then no coordinates are chosen and
		// __coordinates stays null.
		if (!((__drawState == DrawState.DRAW_STATIC || __drawState == DrawState.DRAW_START_FLIP) 
				&& ((fX <= fBorderWidth && x - fX < 5) || (fX > 4 * fBorderWidth && fX - x < 5)))) {
			// A start in the left fifth, which is x below 200 on a 1000 px page, picks the
			// bottom-left corner when the finger is above the start and the top-left corner when
			// below; equal y picks none. With text direction 0, the left side turns back one page;
			// otherwise it turns forward.
			if(fX < fBorderWidth){
					if(y < fY) {
						__drawState = DrawState.DRAW_LEFT_BOTTOM;								
						__coordinates = CoordinatesFactory.BOTTOM_LEFT;
						if(Application.getTextDirection() == 0){
							__pageStep = -1;
						}
						else{
							__pageStep = 1;
						}
					} else if (y > fY) { //left top
						__drawState = DrawState.DRAW_LEFT_TOP;								
						__coordinates = CoordinatesFactory.TOP_LEFT;
						if(Application.getTextDirection() == 0){
							__pageStep = -1;
						}
						else{
							__pageStep = 1;
						}
					}
				}
			// Any other start uses the right-side corners, with the opposite page step.
			if(fX >= fBorderWidth){
					if (y < fY) {
						__drawState = DrawState.DRAW_RIGHT_BOTTOM;							
						__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
						if(Application.getTextDirection() == 0){
							__pageStep = 1;
						}
						else{
							__pageStep = -1;
						}
					} else if (y > fY) { //right top
						__drawState = DrawState.DRAW_RIGHT_TOP;								
						__coordinates = CoordinatesFactory.TOP_RIGHT;
						if(Application.getTextDirection() == 0){
							__pageStep = 1;
						}
						else{
							__pageStep = -1;
						}			
					}
				}
			
			// A flip beyond the first or last page is cancelled, and a hint names the end that was
			// reached.
			if(!ImageResource.Instance().canFlip(__imageIndex, __pageStep)){
				__coordinates = null;
				
				__drawState = DrawState.DRAW_STATIC;
				if (__pageStep > 0){
					Application.showHint(CoverConfig.Instance().getValueOfString(R.string.last_page));
				}
				if (__pageStep < 0){
					Application.showHint(CoverConfig.Instance().getValueOfString(R.string.first_page));
				}
			}
			
			// drawNextBitmap does its work only while __needUpdateNext is set or the next image is
			// missing, so repeated moves reuse the next page.
			if (__coordinates != null){
				drawNextBitmap(__pageStep);
			}															
		}
	}
		
	/**
	 * Moves a hand flip to page point (x, y). The corner is re-chosen on every move; then either
	 * autoFlip finishes the flip when the finger nears the flip border, or the points and curl
	 * geometry are updated for the next frame.
	 */
	public void getPoints(float x, float y){		
		if(__points.startPoint != null){	
			getDrawState(x, y);			
			if(__coordinates != null){				
				if (__coordinates.isNearFlipBorder(__points, x, y)){
					autoFlip(x,y);
				}
				else{
					__coordinates.isFlipOrNot(__points, x, y);
					__points.setLastPoint(x,y);
					__points.setFinger(x, y);
					__coordinates.getDrawFinger(__points);
					__coordinates.getCoordinates(__points);			
				}
			}
		}
	}
	
	/**
	 * Jumps to a page without animation if ImageResource allows showing it, and reloads it on the
	 * next draw. The old page's players are released when drawEmbeddedLayer runs for the new page.
	 */
	public void moveTo(int iIndex){
		if(ImageResource.Instance().canShow(iIndex)){			
			MagazineConfig.setImageIndex(iIndex);
			__imageIndex = iIndex;
			checkImageIndex();
			
			__needUpdateMain = true;
			
			__isAutoFlipping = false;
			
			__drawState = DrawState.DRAW_STATIC;			
			postInvalidate();
		}
	}
	
	/**
	 * Converts a target page into a relative step; a target equal to the current page does
	 * nothing.
	 */
	public void autoFlipTo(int iIndex){
		autoFlipBy(iIndex - __imageIndex);
	}
	
	/**
	 * Animates a flip of iPageStep pages from a bottom corner. The main, back and next bitmaps are
	 * prepared first because drawOnFliping needs all three. With text direction 0, a forward step
	 * uses the bottom-right corner and a backward step the bottom-left; other directions swap
	 * them.
	 */
	public void autoFlipBy(int iPageStep){
		if (iPageStep != 0){
			if (!ImageResource.Instance().canFlip(__imageIndex, iPageStep)){
				__coordinates = null;
				__drawState = DrawState.DRAW_STATIC;
				if (iPageStep > 0){
					Application.showHint(CoverConfig.Instance().getValueOfString(R.string.last_page));
				}
				if (iPageStep < 0){
					Application.showHint(CoverConfig.Instance().getValueOfString(R.string.first_page));
				}
			}
			else{			
				__pageStep = iPageStep;
				drawMainBitmap();
				__needUpdateNext = true;
				initBackBitmap();
				drawNextBitmap(__pageStep);				
				if(Application.getTextDirection() == 0){	
					if(iPageStep > 0) {
						__drawState = DrawState.DRAW_RIGHT_BOTTOM;								
						__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
					}
					else{
						__drawState = DrawState.DRAW_LEFT_BOTTOM;								
						__coordinates = CoordinatesFactory.BOTTOM_LEFT;
						
					}
				}
				else {
					if(iPageStep < 0) {
						__drawState = DrawState.DRAW_RIGHT_BOTTOM;								
						__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
					}
					else{
						__drawState = DrawState.DRAW_LEFT_BOTTOM;								
						__coordinates = CoordinatesFactory.BOTTOM_LEFT;						
					}
				}
				
				__points.startPoint = __coordinates.getCorner(__points);
				
				// The finger starts 50 px in from the corner and 50 px above it. iPageStep /
				// |iPageStep| is plus or minus 1 in int arithmetic, so a step of 3 gives fAddedX =
				// 50 and fFingerX = corner x - 50.
				float fAddedX = iPageStep / Math.abs(iPageStep) * 50;
				float fFingerX = __points.startPoint.getX() - fAddedX;
				float fFingerY = __points.startPoint.getY() - 50;
				// Sets doFlip, which autoFlip reads to decide whether the page index changes and
				// whether the page's audio is released.
				__points.doFlip = true;
				__points.setFinger(fFingerX,fFingerY);
				__coordinates.getDrawFinger(__points);					
				__coordinates.getCoordinates(__points);			
				autoFlip(fFingerX,fFingerY);
			}
		}
	}
	
	public void seekbarMove(){
		
	}
		
	/**
	 * Finishes a flip from page point (x, y) on a worker thread. The finger steps toward the
	 * corner's end point for iTime + 1 frames 25 ms apart, stopping early if the state becomes
	 * DRAW_STATIC. Afterwards, if doFlip is set, __imageIndex moves by __pageStep and the page is
	 * reloaded.
	 */
	public void autoFlip(final float x, final float y){
		__isAutoFlipping = true;
		// The animation keeps these coordinates even if refresh() drops __coordinates meanwhile.
		final Coordinates coordinates = __coordinates;
		synchronized(__pointsLock){
			__points.setFinger(x, y);		
			__coordinates.getDrawFinger(__points);
		}
		// Marks the activity busy until the worker ends.
		Application.mainActivity.isBusy(true);
		
		(new Thread() { 
		      @Override
		      public void run() { 	    	  
		    	  final Point endPoint = coordinates.getFlipEndPoint(__points);		    	  
		    	  float fXMinus = endPoint.getX() - __points.finger.getX();
		    	  float fYMinus = endPoint.getY() - __points.finger.getY();
		    	  
		    	  Log.i(null, "fXMinus" + Float.toString(fXMinus));
		    	  // The tick count grows with horizontal travel, about 6 ticks per page width.
		    	  // Travel of 800 px on a 1000 px page gives 6 x 0.8 + 0.5 = 5.3, so 5 ticks.
		    	  // Travel of -800 px gives (int)(-4.3) = -4, which abs turns into 4.
		    	  int iTime = (int)(6 * fXMinus / __imageWidth + 0.5f);
		    	  // At least one tick, so a very short travel still gives a finite step.
		    	  iTime = Math.max(1, Math.abs(iTime));
		    	  
		    	  Log.i(null, "iTime" + Float.toString(iTime));
		    	  float fXStep = fXMinus / iTime;
		    	  float fYStep = fYMinus / iTime;
		    	  int iCount = 0;
		    	  // Each frame clamps the finger, recomputes the curl and asks for a redraw. The
		    	  // step itself is taken under __pointsLock, because onDraw draws under the same
		    	  // lock.
		    	  while(__drawState != DrawState.DRAW_STATIC){
		    		  coordinates.limitFingerPoint(__points);
						coordinates.getCoordinates(__points);
		    		  postInvalidate();	
		    		  try {
						Thread.sleep(25);
					} catch (Exception e) {
						
					}
		    		  synchronized(__pointsLock){
		    			  __points.moveFinger(fXStep, fYStep);
		    			  iCount++;
		    		  }
		    		  
		    		  if (iCount > iTime) {
		    			  break;
		    		  }
		    	  }
		    	  
		    	  if(__points.doFlip){
		    		  int iNewIndex = __imageIndex + __pageStep;
		    		  MagazineConfig.setImageIndex(iNewIndex);
		    		  __imageIndex = iNewIndex;
		    		  checkImageIndex();
		    		  __needUpdateMain = true;
		    	  }
		    	  __isAutoFlipping = false;
				__points.startPoint = null;
				__drawState = DrawState.DRAW_STATIC;
				postInvalidate();		
				Application.mainActivity.isBusy(false);
		      } 
		}).start();  
		
		// Runs on the calling thread right after the worker starts. When the page will turn, the
		// flip sound plays, every player of the old page is released and the audio lists are
		// dropped.
		if(__points.doFlip){		
			playFlipAudio();
			if(__audioPlayer != null){
				for(int i = 0;i < __audioPlayer.size();i++){
					stopAudio(i);
					__playing[i] = false;
					MagazineConfig.audioPlay[i] = false;
				}	

				__audioPlayer = null;
				__player = null;
				__path = null;
			}
			Log.i(null, "cleaneveyything");
		}
	}
	
	/**
	 * Loads the full image for a page whose low-detail copy is showing, then swaps it in on the UI
	 * thread. The page index is captured at the start, and the swap is skipped if the page changed
	 * or done() was called in the meantime. __busy ends up cleared either way.
	 */
	private class RefreshThread extends Thread{
		private volatile boolean __stop = false;
		
		public void done(){
			__stop = true;
			// A stopped loader no longer holds the view busy.
			__busy = false;
		}
		
		@Override
		public void run(){
			Log.i(null, "RefreshThread");
			int iImageIndex = __imageIndex;
			if (__stop){
				return;
			}
			Bitmap tempImage = ImageResource.Instance().getImage(iImageIndex);
			if (__stop){
				return;
			}
			// The page is swapped on the UI thread, which draws and touches the same bitmaps and
			// audio arrays.
			post(new Runnable(){
				@Override
				public void run(){
					if (__stop){
						return;
					}
					if (iImageIndex == __imageIndex){				
						if (__mainImage != null && !__mainImage.isRecycled()){
							__mainImage.recycle();
						}	
				
						__mainImage = drawEmbeddedLayer(__imageIndex, tempImage);
				
						Canvas canvas = new Canvas(__mainBitmap);		
						canvas.drawColor(MAIN_PAGE_BACKGROUND);			
						// Applies zoomReduceTo with the same constant that drawNextBitmap passes
						// to zoomIncreaseTo, then recomputes the minimum zoom for the full-size
						// image. Setting __mainCompleted re-enables drawNextBitmap's low-detail
						// branch.
						__mainPaint.zoomReduceTo(Constants.CLEAR_FUZZY_SCALE);
						__mainPaint.getMinZoom(__viewWidth, __viewHeight, __mainImage);
						__mainCompleted = true;
						__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas);
						__imageWidth = __mainImage.getWidth();
						__imageHeight = __mainImage.getHeight();
						// For a page first shown in low detail, its pixel size becomes known only
						// here.
						__points.editPoint(__imageWidth, __imageHeight);				
						if (iImageIndex == __imageIndex){				
							postInvalidate();
						}		
					}
					__busy = false;
				}
			});
			Log.i(null, "RefreshThread");
		}
	}
	
	 /**
	  * Clamps __imageIndex into 0..imageCount-1: with 5 pages, 7 becomes 4 and -1 becomes 0. With
	  * no pages, it ends at -1.
	  */
	 private void checkImageIndex(){
		 if(__imageIndex < 0){
			 __imageIndex = 0;
		 }
		if(__imageIndex >=  ImageResource.Instance().imageCount() ){
			__imageIndex = ImageResource.Instance().imageCount() - 1;
		}
	}
	 
	 /**
	  * Plays the page-turn sound only when MagazineConfig.getMuteFlag() returns true.
	  */
	 private void playFlipAudio(){	
		 boolean bMute = MagazineConfig.getMuteFlag();
		 if (bMute){
			 __soundPlay.play(ID_FLIP_SOUND, 0);
		 }
	 }
	
	/**
	 * Holds one shared instance per corner, reused by every flip; getDrawState and autoFlipBy
	 * choose among them.
	 */
	private static class CoordinatesFactory{
		public static final Coordinates TOP_LEFT = new TLCoordinates();
		public static final Coordinates TOP_RIGHT = new TRCoordinates();
		public static final Coordinates BOTTOM_LEFT = new BLCoordinates();
		public static final Coordinates BOTTOM_RIGHT = new BRCoordinates();
	}	
};
