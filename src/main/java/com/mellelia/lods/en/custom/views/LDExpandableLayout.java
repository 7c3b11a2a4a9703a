/*
 * Collapsible panel whose first child is a header and whose second child is a body that starts
 * hidden. Tapping the header, or calling show or hide, runs expand or collapse, which animate the
 * body's layout height between zero and its natural height. A shared isAnimationRunning flag
 * blocks new requests until a Handler clears it after the platform short animation time. isOpened
 * changes only on an animation's last frame. Children are read in onFinishInflate, so inflation
 * must finish before show or hide is used.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.mellelia.lods.en.R;

public class LDExpandableLayout extends RelativeLayout {
	private View headerLayout;
	View contentLayout;
	private Animation animation;
	private Context context;
	/**
	 * Set true when an expand or collapse starts and cleared by a delayed Runnable, not by the
	 * animation itself; while it is true, clicks, show and hide do nothing.
	 */
	Boolean isAnimationRunning = false;
	Boolean isOpened = false;
	int handlerDuration;

	/**
	 * Milliseconds of animation per dp of body height, read from the first LDExpandableLayout
	 * styleable attribute, with a default of 1.
	 */
	private int animationDuration;
	private AttributeSet attrs;
	private Animation.AnimationListener animationListener;

	public LDExpandableLayout(Context context) {
		super(context);

	}

	public LDExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LDExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		this.attrs = attrs;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setUpView();
	}

	private void setUpView() {
		// At most two children are accepted; with fewer than two, getChildAt returns null and the
		// next check throws.
		if (getChildCount() > 2)
			throw new IllegalArgumentException("LDExpandableLayout should only have 2 children!");

		headerLayout = getChildAt(0);
		contentLayout = getChildAt(1);
		if (headerLayout == null || contentLayout == null)
			throw new IllegalArgumentException("HeaderLayout and ContentLayout cannot be null!");

		// In the layout editor only the child check runs, so the body stays visible and no click
		// handler or attributes are set up.
		if (isInEditMode()) {
			return;
		}

		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.LDExpandableLayout);
		handlerDuration = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		animationDuration = tArray.getInt(0, 1);
		// The body starts GONE, so the first header tap takes the expand branch.
		contentLayout.setVisibility(View.GONE);

		headerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAnimationRunning) {
					if (contentLayout.getVisibility() == View.VISIBLE) {

						collapse(contentLayout);
					} else {

						expand(contentLayout);
					}

					isAnimationRunning = true;
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							isAnimationRunning = false;
						}
					};

					// The lock lasts handlerDuration, whatever the computed animation duration is.
					handler.postDelayed(runnable, handlerDuration);
				}
			}

		});

		tArray.recycle();
	}

	final void expand(final View v) {
		// Measuring at the parent's exact width with unspecified height gives the body's full
		// natural height even while it is GONE.
		v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int measuredHeight = v.getMeasuredHeight();

		// Height is zeroed before the view becomes visible, so the first frame does not show it at
		// full size.
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1)
					isOpened = true;

				// Ending on WRAP_CONTENT instead of the pixel height lets the body follow later
				// changes to its content.
				v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
						: (int) (measuredHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// animationDuration ms per dp of height
		int duration = (int) (measuredHeight / v.getContext().getResources().getDisplayMetrics().density)
				* animationDuration;
		animation.setAnimationListener(animationListener);
		// The pixel height is cast to whole dp before the multiply: 150 px at density 2.0 with
		// animationDuration 3 gives 75 dp and a 225 ms animation.
		animation.setDuration(duration);
		v.startAnimation(animation);
	}

	final void collapse(final View v) {
		final int measuredHeight = v.getMeasuredHeight();
		animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					// The last frame hides the body instead of setting its height to 0; expand
					// resets the height itself before showing it again.
					v.setVisibility(View.GONE);
					isOpened = false;
				} else {
					v.getLayoutParams().height = measuredHeight - (int) (measuredHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// animationDuration ms per dp of height
		int duration = (int) (measuredHeight / v.getContext().getResources().getDisplayMetrics().density)
				* animationDuration;
		animation.setAnimationListener(animationListener);
		animation.setDuration(duration);
		v.startAnimation(animation);
	}

	public Boolean isOpened() {
		return this.isOpened;
	}

	public void show() {
		if (!isAnimationRunning) {
			expand(contentLayout);
			isAnimationRunning = true;
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					isAnimationRunning = false;
				}
			};
			handler.postDelayed(runnable, handlerDuration);
		}
	}

	public View getHeaderLayout() {
		return this.headerLayout;
	}

	public View getContentLayout() {
		return this.contentLayout;
	}

	public void hide() {
		if (!isAnimationRunning) {
			collapse(contentLayout);

			isAnimationRunning = true;
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					isAnimationRunning = false;
				}
			};

			handler.postDelayed(runnable, handlerDuration);
		}
	}

	@Override
	public void setLayoutAnimationListener(Animation.AnimationListener animationListener) {
		this.animationListener = animationListener;
	}
}
