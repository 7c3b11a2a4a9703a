/*
 * A profile pop-up that fills its views from the static fields of LDUser and from the guild JSON
 * in the launching intent. It then lets the player pick a destination. Every clickable element
 * works the same way: it builds an intent for the target screen, sets it as the activity result
 * under its own LDTabTop result code and finishes, leaving the caller to open that screen.
 * onCreate runs setTitle, setProfile, setRanking, setGuild and setAbility in that order.
 * setAbility writes into the same guild container that setGuild filled.
 */
package com.mellelia.lods.en.top;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.LDModalRankings;
import com.mellelia.lods.en.LDPopMenuShopCoins;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.guild.LDTabGuild;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.title.LDObtainedTitles;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopTopProfile extends LDActivityPop {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContent(2131362163);
		
		findViewById(2131231244).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				finish();
			}
		});
		
		setTitle();
		setProfile();
		setRanking();
		setGuild();
		setAbility();
	}
	
	/**
	 * The title button returns an intent for LDObtainedTitles under RESULT_INFO_TITLE.
	 */
	private void setTitle() {
		findViewById(2131231136).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(LDPopTopProfile.this, LDObtainedTitles.class);
				setResult(LDTabTop.RESULT_INFO_TITLE, intent);
				finish();
			}
		});
	}
	
	private void setProfile() {
		ViewGroup profile = (ViewGroup) findViewById(2131232758);
		((TextView) profile.findViewById(2131232497)).setText(LDUser.NAME);
		((TextView) profile.findViewById(2131231948)).setText(LDUser.CODE);
		((LDNetworkImageView) profile.findViewById(2131231979)).setImageUrl(LDUser.IMAGE);
		
	}
	
	private void setRanking() {
		ViewGroup ranking = (ViewGroup) findViewById(2131232843);
		((TextView) ranking.findViewById(2131232840)).setText(LDUser.PLAYER_RANK);
		
		// The player ranking button passes tabIndex 0 and innerIndex 2 to LDModalRankings. The
		// guild ranking button below differs only in tabIndex 1 and its result code.
		ranking.findViewById(2131232062).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDModalRankings.class);
				intent.putExtra("tabIndex", 0);
				intent.putExtra("innerIndex", 2);

				setResult(LDTabTop.RESULT_INFO_RANK, intent);
				finish();
			}
		});
		
		((TextView) ranking.findViewById(2131231870)).setText(LDUser.GUILD_RANK);
		
		ranking.findViewById(2131232061).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDModalRankings.class);
				intent.putExtra("tabIndex", 1);
				intent.putExtra("innerIndex", 2);
				
				setResult(LDTabTop.RESULT_INFO_GUILD, intent);
				finish();
			}
		});
	}
	
	private void setGuild() {
		// Requires the launching intent to carry extras with a guild JSON string, because
		// getExtras returns null when there are none.
		Bundle bundle = getIntent().getExtras();
		JsonNode jsonGuild = LDUtilities.getJsonNode(bundle.getString("guild"));
		
		ViewGroup guild = (ViewGroup) findViewById(2131231796);
		((TextView) guild.findViewById(2131230904)).setText(LDUtilities.formatNumThousands(LDUser.TOTAL_ATTACK));
		((TextView) guild.findViewById(2131231456)).setText(LDUtilities.formatNumThousands(LDUser.TOTAL_DEFENCE));
		((TextView) guild.findViewById(2131231724)).setText(LDUtilities.formatNumThousands(LDUser.GOLD));
		((TextView) guild.findViewById(2131231270)).setText(LDUtilities.formatNumThousands(LDUser.POINT));
		
		((TextView) guild.findViewById(2131232497)).setText(jsonGuild.path("name").getTextValue());
		((LDNetworkImageView) guild.findViewById(2131231979)).setImageUrl(jsonGuild.path("castleImage").getTextValue());
		
		// A tap anywhere on the guild container returns the guild tab intent under RESULT_GUILD.
		guild.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDTabGuild.class);
				setResult(LDTabTop.RESULT_GUILD, intent);
				finish();
			}
		});
		
		guild.findViewById(2131231726).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDPopMenuShopCoins.class);
				// The coin shop intent carries a scarcity price of 0 and the player's current
				// gold.
				intent.putExtra("scarcityPrice", 0);
				intent.putExtra("gold", LDUser.GOLD);
				setResult(LDTabTop.RESULT_GOLD_BTN, intent);
				finish();
			}
		});
	}
	
	private void setAbility() {
		// Looks up the same container id that setGuild used, so it recolours the attack and
		// defence totals shown there. Each total takes one colour when its LDUser effect flag is
		// true and another colour otherwise.
		ViewGroup ability = (ViewGroup) findViewById(2131231796);
		((TextView) ability.findViewById(2131230904)).setTextColor(getResources().getColor(LDUser.IS_ATTACK_EFFECTED ? 2131034136 : 2131034327));
		((TextView) ability.findViewById(2131231456)).setTextColor(getResources().getColor(LDUser.IS_DEFENCE_EFFECTED ? 2131034136 : 2131034327));

		((TextView) findViewById(2131230808)).setText(LDUser.RACE_PROPERTY_TITLE);
		((TextView) findViewById(2131230806)).setText(LDUser.RACE_PROPERTY_DESCRIPTION);
		((TextView) findViewById(2131233464)).setText(LDUser.RACE_PROPERTY_ATTACK_EFFECTED_COUNT);
		((TextView) findViewById(2131233465)).setText(LDUser.RACE_PROPERTY_DEFENCE_EFFECTED_COUNT);
	}
}
