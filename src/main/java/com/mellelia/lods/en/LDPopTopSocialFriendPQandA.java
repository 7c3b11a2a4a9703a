/*
 * Builds a list of question and answer entries from a JSON string passed as the result extra. Each
 * element of its list array becomes a map of title, content and image for the adapter. The image
 * URLs are also collected separately in the same order.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.listview.LDListViewSocialFriendP;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LDPopTopSocialFriendPQandA extends LDActivityPop {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.screen_pop_top_social_friend_p_q_and_a);
		
		try {
			Intent intent = getIntent();
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode resultNode = objectMapper.readTree(intent.getStringExtra("result"));
			
			if (resultNode != null) {
				setList(resultNode);
			}
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		findViewById(R.id.postTaskSocialFriendPQandAListBack).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				back();
			}
		});
	}

	public void setList(JsonNode nodes) {
		ArrayList<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
		// Kept index-aligned with mapList, one entry per element, because both are filled in the
		// same pass of the loop.
		List<String> urlList = new ArrayList<String>();
		
		if (nodes != null) {
			ListView lvFaq = (ListView)findViewById(R.id.postTaskSocialFriendPQandAListLv);
			
			// path never returns null, so a missing list key yields no elements and an empty
			// adapter.
			Iterator<JsonNode> qa = nodes.path("list").getElements();
			
			while (qa.hasNext()) {
				JsonNode mNode = qa.next();
				// getTextValue gives null for a missing or non-text field, so such entries carry
				// null values.
				urlList.add(mNode.path("image").getTextValue());
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", mNode.path("title").getTextValue());
				map.put("content", mNode.path("content").getTextValue());
				map.put("image", mNode.path("image").getTextValue());
				mapList.add(map);
			}
			
			LDListViewSocialFriendP adapter = new LDListViewSocialFriendP(this);
			adapter.setSocialFriendPList(mapList, lvFaq, urlList);
			lvFaq.setAdapter(adapter);
		}
	}

	@Override
	protected void onDestroy() {
		releaseListView((ListView)findViewById(R.id.postTaskSocialFriendPQandAListLv));
		super.onDestroy();
	};
}
