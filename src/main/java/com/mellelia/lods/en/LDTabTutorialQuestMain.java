/*
 * Runs a full-screen tutorial quest screen driven by a result JSON and a stage pointer from the
 * launching intent, and branches on the user's tutorial flag. In the default flow, taps go to
 * onClickListener. The first tap sends a tutorialStart request, and later taps step through the
 * returned event list, animating each event's rewards and opening level-up pop-ups for the last
 * events. Boss flags fetch preparation data, then a boss battle, and hand off to another screen.
 * After a boss battle, moveOrder walks the event and pop-up lists, and pop-up results feed back
 * through onActivityResult. The list fields and eventIndex/popUpIndex are shared by the tap
 * handlers, the request callbacks and moveOrder.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.animation.LDAnimation;
import com.mellelia.lods.en.animation.LDAnimationListener;
import com.mellelia.lods.en.animation.LDProgressAnimation;
import com.mellelia.lods.en.animation.LDTweenAnimation;
import com.mellelia.lods.en.custom.activities.LDActivityFullScreenTutorial;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.factory.tutorial.LDTutorialQuestEvent;
import com.mellelia.lods.en.factory.tutorial.LDTutorialQuestManager;
import com.mellelia.lods.en.newQuest.LDQuestHelper;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDConstants.QuestResultCode;
import com.mellelia.lods.en.utils.LDConstants.RequestCode;
import com.mellelia.lods.en.utils.LDConstants.TutorialFlag;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;
import com.valbevan.facebook.FacebookHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTutorialQuestMain extends LDActivityFullScreenTutorial {
	/**
	 * Request code for the collection-item pop-up; onActivityResult answers it by opening the
	 * battle tutorial and closing this screen.
	 */
	private static final int REQUEST_DISPLAY_COLLECTION_ITEM_GET = 100;
	/**
	 * Resolved once, through the global context, when the class loads; updateProgressBar appends
	 * it after every percentage number.
	 */
	private static final String symbolPercent = LDGlobals.getContext().getString(2131494251);
	private LDNetworkImageView mBackground;
	private LDNetworkImageView mStaticBackground;
	LDTweenAnimation blinkAnimation, obtainAnimation, proceedAnimation;
	/**
	 * Stays true until a tutorialStart request succeeds; while true, a tap sends that request
	 * instead of stepping through events.
	 */
	boolean isFirst = true;
	/**
	 * Set just before setClicker runs after a successful boss preparation, so setClicker picks the
	 * large-margin layout; setClicker then clears it.
	 */
	boolean isBossPrepare = false;
	private boolean isMarginSmall = true;
	/**
	 * Gate for onClickListener; setClicker turns it off so taps go only to its own listener until
	 * that listener hands control back.
	 */
	boolean enableClickListener = true;
	private boolean isFacebookPressed = false;
	private FacebookHelper fbHelper;
	/**
	 * resultJson holds the latest full response used by moveOrder and pop-ups; dropTreasureJson is
	 * filled only from pop-up results.
	 */
	JsonNode resultJson, dropTreasureJson, eventList;
	boolean isBoss;
	/**
	 * Index of the next event to show; callers increment it after setView, and the
	 * obtain-animation callback reads it later.
	 */
	int eventIndex;
	JsonNode popUpList;
	/**
	 * Index of the next pop-up to open; it is read before being incremented, so
	 * getIntentFromPopUpEventId sees the pop-up being opened.
	 */
	int popUpIndex;
	private int eventId;
	private LDProgressAnimation progressAnimation;
	private LDProgressAnimation energyAnimation;
	private LDProgressAnimation expAnimation;

	OnControlledClickListener onClickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View view) {
			if (enableClickListener) {
				blinkAnimation.stop();
				setClickVisibility(View.INVISIBLE);
				// The first click, or a click after the event list is used up, starts a new quest
				// request instead of stepping through events.
				if (!isFirst && eventIndex < eventList.size()) {
					setView(eventList.path(eventIndex));
					eventIndex++;
					// Pop-ups belong to the last popUpList.size() events. With 5 events and 2
					// pop-ups the threshold is 3: showing event 3 makes eventIndex 4 and opens
					// pop-up 0, and showing event 4 opens pop-up 1.
					if (popUpIndex < popUpList.size() && eventIndex > eventList.size() - popUpList.size()) {
						int eventId = popUpList.path(popUpIndex).path("eventId").getIntValue();
						startActivityTranslucent(getIntentFromPopUpEventId(eventId));
						popUpIndex++;
					}
				} else {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("mission_id", String.valueOf(LDUser.LATEST_MISSION_ID)));
					startQuest(nameValuePairs, new ApiResponseHandler(LDTabTutorialQuestMain.this, true) {

						@Override
						public void onSuccess(JsonNode dataNode) {

							// A new response replaces both lists, so both cursors restart at zero.
							eventIndex = 0;
							popUpIndex = 0;
							isFirst = false;
							isBoss = dataNode.path("isBoss").getBooleanValue();
							eventList = dataNode.path("eventList");
							popUpList = dataNode.path("popUpList");

							JsonNode event = eventList.path(eventIndex);
							setView(event);

							// The background comes from the first stage of the returned area.
							JsonNode firstStage = dataNode.path("area").path("stageList").getElements().next();
							String imageURL = null;
							if (firstStage != null) {
								imageURL = firstStage.path("backgroundImage").asText();
							}

							if (!TextUtils.isEmpty(imageURL)) {
								updateBackground(imageURL);
							}

							// When every event has a pop-up, the first event already needs one,
							// which the tap path would only check on a later tap. With 2 events
							// and 2 pop-ups, pop-up 0 opens here and the next tap opens pop-up 1.
							if (eventList.size() - popUpList.size() == 0) {
								int eventId = popUpList.path(popUpIndex).path("eventId").getIntValue();
								startActivityTranslucent(getIntentFromPopUpEventId(eventId));
								popUpIndex++;
							}
							// Incremented after the pop-up check, so the next tap shows event 1.
							eventIndex++;
						}

						@Override
						public void onError(VolleyError error, JsonNode errorNode, String errorMessage) {
							// Restores the tap prompt; isFirst is unchanged, so the next tap sends
							// the request again.
							blinkAnimation.start();
							setClickVisibility(View.VISIBLE);
							showDefaultErrorDialog(LDTabTutorialQuestMain.this, errorNode, errorMessage);
						}
					});

				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_tutorial_quest_main);
		fbHelper = new FacebookHelper(this);
		Intent i = getIntent();
		// This local shadows the field; the field is assigned only in the after-boss cases below.
		JsonNode resultJson = LDUtilities.getJsonNode(i.getStringExtra("resultJSON"));
		int pointer = i.getIntExtra("pointer", 0);
		JsonNode stages = resultJson.path("area").path("stageList");

		String bossBattleHeader;
		// After the tutorial boss battle, the header shows the first mission title of the next
		// stage (pointer + 1).
		if (resultJson.path("action_name").asText().equalsIgnoreCase("tutorialBossBattleAfter")) {
			bossBattleHeader = stages.get(pointer + 1).path("missionList").get(0).path("title").getTextValue();
		} else {
			bossBattleHeader = stages.get(0).path("missionList").get(0).path("title").getTextValue();
		}

		TutorialFlag flag = TutorialFlag.getValue(LDUser.TUTORIAL_FLAG);
		String missionTitle;
		if (flag == TutorialFlag.BOSS_BATTLE_FIRST_AFTER || flag == TutorialFlag.BOSS_BATTLE_SECOND_AFTER) {
			missionTitle = stages.get(pointer + 1).path("title").getTextValue();
		} else {
			missionTitle = stages.get(pointer).path("title").getTextValue();
		}

		// The background always comes from the stage at pointer, even when the titles use pointer
		// + 1.
		String imageURL = stages.get(pointer).path("backgroundImage").getTextValue();

		((TextView) findViewById(R.id.textLabelBossBattleTitle)).setText(bossBattleHeader);
		((TextView) findViewById(R.id.textLabelMissionTitle)).setText(missionTitle);

		LinearLayout coinExpHolder = (LinearLayout) findViewById(R.id.coinExpHolder);
		RelativeLayout mClickHolder = (RelativeLayout) findViewById(R.id.clickable_holder);
		blinkAnimation = new LDTweenAnimation(R.anim.alpha_tween_blink, new View[] { mClickHolder.findViewById(R.id.touch_to_proceed) });
		blinkAnimation.start();

		mBackground = (LDNetworkImageView) findViewById(R.id.ingame_background);
		mStaticBackground = (LDNetworkImageView) findViewById(R.id.static_background);
		updateBackground(imageURL);

		proceedAnimation = new LDTweenAnimation(R.anim.move_up, new View[] { mBackground });
		obtainAnimation = new LDTweenAnimation(R.anim.move_up_adv, new View[] { coinExpHolder });

		progressAnimation = new LDProgressAnimation((ProgressBar) findViewById(R.id.progressBar));
		progressAnimation.isMovementAscending(true);
		progressAnimation.increaseMovementAtGivenTimeLimit(9, 2);

		energyAnimation = new LDProgressAnimation((ProgressBar) findViewById(R.id.progressEnergy));
		// The energy bar animates downward while the other two bars animate upward.
		energyAnimation.isMovementAscending(false);
		energyAnimation.increaseMovementAtGivenTimeLimit(9, 2);

		expAnimation = new LDProgressAnimation((ProgressBar) findViewById(R.id.progressExp));
		expAnimation.isMovementAscending(true);
		expAnimation.increaseMovementAtGivenTimeLimit(9, 2);
		updateProgressBar();

		findViewById(R.id.button_to_top).setClickable(false);
		findViewById(R.id.button_to_top).setBackgroundResource(R.drawable.button_quest_disabled);
		enableClickListener = true;

		// BOSS_BATTLE_FIRST_AFTER has no break, so it falls into the next case. Both after-boss
		// flags load the lists and run moveOrder, but of the two only FIRST_AFTER installs the tap
		// handler.
		switch (flag) {
		case BOSS_BATTLE_FIRST:
		case BOSS_BATTLE_SECOND:
			setBossPrepareView();
			break;
		case BOSS_BATTLE_FIRST_AFTER:
			isFirst = true;
			setClickListener(onClickListener);
		case BOSS_BATTLE_SECOND_AFTER:
			this.resultJson = resultJson;
			if (this.resultJson.has("eventList")) {
				eventList = this.resultJson.path("eventList");
			}

			if (this.resultJson.has("popUpList")) {
				popUpList = this.resultJson.path("popUpList");
			}

			// Starts with both cursors at their default 0.
			moveOrder();
			break;
		default:
			setClickListener(onClickListener);
			break;
		}
	}

	/**
	 * Sets the same image on both the moving and the static background views.
	 */
	final void updateBackground(String imageURL) {
		mBackground.setImageUrl(imageURL);
		mStaticBackground.setImageUrl(imageURL);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Once the Facebook flag is set, the login button is drawn at about half alpha (125 of
		// 255) and disabled.
		if (findViewById(R.id.btnLoginFacebook) != null) {
			if (isFacebookPressed) {
				findViewById(R.id.btnLoginFacebook).getBackground().setAlpha(125);
				findViewById(R.id.btnLoginFacebook).setEnabled(false);
			} else {
				findViewById(R.id.btnLoginFacebook).getBackground().setAlpha(255);
				findViewById(R.id.btnLoginFacebook).setEnabled(true);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void startBgm() {
		LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.scene_bgm_quest, true);
	}

	/**
	 * Shows one event: plays a sound, refreshes the bars from LDUser, fills the reward texts, then
	 * slides the background and reward holder. When the reward animation ends, the tap prompt
	 * returns. For a boss quest whose events are all shown, a completion header is added and
	 * setClicker takes over the taps.
	 */
	public void setView(JsonNode event) {
		eventId = event.path("eventId").getIntValue();
		final JsonNode missionInfo = event.path("missionInfo");
		LDSoundManager.playSoundEffects(SOUND.QUEST_GO_FORTH);
		updateProgressBar();

		final LinearLayout coinExpHolder = (LinearLayout) findViewById(R.id.coinExpHolder);
		LDQuestHelper.updateValues(eventList, coinExpHolder, this);

		((TextView) findViewById(R.id.text_progress_stats)).setText(missionInfo.path("message").getTextValue());
		((TextView) findViewById(R.id.text_exp_updated)).setText(getString(R.string.str_110) + missionInfo.path("add_exp").getIntValue());
		((TextView) findViewById(R.id.text_energy_updated)).setText(getString(R.string.str_110) + missionInfo.path("add_point").getIntValue());

		coinExpHolder.setVisibility(View.VISIBLE);

		// The listener is replaced on every call, so only the latest event's ending logic runs.
		obtainAnimation.setAnimationListener(new LDAnimationListener() {

			@Override
			public void onAnimationEnd(LDAnimation animation) {
				coinExpHolder.setVisibility(View.INVISIBLE);
				final LinearLayout content = (LinearLayout) findViewById(R.id.content_main);

				// Callers increment eventIndex right after setView, before this callback runs.
				// After the last event it already equals eventList.size().
				if (isBoss && eventIndex >= eventList.size()) {
					LDSoundManager.playSoundEffects(SOUND.QUEST_COMPLETED);
					LayoutInflater inflater = getLayoutInflater();
					View view = inflater.inflate(R.layout.main_subscreen_boss_battle_header_completed, null);
					setClicker();
					content.addView(view);
				}
				setClickVisibility(View.VISIBLE);
				blinkAnimation.start();
			}

			@Override
			public void onAnimationRepeat(LDAnimation animation) {
			}

			@Override
			public void onAnimationStart(LDAnimation animation) {
			}
		});

		// Delayed 100 ms on the inherited handler; both slide animations start together.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				proceedAnimation.start();
				obtainAnimation.start();
			}
		}, 100);
		// Keeps the top bar, which also takes taps, drawn above the animated views.
		findViewById(R.id.top_bar).bringToFront();
	}

	// just prepare ui for boss battle
	final void setBossPrepareView() {
		final RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_subscreen_boss_battle_prepare, null);
		final LinearLayout content = (LinearLayout) findViewById(R.id.content_main);
		LDSoundManager.playSoundEffects(SOUND.COMMON_02);

		RequestManager.sendApiRequest("fullscreenQuest", "tutorialBossPrepare", new ApiResponseHandler(LDTabTutorialQuestMain.this, true) {

			@Override
			public void onSuccess(JsonNode dataNode) {
				// With isBoss false, the next tap in setClicker's listener calls prepareBoss
				// rather than preparing again.
				isBoss = false;
				content.removeAllViews();
				JsonNode boss = dataNode.path("boss");

				// the prepare view is only shown when the response carries a boss
				if (!boss.isMissingNode()) {
					((TextView) findViewById(R.id.text_progress_stats)).setText(dataNode.path("message").getTextValue());
					((LDTextView) view.findViewById(R.id.boss_battle_prepare_name)).setTextMaxLineEllipsesEnd(boss.path("name").getTextValue());
					((TextView) view.findViewById(R.id.boss_battle_prepare_requirements)).setText(LDUtilities.formatNumThousands(boss.path("boss_attack").getIntValue()));
					((LDNetworkImageView) view.findViewById(R.id.boss_battle_prepare_image_boss)).setImageUrl(boss.path("boss_alpha_image").getTextValue());
					((LDNetworkImageView) view.findViewById(R.id.boss_battle_prepare_image_boss)).setScaleType(ImageView.ScaleType.CENTER_CROP);
					((LDNetworkImageView) view.findViewById(R.id.boss_battle_prepare_image_background)).setImageUrl(boss.path("boss_bg_image").getTextValue());
					((LDNetworkImageView) view.findViewById(R.id.boss_battle_prepare_image_background)).setScaleType(ImageView.ScaleType.CENTER_CROP);
					// isBossPrepare must be set before setClicker, which reads and clears it.
					resultJson = dataNode;
					isBossPrepare = true;
					setClicker();
					content.addView(view);
				}
			}

			@Override
			public void onError(VolleyError error, JsonNode errorNode, String errorMessage) {
				showDefaultErrorDialog(LDTabTutorialQuestMain.this, errorNode, errorMessage);
				// Taps are still handed to setClicker's listener after an error; with
				// isBossPrepare unchanged, the margin depends on the flag.
				setClicker();
			}
		});
	}

	// set clickable button next to general quest
	public void setClicker() {
		// The blink prompt is stopped and released, and the stepping handler is disabled, while
		// this one-shot listener is active.
		blinkAnimation.stop();
		blinkAnimation.release();
		enableClickListener = false;
		// The flag is read once; the listener below keeps using this captured value.
		final TutorialFlag value = TutorialFlag.getValue(LDUser.TUTORIAL_FLAG);
		final RelativeLayout mClickHolder = (RelativeLayout) findViewById(R.id.clickable_holder);
		final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mClickHolder.getLayoutParams();

		switch (value) {
		case BOSS_BATTLE_FIRST:
		case BOSS_BATTLE_SECOND:
			// boss prepare
			if (isBossPrepare) {
				isMarginSmall = true;
				isBossPrepare = false;
			} else {
				// boss attack
				isMarginSmall = false;
			}
			break;
		case BOSS_BATTLE_FIRST_AFTER:
			isMarginSmall = true;
			break;
		case BOSS_BATTLE_SECOND_AFTER:
			isMarginSmall = false;
			break;
		default:
			isMarginSmall = true;
			break;
		}

		// Replaces the blink with a plain alpha tween on the same prompt view.
		final LDTweenAnimation animation = new LDTweenAnimation(R.anim.alpha_tween_normal, new View[] { mClickHolder.findViewById(R.id.touch_to_proceed) });
		animation.start();

		OnControlledClickListener clickListener = new OnControlledClickListener() {
			@Override
			public void onControlledClick(View view) {
				switch (value) {
				case BOSS_BATTLE_FIRST:
				case BOSS_BATTLE_SECOND:
					// A tap re-runs preparation when isBoss is true and otherwise requests the
					// boss battle.
					if (isBoss) {
						setBossPrepareView();
					} else {
						prepareBoss();
					}
					break;
				case BOSS_BATTLE_FIRST_AFTER:
					final LinearLayout content = (LinearLayout) findViewById(R.id.content_main);
					if (content.getChildCount() > 0)
						content.removeAllViews();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							proceedAnimation.start();
						}
					}, 100);
					// Re-enables stepping; the handler itself is re-attached at the end of this
					// listener.
					enableClickListener = true;

					Intent intent = getIntent();
					int pointer = intent.getIntExtra("pointer", 0);
					// Uses the field resultJson, which is set in onCreate or replaced by a pop-up
					// result.
					final JsonNode stages = resultJson.path("area").path("stageList");
					String missionTitle = stages.get(pointer).path("title").getTextValue();

					((TextView) findViewById(R.id.textLabelMissionTitle)).setText(missionTitle);
					((TextView) findViewById(R.id.text_progress_stats)).setText(R.string.tutorial_move_order_message_2);
					param.setMargins(0, (int) getResources().getDimension(R.dimen.small_margin), 0, 0);

					break;
				case BOSS_BATTLE_SECOND_AFTER:
					// The second after-boss tap leaves this screen for LDTabTutorialTop2.
					startActivityTranslucent(new Intent(getApplicationContext(), LDTabTutorialTop2.class));
					finish();
					break;
				case QUEST_COLLECTION_GETED:
					Intent toCollectionGet = new Intent(getApplicationContext(), LDPopTutorialCollectionItemGained.class);
					toCollectionGet.putExtra("resultJSON", String.valueOf(dropTreasureJson));
					startActivityForResult(toCollectionGet, REQUEST_DISPLAY_COLLECTION_ITEM_GET);
					break;
				default:
					break;
				}
				// Every tap ends here: this listener's animation is released and both views go
				// back to onClickListener, so the next tap passes through the enableClickListener
				// gate.
				animation.stop();
				animation.release();
				findViewById(R.id.clickable_holder).setOnClickListener(onClickListener);
				findViewById(R.id.top_bar).setOnClickListener(onClickListener);
			}
		};

		// isMarginSmall true selects the margin_large dimension and false selects small_margin.
		if (isMarginSmall) {
			param.setMargins(0, (int) getResources().getDimension(R.dimen.margin_large), 0, 0);
		} else {
			param.setMargins(0, (int) getResources().getDimension(R.dimen.small_margin), 0, 0);
		}
		mClickHolder.setLayoutParams(param);

		mClickHolder.setOnClickListener(clickListener);
		findViewById(R.id.top_bar).setOnClickListener(clickListener);
	}

	/**
	 * Only eventId 50 maps to an activity (level-up); any other id returns null. The message comes
	 * from the pop-up at the current popUpIndex.
	 */
	final Intent getIntentFromPopUpEventId(int eventId) {
		Intent intent = null;
		switch (eventId) {
		case 50:
			// level-up pop-up
			intent = new Intent(LDTabTutorialQuestMain.this, LDPopQuestLevelUp.class);
			intent.putExtra("messageExtra", popUpList.path(popUpIndex).path("message").getTextValue());
			break;
		default:
			break;
		}
		return intent;
	}

	/**
	 * Both tap targets are hidden or shown together, so a tap cannot arrive while an event
	 * animates.
	 */
	public void setClickVisibility(int visibility) {
		findViewById(R.id.top_bar).setVisibility(visibility);
		findViewById(R.id.clickable_holder).setVisibility(visibility);
	}

	/**
	 * Attaches the same listener to both tap targets, skipping any that the layout lacks.
	 */
	private void setClickListener(OnControlledClickListener listener) {

		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		if (null != topBar) {
			topBar.setOnClickListener(listener);
		}

		RelativeLayout mClickHolder = (RelativeLayout) findViewById(R.id.clickable_holder);
		if (null != mClickHolder) {
			mClickHolder.setOnClickListener(listener);
		}
	}

	/**
	 * Clears the container and adds count animated stars; a count of zero or less leaves it empty.
	 */
	public void generateStar(ViewGroup container, int count) {
		container.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView star = new ImageView(LDGlobals.getContext());
			star.setBackgroundResource(R.drawable.star_effect_anim_list);
			container.addView(star);
		}
	}

	/**
	 * Mission progress is used as a percentage directly. The other two bars are ratios scaled to
	 * 100 and truncated: STORY_VITAL 7 of 12 gives 58.33, shown as 58. A zero maximum gives a
	 * double infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
	 */
	private void updateProgressBar() {
		final int mission = LDUser.CURRENT_MISSION_PROGRESS;
		progressAnimation.setCurrentProgress(mission, 10);
		((TextView) findViewById(R.id.text_quest_progress)).setText(mission + symbolPercent);

		final int energy = (int) ((double) LDUser.STORY_VITAL / LDUser.MAX_STORY_VITAL * 100D);
		energyAnimation.setCurrentProgress(energy, 10);
		((TextView) findViewById(R.id.text_chapter_progress)).setText(energy + symbolPercent);

		final int exp = (int) ((double) LDUser.EXP / LDUser.NEED_EXP_NEXT * 100D);
		expAnimation.setCurrentProgress(exp, 10);
		((TextView) findViewById(R.id.text_experience_progress)).setText(exp + symbolPercent);

	}

	/**
	 * Sends the tutorialStart call of the fullscreenQuest API with the given parameters.
	 */
	final void startQuest(List<NameValuePair> nameValuePairs, ApiResponseHandler handler) {
		RequestManager.sendApiRequest("fullscreenQuest", "tutorialStart", nameValuePairs, handler);
	}

	/**
	 * Processes every remaining event, recursing once per event. Each event's view replaces the
	 * content, its message is shown and its doEvent runs. It then opens at most one pop-up and
	 * returns; the pop-up's result re-enters here through onActivityResult. With 2 events and 2
	 * pop-ups, the first call runs both events and opens pop-up 0, the next opens pop-up 1, and
	 * the third does nothing.
	 */
	private void moveOrder() {
		// guard against responses without event or pop-up lists
		int localEventListSize = 0;
		if (eventList != null) {
			localEventListSize = eventList.size();
		}

		int localPopUpListSize = 0;
		if (popUpList != null) {
			localPopUpListSize = popUpList.size();
		}

		if (localEventListSize > eventIndex) {
			if (eventList == null)
				return;
			JsonNode event = eventList.path(eventIndex);
			eventId = event.path("eventId").getIntValue();
			LDTutorialQuestEvent moveEvent = LDTutorialQuestManager.getMoveOrder(eventId);
			View view = moveEvent.getView(this);

			final LinearLayout content = (LinearLayout) findViewById(R.id.content_main);
			content.removeAllViews();
			content.addView(view);
			((TextView) findViewById(R.id.text_progress_stats)).setText(event.path("missionInfo").path("message").getTextValue());

			moveEvent.doEvent(this, event);
			eventIndex++;
			// Recursion depth equals the number of remaining events.
			moveOrder();

		} else if (localPopUpListSize > popUpIndex) {
			JsonNode popUpEvent = null;
			if (popUpList != null)
				popUpEvent = popUpList.path(popUpIndex);
			if (popUpEvent == null)
				return;

			eventId = popUpEvent.path("eventId").getIntValue();
			LDTutorialQuestEvent moveEvent = LDTutorialQuestManager.getMoveOrder(eventId);
			// The pop-up's activity is chosen by class name from its LDTutorialQuestEvent.
			String moveClass = moveEvent.getMoveClassName();
			if (moveClass != null) {
				Intent intent = null;
				try {
					// If the class cannot be loaded, the intent stays null and only popUpIndex
					// advances.
					intent = new Intent(this, Class.forName(moveClass));
				} catch (ClassNotFoundException e) {
				}

				if (intent != null) {
					intent.putExtra("messageExtra", popUpList.path(popUpIndex).path("message").getTextValue());
					intent.putExtra("resultJSON", resultJson.toString());
					// Started for a result, so its return calls moveOrder again.
					startActivityForResultTranslucent(intent, RequestCode.FIRST.ordinal());
				}
			}
			popUpIndex++;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		fbHelper.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_DISPLAY_COLLECTION_ITEM_GET) {
			Intent intent = new Intent(getApplicationContext(), LDTabTutorialBattle.class);
			startActivity(intent);
			finish();
		} else {
			onActivityResult(requestCode, QuestResultCode.getQuestCode(resultCode), data);
		}
	}

	/**
	 * The base class receives the quest code's ordinal. Returned JSON that differs textually from
	 * the current one replaces resultJson; only the lists it contains are swapped and their
	 * cursors reset. moveOrder then continues in either case.
	 */
	private void onActivityResult(int requestCode, QuestResultCode questResultCode, Intent data) {
		super.onActivityResult(requestCode, questResultCode.ordinal(), data);

		if (data != null) {
			String jResult = data.getStringExtra("resultJSON");
			// Compared as text, so an unchanged response keeps both cursors, and moveOrder moves
			// on to the next pop-up.
			if (null != jResult && !jResult.equals(resultJson.toString())) {
				JsonNode rawDataNode = LDUtilities.getJsonNode(jResult);
				resultJson = rawDataNode;
				if (this.resultJson.has("eventList")) {
					eventList = this.resultJson.path("eventList");
					eventIndex = 0;
				}

				if (this.resultJson.has("popUpList")) {
					popUpList = this.resultJson.path("popUpList");
					popUpIndex = 0;
				}

				if (this.resultJson.has("drop_treasure")) {
					dropTreasureJson = this.resultJson.path("drop_treasure");
				}
			}
		}
		moveOrder();
	}

	@Override
	protected void onPause() {
		// Animations and views are released only when the activity is finishing, not on an
		// ordinary pause.
		if (this.isFinishing()) {
			obtainAnimation.release();
			proceedAnimation.release();
			blinkAnimation.release();
			progressAnimation.release();
			energyAnimation.release();
			expAnimation.release();
			final LinearLayout listedContainer = (LinearLayout) findViewById(R.id.content_main);
			if (listedContainer != null) {
				listedContainer.removeAllViews();
			}
			container.removeAllViews();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The animations are released again through the base-class helpers before the base
		// teardown.
		releaseTweenAnimation(blinkAnimation);
		releaseTweenAnimation(obtainAnimation);
		releaseTweenAnimation(proceedAnimation);
		releaseProgressAnimation(energyAnimation);
		releaseProgressAnimation(expAnimation);
		releaseProgressAnimation(progressAnimation);
		super.onDestroy();
		fbHelper = null;
	}

	final void prepareBoss() {

		getLayoutInflater().inflate(R.layout.main_subscreen_boss_battle_prepare, null);
		// On success the whole response goes to toBossBattle as a string. On error, isBossPrepare
		// is set so the retry prompt uses the large margin.
		RequestManager.sendApiRequest("fullscreenQuest", "tutorialBossBattle", new ApiResponseHandler(LDTabTutorialQuestMain.this, true) {

			@Override
			public void onSuccess(JsonNode dataNode) {

				String data = dataNode.toString();
				toBossBattle(data);
			}

			@Override
			public void onError(VolleyError error, JsonNode errorNode, String errorMessage) {
				showDefaultErrorDialog(LDTabTutorialQuestMain.this, errorNode, errorMessage);
				isBossPrepare = true;
				setClicker();
			}
		});
	}

	/**
	 * Passes the boss-battle response under "bossBattle" and closes this screen.
	 */
	final void toBossBattle(String data) {
		final Intent intent = new Intent(getApplicationContext(), LDModalTutorialQuestBossBattle.class);
		intent.putExtra("bossBattle", data);
		startActivityTranslucent(intent);
		finish();
	}

	/**
	 * onResume reads this flag to dim and disable the login button.
	 */
	public void setFacebookPressed(boolean isFacebookPressed) {
		this.isFacebookPressed = isFacebookPressed;
	}

	public boolean isFacebookPressed() {
		return isFacebookPressed;
	}

	public FacebookHelper getFBSessionHelper() {
		return fbHelper;
	}
}
