/*
 * Shows the titles in one help category. It requests faq/title with the category id from the
 * starting intent, sets the subtitle from the reply's categoryName, and fills an LDListViewTopHelp
 * adapter. When the intent carries a true faq_child flag, the rows come from numbered intent
 * extras instead of the reply's title_list, though the reply is still awaited. The adapter is
 * attached empty in onCreate and gets its list only in the success callback.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopHelpTitles extends LDActivityTabChild{
	LDListViewTopHelp faqAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Kept final so the anonymous response handler can read the same intent extras later.
		final Intent getIntent = getIntent();
		super.onCreate(savedInstanceState);
		setContent(R.layout.lod_ui_tab_top_help_questions);
		
		// Hide the subTab here as this is a different one
		LDTextViewBold subTab = (LDTextViewBold)this.findViewById(R.id.lod_ui_sub_tab_container);
		subTab.setVisibility(View.GONE);
		
		faqAdapter = new LDListViewTopHelp(LDTabTopHelpTitles.this);
		// Attached before the request so the list exists while empty; data arrives later through
		// setFaqList.
		getFaqView().setAdapter(faqAdapter);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String id = getIntent.getStringExtra("id");
		// The starting intent's "id" extra becomes the category_id request parameter.
		params.add(new BasicNameValuePair("category_id", id));
		
		ApiResponseHandler handler = new ApiResponseHandler(LDTabTopHelpTitles.this) {
			@Override
			public void onSuccess(JsonNode result) {
				((LDTextViewBold)findViewById(R.id.lod_ui_guild_subtitle)).setText(result.path("categoryName").getTextValue());
				JsonNode titleList = result.path("title_list");
				List<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> dataMap = new HashMap<String, String>();
				
				boolean isChildExist =  (getIntent.hasExtra("faq_child") && getIntent.getBooleanExtra("faq_child", false));

				if(isChildExist){
					// childCount arrives as a string and is parsed. Extras are numbered from 1, so
					// a count of "2" reads childId1, childName1, childId2 and childName2. A
					// missing or non-numeric value makes parseInt throw.
					int childCount = Integer.parseInt(getIntent.getStringExtra("childCount"));
					for(int j = 1; j<=childCount; j++)
					{
						dataMap = new HashMap<String, String>();
						dataMap.put("id", getIntent.getStringExtra("childId" + String.valueOf(j)));
						// Child rows use the key childName while reply rows use title, so the
						// adapter gets different keys depending on the mode.
						dataMap.put("childName", getIntent.getStringExtra("childName" + String.valueOf(j)));
						map.add(dataMap);
						
					}
				}
				else{
					Iterator<JsonNode> iterator = titleList.getElements();
					while(iterator.hasNext()){
						JsonNode title = iterator.next();
						dataMap = new HashMap<String, String>();
						// The JSON id is read as an int and stored as text, so 12 becomes "12".
						dataMap.put("id", Integer.toString(title.path("id").getIntValue()));
						dataMap.put("title", title.path("title").getTextValue());
						
						map.add(dataMap);
						
					}
				}
				faqAdapter.setFaqList(map);
				// setFaqList swaps in the new rows, and notifyDataSetChanged makes the ListView
				// redraw with them.
				faqAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError(VolleyError error, JsonNode result, String errorMessage) {
				
			}
		};
		RequestManager.sendApiRequest("faq", "title", params, handler);
		
	}
	
	private ListView getFaqView() {
		return (ListView)findViewById(R.id.lod_ui_tab_help_questions_content);
	}
	
	@Override
	protected void onDestroy() {
		// Drops the adapter reference as the activity is torn down.
		faqAdapter = null;
		super.onDestroy();
	}
}
