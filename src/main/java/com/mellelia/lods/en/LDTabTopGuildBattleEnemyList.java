/*
 * Shows the guild-battle enemy screen. refreshData first fills a three-slot member grid with blank
 * rows, then requests "battle/settingForGuildEvent" and fills in the player's totals, the current
 * opponent, the opponent's leader-unit thumbnails and the guild member grid from the response. The
 * opponent id read from that response is what both the start button and later retries pass to
 * LDAPIStartBattle.startGuildBattle. Results from the battle flow, result popups, collection and
 * recovery screens return through onActivityResult, which opens the next popup, starts another
 * battle, adds to the kill list or reloads the data. A failed request sets isError, which stops
 * refreshData from sending further requests.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellelia.lods.en.api.LDAPIAddToKillListFunction;
import com.mellelia.lods.en.api.LDAPIStartBattle;
import com.mellelia.lods.en.api.LDAPIStartBattleFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LDTabTopGuildBattleEnemyList extends LDActivityTabChild {
	/**
	 * Sent as the "battleMode" extra to the lost and won popups; it stays in guild mode because
	 * nothing in this class reassigns it.
	 */
	private int battleMode = LDTabBattle.BATTLE_MODE_GUILD;
	
	/**
	 * Created in onCreate and cleared in onDestroy; onActivityResult creates a new one if it is
	 * null when a retry is needed.
	 */
	LDAPIStartBattle battle;
	/**
	 * Assigned only in the settings response, so a start click before the first response arrives
	 * passes null.
	 */
	String opponentId;
	/**
	 * Static, so one value is shared by every instance. It is set when a lost battle reports a
	 * kill mark and cleared by the won, killed, rob-warning and collection paths and by most
	 * battle-result outcomes.
	 */
	public static boolean mark;
	/**
	 * Reset only in onCreate; once an error response sets it, later refreshData calls show the
	 * blank grid but send no request.
	 */
	boolean isError;
	
	/**
	 * Result code that onActivityResult substitutes when a result popup returns the
	 * "BATTLE_ATTACK_AGAIN" extra, so the retry path can treat it like a distinct result.
	 */
	public static final int BATTLE_ATTACK_AGAIN = 10;
	/**
	 * Request codes matched in onActivityResult; REQUESTCODE_LEVEL_UP is where the lost, won and
	 * killed battle outcomes arrive, while this class itself launches popups only with
	 * REQUESTCODE_BATTLE_RESULT.
	 */
	public static final int REQUESTCODE_LEVEL_UP = 1;
	public static final int REQUESTCODE_BATTLE_RESULT = 2;
	public static final int REQUESTCODE_COMPLETED_COLLECTION = 3;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.tab_top_guild_enemy_list);

		isError = false;
		// Must exist before the start button can be clicked, because the listener calls it
		// directly.
		battle = new LDAPIStartBattle(this);

		findViewById(R.id.ldtab_top_guilds_battle_start).setOnClickListener(new OnControlledClickListener(){

			@Override
			public void onControlledClick(View v) {
				// Clears the shared retry flag so a button press starts a fresh attack rather than
				// a repeat.
				LDAPIStartBattle.isAttackAgain = false;
				battle.startGuildBattle(opponentId);
			}});
		refreshData();
	}

	@Override
	protected void onDestroy() {
		// Drops the reference; if a result still arrives later, onActivityResult creates a new
		// instance instead of dereferencing null.
		battle = null;
		super.onDestroy();
	}

	private void refreshData() 
	{
		GridView grid = (GridView)findViewById(R.id.ldtab_top_guilds_member_list); 
		List<Map<String,String>> memberList = new ArrayList<Map<String,String>>();
		// The list is always empty here, so this adds exactly three blank rows, which keep the
		// grid filled until the response replaces it.
		for(int i=memberList.size(); i<3;i++)
		{
			Map<String, String> member = new HashMap<String, String>();
			member.put("id" , "");
			member.put("name", "");
			member.put("thumbnail", "");
			member.put("title", "");
			member.put("win", "");
			member.put("point", "");
			memberList.add(member);
		}
		LDTabTopGuildMembersAdapter adapterMembers = new LDTabTopGuildMembersAdapter(this, (ArrayList) memberList);
		grid.setAdapter(adapterMembers);
		// Skips the network call after an earlier error, leaving only the blank placeholder grid.
		if(!isError)
		{
			try{
				RequestManager.sendApiRequest("battle", "settingForGuildEvent", new ApiResponseHandler(this, true) {

					@Override
					public void onSuccess(JsonNode rootNode) {

						// The fever banner and countdown are shown only when "isFever" is present
						// and true; otherwise the banner keeps its layout visibility.
						if(rootNode.has("isFever") && rootNode.path("isFever").getBooleanValue() == true){
							findViewById(R.id.ldtab_top_guilds_battle_fever).setVisibility(View.VISIBLE);

							final LDTimer timer = (LDTimer)findViewById(R.id.ldtab_top_guilds_battle_fever_time);
							timer.showDays(false);
							timer.setNoDays(false);
							timer.setTimeFormat("mm:ss");
							// The remaining time arrives in seconds and is multiplied by 1000, so
							// 90 becomes 90000.
							timer.setTime(rootNode.path("isFeverNokori").getLongValue() * 1000);
							timer.setCallback(new TimerCallback() {

								@Override
								public void onTick(long timeRemaining) 
								{

								}

								@Override
								public void onFinish(Integer param) 
								{
									// When the countdown ends the banner is hidden; the lookup is
									// checked for null before use.
									View v = findViewById(R.id.ldtab_top_guilds_battle_fever);
									if(v != null)
										v.setVisibility(View.GONE);
								}
							});
							timer.start();
						}				

						// The player's attack, defence and event points are formatted with
						// thousands separators; a missing field reads as 0 through Jackson's
						// path/getIntValue.
						JsonNode user = rootNode.path("user");
						((TextView)findViewById(R.id.ldtab_top_guilds_team_data_atk)).setText(LDUtilities.formatNumThousands(user.path("total_attack").getIntValue()));
						((TextView)findViewById(R.id.ldtab_top_guilds_team_data_shield)).setText(LDUtilities.formatNumThousands(user.path("total_defence").getIntValue()));
						((TextView)findViewById(R.id.ldtab_top_guilds_team_data_point)).setText(LDUtilities.formatNumThousands(rootNode.path("userEventPoint").getIntValue()));

						((LDNetworkImageView)findViewById(R.id.ldtab_top_guilds_team_data_card)).setImageUrl(user.path("image_thumbnail").getTextValue());
						((LDNetworkImageView)findViewById(R.id.ldtab_top_guilds_team_data_card_title)).setImageUrl(user.path("title_thumbnail").getTextValue());

						JsonNode you = rootNode.path("you");
						// A missing "id" reads as 0, so opponentId becomes "0" rather than null
						// once any response arrives.
						opponentId = String.valueOf(you.path("id").getIntValue());
						((TextView)findViewById(R.id.ldtab_top_guilds_battle_opponent_member_name)).setText(you.path("name").getTextValue());
						((TextView)findViewById(R.id.ldtab_top_guilds_battle_opponent_member_level)).setText(LDUtilities.formatNumThousands(you.path("level").getIntValue()));
						((TextView)findViewById(R.id.ldtab_top_guilds_battle_opponent_member_data_atk)).setText(LDUtilities.formatNumThousands(you.path("atk").getIntValue()));
						((TextView)findViewById(R.id.ldtab_top_guilds_battle_opponent_member_data_shield)).setText(LDUtilities.formatNumThousands(you.path("def_warrior").getIntValue()));
						((TextView)findViewById(R.id.ldtab_top_guilds_battle_opponent_member_data_stamina)).setText(""+ you.path("health").getIntValue());

						String imageUrl = you.path("image").getTextValue();
						LDNetworkImageView card = ((LDNetworkImageView)findViewById(R.id.ldtab_top_guilds_battle_opponent_member_card));
						card.setImageUrl(imageUrl);

						LDNetworkImageView title = ((LDNetworkImageView)findViewById(R.id.ldtab_top_guilds_battle_opponent_member_card_title));
						title.setImageUrl(you.path("title_thumbnail").getTextValue());

						// The listener reads opponentId when clicked, so it always opens the
						// profile of the most recently loaded opponent.
						card.setOnClickListener(new OnControlledClickListener()
						{
							@Override
							public void onControlledClick(View v)
							{
								Intent intent = new Intent(getApplicationContext(),LDModalProfile.class);
								intent.putExtra("id",opponentId);
								startActivityTranslucent(intent);
							}
						});

						JsonNode leaderUnit = you.path("leaderUnit");
						// The member grid is rebuilt only inside this branch, so a response
						// without "leaderUnit" leaves the placeholder rows in place.
						if(you.has("leaderUnit")){
							int [] thumbids = {R.id.ldtab_top_guilds_battle_opponent_maaya_member_card_thmb, 
									R.id.ldtab_top_guilds_battle_opponent_mirei_member_card_thmb, 
									R.id.ldtab_top_guilds_battle_opponent_kotori_member_card_thmb,
									R.id.ldtab_top_guilds_battle_opponent_umi_member_card_thmb,
									R.id.ldtab_top_guilds_battle_opponent_eri_member_card_thmb};
							// Index i walks the five thumbnail slots in order; the loop expects at
							// most five leader-unit entries, one per slot.
							int i = 0;					
							Iterator<JsonNode> rows = leaderUnit.getElements();
							while(rows.hasNext()){	
								LDNetworkImageView thumbImage = ((LDNetworkImageView)findViewById(thumbids[i]));
								thumbImage.setImageUrl(rows.next().path("unitCardThumbnail").getTextValue());
								i++;
							}
							// Clears the slots past the last unit, e.g. three units fill slots 0
							// to 2 and this empties slots 3 and 4.
							for( ; i<thumbids.length; i++)
								((LDNetworkImageView)findViewById(thumbids[i])).setImageUrl("");

							//members
							JsonNode members = rootNode.path("members");
							Iterator<JsonNode> memberRows = members.getElements();
							// With no members, the list title and background are hidden instead of
							// showing an empty grid.
							if(!memberRows.hasNext()){
								findViewById(R.id.ldtab_top_guilds_battle_member_list_title).setVisibility(View.GONE);
								findViewById(R.id.ldtab_top_guilds_member_list_bg).setVisibility(View.GONE);
							}else{
								findViewById(R.id.ldtab_top_guilds_battle_member_list_title).setVisibility(View.VISIBLE);
								findViewById(R.id.ldtab_top_guilds_member_list_bg).setVisibility(View.VISIBLE);

								GridView grid = (GridView)findViewById(R.id.ldtab_top_guilds_member_list);
								List<Map<String,String>> memberList = new ArrayList<Map<String,String>>();

								while(memberRows.hasNext()){
									JsonNode row = memberRows.next();
									Map<String, String> member = new HashMap<String, String>();
									member.put("id" , String.valueOf(row.path("id").getIntValue()));
									member.put("name", row.path("name").getTextValue());
									member.put("thumbnail", row.path("thumbnail").getTextValue());
									member.put("title", row.path("title_thumbnail").getTextValue());
									member.put("win", LDUtilities.formatNumThousands(row.path("eventWinCount").getIntValue()));
									member.put("point", LDUtilities.formatNumThousands(row.path("eventPoint").getIntValue()));
									memberList.add(member);
								}
								// Pads the list to at least three rows, e.g. one member gets two
								// blank rows; four or more members are kept unpadded.
								for(int j=memberList.size(); j<3;j++)
								{
									Map<String, String> member = new HashMap<String, String>();
									member.put("id" , "");
									member.put("name", "");
									member.put("thumbnail", "");
									member.put("title", "");
									member.put("win", "");
									member.put("point", "");
									memberList.add(member);
								}
								LDTabTopGuildMembersAdapter adapterMembers = new LDTabTopGuildMembersAdapter(LDTabTopGuildBattleEnemyList.this, (ArrayList) memberList);
								grid.setAdapter(adapterMembers);

								// Posted so the scroll runs after the view processes the new
								// adapter, bringing the screen back to the top.
								final ScrollView scroll = ((ScrollView)findViewById(R.id.mainscroll)); 
								scroll.post(new Runnable(){
									@Override
									public void run() {
										scroll.fullScroll(ScrollView.FOCUS_UP);
									}

								});

							}
						}
					}

					@Override
					public void onError(com.android.volley.VolleyError error, JsonNode rootNode, String errorJson) {
						showDefaultErrorDialog(LDTabTopGuildBattleEnemyList.this, rootNode, errorJson);
						// Set after the dialog so any later refreshData call stops requesting.
						isError = true;
					}
				});
			} catch (Exception e) {
				// Failures while sending the request are only printed, leaving the placeholder
				// grid shown.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request code, before the switch below.
		setStaminaFontForFreeAttack(false);
		switch (requestCode) {
		case REQUESTCODE_LEVEL_UP:
			// A loss forwards the result, plus the kill mark (which also sets mark) and the
			// kill-list flag when they are present.
			if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_LOST) {
				Intent i = new Intent(getApplicationContext(), LDPopBattleResultLost.class);
				i.putExtra("result", data.getStringExtra("result"));
				i.putExtra("battleMode", battleMode);
				if (data.getStringExtra("KillMark") != null) {
					i.putExtra("KillMark", data.getStringExtra("KillMark"));
					mark = true;
				}
				if (data.hasExtra("addedToKillList")) {
					i.putExtra("addedToKillList", data
							.getBooleanExtra("addedToKillList", true));
				}
				startActivityForResultTranslucent(i,
						REQUESTCODE_BATTLE_RESULT);
			} else if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_WON) {
				Intent i = new Intent(getApplicationContext(), LDPopBattleResultWin.class);
				i.putExtra("result", data.getStringExtra("result"));
				i.putExtra("battleMode", battleMode);
				startActivityForResultTranslucent(i,
						REQUESTCODE_BATTLE_RESULT);
				mark = false;
			}
			else if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_KILLED) 
			{
				// The kill popup receives the mode as "sceneDiv" instead of "battleMode".
				Intent i = new Intent(getApplicationContext(),
						LDPopBattleResultKill.class);
				i.putExtra("result", data.getStringExtra("result"));
				i.putExtra("sceneDiv", LDTabBattle.BATTLE_MODE_GUILD);
				startActivityForResultTranslucent(i,
						REQUESTCODE_BATTLE_RESULT);
				mark = false;
			}
			break;
		case REQUESTCODE_BATTLE_RESULT:
			// Converts an "attack again" request into BATTLE_ATTACK_AGAIN unless the popup was
			// cancelled, e.g. RESULT_OK with the extra true becomes 10.
			if (data != null && data.getBooleanExtra("BATTLE_ATTACK_AGAIN", false) && resultCode != RESULT_CANCELED) {
				resultCode = BATTLE_ATTACK_AGAIN;
			}
			if (resultCode == BATTLE_ATTACK_AGAIN || resultCode == RESULT_OK) {
				// The shared flag tells LDAPIStartBattle whether this start is a retry or a plain
				// RESULT_OK restart.
				if (resultCode == BATTLE_ATTACK_AGAIN) {
					LDAPIStartBattle.isAttackAgain = true;
				} else {
					LDAPIStartBattle.isAttackAgain = false;
				}
				// Rebuilds the battle helper if onDestroy cleared it, so both branches start a
				// battle against the same opponentId.
				if(battle != null)
					battle.startGuildBattle(opponentId);
				else{
					battle = new LDAPIStartBattle(this);
					battle.startGuildBattle(opponentId);
				}
				
			} else if (resultCode == LDTabBattle.RESULTCODE_ADD_TO_KILLIST) {
				// The "result" extra is parsed as JSON and handed to the kill-list function; parse
				// and IO errors are only printed.
				try {
					if (data != null) {
						LDAPIAddToKillListFunction.setToKillList(this,
								new ObjectMapper().readTree(data
										.getStringExtra("result")));
					}
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (resultCode == LDTabBattle.BATTLE_UPDATE_COLLECTION
					|| resultCode == RESULT_CANCELED) {
				// Reloads the screen, but no request is sent if isError was set earlier.
				refreshData();
			} else if (resultCode == LDTabBattle.RESULTCODE_ROB_WARNING) {
				// The returned intent is launched again as-is under the battle-result code, so its
				// outcome comes back through this same case.
				startActivityForResultTranslucent(data,
						REQUESTCODE_BATTLE_RESULT);
				mark = false;
			} else if (resultCode == LDTabBattle.RESULTCODE_ROB) {
				startActivityForResultTranslucent(data,
						REQUESTCODE_BATTLE_RESULT);
			}

			// Only a retry keeps the current mark; every other outcome of this case clears it.
			if(resultCode != BATTLE_ATTACK_AGAIN){
				mark = false;
			}
			break;
		case REQUESTCODE_COMPLETED_COLLECTION:
			// A kill reported after a completed collection opens the kill popup; mark is cleared
			// for every result code here.
			if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_KILLED) {
				Intent i = new Intent(getApplicationContext(),
						LDPopBattleResultKill.class);
				i.putExtra("result", data.getStringExtra("result"));
				i.putExtra("sceneDiv", LDTabBattle.BATTLE_MODE_GUILD);
				startActivityForResultTranslucent(i,
						REQUESTCODE_BATTLE_RESULT);
			}
			mark = false;
			break;
		case LDTabBattle.REQUESTCODE_RECOVER:
			int from = 0;
			if (data != null && data.hasExtra("from")) {
				// from becomes 1 only when the extra string equals "1" exactly; any other value or
				// a missing extra leaves 0.
				from = data.getStringExtra("from").compareTo("1") == 0 ? 1
						: 0;
			}
			// The recovered confirmation is shown only for a successful recovery that did not come
			// with from set to 1.
			if (resultCode == LDTabBattle.RESULTCODE_RECOVERED &&from != 1) {
				LDAPI api = new LDAPI(this);
				api.showRecoveredConfirmationPopUp();
			}
			break;
		default:
		}
	}
	
	/**
	 * Replaces the opponent stamina text with the given value, e.g. 1200 is shown as "1200"
	 * without thousands formatting.
	 */
	public void updateEnemyHealth(int stamina)
	{
		((TextView)findViewById(R.id.ldtab_top_guilds_battle_opponent_member_data_stamina)).setText(String.valueOf(stamina));
		((TextView)findViewById(R.id.ldtab_top_guilds_battle_opponent_member_data_stamina)).invalidate();
	}

}
