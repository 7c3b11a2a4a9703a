/*
 * Shows a sub-story's reward lists under three tabs and reloads them from the server whenever the
 * selected tab changes. onCreate reads the sub-story id and starting tab from the intent, requests
 * that tab's data, builds the tab bar, and inflates the event and guide views that later become
 * list footers. Each successful response shows or hides the event box, rebuilds the event pager,
 * re-attaches both footers, sets the guide text and hands the response to
 * LDAPIDungeonRewards.list. updateEvents replaces the previous event fragments and auto-slider
 * with new ones built from the response's event array.
 */
package com.mellelia.lods.en.dungeon;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIDungeonRewards;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.top.LDEventAdapter;
import com.mellelia.lods.en.top.LDEventFragment;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopDungeonRewards extends LDActivityTabChild {

  public static final int TAB_GUILD = 0;

  public static final int TAB_INDIVIDUAL = 1;

  public static final int TAB_STAGE = 2;

  public static final String KEY_DUNGEON_REWARD_TAB = LDTabTopDungeonRewards.class
      .getName() + ".reward.tab";

  /**
   * Server-side "type" value sent with the request; rewards() derives it from the selected tab
   * before each request.
   */
  int sortDungeonRewards = TAB_STAGE;

  /**
   * Index of the selected tab, taken from the intent extra KEY_DUNGEON_REWARD_TAB and then changed
   * by tab clicks.
   */
  int sortDungeon = TAB_GUILD;

  ViewPager pager;

  /**
   * Auto-slider driving the event pager; updateEvents stops the old one before creating a
   * replacement.
   */
  LDAutoSlideViewPager autoEventPager;

  /**
   * Footer holding the event pager and its page dots, re-attached to the list on every response.
   */
  View event;

  /**
   * Footer holding the guide text, always attached after the event footer.
   */
  View guide;

  String subStoryId;

  /**
   * Fragments currently shown by the event pager; removed from the fragment manager and cleared
   * before each rebuild.
   */
  private List eventFragments = new ArrayList();

  /**
   * Number of entries in the latest response's eventArray.
   */
  int eventSize;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContent(R.layout.l_dungeon_rewards);

    subStoryId = getIntent().getStringExtra("subStoryId");
    // A missing extra gives 0, the guild tab.
    sortDungeon = getIntent().getIntExtra(KEY_DUNGEON_REWARD_TAB, 0);
    // Loads the starting tab at once; later loads come only from tab clicks in onClickMenu.
    rewards(sortDungeon); // default

    ArrayList<String> menu = new ArrayList<String>(
        Arrays.asList(getResources().getStringArray(R.array.top_reward_tab_menu)));
    List<Integer> drawableIds = new ArrayList<Integer>();
    drawableIds.add(R.drawable.menu_tab_guild);
    drawableIds.add(R.drawable.menu_tab_individual);
    drawableIds.add(R.drawable.menu_tab_stage);
    LDSubTabs subTabsFreeGift = new LDSubTabs(this, menu, drawableIds, sortDungeon) {

      @Override
      protected void onClickMenu(int index) {
        // Clicking the tab that is already selected sends no new request.
        if (sortDungeon != index) {// difference
          sortDungeon = index;
          rewards(sortDungeon);
        }
      }
    };
    subTabsFreeGift.setTextSizeDimensionID(R.dimen.l_menu_text_size);
    subTabsFreeGift.isBold(true);
    subTabsFreeGift.generateTabs((LinearLayout) findViewById(R.id.tab_bar));

    // Inflated without a parent because onSuccess attaches both views to the ListView as footers.
    event = getLayoutInflater().inflate(R.layout.l_common_layout, null);
    guide = getLayoutInflater().inflate(R.layout.l_rewards_guide, null);
  }

  @Override
  protected void onDestroy() {
    this.releaseView(event);
    event = null;
    this.releaseView(guide);
    guide = null;
    super.onDestroy();
  }

  @Override
  protected void back() {
    // The result is set to RESULT_OK before leaving, whether back() is reached directly or through
    // the back button.
    this.setResult(RESULT_OK);
    super.back();
  }

  @Override
  public void onBackPressed() {
    back();
  }

  /**
   * Maps the tab index to the server type, for example TAB_GUILD (0) sends 2, TAB_INDIVIDUAL (1)
   * sends 3 and TAB_STAGE (2) sends 1. It then posts subStoryExtra/incentiveList with sub_story_id
   * and type. Any other index keeps the previous type.
   */
  final void rewards(int sortDungeon) {
    switch (sortDungeon) {
      case TAB_GUILD:
        sortDungeonRewards = 2;
        break;
      case TAB_INDIVIDUAL:
        sortDungeonRewards = 3;
        break;
      case TAB_STAGE:
        sortDungeonRewards = 1;
        break;
    }
    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    params.add(new BasicNameValuePair("sub_story_id", subStoryId));
    params.add(new BasicNameValuePair("type", String.valueOf(sortDungeonRewards)));

    RequestManager.sendApiRequest("subStoryExtra", "incentiveList", params, new ApiResponseHandler(this) {

      @Override
      public void onError(VolleyError error, JsonNode response, String errorMessage) {
        // NOOP
      }

      @Override
      public void onSuccess(JsonNode response) {
        JsonNode eventArrayNode = response.path("eventArray");
        LinearLayout eventBox = (LinearLayout) event.findViewById(R.id.events);
        RelativeLayout eventsSpace = (RelativeLayout) event.findViewById(R.id.space_events);
        eventSize = eventArrayNode.size();
        // With an empty event array the events box is hidden and the space view is shown.
        if (eventSize > 0) {
          eventBox.setVisibility(View.VISIBLE);
          eventsSpace.setVisibility(View.GONE);
          updateEvents(response.path("eventArray"));
        } else {// have no event
          eventBox.setVisibility(View.GONE);
          eventsSpace.setVisibility(View.VISIBLE);
        }

        ListView lvEvents = (ListView) findViewById(R.id.list);
        // The first response adds both footers. Later responses remove and re-add them, so neither
        // is added twice and event stays above guide.
        if (lvEvents.getFooterViewsCount() == 0) {
          lvEvents.addFooterView(event, null, false);
          lvEvents.addFooterView(guide, null, false);
        } else {
          lvEvents.removeFooterView(event);
          lvEvents.removeFooterView(guide);
          lvEvents.addFooterView(event, null, false);
          lvEvents.addFooterView(guide, null, false);
        }

        ((LDTextViewBold) guide.findViewById(R.id.guide)).setText(response.path("guidText")
                                                                          .getTextValue());

        // load list rewards
        LDAPIDungeonRewards.list(LDTabTopDungeonRewards.this, response);
      }

    });
  }

  /**
   * Builds one LDEventFragment per element of the event array, puts them in a fresh adapter and
   * auto-slider, and adds page dots when there is more than one page.
   */
  final void updateEvents(JsonNode response) {

    // The old fragments are taken out of the fragment manager and the list is emptied before the
    // new set is built.
    LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), eventFragments);
    eventFragments.clear();

    pager = (ViewPager) event.findViewById(R.id.top_event_pager);
    // Kept final for the wrap-around arithmetic in the dot-bar click listener.
    final int size = response.size();

    if (response.size() > 0) {
      Iterator it = response.getElements();
      while (it.hasNext()) {
        JsonNode node = (JsonNode) it.next();
        LDEventFragment fragment = LDEventFragment.instantiate(this, LDEventFragment.class.getName(), node,
            new LDEventFragment.EventCallback() {

              @Override
              public void onFinish(LDEventFragment fragment) {
              }
            });
        eventFragments.add(fragment);
      }

      pager.setVisibility(View.VISIBLE);
      LDEventAdapter pagerAdapter = new LDEventAdapter(getSupportFragmentManager(), eventFragments);
      // If setAdapter throws IllegalStateException the method returns early, leaving the previous
      // slider and dots as they were.
      try {
        pager.setAdapter(pagerAdapter);
      } catch (IllegalStateException e) {
        e.getMessage();
        return;
      }
      // Stopping the old slider means only one slider drives the pager at a time.
      if (autoEventPager != null) {
        autoEventPager.stop();
      }
      autoEventPager = new LDAutoSlideViewPager(pager);
      autoEventPager.setViewPagerSize(size);
      autoEventPager.start();

      final ViewGroup group = (ViewGroup) event.findViewById(R.id.top_viewpager_controller);

      // Dots appear only for two or more pages: one dot per page, with the first dot selected.
      if (response.size() > 1) {
        group.setVisibility(View.VISIBLE);
        group.removeAllViews();
        for (int i = 0; i < response.size(); i++) {
          group.addView(getLayoutInflater().inflate(R.layout.l_page_dot, null));
        }
        group.getChildAt(0).setSelected(true);

        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

          // A user drag stops auto-sliding and any other scroll state restarts it. Both are
          // skipped while the slider itself is paging.
          @Override
          public void onPageScrollStateChanged(int arg0) {
            if (!autoEventPager.isPaging()) {
              if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                autoEventPager.stop();
              } else {
                autoEventPager.start();
              }
            }
          }

          @Override
          public void onPageSelected(int page) {
            for (int i = 0; i < group.getChildCount(); i++) {
              group.getChildAt(i).setSelected(false);
            }
            group.getChildAt(page).setSelected(true);
            autoEventPager.start();
          }
        });

        // A tap on the dot bar advances one page with wrap-around. With size 3 and page 2
        // selected, dot (2+1)%3 = 0 is selected and the pager moves to page 0.
        group.setOnClickListener(new OnControlledClickListener() {

          @Override
          public void onControlledClick(View view) {
            for (int i = 0; i < group.getChildCount(); i++) {
              if (group.getChildAt(i).isSelected()) {
                group.getChildAt(i).setSelected(false);
                group.getChildAt((i + 1) % size).setSelected(true);
                pager.setCurrentItem((pager.getCurrentItem() + 1) % size);
                break;
              }
            }
          }
        });
      } else {
        group.setVisibility(View.GONE);
      }
    } else {
      pager.setVisibility(View.GONE);
    }
  }
}
