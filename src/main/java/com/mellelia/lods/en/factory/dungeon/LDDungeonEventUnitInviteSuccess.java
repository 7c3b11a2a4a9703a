/*
 * Fills the view for the unit-invite-success dungeon event from its JSON and wires a share button.
 * It plays a sound, then shows the unit's image, name and rank stars. Pressing the button shares
 * the unit's share info through the main screen's Facebook session helper. Only a reported share
 * success marks Facebook as pressed and requests the social bonus for the unit's id. The flag is
 * cleared on every fill, so each display starts unpressed.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellelia.lods.en.api.LDAPISocialFunction;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.valbevan.facebook.FacebookHelper.ShareListener;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventUnitInviteSuccess extends LDDungeonEvent {

	@Override
	public void updateValue(final JsonNode json, final LDDungeonMain main, final View view) {
		final LDNetworkImageView image = (LDNetworkImageView) view.findViewById(2131233596);
		final LDTextView name = (LDTextView) view.findViewById(2131233611);
		final ViewGroup stars = (ViewGroup) view.findViewById(2131232821);
		final Button facebook = (Button) view.findViewById(2131231129);

		final JsonNode unit = json.path("unit");

		LDSoundManager.playSoundEffects(SOUND.SECRET_BOX_OPEN);

		// getTextValue gives null, not an empty string, when the field is absent or not text,
		// unlike the asText calls used for the share fields.
		image.setImageUrl(unit.path("image").getTextValue());
		name.setTextMaxLineEllipsesEnd(unit.path("name").getTextValue());
		putStars(stars, unit.path("rank").asInt(), main);

		main.setFacebookPressed(false);

		facebook.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View controlledView) {
				Bundle b = new Bundle();
				// The share fields are read when the button is clicked, from the captured unit
				// node. A missing field is put into the Bundle as an empty string.
				JsonNode child = unit.path("unitShareInfo");
				b.putString("name", child.path("name").asText());
				b.putString("caption", child.path("caption").asText());
				b.putString("picture", child.path("picture").asText());
				b.putString("link", child.path("link").asText());

				LDSoundManager.playSoundEffects(SOUND.COMMON_02);
				main.getFBSessionHelper().share(b, new ShareListener() {

					@Override
					public void onShareSuccess() {
						main.setFacebookPressed(true);
						LDAPISocialFunction.giveSocialBonus(main, unit.path("id").getIntValue());
					}
				});
			}
		});
	}

	public LDDungeonEventUnitInviteSuccess() {
		super(LDDungeonManager.UNIT_INVITE_SUCCESS, 2131361999, 2131099753, View.VISIBLE,
				View.GONE, false, false, null, false);
	}

}
