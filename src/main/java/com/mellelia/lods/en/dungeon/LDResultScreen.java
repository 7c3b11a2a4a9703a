/*
 * Shows the results of an automatic loop quest run. onCreate reads the caller's extras and sends a
 * "results" request. Its success handler fills the summary texts and the level-up columns, then
 * reveals the buttons the server flags. Every button goes through the shared click listener to
 * processAction, which either opens another screen or requests one result category. That
 * category's response is turned into model objects and handed to a translucent popup. The loop
 * quest id from the launching intent is the key for every request, every shared-preference lookup
 * and the popup extras.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.model.GuildsEncountered;
import com.mellelia.lods.en.model.Player;
import com.mellelia.lods.en.model.Rewards;
import com.mellelia.lods.en.model.WarriorsEncountered;
import com.mellelia.lods.en.raidBoss.LDTabBossList;
import com.mellelia.lods.en.utils.LDSharedPref;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDResultScreen extends LDActivityFullScreen {
	
	/**
	 * Used both as the intent extra key and as the request parameter name in every API call, so
	 * changing this string changes what the server receives.
	 */
	public static final String INTENT_EXTRA_LOOP_QUEST_ID = "loop_quest_section_id";
	public static final String INTENT_EXTRA_FROM = "from";
	/**
	 * Values for the "from" extra; FROM_ED_TOP is also the default when the extra is absent, and
	 * only FROM_MAIN_SCREEN changes how back() behaves.
	 */
	public static final int FROM_ED_TOP = 0;
	public static final int FROM_MAIN_SCREEN = 1;
	
	/** Id of the last clicked result button. */
	int mButtonId;

	//UIs
	private View mRaidBossList, mStageRewards, mItemObtained,
	mWarriorsEncountered, mPlayersEncountered, mGuildEncountered,
	mCollectionsFound, mBossEncountered;
	
	/**
	 * Set to a raid boss message in onCreate, then overwritten by getDungeonDetails once the
	 * results response arrives.
	 */
	private TextView messageTextView;
	private String mLoopQuestId;
	/**
	 * Filled from the results response and forwarded to the raid boss list; it stays 0 until that
	 * response has been handled.
	 */
	private int mRaidEventId;
	
	private int mFrom;
	
	/**
	 * Chooses the API action, the popup title and the parser for a result category; it is also
	 * passed to the popup intent, which works because enums are serializable.
	 */
	public enum AutoEDResultType {
		ITEMS_OBTAINED, WARRIORS_ENCOUNTERED, PLAYERS_ENCOUNTERED, GUILDS_ENCOUNTERED, COLLECTIONS_OBTAINED
		, BOSS_ENCOUNTERED
	}
	
	/**
	 * Every result button shares this listener; the clicked view id is stored and then dispatched.
	 */
	private OnControlledClickListener mClickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			mButtonId = v.getId();
			processAction(mButtonId);
		}
	};
	
	/**
	 * Maps a button id to its action; ids that match no case are ignored.
	 */
	final void processAction(final int id) {
		switch (id) {
			case R.id.raid_boss_list:
				showRaidBossList();
				break;
			case R.id.stage_rewards:
				showStageRewards();
				break;
			case R.id.result_view_item:
				requestResultItems(AutoEDResultType.ITEMS_OBTAINED);
				break;
			case R.id.result_view_warriors:
				requestResultItems(AutoEDResultType.WARRIORS_ENCOUNTERED);
				break;
			case R.id.result_view_players:
				requestResultItems(AutoEDResultType.PLAYERS_ENCOUNTERED);
				break;
			case R.id.result_view_guild:
				requestResultItems(AutoEDResultType.GUILDS_ENCOUNTERED);
				break;
			case R.id.result_view_collections:
				requestResultItems(AutoEDResultType.COLLECTIONS_OBTAINED);
				break;
			case R.id.result_view_boss:
				requestResultItems(AutoEDResultType.BOSS_ENCOUNTERED);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_result_screen);

		Intent intent = getIntent();
		
		// Missing extra falls back to FROM_ED_TOP, so back() then skips the extra navigation.
		mFrom = intent.getIntExtra(INTENT_EXTRA_FROM, FROM_ED_TOP);
		
		// Read before getResultData, because that request and all later ones send this id.
		mLoopQuestId = intent.getStringExtra(INTENT_EXTRA_LOOP_QUEST_ID);

		// The request is sent before the buttons are looked up, so its success handler relies on
		// the view fields being assigned by the time it runs.
		getResultData();
		
		mRaidBossList = (LDButton)findViewById(R.id.raid_boss_list);
		mStageRewards = (LDButton)findViewById(R.id.stage_rewards);
		mItemObtained = (LDButton)findViewById(R.id.result_view_item);
		mWarriorsEncountered = (LDButton)findViewById(R.id.result_view_warriors);
		mPlayersEncountered = (LDButton)findViewById(R.id.result_view_players);
		mGuildEncountered = (LDButton)findViewById(R.id.result_view_guild);
		mCollectionsFound = (LDButton)findViewById(R.id.result_view_collections);
		mBossEncountered = (LDButton)findViewById(R.id.result_view_boss);

		messageTextView = (TextView) findViewById(R.id.message_text);
		// Placeholder text only; getDungeonDetails replaces it when results arrive.
		messageTextView.setText(getString(R.string.auto_loop_quest_raid_boss));
				
		mRaidBossList.setOnClickListener(mClickListener);
		mStageRewards.setOnClickListener(mClickListener);
		mItemObtained.setOnClickListener(mClickListener);
		mWarriorsEncountered.setOnClickListener(mClickListener);
		mPlayersEncountered.setOnClickListener(mClickListener);
		mGuildEncountered.setOnClickListener(mClickListener);
		mCollectionsFound.setOnClickListener(mClickListener);
		mBossEncountered.setOnClickListener(mClickListener);
		
		// back button [<] in header
		Button backButton = (Button)findViewById(R.id.header_back_button);
		
		backButton.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				onBackPressed();
				
			}
			
		});
	}
	
	/**
	 * When opened from the main screen, it first starts the dungeon top screen with the loop quest
	 * id as "eventIndex" and the incoming "dungeon_type" (default 0), then runs the normal back
	 * handling.
	 */
	@Override
	protected void back() {
		if (mFrom == FROM_MAIN_SCREEN) {
			Intent intent = new Intent(LDResultScreen.this, LDTabTopDungeon.class);
			intent.putExtra("eventIndex", mLoopQuestId);
			intent.putExtra("dungeon_type", getIntent().getIntExtra("dungeon_type", 0));
			startActivity(intent);
		}
		
		super.back();
	}

	/**
	 * Fetches the run summary for mLoopQuestId; on error the handler does nothing, so the screen
	 * keeps what onCreate set.
	 */
	private void getResultData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair(INTENT_EXTRA_LOOP_QUEST_ID, mLoopQuestId));
		RequestManager.sendApiRequest("auto_loop_quest", "results", params, new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode json) {
				getResultItems(json);
			}

			@Override
			public void onError(VolleyError error, JsonNode response, String errMsg) {
				
			}
			
		});
	}
	
	/**
	 * Fills the summary from the "result" object. The button flags and raid_event_id are read from
	 * the top level of the response, not from "result".
	 */
	final void getResultItems(JsonNode json) {
		JsonNode resultNode = json.path("result");
		
		setGeneralInfoDetails(resultNode);
		setLevelUpDetails(resultNode);
		getDungeonDetails(resultNode);
		// A missing raid_event_id reads as 0.
		mRaidEventId = json.path("raid_event_id").asInt();
		// getBooleanValue yields false for a missing or non-boolean field, which leaves that
		// button as the layout defines it.
		showButton(mItemObtained, json.path("has_obtained_item").getBooleanValue());
		showButton(mWarriorsEncountered, json.path("has_encountered_warrior").getBooleanValue());
		showButton(mPlayersEncountered, json.path("has_encountered_player").getBooleanValue());
		showButton(mGuildEncountered, json.path("has_encountered_guild").getBooleanValue());
		showButton(mCollectionsFound, json.path("has_obtained_collection").getBooleanValue());
		showButton(mBossEncountered, json.path("has_encountered_boss").getBooleanValue());
		showButton(mRaidBossList, json.path("has_encountered_raid_boss").getBooleanValue());
		showButton(mStageRewards, json.path("has_stage_rewards").getBooleanValue());
	}
	
	/**
	 * Gains go through setValuePrefixSymbol, which adds a plus sign; costs (energy item quantity,
	 * royal seals) go through setValueColor, which shows them as red deductions.
	 */
	private void setGeneralInfoDetails(JsonNode resultNode) {
		TextView stageReached = (TextView) findViewById(R.id.stage_reached);
		stageReached.setText(setValuePrefixSymbol(resultNode.path("stage_reached").asText()));
		
		TextView item = (TextView) findViewById(R.id.energy_item_used_name);
		item.setText(resultNode.path("energy_item_used").path("name").asText());
		
		TextView value = (TextView) findViewById(R.id.energy_item_used_value);
		setValueColor(value, resultNode.path("energy_item_used").path("quantity").asText());
		
		TextView royalSeal = (TextView) findViewById(R.id.royal_seal_used);
		setValueColor(royalSeal, resultNode.path("royal_seal_used").asText());
		
		TextView tokenText = (TextView) findViewById(R.id.tokens_gained);
		tokenText.setText(setValuePrefixSymbol(resultNode.path("tokens_gained").asText()));
		
		TextView coinText = (TextView) findViewById(R.id.coins_gained);
		coinText.setText(setValuePrefixSymbol(resultNode.path("coins_gained").asText()));
		
		TextView expText = (TextView) findViewById(R.id.experience_gained);
		expText.setText(setValuePrefixSymbol(resultNode.path("experience_gained").asText()));
	}
	
	/**
	 * "--" passes through unchanged; otherwise the text is parsed. A positive value gives "+ "
	 * plus the thousands-formatted number, and zero or a negative value gives "0". For example
	 * "1500" becomes "+ " with 1500 formatted, while "-3" becomes "0". Non-numeric text makes
	 * parseInt throw NumberFormatException.
	 */
	private String setValuePrefixSymbol(String str) {
		String retValue = "";
		if (str.equals("--")) {
			retValue = "--";
		} else {
			int value = Integer.parseInt(str);
			retValue = (value > 0) ? "+ " + LDUtilities.formatNumThousands(value) : "0";
		}
		
		return retValue;
	}
	
	/**
	 * "0" and "--" are shown as-is in the default color. Any other text is turned red and shown as
	 * "- " plus the formatted text, e.g. "2" becomes "- 2". The text is not parsed as a number
	 * here.
	 */
	private void setValueColor(TextView tv, String str) {
		if (str.equals("0") || str.equals("--")) {
			tv.setText(str);
		} else {
			tv.setTextColor(getResources().getColor(R.color.missionItemRed));
			tv.setText("- " + LDUtilities.formatNumThousands(str));
		}
	}
	
	/**
	 * The before/after stat columns are only revealed and filled when the level changed.
	 * getIntValue returns 0 for a missing field, so a response with neither level field leaves
	 * them hidden. The defense values come from fields spelled "defence_before" and
	 * "defence_after".
	 */
	private void setLevelUpDetails(JsonNode resultNode) {
		int levelBefore = resultNode.path("level_before").getIntValue();
		int levelAfeter = resultNode.path("level_after").getIntValue();
		
		if (levelBefore != levelAfeter) {
			findViewById(R.id.level_up_icon).setVisibility(View.VISIBLE);
			findViewById(R.id.level_up_arrow).setVisibility(View.VISIBLE);
			findViewById(R.id.result_column_after).setVisibility(View.VISIBLE);
			
			TextView levelBeforeText = (TextView) findViewById(R.id.before_level);
			levelBeforeText.setText(LDUtilities.formatNumThousands(resultNode.path("level_before").getIntValue()));
			TextView energyBeforeText = (TextView) findViewById(R.id.before_energy);
			energyBeforeText.setText(LDUtilities.formatNumThousands(resultNode.path("energy_before").getIntValue()));
			TextView attackBeforeText = (TextView) findViewById(R.id.before_attack);
			attackBeforeText.setText(LDUtilities.formatNumThousands(resultNode.path("attack_before").getIntValue()));
			TextView defenseBeforeText = (TextView) findViewById(R.id.before_defense);
			defenseBeforeText.setText(LDUtilities.formatNumThousands(resultNode.path("defence_before").getIntValue()));
			
			TextView levelAfterText = (TextView) findViewById(R.id.after_level);
			levelAfterText.setText(LDUtilities.formatNumThousands(resultNode.path("level_after").getIntValue()));
			TextView energyAfterText = (TextView) findViewById(R.id.after_energy);
			energyAfterText.setText(LDUtilities.formatNumThousands(resultNode.path("energy_after").getIntValue()));
			TextView attackAfterText = (TextView) findViewById(R.id.after_attack);
			attackAfterText.setText(LDUtilities.formatNumThousands(resultNode.path("attack_after").getIntValue()));
			TextView defenseAfterText = (TextView) findViewById(R.id.after_defense);
			defenseAfterText.setText(LDUtilities.formatNumThousands(resultNode.path("defence_after").getIntValue()));
		}
	}

	/**
	 * Only ever makes a view visible; passing false never hides a button that is already shown.
	 */
	private void showButton(View button, boolean status) {
		if (status) {
			button.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Uses whatever mRaidEventId holds at click time, which comes from the results response.
	 */
	private void showRaidBossList() {
		Intent intent = new Intent(this, LDTabBossList.class);
		intent.putExtra("raid_event_id", mRaidEventId);
		intent.putExtra("from_auto_loop_quest", true);
		startActivity(intent);
	}
	
	/**
	 * Opens the news screen with fixed sort and tab extras; nothing from this run is passed.
	 */
	private void showStageRewards() {
		Intent intent = new Intent(this, LDTabNews.class);
		intent.putExtra("sortBy", 1);
		intent.putExtra("incentiveTab", 0);
		startActivity(intent);
	}
	
	/**
	 * Returns the endpoint action for a category; for an unmatched value it returns null.
	 */
	private String getApiAction(AutoEDResultType ResultType) {
		String apiAction = null;
		
		switch (ResultType) {
			case ITEMS_OBTAINED:
				apiAction = "items_obtained";
				break;
			case WARRIORS_ENCOUNTERED:
				apiAction = "warriors_encountered";
				break;
			case PLAYERS_ENCOUNTERED:
				apiAction = "players_encountered";
				break;
			case GUILDS_ENCOUNTERED:
				apiAction = "guilds_encountered";
				break;
			case COLLECTIONS_OBTAINED:
				apiAction = "collections_obtained";
				break;
			case BOSS_ENCOUNTERED:
				apiAction = "bosses_encountered";
				break;
			default:
				break;
		}
		
		return apiAction;
	}
	
	/**
	 * Maps each category to its title string resource; the result becomes the popup title.
	 */
	final String getTitle(AutoEDResultType resultType) {
		int retRes = -1;
		switch (resultType) {
			case ITEMS_OBTAINED:
				retRes = R.string.auto_loop_quest_result_item;
				break;
			case WARRIORS_ENCOUNTERED:
				retRes = R.string.auto_loop_quest_result_warrior;
				break;
			case PLAYERS_ENCOUNTERED:
				retRes = R.string.auto_loop_quest_result_player;
				break;
			case GUILDS_ENCOUNTERED:
				retRes = R.string.auto_loop_quest_result_guild;
				break;
			case COLLECTIONS_OBTAINED:
				retRes = R.string.auto_loop_quest_result_collection;
				break;
			case BOSS_ENCOUNTERED:
				retRes = R.string.auto_loop_quest_result_boss;
				break;
			default:
				break;
		}
		
		return getResources().getString(retRes);
	}
	
	/**
	 * Always asks for page 1 of the chosen category for this loop quest.
	 */
	private void requestResultItems(final AutoEDResultType resultType) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair(INTENT_EXTRA_LOOP_QUEST_ID, mLoopQuestId));
		params.add(new BasicNameValuePair("page", "1"));
		
		RequestManager.sendApiRequest("auto_loop_quest", getApiAction(resultType), params, new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode json) {
				// Parses the list for the category, resolves its title and forwards the server's
				// is_all_record flag, read as false when absent, to the popup.
				showResultPopUp(resultType, getResultList(resultType, json), getTitle(resultType), json.path("is_all_record").asBoolean());
			}

			@Override
			public void onError(VolleyError error, JsonNode response, String errMsg) {
				
			}
			
		});
	}
	
	/**
	 * The raw ArrayList goes into the intent as a Serializable extra, so every element the parsers
	 * add has to be serializable for it to be delivered.
	 */
	final void showResultPopUp(AutoEDResultType resultType, ArrayList lists, String title, boolean isAllRecord) {
		Intent intent = new Intent(this, LDPopAutoEDResult.class);
		intent.putExtra("result_type", resultType);
		intent.putExtra("title", title);
		intent.putExtra(INTENT_EXTRA_LOOP_QUEST_ID, mLoopQuestId);
		intent.putExtra("list_of_data", lists);
		intent.putExtra("is_all_record", isAllRecord);
		
		startActivityTranslucent(intent);
	}
	
	/**
	 * Collections reuse the Rewards parser and bosses reuse the warriors parser; only the JSON
	 * array key differs. Returns null for a type that matches no case.
	 */
	@SuppressWarnings("rawtypes")
	final ArrayList getResultList(AutoEDResultType resultType, final JsonNode json) {
		ArrayList list = null;
		
		switch (resultType) {
			case ITEMS_OBTAINED:
				list = getItemsObtainedList(json.path("items"));
				break;
			case WARRIORS_ENCOUNTERED:
				list = getWarriorsEncounteredList(json.path("units"));
				break;
			case PLAYERS_ENCOUNTERED:
				list = getPlayersEncounteredList(json.path("players"));
				break;
			case GUILDS_ENCOUNTERED:
				list = getGuildsEncounteredList(json.path("guilds"));
				break;
			case COLLECTIONS_OBTAINED:
				list = getItemsObtainedList(json.path("collections"));
				break;
			case BOSS_ENCOUNTERED:
				list = getWarriorsEncounteredList(json.path("bosses"));
				break;
			default:
				break;
		}
		
		return list;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ArrayList getItemsObtainedList(JsonNode json) {
		ArrayList list = new ArrayList();

		Rewards item;
		// On a missing or empty array the iterator has no elements and an empty list is returned.
		for (Iterator<JsonNode> iter = json.getElements(); iter.hasNext();) {
			JsonNode node = iter.next();
			item = new Rewards();
			item.setId(node.path("id").asInt());
			item.setName(node.path("name").asText());
			item.setDetail(node.path("detail").asText());
			item.setThumbnail(node.path("thumbnail").asText());
			item.setCount(node.path("quantity").asText());
			list.add(item);
		}

		return list;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ArrayList getWarriorsEncounteredList(JsonNode json) {
		ArrayList list = new ArrayList();
		
		for (Iterator<JsonNode> iter = json.getElements(); iter.hasNext();) {
			JsonNode node = iter.next();
			list.add(new WarriorsEncountered(node));
		}
		
		return list;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ArrayList getPlayersEncounteredList(JsonNode json) {
		ArrayList list = new ArrayList();

		for (Iterator<JsonNode> iter = json.getElements(); iter.hasNext();) {
			JsonNode node = iter.next();
			list.add(new Player(node));
		}
		
		return list;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ArrayList getGuildsEncounteredList(JsonNode json) {
		ArrayList list = new ArrayList();

		for (Iterator<JsonNode> iter = json.getElements(); iter.hasNext();) {
			JsonNode node = iter.next();
			list.add(new GuildsEncountered(node));
		}
		
		return list;
	}

	/**
	 * Reads no field from the response. The message comes from the shared preference keyed by the
	 * loop quest id, and a stored "0" falls back to dungeon_next_text. The stage name comes from
	 * the key "stage" plus the id.
	 */
	private void getDungeonDetails(JsonNode json) {
		messageTextView = (TextView) findViewById(R.id.message_text);
		String loopQuestText = LDSharedPref.getStringSharedPref(this,(mLoopQuestId));
		String StageSectionName = LDSharedPref.getStringSharedPref(this,"stage"+mLoopQuestId);
		if (loopQuestText.equals("0"))
			messageTextView.setText(R.string.dungeon_next_text);
		else
			messageTextView.setText(loopQuestText);
		// Checked for null because the stage name view is not assumed to be present in the layout.
		TextView stageName = (TextView) findViewById(R.id.stage_section_name);
		if(stageName != null)
			stageName.setText(StageSectionName);
	}

	/* (non-Javadoc)
	 * @see com.mellelia.lods.en.custom.activities.LDActivityFullScreen#startBgm()
	 */
	@Override
	protected void startBgm () {
		// Loops this screen's background track.
		LDSoundManager.playBackgroundMusic(this, R.raw.mus_bgm_10, true);
	}
}
