/*
 * Boss-invite event: shows the boss image, name and rank stars, and wires two buttons to the
 * dungeon screen's invite and royal-seal handling. updateSubView copies the invite item's count
 * and price onto the main screen.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventBossInvite extends LDDungeonEvent {

// ボス招待
public LDDungeonEventBossInvite() {
	// Clicker and progress are both GONE and hasButton is true, so the buttons in this layout
	// drive the flow. The sound is null because updateValue plays its own effect.
	super(BOSS_INVITE,
			2131361997,    // レイアウト
			2131099753,    // マージン
			View.GONE,
			View.GONE,
			false,
			false,
            null,
			true
			);
}

@Override
public void updateValue(JsonNode popup, final LDDungeonMain act, View v) {
	LDNetworkImageView bossImage = (LDNetworkImageView) v.findViewById(2131233596);
	LDTextView bossName = (LDTextView) v.findViewById(2131233611);
	Button inviteBossButton = (Button) v.findViewById(2131233409);

	Button engageButton = (Button) v.findViewById(2131232951);
	ViewGroup starsContainer = (ViewGroup) v.findViewById(2131232821);

	// Image, name and rank all come from the "unit" object; a missing rank reads as 0 and shows no
	// stars.
	JsonNode unit = popup.path("unit");
    LDSoundManager.playSoundEffects(SOUND.COMMON_02);


	bossImage.setImageUrl(unit.path("image").asText());
    bossName.setTextMaxLineEllipsesEnd(unit.path("name").asText());
	putStars(starsContainer, unit.path("rank").asInt(),act);

	// インビテーションボタンにも処理を加える
	inviteBossButton.setOnClickListener(new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			act.bossInvite(false);
		}
	});

	// Invokes handleRoyalSeal with true.
	engageButton.setOnClickListener(new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			act.handleRoyalSeal(true);
		}
	});

}

@Override
public void updateSubView(LDDungeonMain act, View v, JsonNode popup) {
	// Both values come from inviteItemInfo, so the main screen sees the seal count and price
	// before either button is pressed.
	act.setRoyalSealCnt(popup.path("inviteItemInfo").path("count").getIntValue());
    act.setPrice(popup.path("inviteItemInfo").path("price").asInt());
    act.enableBackButton(false);  // 戻るボタン無効
}

}
