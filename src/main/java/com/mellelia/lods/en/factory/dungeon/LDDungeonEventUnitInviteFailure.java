/*
 * Shows a failed unit invitation. The unit's name and star rank are filled from the response's
 * unit object, and a button sends the player to the shop through main.toShop. Unlike the invite
 * event, no unit image is set.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventUnitInviteFailure extends LDDungeonEvent {
	public LDDungeonEventUnitInviteFailure() {
		super(LDDungeonManager.UNIT_INVITE_FAILURE,
				2131361998,
				2131099753,
				View.VISIBLE,
				View.GONE,
				false,
				false, 
				null,
				false);
	}
	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view) {
		LDTextView textViewUnitName = (LDTextView)view.findViewById(R.id.textview_unit_name);
		Button buttonGoToShop = (Button)view.findViewById(R.id.button_go_to_shop);
		ViewGroup layoutLinearStars = (ViewGroup)view.findViewById(R.id.layout_linear_stars);

		// The failure sound is played directly, because the constructor passes no sound.
		LDSoundManager.playSoundEffects(SOUND.COMMON_01);
		
		JsonNode unit = resJson.path("unit");
		textViewUnitName.setTextMaxLineEllipsesEnd(unit.path("name").asText());
		putStars(layoutLinearStars, unit.path("rank").asInt(), main);
		
		
		// setOnClickListener replaces any earlier listener, so repeated updates don't stack
		// handlers.
		buttonGoToShop.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				main.toShop();
			}
		});
	}

}
