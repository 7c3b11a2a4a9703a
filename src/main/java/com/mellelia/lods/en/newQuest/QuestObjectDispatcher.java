/*
 * Maps quest event JSON to what the quest screen shows. getLayout reads eventList[eventNo].eventId
 * and returns a view for it, and most views are kept in fields so later events of the same kind
 * reuse one view. It also shows or hides the activity's textNext view as part of that choice.
 * getIntent reads popUpList[eventNo].eventId and builds an intent for one of four popup
 * activities, carrying the popup JSON and its message. The view field is shared by getLayout and
 * getView, and an event id that matches no case leaves it unchanged.
 */
package com.mellelia.lods.en.newQuest;

import android.content.Intent;
import android.view.View;

import com.mellelia.lods.en.LDPopQuestBossGotItem;
import com.mellelia.lods.en.LDPopQuestCollectionComplete;
import com.mellelia.lods.en.LDPopQuestLevelUp;
import com.mellelia.lods.en.LDPopQuestMissionIncentive;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;

import org.codehaus.jackson.JsonNode;

public class QuestObjectDispatcher {
	
	/**
	 * Event ids matched against the eventId fields in the JSON. EVENT_BOSS_INCENTIVE (23) is
	 * handled by both getLayout and getIntent, while 24, 27, 50, 51 and 52 only lead to popups.
	 */
	public static final int EVENT_NONE=7;
	public static final int EVENT_BOSS_PAGE=101;
	public static final int EVENT_USER_ENCOUNT_OTHER=1;
	public static final int EVENT_USER_ENCOUNT_GUILD=2;
	public static final int EVENT_TREASURE_DROP=3;
	public static final int EVENT_ITEM_DROP=4;
	public static final int EVENT_UNIT_ENCOUNT=5;
	public static final int EVENT_NO_VITAL=6;
	public static final int EVENT_RUSH=8;
	public static final int EVENT_FEVER=9;
	public static final int EVENT_MISSION_END=10;
	public static final int EVENT_BOSS_ENCOUNT=11;
	public static final int EVENT_UNIT_TRAINING=12;
	public static final int EVENT_ENCOUNT_AUTO_ACCEPT_GUILD=13;
	public static final int EVENT_USER_ENCOUNT_FRIEND=14;
	public static final int EVENT_BOSS_WIN=20;
	public static final int EVENT_BOSS_INVITE=21;
	public static final int EVENT_BOSS_LOST=22;
	public static final int EVENT_BOSS_INCENTIVE=23;
	public static final int EVENT_BOSS_REWARD=24;
	public static final int EVENT_UNIT_INVITE=25;
	public static final int EVENT_UNIT_INVITE_SUCCESS=30;
	public static final int EVENT_UNIT_INVITE_FAILURE=31;
	
	public static final int EVENT_BOSS_INVITE_SUCCESS=32;
	public static final int EVENT_BOSS_INVITE_FAILURE=33;
	
	public static final int EVENT_LV_UP=50;
	public static final int EVENT_TREASURE_COMPLETE=51;
	public static final int EVENT_MISSION_INCENTIVE=52;
	public static final int EVENT_UNIT_REWARD=27;	
	
	
	/**
	 * Cached views, one per event kind, created by the first call that needs them with that call's
	 * activity. Later calls reuse them even when a different act is passed.
	 */
	private View VIEW_USER_ENCOUNT_OTHER=null;
	private View VIEW_USER_ENCOUNT_GUILD=null;
	private View VIEW_TREASURE_DROP=null;
	private View VIEW_ITEM_DROP=null;
	private View VIEW_NO_VITAL=null;
	private View VIEW_NONE=null;
	private View VIEW_RUSH=null;
	private View VIEW_FEVER=null;
	private View VIEW_MISSION_END=null;
	private View VIEW_BOSS_ENCOUNT=null;
	private View VIEW_UNIT_TRAINING=null;
	private View VIEW_ENCOUNT_AUTO_ACCEPT_GUILD=null;
	private View VIEW_USER_ENCOUNT_FRIEND=null;
	private View VIEW_BOSS_PAGE=null;
	
	private View VIEW_BOSS_WIN=null;
	private View VIEW_BOSS_INVITE=null;
	private View VIEW_BOSS_LOST=null;
	private View VIEW_BOSS_INCENTIVE=null;
	
	private View VIEW_UNIT_INVITE=null;
	private View VIEW_UNIT_INVITE_SUCCESS=null;
	private View VIEW_UNIT_INVITE_FAILURE=null;
	
	private View VIEW_BOSS_INVITE_SUCCESS=null;
	private View VIEW_BOSS_INVITE_FAILURE=null;

	/**
	 * Last view chosen or inflated. getView writes it as well and getLayout returns it, so an
	 * unmatched event id returns the previous result, or null before any match.
	 */
	private View view;
	
	/**
	 * eventNo indexes the eventList array; an out-of-range index or a missing eventId gives 0,
	 * which matches no case. Inflating cases set textNext VISIBLE for ordinary events and GONE for
	 * the boss-invite, boss-lost and unit-invite outcomes.
	 */
	public View getLayout(final JsonNode jsonNode ,final int eventNo, final LDActivity act){
		switch(jsonNode.path("eventList").path(eventNo).path("eventId").getIntValue()){
			case EVENT_NONE:// 7 空データ
				if(VIEW_NONE==null){
					VIEW_NONE=getView(R.layout.n_quest_none,act);
				}
				view=VIEW_NONE;
				act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
				break;
				
			case EVENT_BOSS_PAGE:
				if(VIEW_BOSS_PAGE==null){
					// Same layout as EVENT_UNIT_ENCOUNT, but with its own cached copy.
					VIEW_BOSS_PAGE=getView(R.layout.n_quest_unit_encount,act);
				}
				view=VIEW_BOSS_PAGE;
				act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
				break;				

			case EVENT_USER_ENCOUNT_OTHER: // 猛者に遭遇
				if(VIEW_USER_ENCOUNT_OTHER==null){
					VIEW_USER_ENCOUNT_OTHER=getView(R.layout.n_quest_userencount_other,act);
				}
				view=VIEW_USER_ENCOUNT_OTHER;
				act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
				break;
				
			case EVENT_USER_ENCOUNT_GUILD: // 同盟メンバーに遭遇
				if(VIEW_USER_ENCOUNT_GUILD==null){
					VIEW_USER_ENCOUNT_GUILD=getView(R.layout.n_quest_userencount_guild,act);
				}
				view=VIEW_USER_ENCOUNT_GUILD;
				act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
				break;
				
			case EVENT_TREASURE_DROP: // 宝箱発見
				if(VIEW_TREASURE_DROP==null){
					VIEW_TREASURE_DROP=getView(R.layout.n_quest_treasure_drop,act);
				}
				view=VIEW_TREASURE_DROP;
				act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
				break;

			case EVENT_ITEM_DROP:
				if(VIEW_ITEM_DROP==null){
					VIEW_ITEM_DROP=getView(R.layout.n_quest_item,act);
				}
				view=VIEW_ITEM_DROP;
				act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
				break;				
			
			case EVENT_UNIT_ENCOUNT:
				// Inflated anew on every call and never cached, so each unit encounter gets a
				// fresh view.
				view=getView(R.layout.n_quest_unit_encount,act);
				act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
				break;
				
			// Cases 6, 8, 9 and 23 return their field without inflating anything and leave
			// textNext alone, so its visibility stays as the previous event left it.
			case EVENT_NO_VITAL: // 体力なく敗北
				view=VIEW_NO_VITAL;
				break;			
				
			case EVENT_RUSH: // ラッシュ演出
				view=VIEW_RUSH;
				break;
				
			case EVENT_FEVER: // フィーバーボーナス
				view=VIEW_FEVER;
				break;	
				
			case EVENT_MISSION_END:
				if(VIEW_MISSION_END==null){
					VIEW_MISSION_END=getView(R.layout.n_quest_mission_end,act);
				}
				view=VIEW_MISSION_END;
				act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
				break;			
				
			case EVENT_BOSS_ENCOUNT: // ボス遭遇
				if(VIEW_BOSS_ENCOUNT==null){
					VIEW_BOSS_ENCOUNT=getView(R.layout.n_quest_boss_encount,act);
				}
				view=VIEW_BOSS_ENCOUNT;
				act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
				break;	
				
			case EVENT_UNIT_TRAINING: // ユニット育成宝箱
				if(VIEW_UNIT_TRAINING==null){
					VIEW_UNIT_TRAINING=getView(R.layout.n_quest_unit_training,act);
				}
				view=VIEW_UNIT_TRAINING;
				act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
				break;				

			case EVENT_ENCOUNT_AUTO_ACCEPT_GUILD:
			if(VIEW_ENCOUNT_AUTO_ACCEPT_GUILD==null){
				VIEW_ENCOUNT_AUTO_ACCEPT_GUILD=getView(R.layout.n_quest_encount_auto_accept_guild,act);
			}
			view=VIEW_ENCOUNT_AUTO_ACCEPT_GUILD;
			act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
			break;
				case EVENT_USER_ENCOUNT_FRIEND: // 友達クエストイベントに遭遇
				if(VIEW_USER_ENCOUNT_FRIEND==null){
					VIEW_USER_ENCOUNT_FRIEND=getView(R.layout.n_quest_userencount_friend,act);
				}
				view=VIEW_USER_ENCOUNT_FRIEND;
				act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
				break;	
			case EVENT_BOSS_WIN:
				if(VIEW_BOSS_WIN==null){
					VIEW_BOSS_WIN=getView(R.layout.n_quest_boss_win,act);
				}
				view=VIEW_BOSS_WIN;
				act.findViewById(R.id.textNext).setVisibility(View.VISIBLE);
				break;
				
			case EVENT_BOSS_INVITE:
				if(VIEW_BOSS_INVITE==null){
					// Boss invites reuse the unit invite layout, and the boss success and failure
					// cases below reuse the unit success and failure layouts, each in a separately
					// cached view.
					VIEW_BOSS_INVITE=getView(R.layout.n_quest_unit_invite,act);
				}
				view=VIEW_BOSS_INVITE;
				act.findViewById(R.id.textNext).setVisibility(View.GONE);
				break;					
				
			case EVENT_BOSS_LOST:
				if(VIEW_BOSS_LOST==null){
					VIEW_BOSS_LOST=getView(R.layout.n_quest_boss_lost,act);
				}
				view=VIEW_BOSS_LOST;
				act.findViewById(R.id.textNext).setVisibility(View.GONE);
				break;	
				
			case EVENT_BOSS_INCENTIVE:

				view=VIEW_BOSS_INCENTIVE;
				break;					

			case EVENT_UNIT_INVITE:
				if(VIEW_UNIT_INVITE==null){
					VIEW_UNIT_INVITE=getView(R.layout.n_quest_unit_invite,act);
				}
				view=VIEW_UNIT_INVITE;
				act.findViewById(R.id.textNext).setVisibility(View.GONE);
				break;		
				
			case EVENT_UNIT_INVITE_SUCCESS:
				if(VIEW_UNIT_INVITE_SUCCESS==null){
					VIEW_UNIT_INVITE_SUCCESS=getView(R.layout.n_quest_unit_invite_success,act);
				}
				view=VIEW_UNIT_INVITE_SUCCESS;
				act.findViewById(R.id.textNext).setVisibility(View.GONE);
				break;	
				
			case EVENT_UNIT_INVITE_FAILURE:
				if(VIEW_UNIT_INVITE_FAILURE==null){
					VIEW_UNIT_INVITE_FAILURE=getView(R.layout.n_quest_unit_invite_failure,act);
				}
				view=VIEW_UNIT_INVITE_FAILURE;
				act.findViewById(R.id.textNext).setVisibility(View.GONE);
				break;						
						
			case EVENT_BOSS_INVITE_SUCCESS:
				if(VIEW_BOSS_INVITE_SUCCESS==null){
					VIEW_BOSS_INVITE_SUCCESS=getView(R.layout.n_quest_unit_invite_success,act);
				}
				view=VIEW_BOSS_INVITE_SUCCESS;
				act.findViewById(R.id.textNext).setVisibility(View.GONE);
				break;	
				
			case EVENT_BOSS_INVITE_FAILURE:
				if(VIEW_BOSS_INVITE_FAILURE==null){
					VIEW_BOSS_INVITE_FAILURE=getView(R.layout.n_quest_unit_invite_failure,act);
				}
				view=VIEW_BOSS_INVITE_FAILURE;
				act.findViewById(R.id.textNext).setVisibility(View.GONE);
				break;		
				
		}
		return view;
	}
	
	/**
	 * Static, so it touches no cached state. It returns null for an id with no case, including the
	 * 0 from a missing node. The whole popUpList[eventNo] node goes in as a JSON string, and its
	 * message text is null when message is absent or not text.
	 */
	public static Intent getIntent(final JsonNode jsonNode ,final int eventNo ,final LDActivity act){
		JsonNode popUpNode=jsonNode.path("popUpList").path(eventNo);
		Intent intent=null;
		switch(jsonNode.path("popUpList").path(eventNo).path("eventId").getIntValue()){
			case EVENT_LV_UP:
				intent=new Intent(act,LDPopQuestLevelUp.class);
				intent.putExtra(LDTabQuest.INTENT_EXTRA_RESULT_JSON, String.valueOf(popUpNode));
				intent.putExtra(LDTabQuest.INTENT_MSG_EXTRA, popUpNode.path("message").getTextValue());
				break;
					
			case EVENT_TREASURE_COMPLETE:
				intent=new Intent(act,LDPopQuestCollectionComplete.class);
				intent.putExtra(LDTabQuest.INTENT_EXTRA_RESULT_JSON, String.valueOf(popUpNode));
				intent.putExtra(LDTabQuest.INTENT_MSG_EXTRA, popUpNode.path("message").getTextValue());
				break;
				
			// Two ids share each of these popups: 52 and 24 open the mission incentive popup, and
			// 23 and 27 open the boss item popup.
			case EVENT_MISSION_INCENTIVE :
				case EVENT_BOSS_REWARD:
				intent=new Intent(act,LDPopQuestMissionIncentive.class);
				intent.putExtra(LDTabQuest.INTENT_EXTRA_RESULT_JSON, String.valueOf(popUpNode));
				intent.putExtra(LDTabQuest.INTENT_MSG_EXTRA, popUpNode.path("message").getTextValue());
				break;		
				
			case EVENT_BOSS_INCENTIVE:
				case EVENT_UNIT_REWARD:
				intent=new Intent(act,LDPopQuestBossGotItem.class);
				intent.putExtra(LDTabQuest.INTENT_EXTRA_RESULT_JSON, String.valueOf(popUpNode));
				intent.putExtra(LDTabQuest.INTENT_MSG_EXTRA, popUpNode.path("message").getTextValue());
				break;	
				
		}
		return intent;
	}
	
	
	
	/**
	 * Inflates with no parent, so layout_ attributes on the layout's root are ignored. The call
	 * also overwrites the shared view field.
	 */
	private View getView(final int layout , final LDActivity act){
		view =act.getLayoutInflater().inflate(layout, null);
		
		return view;
	}
	

}
