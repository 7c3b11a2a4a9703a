/*
 * Offers four buttons that each ask the server to rebuild the unit deck with a fixed pattern
 * string. On success, the returned leaderUnits JSON goes back to the caller as a RESULT_OK extra
 * and the popup closes. The close button leaves without setting a result.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDPopTopSortBottom extends LDActivityPop {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.screen_pop_top_sort_bottom);
		
		findViewById(R.id.postActivityPopTopTitleWhiteCloseBtn).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                back();
            }
        });
		// Each button maps to one pattern string, "1" to "4", which is passed unchanged as
		// replace_pattern.
		findViewById(R.id.howToSortBottomBtnNone).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
            	sortWarriors("1");
            }
        });
		findViewById(R.id.howToSortBottomBtnAll).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
            	sortWarriors("2");
            }
        });
		findViewById(R.id.howToSortBottomTopLeft).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
            	sortWarriors("3");
            }
        });
		findViewById(R.id.howToSortBottomBtnBottomLeft).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
            	sortWarriors("4");
            }
        });
		
	}
	
	public void sortWarriors(String pattern) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("replace_pattern", pattern));
		
		RequestManager.sendApiRequest("unit", "autoReplaceDeckResult", data, new ApiResponseHandler(this) {
			
			// This override does nothing, so on error the popup neither sets a result nor closes.
			@Override
			public void onError(VolleyError volleyError, JsonNode rootNode, String error) {
			}
			
			@Override
			public void onSuccess(JsonNode node) {
				JsonNode leaderUnits = node.path("leaderUnits");
				Intent intent = new Intent();
				// The node is serialized to a string so it fits in an intent extra; the caller
				// must parse it again.
				intent.putExtra("leaderUnits", leaderUnits.toString());
				setResult(RESULT_OK, intent);
				// setResult must come before closing so that the caller receives the result.
				back();
			}
		});
	}
}
