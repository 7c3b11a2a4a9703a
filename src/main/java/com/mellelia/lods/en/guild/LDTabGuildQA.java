/*
 * Loads the FAQ category list from the "faq"/"index" API and shows only the category whose id
 * equals FAQ_GUILD. onCreate sets the layout and then starts the request, whose success callback
 * passes the category elements to updateFromApi. updateFromApi takes that category's name as the
 * title and its children as list rows. Tapping a row opens LDTabMenuFAQTitles with the tapped
 * child's id.
 */
package com.mellelia.lods.en.guild;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.menu.LDTabMenuFAQTitles;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDTabGuildQA extends LDActivityTabChild {
	/********************************************************
	 * FIELDS
	 *******************************************************/
	private static final int FAQ_GUILD = 7;
	
	
	/********************************************************
	 * LIFECYCLE
	 *******************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_guild_qa);
		// The request is sent after setContent so the views that updateFromApi looks up already
		// exist when the response arrives.
		startApiRequestTask();
	}

	
	/********************************************************
	 * METHODS
	 *******************************************************/
	private void startApiRequestTask() {
		RequestManager.sendApiRequest("faq", "index", new ApiResponseHandler(this) {
			@Override
			public void onSuccess(JsonNode itemInfo) {
				// With Jackson, path returns a missing node rather than null for an absent key,
				// and iterating a missing node yields no elements, so a response without this key
				// shows an empty screen.
				JsonNode faqCategoryInfo = itemInfo.path("faqCategoryInfo");
				updateFromApi(faqCategoryInfo.getElements());
			}
	
			@Override
			public void onError(VolleyError error, JsonNode errors, String message) {}
		});
	}
	
	final void updateFromApi(Iterator<JsonNode> iterator) {
		// ids and names are parallel lists: index i in both refers to the same child, which lets a
		// row position be mapped straight back to its id in the click listener.
		final List<Integer> ids = new ArrayList<Integer>();
		final List<String> names = new ArrayList<String>();
		
		while (iterator.hasNext()) {
			JsonNode root = iterator.next();
			
			int id = root.path("id").getIntValue();
			// Only the first category with a matching id is used, because the loop breaks right
			// after reading it.
			if (id != FAQ_GUILD) {
				continue;
			}
			
			// The title is made visible only once a matching category has been found.
			findViewById(R.id.guild_qa_title).setVisibility(View.VISIBLE);
			
			TextView mGuildQATitle = (TextView) findViewById(R.id.guild_qa_title);
			mGuildQATitle.setText(root.path("name").getTextValue());
			
			final Iterator<JsonNode> children = root.path("children").getElements();
			while (children.hasNext()) {
				final JsonNode child = children.next();
				ids.add(child.path("id").getIntValue());
				names.add(child.path("name").getTextValue());
			}
			break;
		}
		
		// With no matching category, or a match without children, no adapter or click listener is
		// attached.
		if (names.size() > 0) {
			ListView guildQA = (ListView) findViewById(R.id.list_guild_qa);
			guildQA.setDivider(getResources().getDrawable(R.drawable.green_light_divider));
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), 
																	R.layout.list_item_more_information, 
																	R.id.list_item_more_information_text, 
																	names);
			guildQA.setAdapter(adapter);
			
			guildQA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id) {
					Intent intent = new Intent(getApplicationContext(), LDTabMenuFAQTitles.class);
					// Example: for children [{id:12,name:"A"},{id:15,name:"B"}], tapping the
					// second row gives position 1, so categoryId is 15.
					intent.putExtra("categoryId", ids.get(position));
					startActivity(intent);
				}
			});
		}
	}
}
