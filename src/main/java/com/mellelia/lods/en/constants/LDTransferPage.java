/*
 * Turns numeric transfer-page ids into Android Intents for the screens they name. The nested
 * TransferPage enum pairs each id with a destination class name. findTransferPageFromId looks an
 * id up, and createIntent loads that class, declines to reopen the activity LDGlobals reports as
 * current, then adds the extras each destination reads to choose its starting tab, sort or record.
 * An optional int parameter arrives either as an argument or through the static
 * transferPageParameter, which the one-argument getIntent reads and clears. Callers get null
 * whenever no screen should open.
 */
package com.mellelia.lods.en.constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mellelia.lods.en.LDPopMenuShopCoins;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.LDTabMenu;
import com.mellelia.lods.en.LDTabMenuAttacks;
import com.mellelia.lods.en.LDTabMenuFriendList;
import com.mellelia.lods.en.LDTabMenuOtherQandA;
import com.mellelia.lods.en.LDTabMenuSafeChests;
import com.mellelia.lods.en.LDTabMenuSettings;
import com.mellelia.lods.en.LDTabMenuShopNew;
import com.mellelia.lods.en.LDTabMenuSocialFacebookNew;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.LDTabSecretBox;
import com.mellelia.lods.en.LDTabTopGuildBattle;
import com.mellelia.lods.en.LDTabTopGuildBattleRewardPlayer;
import com.mellelia.lods.en.LDTabWebView;
import com.mellelia.lods.en.colosseum.LDColosseumTop;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonFirstTime;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonFirstTime2;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonJoined2;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonRankings;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonRankings2;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonRewards;
import com.mellelia.lods.en.guild.LDGuildShop;
import com.mellelia.lods.en.guild.LDModalMember;
import com.mellelia.lods.en.guild.LDTabGuild;
import com.mellelia.lods.en.guild.LDTabGuildBattle;
import com.mellelia.lods.en.guild.LDTabGuildBattleResult;
import com.mellelia.lods.en.guild.LDTabGuildCollection;
import com.mellelia.lods.en.guild.LDTabGuildInvite;
import com.mellelia.lods.en.guild.LDTabGuildJoin;
import com.mellelia.lods.en.guild.LDTabGuildQA;
import com.mellelia.lods.en.guild.LDTabGuildRecruit;
import com.mellelia.lods.en.guild.LDTabGuildRequest;
import com.mellelia.lods.en.guild.LDTabTopGuildMission;
import com.mellelia.lods.en.guildcolosseum.LDTabTopGuildColosseum;
import com.mellelia.lods.en.guildwar.LDTabGuildWarTotalReward;
import com.mellelia.lods.en.guildwar.LDTabTopGuildWar;
import com.mellelia.lods.en.inventory.LDTabMenuInventoryItems;
import com.mellelia.lods.en.klabid.LDTabMenuSettingsKLabID;
import com.mellelia.lods.en.medalExchange.LDMedalExchangeHistory;
import com.mellelia.lods.en.medalExchange.LDTabMenuMedalExchangeTop;
import com.mellelia.lods.en.menu.LDTabMenuFAQTitles;
import com.mellelia.lods.en.missionQuest.LDTabMissionQuest;
import com.mellelia.lods.en.missionQuest.LDTabTopParentMission;
import com.mellelia.lods.en.newQuest.LDTabQuest;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.raidBoss.LDTabBossList;
import com.mellelia.lods.en.raidBoss.LDTabRaidBossMain;
import com.mellelia.lods.en.raidBoss.LDTabTopRaidBossRewards;
import com.mellelia.lods.en.title.LDObtainedTitles;
import com.mellelia.lods.en.title.LDTabTopObtainableTitles;
import com.mellelia.lods.en.top.LDPopTopTapHeader;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.top.fairies.tutorial.LDTabTopTutorialFairies;
import com.mellelia.lods.en.top.fairies2.LDTabTopFairies;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.warriors.LDTabTopAllWarriors;
import com.mellelia.lods.en.warriors.LDTabTopAssignWarriors;

/**
 * Every member is static, including the nested enum, so callers use the class directly and never
 * create an instance.
 */
public class LDTransferPage
{

	/**
	 * Sentinel meaning "no parameter". Every guarded case in createIntent compares against it, so
	 * a real parameter of -1 cannot be passed and is treated as absent.
	 */
	public static final int NO_TRANSFER_PARAM = -1;

	/**
	 * Extra key set to true only for KLAB_ID_TRANSFER_PAGE, sent together with
	 * EXTRA_TRANSFER_PAGE_ID.
	 */
	public static final String EXTRA_HAS_CLICK_CALLBACK = "hasClickCallback";

	/**
	 * Extra key carrying the page's own id, so the destination receives the id it was opened with,
	 * e.g. 850002 for KLAB_ID_TRANSFER_PAGE.
	 */
	public static final String EXTRA_TRANSFER_PAGE_ID = "transferPageId";

	/**
	 * Pending parameter shared across calls, where -1 means none. The one-argument getIntent reads
	 * and clears it, and the createIntent cases that guard on a parameter clear it again after
	 * using one. Set it just before the getIntent call it is meant for, or a later intent may pick
	 * it up.
	 */
	public static int transferPageParameter = -1;
	

	/**
	 * Valid means the id maps to a page other than NO_TRANSFER. Unknown ids fall back to
	 * NO_TRANSFER, so both 0 and, say, 123 return false. Only the table is checked, not whether
	 * the class loads or differs from the current screen, so createIntent can still return null
	 * for a valid id.
	 */
	public static boolean isTransferPageValid(int transferPageId)
	{
		TransferPage transferPage = TransferPage.findTransferPageFromId(transferPageId);
		return (transferPage != TransferPage.NO_TRANSFER);
	}
	

	/**
	 * Uses a pending transferPageParameter if one was set. Example: after transferPageParameter =
	 * 42, getIntent(ctx, 550003) passes 42 to createIntent with the field already back at -1,
	 * giving subStoryId "42" and sortDungeonRank 0. Returns null in the same cases as
	 * createIntent.
	 */
	public static Intent getIntent(Context context, int transferId)
	{
		Intent intent;
		if (transferPageParameter != NO_TRANSFER_PARAM) {
			int parameter = transferPageParameter;
			// Cleared before createIntent runs, so the pending value is discarded even when
			// createIntent returns null.
			transferPageParameter = NO_TRANSFER_PARAM;
			intent = createIntent(context, transferId, parameter);
		}
		else {
			intent = createIntent(context, transferId, NO_TRANSFER_PARAM);
		}
		return intent;
	}
	

	/**
	 * Takes the parameter as given and ignores any pending transferPageParameter. Guarded pages
	 * still reset that field when this parameter is not -1.
	 */
	public static Intent getIntent(Context context, int transferId, int parameter)
	{
		return createIntent(context, transferId, parameter);
	}
	

	/**
	 * Returns null when no intent should be started: the id is unknown, the class cannot be
	 * loaded, or the destination is the activity currently held by LDGlobals. Otherwise the switch
	 * adds page-specific extras. The same key can hold different types per destination; for
	 * example, "sortBy" is an int for news but a String for the shop and feed pages, so each
	 * receiver must read the type written here.
	 */
	private static Intent createIntent(Context context, int transferId, int parameter)
	{
		TransferPage page = TransferPage.findTransferPageFromId(transferId);
		if (page == null) {
			return null;
		}

		Intent intent;
		try {
			// For NO_TRANSFER this name is null, so the equals check below is false and
			// Class.forName(null) throws; the catch then returns null. That is how unknown ids end
			// up with no intent.
			String destinationClassName = page.getTransferDestClassName();

			//check if the transfer source is the same as the transfer destination
			if (LDGlobals.getLDActivity().getClass().getName().equals(destinationClassName)) {
				return null;
			}
			else {
				intent = new Intent(context, Class.forName(destinationClassName));
			}
		}
		catch (Exception e) {
			// transfer destination class is not found
			return null;
		}
		
		// There is no default branch, so pages absent from the switch, such as FRIENDS, QUEST or
		// GUILD_TOP, open with no extras.
		switch (page) {
			// News pages pick a top-level tab through sortBy, from 0 to 4, and tabs with sub-tabs
			// add a second index. For example, NEWS_REQUEST_GUILD_INVITES (100009) gives sortBy 4
			// and requestTab 3.
			case NEWS_GENERAL:
				intent.putExtra("sortBy", 0);
				break;
			case NEWS_INCENTIVE_PENDING:
				intent.putExtra("sortBy", 1);
				intent.putExtra("incentiveTab", 0);
				break;
			case NEWS_INCENTIVE_CLAIMED:
				intent.putExtra("sortBy", 1);
				intent.putExtra("incentiveTab", 1);
				break;
			case NEWS_GIFT_LOG_TOKEN:
				intent.putExtra("sortBy", 2);
				intent.putExtra("giftLogTab", 0);
				break;
			case NEWS_GIFT_LOG_GIFTS:
				intent.putExtra("sortBy", 2);
				intent.putExtra("giftLogTab", 1);
				break;
			case NEWS_MESSAGE_BOARD:
				intent.putExtra("sortBy", 3);
				break;
			case NEWS_REQUEST_FRIEND:
				intent.putExtra("sortBy", 4);
				intent.putExtra("requestTab", 0);
				break;
			case NEWS_REQUEST_GUILD:
				intent.putExtra("sortBy", 4);
				intent.putExtra("requestTab", 1);
				break;
			case NEWS_REQUEST_FRIEND_INVITES:
				intent.putExtra("sortBy", 4);
				intent.putExtra("requestTab", 2);
				break;
			case NEWS_REQUEST_GUILD_INVITES:
				intent.putExtra("sortBy", 4);
				intent.putExtra("requestTab", 3);
				break;
			// The secret box indices follow neither enum order nor ids: premium is 1, normal is 2
			// and platinum is 3.
			case SECRET_BOX_PLATINUM:
				intent.putExtra("sortBy", 3);
				break;
			case SECRET_BOX_PREMIUM:
				intent.putExtra("sortBy", 1);
				break;
			case SECRET_BOX_NORMAL:
				intent.putExtra("sortBy", 2);
				break;
			// Regular shop tabs set isBlackMarket to false and name their tab with a String
			// sortBy. BLACK_MARKET sets only the flag, so no sortBy is sent for it.
			case SHOP_SPECIAL:
				intent.putExtra("isBlackMarket", false);
				intent.putExtra("sortBy", "special");
				break;
			case SHOP_USABLE:
				intent.putExtra("isBlackMarket", false);
				intent.putExtra("sortBy", "usable");
				break;
			case SHOP_WEAPONS:
				intent.putExtra("isBlackMarket", false);
				intent.putExtra("sortBy", "weapons");
				break;
			case SHOP_ARMOR:
				intent.putExtra("isBlackMarket", false);
				intent.putExtra("sortBy", "armor");
				break;
			case BLACK_MARKET:
				intent.putExtra("isBlackMarket", true);
				break;
			// FRIENDS has no case, so only SEARCH_FRIENDS sends selectedTab.
			case SEARCH_FRIENDS:
				intent.putExtra("selectedTab", 1);
				break;
			// Facebook opens the shared social screen with no extra, while Twitter, review and
			// mail send sortBy 1 to 3.
			case SOCIAL_FACEBOOK:
				break;
			case SOCIAL_TWITTER:
				intent.putExtra("sortBy", 1);
				break;
			case SOCIAL_REVIEW:
				intent.putExtra("sortBy", 2);
				break;
			case SOCIAL_MAIL:
				intent.putExtra("sortBy", 3);
				break;		
			// Warrior lists use the key sortWarriorsBy, not sortBy, with 0 to 3 for attack,
			// defence, rarity and level.
			case ALL_WARRIORS_ATTACK:
				intent.putExtra("sortWarriorsBy", 0);
				break;
			case ALL_WARRIORS_DEFENCE:
				intent.putExtra("sortWarriorsBy", 1);
				break;
			case ALL_WARRIORS_RARITY:
				intent.putExtra("sortWarriorsBy", 2);
				break;
			case ALL_WARRIORS_LEVEL:
				intent.putExtra("sortWarriorsBy", 3);
				break;
			// Weapons and armors share sortBy 1 and differ only by subTab. Collections use 3 and
			// REVERGE uses 2, which is not id order.
			case INVENTORY_ITEMS:
				intent.putExtra("sortBy", 0);
				break;
			case INVENTORY_WEAPONS:
				intent.putExtra("sortBy", 1);
				intent.putExtra("subTab", 0);
				break;
			case INVENTORY_ARMORS:
				intent.putExtra("sortBy", 1);
				intent.putExtra("subTab", 1);
				break;
			case INVENTORY_COLLECTIONS:
				intent.putExtra("sortBy", 3);
				break;
			case INVENTORY_REVERGE:
				intent.putExtra("sortBy", 2);
				break;
			// The four enemy feed pages share sortBy "enemy" and choose a sub-tab by String. The
			// friend and guild feeds send only sortBy.
			case FEED_ENEMY_ALL:
				intent.putExtra("sortBy", "enemy");
				intent.putExtra("enemyTab", "all");
				break;
			case FEED_ENEMY_KILL:
				intent.putExtra("sortBy", "enemy");
				intent.putExtra("enemyTab", "kill");
				break;
			case FEED_ENEMY_ROB:
				intent.putExtra("sortBy", "enemy");
				intent.putExtra("enemyTab", "rob");
				break;
			case FEED_ENEMY_KILL_LIST:
				intent.putExtra("sortBy", "enemy");
				intent.putExtra("enemyTab", "killList");
				break;
			case FEED_FRIEND:
				intent.putExtra("sortBy", "friend");
				break;
			case FEED_GUILD:
				intent.putExtra("sortBy", "guild");
				break;
			// This case and the following dungeon, raid boss reward and guild war cases add extras
			// only when a parameter is present, then reset transferPageParameter. Without one, the
			// destination opens with no extras at all, not even its tab index.
			case ETERNAL_DUNGEON_TOP:
				if (parameter != NO_TRANSFER_PARAM) {
					// The top and selection-top pages put subStoryId as an int, while the other
					// dungeon pages put it as a String, so each receiver must read the type used
					// here.
					intent.putExtra("subStoryId", parameter);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case ETERNAL_DUNGEON_GUILD_REWARDS:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("subStoryId", String.valueOf(parameter));
					// LDTabTopDungeonRewards serves three pages told apart by this tab index: 0
					// for guild rewards, 1 for individual and 2 for stage rewards.
					intent.putExtra(LDTabTopDungeonRewards.KEY_DUNGEON_REWARD_TAB, 0);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case ETERNAL_DUNGEON_RANKING:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("subStoryId", String.valueOf(parameter));
					intent.putExtra("sortDungeonRank", 0);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case ETERNAL_DUNGEON_SELECTION_TOP:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("subStoryId", parameter);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case ETERNAL_DUNGEON_ENTRANCE:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("subStoryId", String.valueOf(parameter));
					intent.putExtra("hasEntered", true);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case ETERNAL_DUNGEON_2_RANKING:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("subStoryId", String.valueOf(parameter));
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case ETERNAL_DUNGEON_INDIVIDUAL_REWARD:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("subStoryId", String.valueOf(parameter));
					intent.putExtra(LDTabTopDungeonRewards.KEY_DUNGEON_REWARD_TAB, 1);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case ETERNAL_DUNGEON_STAGE_REWARD:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("subStoryId", String.valueOf(parameter));
					intent.putExtra(LDTabTopDungeonRewards.KEY_DUNGEON_REWARD_TAB, 2);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			// Raid boss reward pages keep the event id as an int and choose sort 0, 1 or 2 on the
			// shared rewards screen.
			case RAID_BOSS_GUILD_REWARD:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("raid_event_id", parameter);
					intent.putExtra(LDTabTopRaidBossRewards.KEY_RAID_BOSS_SORT, 0);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case RAID_BOSS_INDIVIDUAL_REWARD:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("raid_event_id", parameter);
					intent.putExtra(LDTabTopRaidBossRewards.KEY_RAID_BOSS_SORT, 1);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case RAID_BOSS_MEMBER_REWARD:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("raid_event_id", parameter);
					intent.putExtra(LDTabTopRaidBossRewards.KEY_RAID_BOSS_SORT, 2);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			// GUILD_WAR passes the raw parameter under the generic key transfer_page_parameter.
			// The three reward pages below send it as league_id with tabIndex 0 to 2.
			case GUILD_WAR:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("transfer_page_parameter", parameter);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case GUILD_WAR_GUILD_REWARD:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("league_id", parameter);
					intent.putExtra("tabIndex", 0);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case GUILD_WAR_INDIVIDUAL_REWARD:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("league_id", parameter);
					intent.putExtra("tabIndex", 1);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case GUILD_WAR_WIN_REWARD:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("league_id", parameter);
					intent.putExtra("tabIndex", 2);
					// clear the global parameter
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case FAIRIES:
				// When the LDUser tutorial flag is set, a new bare intent to the tutorial screen
				// replaces the one already built. The same-screen check above was therefore made
				// against the normal fairies class, not the tutorial one.
				if (LDUser.WORKER_TUTORIAL_FLAG) {
					return new Intent(context, LDTabTopTutorialFairies.class);
				}
				else {
					return intent;
				}
			// Message board and kill list both open LDTabGuild and differ only by the initial
			// index, 1 or 2.
			case GUILD_MESSAGE_BOARD:
				intent.putExtra("initial", 1);
				break;
			case GUILD_KILL_LIST:
				intent.putExtra("initial", 2);
				break;
			// GUILD_JOIN_AUTO maps to the same class as GUILD_JOIN and differs from it only by
			// this extra.
			case GUILD_JOIN_AUTO:
				intent.putExtra("auto", 2);
				break;
			// The battle log detail passes the raw parameter under the same generic key that
			// GUILD_WAR uses.
			case GUILD_BATTLE_LOG_DETAIL:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("transfer_page_parameter", parameter);
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			// Guild battle ids go as a String under eventId, unlike raid boss event ids, which
			// stay int.
			case GUILD_BATTLE_GUILD_REWARD:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("eventId", String.valueOf(parameter));
					intent.putExtra(LDTabTopGuildBattleRewardPlayer.KEY_GUILD_BATTLE_REWARD_TAB, 0);
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			case GUILD_BATTLE_INDIVIDUAL_REWARD:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra("eventId", String.valueOf(parameter));
					intent.putExtra(LDTabTopGuildBattleRewardPlayer.KEY_GUILD_BATTLE_REWARD_TAB, 1);
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			// The URL extra is a fixed path prefix, and the parameter travels separately as a
			// String template id. EXTERNAL_APPLICATION maps to the same class but has no case, so
			// it gets neither extra.
			case WEB_VIEW:
				if (parameter != NO_TRANSFER_PARAM) {
					intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
					intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, String.valueOf(parameter));
					transferPageParameter = NO_TRANSFER_PARAM;
				}
				break;
			// Copies every extra from the activity building the intent onto the new one. Because
			// putExtras runs after showCampaign is set, a showCampaign value among those extras
			// overrides true. Only an Activity context has an intent to copy.
			case TAB_TOP:
				intent.putExtra("showCampaign", true);
				if (context instanceof Activity) {
					Intent activityIntent = ((Activity)context).getIntent();
					if (activityIntent != null && activityIntent.getExtras() != null) {
						intent.putExtras(activityIntent.getExtras());
					}
				}
				break;
			// missionID is put even when the parameter is -1. With no break, the detail page also
			// receives type SPECIAL from the next case.
			case MISSION_QUEST_DETAIL:
				intent.putExtra("missionID", parameter);
				// falls through: the detail page also opens the special mission type
			case MISSION_QUEST_SPECIAL:
				intent.putExtra("type", LDTabMissionQuest.MISSION_TYPE.SPECIAL);
				break;
			case MISSION_QUEST_NORMAL:
				intent.putExtra("type", LDTabMissionQuest.MISSION_TYPE.NORMAL);
				break;
			// Raid event pages send raid_event_id without checking it, so -1 reaches the screen
			// when no parameter was given.
			case RAID_BOSS_EVENT_TOP: 
				intent.putExtra("raid_event_id", parameter);
				break;
			case RAID_BOSS_ONGOING_BOSS_LIST: 
				intent.putExtra("boss_list_tab", "active");
				intent.putExtra("raid_event_id", parameter);
				break;
			case RAID_BOSS_RESULT_BOSS_LIST: 
				intent.putExtra("boss_list_tab", "result");
				intent.putExtra("raid_event_id", parameter);
				break;
			// Both medal exchange pages open one screen and pick tab 0 or 1.
			case MEDAL_EXCHANGE_EVENT_TOP: 
				intent.putExtra("tab", 0);
				break;
			case MEDAL_EXCHANGE_ITEM_TOP: 
				intent.putExtra("tab", 1);
				break;
			// Sends the page's own id back through the extras, alongside the click-callback flag.
			case KLAB_ID_TRANSFER_PAGE:
				intent.putExtra(EXTRA_HAS_CLICK_CALLBACK, true);
				intent.putExtra(EXTRA_TRANSFER_PAGE_ID, page.getTransferId());
				break;
			// categoryId is sent without checking it, so it is -1 when no parameter was given.
			case KLAB_ID_FAQ:
				intent.putExtra("categoryId", parameter);
				break;
		}

		// Guarded pages reached with -1 still return an intent here, just one carrying no extras.
		return intent;
	}
	

	/**
	 * Declaration order is not sorted by id. It would matter for lookup only if two constants
	 * shared an id, since the first match wins. NO_TRANSFER, with id 0 and a null class name, is
	 * the fallback for any unknown id.
	 */
	public static enum TransferPage
	{
		//news
		NO_TRANSFER(0											,null),
		NEWS_GENERAL(100001										,LDTabNews.class.getName()),
		NEWS_INCENTIVE_PENDING(100002							,LDTabNews.class.getName()),
		NEWS_INCENTIVE_CLAIMED(100003							,LDTabNews.class.getName()),
		NEWS_GIFT_LOG_TOKEN(100004								,LDTabNews.class.getName()),
		NEWS_GIFT_LOG_GIFTS(860001								,LDTabNews.class.getName()),
		NEWS_MESSAGE_BOARD(100005								,LDTabNews.class.getName()),
		NEWS_REQUEST_FRIEND(100006								,LDTabNews.class.getName()),
		NEWS_REQUEST_GUILD(100007								,LDTabNews.class.getName()),
		NEWS_REQUEST_FRIEND_INVITES(100008						,LDTabNews.class.getName()),
		NEWS_REQUEST_GUILD_INVITES(100009						,LDTabNews.class.getName()),
		
		//secret box
		SECRET_BOX_PREMIUM(110001								,LDTabSecretBox.class.getName()),
		SECRET_BOX_NORMAL(110002								,LDTabSecretBox.class.getName()),
		SECRET_BOX_PLATINUM(110003								,LDTabSecretBox.class.getName()),
		
		//shop
		SHOP_SPECIAL(120001										,LDTabMenuShopNew.class.getName()),
		SHOP_USABLE(120002										,LDTabMenuShopNew.class.getName()),
		SHOP_WEAPONS(120003										,LDTabMenuShopNew.class.getName()),
		SHOP_ARMOR(120004										,LDTabMenuShopNew.class.getName()),
		GUILD_SHOP(120800										,LDGuildShop.class.getName()),
		BLACK_MARKET(120500										,LDTabMenuShopNew.class.getName()),
		
		//friend list
		FRIENDS(130001											,LDTabMenuFriendList.class.getName()),
		SEARCH_FRIENDS(130002									,LDTabMenuFriendList.class.getName()),
		
		//social
		SOCIAL_FACEBOOK(140001									,LDTabMenuSocialFacebookNew.class.getName()),
		SOCIAL_TWITTER(140002									,LDTabMenuSocialFacebookNew.class.getName()),
		SOCIAL_REVIEW(140003									,LDTabMenuSocialFacebookNew.class.getName()),
		SOCIAL_MAIL(140004										,LDTabMenuSocialFacebookNew.class.getName()),
		
		//gold shop
		SHOP_GOLD_LIST(150001									,LDPopMenuShopCoins.class.getName()),
		
		//settings
		SETTINGS(160001											,LDTabMenuSettings.class.getName()),
		
		//menu
		MENU(170001												,LDTabMenu.class.getName()),
		
		//header
		TAP_HEADER(199001										,LDPopTopTapHeader.class.getName()),
		
		//all warriors
		ALL_WARRIORS_ATTACK(200001								,LDTabTopAllWarriors.class.getName()),
		ALL_WARRIORS_DEFENCE(200002								,LDTabTopAllWarriors.class.getName()),
		ALL_WARRIORS_RARITY(200003								,LDTabTopAllWarriors.class.getName()),
		ALL_WARRIORS_LEVEL(200004								,LDTabTopAllWarriors.class.getName()),
		
		//assign warriors
		ASSIGN_WARRIOR(200100                                   ,LDTabTopAssignWarriors.class.getName()),
		
		//inventory
		INVENTORY_ITEMS(300001                                    ,LDTabMenuInventoryItems.class.getName()),
		INVENTORY_WEAPONS(300002                                  ,LDTabMenuInventoryItems.class.getName()),
		INVENTORY_ARMORS(300003                                   ,LDTabMenuInventoryItems.class.getName()),
		INVENTORY_COLLECTIONS(300004                              ,LDTabMenuInventoryItems.class.getName()),
		INVENTORY_REVERGE(300005                                  ,LDTabMenuInventoryItems.class.getName()),

		//titles
		TITLE_OBTAINABLE(310001                                  ,LDTabTopObtainableTitles.class.getName()),
		TITLE_OBTAINED(310002                                    ,LDObtainedTitles.class.getName()),
		
		//feed
		FEED_ENEMY_ALL(400001                                    ,LDTabMenuAttacks.class.getName()),
		FEED_ENEMY_KILL(400002                                   ,LDTabMenuAttacks.class.getName()),
		FEED_ENEMY_ROB(400003                                    ,LDTabMenuAttacks.class.getName()),
		FEED_ENEMY_KILL_LIST(400004                              ,LDTabMenuAttacks.class.getName()),
		FEED_FRIEND(400005                                       ,LDTabMenuAttacks.class.getName()),
		FEED_GUILD(400006                                        ,LDTabMenuAttacks.class.getName()),
		
		//quest
		QUEST(500001												,LDTabQuest.class.getName()) ,
		
		//eternal dungeon
		ETERNAL_DUNGEON_TOP(550001												,LDTabTopDungeonFirstTime.class.getName()) ,
		ETERNAL_DUNGEON_GUILD_REWARDS(550002												,LDTabTopDungeonRewards.class.getName()) ,
		ETERNAL_DUNGEON_RANKING(550003												,LDTabTopDungeonRankings.class.getName()) ,
		ETERNAL_DUNGEON_SELECTION_TOP(550004												,LDTabTopDungeonFirstTime2.class.getName()) ,
		ETERNAL_DUNGEON_ENTRANCE(550005												,LDTabTopDungeonJoined2.class.getName()) ,
		ETERNAL_DUNGEON_2_RANKING(550006												,LDTabTopDungeonRankings2.class.getName()) ,
		ETERNAL_DUNGEON_INDIVIDUAL_REWARD(550007                                        ,LDTabTopDungeonRewards.class.getName()) ,
		ETERNAL_DUNGEON_STAGE_REWARD(550008                                       ,LDTabTopDungeonRewards.class.getName()) ,
		
		//raid boss rewards
		RAID_BOSS_GUILD_REWARD(560004                                   ,LDTabTopRaidBossRewards.class.getName()) ,
		RAID_BOSS_INDIVIDUAL_REWARD(560005                              ,LDTabTopRaidBossRewards.class.getName()) ,
		RAID_BOSS_MEMBER_REWARD(560006                                  ,LDTabTopRaidBossRewards.class.getName()) ,
		
		//colosseum
		COLOSSEUM_TOP(570001											,LDColosseumTop.class.getName()),
		
		//battle
		BATTLE_TOP(600001												,LDTabBattle.class.getName()),
		
		//top
		TAB_TOP(700001                               ,LDTabTop.class.getName()),
		
		//safe chests
		SAFE_CHESTS(800001                                                ,LDTabMenuSafeChests.class.getName()),
		
		//fairies
		FAIRIES(810001															,LDTabTopFairies.class.getName()),
		
		//guild
		GUILD_TOP(990001                                                ,LDTabGuild.class.getName()),
		GUILD_KILL_LIST(990002                                          ,LDTabGuild.class.getName()),
		GUILD_MEMBER(990003                                             ,LDModalMember.class.getName()),
		GUILD_MESSAGE_BOARD(990004                                      ,LDTabGuild.class.getName()),
		GUILD_INVITE(990005                                             ,LDTabGuildInvite.class.getName()),
		GUILD_JOIN(990006                                               ,LDTabGuildJoin.class.getName()),
		GUILD_JOIN_AUTO(990007                                          ,LDTabGuildJoin.class.getName()),
		GUILD_RECRUIT(990008                                            ,LDTabGuildRecruit.class.getName()),
		GUILD_REQUEST(990009                                            ,LDTabGuildRequest.class.getName()),
		GUILD_COLLECTION(990010                                         ,LDTabGuildCollection.class.getName()),
		GUILD_HELP(990012                                               ,LDTabGuildQA.class.getName()),
		GUILD_BLANK1(990013                                             ,LDTabGuild.class.getName()),
		GUILD_BLANK2(990014                                             ,LDTabGuild.class.getName()),
		
		GUILD_MISSION_FAILED_LIST(990015                                ,LDTabTopGuildMission.class.getName()),

		//guild battle
		GUILD_BATTLE_TOP(995001                                             ,LDTabTopGuildBattle.class.getName()),
		GUILD_BATTLE_LOG(995002                                             ,LDTabGuildBattle.class.getName()),
		GUILD_BATTLE_LOG_DETAIL(995003                                      ,LDTabGuildBattleResult.class.getName()),
		GUILD_BATTLE_GUILD_REWARD(995004                                    ,LDTabTopGuildBattleRewardPlayer.class.getName()),
		GUILD_BATTLE_INDIVIDUAL_REWARD(995005								,LDTabTopGuildBattleRewardPlayer.class.getName()),

		//guild war
		GUILD_WAR(996001														,LDTabTopGuildWar.class.getName()) ,
		GUILD_WAR_GUILD_REWARD(996002											,LDTabGuildWarTotalReward.class.getName()) ,
		GUILD_WAR_INDIVIDUAL_REWARD(996003										,LDTabGuildWarTotalReward.class.getName()) ,
		GUILD_WAR_WIN_REWARD(996004												,LDTabGuildWarTotalReward.class.getName()) ,

		//web view
		WEB_VIEW(999001													,LDTabWebView.class.getName()),
		EXTERNAL_APPLICATION(999002										,LDTabWebView.class.getName()),

		//mission quest
		MISSION_QUEST_SPECIAL(180101											,LDTabMissionQuest.class.getName()),
		MISSION_QUEST_NORMAL(180102												,LDTabMissionQuest.class.getName()),
		MISSION_QUEST_DETAIL(180201                                             ,LDTabTopParentMission.class.getName()),
		
		//raid boss event
		RAID_BOSS_EVENT_TOP(560001                                   ,LDTabRaidBossMain.class.getName()) ,
		RAID_BOSS_ONGOING_BOSS_LIST(560002                             ,LDTabBossList.class.getName()) ,
		RAID_BOSS_RESULT_BOSS_LIST(560003                           ,LDTabBossList.class.getName()) ,
		
		//medal exchange
		MEDAL_HISTORY(350101                                             	  	,LDMedalExchangeHistory.class.getName()),
		MEDAL_EXCHANGE_EVENT_TOP(350001											,LDTabMenuMedalExchangeTop.class.getName()),
		MEDAL_EXCHANGE_ITEM_TOP(350002 											,LDTabMenuMedalExchangeTop.class.getName()),

		//KLab ID settings
		KLAB_ID_TRANSFER_PAGE( 850002											,LDTabMenuSettingsKLabID.class.getName()),

		//FAQ titles
		KLAB_ID_FAQ(997002                         ,LDTabMenuFAQTitles.class.getName()),

		//guild colosseum
		GUILD_COLOSSEUM_TOP	(994001										,LDTabTopGuildColosseum.class.getName()),

		//FAQ
		FAQ_TOP(997001															,LDTabMenuOtherQandA.class.getName()),
		;


		/**
		 * The id matched by findTransferPageFromId and echoed back in EXTRA_TRANSFER_PAGE_ID.
		 */
		private final int transferId;

		/**
		 * A fully qualified name taken from Class.getName(). createIntent compares it with the
		 * current activity's class name and loads it again with Class.forName. It is null only for
		 * NO_TRANSFER.
		 */
		private final String transferDestClassName;
		

		private TransferPage(int transferId,String transferDestClassName)
		{
			this.transferId = transferId;
			this.transferDestClassName = transferDestClassName;
		}
		

		public int getTransferId()
		{
			return transferId;
		}


		public String getTransferDestClassName()
		{
			return transferDestClassName;
		}
		

		/**
		 * Scans values() linearly on each call and returns the first match. It never returns null:
		 * ids with no entry, such as 123 or -1, return NO_TRANSFER.
		 */
		public static TransferPage findTransferPageFromId(int transferId)
		{
			TransferPage[] transferPages = TransferPage.values();
			for (TransferPage transferPage : transferPages) {
				if (transferPage.getTransferId() == transferId) {
					return transferPage;
				}
			}
			return NO_TRANSFER;
		}
	}

}
