package com.mellelia.lods.en.dungeon;

import android.view.View;
import android.widget.ViewFlipper;

import com.mellelia.lods.en.utils.AnimationUtil;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Shows banners for the entries in skill_list. A single image blinks in place, and several images
 * are flipped through in the banner.
 */
class LDDungeonMain$19 implements Runnable {
	LDDungeonMain$19(LDDungeonMain dungeonMain, View skillEffectBanner, View skillEffects, View skillEffectBorder) {
		this.dungeonMain = dungeonMain;
		this.skillEffectBanner = skillEffectBanner;
		this.skillEffects = skillEffects;
		this.skillEffectBorder = skillEffectBorder;
	}

	final LDDungeonMain dungeonMain;
	final View skillEffectBanner;
	final View skillEffects;
	final View skillEffectBorder;

	@Override
	public void run() {
		List<String> effectImagesUrls = new ArrayList<String>();

		for (JsonNode skillEffectNode : this.dungeonMain.eventIndexJson.path("skill_list")) {
			// getTextValue gives null for a missing or non-text effect_image, so the list can hold
			// nulls.
			effectImagesUrls.add(skillEffectNode.path("effect_image").getTextValue());
		}

		int bannerCount = effectImagesUrls.size();
		// An empty skill list shows nothing.
		if(bannerCount == 1){
			this.skillEffectBanner.bringToFront();
			AnimationUtil.blinkAnim(this.skillEffects, this.dungeonMain);
			LDNetworkImageView effectImage = (LDNetworkImageView) this.dungeonMain.findViewById(2131233080);
			effectImage.setImageUrl(effectImagesUrls.get(0));
			this.skillEffects.setVisibility(View.VISIBLE);
		}else if(bannerCount > 1){
			this.skillEffectBanner.bringToFront();
			AnimationUtil.flipBanner(this.dungeonMain, (ViewFlipper) this.skillEffectBanner, effectImagesUrls);
			AnimationUtil.blinkAnim(this.skillEffectBorder, this.dungeonMain);
			this.skillEffects.setVisibility(View.VISIBLE);
		}

		return;
	}
}
