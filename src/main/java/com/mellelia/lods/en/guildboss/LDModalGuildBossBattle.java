/*
 * Guild boss version of the raid boss battle modal; it shows the items dropped during the battle.
 * After a lost battle, or when the incentives popup returns, actions are disabled and a
 * battle_drop request is sent with the boss's discover id. A non-empty drop list opens the item
 * result popup. The popup and the error dialog both return under REQUEST_SHOW_ITEM_DROP, and that
 * path turns actions back on. An empty drop list turns them back on at once. isActionEnabled,
 * raidDiscoverId and isWin come from the parent.
 */
package com.mellelia.lods.en.guildboss;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.dungeon.LDPopAutoEDResult;
import com.mellelia.lods.en.dungeon.LDResultScreen.AutoEDResultType;
import com.mellelia.lods.en.model.Rewards;
import com.mellelia.lods.en.raidBoss.LDModalRaidBossBattle;
import com.mellelia.lods.en.raidBoss.LDRaidBossRewardsHelper;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDModalGuildBossBattle extends LDModalRaidBossBattle {

  /**
   * The item popup and the error dialog share this code, so closing either one leads to the same
   * branch, which re-enables actions.
   */
  public static final int REQUEST_SHOW_ITEM_DROP = 5;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
      case REQUEST_SHOW_ITEM_DROP:
        isActionEnabled = true;
        break;

      // The drop popup is fetched only after the incentives popup closes, so the two are shown one
      // after the other and never together.
      case LDRaidBossRewardsHelper.REQUEST_SHOW_INCENTIVES:
        isActionEnabled = false;
        showItemDropPopup();
        break;

      default:
        break;
    }
  }

  private void showItemDropPopup()
  {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    // The parameter key comes from the boss type, so here it is the one for GUILD_BOSS, as
    // returned below.
    params.add(new BasicNameValuePair(getEventBossType().getDiscoverIdNode(), raidDiscoverId));
    RequestManager.sendApiRequest("guild_boss", "battle_drop", params, new ApiResponseHandler(this, true)
    {
      @Override
      public void onSuccess(JsonNode json)
      {
        ArrayList<Rewards> itemsObtained = getItemsObtainedList(json.path("item_drops"));

        // If api is successful, we pass this list to LDPopAutoEDResult.
        if (!itemsObtained.isEmpty())
        {
          Intent intent = new Intent(LDModalGuildBossBattle.this, LDPopAutoEDResult.class);
          intent.putExtra("result_type", AutoEDResultType.ITEMS_OBTAINED);
          intent.putExtra("title", getResources().getString(R.string.ui_window_title_items_dropped));
          intent.putExtra("list_of_data", itemsObtained);
          startActivityForResult(intent, REQUEST_SHOW_ITEM_DROP);
        }
        else
        {
          isActionEnabled = true;
        }
      }

      @Override
      public void onError(VolleyError error, JsonNode json, String errorMessage)
      {
        // The error dialog is opened for a result under the item-drop request code, so dismissing
        // it re-enables actions just as closing the popup does.
        showErrorDialogForResult(LDModalGuildBossBattle.this, json, errorMessage, null, REQUEST_SHOW_ITEM_DROP);
      }
    });
  }

  /**
   * Each array element becomes one Rewards. A missing field falls back to Jackson's path defaults:
   * 0 from asInt, empty text from asText. If "item_drops" is absent, the missing node yields no
   * elements and the result is an empty list. The caller treats that as "nothing dropped".
   */
  final ArrayList<Rewards> getItemsObtainedList(JsonNode dropJsonNode)
  {
    // parse through each row in "item_drops" and build the list for the popup
    ArrayList<Rewards> itemsObtainedList = new ArrayList<Rewards>();
    Iterator<JsonNode> iterator = dropJsonNode.getElements();
    while (iterator.hasNext())
    {
      JsonNode node = iterator.next();
      Rewards rewards = new Rewards();
      rewards.setId(node.path("id").asInt());
      rewards.setName(node.path("name").asText());
      rewards.setDetail(node.path("detail").asText());
      rewards.setThumbnail(node.path("thumbnail").asText());
      // The count is stored as text, not as a number.
      rewards.setCount(node.path("count").asText());
      itemsObtainedList.add(rewards);
    }
    return itemsObtainedList;
  }

  @Override
  protected void showBattleResult()
  {
    // If the battle is lost, then we show item drop popup, which displays all rewards items dropped during battle,
    // and disable actions until it is closed.
    super.showBattleResult();
    if (!isWin)
    {
      isActionEnabled = false;
      showItemDropPopup();
    }
  }

  @Override
  protected EventBossType getEventBossType()
  {
    return EventBossType.GUILD_BOSS;
  }

  @Override
  protected boolean shouldShowTitleThumbnail()
  {
    return false;
  }

  @Override
  protected String getBackupRequestErrorMsg()
  {
    // Guild-specific text for the parent's backup request error.
    return getResources().getString(R.string.error_api_request_backup_guild_boss);
  }
}
