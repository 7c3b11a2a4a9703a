/*
 * Shows a paged list of guilds the player can search and apply to. The three filter fields hold
 * positions chosen in a search popup, and getList turns them into request parameters. Each
 * response replaces the list when it is page 1 and appends to it for later pages, which the more
 * button requests. A confirmed apply dialog reaches dialogCallback, which sends a join request; on
 * success showApplyDone tells the player, and for a tutorial guild its OK button opens the guild
 * tab. pendingGuildApplication is written by both the search and the join responses and read
 * through hasPendingGuildApplication.
 */
package com.mellelia.lods.en.guild;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDAlertDialog;
import com.mellelia.lods.en.custom.activities.LDThemedDialog;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.listview.LDListViewGuildSearch;
import com.mellelia.lods.en.model.Guild;
import com.mellelia.lods.en.utils.MoreButtonController;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabGuildJoin extends LDActivityTabChild implements MoreButtonController.MoreButtonListener {

  /**
   * Intent extra keys for the three filter positions, used by the launching intent, the request to
   * the search popup and the popup's result.
   */
  public static final String SEARCH_FILTER_LEVEL = "level";
  public static final String SEARCH_FILTER_AUTO = "auto";
  public static final String SEARCH_FILTER_SORT = "sort";

  /**
   * Request codes that travel through dialogCallback, not through onActivityResult, so
   * REQUEST_APPLY and REQUEST_CODE_APPLY can both be 1 without clashing.
   */
  public static final int REQUEST_APPLY = 1;
  public static final int REQUEST_APPLY_AUTO = 2;

  /**
   * True when the last search response listed a join request guild, or when a join request has
   * since succeeded.
   */
  boolean pendingGuildApplication;

  LDListViewGuildSearch guildList;
  LDListView guildListView;

  private final int REQUEST_CODE_SEARCH = 0;
  public static final int REQUEST_CODE_APPLY = 1;

  /**
   * These are positions, not server values. level indexes levelOptionLabel and levelOption, while
   * auto and sort index their own label arrays and commonValueOption. Each must stay inside every
   * array it indexes, or getList throws.
   */
  int level;
  int auto;
  int sort;

  /**
   * Resource arrays loaded in onCreate before the first getList call, which reads all of them.
   */
  private int[] levelOption;
  private String[] levelOptionLabel;
  private String[] autoOption;
  private String[] sortOption;
  private int[] commonValueOption;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContent(R.layout.lay_main_guild);

    levelOptionLabel = getResources().getStringArray(R.array.select_box_guild_item_01);
    levelOption = getResources().getIntArray(R.array.select_box_guild_item_01_option);
    autoOption = getResources().getStringArray(R.array.select_box_guild_item_02);
    sortOption = getResources().getStringArray(R.array.select_box_guild_item_03);
    commonValueOption = getResources().getIntArray(R.array.select_box_guild_common_option);


    // The popup receives the current positions so it can start from them, and its result comes
    // back under REQUEST_CODE_SEARCH.
    findViewById(R.id.select_box_guild).setOnClickListener(new OnControlledClickListener() {
      @Override
      public void onControlledClick(View v) {
        Intent intent = new Intent(getApplicationContext(), LDPopGuildJoinSearch.class);
        intent.putExtra(SEARCH_FILTER_LEVEL, level);
        intent.putExtra(SEARCH_FILTER_AUTO, auto);
        intent.putExtra(SEARCH_FILTER_SORT, sort);
        startActivityForResult(intent, REQUEST_CODE_SEARCH);
      }
    });

    if (getIntent().getBooleanExtra("showGuideMsg", false)){
        findViewById(R.id.guild_tutorial_guide_msg).setVisibility(View.VISIBLE);
    }

    //begin list activity
    guildList = new LDListViewGuildSearch(this);

    guildListView = (LDListView) findViewById(R.id.id_guild_search_listview);
    guildListView.addEmptyView();
    guildListView.setUpperLineVisible(true);
    guildListView.setMoreButtonListener(this);
    guildListView.setAdapter(guildList);

    // Each filter defaults to position 0 when the launching intent omits it, and the first page is
    // requested at once.
    level = getIntent().getIntExtra(SEARCH_FILTER_LEVEL, 0);
    auto = getIntent().getIntExtra(SEARCH_FILTER_AUTO, 0);
    sort = getIntent().getIntExtra(SEARCH_FILTER_SORT, 0);
    getList(level, auto, sort, 1);
  }

  @Override
  protected void onDestroy() {
    guildList = null;
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled popup leaves both the filters and the list unchanged.
    if (resultCode != RESULT_OK) {
      return;
    }
    switch(requestCode) {
      case REQUEST_CODE_SEARCH:
        // A new search always restarts at page 1, so the old results are replaced rather than
        // extended.
        level = data.getIntExtra(SEARCH_FILTER_LEVEL, 0);
        auto = data.getIntExtra(SEARCH_FILTER_AUTO, 0);
        sort = data.getIntExtra(SEARCH_FILTER_SORT, 0);
        getList(level, auto, sort, 1);
        break;
      case REQUEST_CODE_APPLY:
        // The apply result carries the chosen guild id under the gid extra.
        TabGuildAPIFunctions.joinGuild(this, data.getStringExtra("gid"));
        break;
      default:
    }
  }

  /**
   * Updates the three filter labels and then requests one page of guild/search. For example, level
   * position 2 shows levelOptionLabel[2] and sends level=levelOption[2]. The page number decides
   * in onSuccess whether the results replace or extend the adapter's guilds.
   */
  private void getList(int level, int auto, int sort, final int page) {
    ((LDTextViewBold)findViewById(R.id.text_level)).setText(levelOptionLabel[level]);
    ((LDTextViewBold)findViewById(R.id.text_auto)).setText(autoOption[auto]);
    ((LDTextViewBold)findViewById(R.id.text_sort)).setText(sortOption[sort]);

    ArrayList<BasicNameValuePair>params = new ArrayList<BasicNameValuePair>();
    params.add(new BasicNameValuePair("level", String.valueOf(levelOption[level])));
    params.add(new BasicNameValuePair("is_tutorial_user", String.valueOf(commonValueOption[auto])));
    params.add(new BasicNameValuePair("member_sort", String.valueOf(commonValueOption[sort])));
    params.add(new BasicNameValuePair("page", String.valueOf(page)));
    RequestManager.sendApiRequest("guild", "search", params, new ApiResponseHandler(this) {
      @Override
      public void onSuccess(JsonNode json) {
        List guild;
        JsonNode jsonGuild;
        JsonNode trackerData;

        // With Jackson's path, an absent is_all_record reads as false; the value is passed to the
        // list view to update its more button.
        guildListView.updateMoreButton(json.path("is_all_record").getBooleanValue());
        // Any non-empty joinRequestGuild marks an application as pending, and an absent field has
        // size 0.
        pendingGuildApplication = json.path("joinRequestGuild").size() != 0;

        // fetch the image URLs
        ArrayList<String> imgURL = new ArrayList<String>();
        guild = new ArrayList();
        jsonGuild = json.path("guilds");
        Iterator<JsonNode> trackerDataList = jsonGuild.getElements();

        while (trackerDataList.hasNext()) {
          trackerData = trackerDataList.next();
          setValues(guild, trackerData, imgURL);
        }
        // Setting the adapter again redraws the list from the top for a fresh search, while later
        // pages only notify, so the existing rows stay in place.
        if (page == 1) {
          guildList.setGuildList(guild);
          guildListView.setAdapter(guildList);//refresh
        } else {
          guildList.addGuildList(guild);
          guildList.notifyDataSetChanged();//refresh
        }
      }
      @Override
      public void onError(VolleyError volleyError, JsonNode json, String errorCode) {}
    });

  }

  public boolean hasPendingGuildApplication() {
    return pendingGuildApplication;
  }
  /**
   * fill data for LD Guild
   */
  final void setValues(List guild, JsonNode trackerData, List<String> imgURL) {
    // Copies one guild JSON object into a new Guild, appends it to guild and adds its castle image
    // URL to imgURL. Ids and counts are stored as strings. Under Jackson's path an absent numeric
    // field reads as 0 and an absent text field as null. Line breaks in the name become spaces.
    Guild guildInfo = new Guild();

    guildInfo.setMasterId(String.valueOf(trackerData.path("master_person_id").getIntValue()));
    guildInfo.setGuildName(trackerData.path("name").getTextValue().replace('\n', ' '));
    guildInfo.setLevel(String.valueOf(trackerData.path("level").getIntValue()));
    guildInfo.setMasterComment(trackerData.path("masterComment").getTextValue());
    guildInfo.setMemberCount(String.valueOf(trackerData.path("member_count").getIntValue()));
    guildInfo.setIsTutorial(trackerData.path("is_tutorial_user").getBooleanValue());
    guildInfo.setGuildId(String.valueOf(trackerData.path("id").getIntValue()));
    guildInfo.setThumbnail(trackerData.path("castleImage").getTextValue());

    imgURL.add(trackerData.path("castleImage").getTextValue());

    guildInfo.setTotalAttack(String.valueOf(trackerData.path("totalAttack").getIntValue()));
    guildInfo.setTotalDefense(String.valueOf(trackerData.path("totalDefence").getIntValue()));
    guildInfo.setMaxMemberCount(String.valueOf(trackerData.path("max_member_count").getIntValue()));
    guildInfo.setNeedPoint2NextLevel(trackerData.path("needPoint2NextLevel").getIntValue());

    guildInfo.setExp(String.valueOf(trackerData.path("exp").getIntValue()));
    guildInfo.setRankNum(trackerData.path("rankNum").getTextValue());
    guildInfo.setMasterName(trackerData.path("masterName").getTextValue());
    guildInfo.setKillCount(String.valueOf(trackerData.path("killCount").getIntValue()));
    guildInfo.setDeathCount(String.valueOf(trackerData.path("deathCount").getIntValue()));
    guildInfo.setKillDeathRate(trackerData.path("killDeatheathRatio").getTextValue());

    // The two achievement values are read as doubles rather than ints.
    guildInfo.setNextEmblemAchievement(trackerData.path("achievement2NextEmblem").getDoubleValue());
    guildInfo.setNextLevel(trackerData.path("achievement2NextLevel").getDoubleValue());

    guild.add(guildInfo);
  }

  /**
   * Runs a request with no user data, and a success response is acted on only when its action is
   * joinReq.
   */
  final void startSingleApiRequestTask(String category, String actionName, List nameValuePairs) {
    startSingleApiRequestTask(category, actionName, nameValuePairs, null);
  }

  /**
   * A success response whose action_name is joinReq shows the confirmation and marks an
   * application pending. Any other action name is ignored.
   */
  private void startSingleApiRequestTask(String category, String actionName, List nameValuePairs, final Object userData) {
    RequestManager.sendApiRequest(category, actionName, nameValuePairs, new ApiResponseHandler(this) {
      @Override
      public void onSuccess(JsonNode json) {
        if (json.path("action_name").getTextValue().equals("joinReq")) {
          showApplyDone(json.path("guild"));
          pendingGuildApplication = true;
        }
      }
      @Override
      public void onError(VolleyError volleyError, JsonNode json, String errorCode) {
        String message = "fail " + json.path("action_name") + " " + errorCode + " " + json;
      }
    });
  }
  /**
   * Receives dialog results by requestCode. REQUEST_APPLY sends a join request for the guildId in
   * data. REQUEST_APPLY_AUTO comes from the tutorial dialog in showApplyDone and opens LDTabGuild.
   */
  public LDAlertDialog.DialogCallback dialogCallback= new LDAlertDialog.DialogCallback() {
      @Override
      public void onResult(int resultCode, int requestCode, HashMap data) {
          // If the result is something other than OK, don't do anything
          if (resultCode != RESULT_OK) {
              return;
          }
          ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

          switch (requestCode) {
              case REQUEST_APPLY_AUTO:
                  startActivity(new Intent(getApplicationContext(), LDTabGuild.class));
                  break;
              case REQUEST_APPLY:
                  // data must contain guildId, and its toString value is sent as g_id.
                  params.add(new BasicNameValuePair("g_id", data.get("guildId").toString()));
                  startSingleApiRequestTask("guild", "joinReq", params);
                  break;
          }
      }
  };

  /**
   * Builds the join confirmation from the guild object in the joinReq response. A tutorial guild
   * gets a dialog whose OK returns REQUEST_APPLY_AUTO to dialogCallback. Any other guild gets a
   * dialog with no callback.
   */
  final void showApplyDone(JsonNode guild) {
    String guildName = guild.path("name").getTextValue().replace('\n', ' ');
    ViewGroup inner = (ViewGroup) getLayoutInflater().inflate(R.layout.lay_expanded_dialog_message, null);
    // The boundary view of the shared message layout is hidden for this dialog.
    inner.findViewById(R.id.lay_boundary).setVisibility(View.GONE);

    LDThemedDialog dialog = new LDThemedDialog(this);
    if (guild.path("is_tutorial_user").getBooleanValue()) {
      ((TextView) inner.findViewById(R.id.text_message)).setText(String.format(getResourceString(R.string.popup_message_tutorial), guildName));
      dialog.showSingleButtonLayout(R.string.alert_dialog_ok, inner, 0, false, dialogCallback, REQUEST_APPLY_AUTO);
    } else {
      ((TextView) inner.findViewById(R.id.text_message)).setText(String.format(getResourceString(R.string.popup_message), guildName));
      dialog.showSingleButtonLayout(R.string.alert_dialog_ok, inner, 0, false, null, 0);
    }

  }

  @Override
  public void onMoreButtonClicked(int page) {
    // The list view supplies the next page number, and the filters stay as last chosen, so that
    // page is appended.
    getList(level, auto, sort, page);
  }
}
