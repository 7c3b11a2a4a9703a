/*
 * Builds the title and mixed item list for the raid or guild boss incentives popup, and sends the
 * status requests that feed it. The constructor picks the reward category keys and their matching
 * headings from resources by boss type. Callers set a display type and request source on the same
 * instance, because the response handlers call createTitle and createListItems on it when the
 * reply arrives. The resulting list mixes String headings with RaidBossIncentive, Player and
 * Rewards objects, kept in category order.
 */
package com.mellelia.lods.en.raidBoss;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.guildboss.EventBossType;
import com.mellelia.lods.en.model.Player;
import com.mellelia.lods.en.model.RaidBossIncentive;
import com.mellelia.lods.en.model.Rewards;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
   Helper class to display Raid Boss rewards & incentive list
 */
public class LDRaidBossRewardsHelper   {
	
	/**
	* Enum to set the raidboss result popup display type
	*/
	public enum DisplayType {
		REWARDS, REWARDS_WITH_PLAYER, REWARDS_WITH_ITEM_DROP, PLAYER, PLAYER_WITH_ACTIVE_BOSS, ALLY
	}
	
	/**
	* Enum to set the raidboss result page request source
	*/
	public enum RequestSource {
		BOSS_LIST_ONGOING, BOSS_LIST_RESULT, BOSS_BATTLE_WINDOW, 
	}
	
	public static final int REQUEST_SHOW_INCENTIVES = 201;
	public static final int REQUEST_SHOW_ERROR = 202;
	/**
	 * This defaults to REWARDS. requestSource has no default and stays null until set, and
	 * createTitle treats null as not BOSS_BATTLE_WINDOW.
	 */
	private DisplayType displayType = DisplayType.REWARDS;
	private RequestSource requestSource;
	LDActivity activity;
	private EventBossType mBossType;
	/**
	 * These are the response keys to look up, in display order. Index i here pairs with index i of
	 * rewardsCategoryTitle, so the title array needs at least as many entries.
	 */
	private List rewardsCategory;
	private List rewardsCategoryTitle;

	public LDRaidBossRewardsHelper(LDActivity activity, EventBossType bossType){
		this.activity = activity;
		this.mBossType = bossType;
		
		if(mBossType == EventBossType.RAID_BOSS){
			rewardsCategory      = Arrays.asList(activity.getResources().getStringArray(R.array.raid_boss_rewards));
			rewardsCategoryTitle = Arrays.asList(activity.getResources().getStringArray(R.array.raid_boss_rewards_title));
		} else {
			rewardsCategory      = Arrays.asList(activity.getResources().getStringArray(R.array.guild_boss_rewards));
			rewardsCategoryTitle = Arrays.asList(activity.getResources().getStringArray(R.array.guild_boss_rewards_title));
		}
	}
	
	public void battleStatusApiRequest(int discoverId) {
    	List<BasicNameValuePair> paramArray = new ArrayList<BasicNameValuePair>();
    	
    	// The parameter name for the discover id depends on the boss type, as does the API group
    	// used in the next call.
    	paramArray.add( new BasicNameValuePair( mBossType.getDiscoverIdNode(), String.valueOf(discoverId)) );
    	
		RequestManager.sendApiRequest(mBossType.getEventTypeNode() , "battle_status", paramArray, new BattleStatusHandler(this, activity, true));
    }
	
	public void bossStatusApiRequest() {
		// This request goes to the guild_boss group whatever mBossType is, and it sends no
		// parameters.
		RequestManager.sendApiRequest("guild_boss" , "boss_status", new BossStatusHandler(this, activity, true));
	}
	
    final String createTitle() {
		int strResId = R.string.rewards;
		
		// Branch order matters. ALLY with BOSS_LIST_RESULT gives battle_member. REWARDS from
		// BOSS_BATTLE_WINDOW gives earned_rewards, because the second branch is checked before the
		// third. PLAYER from the battle window falls to the last branch and gets the best-reward
		// title. PLAYER_WITH_ACTIVE_BOSS outside the battle window keeps the plain rewards title.
		if( (displayType == DisplayType.PLAYER || displayType == DisplayType.ALLY) && requestSource != RequestSource.BOSS_BATTLE_WINDOW ) {
			strResId = R.string.battle_member;
			
		} else if ( displayType == DisplayType.REWARDS || 
				    displayType == DisplayType.REWARDS_WITH_ITEM_DROP ) {
			strResId = R.string.earned_rewards;
						
		} else if ( displayType == DisplayType.REWARDS_WITH_PLAYER ||
				    requestSource == RequestSource.BOSS_BATTLE_WINDOW ) {
			strResId = R.string.best_reward_popup_title;
		}
		
		return activity.getString( strResId );
	}
	
	final ArrayList createListItems(JsonNode incentives) {
		
		ArrayList listItems;
		
		// PLAYER groups members under category headings. ALLY and PLAYER_WITH_ACTIVE_BOSS read one
		// flat member array with no headings. Every other type goes through getArrayListOfRewards.
		if(displayType == DisplayType.PLAYER){
			listItems = getArrayListOfPlayer(incentives);
			
		} else if ( displayType == DisplayType.ALLY ) {
			listItems = new ArrayList();
			addUserDetail(listItems, incentives.path("helper_members"));
			
		} else if ( displayType == DisplayType.PLAYER_WITH_ACTIVE_BOSS ) {
			listItems = new ArrayList();
			addUserDetail(listItems, incentives.path("guild_members"));
			
		} else {
			listItems = getArrayListOfRewards(incentives);
			
		}
		
		return listItems;
	}
	
	public ArrayList getArrayListOfPlayer(final JsonNode incentives) {
		
		ArrayList playerList = new ArrayList();
		JsonNode incentive;
		
		for(int i = 0; i < rewardsCategory.size(); i++ ){
			
			// Categories missing from the response are skipped. A present category with an empty
			// user array gets no heading, and addUserDetail then adds nothing for it.
			if( incentives.has( (String) rewardsCategory.get(i) ) ){
				
				incentive = incentives.path( (String) rewardsCategory.get(i) );
				//title
				if(incentive.path("user").size()!=0){
					playerList.add( rewardsCategoryTitle.get(i) );
				}
				
				//player
				addUserDetail( playerList, incentive.path("user") );
			}
			
		}
		
		return playerList;
	}
	
	public ArrayList getArrayListOfRewards(final JsonNode incentives) {
		
		ArrayList rewardList = new ArrayList();
		JsonNode incentive;
		
		for(int i = 0; i < rewardsCategory.size(); i++ ){
			
			if( incentives.has( (String) rewardsCategory.get(i) ) ){
				
				incentive = incentives.path( (String) rewardsCategory.get(i) );
								
				//title
				rewardList.add( rewardsCategoryTitle.get(i) );
				
				//rewards
				rewardList.add( new RaidBossIncentive( incentive.path("reward") ) );
				
				//player
				if( displayType == DisplayType.REWARDS_WITH_PLAYER && incentive.path("user").size()!=0 ){
					addUserDetail( rewardList, incentive.path("user") );
					
				}
			}
		}
		
		//item drops
		if(displayType == DisplayType.REWARDS_WITH_ITEM_DROP) {
		
			// Item drops are added only for REWARDS_WITH_ITEM_DROP and only when the key exists. A
			// present but empty array still adds the received_items heading.
			if( incentives.has("item_drops") ){
				
				rewardList.add( activity.getString(R.string.received_items) );
				
				Iterator iter = incentives.path("item_drops").getElements();
				
				while(iter.hasNext()){
					// Each drop element becomes its own Rewards entry after the heading, in
					// response order.
					Rewards rewards = new Rewards();
					JsonNode node = (JsonNode)iter.next();
					
					rewards.setName(node.path("name").asText());
					rewards.setDetail(node.path("detail").asText());
					rewards.setThumbnail(node.path("thumbnail").asText());
					
					rewardList.add(rewards);
				}
				
			}
		}
		
		return rewardList;
	}
	
	private void addUserDetail(ArrayList itemList, JsonNode members){
		
		// getElements walks the elements of an array, or the values of an object. A missing node
		// yields nothing, so an absent key adds no entries.
		Iterator iter = members .getElements();
		Player player;
		
		while(iter.hasNext()){
			JsonNode node = (JsonNode)iter.next();
			
			// An element without an id is shown as the no_participant string, so each element adds
			// exactly one entry.
			if(node.has("id")){
				player = new Player(node, mBossType == EventBossType.RAID_BOSS);
				
				// The detail level follows the display type. The member views get DETAILED, the
				// active-boss view drops damage, and reward lists that include players use BRIEF.
				if(displayType == DisplayType.PLAYER || displayType == DisplayType.ALLY){
					player.setDisplayType(Player.DisplayType.DETAILED);
					
				} else if (displayType == DisplayType.PLAYER_WITH_ACTIVE_BOSS){
					player.setDisplayType(Player.DisplayType.DETAILED_NO_DAMAGE);
					
				} else {
					player.setDisplayType(Player.DisplayType.BRIEF);
				}
				
				itemList.add(player);
				
			}
			else{
				itemList.add(activity.getString(R.string.no_participant));
			}
		}
	}
	
	/**
	 * The handlers read this when the response arrives, not when the request is sent, so changing
	 * it in between alters the popup.
	 */
	public void setDisplayType (DisplayType displayType) {
		this.displayType = displayType;
	}
	
	public DisplayType getDisplayType () {
		return this.displayType;
	}

	/**
	 * This is read only by createTitle, and only to check for BOSS_BATTLE_WINDOW.
	 */
	public void setRequestSource(RequestSource raidBossIncentiveRequestSource) {
		this.requestSource = raidBossIncentiveRequestSource;
	}
	
	public RequestSource getRequestSource() {
		return requestSource;
	}
}
