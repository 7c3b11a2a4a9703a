/*
 * Drives the top (home) screen: onCreate wires buttons that open other screens, and the page data
 * is fetched over the network and drawn into the header, mission counter, guide box, event and
 * campaign pagers, leader slots and title button. startApiRequestTask chains two requests,
 * "mypage/index" and then "loginBonus/index", so the page is always redrawn before any bonus or
 * campaign pop opens. mNeedRefresh is set in onStop and cleared in onPause, so a full reload
 * happens on the first onResume and after the screen was stopped, while mIsWarriorLeadersClickable
 * blocks leader taps between a reload and updateLeaders. onActivityResult routes the results of
 * every pop this screen opens, including the reverge chain, in which each screen hands
 * pre-warrior, post-warrior and item-requirement extras back to be passed to the next screen.
 */
package com.mellelia.lods.en.top;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.mellelia.lods.en.LDPopCampaign;
import com.mellelia.lods.en.LDPopContinueBonus;
import com.mellelia.lods.en.LDPopLoginBonus;
import com.mellelia.lods.en.LDPopTopSortBottom;
import com.mellelia.lods.en.LDTabMenu;
import com.mellelia.lods.en.LDTabMenuShopNew;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.LDTabSecretBox;
import com.mellelia.lods.en.LDTabTopDebugPage;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.constants.LDTransferPage.TransferPage;
import com.mellelia.lods.en.custom.activities.LDActivityTabTop;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.gcm.GCMUtil;
import com.mellelia.lods.en.guild.LDTabGuild;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestListener;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestType;
import com.mellelia.lods.en.missionQuest.LDTabMissionQuest;
import com.mellelia.lods.en.model.RevergeItemRoute;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.newQuest.LDTabQuest;
import com.mellelia.lods.en.newbattle.LDTabNormalBattle;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.reverge.LDAPIRevergeFunction;
import com.mellelia.lods.en.reverge.RevergeUtils;
import com.mellelia.lods.en.title.LDTabTopObtainableTitles;
import com.mellelia.lods.en.top.LDCampaignFragment.CampaignCallback;
import com.mellelia.lods.en.top.LDCampaignFragment.ClickCallback;
import com.mellelia.lods.en.top.LDEventFragment.EventCallback;
import com.mellelia.lods.en.top.fairies.tutorial.LDTabTopTutorialFairies;
import com.mellelia.lods.en.top.fairies2.LDTabTopFairies;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSharedPref;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;
import com.mellelia.lods.en.warriors.LDPopTopWarriorStatusLeader;
import com.mellelia.lods.en.warriors.LDPopTopWarriorStatusLeaderRankUp;
import com.mellelia.lods.en.warriors.LDTabTopAllWarriors;
import com.mellelia.lods.en.warriors.LDTabTopWarriorAddChangeLeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Implements APIRequestListener so that klabIdAPIs, created with this activity as its listener,
 * reports its results through onAPIRequestSuccess and onAPIRequestError.
 */
public class LDTabTop extends LDActivityTabTop implements APIRequestListener
{
  /**
   * Extra key under which a response's JSON is passed as a string to the bonus and campaign pops.
   */
  public static final String INTENT_EXTRA_RESULT_JSON = "resultJSON";
  /**
   * Keys used by showCampaign; LOGIN_BONUS and CONTINUE_BONUS both carry the same full
   * loginBonusNode string.
   */
  public static final String LOGIN_BONUS = "loginBonus";
  public static final String CONTINUE_BONUS = "continueBonus";

  /**
   * Request codes given to the startActivityForResult variants; onActivityResult switches on these
   * together with the RevergeUtils request codes.
   */
  public static final int REQUEST_SORT_WARRIOR = 1;
  public static final int REQUEST_SHOW_CAMPAIGN = 2;
  public static final int REQUEST_POP_TOP_MAIL = 3;
  public static final int REQUEST_POP_TOP_PROFILE = 4;
  public static final int REQUEST_POP_WARRIOR_LEADER = 5;

  public static final int REQUEST_LOGIN_BONUS = 6;

  public static final int REQUEST_CONTINUE_BONUS = 7;
  
  /**
   * Used only inside this class, for the webview Intent returned by a bonus pop; its result tells
   * which bonus pop to reopen.
   */
  private static final int REQUEST_WEBVIEW = 8;

  /**
   * Public result codes; onActivityResult here does not switch on them, and for the mail and
   * profile pops it simply launches whatever Intent the pop returns.
   */
  public static final int RESULT_POP_TOP_MAIL = 100;
  public static final int RESULT_INFO_RANK = 101;
  public static final int RESULT_INFO_GUILD = 102;

  public static final int RESULT_GUILD = 103;

  public static final int RESULT_GOLD_BTN = 104;
  public static final int RESULT_WARRIOR_LEADER_FORCE = 105;

  public static final int RESULT_WARRIOR_LEADER_CHANGE = 106;

  public static final int RESULT_INFO_TITLE = 107;
  
  /**
   * Wraps the event ViewPager to slide it on its own; created in onCreate, started after each
   * rebuild and in onResume, stopped in onPause.
   */
  LDAutoSlideViewPager autoEventPager;
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The steps below depend on order: the layout must be set before any findViewById, klabIdAPIs
    // must exist before a campaign can be tapped, and intent must be read before showCampaign is
    // taken from it.
    super.onCreate(savedInstanceState);

    // Inflates the screen layout; every view lookup in this class relies on it having run first.
    setContent(2131362295);

    klabIdAPIs = new LDKLabIDFunctions(this, this);
    // Starts true so the continue-bonus pop may show; checkLoginBonus sets it false, and only
    // onCreate sets it true, so after a login-bonus pop the continue bonus stays suppressed for
    // the rest of this activity's life.
    isLoginRewardActive = true;
    intent = getIntent();

    // When true, the next loginBonus response opens the campaign pop instead of the bonus pops; it
    // is cleared when that pop returns RESULT_OK.
    showCampaign = intent.getBooleanExtra("showCampaign", false);
    transitionFromNotificationIntent(intent);
    // Fills the header from the static LDUser fields right away, before the page request returns.
    updateProfileInfo();

    missionCountIndicator = (LDTextView)findViewById(R.id.tab_mission_counter);
    missionQuest = (LDButton) findViewById(R.id.btn_mission_all_1);
    missionQuest.setOnClickListener(new OnControlledClickListener()
    {
      @Override
      public void onControlledClick(View v)
      {
        startActivity(new Intent(getApplicationContext(), LDTabMissionQuest.class));
      }
    });
    findViewById(R.id.btn_avater_1).setOnClickListener(new OnControlledClickListener()
    {

      @Override
      public void onControlledClick(View v)
      {
        startActivity(new Intent(getApplicationContext(), LDTabNormalBattle.class));
      }
    });

    findViewById(R.id.btn_quest).setOnClickListener(new OnControlledClickListener()
    {
      @Override
      public void onControlledClick(View v)
      {
        startActivity(new Intent(getApplicationContext(), LDTabQuest.class));
      }
    });

    findViewById(R.id.btn_fairies).setOnClickListener(new OnControlledClickListener()
    {
      @Override
      public void onControlledClick(View v)
      {
        // LDUser.WORKER_TUTORIAL_FLAG picks the tutorial version of the fairies screen over the
        // normal one.
        if(LDUser.WORKER_TUTORIAL_FLAG)
        {
          startActivity(new Intent(getApplicationContext(), LDTabTopTutorialFairies.class));
        }
        else
        {
          startActivity(new Intent(getApplicationContext(), LDTabTopFairies.class));
        }
      }
    });

    findViewById(R.id.shop_btn).setOnClickListener(new OnControlledClickListener()
    {
      @Override
      public void onControlledClick(View v)
      {
        Intent specialShopIntent = new Intent(getApplicationContext(), LDTabMenuShopNew.class);
        // The shop screen is told isBlackMarket=false, so this button opens it in its
        // non-black-market mode.
        specialShopIntent.putExtra("isBlackMarket", false);
        startActivityTranslucent(specialShopIntent);
      }
    });

    // All Warriors
    findViewById(R.id.btn_all_warrior).setOnClickListener(new OnControlledClickListener()
    {
      @Override
      public void onControlledClick(View v)
      {
        startActivity(new Intent(getApplicationContext(), LDTabTopAllWarriors.class));
      }
    });

    // Warriors Sorting
    findViewById(R.id.btn_warrior_sort_1).setOnClickListener(new OnControlledClickListener()
    {
      @Override
      public void onControlledClick(View v)
      {
        Intent warriorSortIntent = new Intent(LDTabTop.this, LDPopTopSortBottom.class);
        // The sort pop returns the reordered leaders as a "leaderUnits" JSON string, which
        // onActivityResult redraws without a new page request.
        startActivityForResultTranslucent(warriorSortIntent, REQUEST_SORT_WARRIOR);
      }
    });

    titleButton = (LDButton)findViewById(R.id.title_button);
    titleButton.setOnClickListener(new OnControlledClickListener()
    {
      @Override
      public void onControlledClick(View v)
      {
        startActivity(new Intent(LDTabTop.this, LDTabTopObtainableTitles.class));
      }
    });

    View qaPanelButton = findViewById(R.id.qa_panel_button);
    // The QA panel button is wired and shown only in debug mode; otherwise it is removed from the
    // layout with GONE.
    if(LDGlobals.isDebugMode())
    {
      qaPanelButton.setOnClickListener(new OnControlledClickListener()
      {
        @Override
        public void onControlledClick(View v)
        {
          startActivity(new Intent(getApplicationContext(), LDTabTopDebugPage.class));
        }
      });

      qaPanelButton.setVisibility(View.VISIBLE);
    }
    else
    {
      qaPanelButton.setVisibility(View.GONE);
    }
    
    // The loop runs over warriorLeaderLayoutIDs, so that array must never be longer than
    // warriorLeaderSlots (both hold five entries).
    for(int i = 0; i < warriorLeaderLayoutIDs.length; i++)
    {
      warriorLeaderSlots[i] = (LDNetworkImageView)findViewById(warriorLeaderLayoutIDs[i]);
      warriorLeaderSlots[i].setOnClickListener(new OnControlledClickListener()
      {
        
        @Override
        public void onControlledClick(View v)
        {
          
          // The flag is cleared on the first tap, so repeated taps before the pop opens do
          // nothing; onResume (when no reload is needed) and updateLeaders set it true again.
          if(mIsWarriorLeadersClickable)
          {
            mIsWarriorLeadersClickable = false;
            Warrior warrior = (Warrior)v.getTag();

            // A slot without a tag holds no leader, so the tap opens the add/change
            // leader screen instead of a status pop.
            if(warrior == null)
            {
              Intent intent = new Intent(getApplicationContext(), LDTabTopWarriorAddChangeLeader.class);
              startActivityTranslucent(intent);
            }
            else
            {
              Intent intent = null;
              // Leaders with an evolve count above 0 get the rank-up status pop; all others get
              // the plain one.
              if(warrior.getNumEvolved() > 0)
              {
                // Show Rank Up Pop.
                intent = new Intent(getApplicationContext(), LDPopTopWarriorStatusLeaderRankUp.class);
              }
              else
              {           
                // Show normal leaders without rank-up.
                intent = new Intent(getApplicationContext(), LDPopTopWarriorStatusLeader.class);
              }
              
              intent.putExtra("warriorObject", warrior);
              // The pop's result returns under REQUEST_POP_WARRIOR_LEADER: RESULT_REVERGE_WARRIOR
              // starts the reverge detail request, and any other result with data launches the
              // returned Intent.
              startActivityForResultTranslucent(intent, REQUEST_POP_WARRIOR_LEADER);
            }
          }
        }
      });
    }
    
    // Both wrappers are created once here; event and campaign pages are added later by
    // updateEvents and updateCampaigns, which also give them their page counts.
    autoEventPager = new LDAutoSlideViewPager((ViewPager)findViewById(R.id.event_view_pager));
    autoCampaignPager = new LDAutoSlideViewPager((ViewPager)findViewById(R.id.campaign_view_pager));
    
    // Read only once, in onCreate; it decides both the "navigation" request parameter and whether
    // updateGuide shows the guide box.
    isGuideOn = MainSettingDAO.isShowGuide();
  }

  /**
   * Shows the unread mission count, hiding the badge when the count is 0 or less; a missing node
   * reads as 0, so the badge is hidden, yet its text is still set.
   */
  private void updateMissionQuest(JsonNode node)
  {
    int count = node.getIntValue();
    int visibility = View.VISIBLE;
    if(count <= 0)
    {
      visibility = View.INVISIBLE;
    }
    missionCountIndicator.setVisibility(visibility);
    missionCountIndicator.setText(LDUtilities.formatNumThousands(node.getIntValue()));
  }

  /**
   * Fragment lists behind the two pagers; onDestroy sets them to null, and updateEvents and
   * updateCampaigns check for null, so a response arriving after destroy builds nothing.
   */
  private List eventFragments = new ArrayList();
  private List campaignFragments = new ArrayList();
  /**
   * The header group that holds the name, id, rank, mail and profile views; updateProfile and
   * updateProfileInfo look their views up inside it, and onDestroy releases it.
   */
  private ViewGroup getViewGroup()
  {
    return (ViewGroup)findViewById(R.id.user_summary_line);
  }

  @Override
  protected void startBgm()
  {
    // Starts this screen's background music through LDSoundManager, using a raw resource id.
    LDSoundManager.playBackgroundMusic(getApplicationContext(), 2131427328, true);
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // The pagers stay null until the first page response builds them; onPause detached their
    // listeners, so they are reattached here before the auto-slide restarts.
    if(eventPager != null)
    {
      eventPager.setOnPageChangeListener(savedEventListener);
      autoEventPager.start();
    }
    if(campaignPager != null)
    {
      campaignPager.setOnPageChangeListener(savedCampaignListener);
      autoCampaignPager.start();
    }

    // The unread news count is requested on every resume, even when the page itself is not
    // reloaded.
    requestAnnouncement();

    // mNeedRefresh is true on the first resume and after onStop; a translucent pop leaves this
    // activity paused but not stopped, so on return from one only leader taps are enabled again
    // and the page is not reloaded.
    if(mNeedRefresh)
    {
      startApiRequestTask();
    }
    else
    {
      mIsWarriorLeadersClickable = true;
    }
  }

  @Override
  protected void onPause()
  {
    // Cleared here so that only a following onStop can ask for a reload.
    mNeedRefresh = false;
    if(eventPager != null)
    {
      // The page listeners are detached so that page changes while paused cannot restart the
      // auto-slide that is stopped just below.
      eventPager.setOnPageChangeListener(null);
    }
    if(autoEventPager != null)
    {
      autoEventPager.stop();
    }
    if(campaignPager != null)
    {
      campaignPager.setOnPageChangeListener(null);
    }
    if(autoCampaignPager != null)
    {
      autoCampaignPager.stop();
    }
    super.onPause();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    // Once the screen has been fully hidden, the next onResume reloads the page data.
    mNeedRefresh = true;
  }

  @Override
  protected void onDestroy()
  {
    // Header views and both fragment lists are released; nulling the lists makes later
    // updateEvents and updateCampaigns calls skip their work.
    releaseViewGroup(getViewGroup());

    // Release the fragments in the event pager.
    releaseList(eventFragments);
    eventFragments = null;

    // Release the fragments in the campaign pager.
    releaseList(campaignFragments);
    campaignFragments = null;

    super.onDestroy();
  }
  
  @Override
  protected void onFooterTabRefresh()
  {
    // A footer tab refresh always reloads both the news count and the page, whatever mNeedRefresh
    // holds.
    requestAnnouncement();
    startApiRequestTask();
  }
  
  /**
   * Sends the last read news id; on success it stores the returned newsCount and redraws the news
   * badge with updateNewsCount, while errors are ignored.
   */
  private void requestAnnouncement()
  {
    List<NameValuePair> values = new ArrayList<NameValuePair>();
    values.add(new BasicNameValuePair("last_reading_id", String.valueOf(MainSettingDAO.getLastReadingId())));

    RequestManager
        .sendApiRequest("announce", "getAddedNewsCount", values, new ApiResponseHandler(this, true, false)
        {
          @Override
          public void onSuccess(JsonNode response)
          {
            MainSettingDAO.setUnreadNewsCount(response.path("newsCount").getIntValue());
            updateNewsCount();
          }

          @Override
          public void onError(VolleyError error, JsonNode response, String errorCode)
          {
          }
        });
  }
  /**
   * Leader taps are turned off here and only turned back on by updateLeaders, so a tap cannot open
   * a pop for a leader that the reload is about to replace.
   */
  final void startApiRequestTask()
  {
    mIsWarriorLeadersClickable = false;
    for(LDNetworkImageView warriorLeaderSlot : warriorLeaderSlots)
    {
      // Resets the images so only new ones are shown.
      warriorLeaderSlot.setImageUrl(null);
    }
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    // The navigation parameter is sent only when the guide is on, which is when updateGuide reads
    // navigationInfo from the response.
    if(isGuideOn)
    {
      // Check for navigation.
      params.add(new BasicNameValuePair("navigation", "1"));
    }

    RequestManager.sendApiRequest("mypage", "index", params, new ApiResponseHandler(this)
    {

      @Override
      public void onSuccess(final JsonNode myPageResponse)
      {
        updateFromApi(myPageResponse);

        // The loginBonus request is sent only after mypage succeeds and updateFromApi has run, so
        // bonus pops always open over an updated page; if mypage fails, no bonus check happens.
        RequestManager.sendApiRequest("loginBonus", "index", new ApiResponseHandler(LDTabTop.this,
            true, false)
        {
          @Override
          public void onSuccess(JsonNode loginBonusResponse)
          {
            // Stored in a static field so that showCampaign and the webview return in
            // onActivityResult can reuse the latest response.
            loginBonusNode = loginBonusResponse;
            if(showCampaign)
            {
              // myPageResponse is captured from the outer handler, so the campaign pop gets the
              // page data of this same reload.
              showCampaign(myPageResponse);
            }

            else
            {
              // Login bonus is checked first because it may set isLoginRewardActive false, which
              // stops checkContinueBonus from opening a second pop.
              checkLoginBonus(loginBonusNode);
              checkContinueBonus(loginBonusNode);
            }

          }

          @Override
          public void onError(VolleyError error, JsonNode response, String errorCode)
          {
          }
        });

      }

      @Override
      public void onError(VolleyError error, JsonNode response, String errorCode)
      {
      }
    });
  }

  /**
   * Each part is read with path, so a key absent from the response gives a missing node rather
   * than null and every update below still runs; for example, a missing unAssignedUnitCount reads
   * as 0 and hides the warrior count.
   */
  final void updateFromApi(JsonNode myPageResponse)
  {
    // updateProfile gets the guild and alertInfo subtrees, which it later passes as JSON strings
    // to the profile and mail pops.
    updateProfile(myPageResponse.path("guild"), myPageResponse.path("alertInfo"));
    updateMissionQuest(myPageResponse.path("mission_unread_count"));
    updateGuide(myPageResponse.path("navigationInfo"));
    updateEvents(myPageResponse.path("eventArray"));
    updateLeaders(myPageResponse.path("leaderUnits"));
    updateCampaigns(myPageResponse.path("campaignArray"));
    updateTitleButton();
    
    // Show the count of warriors not yet assigned.
    LDTextView warriorCountText = (LDTextView)findViewById(R.id.warrior_count_text);
    if(warriorCountText != null)
    {
      if(myPageResponse.path("unAssignedUnitCount").getIntValue() == 0)
      {
        warriorCountText.setVisibility(View.GONE);
      }
      else
      {
        warriorCountText.setVisibility(View.VISIBLE);
        // A count of 0 hides the text; any other value is shown through formatNumThousands.
        warriorCountText.setText(LDUtilities.formatNumThousands(myPageResponse.path("unAssignedUnitCount").getIntValue()));
      }
    }
  }
  
  /**
   * Besides refreshing the header text, it rebinds the rank and mail buttons with listeners that
   * capture this response's guild and alert nodes, so each tap opens a pop with the latest data.
   */
  private void updateProfile(final JsonNode guildNode, final JsonNode alertNode)
  {
    updateProfileInfo();
    ViewGroup parent = getViewGroup();
    if(parent != null)
    {
      parent.findViewById(R.id.btn_info_rank).setOnClickListener(new OnControlledClickListener()
      {
        @Override
        public void onControlledClick(View v)
        {
          Intent intent = new Intent(getApplicationContext(), LDPopTopProfile.class);
          intent.putExtra("guild", guildNode.toString());
          // Opened for result; onActivityResult launches whatever Intent the profile pop returns.
          startActivityForResult(intent, REQUEST_POP_TOP_PROFILE);
        }
      });

      View btnMail = parent.findViewById(R.id.btn_mail);
      TextView mail_cnt = (TextView)parent.findViewById(R.id.mail_cnt);
      // The mail button and its count are shown only when alertCount is above 0; a missing
      // alertCount reads as 0 and hides both.
      int mailCount = alertNode.path("alertCount").getIntValue();
      if(mailCount > 0)
      {
        btnMail.setVisibility(View.VISIBLE);
        mail_cnt.setVisibility(View.VISIBLE);
        mail_cnt.setText(LDUtilities.formatNumThousands(mailCount));

        btnMail.setOnClickListener(new OnControlledClickListener()
        {
          @Override
          public void onControlledClick(View v)
          {
            Intent intent = new Intent(getApplicationContext(), LDPopTopMail.class);
            intent.putExtra("alerts", alertNode.toString());
            // Opened for result; the mail case in onActivityResult falls through to the profile
            // case and launches the returned Intent.
            startActivityForResult(intent, REQUEST_POP_TOP_MAIL);
          }
        });
      }
      else
      {
        btnMail.setVisibility(View.INVISIBLE);
        mail_cnt.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Created in onCreate with this activity as both context and listener; campaign taps use it, and
   * its results return through onAPIRequestSuccess and onAPIRequestError.
   */
  LDKLabIDFunctions klabIdAPIs;

  /**
   * Copies the static LDUser values into the header; nothing happens until LDUser.IS_SET is true
   * or while the header group cannot be found.
   */
  private void updateProfileInfo()
  {
    if(LDUser.IS_SET)
    {
      ViewGroup parent = getViewGroup();
      if(parent != null)
      {
        ((TextView)parent.findViewById(R.id.player_name)).setText(LDUser.NAME);
        ((TextView)parent.findViewById(R.id.player_id)).setText(LDUser.CODE);
        ((TextView)parent.findViewById(R.id.player_title)).setText(LDUser.PLAYER_RANK);
        ((LDNetworkImageView)findViewById(R.id.avater)).setImageUrl(LDUser.IMAGE);
        try
        {
          ((LDNetworkImageView)findViewById(R.id.img_assets)).setImageUrl( LDUser.RACE_PROPERTY_ICON_IMAGE != null ? LDUser.RACE_PROPERTY_ICON_IMAGE : null);
        }
        catch(NullPointerException e)
        {
        }
      }
    }
  }

  /**
   * The guide box is shown only when the guide setting is on and the response carries
   * navigationInfo; in every other case it is set to GONE.
   */
  private void updateGuide(final JsonNode guideNode)
  {
    ViewGroup guideParent = (ViewGroup)findViewById(R.id.guide_box);
    if(guideParent != null)
    {
      if(isGuideOn)
      {
        // Check for navigation.
        if(guideNode.isMissingNode())
        {
          guideParent.setVisibility(View.GONE);
        }
        else
        {
          guideParent.setVisibility(View.VISIBLE);

          // Update the text.
          ((LDTextView)guideParent.findViewById(R.id.guide_text)).setText(guideNode.path("message").getTextValue());

          (guideParent.findViewById(R.id.guide_next_button)).setOnClickListener(new OnControlledClickListener()
          {

            @Override
            public void onControlledClick(View v)
            {
              // transfer_page_parameter defaults to -1 when absent, whereas a missing
              // transfer_page_id reads as 0.
              int pageId = guideNode.path("transfer_page_id").getIntValue();
              int pageParameter = guideNode.path("transfer_page_parameter").asInt(-1);

              String destinationClassName = TransferPage.findTransferPageFromId(pageId).getTransferDestClassName();

              Intent intent = LDTransferPage.getIntent(getApplicationContext(), pageId, pageParameter);
              // LDTransferPage.getIntent can give null, and then the tap does nothing.
              if(intent != null)
              {
                startActivity(intent);

                // Close this page when moving to another main tab.
                if(destinationClassName.equals(LDTabSecretBox.class.getName())
                    || destinationClassName.equals(LDTabGuild.class.getName()) || destinationClassName.equals(LDTabNews.class.getName())
                    || destinationClassName.equals(LDTabMenu.class.getName()))
                {
                  finish();
                }
              }
            }
          });
        }
      }
      else
      {
        guideParent.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Rebuilds the event pager from eventArray; getEventId runs first so the stored dungeon ids
   * match the current events, even when the pager is not found.
   */
  private void updateEvents(final JsonNode eventElements)
  {
    // Sync the stored dungeon ids with the current events.
    getEventId(eventElements);
    if(eventFragments != null)
    {
      // The old fragments are removed from the manager while the list still holds them, and only
      // then is the list cleared for the new ones.
      LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), eventFragments); // Force the fragments to be detached first.
      eventFragments.clear(); // Clear objects in the array.

      eventPager = (ViewPager)findViewById(R.id.event_view_pager);
      if(eventPager != null)
      {
        // size is captured for the wrap-around in the button and indicator listeners created
        // below.
        final int size = eventElements.size();
        final Button eventPreviousButton = (Button)findViewById(R.id.event_previous_button);
        final Button eventNextButton = (Button)findViewById(R.id.event_next_button);
        if(eventPreviousButton != null && eventNextButton != null)
        {
          eventPreviousButton.setOnClickListener(new OnControlledClickListener()
          {
            @Override
            public void onControlledClick(View v)
            {
              // Going back from page 0 sets the index to size, for example 3 with three events;
              // ViewPager clamps an index past the end to the last page, so the pager moves to
              // page 2.
              int currentItem = eventPager.getCurrentItem() - 1;
              if(currentItem < 0)
              {
                currentItem = size;
              }
              eventPager.setCurrentItem(currentItem, true);
            }
          });

          eventNextButton.setOnClickListener(new OnControlledClickListener()
          {
            @Override
            public void onControlledClick(View v)
            {
              // Going forward from the last page wraps to the first: with three events, from page
              // 2 the index becomes 3, which is not below size, so it becomes 0.
              int currentItem = eventPager.getCurrentItem() + 1;
              if(currentItem >= size)
              {
                currentItem = 0;
              }
              eventPager.setCurrentItem(currentItem, true);
            }
          });

          // The previous and next buttons are made visible only when there is more than one event.
          if(eventElements.size() > 0)
          {
            eventPager.setVisibility(View.VISIBLE);
            if(eventElements.size() > 1)
            {
              eventPreviousButton.setVisibility(View.VISIBLE);
              eventNextButton.setVisibility(View.VISIBLE);
            }

            Iterator iter = eventElements.getElements();
            while(iter.hasNext())
            {
              JsonNode eventNode = (JsonNode)iter.next();
              // Each event fragment gets a callback: when it reports that it has finished and
              // isHasTime() is true, the whole page is requested again, which rebuilds every event
              // fragment.
              LDEventFragment eventFragment = LDEventFragment.instantiate(this, LDEventFragment.class.getName(), eventNode, new EventCallback()
                  {
                    @Override
                    public void onFinish(LDEventFragment fragment)
                    {
                      if(fragment.isHasTime())
                      {
                        startApiRequestTask();
                      }
                    }
                  });

              eventFragments.add(eventFragment);
            }

            LDEventAdapter eventAdapter = new LDEventAdapter(getSupportFragmentManager(), eventFragments);
            // If setAdapter throws IllegalStateException, the method returns at once, so the
            // auto-slide is not started and the indicators are left as they were.
            try
            {
              eventPager.setAdapter(eventAdapter);
            }
            catch(IllegalStateException e)
            {
              e.getMessage();
              return;
            }

            // The auto-slider is given the page count so it knows how far to advance before it
            // wraps.
            autoEventPager.setViewPagerSize(size);
            autoEventPager.start();

            // Update number indicators
            final ViewGroup numberIndicators = (ViewGroup)findViewById(R.id.event_number_indicator);
            // One indicator view is inflated for each event, and the first one is marked selected
            // to match page 0.
            if(eventElements.size() > 1)
            {
              numberIndicators.setVisibility(View.VISIBLE);
              numberIndicators.removeAllViews();
              for(int i = 0; i < eventElements.size(); i++)
              {
                numberIndicators.addView(getLayoutInflater().inflate(2131362330, null));
              }

              numberIndicators.getChildAt(0).setSelected(true);

              // Kept in a field so onResume can reattach it after onPause removed it.
              savedEventListener = new OnPageChangeListener()
              {
                @Override
                public void onPageSelected(int position)
                {
                  // All indicators are cleared and only the one at position is selected; selecting
                  // a page also restarts the auto-slide timer.
                  for(int i = 0; i < numberIndicators.getChildCount(); i++)
                  {
                    numberIndicators.getChildAt(i).setSelected(false);
                  }
                  numberIndicators.getChildAt(position).setSelected(true);
                  autoEventPager.start();
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2)
                {
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                  // A page change caused by the auto-slider itself is ignored; a user drag stops
                  // auto-sliding and any other state restarts it.
                  if(!autoEventPager.isPaging())
                  {
                    if(state == ViewPager.SCROLL_STATE_DRAGGING)
                    {
                      autoEventPager.stop();
                    }
                    else
                    {
                      autoEventPager.start();
                    }
                  }
                }
              };

              eventPager.setOnPageChangeListener(savedEventListener);

              // A tap anywhere on the indicator strip moves the selection and the pager one step
              // on: with three events and indicator 2 selected, indicator (2+1)%3 = 0 is selected
              // and the pager goes to page 0.
              numberIndicators.setOnClickListener(new OnControlledClickListener()
              {
                @Override
                public void onControlledClick(View v)
                {
                  for(int i = 0; i < numberIndicators.getChildCount(); i++)
                  {
                    if(numberIndicators.getChildAt(i).isSelected())
                    {
                      numberIndicators.getChildAt(i).setSelected(false);
                      numberIndicators.getChildAt((i + 1) % size).setSelected(true);
                      eventPager.setCurrentItem((eventPager.getCurrentItem() + 1) % size);
                      break;
                    }
                  }
                }
              });

              // Force the event listener on the first item.
              eventPager.setCurrentItem(eventPager.getCurrentItem());
            }
            else
            {
              numberIndicators.setVisibility(View.GONE);
            }
          }
          else
          {
            eventPager.setVisibility(View.GONE);
          }
        }
      }
    }
  }

  /**
   * Works like updateEvents, but without previous and next buttons, with a title that is hidden
   * along with the pager when there are no campaigns, and with a finish callback that does
   * nothing.
   */
  private void updateCampaigns(JsonNode campaignElements)
  {
    // Remove and clear fragments.
    if(campaignFragments != null)
    {
      // Old campaign fragments are removed from the fragment manager before the list is cleared,
      // as in updateEvents.
      LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), campaignFragments);
      campaignFragments.clear();

      final View campaignTitle = findViewById(R.id.campaign_title);
      campaignPager = (ViewPager)findViewById(R.id.campaign_view_pager);
      final int size = campaignElements.size();

      if(campaignPager != null && campaignTitle != null)
      {

        if(campaignElements.size() <= 0)
        {
          campaignPager.setVisibility(View.GONE);
          campaignTitle.setVisibility(View.GONE);
        }
        else
        {
          Iterator iter = campaignElements.getElements();
          while(iter.hasNext())
          {
            JsonNode campaignNode = (JsonNode)iter.next();
            LDCampaignFragment campaignFragment = LDCampaignFragment.instantiateWithClickCallback(this, LDCampaignFragment.class.getName(),
                campaignNode, new CampaignCallback()
                {
                  @Override
                  public void onFinish(LDCampaignFragment fragment)
                  {
                  }
                }, new ClickCallback()
                {
                  @Override
                  public void onCampaignClicked(Intent intent)
                  {
                    // Only a tapped campaign whose transferPageId equals KLAB_ID_TRANSFER_PAGE
                    // triggers klabIdAPIs.indexRequest; its result comes back through
                    // onAPIRequestSuccess, and all other campaign taps are left to the fragment.
                    if(intent.hasExtra("transferPageId"))
                    {
                      if(intent.getIntExtra("transferPageId", Integer.MIN_VALUE) == TransferPage.KLAB_ID_TRANSFER_PAGE.getTransferId())
                      {
                        klabIdAPIs.indexRequest();
                      }
                    }
                  }
                });
            campaignFragments.add(campaignFragment);
          }

          // Campaigns added. Show them.
          campaignPager.setVisibility(View.VISIBLE);
          campaignTitle.setVisibility(View.VISIBLE);

          LDCampaignAdapter campaignAdapter = new LDCampaignAdapter(getSupportFragmentManager(), campaignFragments);

          try
          {
            // As with events, an IllegalStateException here stops the method before the auto-slide
            // is started or the indicators are rebuilt.
            campaignPager.setAdapter(campaignAdapter);
          }
          catch(IllegalStateException e)
          {
            e.getMessage();
            return;
          }

          // The page count lets the campaign auto-slider wrap after the last campaign.
          autoCampaignPager.setViewPagerSize(size);
          autoCampaignPager.start();

          // Update number indicators
          final ViewGroup numberIndicators = (ViewGroup)findViewById(R.id.campaign_number_indicator);
          // Indicators are built only for two or more campaigns; with exactly one they are hidden.
          if(campaignElements.size() > 1)
          {
            numberIndicators.setVisibility(View.VISIBLE);

            numberIndicators.removeAllViews();
            for(int i = 0; i < campaignElements.size(); i++)
            {
              numberIndicators.addView(getLayoutInflater().inflate(2131362330, null));
            }

            numberIndicators.getChildAt(0).setSelected(true);

            // Kept in a field so onResume can reattach it; it keeps the selected indicator in step
            // with the page and restarts auto-sliding.
            savedCampaignListener = new OnPageChangeListener()
            {
              @Override
              public void onPageSelected(int position)
              {
                for(int i = 0; i < numberIndicators.getChildCount(); i++)
                {
                  numberIndicators.getChildAt(i).setSelected(false);
                }
                numberIndicators.getChildAt(position).setSelected(true);
                autoCampaignPager.start();
              }

              @Override
              public void onPageScrolled(int arg0, float arg1, int arg2)
              {
              }

              @Override
              public void onPageScrollStateChanged(int state)
              {
                // Only user-driven scroll states matter: a drag stops the auto-slider, any other
                // state restarts it.
                if(!autoCampaignPager.isPaging())
                {
                  if(state == ViewPager.SCROLL_STATE_DRAGGING)
                  {
                    autoCampaignPager.stop();
                  }
                  else
                  {
                    autoCampaignPager.start();
                  }
                }
              }
            };
            campaignPager.setOnPageChangeListener(savedCampaignListener);

            // Tapping the strip advances one campaign with wrap-around, for example from the last
            // of four campaigns (index 3) to (3+1)%4 = 0.
            numberIndicators.setOnClickListener(new OnControlledClickListener()
            {
              @Override
              public void onControlledClick(View v)
              {
                for(int i = 0; i < numberIndicators.getChildCount(); i++)
                {
                  if(numberIndicators.getChildAt(i).isSelected())
                  {
                    numberIndicators.getChildAt(i).setSelected(false);
                    numberIndicators.getChildAt((i + 1) % size).setSelected(true);
                    campaignPager.setCurrentItem((campaignPager.getCurrentItem() + 1) % size);

                    break;
                  }
                }
              }
            });

            // Forces the event listener on the first item.
            campaignPager.setCurrentItem(campaignPager.getCurrentItem());

          }
          else
          {
            numberIndicators.setVisibility(View.GONE);
          }
        }
      }
    }
  }

  /**
   * Fills the five slots in order from leaderUnits: with three units, slots 0 to 2 get a Warrior
   * tag and thumbnail, while slots 3 and 4 get a null tag and no image, so tapping them opens the
   * add/change leader screen. Units beyond the fifth are ignored, and a missing node clears every
   * slot.
   */
  private void updateLeaders(JsonNode leaderUnits)
  {
    Iterator iter = leaderUnits.getElements();

    for(LDNetworkImageView warriorLeaderSlot : warriorLeaderSlots)
    {
      if(iter.hasNext())
      {
        // Create a warrior object.
        // Set the warrior as a tag for the leader slot.
        // Show the warrior icon.
        JsonNode unitDict = (JsonNode)iter.next();
        Warrior warrior = new Warrior(unitDict);
        warriorLeaderSlot.setTag(warrior);
        warriorLeaderSlot.setImageUrl(warrior.getUnitCardThumbnail());
      }
      else
      {
        warriorLeaderSlot.setTag(null);
        warriorLeaderSlot.setImageUrl(null);
      }
    }

    // Leader taps are enabled again only once every slot holds the warrior for its current image,
    // ending the lock that startApiRequestTask set.
    mIsWarriorLeadersClickable = true;
  }

  /**
   * Opens the login-bonus pop only when isFirstLogin is true; a null node or a false or missing
   * flag does nothing.
   */
  final void checkLoginBonus(JsonNode loginBonusJSON)
  {
    if(loginBonusJSON != null)
    {
      if(loginBonusJSON.path("isFirstLogin").getBooleanValue())
      {
        Intent loginBonusIntent = new Intent(getApplicationContext(), LDPopLoginBonus.class);
        loginBonusIntent.putExtra(INTENT_EXTRA_RESULT_JSON, loginBonusJSON.toString());
        loginBonusIntent.putExtra("isFromWebview", false);
        startActivityForResultTranslucent(loginBonusIntent, REQUEST_LOGIN_BONUS);
        // Clearing this stops checkContinueBonus, called just after, from opening a second pop on
        // top.
        isLoginRewardActive = false;
        // Kept so the login-bonus pop can be reopened with the same data when its webview returns.
        newLoginBonusNode = loginBonusJSON;
      }
    }
  }

  /**
   * The login-bonus response that last opened the login-bonus pop; read when a webview in "login"
   * mode returns.
   */
  private JsonNode newLoginBonusNode = null;
  /**
   * Opens the continue-bonus pop when elapsed_day_bonus.display_enabled is true and no login-bonus
   * pop has been shown; only the elapsed_day_bonus subtree is passed to the pop.
   */
  public void checkContinueBonus(JsonNode loginBonusJSON)
  {
    if(loginBonusJSON != null)
    {
      if(loginBonusJSON.path("elapsed_day_bonus").path("display_enabled").getBooleanValue())
      {
        if(isLoginRewardActive)
        {
          Intent loginBonusIntent = new Intent(getApplicationContext(), LDPopContinueBonus.class);
          loginBonusIntent.putExtra(INTENT_EXTRA_RESULT_JSON, loginBonusJSON.path("elapsed_day_bonus").toString());
          startActivityForResultTranslucent(loginBonusIntent, REQUEST_CONTINUE_BONUS);
        }
      }
    }
  }
  
  /**
   * Static, so it is shared by every instance of this screen; each loginBonus response replaces
   * it.
   */
  static JsonNode loginBonusNode;
  /**
   * Opens the campaign pop with the page response and the latest loginBonusNode; the bonus checks
   * are skipped for that reload, and REQUEST_SHOW_CAMPAIGN returning RESULT_OK clears
   * showCampaign.
   */
  final void showCampaign(JsonNode myPageResponse)
  {
    Intent intent = new Intent(getApplicationContext(), LDPopCampaign.class);
    intent.putExtra(INTENT_EXTRA_RESULT_JSON, myPageResponse.toString());
    intent.putExtra(LOGIN_BONUS, loginBonusNode.toString());
    intent.putExtra(CONTINUE_BONUS, loginBonusNode.toString());
    startActivityForResultTranslucent(intent, REQUEST_SHOW_CAMPAIGN);
  }

  /**
   * Opens the page named by a notification's extras: transfer_page_id defaults to 0, and
   * transfer_page_parameter defaults to -1 when extras exist but stays 0 when there are none.
   */
  private void transitionFromNotificationIntent(Intent callerIntent)
  {
    int pageId = 0;
    int parameter = 0;

    // Grab the intent parameters if available.
    if(callerIntent != null)
    {
      Bundle bundle = callerIntent.getExtras();
      if(bundle != null)
      {
        pageId = bundle.getInt("transfer_page_id", 0);
        parameter = bundle.getInt("transfer_page_parameter", -1);
      }
    }

    // Cancel all the notifications.
    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    // Every notification of this app is cancelled and the stored notice cleared on each onCreate,
    // whether or not the screen was opened from a notification.
    notificationManager.cancelAll();

    // Clear the notice in the user settings.
    GCMUtil.clearNotice();

    // Get the intent from the factory.
    Intent intent = LDTransferPage.getIntent(getApplicationContext(), pageId, parameter);
    // When LDTransferPage has no Intent for the page id, no screen is opened.
    if(intent != null)
    {
      startActivityTranslucent(intent);
    }
  }
  
  // Reverge Related
  private ApiResponseHandler getWarriorRevergeListener(final Warrior preWarrior, final Warrior postWarrior, final ArrayList revergeItems)
  {
    return new ApiResponseHandler(this, true)
    {
      @Override
      public void onSuccess(JsonNode response)
      {
        // The old and new Warrior objects from the API.
        Warrior unitWarrior = new Warrior(response.get("old_unit_dict"));
        Warrior newUnitWarrior = new Warrior(response.get("unit_dict"));
        RevergeUtils.showWarriorReverge(LDTabTop.this, unitWarrior, newUnitWarrior);
      }

      @Override
      public void onError(VolleyError error, JsonNode response, String errorCode)
      {
        // Store the data passed.
        Bundle extras = new Bundle();
        extras.putSerializable("key.reverge.pre.warrior", preWarrior);
        extras.putSerializable("key.reverge.post.warrior", postWarrior);
        extras.putSerializable("key.reverge.item.requirements", revergeItems);
        
        showErrorDialogForResult(LDTabTop.this, response, errorCode, extras, RevergeUtils.REQUEST_REVERGE_WARRIOR_ERROR);
      }
    };
  }
  
  /**
   * Handler for revergeDetail opened from a leader pop: success shows the requirement screen for
   * the current and reverged units and their item list; on error the warrior is kept so
   * REQUEST_REVERGE_DETAIL_ERROR can reopen the leader pop.
   */
  private ApiResponseHandler getWarriorRevergeInfoListener(final Warrior warrior)
  {
    return new ApiResponseHandler(this, true)
    {
      @Override
      public void onSuccess(final JsonNode response)
      {
        Warrior unitWarrior = new Warrior(response.get("unit_dict"));
        Warrior newUnitWarrior = new Warrior(response.get("reverge_unit_dict"));
        ArrayList revergeItems = RevergeUtils.createRevergeItems(response.get("list"));

        RevergeUtils.showRevergeRequirements(LDTabTop.this, unitWarrior, newUnitWarrior, revergeItems);
      }

      @Override
      public void onError(VolleyError error, JsonNode response, String errorCode)
      {
        Bundle extras = new Bundle();
        extras.putSerializable("warriorObject", warrior);
        showErrorDialogForResult(LDTabTop.this, response, errorCode, extras, RevergeUtils.REQUEST_REVERGE_DETAIL_ERROR);
      }
    };
  }
  
  /**
   * Handler for revergeDetail after coming back from a drop route's page: it rebuilds the items
   * from a fresh response and shows drop locations for the same itemId; errors are ignored.
   */
  private ApiResponseHandler getRevergeItemInfoListener(final int itemId)
  {
    return new ApiResponseHandler(this)
    {
      @Override
      public void onSuccess(final JsonNode response)
      {
        Warrior unitWarrior = new Warrior(response.get("unit_dict"));
        Warrior newUnitWarrior = new Warrior(response.get("reverge_unit_dict"));
        ArrayList revergeItems = RevergeUtils.createRevergeItems(response.get("list"));

        RevergeUtils.showDropLocations(LDTabTop.this, unitWarrior, newUnitWarrior, revergeItems, itemId);
      }

      @Override
      public void onError(VolleyError error, JsonNode response, String errorCode)
      {
      
      }
    };
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The base class sees every result first; the switch then handles only the codes this screen
    // opened.
    super.onActivityResult(requestCode, resultCode, data);
    switch(requestCode)
    {
    case REQUEST_SORT_WARRIOR:
      if(resultCode == Activity.RESULT_OK)
      {
        // The sort pop's leaderUnits string is parsed and redrawn straight into the slots, which
        // also enables leader taps again.
        JsonNode leaderUnits = LDUtilities.getJsonNode(data.getStringExtra("leaderUnits"));
        updateLeaders(leaderUnits);
        super.onActivityResult(requestCode, resultCode, data);
      }
      break;
    case REQUEST_SHOW_CAMPAIGN:
      if(resultCode == Activity.RESULT_OK)
      {
        // The campaign pop has been seen, so later reloads go back to checking the login and
        // continue bonuses.
        showCampaign = false;
      }
      break;
      
    case REQUEST_POP_WARRIOR_LEADER:
      switch(resultCode)
      {
      case RevergeUtils.RESULT_REVERGE_WARRIOR:
        // Get the warrior object.
        final Warrior preWarrior = (Warrior) data.getSerializableExtra("key.reverge.pre.warrior");
        // The first step of the reverge chain: the detail request's handler opens the requirement
        // screen, or on error reopens this leader pop.
        LDAPIRevergeFunction.revergeDetail(preWarrior.getUnitId(), getWarriorRevergeInfoListener(preWarrior));
        break;
      default:
        // Other leader pop results hand back an Intent to launch; null data means the pop was
        // simply closed.
        if(data != null)
        {
          startActivity(data);
        }
      }
      break;
    // Mail has no break, so it shares the profile handling: any returned Intent is launched.
    case REQUEST_POP_TOP_MAIL:
      
    case REQUEST_POP_TOP_PROFILE:
      if(data != null)
      {
        startActivity(data);
      }
      break;
    /*
     * In response to LDPopLoginBonus()
     */
    case REQUEST_LOGIN_BONUS:
      if(resultCode == RESULT_OK)
      {
        // Launches the webview.
        data.putExtra("mode", "login");
        startActivityForResultTranslucent(data, REQUEST_WEBVIEW);
        overridePendingTransition(2130772036, 2130772012);

      }
      break;

    /*
     * In response to LDPopContinueBonus()
     */
    case REQUEST_CONTINUE_BONUS:
      if(resultCode == RESULT_OK)
      {
        // Launches the webview.
        data.putExtra("mode", "continue");
        startActivityForResultTranslucent(data, REQUEST_WEBVIEW);
        overridePendingTransition(2130772036, 2130772012);
      }
      break;
      
    case REQUEST_WEBVIEW:
        // A returning webview reopens the pop it came from: "login" uses the stored
        // newLoginBonusNode with isFromWebview set, and "continue" uses loginBonusNode.
        if(data.getStringExtra("mode").equals("login"))
        {
          Intent loginBonusIntent = new Intent(getApplicationContext(), LDPopLoginBonus.class);
          loginBonusIntent.putExtra(INTENT_EXTRA_RESULT_JSON, newLoginBonusNode.toString());
          loginBonusIntent.putExtra("isFromWebview", true);
          
          startActivityForResultTranslucent(loginBonusIntent, REQUEST_LOGIN_BONUS);
        }
        else if(data.getStringExtra("mode").equals("continue"))
        {
          Intent loginBonusIntent = new Intent(getApplicationContext(), LDPopContinueBonus.class);
          loginBonusIntent.putExtra(INTENT_EXTRA_RESULT_JSON, loginBonusNode.toString());
          startActivityForResultTranslucent(loginBonusIntent, REQUEST_CONTINUE_BONUS);
        }
      break;
      
    case RevergeUtils.REQUEST_REVERGE_WARRIOR:
      // onActivityResult runs before onResume, so setting the flag here makes the coming onResume
      // reload the page after a reverge.
      mNeedRefresh = true;
      break;
      
    case RevergeUtils.REQUEST_REVERGE_REQUIREMENTS:
      // The requirement screen can lead to the check screen, back to the leader pop, to the drop
      // info for one item, or to a preview, each reusing the pre warrior, post warrior and item
      // extras it returned.
      switch(resultCode)
      {
      case RevergeUtils.RESULT_REVERGE_CHECK:
        ArrayList revergeItems = (ArrayList) data.getSerializableExtra("key.reverge.item.requirements");
        RevergeUtils.showRevergeCheck(
            LDTabTop.this,
            (Warrior)data.getSerializableExtra("key.reverge.pre.warrior"),
            (Warrior)data.getSerializableExtra("key.reverge.post.warrior"),
            revergeItems);
      break;
      case RESULT_CANCELED:
        // Shows the warrior leader pop.
        Warrior preWarrior = (Warrior) data.getSerializableExtra("key.reverge.pre.warrior");
        Class popClass = (preWarrior.getNumEvolved() > 0) ?
            LDPopTopWarriorStatusLeaderRankUp.class : LDPopTopWarriorStatusLeader.class;
        Intent newIntent = new Intent(LDTabTop.this, popClass);
        // The leader pop reopened after backing out of the requirement screen is told
        // KEY_CAN_VIEW_REVERGE, as after a detail error.
        newIntent.putExtra(LDPopTopWarriorStatusLeader.KEY_CAN_VIEW_REVERGE, true);
        newIntent.putExtra("warriorObject", preWarrior);
        startActivityForResultTranslucent(newIntent, REQUEST_POP_WARRIOR_LEADER);
        break;
      case RevergeUtils.RESULT_REVERGE_ITEM_DROP_INFO:
        int itemId = data.getIntExtra("key.reverge.item.id", 0);
        ArrayList dropInfos = (ArrayList)data.getSerializableExtra("key.reverge.item.requirements");
        RevergeUtils.showDropLocations(
            LDTabTop.this,
            (Warrior)data.getSerializableExtra("key.reverge.pre.warrior"),
            (Warrior)data.getSerializableExtra("key.reverge.post.warrior"),
            dropInfos,
            itemId);
        break;
      case RevergeUtils.RESULT_REVERGE_PREVIEW:
        ArrayList revergeItemRequirements = (ArrayList) data.getSerializableExtra("key.reverge.item.requirements");
        RevergeUtils.showWarriorRevergePreview(
            LDTabTop.this,
            (Warrior)data.getSerializableExtra("key.reverge.pre.warrior"),
            (Warrior)data.getSerializableExtra("key.reverge.post.warrior"),
            revergeItemRequirements);
        break;
      }
      

      break;
      
    case RevergeUtils.REQUEST_REVERGE_ITEM_DROP_INFO:
      // Cancelling drop info returns to the requirement screen; choosing a route opens that
      // route's page instead.
      if(resultCode == RESULT_CANCELED)
      {
        ArrayList itemInfo = (ArrayList) data.getSerializableExtra("key.reverge.item.requirements");
        RevergeUtils.showRevergeRequirements(LDTabTop.this,
            (Warrior)data.getSerializableExtra("key.reverge.pre.warrior"),
            (Warrior)data.getSerializableExtra("key.reverge.post.warrior"),
            itemInfo);
        
      }
      else if(resultCode == RevergeUtils.RESULT_REVERGE_TRANSFER_LOCATION)
      {
        // Transfer to the page of the selected drop route.
        RevergeItemRoute route = (RevergeItemRoute) data.getSerializableExtra("key.reverge.drop.route");
        
        // Store the data to reuse after activity finishes.
        bundleTransferExtra = new Bundle();
        // All extras are copied here because the transferred page's own result will not carry
        // them, and REQUEST_REVERGE_TRANSFER_LOCATION needs the warrior and item id.
        bundleTransferExtra.putAll(data.getExtras());
        
        startActivityForResult(LDTransferPage.getIntent(LDTabTop.this, route.getTransferID(), route.getTransferParams()), RevergeUtils.REQUEST_REVERGE_TRANSFER_LOCATION);
      }
      break;
        
    /**
     * Back from the transferred page: the item info is requested again.
     */
    case RevergeUtils.REQUEST_REVERGE_TRANSFER_LOCATION:

      // Back from the route's page, detail is requested again for the stored warrior so drop
      // locations for the same item can be shown with fresh data; without a stored bundle nothing
      // happens.
      if(bundleTransferExtra != null)
      {
        final Warrior warrior = (Warrior) bundleTransferExtra.getSerializable("key.reverge.pre.warrior");
        final int itemId = bundleTransferExtra.getInt("key.reverge.item.id", 0);
        LDAPIRevergeFunction.revergeDetail(warrior.getUnitId(), getRevergeItemInfoListener(itemId));
      }
      break;
    case RevergeUtils.REQUEST_REVERGE_CHECK:
      // From the check screen, cancel returns to the requirement screen, while
      // RESULT_REVERGE_WARRIOR spends the items through useRevergeItem.
      switch(resultCode)
      {
      case RESULT_CANCELED:
        // Go back to the info.
        ArrayList revergeItemRequirements = (ArrayList) data.getSerializableExtra("key.reverge.item.requirements");
        RevergeUtils.showRevergeRequirements(
            this, 
            (Warrior)data.getSerializableExtra("key.reverge.pre.warrior"),
            (Warrior)data.getSerializableExtra("key.reverge.post.warrior"),
            revergeItemRequirements);
        break;
            
      case RevergeUtils.RESULT_REVERGE_WARRIOR:
        // Get the warrior object.
        final Warrior preWarrior = (Warrior) data.getSerializableExtra("key.reverge.pre.warrior");
        final Warrior postWarrior = (Warrior) data.getSerializableExtra("key.reverge.post.warrior");
        ArrayList revergeItems = (ArrayList) data.getSerializableExtra("key.reverge.item.requirements");
        
        LDAPIRevergeFunction.useRevergeItem(preWarrior.getUnitId(),
            getWarriorRevergeListener(preWarrior, postWarrior, revergeItems));
        break;
      }
      break;
      
    case RevergeUtils.REQUEST_REVERGE_PREVIEW:
      // Closing the preview returns to the requirement screen with the same data.
      if(resultCode == RevergeUtils.RESULT_REVERGE_CLOSE)
      {
        ArrayList revergeItems = (ArrayList) data.getSerializableExtra("key.reverge.item.requirements");
        RevergeUtils.showRevergeRequirements(
            this, 
            (Warrior)data.getSerializableExtra("key.reverge.pre.warrior"),
            (Warrior)data.getSerializableExtra("key.reverge.post.warrior"),
            revergeItems);
      }
      break;
      
    case RevergeUtils.REQUEST_REVERGE_WARRIOR_ERROR:
    {
      // After the reverge error dialog is acknowledged, the check screen is reopened from the
      // bundle that getWarriorRevergeListener stored.
      if(resultCode == Activity.RESULT_OK)
      {
        Bundle extras = data.getBundleExtra(LDPopAcknowledgement.KEY_EXTRA_BUNDLE);
        RevergeUtils.showRevergeCheck(this,
            (Warrior) extras.getSerializable("key.reverge.pre.warrior"),
            (Warrior) extras.getSerializable("key.reverge.post.warrior"),
            (ArrayList) extras.getSerializable("key.reverge.item.requirements"));
      }
    }
    
      break;
    case RevergeUtils.REQUEST_REVERGE_DETAIL_ERROR:
    {
      // After the detail error dialog is acknowledged, the leader pop is reopened for the warrior
      // stored by getWarriorRevergeInfoListener, with the same rank-up choice as a slot tap.
      if(resultCode == Activity.RESULT_OK)
      {
        // Shows the warrior leader pop.
        Bundle extras = data.getBundleExtra(LDPopAcknowledgement.KEY_EXTRA_BUNDLE);
        Warrior warrior = (Warrior) extras.getSerializable("warriorObject");
        Class popClass = (warrior.getNumEvolved() > 0) ?
            LDPopTopWarriorStatusLeaderRankUp.class : LDPopTopWarriorStatusLeader.class;
        Intent newIntent = new Intent(LDTabTop.this, popClass);
        newIntent.putExtra(LDPopTopWarriorStatusLeader.KEY_CAN_VIEW_REVERGE, true);
        newIntent.putExtra("warriorObject", warrior);
        startActivityForResultTranslucent(newIntent, REQUEST_POP_WARRIOR_LEADER);
      }
    }
      
      break;
    }
  }

  /**
   * Loads LDUser.TITLE_IMAGE through the Volley ImageLoader; Volley can call onResponse first with
   * a null bitmap while the image loads, so the button background is replaced only once a bitmap
   * arrives, and load errors keep the current look.
   */
  private void updateTitleButton()
  {
    ImageLoader imageLoader = RequestManager.getImageLoader(LDTabTop.this);

    imageLoader.get(LDUser.TITLE_IMAGE, new ImageListener()
    {

      @Override
      public void onErrorResponse(VolleyError error)
      {
      }

      @Override
      public void onResponse(ImageContainer response, boolean isImmediate)
      {
        Bitmap bitmap = response.getBitmap();
        if(bitmap != null)
        {
          Drawable drawable = new BitmapDrawable(getResources(), bitmap);
          // Clear the original style.
          titleButton.setBackgroundDrawable(drawable);
          titleButton.setPressedStyle(0);
        }
      }
    });
  }

  /**
   * Boxed Boolean set in onCreate before any bonus check reads it.
   */
  private Boolean isLoginRewardActive;
  private Intent intent;
  /**
   * Set from the launch Intent in onCreate; read by the loginBonus handler each reload.
   */
  boolean showCampaign;
  /**
   * Assigned on each page rebuild; null until then, which onResume and onPause check.
   */
  ViewPager eventPager;
  ViewPager campaignPager;
  private ViewPager.OnPageChangeListener savedEventListener, savedCampaignListener;
  LDAutoSlideViewPager autoCampaignPager;
  /**
   * Gate for leader slot taps; false from startApiRequestTask until updateLeaders, and false again
   * after each tap.
   */
  boolean mIsWarriorLeadersClickable;
  private LDTextView missionCountIndicator;
  private LDButton missionQuest;
  LDButton titleButton;
  /**
   * Five leader slots filled in order by updateLeaders; warriorLeaderLayoutIDs gives the view id
   * for each index.
   */
  private LDNetworkImageView[] warriorLeaderSlots = new LDNetworkImageView[5];
  private int[] warriorLeaderLayoutIDs = new int[]{
      2131233578,
      2131233579,
      2131233580,
      2131233581,
      2131233582
  };

  /**
   * Starts true so the first onResume loads the page.
   */
  private boolean mNeedRefresh = true;
  private boolean isGuideOn;
  /**
   * Extras of the drop-info screen, kept while a drop route's page is open; read when
   * REQUEST_REVERGE_TRANSFER_LOCATION returns.
   */
  private Bundle bundleTransferExtra;

  /**
   * Collects transfer_page_parameter from events whose page is the eternal dungeon entrance or
   * top, drops stored data for ids no longer among them, and saves the current list. Example:
   * stored ids ["7","9"] and a current event with parameter 9 give ["9"], so "stage7" and "7" are
   * removed and ["9"] is saved under "dungeon_key".
   */
  private void getEventId(JsonNode eventElements)
  {
    ArrayList<String> eternalIds = new ArrayList<String>();
    Iterator iter = eventElements.getElements();
    while(iter.hasNext())
    {
      JsonNode eventNode = (JsonNode)iter.next();
      int pageId = eventNode.path("transfer_page_id").getIntValue();
      if(pageId==TransferPage.ETERNAL_DUNGEON_ENTRANCE.getTransferId()
              || pageId==TransferPage.ETERNAL_DUNGEON_TOP.getTransferId())
      {
        eternalIds.add(eventNode.path("transfer_page_parameter").asText());
      }
    }
    List<String> storedDunegonIds = LDSharedPref.getStringArrayPref(this, "dungeon_key");
    for(String id : storedDunegonIds)
    {
      // Only ids that have left the current event list lose their stored entries; ids still listed
      // keep theirs.
      if(!eternalIds.contains(id))
      {
        // remove data because event over
        LDSharedPref.removeItem(this, "stage" + id);
        // remove dungeon key
        LDSharedPref.removeItem(this, id);
      }
    }
    // save ids in shared pref
    LDSharedPref.setStringArrayPref(this, "dungeon_key", eternalIds);
    
  }

  /**
   * Only the API_KLAB_ID_INDEX response is acted on, letting klabIdAPIs pick the next screen from
   * the response; every other request type is ignored.
   */
  @Override
  public void onAPIRequestSuccess(APIRequestType requestType, JsonNode node)
  {
    switch(requestType)
    {
    case API_KLAB_ID_INDEX:
      klabIdAPIs.selectScreenByResponse(node, this, false);
      break;
    default:
      break;
    }
  }

  @Override
  public void onAPIRequestError(APIRequestType requestType, final JsonNode response, final String errorCode)
  {
    // Any request type's error is shown through klabIdAPIs's result-based error dialog.
    klabIdAPIs.showResultBasedErrorDialog(response, errorCode);
  }
}
