/*
 * Fills the boss-invite tutorial layout from the "unit" object of the JSON root. It hides the
 * click indicator, animates the item label, disables the use-item button and makes the invite
 * button open LDPopTutorialUseItem for a result. It then shows the unit's name, rank stars and
 * thumbnail.
 */
package com.mellelia.lods.en.factory.tutorial;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellelia.lods.en.LDPopTutorialUseItem;
import com.mellelia.lods.en.LDTabTutorialQuestMain;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDTutorialQuestEventBossInvite extends LDTutorialQuestEvent {
	public LDTutorialQuestEventBossInvite() {
		super (LDTutorialQuestManager.BOSS_INVITE, null, R.layout.lowvo_pop_tutorial_unit_invite);
	}
	
	@Override
	public void doEvent(final LDTabTutorialQuestMain main, JsonNode rootNode) {
		main.setClickVisibility(View.INVISIBLE);
		// path never returns null, so a missing "unit" still yields a node, but getTextValue on
		// its children then returns null and asInt returns 0.
		final JsonNode unit = rootNode.path("unit");

		Animation itemAnimation = AnimationUtils.loadAnimation(main,
				R.anim.item_call_turn);
		itemAnimation.setRepeatMode(Animation.REVERSE);
		
		((ImageView) main.findViewById(R.id.imgItemLabel))
				.startAnimation(itemAnimation);

		// Only the invite button stays usable, which steers the tutorial through the invite flow.
		main.findViewById(R.id.btnUseItem).setEnabled(false);
		main.findViewById(R.id.btnInviteFriend).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				// The result comes back to main under the FIRST request code's ordinal, so main's
				// result handling must match on that value.
				main.startActivityForResultTranslucent(new Intent(main,
						LDPopTutorialUseItem.class) ,
						LDConstants.RequestCode.FIRST.ordinal());
			}
		});
				
		((LinearLayout) main.findViewById(R.id.rlyItemLabel))
				.setVisibility(View.INVISIBLE);

		((LDTextViewBold) main.findViewById(2131232497))
				.setTextMaxLineEllipsesEnd(unit.path("name").getTextValue());

		// A missing rank reads as 0, which gives generateStar a zero count.
		main.generateStar((LinearLayout) main.findViewById(R.id.rlyStars), unit
				.path("rank").asInt());

		// getTextValue returns null when "image" is absent or not text, and that null is passed
		// straight to setImageUrl.
		final String image = unit.path("image").getTextValue();

		final LDNetworkImageView imgThumbnail = (LDNetworkImageView) main
				.findViewById(2131231030);
		imgThumbnail.setImageUrl(image);
	}
}
