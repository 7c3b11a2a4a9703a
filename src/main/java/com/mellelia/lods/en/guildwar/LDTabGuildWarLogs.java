/*
 * Shows the guild war league schedule for the event id given in the launching intent. The list
 * gets a banner header and a notice footer built in code, and it is then bound to the schedule
 * adapter. When the id is not negative, a "leagueSchedule" request is sent, each "schedule" entry
 * becomes a GuildWarSchedule, and the adapter is refreshed with that list. Failed requests leave
 * the list showing only its header and footer.
 */
package com.mellelia.lods.en.guildwar;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.listview.LDListViewGuildWarSched;
import com.mellelia.lods.en.model.GuildWarSchedule;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabGuildWarLogs extends LDActivityTabChild {

	/**
	 * This is -1 when the intent has no battle_id, and the schedule request is then skipped.
	 */
	private int battleId;
	LDListViewGuildWarSched schedAdapter;
    
    public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);

		setContent(R.layout.ld_tab_content_guild_war_log);
        
		battleId = getIntent().getIntExtra("battle_id", -1);
        
        schedAdapter = new LDListViewGuildWarSched(this);
        ListView schedListView = (ListView)  findViewById(R.id.ld_sched_list);
        // The header is a vertical layout that holds only the banner image, whose height comes
        // from the guild_war_top_banner_height dimension.
        LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));

		ImageView image = new ImageView(getApplicationContext());
		image.setImageResource(R.drawable.guild_war_top_banner);
		image.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.guild_war_top_banner_height)));

		layout.addView(image);
		// The header and footer are added before setAdapter, which older Android ListView versions
		// require.
		schedListView.addHeaderView(layout);
        View view = getLayoutInflater().inflate(R.layout.ld_lists_text, null);
		((TextView) view.findViewById(R.id.ld_text)).setText(R.string.messeage_guild_notice);
		// The Japanese release uses a 10dip notice text size, while other targets keep the
		// layout's size.
		if(LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.JAPAN) {
			((TextView) view.findViewById(R.id.ld_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
		}
		schedListView.addFooterView(view);
		schedListView.setAdapter(schedAdapter);
        
        if(battleId > -1) {
        	List<NameValuePair> battleIdParam = new ArrayList<NameValuePair>();
	    	battleIdParam.add(new BasicNameValuePair("league_event_id",String.valueOf(battleId)));

	        RequestManager.sendApiRequest("event", "leagueSchedule", battleIdParam, new ApiResponseHandler(this) {
	        	
	        	@Override
	    		public void onSuccess(JsonNode returnData) {
	            	// Entries are added in response order; fields missing from an entry become 0
	            	// for numbers and null for text.
	            	ArrayList<GuildWarSchedule> guildWarScheds = new ArrayList<GuildWarSchedule>();
	                Iterator<JsonNode> guildWarSchedData = returnData.path("schedule").getElements();
	                while(guildWarSchedData.hasNext()){
	                    JsonNode currentNode = guildWarSchedData.next();                                
	                    GuildWarSchedule guildWarSched = new GuildWarSchedule();
	                    guildWarSched.setBattleId(currentNode.path("event_battle_id").getIntValue());
	                    guildWarSched.setEventId(currentNode.path("event_id").getIntValue());
	                    guildWarSched.setRound(currentNode.path("round").getIntValue());
	                    guildWarSched.setName(currentNode.path("name").getTextValue());
	                    guildWarSched.setDetail(currentNode.path("detail").getTextValue());
	                    guildWarSched.setStart(currentNode.path("start_at").getTextValue());
	                    guildWarSched.setEnd(currentNode.path("end_at").getTextValue());
	                    guildWarSched.setLeagueFlag(currentNode.path("league_flag").getTextValue());
	                    guildWarScheds.add(guildWarSched);
	                }

	                // The adapter's data is replaced as a whole, and then the list is redrawn.
	                schedAdapter.setSched(guildWarScheds);
	                schedAdapter.notifyDataSetChanged();
	    		}
	    		
	    		// This override has an empty body, so a failed request adds no rows.
	    		@Override
	    		public void onError(final VolleyError error, final JsonNode returnData, final String apiName) {
	    		}
	        });
        }
    }
    
    @Override
    protected void onDestroy(){
		// Drops the adapter reference, so it cannot be used after destruction.
		this.schedAdapter = null;
		super.onDestroy();
	}
    
    /**
     * Delegates to the base class back() navigation.
     */
    public void backToParent(){
    	back();    	
    }
}
