/*
 * Shows a failed-invite card with the unit's name and rank stars. Its only action is a button that
 * sends the player to the shop through the quest screen. It keeps the base setQuestView and passes
 * the common-01 sound to the base class.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventUnitInviteFailure extends LDQuestEvent {

	public LDQuestEventUnitInviteFailure() {
		super(LDQuestManager.UNIT_INVITE_FAILURE, 2131361998, 2131099753, View.VISIBLE, View.GONE, false, false, SOUND.COMMON_01, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		final LDTextView unitName = (LDTextView) v.findViewById(R.id.unit_name);
		final Button gotoShop = (Button) v.findViewById(R.id.unit_go_shop_button);
		final ViewGroup starsGroup = (ViewGroup) v.findViewById(R.id.unit_rank_stars);
		final JsonNode unit = node.path("unit");

		unitName.setTextMaxLineEllipsesEnd(unit.path("name").asText());

		// Rank falls back to 0 when missing, which hands putStars a zero count.
		putStars(starsGroup, unit.path("rank").asInt(), main);

		gotoShop.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(final View v) {
				// The shop button delegates all navigation to the quest screen's toShop.
				main.toShop();
			}
		});
	}

}
