/*
 * Fills the other-player profile screen from a server JSON reply and wires up its action buttons.
 * getProfile reads the friendStatus and guildStatus codes (1, 2, 3) to choose which friend, guild
 * and gift panels show, with their labels and pending badges. It dims or enables the follow
 * button, starts a revenge countdown when LDModalProfile holds a revenge or battle-log id, and
 * binds profile text, images and leader unit cards. The activity and the views it finds are kept
 * in static fields, which the shared click listener and the sendGift, deleteInviteGuild and
 * addGuild callbacks read later, so getProfile must run before them; releaseObject clears those
 * fields. getMessageBoard turns the wall list into string maps for a message board list view.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDPopTopOtherProfileWarriorStatus;
import com.mellelia.lods.en.LDPopTopOtherProfileWarriorStatusRankUp;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.LDTabBattleRevenge;
import com.mellelia.lods.en.LDTabMenuFriendList;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation2;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.listview.LDListViewOtherProfileMessageBoard;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIOtherProfileFunction {

	/**
	 * Activity last passed to getProfile or getMessageBoard; the click listener, setRevengeButton
	 * and every API callback read it, so they act on whichever screen set it most recently, and it
	 * is null after releaseObject.
	 */
	static LDActivity _activity = null;
	
	/**
	 * Set only by getProfile when its result is non-null, and read by the visibility switches
	 * there.
	 */
	private static LinearLayout notfriendLayout = null;
	private static LinearLayout friendLayout = null;
	static LinearLayout guild = null;
	static LinearLayout sendGift = null;
	/**
	 * The visibility of these two badges also serves as state: clickListener checks whether a
	 * badge is VISIBLE to choose between a cancel popup and an invite popup.
	 */
	static LDTextViewBold guildPending = null;
	static LDTextViewBold friendPending = null;
	
	
	/**
	 * Binds the whole profile screen from result. A null result only looks up the two pending
	 * badges and changes nothing on screen. Status codes other than 1, 2 or 3 match no branch and
	 * leave those panels as the layout defines them.
	 */
	public static void getProfile(final LDActivity activity, JsonNode result)  {
		
		_activity = activity;
		// Looked up before the null check, so the badges are cached even when result is null.
		guildPending = (LDTextViewBold)activity.findViewById(R.id.guildPending);
		friendPending = (LDTextViewBold)activity.findViewById(R.id.friendPending);

		if (result != null) {
			// Jackson's path returns a missing node instead of null for an absent key, and
			// getIntValue on it yields 0, which matches no status branch below.
			int friendStatus = result.path("friendStatus").getIntValue();
			
			int guildStatus = result.path("guildStatus").getIntValue();
			// Copied into a shared static so code outside this method can read the guild status
			// after this call.
			LDModalProfile.guildStatus = guildStatus;
			
			notfriendLayout = (LinearLayout)activity.findViewById(R.id.addFriend); 
			friendLayout = (LinearLayout)activity.findViewById(R.id.friend);
			Button follow = (Button)activity.findViewById(R.id.follow);
			guild = (LinearLayout)activity.findViewById(R.id.guild);
			sendGift = (LinearLayout)activity.findViewById(R.id.sendGift);
			
			// Code 1 shows the add-friend panel with the invite label and the badge hidden; 2
			// shows the same panel with the pending label and badge; 3 swaps to the friend panel.
			if(friendStatus == 1) {
				friendPending.setVisibility(View.INVISIBLE);
                                notfriendLayout.setVisibility(View.VISIBLE);
				friendLayout.setVisibility(View.INVISIBLE);
				((LDTextViewBold) activity.findViewById(R.id.addFriendText)).setText(LDGlobals.getResources().getString(R.string.ld_othpro_invite_friend));
				// Codes 1 and 2 attach the same listener; which popup opens is decided at click
				// time from friendPending's visibility, not from friendStatus.
				notfriendLayout.setOnClickListener(clickListener);
				
			} else if(friendStatus == 2) {
                                notfriendLayout.setVisibility(View.VISIBLE);
				friendLayout.setVisibility(View.INVISIBLE);
				friendPending.setVisibility(View.VISIBLE);
				((LDTextViewBold) activity.findViewById(R.id.addFriendText)).setText(LDGlobals.getResources().getString(R.string.ld_pen_pending_friend));
				notfriendLayout.setOnClickListener(clickListener);
				
			} else if(friendStatus == 3) {
				notfriendLayout.setVisibility(View.INVISIBLE);
				friendLayout.setVisibility(View.VISIBLE);
				friendLayout.setOnClickListener(clickListener);
			}
			
			// Codes 1 and 2 show the guild panel and hide the gift panel, and differ only in label
			// and badge; 3 hides the guild panel completely (GONE) and shows the gift panel
			// instead.
			if(guildStatus == 1) {
				guild.setVisibility(View.VISIBLE);
				sendGift.setVisibility(View.GONE);
				guildPending.setVisibility(View.INVISIBLE);
				((LDTextViewBold) activity.findViewById(R.id.guildText)).setText(LDGlobals.getResources().getString(R.string.ld_othpro_invite_to_guild));
				guild.setOnClickListener(clickListener);
				
			} else if(guildStatus == 2) {
				guildPending.setVisibility(View.VISIBLE);
				guild.setVisibility(View.VISIBLE);
				sendGift.setVisibility(View.GONE);
				((LDTextViewBold) activity.findViewById(R.id.guildText)).setText(LDGlobals.getResources().getString(R.string.ld_gui_invite_pending));
				guild.setOnClickListener(clickListener);
				
			} else if(guildStatus == 3) {
				guild.setVisibility(View.GONE);
				sendGift.setVisibility(View.VISIBLE);
				sendGift.setOnClickListener(clickListener);
				guildPending.setVisibility(View.GONE);
			}
			
			// If either status is 3, follow is disabled and its background alpha drops to 130 of
			// 255, about half opacity; otherwise it is fully opaque and enabled.
			if(friendStatus == 3 || guildStatus == 3) {
				follow.getBackground().setAlpha(130);
				follow.setEnabled(false);
			} else {
				follow.getBackground().setAlpha(255);
				follow.setEnabled(true);
			}
			
			// rid takes priority over battleResultLogId. Because path never returns null,
			// revengeResult is non-null whenever either id is set.
			JsonNode revengeResult = null;
			if(LDModalProfile.rid != null)
				revengeResult = result.path("revenge");
			else if(LDModalProfile.battleResultLogId != null)
				revengeResult = result.path("battleResultLog");
			if(revengeResult != null) {	
					
				// The rid case reads the id from "r_id" and uses mode "killList"; the battle-log
				// case reads "battleResultLogId" and uses "revenge". Integer.parseInt throws
				// NumberFormatException if LDModalProfile.id is not a decimal integer.
				if(LDModalProfile.rid != null)
					setRevengeButton(revengeResult.path("r_id").getIntValue(), revengeResult.path("remainTime").getLongValue(), "killList", Integer.parseInt(LDModalProfile.id));		
				else if(LDModalProfile.battleResultLogId != null) 											
					setRevengeButton(revengeResult.path("battleResultLogId").getIntValue(), revengeResult.path("remainTime").getLongValue(), "revenge", Integer.parseInt(LDModalProfile.id));
				
			}
			

			
			JsonNode profile = result.path("profile");
			if(profile != null) {
				JsonNode rank = profile.path("rank");
				((LDTextViewBold)activity.findViewById(R.id.playerRank)).setText(rank.path("playerRank").getTextValue());
				((LDTextViewBold)activity.findViewById(R.id.guildRank)).setText(rank.path("guildRank").getTextValue());
				// Kept in LDModalProfile so later guild actions can use it.
				LDModalProfile.guildId = profile.path("guildId").getIntValue();
				((TextView)activity.findViewById(R.id.playerName)).setText(profile.path("name").getTextValue());
				((TextView)activity.findViewById(R.id.playerId)).setText(profile.path("code").getTextValue());
				
		        String playerImageUrl = profile.path("image").getTextValue();
		                
                ((LDNetworkImageView)activity.findViewById(R.id.playerImage)).setImageUrl(playerImageUrl);
			
				((LDTextViewBold)activity.findViewById(R.id.playerLevel)).setText(LDUtilities.formatNumThousands(profile.path("level").getIntValue()));
				((TextView)activity.findViewById(R.id.atk)).setText(LDUtilities.formatNumThousands(profile.path("atk").getIntValue())); // means attack pts of player  
				((TextView)activity.findViewById(R.id.killCnt)).setText(LDUtilities.formatNumThousands(profile.path("kill").getIntValue())); // means kill count
				((TextView)activity.findViewById(R.id.deathCnt)).setText(LDUtilities.formatNumThousands(profile.path("death").getIntValue())); // means death count
				((TextView)activity.findViewById(R.id.winRateNum)).setText("(" + LDGlobals.getResources().getString(R.string.ld_oth_win_rate) + "  " + profile.path("killRate").getTextValue() + ")"); 

                                JsonNode guild = profile.path("guild");
				((TextView)activity.findViewById(R.id.guildNameText)).setText(guild.path("name").getTextValue());

		        String castleImage = guild.path("castleImage").getTextValue();

		        ((LDNetworkImageView)activity.findViewById(R.id.castlePortrait)).setImageUrl(castleImage);

				// Troops display - leader unit card list
				
				Iterator<JsonNode> leaderIt = profile.path("leaderUnit").getElements();
				LinearLayout pictCardLayout = (LinearLayout)activity.findViewById(R.id.pictCardLayout);
				int j = 0;
				while(leaderIt.hasNext()) {
					JsonNode leader = leaderIt.next();
					Warrior w = new Warrior(leader);
					LDNetworkImageView unitCardImageView = (LDNetworkImageView) pictCardLayout.getChildAt(j);
					// The Warrior is stored in the view's tag so the single listener below reads
					// back the unit for whichever card was tapped.
					unitCardImageView.setTag(w);
					unitCardImageView.setImageUrl(w.getUnitCardThumbnail());
					unitCardImageView.setOnClickListener(new OnControlledClickListener() {	                        

						@Override
						public void onControlledClick(View v) {
							Warrior w = (Warrior)v.getTag();
							Intent intent = null;
								// Units with more than zero evolutions open the rank-up status
								// popup; all others open the plain status popup. Both get the
								// Warrior and mode "otherProfile".
								if(w.getNumEvolved() > 0)
							intent = new Intent(activity.getApplicationContext(), LDPopTopOtherProfileWarriorStatusRankUp.class);
							else
								intent = new Intent(activity.getApplicationContext(), LDPopTopOtherProfileWarriorStatus.class);
						
							intent.putExtra("warriorObject", w);
							intent.putExtra("mode", "otherProfile");
							activity.startActivityTranslucent(intent);
						}
					});
					j++;										
				}			
			
			
				// Loads the title image through Volley's ImageLoader and uses it as the background
				// of selectClanTeaBtn. Load errors are ignored and the button keeps its existing
				// background.
				ImageLoader imageLoader = RequestManager.getImageLoader(activity);
		    	
		    	ImageListener listener = new ImageListener() {
		
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
		
					@Override
					public void onResponse(ImageContainer response, boolean arg1) {
						// Volley may call onResponse at once with a null bitmap when the image is
						// not cached and again when it arrives, so only a non-null bitmap is
						// applied.
						Bitmap bitmap = response.getBitmap();
						if (bitmap != null) {
							LDButton b = (LDButton) activity.findViewById(R.id.selectClanTeaBtn);
							// The button is looked up again when the image arrives, so a layout
							// without selectClanTeaBtn is skipped.
							if(b != null) {
								Drawable image = new BitmapDrawable(activity.getResources(), bitmap);
								b.setBackgroundDrawable(image);
								b.setPressedStyle(0);
							}
						}
					}
		    		
		    	};
			
				imageLoader.get(profile.path("title_image").getTextValue(), listener);

                        }
		}
		
		
	}
	
	/**
	 * Starts the revenge countdown and sets what the revenge button opens. remainTime is in
	 * seconds and LDTimer takes milliseconds, e.g. 90 becomes 90000. Ids go into the intent as
	 * strings via rid + "", but battleMode goes in as the int 5.
	 */
	private static void setRevengeButton(final int rid, final Long remainTime, final String mode, final int id) {
			LDTimer timer = (LDTimer)_activity.findViewById(R.id.Timer);
			timer.setTime(remainTime * 1000);
			timer.start();
			final LinearLayout revengeBtn = (LinearLayout)_activity.findViewById(R.id.revenge);
			revengeBtn.setOnClickListener(new OnControlledClickListener () {
				@Override
				public void onControlledClick(View v) {
					
					// Any mode other than "revenge", in practice "killList", opens the normal
					// battle tab with tid "1" and the opponent id.
					if(mode.equals("revenge")) {
						Intent intent = new Intent(_activity.getApplicationContext(), LDTabBattleRevenge.class);
						intent.putExtra("battleResultLogId", rid + "");
						_activity.startActivity(intent);
					} else {
						Intent intent = new Intent(_activity.getApplicationContext(), LDTabBattle.class);
						intent.putExtra("rid", rid + "");
						intent.putExtra("tid", "1");
						intent.putExtra("opponentId", id + "");
						intent.putExtra("battleMode", 5);
						_activity.startActivity(intent);
					}
				}					
			});			
	}

	
/**
 * Shows or hides the two message-board placeholder views by whether any wall entries came back,
 * then hands the entries to a new LDListViewOtherProfileMessageBoard over listView. A null result
 * shows the placeholders and does not touch the list.
 */
public static void getMessageBoard(LDActivity activity, JsonNode result, ViewGroup listView, boolean clearViews, String selectedDearFeel) {
	
	_activity = activity;
	if (result == null) {
		activity.findViewById(R.id.warriorLine6).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.messageBoardContainer).setVisibility(View.VISIBLE);
	} else {
		JsonNode works = result.path("wallList");
		
		// A missing wallList is a missing node whose size() is 0, so it counts as empty. The null
		// check on warriorLine6 skips both views when the layout lacks it.
		if(works.size() == 0) {
			if(_activity.findViewById(R.id.warriorLine6) != null) {
				_activity.findViewById(R.id.warriorLine6).setVisibility(View.VISIBLE);
                _activity.findViewById(R.id.messageBoardContainer).setVisibility(View.VISIBLE);
			}
		} else {
			if(_activity.findViewById(R.id.warriorLine6) != null) {
				_activity.findViewById(R.id.warriorLine6).setVisibility(View.GONE);
                _activity.findViewById(R.id.messageBoardContainer).setVisibility(View.GONE);
			}
			
		}
		
		// With clearViews false, rows already in listView stay and the new entries are handed over
		// without clearing.
		if(clearViews)
			listView.removeAllViews();
		
		ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();

		Iterator<JsonNode> it = works.getElements();

		while (it.hasNext()) {
			JsonNode work = it.next();
			// Each entry becomes a map of strings. Numbers and booleans go through String.valueOf,
			// so missing ones become "0" and "false"; missing text fields are stored as null.
			HashMap<String, String> mp = new HashMap<String, String>();
			
			mp.put("isCanDelete", String.valueOf(work.path("isCanDelete").getBooleanValue()));
			mp.put("wall_id", String.valueOf(work.path("wall_id").getIntValue()));
			mp.put("wrote_person_id", String.valueOf(work.path("wrote_person_id").getIntValue()));
			
			mp.put("name", work.path("wrote_person_name").getTextValue());
			mp.put("msg", work.path("wall_comment").getTextValue());
			mp.put("time", work.path("created_at").getTextValue());
			mp.put("imageUrl", work.path("wrote_person_image_thumbnail").getTextValue());
			mp.put("titleThumbnailUrl", work.path("wrote_person_title_thumbnail").getTextValue());

			messages.add(mp);
		}

		// selectedDearFeel is passed through to the list view unchanged.
		LDListViewOtherProfileMessageBoard messageBoard = new LDListViewOtherProfileMessageBoard(_activity, listView, selectedDearFeel);
		messageBoard.setMessages(messages);
		
	}


}
	
	/**
	 * One listener shared by the guild, sendGift, friend and addFriend panels; it branches on the
	 * clicked view's id. Each popup is started with a request code from LDModalProfile so the
	 * activity can tell which confirmation returned.
	 */
	static private OnControlledClickListener clickListener = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
				
				case R.id.guild:
					// A visible pending badge means an invite is already out, so the popup offers
					// to cancel it (REQUEST_CANCEL_ADD_GUILD); otherwise it offers to send one
					// (REQUEST_CONFIRM_ADD_GUILD).
					if (guildPending.getVisibility() == View.VISIBLE) {
						 intent = new Intent(_activity.getApplicationContext(), LDPopConfirmation.class);
						 intent.putExtra("personId", LDModalProfile.id);
						 intent.putExtra("title", _activity.getResources().getString(R.string.ld_gui_cancel_invite_title));
						 intent.putExtra("msg", _activity.getResources().getString(R.string.ld_gui_cancel_invite_msg));								
						 // The GLOBAL release target gets a gold first button; other targets get
						 // the black cancel flag instead.
						 if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL) {
							 intent.putExtra("btnNm1Color", "gold");
						 } else {
							 intent.putExtra("isCancelBlack", true);
						 }
						_activity.startActivityForResultTranslucent(intent, LDModalProfile.REQUEST_CANCEL_ADD_GUILD);
						break;
					} else {
						 intent = new Intent(_activity.getApplicationContext(), LDPopConfirmation.class);
						 intent.putExtra("personId", LDModalProfile.id);
						 intent.putExtra("title", _activity.getResources().getString(R.string.ld_othpro_invite_to_guild));
						 intent.putExtra("msg", _activity.getResources().getString(R.string.ld_gui_invite_to_guild_msg));	
						 if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL) {
							 intent.putExtra("btnNm1Color", "gold");
						 } else {
							 intent.putExtra("isCancelBlack", true);
						 }
						_activity.startActivityForResultTranslucent(intent, LDModalProfile.REQUEST_CONFIRM_ADD_GUILD);
						break;
				}
				// Unlike the other popups, this one sets both button labels explicitly, cancel and
				// commit.
				case R.id.sendGift:
					intent = new Intent(_activity.getApplicationContext(), LDPopConfirmation.class);
					intent.putExtra("personId", LDModalProfile.id);
					intent.putExtra("title", _activity.getResources().getString(R.string.ld_oth_send_gift_title));
					intent.putExtra("msg", _activity.getResources().getString(R.string.ld_oth_send_gift_msg));													
					intent.putExtra("btnNm1", _activity.getResources().getString(R.string.ld_cancel));
					intent.putExtra("btnNm2", _activity.getResources().getString(R.string.ld_commit));
					intent.putExtra("isCancelBlack", true);
					_activity.startActivityForResultTranslucent(intent, LDModalProfile.REQUEST_SEND_GIFT);
				break;					
				// The friend panel opens the friend list directly with startActivity, so no result
				// comes back here.
				case R.id.friend:
					intent = new Intent(_activity.getApplicationContext(), LDTabMenuFriendList.class);
					intent.putExtra("personId", LDModalProfile.id);
					_activity.startActivity(intent);
				break;
						
				case R.id.addFriend:

				// Same rule as the guild case: a visible friendPending badge leads to the
				// cancel-request popup, otherwise to the add-friend popup, each with its own
				// request code.
				if (friendPending.getVisibility() == View.VISIBLE) { 
						 intent = new Intent(_activity.getApplicationContext(), LDPopConfirmation.class);
						 intent.putExtra("personId", LDModalProfile.id);
						 intent.putExtra("title", _activity.getResources().getString(R.string.ld_oth_remove_from_pending_title));
						 intent.putExtra("msg", _activity.getResources().getString(R.string.ld_oth_remove_from_pending_msg));
						 intent.putExtra("btnNm1Color", "white");	
						 intent.putExtra("isCancelBlack", true);
						_activity.startActivityForResultTranslucent(intent, LDModalProfile.REQUEST_CANCEL_FRIEND_REQUEST);
						break;
					} else { 
						 intent = new Intent(_activity.getApplicationContext(), LDPopConfirmation.class);
						 intent.putExtra("personId", LDModalProfile.id);
						 intent.putExtra("title", _activity.getResources().getString(R.string.ld_oth_add_friend_title));
						 intent.putExtra("msg", _activity.getResources().getString(R.string.ld_oth_add_friend_msg));
						 intent.putExtra("btnNm1Color", "white");	
						 intent.putExtra("isCancelBlack", true);
						_activity.startActivityForResultTranslucent(intent, LDModalProfile.REQUEST_CONFIRM_ADD_FRIEND);							
							break;
				}
			}
		}
	};
	
	/**
	 * Posts the viewed player's LDModalProfile.id as person_id to gift/send. On success it opens
	 * LDPopConfirmation2 with the server's add_teapoint value as the string extra addedToken, e.g.
	 * 5 becomes "5". Errors produce no UI here.
	 */
	public static void sendGift(String targetId) {

				List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				
				data.add(new BasicNameValuePair("person_id", LDModalProfile.id));

				RequestManager.sendApiRequest("gift", "send", data, new ApiResponseHandler(_activity, false, false) {
					
					@Override
					public void onSuccess(JsonNode result) {
						Intent intent = new Intent(_activity.getApplicationContext(), LDPopConfirmation2.class);
						intent.putExtra("personId", LDModalProfile.id);
						intent.putExtra("title", _activity.getResources().getString(R.string.ld_oth_gift_sent));
						intent.putExtra("btnNm1", _activity.getResources().getString(R.string.ld_cancel));
						intent.putExtra("btnNm2", _activity.getResources().getString(R.string.ld_done));												
						intent.putExtra("addedToken", String.valueOf(result.path("add_teapoint").getIntValue()));
						intent.putExtra("isCancelBlack", true);
						_activity.startActivityForResultTranslucent(intent, LDModalProfile.REQUEST_SEND_MESSAGE_FROM_SEND_GIFT);
					}

					@Override
					public void onError(VolleyError error, JsonNode errorData, String errorCode) {

					}
				});

	}

        /**
         * Sends target_id to guild/deleteInvite. On success the guild panel goes back to its
         * invite state (badge GONE, guild panel shown, gift hidden, invite label), then an
         * acknowledgement popup opens. On error the default error dialog shows and
         * LDModalProfile.flag is set.
         */
        public static void deleteInviteGuild(String targetId) {

            List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();

            data.add(new BasicNameValuePair("target_id", targetId));

            RequestManager.sendApiRequest("guild", "deleteInvite", data, new ApiResponseHandler(_activity, true) {

                    @Override
                    public void onSuccess(JsonNode result) {
                        Intent intent = new Intent(_activity.getApplicationContext(), LDPopAcknowledgement.class);
                        intent.putExtra("msg", _activity.getResources().getString(R.string.ld_gui_invite_canceled_msg));
			// The static views may have been cleared by releaseObject before the response arrives,
			// hence each null check; the label lookup goes through _activity instead.
			if(guildPending != null)
			        guildPending.setVisibility(View.GONE);
			if(guild != null)
				guild.setVisibility(View.VISIBLE);
			if(sendGift != null)
				sendGift.setVisibility(View.GONE);
				((LDTextViewBold) _activity.findViewById(R.id.guildText)).setText(LDGlobals.getResources().getString(R.string.ld_othpro_invite_to_guild));
                        intent.putExtra("title", _activity.getResources().getString(R.string.ld_mail_acknowledgement));
                        _activity.startActivityTranslucent(intent);

                    }

                    @Override
                    public void onError(VolleyError error, JsonNode errorData, String errorCode) {
                        showDefaultErrorDialog(_activity, errorData, errorCode);
                        LDModalProfile.flag = true;
                    }
            });

    }		
			
		
	/**
	 * Sends target_id to guild/invite. On success the panel switches to the pending state that
	 * guildStatus 2 shows (badge visible, pending label, gift hidden) and an acknowledgement popup
	 * opens; errors produce no UI here.
	 */
	public static void addGuild(String targetId) {

				List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				
				data.add(new BasicNameValuePair("target_id", targetId));

				RequestManager.sendApiRequest("guild", "invite", data, new ApiResponseHandler(_activity) {

					@Override
					public void onSuccess(JsonNode result) {
						Intent intent = new Intent(_activity.getApplicationContext(), LDPopAcknowledgement.class);
						intent.putExtra("msg", _activity.getResources().getString(R.string.ld_gui_invite_sent_msg));
			if(guildPending != null)
				guildPending.setVisibility(View.VISIBLE);
			if(guild != null)
				guild.setVisibility(View.VISIBLE);
			if(sendGift != null)
				sendGift.setVisibility(View.GONE);
			((LDTextViewBold) _activity.findViewById(R.id.guildText)).setText(LDGlobals.getResources().getString(R.string.ld_gui_invite_pending));
						intent.putExtra("title", _activity.getResources().getString(R.string.ld_mail_acknowledgement));
						_activity.startActivityTranslucent(intent);
						
					}

					@Override

					public void onError(VolleyError error, JsonNode errorData, String errorCode) {

					}
				});	
	}
		
	/**
	 * Drops every static reference to the activity and its views so they can be garbage collected.
	 * Call it only once the screen is done, because the click listener and any API callback still
	 * pending read these fields.
	 */
	public static void releaseObject() {
		_activity = null;
 		notfriendLayout = null;
		friendLayout = null;
		guild = null;
		sendGift = null;
		guildPending = null;
		friendPending = null;
	}

}
