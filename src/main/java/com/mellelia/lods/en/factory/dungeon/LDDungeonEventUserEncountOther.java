/*
 * Fills the dungeon card shown when another player is met, copying fields of the event's
 * "encountUser" node into the scrap_dungeon_user layout and wiring its avatar and buttons to
 * LDDungeonMain. The constructor fixes this card's settings for LDDungeonEvent: type code, layout,
 * background and sound. updateValue receives the inflated view and the event JSON. Each click
 * listener reads the user id from the captured node only when clicked. The message frame starts
 * visible and the board-post button hidden; the helper handed to writeMessage swaps them.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain.WriteMessageHelper;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventUserEncountOther extends LDDungeonEvent {
	
	public LDDungeonEventUserEncountOther(){
		// Passes USER_ENCOUNT_OTHER so this card's type matches the code
		// LDDungeonManager.createDungeonEvent switches on to build it.
		super(
				LDDungeonManager.USER_ENCOUNT_OTHER, 
				R.layout.scrap_dungeon_user, 
				R.drawable.lod_dungeon_event_user_encount_other_bg, 
				View.VISIBLE, View.VISIBLE, 
				true, true,
				SOUND.COMMON_02, 
				true);
	}

	@Override
	public void updateValue(final JsonNode event, final LDDungeonMain main, View v) {
		//インスタンス生成
		final LDNetworkImageView mAvatar = (LDNetworkImageView)v.findViewById(R.id.ava_ava);
		TextView mName = (TextView)v.findViewById(R.id.txt_name);
		TextView mLevel = (TextView)v.findViewById(R.id.txt_level);
		TextView mBattle = (TextView)v.findViewById(R.id.txt_battle); //総合戦闘力
		TextView mUnit = (TextView)v.findViewById(R.id.txt_unit); //配置ユニット数
		Button mBtnBattle = (Button)v.findViewById(R.id.btn_battle);
		Button mBtnInvite = (Button)v.findViewById(R.id.btn_invite);
		View mBtnMessageFrame = v.findViewById(R.id.layout_dungeon_user_message_btn_left);
		Button mBtnMessage = (Button)v.findViewById(R.id.btn_dungeon_user_message);
		TextView mRemainTeaPoint = (TextView)v.findViewById(R.id.txt_dungeon_remain_tea_point); //未使用ティーポイント
		TextView mTeaPoint = (TextView)v.findViewById(R.id.txt_tea_point); //ティーポイント
		
		// Jackson's path returns a missing node instead of null for an absent key, so later asText
		// calls give "" and asInt calls give 0 rather than throwing.
		final JsonNode user = event.path("encountUser");
		// With no "addTeaPoint" field this is 0, and the remaining tea point shown below equals
		// LDUser.TEA_POINT.
		int addTeaPoint = event.path("addTeaPoint").asInt();
		
		//texts
		mName.setText(user.path("name").asText());
		mLevel.setText(user.path("level").asText());
		// The attack total is passed as text to formatNumThousands rather than parsed here.
		mBattle.setText(LDUtilities.formatNumThousands(user.path("total_attack").asText()));
		mUnit.setText(LDUtilities.formatNumThousands(user.path("defence_unit_count").asText()));
		
		//userimage
		String comImage = user.path("image_thumbnail").asText();
		mAvatar.setImageUrl(comImage);
		//引数投げるときはfinalつけておくこと。
		mAvatar.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// A missing "id" makes asInt return 0, so toProfile would be called with 0.
				main.toProfile(user.path("id").asInt());
			};
		});
		
		//titleimage
		String uImage = user.path("title_thumbnail").asText();
		LDNetworkImageView mTitle = (LDNetworkImageView)v.findViewById(R.id.ava_title);
		mTitle.setImageUrl(uImage);
		
		//button
		//バトルボタン
		mBtnBattle.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				main.toBattle(user.path("id").asInt());
			};
		});
		
		//ギルド申請ボタン
		mBtnInvite.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				main.toGuildInvite(user.path("id").asInt());
			}
		});
		
		//スレッボタン
		mBtnMessageFrame.setVisibility(View.VISIBLE);
		mBtnMessage.setVisibility(View.GONE);
		// Final copies let the anonymous listener and helper below capture these views.
		final View messageLayout = mBtnMessageFrame;
		final Button messageButton = mBtnMessage;
		mBtnMessageFrame.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// Mode 1 with a helper whose exec hides the frame and shows the board-post button,
				// so the second action becomes available once main runs the helper.
				main.writeMessage(user.path("id").asInt(), 1, 
						new WriteMessageHelper(){
							@Override
							public void exec() {
								messageLayout.setVisibility(View.GONE);
								messageButton.setVisibility(View.VISIBLE);
							}
					
				});
			};
		});
		
		//掲示板に投稿ボタン
		mBtnMessage.setOnClickListener(new OnControlledClickListener() {
			@Override
				public void onControlledClick(View v) {
				// Mode 0 with a null helper, so posting changes no visibility here.
				main.writeMessage(user.path("id").asInt(), 0, null);
			};
		});
		
		//コイン
		mRemainTeaPoint.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT - addTeaPoint));
		mTeaPoint.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT));
	}

}
