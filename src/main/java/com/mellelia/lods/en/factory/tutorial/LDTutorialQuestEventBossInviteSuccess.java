/*
 * Shows the unit gained after a boss invite and offers a Facebook share for a bonus. It makes the
 * click indicator visible, plays a sound and fills the image, name and stars from "unit". It then
 * resets main's Facebook flag and wires the button. The shared flag on main links the share
 * callback to later taps.
 */
package com.mellelia.lods.en.factory.tutorial;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.lods.en.LDTabTutorialQuestMain;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPISocialFunction;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import com.valbevan.facebook.FacebookHelper.ShareListener;

import lab.valbevan.custom.views.KCSSelectorButton;

import org.codehaus.jackson.JsonNode;

public class LDTutorialQuestEventBossInviteSuccess extends LDTutorialQuestEvent {
	public LDTutorialQuestEventBossInviteSuccess () {
		super (LDTutorialQuestManager.BOSS_INVITE_SUCCESS, null, R.layout.lowvo_pop_unit_invite_success);
	}


	@Override
	public void doEvent(final LDTabTutorialQuestMain main, JsonNode rootNode) {
		main.setClickVisibility(View.VISIBLE);
		main.setClicker();
		
		LDNetworkImageView imgThumbnail = (LDNetworkImageView) main
				.findViewById(R.id.imgUnitImage);
		LDTextView txvName = (LDTextView) main.findViewById(R.id.txvName);
		KCSSelectorButton btnFB = (KCSSelectorButton) main
				.findViewById(R.id.btnFacebook);
		ViewGroup rly_stars = (ViewGroup) main.findViewById(R.id.rlyStars);
		
		final JsonNode unit = rootNode.path("unit");
		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.SECRET_BOX_OPEN);
		
		// asText returns an empty string for a missing field, unlike getTextValue in the sibling
		// events, which returns null.
		String imgThumbUrl = unit.path("image").asText();
		imgThumbnail.setImageUrl(imgThumbUrl);

		txvName.setTextMaxLineEllipsesEnd(unit.path("name").asText());

		main.generateStar(rly_stars, unit.path("rank").asInt());

		// Resetting the flag each time this event runs lets the button share again even if an
		// earlier run succeeded.
		main.setFacebookPressed(false);

		btnFB.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				Bundle shareBundle = new Bundle();
				// The bundle is rebuilt on every tap from unitShareInfo, with empty strings for
				// any missing field.
				final JsonNode shareInfo = unit.path("unitShareInfo");
				shareBundle.putString("name", shareInfo.path("name").asText());
				shareBundle.putString("caption", shareInfo.path("caption")
						.asText());
				shareBundle.putString("picture", shareInfo.path("picture")
						.asText());
				shareBundle.putString("link", shareInfo.path("link").asText());

				// The flag is set only in onShareSuccess. So the button is dimmed and disabled on
				// the next tap after a successful share, and that tap does not run the share below.
				if (main.isFacebookPressed()) {
					main.findViewById(R.id.btnFacebook).getBackground()
							.setAlpha(125);
					main.findViewById(R.id.btnFacebook).setEnabled(false);
					return;
				}

				LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COMMON_02);
				// Only success is reported back. After a failed or cancelled share the flag stays
				// false, so the next tap tries the share again.
				main.getFBSessionHelper().share(shareBundle,
						new ShareListener() {
							@Override
							public void onShareSuccess() {
								main.setFacebookPressed(true);
								// getIntValue yields 0 when "id" is missing, and that value is
								// still sent with the bonus request.
								LDAPISocialFunction.giveSocialBonus(main,
										unit.path("id").getIntValue());
							}
						});
			}
		});
		
		// This changes the button's z-order only when the application name matches that exact
		// string.
		if (LDGlobals.getApplicationName().equals("Lord of the Dragons"))
			btnFB.bringToFront();
	}
}
