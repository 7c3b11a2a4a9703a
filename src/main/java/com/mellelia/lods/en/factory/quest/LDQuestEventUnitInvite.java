/*
 * Shows a unit-invite card with the unit's image, its ellipsized name and rank stars. It wires two
 * buttons: a normal invite that calls LDAPIQuestFunctions.unitInvite, and a royal-seal invite that
 * goes through the screen's handleRoyalSeal. Its setQuestView runs on the current eventList entry.
 * It disables the back button and stores the invite item's count and price on the screen, so both
 * are ready before a button is tapped.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIQuestFunctions;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventUnitInvite extends LDQuestEvent {

	public LDQuestEventUnitInvite() {
		super(LDQuestManager.UNIT_INVITE, 2131361997, 2131099753, View.GONE, View.GONE, false, false, SOUND.COMMON_02, true);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		final LDNetworkImageView unitImage = (LDNetworkImageView) v.findViewById(R.id.unit_image);
		final LDTextView unitName = (LDTextView) v.findViewById(R.id.unit_name);
		final Button unitInvite = (Button) v.findViewById(R.id.unit_invite_button);
		final Button uitInviteRoyal = (Button) v.findViewById(R.id.unit_invite_royal_button);
		final ViewGroup starsGroup = (ViewGroup) v.findViewById(R.id.unit_rank_stars);
		final JsonNode unit = node.path("unit");

		unitImage.setImageUrl(unit.path("image").asText());

		unitName.setTextMaxLineEllipsesEnd(unit.path("name").asText());

		// Rank is read with asInt, so a missing rank passes 0 stars to putStars.
		putStars(starsGroup, unit.path("rank").asInt(), main);

		unitInvite.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(final View v) {
				// Both invite handlers pass false as their first argument.
				LDAPIQuestFunctions.unitInvite(false, main);
			}
		});

		uitInviteRoyal.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(final View v) {
				main.handleRoyalSeal(false);
			}
		});
	}

	@Override
	public void setQuestView(final LDTabTopQuestMain main, final View v, final JsonNode node) {
		final JsonNode eventList = node.path("eventList");
		// The current event is chosen by the screen's event pointer; an index beyond the list
		// yields a missing node, not an exception.
		final JsonNode currentObject = eventList.path(main.getEventPointer());

		// The back button stays disabled on this card so the player must resolve the invite
		// through its buttons.
		main.enableBackButton(false);
		main.setRoyalSealCount(currentObject.path("inviteItemInfo").path("count").getIntValue());

		// Price is read with asInt, so a missing or non-numeric value becomes 0.
		main.setPrice(currentObject.path("inviteItemInfo").path("price").asInt());

		new StringBuilder().append("price: ").append(main.getPrice());
	}

}
