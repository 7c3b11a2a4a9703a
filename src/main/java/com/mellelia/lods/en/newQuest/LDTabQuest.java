/*
 * Shows the quest area screen. LDAPIQuestFunctions.QuestIndex is asked for an area, and
 * updateContent draws the returned JSON: the area name, the background, the coming-soon image and
 * the previous/next arrows. updateContent also records the area id in selectedAreaId, so the
 * arrows page from the last drawn area. onActivityResult routes results from the quest, battle and
 * recovery screens: it reloads an area, opens a follow-up screen under REQUEST_UPDATE with the
 * area id passed along, or restarts the latest mission.
 */
package com.mellelia.lods.en.newQuest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.LDTabMenuShopNew;
import com.mellelia.lods.en.LDTabSecretBox;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIQuestFunctions;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDTabQuest extends LDActivityTabChild {
	
	/**
	 * Request codes for startActivityForResult; a child opened with REQUEST_UPDATE leads to an
	 * area reload when it returns RESULT_OK or 2.
	 */
	public static final int REQUEST_CODE_QUEST		= 101;
	public static final int REQUEST_CODE_BOSSINVITE	= 103;
	public static final int REQUEST_UPDATE			= 104;
	/**
	 * Result codes a child returns to pick a branch in onActivityResult; only some of them are
	 * handled in this class.
	 */
	public static final int RESULT_CODE_BATTLEAFTER	= 202;
	public static final int RESULT_CODE_TESTING		= 204;
	public static final int RESULT_CODE_BATTLE 		= 216;
	public static final int RESULT_CODE_POPUP_USE 	= 213;
	public static final int RESULT_CODE_POPUP_CLOSE = 215;
	public static final int RESULT_CODE_PROFILE 	= 217;
	public static final int RESULT_CODE_GUILD	 	= 218;
	public static final int RESULT_CODE_SHOP		= 219;
	public static final int RESULT_CODE_SECRET		= 220;
	public static final int RESULT_CODE_AGAIN		= 201;

	/**
	 * Keys for intent extras passed between the quest screens; INTENT_EXTRA_RESULT_JSON and
	 * INTENT_MSG_EXTRA are filled by QuestObjectDispatcher.getIntent.
	 */
	public static final String INTENT_EXTRA_STAGE_ID = "stageId";
	public static final String INTENT_EXTRA_STAGE_TITLE = "stageTitle";
	public static final String INTENT_EXTRA_POINTER = "pointer";

	public static final String INTENT_EXTRA_BOSSPREP = "bossPrepare";
	public static final String INTENT_EXTRA_MISSION_ID = "missionId";	
	public static final String INTENT_EXTRA_MISSION_NO = "missionNo";	
	public static final String INTENT_EXTRA_MISSION_TITLE = "missionTitle";
	public static final String INTENT_EXTRA_BACKGROUNDIMAGE = "backgroundImage";
	public static final String INTENT_EXTRA_PROGRESS = "progress";
	
	public static final String INTENT_EXTRA_RATE_TIME_LEFT="progress_item_remain_second";
	public static final String INTENT_EXTRA_HAS_BONUS_UP="is_bonus_up";
	public static final String INTENT_EXTRA_HAS_PROGRESS_ITEMS ="has_progress_items" ;
	public static final String INTENT_EXTRA_PROGRESS_ITEM_EFFECT ="progress_item_effect" ; //アイテムエフェクト
	public static final String INTENT_EXTRA_HAS_ACTIVE_EFFECTS ="active_item_effects" ;  // アクティブアイテムエフェクト

	//他画面との連携用
	public static final String INTENT_EXTRA_RESULT_JSON = "resultJSON";
	public static final String INTENT_EXTRA_POPUP_MESSAGE = "popUpList";	
	public static final String INTENT_MSG_EXTRA = "messageExtra";
	
	/**
	 * Id of the area last drawn by updateContent, and the base for the arrow buttons' minus-one
	 * and plus-one requests; it stays 0 until a response has been drawn.
	 */
	int selectedAreaId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.n_quest_index);
		
		// -1 is also the value onActivityResult falls back to when a result carries no areaId.
		LDAPIQuestFunctions.QuestIndex(-1, this);
		
		this.findViewById(R.id.btPrevArea).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// A disabled button fires no click, and updateContent disables this arrow whenever
				// the response reports no area on that side.
				LDAPIQuestFunctions.QuestIndex(selectedAreaId - 1, LDTabQuest.this);
			}
		});
		this.findViewById(R.id.btNextArea).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				LDAPIQuestFunctions.QuestIndex(selectedAreaId + 1, LDTabQuest.this);
			}
		});
	};

	@Override
	protected void startBgm(){
		LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.bgm_quest, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Read once for every branch; with no data or no areaId extra it is -1, and it is passed
		// on to QuestIndex as is.
		int prevAreaId = data != null ? data.getIntExtra("areaId", -1) : -1;
		
		// Result code 2 is accepted alongside RESULT_OK; both reload the area id taken from the
		// result.
		if(requestCode == REQUEST_UPDATE && (resultCode == RESULT_OK || resultCode == 2)) {
			LDAPIQuestFunctions.QuestIndex(prevAreaId, this);
			
		} else if (requestCode == REQUEST_CODE_QUEST)  {
			switch (resultCode) {		
			case RESULT_OK:
				LDAPIQuestFunctions.QuestIndex(prevAreaId, this);
				break;
			case RESULT_CODE_BATTLE: {
				// Example: a RESULT_CODE_BATTLE result with areaId 3 opens LDTabBattle in
				// battleMode 4 with areaId 3. If the battle then returns RESULT_OK with areaId 3,
				// the REQUEST_UPDATE branch reloads area 3.
				Intent pop = new Intent(getApplicationContext(),LDTabBattle.class);
				pop.putExtra("battleMode",4);
				pop.putExtra("opponentId", data.getStringExtra("opponentId"));
				pop.putExtra("areaId", data.getIntExtra("areaId", -1));
				startActivityForResult(pop,REQUEST_UPDATE);
				break;
			}
			case RESULT_CODE_PROFILE: {
				Intent _i = new Intent(getApplicationContext(),LDModalProfile.class);
				_i.putExtra("id",data.getStringExtra("id"));
				_i.putExtra("areaId", data.getIntExtra("areaId", -1));
				startActivityForResult(_i,REQUEST_UPDATE);
				break;
			}
			case RESULT_CODE_GUILD: {
				Intent _i = new Intent(getApplicationContext(),LDModalGuildPlayerProfile.class);
				// The guild id arrives as a string and is converted to int; a non-numeric value
				// throws NumberFormatException.
				_i.putExtra("gid",Integer.parseInt(data.getStringExtra("gid")));
				_i.putExtra("areaId", data.getIntExtra("areaId", -1));
				startActivityForResult(_i,REQUEST_UPDATE);
				break;
			}
			case RESULT_CODE_SHOP: {
				Intent next = new Intent(getApplicationContext(),LDTabMenuShopNew.class);
				next.putExtra("sortBy", data.getStringExtra("sortBy"));
				next.putExtra("isBlackMarket", data.getBooleanExtra("isBlackMarket", false));
				next.putExtra("areaId", data.getIntExtra("areaId", -1));
				startActivityForResult(next,REQUEST_UPDATE);
				break;
			}
			case RESULT_CODE_SECRET: {
				Intent next = new Intent(getApplicationContext(),LDTabSecretBox.class);
				// Started without a result, so returning from the secret box triggers no reload.
				startActivity(next);
				break;
			}
			}
		}
		else if (requestCode == LDTabBattle.REQUESTCODE_RECOVER)  {
			switch (resultCode) {		
			case RESULT_OK: {
				// Restarts the mission whose id is held in LDUser.LATEST_MISSION_ID.
				LDAPIQuestFunctions.questStart(LDUser.LATEST_MISSION_ID, this);
				
				break;
			}
				
			case RESULT_CODE_POPUP_USE: {
				LDSoundManager.playSoundEffects(SOUND.RECOVER);
				Intent _i = new Intent(getApplicationContext(),LDPopConfirmation.class);
				_i.putExtra("title",getString(R.string.lang_use_item_title));
				_i.putExtra("msg",getString(R.string.lang_use_item_msg));
				_i.putExtra("btnNm1",getString(R.string.lang_common_ok));
				_i.putExtra("btnNm2",getString(R.string.lang_common_cancel));
				_i.putExtra("isCancelBlack", true);
				// Opened again under REQUESTCODE_RECOVER, so the confirmation's own result comes
				// back to this branch: RESULT_OK restarts the mission, and codes other than
				// RESULT_OK and RESULT_CODE_POPUP_USE are ignored.
				startActivityForResultTranslucent(_i,LDTabBattle.REQUESTCODE_RECOVER);
				break;
			}
			}
		}
	} 
	
	/**
	 * Draws one QuestIndex response. A missing boolean reads as false and a missing id as 0, so a
	 * response without areaInfo hides and disables both arrows and sets selectedAreaId to 0.
	 */
	public void updateContent(JsonNode result){
		boolean isNextArea = result.path("area").path("areaInfo").path("isNextArea").getBooleanValue();
		boolean isPrevArea = result.path("area").path("areaInfo").path("isPrevArea").getBooleanValue();
		selectedAreaId = result.path("area").path("areaInfo").path("id").getIntValue();
		
		/********************************************
		 * エリア切り替えページネート表示不表示関連 *
		 ********************************************/
		Button nextButton = (Button) findViewById(R.id.btNextArea);
		// Each view is looked up and null-checked, so a layout lacking one of these ids skips that
		// part instead of throwing.
		if (nextButton != null) {
			if (isNextArea) {
				nextButton.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the arrow's space in the layout, unlike the GONE used for the
				// coming-soon image below.
				nextButton.setVisibility(View.INVISIBLE);
			}
			nextButton.setEnabled(isNextArea);
		}
		
		Button prevButton = (Button) findViewById(R.id.btPrevArea);
		if (prevButton != null) {
			if (isPrevArea) {
				prevButton.setVisibility(View.VISIBLE);
			} else {
				prevButton.setVisibility(View.INVISIBLE);
			}
			prevButton.setEnabled(isPrevArea);
		}
		
		ImageView imgView = (ImageView) findViewById(R.id.imgComingSoon);
		if (imgView != null) {
			boolean showComingSoon = result.path("comingSoon").getBooleanValue();
			if (showComingSoon) {
				imgView.setVisibility(View.VISIBLE);
			} else {
				imgView.setVisibility(View.GONE);
			}
		}
		
		// エリア名表示
		TextView tvAreaName = (TextView) findViewById(R.id.areaNameText);
		if (tvAreaName != null) {
			String areaNameText = result.path("area").path("areaInfo").path("name").getTextValue();
			tvAreaName.setText(areaNameText);
		}
		
		// エリア背景画像表示
		LDNetworkImageView bgImgView = (LDNetworkImageView) findViewById(R.id.imgQuestBackground);
		if (bgImgView != null) {
			String areaBgImagePath = result.path("area").path("areaInfo").path("area_image_file").getTextValue();
			bgImgView.setImageUrl(areaBgImagePath);
		}
	}

}
