/*
 * Runs the tutorial's quest screen. It shows a fairy message chosen by the tutorial flag, then
 * either skips straight to LDTabTutorialQuestMain or loads the tutorial area and builds one row
 * per stage, with that stage's missions under it. When the flag is BOSS_BATTLE_SECOND_AFTER,
 * requestBossRoyalSeal sends tutorialBossBattleAfterResume and passes the reply on; otherwise
 * tutorialIndex is requested and setItems fills the page from the reply. Each way onward passes
 * the whole reply as a JSON string with pointer 0 and then finishes this activity. Results from
 * started screens are mapped to QuestResultCode.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.custom.views.LDMainScaledContainer;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDConstants.QuestResultCode;
import com.mellelia.lods.en.utils.LDConstants.RequestCode;
import com.mellelia.lods.en.utils.LDConstants.TutorialFlag;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import org.codehaus.jackson.JsonNode;

public class LDTabTutorialQuest extends LDActivityTabTutorial
{
	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContent(R.layout.ld_tab_main_quest_top_page);

		setFairyMessageText();

		// The flag is checked before any request, so in this case the tutorialIndex call is never
		// made.
		if (TutorialFlag.getValue(LDUser.TUTORIAL_FLAG) == TutorialFlag.BOSS_BATTLE_SECOND_AFTER)
		{
			requestBossRoyalSeal();
		}
		else
		{
			RequestManager.sendApiRequest("fullscreenQuest", "tutorialIndex", new ApiResponseHandler(this)
			{
				@Override
				public void onSuccess(final JsonNode result)
				{
					// The flag is read again when the reply arrives. If it equals
					// BOSS_BATTLE_SECOND_AFTER at that point, the page is not built and the resume
					// request is sent instead.
					if (TutorialFlag.getValue(LDUser.TUTORIAL_FLAG) == TutorialFlag.BOSS_BATTLE_SECOND_AFTER)
					{
						requestBossRoyalSeal();
					}
					else
					{
						// The message is set again because the first setting used the flag as it
						// stood before the request.
						setFairyMessageText();
						setItems(result);
					}
				}
	
				@Override
				public void onError(final VolleyError error, final JsonNode resultObject, final String resultCode)
				{
				}
			});
		}
	}

	/**
	 * On success, opens LDTabTutorialQuestMain as a translucent activity with the reply as
	 * resultJSON and pointer 0, then finishes this page so it leaves the back stack.
	 */
	final void requestBossRoyalSeal()
	{
		RequestManager.sendApiRequest("fullscreenQuest", "tutorialBossBattleAfterResume", new ApiResponseHandler(this)
		{
			@Override
			public void onSuccess(final JsonNode result)
			{
				Intent intent;
				intent = new Intent(getApplicationContext(), LDTabTutorialQuestMain.class);
				intent.putExtra("resultJSON", result.toString());
				intent.putExtra("pointer", 0);
				startActivityTranslucent(intent);
	
				finish();
			}
	
			@Override
			public void onError(final VolleyError error, final JsonNode resultObject, final String resultCode)
			{
			}
		});
	}

	/**
	 * Chooses one of three strings. UNIT_GETED gives the plain quest message,
	 * BOSS_BATTLE_FIRST_AFTER the boss-win message, and any other flag, BOSS_BATTLE_SECOND_AFTER
	 * included, the boss-lose message.
	 */
	final void setFairyMessageText()
	{
		LDTextViewBold textView_fairyMessage; 
		textView_fairyMessage = (LDTextViewBold) findViewById(R.id.quest_top_page__textView_fairyMessage);

		int string_id;
		if (TutorialFlag.getValue(LDUser.TUTORIAL_FLAG) == TutorialFlag.UNIT_GETED)
		{
			string_id = R.string.tutorial_quest_top_fairy_message;
		}
		else
		if (TutorialFlag.getValue(LDUser.TUTORIAL_FLAG) == TutorialFlag.BOSS_BATTLE_FIRST_AFTER)
		{
			string_id = R.string.tutorial_quest_top_fairy_message_boss_win;
		}
		else
		{
			string_id = R.string.tutorial_quest_top_fairy_message_boss_lose;
		}

		textView_fairyMessage.setText(string_id);
	}

	/**
	 * Converts the raw result code to a QuestResultCode and delegates to the private overload, so
	 * the handling below works on the enum.
	 */
	@Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		QuestResultCode questResultCode;
		questResultCode = QuestResultCode.getQuestCode(resultCode);
		onActivityResult(requestCode, questResultCode, data);
	}

	private void onActivityResult(final int requestCode, final QuestResultCode resultCode, final Intent data)
	{
		// The superclass receives the enum's ordinal, not the raw result code.
		super.onActivityResult(requestCode, resultCode.ordinal(), data);

		new StringBuilder().append("requestCode: ").append(requestCode);
		new StringBuilder().append("resultCode: ").append(resultCode.name());

		// Only RESULT_BOSS on request FIRST has an effect; any other request or code does nothing
		// beyond the superclass call.
		if (requestCode == RequestCode.FIRST.ordinal())
		{
			switch (resultCode)
			{
			case RESULT_BOSS:
				startActivityTranslucent(new Intent(getApplicationContext(), LDPopTutorialTerror.class));
				break;
			}
		}
	}

	/**
	 * Fills the page from a tutorialIndex reply: area name and image first, then for each entry of
	 * area.stageList a title row followed by one row per entry of its missionList, all appended in
	 * reply order. Missing keys give Jackson missing nodes, so an absent stageList has size 0 and
	 * leaves the container empty.
	 */
	final void setItems(final JsonNode result)
	{
		JsonNode userInfo;
		userInfo = result.path("user");

		JsonNode areaInfo;
		areaInfo = result.path("area");

		JsonNode stageList;
		stageList = areaInfo.path("stageList");

		LayoutInflater layoutInflater;
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		LinearLayout stageListContainer;
		stageListContainer = (LinearLayout) findViewById(R.id.quest_top_page__linearLayout_stageListContainer);

		{
			TextView textView_areaName;
			textView_areaName = (TextView) findViewById(R.id.quest_top_page__textView_areaName);
			textView_areaName.setText(areaInfo.path("areaInfo").path("name").getTextValue());

			LDNetworkImageView imageView_areaImage;
			imageView_areaImage = (LDNetworkImageView) findViewById(R.id.quest_top_page__imageView_areaImage);
			imageView_areaImage.setImageUrl(result.path("area").path("areaInfo").path("area_image_file").getTextValue());
		}

		// Clears earlier rows so that a repeated call rebuilds the list instead of appending a
		// second copy.
		stageListContainer.removeAllViews();

		for (int stageIndex = 0; stageIndex < stageList.size(); stageIndex++)
		{
			JsonNode stageInfo;
			stageInfo = stageList.path(stageIndex);

			{
				LDTextViewBold linearLayout_stage;
				linearLayout_stage = (LDTextViewBold) layoutInflater.inflate(R.layout.ld_sort_view_quest_stage, null);
				{
					TextView textView_stageTitle;
					textView_stageTitle = (TextView) linearLayout_stage.findViewById(R.id.quest__sort_view_stage__textView_stageTitle);
					textView_stageTitle.setText(stageInfo.path("title").getTextValue());
				}
				stageListContainer.addView(linearLayout_stage);

				int useVitality;
				// Every mission row of this stage shows the same vitality cost, taken from the
				// stage and not from the mission.
				useVitality = stageInfo.path("use_vital").getIntValue();

				JsonNode missionList;
				missionList = stageInfo.path("missionList");

				for (int missionIndex = 0; missionIndex < missionList.size(); missionIndex++)
				{
					JsonNode missionInfo;
					missionInfo = missionList.path(missionIndex);

					// only the first mission of the first stage shows the user's real progress
					int progress;
					if (stageIndex == 0 && missionIndex == 0)
					{
						progress = userInfo.path("current_mission_progress").getIntValue();
					}
					else
					{
						// Every other mission is shown as complete. For example,
						// current_mission_progress 40 puts 40 in the first row's text and bar, and
						// 100 in every later row.
						progress = 100;
					}

					LDMainScaledContainer linearLayout_mission;
					linearLayout_mission = (LDMainScaledContainer) layoutInflater.inflate(R.layout.ld_sort_view_quest_mission, null);

					{
						TextView textView_missionTitle;
						textView_missionTitle = (TextView) linearLayout_mission.findViewById(R.id.quest__sort_view_mission__textView_missionTitle);
						textView_missionTitle.setText(missionInfo.path("title").getTextValue());
					}

					{
						TextView textView_vitality;
						textView_vitality = (TextView) linearLayout_mission.findViewById(R.id.quest__sort_view_mission__textView_vitality);
						textView_vitality.setText(getResourceString(R.string.s_vitality) + useVitality);
					}

					{
						TextView textView_point;
						textView_point = (TextView) linearLayout_mission.findViewById(R.id.quest__sort_view_mission__textView_point);
						// Points and gold use the same s_point_even prefix but read add_exp and
						// add_point respectively.
						textView_point.setText(getResourceString(R.string.s_point_even) + missionInfo.path("add_exp").getIntValue());
					}

					{
						TextView textView_gold;
						textView_gold = (TextView) linearLayout_mission.findViewById(R.id.quest__sort_view_mission__textView_gold);
						textView_gold.setText(getResourceString(R.string.s_point_even) + missionInfo.path("add_point").getIntValue());
					}

					{
						TextView textView_progress;
						textView_progress = (TextView) linearLayout_mission.findViewById(R.id.quest__sort_view_mission__textView_progress);
						textView_progress.setText(progress + getResourceString(R.string.s_percent));
					}

					{
						ProgressBar progressBar_progress;
						progressBar_progress = (ProgressBar) linearLayout_mission.findViewById(R.id.quest__sort_view_mission__progressBar_progress);
						progressBar_progress.setProgress(progress);
					}

					// One listener serves both the frame and the button. Whichever mission is
					// tapped, it opens LDTabTutorialQuestMain with the whole reply and pointer 0,
					// using plain startActivity rather than the translucent start, then finishes.
					OnControlledClickListener onControlledClickListener;
					onControlledClickListener = new OnControlledClickListener()
					{
						@Override public void onControlledClick(final View view)
						{
							final Intent intent;
							intent = new Intent(getApplicationContext(), LDTabTutorialQuestMain.class);
							intent.putExtra("resultJSON", result.toString());
							intent.putExtra("pointer", 0);
							startActivity(intent);

							finish();
						}
					};

					// When the area has exactly two stages, the missions of the stage with id 1
					// get a non-clickable frame with the ld_mission_button_bg_n background. The
					// button below still gets the listener, so the row can be tapped through it.
					if (stageList.size() == 2 && stageInfo.path("id").asInt() == 1)
					{
						linearLayout_mission.findViewById(R.id.quest__sort_view_mission__linearLayout_missionFrame).setClickable(false);
						linearLayout_mission.findViewById(R.id.quest__sort_view_mission__linearLayout_missionFrame).
								setBackgroundDrawable(getResources().getDrawable(R.drawable.ld_mission_button_bg_n));
					}
					else
					{
						linearLayout_mission.findViewById(R.id.quest__sort_view_mission__linearLayout_missionFrame).setClickable(true);
						linearLayout_mission.findViewById(R.id.quest__sort_view_mission__linearLayout_missionFrame).setOnClickListener(onControlledClickListener);
					}
					linearLayout_mission.findViewById(R.id.quest__sort_view_mission__button_mission).setOnClickListener(onControlledClickListener);

					// Only the first stage touches the arrows. They are activity-level views that
					// each of its missions resets, so the last mission of that stage decides which
					// arrow stays visible and animated.
					if (stageIndex == 0)
					{
						// A mission is drawn as the boss row only when its stage id and mission_no
						// match LDUser's current stage and mission and isBoss is true. asInt and
						// asBoolean give 0 and false for missing keys.
						if (stageInfo.path("id").asInt() == LDUser.CURRENT_STAGE_ID
								&& missionInfo.path("mission_no").asInt() == LDUser.CURRENT_MISSION_NO
								&& result.path("isBoss").asBoolean())
						{
							linearLayout_mission.findViewById(R.id.quest__sort_view_mission_boss__linearLayout_missionBossFrame).setVisibility(View.VISIBLE);
							linearLayout_mission.findViewById(R.id.quest__sort_view_mission_normal__linearLayout_missionNormalFrame).setVisibility(View.GONE);
	
							findViewById(R.id.quest__imageView_missionNormalArrow).setVisibility(View.GONE);
	
							findViewById(R.id.quest__imageView_missionBossArrow).setVisibility(View.VISIBLE);
	
							Animation animation;
							animation = AnimationUtils.loadAnimation(this, R.anim.ld_anim_arrow);
							// REVERSE makes each repeat of ld_anim_arrow run backwards, so a
							// repeating arrow moves to and fro instead of jumping back to its
							// start.
							animation.setRepeatMode(Animation.REVERSE);
							((ImageView) findViewById(R.id.quest__imageView_missionBossArrow)).startAnimation(animation);
						}
						else
						{
							linearLayout_mission.findViewById(R.id.quest__sort_view_mission_boss__linearLayout_missionBossFrame).setVisibility(View.GONE);
							linearLayout_mission.findViewById(R.id.quest__sort_view_mission_normal__linearLayout_missionNormalFrame).setVisibility(View.VISIBLE);
	
							findViewById(R.id.quest__imageView_missionNormalArrow).setVisibility(View.VISIBLE);
	
							findViewById(R.id.quest__imageView_missionBossArrow).setVisibility(View.GONE);
	
							Animation animation;
							animation = AnimationUtils.loadAnimation(this, R.anim.ld_anim_arrow);
							animation.setRepeatMode(Animation.REVERSE);
							findViewById(R.id.quest__imageView_missionNormalArrow).startAnimation(animation);
						}
					}

					stageListContainer.addView(linearLayout_mission);
				}
			}
		}
	}
}
