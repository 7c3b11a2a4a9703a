/*
 * Static helpers that fill colosseum widgets in the activity passed in: a bonus-time countdown,
 * the guild profile panel by event state, the grade image by number, background music by state,
 * and the battle result panel. Each helper finds its views by id in that activity, so its layout
 * must contain them. No state is kept between calls.
 */
package com.mellelia.lods.en.guildcolosseum;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.guildcolosseum.models.EventState;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumGrade;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumResult;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDGuildColosseumUtils {
	/**
	 * Hides the container when "rush_remain_second" is 0 or missing. Otherwise it starts an mm:ss
	 * countdown and hides the container on finish.
	 */
	public static void setUpBonusTime(JsonNode jData, LDActivity activity) {
		final View container = activity
				.findViewById(R.id.lod_g_colo_bonus_timer_container);

		long timeInSec = jData.path("rush_remain_second").asLong();
		if (timeInSec == 0) {
			container.setVisibility(View.GONE);
		} else {
			final LDTimer timer = (LDTimer) container
					.findViewById(R.id.lod_g_colo_bonus_timer);
			container.setVisibility(View.VISIBLE);
			timer.setTimeFormat("mm:ss");
			// LDTimer is given milliseconds; for example, 90 seconds becomes 90000.
			timer.setTime(timeInSec * 1000);
			timer.setCallback(new TimerCallback() {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish(Integer requestCode) {
					if (timer != null) {
						container.setVisibility(View.GONE);
					}
				}
			});
			timer.start();
		}
	}

	/**
	 * Castle image, glory and kill are filled first, and the state switch then overrides what
	 * doesn't apply. The tag and listener are set after the switch in every state, so the listener
	 * can read this GuildColosseumGrade back from the button.
	 */
	public static void setUpGuildProfileData(GuildColosseumGrade data,
			LDActivity activity,
			EventState currentState,
			OnControlledClickListener gradeButtonListener) {
		View profile = activity.findViewById(R.id.lod_g_colo_guild_profile);
		TextView profileTitle = (TextView) profile
				.findViewById(R.id.lod_g_colo_guild_profile_text);
		TextView gradeNumber = (TextView) profile
				.findViewById(R.id.lod_g_colo_guild_grade_no);
		TextView glowString = (TextView) profile
				.findViewById(R.id.lod_g_colo_guild_glow_value);
		TextView killString = (TextView) profile
				.findViewById(R.id.lod_g_colo_guild_kill_value);
		TextView gradeRankValue = (TextView) profile
				.findViewById(R.id.lod_g_colo_guild_rank_count_value);
		View gradeButton = profile
				.findViewById(R.id.lod_guild_colo_grade_button);
		LDNetworkImageView guildImage = (LDNetworkImageView) profile
				.findViewById(R.id.lod_g_colo_castle_image);

		guildImage.setImageUrl(data.getCastleImage());

		glowString.setText(LDUtilities.formatNumThousands(data.getGuildGlory()));
		killString.setText(LDUtilities.formatNumThousands(data.getGuildKill()));

		switch (currentState) {
		// No battle data exists yet, so glory, kill and rank show the no-data text while the grade
		// number is shown.
		case BEFORE_START:
			profile.findViewById(R.id.lod_calculating_overlay).setVisibility(
					View.GONE);

			glowString.setText(activity.getString(R.string.g_colo_no_data));
			killString.setText(activity.getString(R.string.g_colo_no_data));

			gradeRankValue.setText(activity.getString(R.string.g_colo_no_data));

			gradeNumber.setText(activity.getString(
					R.string.g_colo_grade_no_text, data.getNumber()));
			LDUtilities.setTextColorEnabled(profileTitle, true);
			LDUtilities.setTextColorEnabled(gradeNumber, true);

			gradeButton.setEnabled(true);
			break;
		case BATTLE_CALCULATING:
			// While results are computed, the grade number shows no-data, the button is disabled,
			// the overlay is shown and the texts are dimmed.
			gradeNumber.setText(activity.getString(
					R.string.g_colo_grade_no_text,
					activity.getString(R.string.g_colo_no_data)));
			gradeButton.setEnabled(false);

			profile.findViewById(R.id.lod_calculating_overlay).setVisibility(
					View.VISIBLE);
			gradeRankValue.setText(activity.getString(R.string.g_colo_no_data));
			LDUtilities.setTextColorEnabled(profileTitle, false);
			LDUtilities.setTextColorEnabled(gradeNumber, false);
			break;
		case BATTLE_ONGOING:
		case BATTLE_ENDED:
			profile.findViewById(R.id.lod_calculating_overlay).setVisibility(
					View.GONE);
			LDUtilities.setTextColorEnabled(profileTitle, true);
			LDUtilities.setTextColorEnabled(gradeNumber, true);
			gradeButton.setEnabled(true);

			String rank = LDUtilities.formatNumThousands(data.getGradeRank());
			String requiredGuilds = LDUtilities.formatNumThousands(data
					.getNumGuilds());

			gradeNumber.setText(activity.getString(
					R.string.g_colo_grade_no_text, data.getNumber()));

			// A grade rank of 0 shows the no-data text. Otherwise both numbers are formatted: rank
			// 5 among 1200 guilds passes the formatted 5 and 1200 into g_colo_grade_rank_value.
			if (data.getGradeRank() == 0) {
				gradeRankValue.setText(activity
						.getString(R.string.g_colo_no_data));
			} else {
				gradeRankValue.setText(activity.getString(
						R.string.g_colo_grade_rank_value, rank, requiredGuilds));
			}
			break;
		default:
			break;
		}
		gradeButton.setTag(data);
		gradeButton.setOnClickListener(gradeButtonListener);
	}

	public static void setGradeNumber(LDActivity context, int grade) {
		// Builds the drawable name from the grade, so grade 3 looks up colo_grade_3. getIdentifier
		// returns 0 when no drawable has that name.
		String resName = "colo_grade_" + grade;
		int resId = context.getResources().getIdentifier(resName, "drawable",
				context.getPackageName());
		((ImageView) context.findViewById(R.id.lod_g_colo_grade_no_image))
				.setImageResource(resId);
	}

	public static void setEventBgm(LDActivity activity,
			EventState state) {
		// Only BATTLE_ONGOING plays the battle track; the three other listed states share the
		// other track, both looped. Any other value leaves the music unchanged.
		switch (state) {
		case BATTLE_ONGOING:
			LDSoundManager.playBackgroundMusic(
					activity, R.raw.bgm_g_colo_battle, true);
			break;
		case BEFORE_START:
		case BATTLE_CALCULATING:
		case BATTLE_ENDED:
			LDSoundManager.playBackgroundMusic(
					activity, R.raw.bgm_g_colo_before, true);
			break;
		}
	}

	public static void setBattleInfo(LDActivity activity,
			GuildColosseumResult data) {
		TextView gradeStatus = (TextView) activity
				.findViewById(R.id.lod_g_colo_grade_status);

		// Uses the same status-to-drawable and text mapping as the ranking screen's header; values
		// other than 0 to 2 leave the view unchanged. The fields below pass ranks and until-next
		// through getHyphenIfZero and format totals with formatNumThousands.
		switch (data.getGradeStatus()) {
		case 0:
			gradeStatus.setCompoundDrawablesWithIntrinsicBounds(activity
					.getResources().getDrawable(2131166006), null, activity
					.getResources().getDrawable(2131166007), null);
			gradeStatus.setText(2131493278);
			break;
		case 1:
			Drawable arrowImage = activity.getResources().getDrawable(
					2131166005);
			gradeStatus.setCompoundDrawablesWithIntrinsicBounds(arrowImage,
					null, arrowImage, null);
			gradeStatus.setText(2131493260);
			break;
		case 2:
			Drawable lowerArrowImage = activity.getResources().getDrawable(
					2131166008);
			gradeStatus.setCompoundDrawablesWithIntrinsicBounds(lowerArrowImage,
					null, lowerArrowImage, null);
			gradeStatus.setText(2131493263);
			break;
		}

		((TextView) activity.findViewById(R.id.lod_g_colo_until_value))
				.setText(LDUtilities.getHyphenIfZero(data.getUntilNext()));
		((TextView) activity.findViewById(R.id.lod_ranking_total_glow_value))
				.setText(LDUtilities.formatNumThousands(data.getPlayerGlory()));
		((TextView) activity.findViewById(R.id.lod_ranking_total_killcount_value))
				.setText(LDUtilities.formatNumThousands(data.getPlayerKill()));
		((TextView) activity.findViewById(R.id.lod_g_colo_player_glow_value))
				.setText(LDUtilities
						.formatNumThousands(data.getGuildGlory()));
		((TextView) activity.findViewById(R.id.lod_g_colo_player_kill_value))
				.setText(LDUtilities
						.formatNumThousands(data.getGuildKill()));
		((TextView) activity.findViewById(R.id.lod_g_colo_player_rank_value))
				.setText(LDUtilities.getHyphenIfZero(data.getPlayerRank()));
		((TextView) activity.findViewById(R.id.lod_g_colo_guild_rank_value))
				.setText(LDUtilities.getHyphenIfZero(data.getGuildRank()));
	}
}
