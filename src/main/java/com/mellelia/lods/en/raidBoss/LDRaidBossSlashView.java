/*
 * Plays a timed slash-and-hit effect at a random spot inside the view: two slash frames, then a
 * hit image that fades out, with skill attacks running twice as long and drawing the slashes
 * enlarged. Each frame is drawn rotated into an offscreen square bitmap, which is then scaled to
 * the chosen size and screen-blended onto the view at the start position. changeLevelAndAttackType
 * picks the hit image and sound for levels 1 to 5. playAnimation plays that sound, picks a
 * position and starts a redraw loop that runs until the timeline passes the end time, then reports
 * through PostAnimationCallback.
 */
package com.mellelia.lods.en.raidBoss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;

public class LDRaidBossSlashView extends View {
	
	/**
	 * 1st and 2nd slash animation.
	 */
	private static final int SLASH_1_END												= 100;
	private static final int SLASH_2_END												= 200;
	/**
	 * All the end of normal attack animation.
	 */
	private static final int SLASH_HIT_FADE_OUT_START									= 400;
	/**
	 * Times are milliseconds of mTimeline: a normal attack shows slash 1 up to 100, slash 2 up to
	 * 200 and the hit up to 700, fading over the last 300.
	 */
	private static final int SLASH_HIT_END												= 700;
	
	/**
	 * Skill attacks double every phase boundary, so a skill ends at 1400 ms and its hit fades from
	 * 800 ms.
	 */
	private static final int SLASH_SKILL_1_END											= SLASH_1_END * 2;
	private static final int SLASH_SKILL_2_END											= SLASH_2_END * 2;
	private static final int SLASH_SKILL_HIT_FADE_OUT_START								= SLASH_HIT_FADE_OUT_START * 2;
	private static final int SLASH_SKILL_HIT_END										= SLASH_HIT_END * 2;
	
	public enum AttackType {
		NORMAL, SKILL
	}
	
	/**
	 * Wall-clock time of the previous onDraw; it is updated on every draw, even while idle.
	 */
	private long mLastTime;
	private int mHitOpacity;
	/**
	 * Milliseconds elapsed since the animation started, counted from the second drawn frame.
	 */
	private float mTimeline;
	private float mAngle;
	private float mDeltaTime;
	
	/**
	 * The first frame after a start only schedules a redraw, so its delta, which may cover idle
	 * time before the start, is never added to the timeline.
	 */
	private boolean mFirstFrame;
	private boolean mIsPlaying;
	private int mStartX; 
	private int mStartY;
	/**
	 * Pixels by which the slash may start left of the view, and by which the vertical placement
	 * range grows; see resetAnimation.
	 */
	private int mSlashOffset;

	private AttackType currentAttackType;
	private int currentLevel;

	private Bitmap mSlash1, mSlash2;
	private Bitmap mSlashHit;
	private Bitmap mSlashComposite;
	
	private SkillSpriteObject mSprSlash1, mSprSlash2;
	private SpriteObject mSprSlashHit;
	
	private Rect mSrcSlashRect, mDstSlashRect;
	
	private float mSlashScale;
	private int mSlashScaledSize;
	private int mSlashScaledCenter;
	
	private Canvas mCanvas;
	private Paint mPaint;
	private PorterDuffXfermode mTransferMode;	
		
	private PostAnimationCallback mPostAnimCallback;
	
	private int mMaxSlashSize;
	private int mSlashCenter;
	
	private SOUND sound;

	public LDRaidBossSlashView(Context context) {
		this(context, null);
	}
	
	public LDRaidBossSlashView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LDRaidBossSlashView(Context context, AttributeSet attrs, int flags) {
		super(context, attrs, flags);
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 has no alpha channel, so the slashes decode without transparency; the composite
		// is also RGB_565 and is cleared to black each frame.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		
		mSlash1 = BitmapFactory.decodeResource(getResources(), R.drawable.effect_battle_slash_1, opt);
		mSlash2 = BitmapFactory.decodeResource(getResources(), R.drawable.effect_battle_slash_2, opt);
		
		// Only slash 1's larger side sizes the square composite; slash 2 and the hit image are
		// centred on the same point and clipped to that square.
		mMaxSlashSize = Math.max(mSlash1.getWidth(), mSlash1.getHeight());
		mSlashCenter = mMaxSlashSize / 2;
		
		mSprSlash1 = new SkillSpriteObject(mSlash1, mSlashCenter, mSlashCenter);
		mSprSlash2 = new SkillSpriteObject(mSlash2, mSlashCenter, mSlashCenter);
		
		// NOTE : Initialize current slash parameter.
		changeLevelAndAttackType(5, AttackType.NORMAL);
		
		mSlashComposite = Bitmap.createBitmap(mMaxSlashSize, mMaxSlashSize, Bitmap.Config.RGB_565);	
		mSrcSlashRect = new Rect(0, 0, mMaxSlashSize, mMaxSlashSize);
		
		mSlashScale = 1.0f;
		mSlashScaledSize = (int)(mMaxSlashSize * mSlashScale);
		mSlashScaledCenter = mSlashScaledSize / 2;
		
		mDstSlashRect = new Rect();
		
		mCanvas = new Canvas();
		mCanvas.setBitmap(mSlashComposite);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
		
		// Screen blending leaves the view's colours unchanged where the composite is black, so
		// only the bright slash and hit pixels show.
		mTransferMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
		
		mLastTime = System.currentTimeMillis();
	}
	
	public void changeLevel(int level) {
		changeLevelAndAttackType(level, currentAttackType);
	}
	
	public void changeAttackType(AttackType attackType) {
		changeLevelAndAttackType(currentLevel, attackType);
	}

	public void changeLevelAndAttackType(int level, AttackType attackType) {
		// Levels outside 1..5 throw, so the switches below always find a resource id.
		if (!(1 <= level && level <= 5)) {
			throw new IllegalArgumentException("The 1st argument level is " + '"' + level + '"' + '.');
		}
		
		// Skips re-decoding when nothing changed; mSlashHit is null before the first call (made by
		// the constructor with level 5, NORMAL) and after dispose.
		if (mSlashHit != null && level == currentLevel && attackType == currentAttackType) {
			return;
		}
		
		currentLevel = level;
		currentAttackType = attackType;
		
		int resId = 0;
		switch (attackType) {
		case NORMAL:
			switch (currentLevel) {
			case 1:
				resId = R.drawable.effect_battle_slash_hit_1;
				break;
				
			case 2:
				resId = R.drawable.effect_battle_slash_hit_2;
				break;
				
			case 3:
				resId = R.drawable.effect_battle_slash_hit_3;
				break;
				
			case 4:
				resId = R.drawable.effect_battle_slash_hit_4;
				break;
				
			case 5:
				resId = R.drawable.effect_battle_slash_hit_5;
				break;
			}
			break;

		case SKILL:
			switch (level) {
			case 1:
				resId = R.drawable.effect_battle_skill_hit_1;
				break;
				
			case 2:
				resId = R.drawable.effect_battle_skill_hit_2;
				break;
				
			case 3:
				resId = R.drawable.effect_battle_skill_hit_3;
				break;
				
			case 4:
				resId = R.drawable.effect_battle_skill_hit_4;
				break;
				
			case 5:
				resId = R.drawable.effect_battle_skill_hit_5;
				break;
			}
			break;
		}
		
		// NOTE : Release old bitmap before decoding the new one.
		if (mSlashHit != null && !mSlashHit.isRecycled())
		{
			// Each change decodes a fresh hit bitmap, and mSprSlashHit is replaced below, so no
			// sprite keeps the recycled one.
			mSlashHit.recycle();
		}
		
		// Decoded with default options, not the RGB_565 options used for the slashes.
		mSlashHit = BitmapFactory.decodeResource(getResources(), resId);
		
		mSprSlashHit = new SpriteObject(mSlashHit, mSlashCenter, mSlashCenter);
		
		// The sound follows the same level and type; playAnimation plays it.
		sound = getPlayerAttackSound(level, attackType);
	}
	
	public void setAngle(float angle) {
		mAngle = angle;
	}
	
	/**
	 * Set the scale of slash size.
	 * @param scale scale factor
	 */
	public void setScale(float scale) {
		mSlashScale = scale;
		
		// Example: a 300-pixel composite at scale 0.5 gives a 150-pixel square centred at 75, into
		// which onDraw draws the composite.
		mSlashScaledSize = (int)(mMaxSlashSize * mSlashScale);
		mSlashScaledCenter = mSlashScaledSize / 2;
	}
	
	public void setPosition(int x, int y) {
		mStartX = x;
		mStartY = y;
	}
	
	public void setSlashOffset(int slashOffset) {
		mSlashOffset = slashOffset;
	}
	
	public void setAnimCallback(PostAnimationCallback callback) {
		mPostAnimCallback = callback;
	}
	
	/**
	 * The view is shown when a slash starts, and the end of the slash is reported with its attack
	 * type.
	 */
	public void setAnimCallback(final AnimationCallback callback) {
		setAnimCallback(new PostAnimationCallback() {
			@Override
			public void onAnimationStart(int startx, int starty, float angle) {
				callback.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationEnd() {
				callback.onLevelUp(currentAttackType);
			}
		});
	}
	
	protected AttackType getCurrentAttackType() {
		return currentAttackType;
	}
	
	/**
	 * May be called while playing; resetAnimation then restarts the timeline and picks a new
	 * position.
	 */
	public void playAnimation() {
		mIsPlaying = true;
		mFirstFrame = true;
		
		LDSoundManager.playSoundEffects(sound);
		
		resetAnimation();
	}	
	
	/**
	 * Level 5 and any other level map to the level-5 sound; the outer default throws for an attack
	 * type that is neither NORMAL nor SKILL.
	 */
	private static SOUND getPlayerAttackSound(int level, AttackType attackType) {
		SOUND sound = null;
		
		switch (attackType) {
		case NORMAL:
			switch (level) {
			case 1:
				sound = SOUND.RAID_BOSS_ATTACK_1;
				break;
				
			case 2:
				sound = SOUND.RAID_BOSS_ATTACK_2;
				break;
				
			case 3:
				sound = SOUND.RAID_BOSS_ATTACK_3;
				break;
				
			case 4:
				sound = SOUND.RAID_BOSS_ATTACK_4;
				break;
				
			case 5:
			default:
				sound = SOUND.RAID_BOSS_ATTACK_5;
				break;
			}
			break;

		case SKILL:
			switch (level) {
			case 1:
				sound = SOUND.RAID_BOSS_ATTACK_SKILL_1;
				break;
				
			case 2:
				sound = SOUND.RAID_BOSS_ATTACK_SKILL_2;
				break;
				
			case 3:
				sound = SOUND.RAID_BOSS_ATTACK_SKILL_3;
				break;
				
			case 4:
				sound = SOUND.RAID_BOSS_ATTACK_SKILL_4;
				break;
				
			case 5:
			default:
				sound = SOUND.RAID_BOSS_ATTACK_SKILL_5;
				break;
			}
			break;

		default:
			throw new IllegalArgumentException("level is " + '"' + level + '"' + ", attackType is " + '"' + attackType + '"' + '.');
		}
		
		return sound;
	}

	public void resetAnimation() {
		mTimeline = 0;
		
		// Example: scaled size 300 and offset 50 give a real size of 250; on an 800 by 600 view X
		// is drawn between -50 and 550 and Y between 0 and 350.
		int slashRealSize = mSlashScaledSize - mSlashOffset;
		setPosition(
				LDUtilities.getRandom(-mSlashOffset, getWidth() - slashRealSize),
				(int)LDUtilities.getRandom(0.0f, getHeight() - slashRealSize));
		
		// Restored because the fade subtracts from the previous run's value.
		mHitOpacity = 255;
		
		if (mPostAnimCallback != null) {
			// Reports the centre of the drawn square in view coordinates, together with the angle.
			mPostAnimCallback.onAnimationStart(mStartX + mSlashScaledCenter, mStartY + mSlashScaledCenter, mAngle);
		}
		
		invalidate();
	}
	
	private void updateDeltaTime() {
		long currentTime = System.currentTimeMillis();
		mDeltaTime = currentTime - mLastTime;
		mLastTime = currentTime;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		updateDeltaTime();
		
		if (!mIsPlaying) {
			return;
		}
		
		if (mFirstFrame) {
			mFirstFrame = false;
			invalidate();
		} else {
			mTimeline += mDeltaTime;
			
			mCanvas.save();
			// Sprites are centred on the composite centre, so rotating there turns them in place;
			// the clear that follows still covers the whole bitmap.
			mCanvas.rotate(mAngle, mSlashCenter, mSlashCenter);
			mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
			
			switch (currentAttackType) {
			case NORMAL:
				// Phases are chosen by elapsed time, so one long frame can skip a phase; after the
				// hit end nothing is drawn and the composite stays black.
				if (mTimeline <= SLASH_1_END) {
					
					mSprSlash1.draw(mCanvas, mPaint);
					
				} else if (mTimeline <= SLASH_2_END) {
					
					mSprSlash2.draw(mCanvas, mPaint);
					
				} else {
					
					if (mTimeline <= SLASH_HIT_END) {
						
						if (mTimeline > SLASH_HIT_FADE_OUT_START) {
							// Each frame subtracts its share of 255 over 300 ms; a 16 ms frame
							// subtracts 16*255/300 = 13.6, truncated to 13, and the clamp stops it
							// below zero.
							mHitOpacity -= (int)(mDeltaTime * 255 / (float)(SLASH_HIT_END - SLASH_HIT_FADE_OUT_START));
							
							if (mHitOpacity < 0) {
								mHitOpacity = 0;
							}
						}
						
						mSprSlashHit.setOpacity(mHitOpacity);
						mSprSlashHit.draw(mCanvas, mPaint);
					}
				}
				break;

			case SKILL:
				if (mTimeline <= SLASH_SKILL_1_END) {
					
					// drawSkill draws the slashes enlarged; the hit sprite uses the plain draw for
					// both types.
					mSprSlash1.drawSkill(mCanvas, mPaint);
					
				} else if (mTimeline <= SLASH_SKILL_2_END) {
					
					mSprSlash2.drawSkill(mCanvas, mPaint);
					
				} else {
					
					if (mTimeline <= SLASH_SKILL_HIT_END) {
						
						if (mTimeline > SLASH_SKILL_HIT_FADE_OUT_START)
						{
							// The normal per-frame step halved, spreading the fade over 600 ms: a
							// 16 ms frame subtracts 6.8, truncated to 6.
							mHitOpacity -= (int)(mDeltaTime * 255 / (float)(SLASH_HIT_END - SLASH_HIT_FADE_OUT_START) / 2);
							
							if (mHitOpacity < 0)
							{
								mHitOpacity = 0;
							}
						}
						
						mSprSlashHit.setOpacity(mHitOpacity);
						mSprSlashHit.draw(mCanvas, mPaint);
					}
				}
				break;
			}
			
			mCanvas.restore();
			
			float animEndTime = 0f;
			
			switch (currentAttackType) {
			case NORMAL:
				animEndTime = SLASH_HIT_END;
				break;

			case SKILL:
				animEndTime = SLASH_SKILL_HIT_END;
				break;
			}
			
			// The callback fires before the frame that crosses the end time is blitted below.
			if (mTimeline >= animEndTime) {
				mIsPlaying = false;
				
				if (mPostAnimCallback != null) {
					mPostAnimCallback.onAnimationEnd();
				}
			}
			
			// Scales the whole composite into the square at the start position chosen in
			// resetAnimation.
			mDstSlashRect.set(mStartX, mStartY, mStartX + mSlashScaledSize, mStartY + mSlashScaledSize);
			
			mPaint.setXfermode(mTransferMode);
			canvas.drawBitmap(mSlashComposite, mSrcSlashRect, mDstSlashRect, mPaint);
			// Cleared so the sprite draws into the composite on the next frame use normal blending
			// with this shared paint.
			mPaint.setXfermode(null);
			
			// Requested even after the end, so one more pass runs and, with mIsPlaying false,
			// draws nothing.
			invalidate();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {	
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Bitmap drawn so that its centre lands on the given point; a 200 by 100 image centred at 150
	 * is drawn from (50, 100).
	 */
	static class SpriteObject {
		protected Bitmap mBitmap;
		protected int mPosX, mPosY;
		protected int mCenterX, mCenterY;
		protected int mOpacity;
		
		public SpriteObject(Bitmap bitmap, int posX, int posY) {
			mBitmap = bitmap;
			
			mCenterX = bitmap.getWidth() / 2;
			mCenterY = bitmap.getHeight() / 2;
			
			mOpacity = 255;
			mPosX = posX - mCenterX;
			mPosY = posY - mCenterY;
		}
		
		public void setOpacity(int opacity) {
			mOpacity = opacity;
		}
		
		public void draw(Canvas canvas, Paint paint) {
			// Alpha is set per draw and restored to 255 because the same paint is used for the
			// composite blit in onDraw.
			paint.setAlpha(mOpacity);
			canvas.drawBitmap(mBitmap, mPosX, mPosY, paint);
			paint.setAlpha(0xFF);
		}
	}
	
	/**
	 * Also builds a matrix that scales the bitmap and keeps the enlarged image centred on the same
	 * point.
	 */
	static class SkillSpriteObject extends SpriteObject {
		private static final float scale = 1.3333334F;
		
		private int mScalePosX, mScalePosY;
		private Matrix mScaleMatrix = new Matrix();
		
		public SkillSpriteObject(Bitmap bitmap, int posX, int posY) {
			super(bitmap, posX, posY);
			
			mScaleMatrix.postScale(scale, scale);
			
			// Example: a 300-pixel slash centred at 150 scales to about 400 pixels and is moved to
			// -50, so its centre stays at 150 and its edges fall outside the composite.
			mScalePosX = (int)(posX - mCenterX * scale);
			mScalePosY = (int)(posY - mCenterY * scale);
			mScaleMatrix.postTranslate(mScalePosX, mScalePosY);
		}
		
		public void drawSkill(Canvas canvas, Paint paint) {
			paint.setAlpha(mOpacity);
			canvas.drawBitmap(mBitmap, mScaleMatrix, paint);
			paint.setAlpha(0xFF);
		}
	}
	
	/**
	 * onAnimationStart gets the centre of the slash square in view coordinates and the angle;
	 * onAnimationEnd runs from onDraw once the timeline reaches the end time.
	 */
	public interface PostAnimationCallback {
		public void onAnimationStart(int startx, int starty, float angle);
		public void onAnimationEnd();
	}
	
	/**
	 * Meant for when the view is no longer drawn: onDraw uses the sprites and composite without
	 * null checks.
	 */
	public void dispose() {
		mSprSlash1 = null;
		mSprSlash2 = null;
		mSprSlashHit = null;
		
		recycleBitmap(mSlash1);
		recycleBitmap(mSlash2);
		recycleBitmap(mSlashHit);
		recycleBitmap(mSlashComposite);
		
		mSlash1 = null;
		mSlash2 = null;
		mSlashHit = null;
		mSlashComposite = null;
	}

	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
