/*
 * Shows a popup comparing a warrior before and after reverge, filling both columns of name, race,
 * level, attack, defense, rank stars and skills from two Warrior extras in the launching intent.
 * For a reverge request, it loads the old card image and then runs a chain of animations. The
 * chain fades the old card out over a splash, loads the new card and fades it in, then expands the
 * new name and reveals the new values. onAnimationEnd advances each step by comparing the finished
 * animation with the fields. For a preview request it shows the new card and skills with no
 * animation. Closing is blocked until the chain finishes.
 */
package com.mellelia.lods.en.reverge;

import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.animation.ExpandAnimation;
import com.mellelia.lods.en.animation.LDAnimation;
import com.mellelia.lods.en.animation.LDAnimationListener;
import com.mellelia.lods.en.animation.LDFrameAnimation;
import com.mellelia.lods.en.animation.LDTweenAnimation;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDLockableScrollView;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.reverge.RevergeUtils.ViewState;
import com.mellelia.lods.en.skill.LDSkillDisplayHelper;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

/**
 * Registered as the listener of every tween animation built in initAnimation, so the callbacks
 * below tell steps apart only by reference equality with the animation fields.
 */
public class LDPopWarriorReverge extends LDActivityPop implements LDAnimationListener {

	private LDNetworkImageView splashView;
	private Button btnCLose;

	private Warrior oldUnit;
	private Warrior newUnit;
	private TextView oldWarriorName;
	private TransitionDrawable background;
	private TransitionDrawable popBackground;
	private TextView newWarriorName;
	private TextView oldRace;
	private TextView oldLevel;
	private TextView oldAttack;
	private TextView oldDefense;
	private TextView newRace;
	private TextView newLevel;
	private TextView newAttack;
	private TextView newDefense;
	private ViewGroup oldWarriorRank;
	private View newWarriorNameHolder;
	private ViewGroup newWarriorRank;
	private View raceArrow;
	private View levelArrow;
	private View atkArrow;
	private View defArror;
	private LDLockableScrollView scrollView;

	/**
	 * Frame animation drawn on splashView, which exists only after initWindow has run, so it is
	 * built only in the reverge flow.
	 */
	private LDFrameAnimation splashAnimation;
	LDNetworkImageView warriorImage;
	private LDTweenAnimation warriorOverlayAnimationIn;
	LDTweenAnimation warriorOverlayAnimationOut;
	LDTweenAnimation warriorContentAnimationOut;
	private LDTweenAnimation warriorContentAnimationIn;
	private LDTweenAnimation warriorRevergeAnimation;
	private LDTweenAnimation newWarriorNameAnimation;
	private LDTweenAnimation newInfo;
	/**
	 * Milliseconds to wait after a card image arrives before the old content fades out (OLD) or
	 * the overlay fades out (NEW).
	 */
	private static final int ANIMATION_DELAY = 800;
	/**
	 * Shared duration for the window and popup background transitions and the new-name expand
	 * animation.
	 */
	private static final int TRANSITION_DURATION = 700;
	/**
	 * Checked by back(); set false for the reverge flow and only restored when newInfo ends, while
	 * preview leaves it true.
	 */
	private boolean isCancellable = true;

	LDSkillDisplayHelper mSkillHelper;

	/**
	 * Selects what startAnimation does once a card image is loaded: OLD starts the chain, NEW
	 * resumes it after the splash, PREVIEW does nothing.
	 */
	enum DISPLAY_TYPE {
		OLD, NEW, PREVIEW
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.lds_pop_warrior_reverge, 2131166673);
		handler = new Handler();
		initViews();
		mSkillHelper = new LDSkillDisplayHelper(this);

		oldUnit = (Warrior) getIntent().getSerializableExtra("key.reverge.pre.warrior");
		newUnit = (Warrior) getIntent().getSerializableExtra("key.reverge.post.warrior");
		// A missing request code falls back to Integer.MIN_VALUE, which matches neither branch, so
		// the stats are filled but no card image is loaded.
		int requestCode = getIntent().getIntExtra("key.reverge.request.code", Integer.MIN_VALUE);

		// set all views with units
		fillWarriorData(oldUnit, newUnit);

		// warrior show or hidden animation
		if (requestCode == RevergeUtils.REQUEST_REVERGE_WARRIOR) {
			// disable cancel of reverge warrior until animation is ended
			isCancellable = false;
			// initWindow must run before initAnimation because splashAnimation is built on the
			// splashView that initWindow creates.
			initViewState();
			initWindow();
			initAnimation();
			loadWarrior(oldUnit, DISPLAY_TYPE.OLD);
		} else if (requestCode == RevergeUtils.REQUEST_REVERGE_PREVIEW) {
			// Preview has no animation chain, so the new skills are shown at once instead of when
			// warriorOverlayAnimationOut ends.
			mSkillHelper.showNewRevergeSkills();
			loadWarrior(newUnit, DISPLAY_TYPE.PREVIEW);
		}

	}

	/**
	 * Old values show a single formatted number, while each new value passes both its current and
	 * maximum numbers to one shared template string; rank stars and skills for both units are
	 * generated here too.
	 */
	private void fillWarriorData(Warrior oldUnit, Warrior newUnit) {

		oldWarriorName.setText(oldUnit.getName());
		newWarriorName.setText(newUnit.getName());

		oldLevel.setText(LDUtilities.formatNumThousands(oldUnit.getLevel()));
		newLevel.setText(getString(
				R.string.lds_evolve_pop_warrior_result_template_text_with_delta_value,
				LDUtilities.formatNumThousands(newUnit.getLevel()),
				LDUtilities.formatNumThousands(newUnit.getFinalMaxLevel())));

		oldRace.setText(oldUnit.getUnitSeriesName());
		newRace.setText(newUnit.getUnitSeriesName());

		oldAttack.setText(LDUtilities.formatNumThousands(oldUnit.getAttack()));
		newAttack.setText(getString(
				R.string.lds_evolve_pop_warrior_result_template_text_with_delta_value,
				LDUtilities.formatNumThousands(newUnit.getAttack()),
				LDUtilities.formatNumThousands(newUnit.getMaxAttack())));

		oldDefense.setText(LDUtilities.formatNumThousands(oldUnit.getDefence()));
		newDefense.setText(getString(
				R.string.lds_evolve_pop_warrior_result_template_text_with_delta_value,
				LDUtilities.formatNumThousands(newUnit.getDefence()),
				LDUtilities.formatNumThousands(newUnit.getMaxDefense())));

		//rank
		LDAPIAllWarriors.generateStars(this, oldWarriorRank, oldUnit.getRank(), oldUnit.getNumEvolved());
		LDAPIAllWarriors.generateStars(this, newWarriorRank, newUnit.getRank(), newUnit.getNumEvolved());

		// skill
		mSkillHelper.displayRevergeWarriorSkills(oldUnit.getSkills(), newUnit.getSkills());
	}

	private void initViews() {

		oldWarriorName = (TextView) findViewById(R.id.lds_evolve_pre_warrior_name);
		newWarriorName = (TextView) findViewById(R.id.lds_evolve_new_warrior_name);
		oldRace = (TextView) findViewById(R.id.lds_evolve_pre_warrior_race);
		oldLevel = (TextView) findViewById(R.id.lds_evolve_pre_warrior_level);
		oldAttack = (TextView) findViewById(R.id.lds_evolve_pre_warrior_attack);
		oldDefense = (TextView) findViewById(R.id.lds_evolve_pre_warrior_defense);

		newRace = (TextView) findViewById(R.id.lds_evolve_new_warrior_race);
		newLevel = (TextView) findViewById(R.id.lds_evolve_new_warrior_level);
		newAttack = (TextView) findViewById(R.id.lds_evolve_new_warrior_attack);
		newDefense = (TextView) findViewById(R.id.lds_evolve_new_warrior_defense);

		warriorImage = (LDNetworkImageView) findViewById(R.id.lds_reverge_warrior_thumbnail);
		btnCLose = (Button) findViewById(R.id.lds_btn_close);
		btnCLose.setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				back();
			}
		});

		// Both casts require the layouts to supply TransitionDrawable backgrounds; startTransition
		// later moves them to their second layer and reverseTransition moves them back.
		background = (TransitionDrawable) getWindow().getDecorView().getBackground();
		popBackground = (TransitionDrawable) container.getBackground();

		// Insets of -10 on every side make the second layer of the popup background extend 10
		// pixels beyond the container on each edge.
		popBackground.setLayerInset(1, -10, -10, -10, -10);
		newWarriorNameHolder = findViewById(R.id.lds_reverge_warrior_root);
		// views for warrior rank
		oldWarriorRank = (ViewGroup) findViewById(R.id.lds_evolve_pre_warrior_rank_generated);
		newWarriorRank = (ViewGroup) findViewById(R.id.lds_evolve_new_warrior_rank_generated);

		scrollView = (LDLockableScrollView) findViewById(R.id.lds_evolve_result_scroll_view);

		//arrow between old and new attributes
		raceArrow = findViewById(R.id.reverge_race_arrow);
		levelArrow = findViewById(R.id.reverge_level_arrow);
		atkArrow = findViewById(R.id.reverge_atk_arrow);
		defArror = findViewById(R.id.reverge_def_arrow);
	}

	/**
	 * Only used in the reverge flow: the arrows and new values stay invisible until newInfo fades
	 * them in, and scrolling and the close button stay locked until warriorOverlayAnimationOut
	 * ends.
	 */
	private void initViewState() {
		scrollView.setScrollingEnabled(false);
		RevergeUtils.toggleViewState(ViewState.INVISIBLE, raceArrow, levelArrow, atkArrow, defArror, newRace,
				newLevel, newAttack, newDefense);
		RevergeUtils.toggleViewState(ViewState.UNCLICKABLE, btnCLose);
	}
	
	private void initAnimation() {
		ImageView overlayAnim = (ImageView) findViewById(R.id.lds_reverge_splash_overlay);

		warriorOverlayAnimationIn = new LDTweenAnimation(R.anim.lds_anim_splash_layer_show, overlayAnim);
		warriorOverlayAnimationOut = new LDTweenAnimation(R.anim.lds_anim_splash_layer_hide, overlayAnim);

		warriorContentAnimationOut = new LDTweenAnimation(R.anim.lds_anim_splash_layer_hide,
				findViewById(R.id.lds_reverge_warrior_holder));

		warriorContentAnimationIn = new LDTweenAnimation(R.anim.lds_anim_splash_layer_show,
				findViewById(R.id.lds_reverge_warrior_holder));
		warriorRevergeAnimation = new LDTweenAnimation(R.anim.lds_anim_splash_layer_show,
				findViewById(R.id.lds_warrior_reverge));
		splashAnimation = new LDFrameAnimation(2131427340, splashView);

		// The name holder is expanded over TRANSITION_DURATION, and its end starts newInfo.
		newWarriorNameAnimation = new LDTweenAnimation(new ExpandAnimation(newWarriorNameHolder,
				TRANSITION_DURATION), newWarriorNameHolder);
		newInfo = new LDTweenAnimation(R.anim.lds_anim_splash_layer_show, new View[] { raceArrow,
				levelArrow, atkArrow, defArror, newRace, newLevel, newAttack, newDefense });
		newInfo.setAnimationListener(this);
		warriorRevergeAnimation.setAnimationListener(this);
		warriorContentAnimationOut.setAnimationListener(this);
		warriorOverlayAnimationIn.setAnimationListener(this);
		warriorOverlayAnimationOut.setAnimationListener(this);
		warriorContentAnimationIn.setAnimationListener(this);
		newWarriorNameAnimation.setAnimationListener(this);
	}
	
	private void initWindow() {
		RelativeLayout root = (RelativeLayout) container.getParent();
		// splashView fills the container's parent and is added last, so it is drawn over the
		// popup; the cast requires that parent to be a RelativeLayout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		splashView = new LDNetworkImageView(this);
		splashView.setLayoutParams(lp);
		root.addView(splashView);
	}

	/**
	 * Calls startAnimation(type) once the card image for the given unit is set, which is how the
	 * chain resumes after an image load.
	 */
	private void loadWarrior(final Warrior warrior, final DISPLAY_TYPE type) {
		ImageLoader imageLoader = RequestManager.getImageLoader(this);
		imageLoader.get(warrior.getUnitCardImageRegular(), new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a failed load the image is cleared but the chain still advances, so the popup
				// does not stall in its locked state.
				warriorImage.setImageBitmap(null);
				startAnimation(type);
			}

			@Override
			public void onResponse(ImageContainer iMageContainer, boolean isImmediate) {
				Bitmap bitmap = iMageContainer.getBitmap();
				// Volley's ImageLoader can first call back immediately with a null bitmap when the
				// image is not cached; skipping that call makes startAnimation run only once the
				// real bitmap arrives.
				if (bitmap != null) {
					warriorImage.setImageBitmap(bitmap);
					startAnimation(type);
				}
			}
		});
	}

	final void startAnimation(final DISPLAY_TYPE type) {
		switch (type) {
		case OLD:
			LDSoundManager.playSoundEffects(LDSoundManager.SOUND.EVOLUTION_REVERGE_EFFECTS);
			// Posted on the handler, so the old card stays visible for ANIMATION_DELAY before the
			// fade-out begins; its start also begins the background transitions.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					warriorContentAnimationOut.start();
				}
			}, ANIMATION_DELAY);
			break;
		case NEW:
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					warriorOverlayAnimationOut.start();
				}
			}, ANIMATION_DELAY);;
			break;
		case PREVIEW:
			break;
		}
	}

	@Override
	public void onAnimationEnd(LDAnimation animation) {
		// Order of the reverge chain: content out, then overlay in, then the new image load, then
		// overlay out, then content in together with the reverge animation, then the name expand,
		// then newInfo.
		if (animation == warriorContentAnimationOut) {
			animation.getView().setVisibility(View.INVISIBLE);
			warriorOverlayAnimationIn.start();
		} else if (animation == warriorOverlayAnimationIn) {
			// Loading with NEW re-enters startAnimation, so the overlay fades out only after the
			// new card image has been set.
			loadWarrior(newUnit, DISPLAY_TYPE.NEW);
			splashAnimation.getView().setVisibility(View.GONE);
			splashAnimation.release();
		} else if (animation == warriorOverlayAnimationOut) {
			animation.getView().setVisibility(View.GONE);
			animation.release();
			RevergeUtils.toggleViewState(ViewState.CLICKABLE, btnCLose);
			scrollView.setScrollingEnabled(true);
			// Reverses the transitions started when warriorContentAnimationOut began, restoring
			// the original backgrounds.
			popBackground.reverseTransition(TRANSITION_DURATION);
			background.reverseTransition(TRANSITION_DURATION);
			warriorContentAnimationIn.start();
			warriorRevergeAnimation.start();
			mSkillHelper.showNewRevergeSkills();
		} else if (animation == warriorContentAnimationIn) {
			// The holder was left invisible when warriorContentAnimationOut ended, so it must be
			// made visible again for the new card to stay on screen.
			animation.getView().setVisibility(View.VISIBLE);
			animation.release();
		} else if (animation == newInfo) {
			// Making the views visible keeps the revealed values shown after the tween finishes;
			// only then may the user close the popup.
			RevergeUtils.toggleViewState(ViewState.VISIBLE, animation.getViews());
			isCancellable = true;
		} else if (animation == warriorRevergeAnimation) {
			newWarriorNameAnimation.start();
		} else if (animation == newWarriorNameAnimation) {
			newInfo.start();
		}
	}

	@Override
	public void onAnimationRepeat(LDAnimation animation) {
	}

	@Override
	public void onAnimationStart(LDAnimation animation) {
		// Background transitions run alongside the content fade-out, each taking
		// TRANSITION_DURATION.
		if (animation == warriorContentAnimationOut) {
			popBackground.startTransition(TRANSITION_DURATION);
			background.startTransition(TRANSITION_DURATION);
		} else if (animation == warriorOverlayAnimationIn) {
			animation.getView().setVisibility(View.VISIBLE);
			splashAnimation.start();
		}
	}
	@Override
	protected void back() {
		// While the chain is running, presses on back or close are silently ignored; otherwise the
		// intent is returned with RESULT_REVERGE_CLOSE.
		if  (isCancellable) {
			setResult(RevergeUtils.RESULT_REVERGE_CLOSE, getIntent());
			super.back();
		}
	}

}
