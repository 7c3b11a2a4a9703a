/*
 * Shows the schedule sections of one event and lets the user open a running battle or a finished
 * section's result. onCreate wires the list adapter and sends the schedule request. The API
 * manager answers through onAPIRequestSuccess, which either rebuilds the list or opens the result
 * screen. Both screens this tab launches use REQUEST_REFRESH_PAGE, so coming back from either one
 * reloads the schedule.
 */
package com.mellelia.lods.en.guildcolosseum;

import com.mellelia.lods.en.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.guildcolosseum.LDAPIGuildColosseum.APIRequestType;
import com.mellelia.lods.en.guildcolosseum.listview.LDListViewGuildColosseumSchedule;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumEvent;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumResult;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumSchedule;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Tab showing the Guild Colosseum schedule of an event
 */
public class LDTabGuildColosseumSchedule extends LDActivityTabChild implements LDAPIGuildColosseum.APIRequestListener {

	/**
	 * Intent extra key for the event ID; it is read once in onCreate and reused for every schedule
	 * reload.
	 */
	public static final String EXTRA_EVENT_ID = "event_id";
	private String eventId;
	/**
	 * Request code shared by the battle screen and the result screen; onActivityResult reloads on
	 * it whatever the result code.
	 */
	private static final int REQUEST_REFRESH_PAGE = 1;
	private LDListViewGuildColosseumSchedule scheduleAdapter;

	LDAPIGuildColosseum mApiRequestManager;
	private OnControlledClickListener mClickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			// The tag is cast before the id switch, so any view given this listener must carry a
			// GuildColosseumSchedule tag or null, or the cast throws.
			GuildColosseumSchedule schedule = (GuildColosseumSchedule) v.getTag();
			switch (v.getId()) {
			case R.id.BTN_IN_PROGRESS:
				Intent activityIntent = new Intent(LDTabGuildColosseumSchedule.this, LDGuildColosseumBattleTop.class);
				activityIntent.putExtra("sectionID", schedule.getEventSectionId());
				startActivityForResult(activityIntent, REQUEST_REFRESH_PAGE);
				break;
			case R.id.BTN_VIEW_RESULT:
				// No screen opens here; the result screen is started in onAPIRequestSuccess once
				// the API_GET_G_COLO_RESULT response arrives.
				mApiRequestManager.getGuildColosseumResult(schedule.getEventSectionId());
				break;
			}
		}
	};

	/**
	 * Initialize Custom Adapter, ListView and Set Empty View<br>
	 * {@link LDActivityTabChild#onCreate(Bundle)}
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.l_d_lay_tab_schedule_guild_colosseum);// set Content
		eventId = getIntent().getStringExtra(EXTRA_EVENT_ID);
		scheduleAdapter = new LDListViewGuildColosseumSchedule(this, mClickListener);// initialize adapter

		ListView scheduleListView = (ListView) findViewById(R.id.scheduleListView);// set listview
		scheduleListView.setAdapter(scheduleAdapter);// set adapter
		scheduleListView.setEmptyView(findViewById(R.id.schedule_guild_colosseum_emptyview));// set emptyview

		// The manager is created after the adapter is attached because its schedule response fills
		// scheduleAdapter; this activity serves as both context and callback listener.
		mApiRequestManager = new LDAPIGuildColosseum(this, this);
		mApiRequestManager.getScheduleList(eventId);
	}

	/**
	 * Activity Result
	 * 
	 * @param requestCode
	 *            int
	 * @param resultCode
	 *            int
	 * @param data
	 *            Intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_REFRESH_PAGE:
			// The result code and data are ignored, so any return from either launched screen
			// refreshes the list.
			mApiRequestManager.getScheduleList(eventId);
			break;
		}
	}

	/**
	 * Success Callback from API
	 * 
	 * @param apiRequestType
	 *            APIRequestType
	 * @param responseResult
	 *            JsonNode
	 */
	@Override
	public void onAPIRequestSuccess(APIRequestType apiRequestType, JsonNode responseResult) {
		switch (apiRequestType) {
		case API_SCHEDULE_LIST:
			// The adapter is cleared before refilling, so each reload replaces entries rather than
			// appending them. If "schedule" is absent, path yields a missing node with no
			// elements, the list stays empty and the empty view shows.
			scheduleAdapter.clearData();
			Iterator<JsonNode> elements = responseResult.path("schedule").getElements();
			while (elements.hasNext()) {
				JsonNode object = elements.next();
				GuildColosseumSchedule schedule = new GuildColosseumSchedule(object);
				scheduleAdapter.addSchedule(schedule);
			}
			scheduleAdapter.notifyDataSetChanged();
			break;
		case API_GET_G_COLO_RESULT:
			GuildColosseumResult gColoResult = new GuildColosseumResult(responseResult.path("result"));
			GuildColosseumEvent gColoEvent = new GuildColosseumEvent(responseResult.path("event"));
			// path returns a missing node rather than null, so an absent "is_participate" reads as
			// false instead of throwing.
			boolean isParticipate = responseResult.path("is_participate").asBoolean();
			String resultMessage = responseResult.path("result_message").asText();

			Intent intent = new Intent(this, LDGuildColosseumResultScreen.class);
			intent.putExtra("g_colo_result", gColoResult);
			intent.putExtra("g_colo_event", gColoEvent);
			intent.putExtra("is_participate", isParticipate);
			intent.putExtra("result_message", resultMessage);
			// The same refresh code is used, so closing the result screen also reloads the
			// schedule.
			startActivityForResultTranslucent(intent, REQUEST_REFRESH_PAGE);
			break;
		}
	}

	/**
	 * Error Callback from API
	 * 
	 * @param apiRequestType
	 *            APIRequestType
	 * @param responseResult
	 *            JsonNode
	 * @param message
	 *            String
	 */
	@Override
	public void onAPIRequestError(APIRequestType apiRequestType, JsonNode responseResult, String message) {
		// Both request types share this one dialog, and no reload is started after it.
		mApiRequestManager.showDefaultErrorDialog(message, responseResult);
	}

}
