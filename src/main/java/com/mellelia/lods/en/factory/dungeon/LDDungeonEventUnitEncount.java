/*
 * Shows an encountered unit and sets up its frame animation on main. updateValue copies the unit's
 * image URL, name and attack from the response into the event view. updateSubView marks main as
 * holding a unit, turns skill effects off and creates the animation. The animation and its
 * listener are stored on main, so they are built only while main has none and are shared by later
 * encounters.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.animation.LDAnimation;
import com.mellelia.lods.en.animation.LDAnimationListener;
import com.mellelia.lods.en.animation.LDFrameAnimation;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventUnitEncount extends LDDungeonEvent {
	public LDDungeonEventUnitEncount() {
		super(
				LDDungeonManager.UNIT_ENCOUNT,
				2131361996,
				2131099753,
				View.VISIBLE,
				View.VISIBLE, 
				true, 
				true, 
				SOUND.COMMON_02,
				false);
	}

	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view) {
		//UnitInfo
		LDNetworkImageView imageViewUnitImage = (LDNetworkImageView)view.findViewById(R.id.imageview_unit_image);
		LDTextView textViewUnitName = (LDTextView)view.findViewById(R.id.textview_unit_name);
		TextView textViewUnitPower = (TextView)view.findViewById(R.id.textview_unit_power);
		
		JsonNode unit = resJson.path("unit");
		
		imageViewUnitImage.setImageUrl(unit.path("image").asText());
		
		textViewUnitName.setTextMaxLineEllipsesEnd(unit.path("name").asText());
		// Attack is passed as text to LDUtilities.formatNumThousands for thousands grouping; a
		// missing attack field passes an empty string.
		textViewUnitPower.setText(LDUtilities.formatNumThousands(unit.path("attack").asText()));
	}
	
	@Override
	public void updateSubView(final LDDungeonMain main,View view, final JsonNode json) {
		main.setUnit(true);
		main.enableSkillEffect(false);
		// The null check builds the animation only on the first encounter. Later encounters reuse
		// the stored animation, which stays bound to the image view found that first time.
		if(main.getUnitAnimation() == null){
			LDNetworkImageView imageViewUnitAnimation= (LDNetworkImageView)view.findViewById(R.id.imageview_unit_animation);

			main.setUnitAnimation(new LDFrameAnimation(2131427339, imageViewUnitAnimation));
			main.getUnitAnimation().setAnimationListener(new LDAnimationListener() {

				@Override
				public void onAnimationStart(LDAnimation animation) {
				}

				@Override
				public void onAnimationRepeat(LDAnimation animation) {
				}

				@Override
				public void onAnimationEnd(LDAnimation animation) {
					// Only the end callback acts: it sends message 1 to main's handler.
					main.handler.sendEmptyMessage(1);
				}

			});
		}
	}

}
