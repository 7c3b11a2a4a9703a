/*
 * Runs the tutorial boss-battle popup. On creation it requests the "tutorialBossBattle" quest
 * action and fills in the boss name, HP and image and the user's name from the reply. Escape and
 * Fight both send "tutorialBossBattleAfter". That reply goes back to the caller as the
 * "resultJSON" extra, with pointer 0 and the RESULT_BOSS_BATTLE ordinal as the result code, the
 * same extras LDPopTutorialSuccess reads.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityPopTutorial;
import com.mellelia.lods.en.utils.LDConstants.QuestResultCode;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import org.codehaus.jackson.JsonNode;

public class LDPopTutorialTerror extends LDActivityPopTutorial implements View.OnClickListener{
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContent(R.layout.ld_pop_tutorial_boss_battle);

    RequestManager.sendApiRequest("quest", "tutorialBossBattle", new ApiResponseHandler(this) {
      public void onSuccess(JsonNode result) {
        // The boss details appear only when this reply arrives; the buttons are wired right after
        // the request is sent.
        setItems(result);
      }

      public void onError(VolleyError volleyError, JsonNode msgBody, String errorCode) {}
    });
    
    findViewById(R.id.ld_pop_tutorial_boss_battle_btn_escape).setOnClickListener(this);
	findViewById(R.id.ld_pop_tutorial_boss_battle_btn_fight).setOnClickListener(this);
  };
  
  final void setItems(JsonNode result){
	JsonNode boss_node = result.path("boss");
    ((TextView)findViewById(R.id.ld_pop_tutorial_boss_battle_tv_boss_name)).setText(boss_node.path("name").getTextValue());
    ((TextView)findViewById(R.id.ld_pop_tutorial_boss_battle_tv_boss_hp)).setText(String.valueOf(boss_node.path("boss_hp").getIntValue()));
    ((TextView)findViewById(R.id.ld_pop_tutorial_boss_battle_tv_character_name)).setText(result.path("user").path("name").getTextValue());
    ((TextView)findViewById(R.id.ld_pop_tutorial_boss_battle_tv_start_time)).setText("???");
    ((LDNetworkImageView)findViewById(R.id.ld_pop_tutorial_boss_battle_iv_thumbnail)).setImageUrl(boss_node.path("image").getTextValue());
  }

  private void bossBattleAfter(){
    RequestManager.sendApiRequest("quest", "tutorialBossBattleAfter", new ApiResponseHandler(this) {
      public void onSuccess(JsonNode result) {
        Intent intent = new Intent();
        intent.putExtra("resultJSON", result.toString());
        intent.putExtra("pointer", 0);
        // The enum's ordinal is used as the result code, so reordering QuestResultCode changes the
        // value the caller receives.
        setResult(QuestResultCode.RESULT_BOSS_BATTLE.ordinal(), intent);
        back();
      }

      public void onError(VolleyError volleyError, JsonNode msgBody, String errorCode) {
      }
    });
}

  @Override
  public void onClick(View view) {
	// Both buttons end the battle the same way, and the choice is not passed to the request.
	switch(view.getId()){
		case R.id.ld_pop_tutorial_boss_battle_btn_escape:
			bossBattleAfter();
			break;
		case R.id.ld_pop_tutorial_boss_battle_btn_fight:
			bossBattleAfter();
			break;
	}
  }
}
