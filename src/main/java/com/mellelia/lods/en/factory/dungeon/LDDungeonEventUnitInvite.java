/*
 * Shows a unit that can be invited, with its image, name and star rank, and wires two buttons to
 * main, both passing false. One button calls unitInvite and the other calls handleRoyalSeal.
 * updateSubView stores the seal count and price from the response's inviteItemInfo on main and
 * disables the back button.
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
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventUnitInvite extends LDDungeonEvent {
	public LDDungeonEventUnitInvite() {
		super(
				LDDungeonManager.UNIT_INVITE, 
				2131361997, 
				2131099753, 
				View.GONE, 
				View.GONE, 
				false, 
				false, 
				null,
				true);
	}

	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view) {
		LDNetworkImageView imageViewUnitImage = (LDNetworkImageView)view.findViewById(R.id.imageview_unit_image);
		LDTextView textViewUnitName = (LDTextView)view.findViewById(R.id.textview_unit_name);
		Button buttonUnitInvite = (Button)view.findViewById(R.id.button_unit_invite);
		Button buttonRoyalSeal = (Button)view.findViewById(R.id.button_royal_seal);
		
		ViewGroup layoutLinearStars = (ViewGroup)view.findViewById(R.id.layout_linear_stars);

		JsonNode unit = resJson.path("unit");

		// The sound is played here directly, because the constructor passes no sound for this
		// event.
		LDSoundManager.playSoundEffects(SOUND.COMMON_02);
		
		imageViewUnitImage.setImageUrl(unit.path("image").asText());
		textViewUnitName.setTextMaxLineEllipsesEnd(unit.path("name").asText());
		// Stars are drawn by the inherited putStars, and a missing rank reads as 0.
		putStars(layoutLinearStars, unit.path("rank").asInt(), main);
		
		//召喚する
		buttonUnitInvite.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				main.unitInvite(false);
			}
		});
		//王家の封印
		buttonRoyalSeal.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				main.handleRoyalSeal(false);
			}
		});
	}
	
	
	@Override
	//invite で表示するものを設定
	public void updateSubView(final LDDungeonMain main,View view, final JsonNode json) {
		main.setRoyalSealCnt(json.path("inviteItemInfo").path("count").getIntValue());
		main.setPrice(json.path("inviteItemInfo").path("price").asInt());
		// Nothing in this class turns the back button on again.
		main.enableBackButton(false);
	}

}
