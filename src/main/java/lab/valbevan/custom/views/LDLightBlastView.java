/*
 * At construction, loads alpha-only copies of a mask and a particle image, plus an offscreen
 * buffer the size of the particle. While playing, each onDraw clears the buffer and paints the
 * particle's silhouette in white. It then erases a centered square through the mask scaled to the
 * current size, and draws the buffer stretched over the view. The square grows by the share of
 * mDuration that elapsed since the last frame, measured against the view's height. Once it reaches
 * that height, playback stops and the callback fires. dispose recycles all three bitmaps.
 */
package lab.valbevan.custom.views;

import com.mellelia.lods.en.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a white silhouette of the particle image and erases it from the
 * center outward with a growing mask. Start it with playAnimation().
 */

public class LDLightBlastView extends View {

    /**
     * Its dimensions fix the size of mResult and the source rectangle for the final draw.
     */
    private Bitmap mOriginal;
    
    /**
     * Offscreen buffer, the same size as mOriginal, that mCanvas draws into.
     */
    private Bitmap mResult;
    private Paint mPaint;
    

    private Rect mViewSrcRect;
    private Rect mViewDstRect;
                                
    private Canvas mCanvas;    
    
    private PorterDuffXfermode mTransferModeErase;

    
    /**
     * startWidth/startHeight are the top-left of the centered mask square; endWidth/endHeight are
     * its side length, not its far edge.
     */
    private int startWidth;
    private int startHeight;
    private int endWidth;
    private int endHeight;

    public LDLightBlastView(Context context) {
        this(context, null);
    }
    
    public LDLightBlastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public LDLightBlastView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	loadBitmaps();
    	mCanvas = new Canvas();
        // mCanvas is bound to mResult once, so loadBitmaps must run first.
        mCanvas.setBitmap(mResult);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        
        // DST_OUT clears the buffer where the mask is opaque; SRC_IN keeps the white fill only
        // where the silhouette has alpha.
        mTransferModeErase = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        mTransferModeWhiteMask = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        
        mMaskSrcRect = new Rect(0, 0, mMask.getWidth(), mMask.getHeight());
        mMaskDstRect = new Rect();
        mViewSrcRect = new Rect(0, 0, mOriginal.getWidth(), mOriginal.getHeight());
        mViewDstRect = new Rect();

        mLastTime = System.currentTimeMillis();
        // Duration is in seconds, matching mDeltaTime, so the default is one second.
        mDuration = 1;
    }
    
    private float mDuration;
    private boolean mFirstFrame;
    public void setDuration(float duration) {
    	mDuration = duration;
    }
    
	private boolean mIsPlaying;
	private int mMaskCurrentSize;
	private int mMaskFinalSize;
	
	private Rect mMaskSrcRect;
	private Rect mMaskDstRect;
	private PostAnimationCallback mPostAnimCallback;
	private PorterDuffXfermode mTransferModeWhiteMask;
	
	public void setAnimCallback(PostAnimationCallback callback) {
		mPostAnimCallback = callback;
	}
	
	/**
	 * mFirstFrame makes the first draw after starting only refresh the timestamp. Growth therefore
	 * does not count the idle time since the previous draw.
	 */
	public void playAnimation() {
		mIsPlaying = true;
		mFirstFrame = true;
		resetAnimation();
	}
	
	public void resetAnimation() {
		// Only the size is reset; mIsPlaying is left unchanged.
		mMaskCurrentSize = 0;
		invalidate();
	}

	private long mLastTime;
	private float mDeltaTime;
	private void updateDeltaTime()
	{
	    long now = System.currentTimeMillis();
	    // Seconds between consecutive onDraw calls.
	    mDeltaTime = (now - mLastTime) / 1000f;
	    mLastTime = now;
	}
     
    private void loadBitmaps() {
        Bitmap maskBM = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
        // extractAlpha keeps only the alpha channel; the decoded source is then recycled.
        mMask = maskBM.extractAlpha();
        maskBM.recycle();
        
        Bitmap originBM = BitmapFactory.decodeResource(getResources(), 
        		R.drawable.buff_particle);
        mOriginal = originBM.extractAlpha();
        originBM.recycle();
                
        mResult = Bitmap.createBitmap(mOriginal.getWidth(), 
        		mOriginal.getHeight(), Bitmap.Config.ARGB_4444);
    }

    private Bitmap mMask;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs before the playing check, so the timestamp is refreshed even on idle draws.
        updateDeltaTime();
        if(!mIsPlaying) return;

        if(mFirstFrame) {
        	mFirstFrame = false;
        	invalidate();
        	return;
        }
        
        endWidth = mMaskCurrentSize;
        endHeight = mMaskCurrentSize;
		// Centers the square, e.g. a 200-wide image with size 60 gives start 70 and a rect from 70
		// to 130; an overshooting size gives a negative start.
		startWidth = (mOriginal.getWidth() - endWidth) / 2;
		startHeight = (mOriginal.getHeight() - endHeight) / 2;
		mMaskDstRect.set(startWidth, startHeight, startWidth+endWidth, 
				startHeight+endHeight);		
		                
        // draw original.
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mCanvas.drawBitmap(mOriginal, 0, 0, mPaint);

        // SRC_IN with a white paint recolors the silhouette white while keeping its alpha.
        mPaint.setXfermode(mTransferModeWhiteMask);
        mPaint.setColor(Color.WHITE);
        mCanvas.drawRect(mViewSrcRect, mPaint);
        
        // erase mask.
        mPaint.setXfermode(mTransferModeErase);
        // The whole mask is stretched into the current square.
        mCanvas.drawBitmap(mMask, mMaskSrcRect, mMaskDstRect, mPaint);
        // The xfermode is reset so the buffer composites normally onto the view.
        mPaint.setXfermode(null);             
        canvas.drawBitmap(mResult, mViewSrcRect, mViewDstRect, mPaint);
        
        if(mMaskCurrentSize < mMaskFinalSize) {
        	// The size grows in proportion to elapsed time. For example, final 300, duration 1.5 s
        	// and a 0.016 s frame give 300 * 0.0107 = 3.2, rounded up to 4 per frame. The size may
        	// overshoot the final size, and the animation stops on the next frame.
        	mMaskCurrentSize += (int)Math.ceil(mMaskFinalSize * (mDeltaTime / mDuration));
        } else {
        	// Reached on the frame after the size meets the final size, so a frame at full size
        	// has already been drawn before the callback.
        	mIsPlaying = false;
        	if(mPostAnimCallback != null) 
        		mPostAnimCallback.onAnimationEnd();
        }
        
        // Keeps frames coming while playing; after playback stops, the next draw returns early.
        invalidate();
    }

    /**
     * onDraw uses these bitmaps without null checks, so call this only once the view will not draw
     * while playing.
     */
    public void dispose() {
    	recycleBitmap(mMask);
    	recycleBitmap(mOriginal);
    	recycleBitmap(mResult);
    	mMask = null;
    	mOriginal = null;
        mResult = null;            
    }    
    
    private void recycleBitmap(Bitmap bitmap) {
    	if(bitmap != null && !bitmap.isRecycled())
    		bitmap.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewDstRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The mask grows until its side reaches the measured view height.
        mMaskFinalSize = getMeasuredHeight();
    }
    
	public interface PostAnimationCallback {
		void onAnimationEnd();
	}
}
