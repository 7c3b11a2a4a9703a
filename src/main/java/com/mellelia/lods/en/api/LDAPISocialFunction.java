/*
 * Fills the social-point screen from a server JSON object and sends the "viral" and "faq" API
 * requests behind it, each of whose successes opens a popup, a Q&A screen or a share chooser.
 * setSocialDetails writes the detail text, banner image and store link, and builds one Bundle of
 * post fields from the message list. It then wires that bundle to a Twitter button (caller 1) or a
 * Facebook ShareButton (caller 2). It also leaves the last message id and the store link in static
 * fields that later callers read. giveIncentive starts its acknowledgement popup for a result with
 * a per-platform request code, so the calling activity can tell the Twitter and Facebook cases
 * apart.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopTopSocialFriendPQandA;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.twitterConnect.TwitterPost;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;
import com.valbevan.facebook.FacebookHelper;
import com.valbevan.facebook.ShareButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPISocialFunction {
	
	//social point popup request codes
	public static final int REQUEST_CODE_OKAY_INCENTIVE = 1001;
	
	//facebook constants
	public static final int REQUEST_CODE_INCENTIVE_FACEBOOK = 1002;
	
	//twitter constants
	public static final int REQUEST_CODE_INCENTIVE_TWITTER = 1003;
	
	/**
	 * Overwritten on every setSocialDetails call that gets past its early return; holds null when
	 * the JSON has no "linkToAppStore" text.
	 */
	public static String linkToAppStore; 

	/**
	 * The id of the last message read by setSocialDetails, 0 before any.
	 */
	private static int msgId;

	/**
	 * An empty or missing message list also leaves this at 0, because the id starts at 0 and the
	 * loop never runs.
	 */
	public static int getMsgId() {
		return msgId;
	}

	/**
	 * caller 1 wires the Twitter button and caller 2 the Facebook share button, and helper is only
	 * used for caller 2. Any other caller value only updates the detail text, banner, store link
	 * and msgId. The views are looked up on the given activity, so its current layout must contain
	 * them.
	 */
	public static void setSocialDetails(final LDActivity activity, JsonNode json, int caller, FacebookHelper helper) {
		
		// A finishing activity or a null response skips every view update, so msgId and
		// linkToAppStore keep their previous values.
		if (activity.isFinishing() || json == null){
			return;
		}		
		
		((TextView) activity.findViewById(R.id.label_social_point_detail)).setText(json.path("detail").getTextValue());
		
		LDNetworkImageView imageview = (LDNetworkImageView) activity.findViewById(R.id.image_social_point);
		imageview.setImageUrl(json.path("banner_image").getTextValue());
		imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		linkToAppStore = json.path("linkToAppStore").getTextValue();
		
		JsonNode messageList = json.path("messageList");
		
		// path returns a missing node rather than null for an absent "messageList", and its
		// element iterator is empty, so the loop is skipped and the bundle stays empty.
		Iterator<JsonNode> ite= messageList.getElements();
			
		boolean isPosted=false;
		int messageId = 0;
		Bundle paramsFB = new Bundle();
		
		// only the last message's values remain in the bundle
		while(ite.hasNext()){
			
			JsonNode temp = ite.next();

			messageId = temp.path("id").getIntValue();
			isPosted= temp.path("isPosted").getBooleanValue();
			// post_id is the same "id" as messageId, stored as text, so an id of 17 becomes "17".
			paramsFB.putString("post_id", 	String.valueOf(temp.path("id").getIntValue()));
			paramsFB.putString("name", 		temp.path("name").getTextValue());
			paramsFB.putString("caption", 	temp.path("caption").getTextValue());
			paramsFB.putString("link", 		temp.path("link").getTextValue());
			// The description is the message text, then ": ", then LDUser.CODE.
			paramsFB.putString("description", 	temp.path("message").getTextValue() + ": " + LDUser.CODE);
			paramsFB.putString("picture", 	temp.path("picture").getTextValue());			
		}
		msgId = messageId;
						
		if(caller == 1){
			LDButton btn = (LDButton) activity.findViewById(R.id.social_friends_animateBtn);
			// A signed-in user gets the gray variant of the Twitter background, and the posted
			// check below uses the same flag.
			if (MainSettingDAO.isTwitterSigninFlg()) btn.setBackgroundResource(R.drawable.btn_bg_effect_twitter_green_gray);
			else btn.setBackgroundResource(R.drawable.btn_bg_effect_twitter_green);
			btn.setPressedStyle(0);
			// The listener holds no reference to the bundle; it reads it back from the clicked
			// view's tag when the click arrives.
			btn.setTag(paramsFB);
			btn.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					@SuppressWarnings("unused")
					TwitterPost twit = new TwitterPost(activity, activity, (Bundle) v.getTag());
				}
			});	
			
			// Only a message already posted while signed in to Twitter disables the button and
			// dims it to alpha 130 of 255. Every other combination leaves it clickable at full
			// alpha 255.
			if(isPosted){
				if (MainSettingDAO.isTwitterSigninFlg()) {
					btn.setClickable(false);
					btn.getBackground().setAlpha(130);
				} else {
					btn.setClickable(true);
					btn.getBackground().setAlpha(255);
				}
			}
				else{
					btn.setClickable(true);
					btn.getBackground().setAlpha(255);
				}
		}else if(caller == 2){
			// The Facebook button gets the same bundle plus the posted flag and message id, so it
			// can decide its own state in init.
			ShareButton	btn = ((ShareButton) activity.findViewById(R.id.social_friendsShareBtn));
			btn.setParams(paramsFB);
			btn.init(activity, helper, isPosted, messageId);
			btn.setPressedStyle(0);				

		}		
	}
	
	/**
	 * social_platform 1 is Twitter and 2 is Facebook, matching the branches in onSuccess. All
	 * three values are sent as form fields to viral/giveIncentive.
	 */
	public static void giveIncentive(final LDActivity activity, final int social_platform, String incentive_type, String message_id) {
		try {
			final String url =  "viral";		
			final String method = "giveIncentive";	
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("social_platform", String.valueOf(social_platform)));
			params.add(new BasicNameValuePair("incentive_type",  incentive_type));
			params.add(new BasicNameValuePair("message_id",  message_id));
			
			RequestManager.sendApiRequest(url, method, params, new ApiResponseHandler(activity) {
				
				@Override
				public void onSuccess(JsonNode json) {
					
					// Stays 0 when social_platform is neither 1 nor 2. The popup then gets only
					// the button text, with no message or title.
					int requestCode = 0;
					
					Intent intent = new Intent(activity.getApplicationContext(), LDPopAcknowledgement.class);
					LDSoundManager.playSoundEffects(SOUND.COMMON_02);
					
					if (social_platform == 2) {
						// The application name selects between two Facebook sharing texts, and the
						// title is shared by both.
						if (LDGlobals.getApplicationName().equals("Lord of the Dragons")){
							intent.putExtra("msg", activity.getResources().getString(R.string.social_point_lotd_fb_sharing));
						} else {
							intent.putExtra("msg", activity.getResources().getString(R.string.social_point_fb_sharing));
						}
						intent.putExtra("title", activity.getResources().getString(R.string.subtitle_social_point));
						requestCode = REQUEST_CODE_INCENTIVE_FACEBOOK;
					} else if (social_platform == 1) {
						intent.putExtra("msg", activity.getResources().getString(R.string.social_point_twitter));
						intent.putExtra("title", activity.getResources().getString(R.string.subtitle_social_point));
						requestCode = REQUEST_CODE_INCENTIVE_TWITTER;
					}
					intent.putExtra("btnNm", activity.getResources().getString(R.string.btn_common_ok));
					// Starting for a result lets the activity match the returned request code
					// against REQUEST_CODE_INCENTIVE_FACEBOOK or REQUEST_CODE_INCENTIVE_TWITTER.
					activity.startActivityForResult(intent, requestCode);
				}

				@Override
				public void onError(VolleyError error, JsonNode json, String msg) {
				}			});
		} catch (Exception e) {
				// An exception while building or sending the request is printed and not rethrown,
				// so the caller gets no signal.
				e.printStackTrace();
		}
	}
	
	/**
	 * Sends unit_id to viral/giveSocialBonus. On success it plays a sound and opens the
	 * acknowledgement popup with plain startActivity, so no result comes back to the activity.
	 */
	public static void giveSocialBonus(final LDActivity activity, int unit_id){
   	 final String url =  "viral";		
   	 final String method = "giveSocialBonus";
   	 final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
   	 params.add(new BasicNameValuePair("unit_id", String.valueOf(unit_id)));

  	 RequestManager.sendApiRequest(url, method, params, new ApiResponseHandler(activity){

			@Override
				public void onSuccess(JsonNode json) {
					Intent intent = new Intent(activity.getApplicationContext(), LDPopAcknowledgement.class);					
					LDSoundManager.playSoundEffects(SOUND.COMMON_02);

					intent.putExtra("btnNm", activity.getResources().getString(R.string.btn_common_ok));
					intent.putExtra("msg", activity.getResources().getString(R.string.social_point_add_unit_successfully));
					intent.putExtra("title", activity.getResources().getString(R.string.subtitle_add_ouit));
					activity.startActivity(intent);
				}
				
				@Override
				public void onError(VolleyError error, JsonNode json, String msg) {
				}

				});
	}
	

	/**
	 * Fetches the social point help with no parameters. The whole response goes to
	 * LDPopTopSocialFriendPQandA as a JSON string under "result", which that screen has to parse
	 * again.
	 */
	public static void httpRequestPop(final LDActivity activity){
		final String url =  "faq";		
		final String method = "socialPointHelp";
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		RequestManager.sendApiRequest(url, method, params, new ApiResponseHandler(activity){

			@Override
			public void onSuccess(JsonNode json) {
				final JsonNode result = json;
				Intent intent = new Intent(activity.getApplicationContext(), LDPopTopSocialFriendPQandA.class);
				intent.putExtra("result", result.toString());		
				activity.startActivityTranslucent(intent);		
			}

			@Override
			public void onError(VolleyError error, JsonNode json, String msg) {
			}
		});
	
	
}
	
	
	/**
	 * Fetches the mail subject and body templates from viral/getMailStatus and hands them to a
	 * send intent. The chooser has a null title, so the system default heading is used.
	 */
	public static void setMsg(final LDActivity activity) {
		final String url =  "viral";		
		final String method = "getMailStatus";			
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
    	RequestManager.sendApiRequest(url, method, params, new ApiResponseHandler(activity) {
			@Override
			public void onSuccess(JsonNode json) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, json.path("templateSubject").getTextValue());
				intent.setType("plain/text");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, json.path("templateBody").getTextValue());
				// NEW_TASK runs the chosen app in its own task, and EXCLUDE_FROM_RECENTS keeps
				// that task out of the recent apps list.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				activity.startActivity( Intent.createChooser(intent, null) );		
			}

			@Override
			public void onError(VolleyError error, JsonNode json, String msg) {
			}
		});
	}
	
}
