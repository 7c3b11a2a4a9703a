/*
 * Guild colosseum grade list tab. On creation it builds the list with a header and a footer and
 * requests the grade list. A successful reply fills and sorts the adapter, remembers the guild's
 * current grade, and then updates the profile area. All clicks go through one listener gated by
 * mIsClickable. A failed request sets mRefreshFailed, so the next click retries the request
 * instead of opening a popup. When the retry succeeds, the current grade popup opens unless
 * battles are being calculated. Popups and error dialogs come back through onActivityResult, which
 * allows clicks again.
 */
package com.mellelia.lods.en.guildcolosseum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.guildcolosseum.models.EventState;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumGrade;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class LDGuildColosseumGradeList extends LDActivityTabChild implements LDAPIGuildColosseum.APIRequestListener
{
  private LDGuildColosseumGradeListAdapter mGradeListAdapter;
  LDAPIGuildColosseum mApiRequestManager;
  
  private static final int REQUEST_CODE_SHOW_DETAIL = 1;
  private static final int REQUEST_CODE_SHOW_ERROR = 2;
  
  /**
   * Set by updateList to the listed grade whose number matches the guild's; stays null if none
   * matches.
   */
  GuildColosseumGrade currentGrade;
  /**
   * Set when the grade list request fails and cleared once a retry's reply reaches updateProfile.
   */
  boolean mRefreshFailed;
  /**
   * Cleared by each accepted click. Set again when a popup or error dialog returns, when a click
   * finds no grade to show, or when a retry finishes during BATTLE_CALCULATING.
   */
  boolean mIsClickable=true;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);    
    setContent(R.layout.activity_guild_colosseum_grade_list);
    setupListView();
    
    // The activity is passed as the request listener, so replies arrive in onAPIRequestSuccess and
    // onAPIRequestError.
    mApiRequestManager = new LDAPIGuildColosseum(this, this);
    mApiRequestManager.requestGradeList();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
      case REQUEST_CODE_SHOW_DETAIL:
      case REQUEST_CODE_SHOW_ERROR:
        // Every accepted click turns mIsClickable off before it opens a popup or sends a request,
        // so the return of either window turns it back on.
        mIsClickable=true;
        break;
      default:
        break;
    }
  }
  
  final void showGradePop(GuildColosseumGrade gradeData)
  {
    Intent intent = new Intent(LDGuildColosseumGradeList.this, LDGuildColosseumGradePop.class);
    intent.putExtra("grade", gradeData);
    startActivityForResult(intent, REQUEST_CODE_SHOW_DETAIL);
  }
  
  private void setupListView()
  {
    // Find ListView resource
    ListView listView = (ListView) findViewById(R.id.guild_colosseum_grade_list_listview);

    // Creating the HeaderView
    ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_list_header_guild_colosseum_grade_list, listView, false);
    // The header button's id is not tag_btn_grade_detail, so the shared listener shows the current
    // grade for it.
    headerView.findViewById(R.id.btn_header_grade_detail).setOnClickListener(mClickListener);
    // Passing false keeps the header from being selectable as a list item; the footer is added the
    // same way.
    listView.addHeaderView(headerView, null, false);

    // Creating the FooterView
    listView.addFooterView(getLayoutInflater().inflate(R.layout.view_list_footer_guild_colosseum_grade_list, listView, false), null, false);

    // Initialize adapter and set to the ListView
    mGradeListAdapter = new LDGuildColosseumGradeListAdapter(LDGuildColosseumGradeList.this);
    mGradeListAdapter.setClickListener(mClickListener);
    listView.setAdapter(mGradeListAdapter);
  }
  
  private void updateProfile(JsonNode guildInfo)
  {
    JsonNode gradeJsonNode = guildInfo.path("guild_colosseum_status");
    GuildColosseumGrade gradeData = new GuildColosseumGrade(gradeJsonNode);
    EventState mEventState = EventState.valueOfNode(guildInfo.path("event_state").asInt());
    LDGuildColosseumUtils.setUpGuildProfileData(gradeData, this, mEventState, mClickListener);
    
    // for when a failed grade list request has been retried from a click
    if(mRefreshFailed)
    {
      mRefreshFailed=false;
      // Battles are still being calculated, so no popup opens and clicks are simply allowed again.
      if(mEventState.equals(EventState.BATTLE_CALCULATING))
        mIsClickable = true;
      else
      {
        showGradePop(currentGrade);       
      }
    }
  }
  
  private void updatePage(JsonNode json)
  {
    // The list must be filled before the profile, because the retry path in updateProfile opens
    // currentGrade, which updateList sets.
    updateList(json);
    updateProfile(json);
  }
  
  private void updateList(JsonNode json)
  {
    // Example: if grade_number is 3, the grade list element whose getNumber() is 3 becomes
    // currentGrade.
    int currentGradeNumber = json.path("guild_colosseum_status").path("grade_number").asInt();
    Iterator<JsonNode> iterator = json.path("grade_list").getElements();
    while (iterator.hasNext())
    {
      GuildColosseumGrade mGradeItem = new GuildColosseumGrade(iterator.next());
      mGradeListAdapter.addGrade(mGradeItem);
      
      // remember the guild's current grade
      if(currentGradeNumber==mGradeItem.getNumber())
        currentGrade = mGradeItem;
    }
    // Uses the grades' reverse natural order, and the adapter refreshes the list view.
    mGradeListAdapter.sortDescending();
  }
  
  private OnControlledClickListener mClickListener = new OnControlledClickListener()
  {
    @Override
    public void onControlledClick(View view)
    {
      // Blocks repeated taps while a popup, dialog or request is pending.
      if(mIsClickable)
      {
        mIsClickable =false;
        GuildColosseumGrade gradeData;
        switch (view.getId())
        {
          case R.id.tag_btn_grade_detail: // from clicking the detail Button of a list item
            gradeData = (GuildColosseumGrade)view.getTag();
            break;
          default: // any other button shows the current grade
            gradeData = currentGrade;
            break;
        }
        // After a failed load, any click retries the request instead. Clicks stay blocked until
        // the retry reaches updateProfile or its error dialog is closed.
        if(mRefreshFailed)
          mApiRequestManager.requestGradeList();
        else if(gradeData!=null)
          showGradePop(gradeData);
        else
          mIsClickable = true;
      }
    }
  };

  @Override
  public void onAPIRequestSuccess(LDAPIGuildColosseum.APIRequestType requestType, JsonNode json)
  {
    switch (requestType)
    {
    case API_GRADE_LIST:
      updatePage(json);
      break;

    default:
      break;
    }    
  }

  @Override
  public void onAPIRequestError(LDAPIGuildColosseum.APIRequestType requestType, JsonNode json, String defaultMsgTag)
  {
    switch (requestType)
    {
    case API_GRADE_LIST:
      // Makes the next accepted click retry the request.
      mRefreshFailed = true;
      break;
      
    default:
      break;
    }
    // The error dialog is shown for every request type. It returns under REQUEST_CODE_SHOW_ERROR,
    // which re-enables clicks.
    mApiRequestManager.showDefaultErrorDialogForResult(defaultMsgTag, json, REQUEST_CODE_SHOW_ERROR);    
  }

}
