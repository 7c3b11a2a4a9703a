/*
 * Shows one stage's story full screen as a title, a detail text and an image. With a non-empty
 * stage_id extra the story is fetched from the server; otherwise title, detail and imagePath come
 * straight from the intent extras. In both cases setData fills the views and plays the story
 * sound, and tapping the image or the close button finishes the screen.
 */
package com.mellelia.lods.en.newQuest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabQuestStory extends LDActivityFullScreen {
	/**
	 * Filled from the extras or from the getStageStory response, then read by setData.
	 */
	String title = null;
	String detail = null;
	String imagePath = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.n_quest_story);
		
		Intent intent = getIntent();

		String stageId = intent.getExtras().getString("stage_id");
		// TextUtils.isEmpty treats null and "" alike, so both fall back to the title, detail and
		// imagePath extras.
		if(!TextUtils.isEmpty(stageId)) {
			loadData(stageId);
		} else {
			Bundle b = intent.getExtras();
			title = b.getString("title");
			detail = b.getString("detail");
			imagePath = b.getString("imagePath");
			setData();
		}
		
		this.findViewById(R.id.imgStory).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {finish();}
		});
		this.findViewById(R.id.btClose).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {finish();}
		});
	}
	
	private void loadData(String stageId){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("stage_id", stageId));
		
		// Fields are read from the stageStoryInfo node. setData runs only on success, so after an
		// error the views keep their layout defaults and no sound plays.
		RequestManager.sendApiRequest("fullscreenQuest", "getStageStory", params, new ApiResponseHandler(this) {
			@Override
			public void onSuccess(JsonNode result) {
				JsonNode storyInfo = result.path("stageStoryInfo");
				title = storyInfo.path("title").getTextValue();
				detail = storyInfo.path("detail").getTextValue();
				imagePath = storyInfo.path("story_image_file").getTextValue();

				setData();
			}
			
			@Override
			public void onError(VolleyError error, JsonNode result, String node) {
			}
		});
	}
	
	final void setData(){
		((TextView) findViewById(R.id.textTitle)).setText(title);
		((TextView) findViewById(R.id.textDetail)).setText(detail);
		
		LDNetworkImageView imgView = (LDNetworkImageView) findViewById(R.id.imgStory);
		imgView.setImageUrl(imagePath);
		
		LDSoundManager.playSoundEffects(SOUND.QUEST_STORY);
	}
}
