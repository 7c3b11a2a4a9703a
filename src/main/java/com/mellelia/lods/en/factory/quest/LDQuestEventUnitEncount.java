/*
 * Shows a unit-encounter card with the unit's image, its name trimmed with an ellipsis, and its
 * attack formatted with thousands separators. Its setQuestView marks the screen as having met a
 * unit. If no frame animation exists yet, it also builds a cut-in frame animation on the
 * cutin_image view and hands it to the screen. When that animation ends, it posts message 1 to the
 * screen's handler so the quest flow can continue.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.animation.LDAnimation;
import com.mellelia.lods.en.animation.LDAnimationListener;
import com.mellelia.lods.en.animation.LDFrameAnimation;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventUnitEncount extends LDQuestEvent {

	public LDQuestEventUnitEncount() {
		super(LDQuestManager.UNIT_ENCOUNT, 2131361996, 2131099753, View.VISIBLE, View.VISIBLE, true, true, SOUND.COMMON_02, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		final LDNetworkImageView unitImage = (LDNetworkImageView) v.findViewById(R.id.unit_image);
		final LDTextView unitName = (LDTextView) v.findViewById(R.id.unit_name);
		final TextView unitAttack = (TextView) v.findViewById(R.id.unit_attack);

		final JsonNode unit = node.path("unit");
		unitImage.setImageUrl(unit.path("image").asText());

		// setTextMaxLineEllipsesEnd is used so that long unit names are cut with an ellipsis
		// rather than overflowing the card.
		unitName.setTextMaxLineEllipsesEnd(unit.path("name").asText());

		// Attack is passed as text into the thousands formatter; a missing field gives an empty
		// string.
		unitAttack.setText(LDUtilities.formatNumThousands(unit.path("attack").asText()));
	}

	@Override
	public void setQuestView(final LDTabTopQuestMain main, final View v, final JsonNode node) {
		// The unit flag is set before the animation check, so it is set even when an existing
		// animation is reused.
		main.setUnitFlag(true);

		// Only one frame animation is created per screen; when one already exists, no new one is
		// built or attached.
		if (!main.isExistFrameAnimation()) {
			final LDNetworkImageView cutinImage = (LDNetworkImageView) v.findViewById(R.id.cutin_image);
			final LDFrameAnimation frameAnimation = new LDFrameAnimation(2131427339, cutinImage);

			frameAnimation.setAnimationListener(new LDAnimationListener() {

				@Override
				public void onAnimationStart(final LDAnimation animation) {
					return;
				}

				@Override
				public void onAnimationRepeat(final LDAnimation animation) {
					return;
				}

				@Override
				public void onAnimationEnd(final LDAnimation animation) {
					// The end of the cut-in animation is the only listener callback that acts: it
					// posts message 1 to the screen's handler.
					main.handler.sendEmptyMessage(1);
				}
			});

			main.setLdFrameAnimation(frameAnimation);
		}
	}
}
