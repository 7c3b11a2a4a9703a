/*
 * Confirms a tutorial choice and, on OK, saves it through the tutorial API. The user's global
 * tutorial stage decides which save is made. The caller passes the title, the message and the
 * values to save (name and code, or race id) as intent extras. At TUTORIAL_START, OK sends the
 * name and code; at NAME_SAVED it sends the race; at any other stage OK does nothing. On success
 * the activity returns RESULT_OK with an intent naming the next tutorial screen, so the caller
 * decides where to go; No returns RESULT_CANCELED.
 */
package com.mellelia.lods.en;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityPopTutorial;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDConstants.TutorialFlag;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDPopTutorialConfirm  extends LDActivityPopTutorial{
  /**
   * Module and action names passed to RequestManager to select the tutorial endpoints.
   */
  private final static String MOD_TUTORIAL = "tutorial";
  private final static String ACT_SAVENAME = "saveName";
  private final static String ACT_SAVERACE = "saveRace";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContent(R.layout.ld_pop_confirm);

    Intent intent = getIntent();
    final String name = intent.getStringExtra("name");
    final String code = intent.getStringExtra("code");
    final String raceId = intent.getStringExtra("race_id");

    TextView tv = (TextView) findViewById(R.id.ld_pop_confirm_textview_title);
    tv.setText(intent.getStringExtra("title"));
    TextView tv2 = (TextView) findViewById(R.id.ld_pop_confirm_textview_pet_msg);
    tv2.setText(intent.getStringExtra("msg"));

    findViewById(R.id.ld_pop_confirm_btn_ok).setOnClickListener(new OnControlledClickListener() {
      public void onControlledClick(View v) {
        // The stage is read when OK is tapped, not when the popup is created, so it reflects
        // whatever LDUser.TUTORIAL_FLAG holds at that moment.
        TutorialFlag tutorialFlag = TutorialFlag.getValue(LDUser.TUTORIAL_FLAG);
        if( tutorialFlag == TutorialFlag.TUTORIAL_START ){
          saveName(name, code);
        }
        else  if( tutorialFlag == TutorialFlag.NAME_SAVED ){
          saveRace(raceId);
        }
      }
    });

    findViewById(R.id.ld_pop_confirm_btn_no).setOnClickListener(new OnControlledClickListener() {
      public void onControlledClick(View v) {
        // The cancel result is set before leaving so the caller receives it.
        setResult(Activity.RESULT_CANCELED);
        back();
      }
    });
  }

  /**
   * 名前とコードをAPIで送信
   *
   * @param name 名前
   * @param code コード
   */
  final void saveName(String name, String code){
    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    nvps.add(new BasicNameValuePair("name", name));
    nvps.add(new BasicNameValuePair("code", code));

    RequestManager.sendApiRequest(MOD_TUTORIAL, ACT_SAVENAME, nvps, new ApiResponseHandler(this, true) {
      public void onSuccess(JsonNode result) {
        // The intent only names LDTabTutorialChooseYourRace for the caller to open; it is returned
        // as result data and is not started here.
        Intent intent = new Intent(getApplicationContext(), LDTabTutorialChooseYourRace.class);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }

      public void onError(VolleyError volleyError, JsonNode msgBody, String errorCode) {
        // On failure an error dialog is shown and the activity finishes without a result set in
        // this method.
        showDefaultErrorDialog(LDPopTutorialConfirm.this, msgBody, errorCode);
        finish();
      }
    });
  }

  /**
   * 種族選択
   *
   * @param raceId 種族ID
   */
  final void saveRace(String raceId){
    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    nvps.add(new BasicNameValuePair("race", raceId));

    RequestManager.sendApiRequest(MOD_TUTORIAL, ACT_SAVERACE, nvps, new ApiResponseHandler(this, true) {
      public void onSuccess(JsonNode result) {
        // Once the race is saved, the next screen named is LDTabTutorialSecretBox.
        Intent intent = new Intent(getApplicationContext(), LDTabTutorialSecretBox.class);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }

      public void onError(VolleyError volleyError, JsonNode msgBody, String errorCode) {
        showDefaultErrorDialog(LDPopTutorialConfirm.this, msgBody, errorCode);
        finish();
      }
    });
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // The back key is consumed on key-down and routed to back(). Unlike the No button, this path
    // sets no RESULT_CANCELED first.
    if( event.getAction() == KeyEvent.ACTION_DOWN ){
      switch( event.getKeyCode() ){
        case KeyEvent.KEYCODE_BACK:
          back();
          return true;
      }
    }
    return super.dispatchKeyEvent(event);
  }

}
