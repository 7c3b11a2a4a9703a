/*
 * Guild boss list tab. It gives the parent its guild adapters, list items, battle modal and event
 * type, and adds paging to the "result" tab. A more-button click stores the wanted page, sets a
 * flag and refetches the current tab. The request builder adds that page for results. On success
 * the adapter is attached for page 1 or notified for later pages, and the flag is cleared. On
 * failure while the flag is set, the list view's page is stepped back. The active tab is not
 * paged: it runs the list timer and resets the page to 1. The reward, result, participant and
 * status lookups each hand off to a fresh rewards helper.
 */
package com.mellelia.lods.en.guildboss;

import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.listview.LDListViewBossListActive;
import com.mellelia.lods.en.listview.LDListViewBossListResult;
import com.mellelia.lods.en.raidBoss.LDRaidBossRewardsHelper;
import com.mellelia.lods.en.raidBoss.LDRaidBossRewardsHelper.DisplayType;
import com.mellelia.lods.en.raidBoss.LDRaidBossRewardsHelper.RequestSource;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Displays list of active guild bosses and results of boss battles.
 * <p/>
 * The state of this child activity is maintained by the parent class {@link LDAbsBossListActivity}
 */
public class LDTabGuildBossList extends LDAbsBossListActivity implements MoreButtonListener
{
  /**
   * Page sent with result-tab requests. It starts at 1, is set by the more button, and goes back
   * to 1 whenever the active tab loads.
   */
  private int mPageToRequest = 1;
  /**
   * True only between a more-button request and its reply, so only those failures roll the page
   * back.
   */
  private boolean mMoreButtonClicked;
  
  @Override
  protected List createApiBossListParams(String tabCategory)
  {
    List bossListParams = super.createApiBossListParams(tabCategory);
    
    // Only result-tab requests carry a page number.
    if (getCurrentTab().equals("result"))
    {
      bossListParams.add(new BasicNameValuePair("page", String.valueOf(mPageToRequest)));
    }
    return bossListParams;
  }
  
  @Override
  public void onMoreButtonClicked(int pageToRequest)
  {
    mMoreButtonClicked = true;
    mPageToRequest = pageToRequest;
    // The reply reaches updateListAdapter, which uses the page number to pick between attaching
    // and notifying.
    getBossList(getCurrentTab());
  }
  
  @Override
  protected LDListViewBossListActive createBossListActiveAdapter(LDActivity activity, View.OnClickListener clickListener)
  {
    return new LDListViewGuildBossListActive(activity, clickListener);
  }
  
  @Override
  protected LDListViewBossListResult createBossListResultAdapter(LDActivity activity, View.OnClickListener clickListener)
  {
    return new LDListViewGuildBossListResult(activity, clickListener);
  }
  
  @Override
  protected EventBossType getEventBossType()
  {
    return EventBossType.GUILD_BOSS;
  }
  
  @Override
  protected void updateListAdapter(String tabCategory, LDListView listView, LDAbsBossListAdapter adapter, int pageToRequest, JsonNode json)
  {
    // The active list has no paging. Its more button is removed, and the page resets to 1 so that
    // a later switch to results asks for the first page again.
    if (tabCategory.equals("active"))
    {
      listView.setAdapter(adapter);
      listView.removeMoreButton();
      startBossListTimer();
      mPageToRequest = 1;
    }
    else
    {
      // The list timer runs only while the active tab is shown.
      stopBossListTimer();
      
      // is_all_record is passed to updateMoreButton on both paths below.
      boolean isAllRecord = json.path("is_all_record").asBoolean();
      // On the first page, set up the more button and attach the adapter
      if (pageToRequest <= 1)
      {
        listView.setMoreButtonListener(this);
        listView.setMoreButtonDrawable(R.drawable.list_overlay_label_red);
        listView.updateMoreButton(isAllRecord);
        listView.setAdapter(adapter);
      }
      // The list of data should have grown if the MoreButton has been previously clicked
      else
      {
        adapter.notifyDataSetChanged();
        listView.updateMoreButton(isAllRecord);
      }
    }
    // Cleared after a success so that a later, unrelated error does not roll the page back.
    mMoreButtonClicked = false;
  }
  
  @Override
  protected void onErrorUpdateList(String listType, LDListView listView, JsonNode json)
  {
    // If an error occurs, rollback the page setting so the user can try to request the
    // list one more time
    if (mMoreButtonClicked)
    {
      mMoreButtonClicked = false;
      // Example: a page of 3 becomes 2 so the same page can be asked for again; a page of 1 is
      // left as is.
      int page = listView.getPage();
      if (page > 1)
        listView.setPage(page -= 1);
    }
  }
  
  @Override
  protected AbsBossList createBossListItem(JsonNode jsonNode)
  {
    return new GuildBossList(jsonNode);
  }
  
  @Override
  protected Class getModalBattleActivity()
  {
    return LDModalGuildBossBattle.class;
  }
  
  @Override
  protected void onInitialize()
  {
    LDButton btnBossStatus = (LDButton) findViewById(R.id.btn_boss_status);
    btnBossStatus.setVisibility(View.VISIBLE);
    btnBossStatus.setOnClickListener(new OnControlledClickListener()
    {
      @Override
      public void onControlledClick(View view)
      {
        showBossStatusPopup();
      }
    });
  }
  
  /**
   * Asks for the guild's status against the ongoing boss list, shown as a player with an active
   * boss.
   */
  final void showBossStatusPopup()
  {
    LDRaidBossRewardsHelper helper = new LDRaidBossRewardsHelper(this, EventBossType.GUILD_BOSS);
    helper.setDisplayType(DisplayType.PLAYER_WITH_ACTIVE_BOSS);
    helper.setRequestSource(RequestSource.BOSS_LIST_ONGOING);
    helper.bossStatusApiRequest();
  }
  
  /**
   * Uses the battle-window request source with the player display. Reward and participant checks
   * below use the ongoing-list source with their own display types.
   */
  @Override
  protected void checkResult(int encounterId)
  {
    LDRaidBossRewardsHelper helper = new LDRaidBossRewardsHelper(this, EventBossType.GUILD_BOSS);
    helper.setDisplayType(DisplayType.PLAYER);
    helper.setRequestSource(RequestSource.BOSS_BATTLE_WINDOW);
    helper.battleStatusApiRequest(encounterId);
  }
  
  @Override
  protected void checkReward(int encounterId)
  {
    LDRaidBossRewardsHelper helper = new LDRaidBossRewardsHelper(this, EventBossType.GUILD_BOSS);
    // This display type includes the item drops, unlike the player and ally views.
    helper.setDisplayType(DisplayType.REWARDS_WITH_ITEM_DROP);
    helper.setRequestSource(RequestSource.BOSS_LIST_ONGOING);
    helper.battleStatusApiRequest(encounterId);
  }
  
  @Override
  protected void checkParticipant(int encounterId)
  {
    LDRaidBossRewardsHelper helper = new LDRaidBossRewardsHelper(this, EventBossType.GUILD_BOSS);
    helper.setDisplayType(DisplayType.ALLY);
    helper.setRequestSource(RequestSource.BOSS_LIST_ONGOING);
    helper.battleStatusApiRequest(encounterId);
  }
  
}
