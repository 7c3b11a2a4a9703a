/*
 * Successful boss-invite event that presents the obtained unit with image, name and rank stars. It
 * plays a sound and offers a share button. A share that succeeds marks the share as done on the
 * screen and requests a social bonus for the unit's id. updateSubView then ends the run.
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
import com.valbevan.facebook.FacebookHelper;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventBossInviteSuccess extends LDDungeonEvent {

// BOSSキャラのプレゼント表示
public LDDungeonEventBossInviteSuccess() {
	super(BOSS_GET_UNIT,
			2131361999,    // レイアウト
			2131099753,    // マージン
			View.VISIBLE,
			View.GONE,
			false,
			false,
            null,
			false
			);
}

@Override
public void updateValue(final JsonNode popup, final LDDungeonMain act, View v) {
	LDNetworkImageView unitImage = (LDNetworkImageView) v.findViewById(2131233596);
	LDTextView unitName = (LDTextView) v.findViewById(2131233611);
	Button streamBtn = (Button) v.findViewById(2131231129);
	ViewGroup unitStars = (ViewGroup) v.findViewById(2131232821);
    // Final because the click listener and the share callback read unit later, after updateValue
    // has returned.
    final JsonNode unit = popup.path("unit");
    LDSoundManager.playSoundEffects(SOUND.SECRET_BOX_OPEN);

	unitImage.setImageUrl(unit.path("image").asText());
	unitName.setTextMaxLineEllipsesEnd(unit.path("name").asText());

	putStars(unitStars, unit.path("rank").asInt() ,act);
    // Cleared on every display, so a share from an earlier popup does not count for this one; only
    // onShareSuccess sets it back to true.
    act.setFacebookPressed(false);
    streamBtn.setOnClickListener(new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
            Bundle param = new Bundle();

            // The four share fields come from unit.unitShareInfo; a missing field is passed as the
            // text asText returns.
            JsonNode shareInfo = unit.path("unitShareInfo");
            param.putString("name", shareInfo.path("name").asText());
            param.putString("caption", shareInfo.path("caption").asText());
            param.putString("picture", shareInfo.path("picture").asText());
            param.putString("link", shareInfo.path("link").asText());
            LDSoundManager.playSoundEffects(SOUND.COMMON_02);
            // The bonus is requested only in onShareSuccess, so a cancelled or failed share gives
            // nothing.
            act.getFBSessionHelper().share(param, new FacebookHelper.ShareListener() {
                @Override
                public void onShareSuccess() {
                    // シェア成功時にソーシャルボーナスを付与する
                    act.setFacebookPressed(true);
                    // The unit id is read at callback time from the captured unit node.
                    LDAPISocialFunction.giveSocialBonus(act, unit.path("id").getIntValue());
                }
            });
        }
    });
}

@Override
public void updateSubView(LDDungeonMain act, View v, JsonNode popup) {
	act.setEnd(true);
}


}
