/*
 * Shows the participant ranking of the guild mission given by the guild_mission_id extra. onCreate
 * builds a list header for the current user's own status and asks LDAPIGuildMissionFunction for
 * the participants; the results come back through onAPIRequestSuccess or onAPIRequestError. On
 * success, the "participants" array becomes a new adapter and "user_status" fills the header.
 * After the activity has been stopped, the next resume fetches the ranking again. An error that
 * carries a response shows a dialog with REQUEST_RETURN, and its result closes the screen through
 * back().
 */
package com.mellelia.lods.en.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIGuildMissionFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.listview.LDListViewParticipantsRanking;
import com.mellelia.lods.en.model.GuildMissionParticipants;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class LDModalParticipants extends LDActivityTabChild implements LDAPIGuildMissionFunction.APIRequestListener{

	public static final int REQUEST_RETURN = 1;
	/**
	 * Intent key for the mission id; a missing extra gives 0, which is still sent to
	 * getParticipants.
	 */
	public static final String INTENT_EXTRA_GUILD_MISSION_ID = "guild_mission_id";
	//変数
	private LDAPIGuildMissionFunction mApiRequestManager;
	private LDListViewParticipantsRanking listviewRanking;
	private int guildMissionId;
	private LDListView listview;
	private LinearLayout header; // ranking status
	private View emptyView;
	private LDTextView name, levelValue, expValue, contributionValue, rank;
	private LDNetworkImageView playerThumbnail, playerTitle ;
	/**
	 * Current user's id, taken from user_status on each successful load. It stays 0 until then,
	 * and the click listener compares it with participant ids.
	 */
	int userId;
	
	/**
	 * Set in onStop and cleared in onResume, so the resume that follows onCreate does not fetch
	 * again on top of the request made there.
	 */
	private boolean shouldRefresh = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.modal_mission_participant_ranking);
		
		Intent intent = getIntent();
		guildMissionId = intent.getIntExtra(INTENT_EXTRA_GUILD_MISSION_ID, 0);
		
		
		//基本振る舞いの定義
		listview = (LDListView) findViewById(R.id.listview);		
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header = (LinearLayout) inflater.inflate(R.layout.modal_mission_participant_ranking_header, null);
		
		// Adds the header as not selectable before any adapter is set.
		listview.addHeaderView(header, null, false);

		emptyView = getLayoutInflater().inflate(R.layout.empty_space, null);
		// The empty-space view sits inside the header, so it shows above the list rather than
		// replacing it; its visibility is set after each load.
		header.addView(emptyView);
        
		//インスタンス宣言
		mApiRequestManager = new LDAPIGuildMissionFunction(this, this);
		mApiRequestManager.getParticipants(guildMissionId);
		
	}

//参加者ランキング getParticipants
	@Override
	public void onAPIRequestSuccess(com.mellelia.lods.en.api.LDAPIGuildMissionFunction.APIRequestType type, JsonNode response) {
		switch(type){
		
			case API_GUILD_MISSION_PARTICIPANTS:
			ArrayList<GuildMissionParticipants> participantRankingList = new ArrayList<GuildMissionParticipants>();
			for(JsonNode data : response.path("participants")){
				participantRankingList.add(new GuildMissionParticipants(data));
			}

			// A new adapter is built for each response, replacing the previous rows entirely.
			listviewRanking = new LDListViewParticipantsRanking(this, onClickListener, participantRankingList);
			listview.setAdapter(listviewRanking);
			emptyView.setVisibility(listviewRanking.isEmpty() ? View.VISIBLE : View.GONE);
			setUserStatus(response);
			
			break;
			
			default:
				break;
		}
		
	}
	
	
	
	
	
	// on resume handling
	@Override
	protected void onResume() {
		super.onResume();
		if(shouldRefresh ){
			mApiRequestManager.getParticipants(guildMissionId);
			shouldRefresh = false;
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		shouldRefresh = true;
	}

	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any result under REQUEST_RETURN calls back(), whatever the resultCode; the case then
		// reaches default, which only breaks.
		case REQUEST_RETURN:
			back();
		default:
			break;
		}
	}
	
//API Error handling
	@Override
	public void onAPIRequestError(com.mellelia.lods.en.api.LDAPIGuildMissionFunction.APIRequestType type, JsonNode response, String reason) {
		switch(type){
		
			case API_GUILD_MISSION_PARTICIPANTS:
			// With no response body, a plain error dialog is shown and the screen stays open.
			// Otherwise the dialog returns with REQUEST_RETURN, which leads to back().
			if(response == null){
				mApiRequestManager.showDefaultErrorDialog(reason, response);
			} else 
				mApiRequestManager.showDefaultErrorDialogForResult(reason, response, REQUEST_RETURN);
		break;
		
		
		default:
			mApiRequestManager.showDefaultErrorDialog(reason, response);
			break;
		}
	}
	
	//set user status
	private void setUserStatus(JsonNode response) {
		
		// The header views are looked up again on each successful load before being filled.
		playerThumbnail = (LDNetworkImageView)header.findViewById(R.id.playerThumbnail);
		playerTitle = (LDNetworkImageView)header.findViewById(R.id.playerTitle);
		rank = (LDTextView)header.findViewById(R.id.rankText);
		name = (LDTextView)header.findViewById(R.id.name);
		levelValue = (LDTextView)header.findViewById(R.id.levelValue);
		expValue = (LDTextView)header.findViewById(R.id.expValue);
		contributionValue = (LDTextView)header.findViewById(R.id.contributionValue);
	
		final GuildMissionParticipants userStatusList = new GuildMissionParticipants(response.path("user_status"));
		
		userId = userStatusList.getId();
		playerThumbnail.setImageUrl(userStatusList.getImageThumbnail());
		playerTitle.setImageUrl( userStatusList.getTitleThumbnail());
		name.setTextMaxLineEllipsesEnd(userStatusList.getName());				
		
		levelValue.setText(LDUtilities.formatNumThousands(userStatusList.getLevel()));
		expValue.setText(LDUtilities.formatNumThousands(userStatusList.getExperience()));
		contributionValue.setText(LDUtilities.formatNumThousands(userStatusList.getContribution()));
		// A rank of 0 shows the exp_ranking_indefinite text instead of a number.
		if(userStatusList.getRank() == 0){
			rank.setText(getString(R.string.exp_ranking_indefinite));
		}else {
			rank.setText(String.valueOf(userStatusList.getRank()));
		}
	}
	//	set user status end
	
	private OnControlledClickListener onClickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			// Casts the view's tag to GuildMissionParticipants. Only playerThumbnail clicks are
			// handled, and the user's own row, matched by id against userId, opens no profile.
			GuildMissionParticipants participants = (GuildMissionParticipants) v.getTag();
			
			switch (v.getId()){
				case R.id.playerThumbnail:{ //相手をクリック
					if(userId != participants.getId()){
						Intent intent = new Intent(LDModalParticipants.this, LDModalProfile.class);
						intent.putExtra("id", String.valueOf(participants.getId()));
						startActivity(intent);
					}
				}
				break;
			}
		}
	};
}
