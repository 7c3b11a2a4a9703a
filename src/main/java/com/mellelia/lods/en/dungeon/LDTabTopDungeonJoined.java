/*
 * Shows the top screen of a dungeon sub-story the player has already joined, built from an
 * "eventTop" JSON object. That object either comes from the launching intent or is fetched from
 * the subStory API. onCreate stores it in eventTopJson, initView wires the entrance, rules,
 * rewards and ranking buttons, and setValue fills the backgrounds, bonus countdown, event
 * carousel, guild members, ranking state and progress numbers. The rules, rewards and ranking
 * screens are opened for a result; when one returns RESULT_OK, update fetches the JSON again and
 * setValue reapplies it to the same views.
 */
package com.mellelia.lods.en.dungeon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mellelia.lods.en.LDTabWebView;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.top.LDEventAdapter;
import com.mellelia.lods.en.top.LDEventFragment;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopDungeonJoined extends LDActivityTabChild {

    /**
     * Intent extra key holding the eventTop response as a JSON string; when it is present,
     * onCreate parses it and makes no network request.
     */
    public static final String INTENT_EXTRA_EVENT_TOP = "eventTop";

    /**
     * Request code shared by the rules, rewards and ranking screens; onActivityResult refreshes
     * only for this code together with RESULT_OK.
     */
    public static final int REQUEST_UPDATE = 1;

    ScrollView scrollView;

    /**
     * Sub-story id from the "subStoryId" extra, sent as sub_story_id on every eventTop request and
     * passed on to the rewards and ranking screens. A missing extra becomes the text "null"
     * through String.valueOf(Object).
     */
    private String subStoryId;

    /**
     * Fragments currently shown by the event pager, kept so that updateEvents can remove them from
     * the fragment manager before building replacements.
     */
    private List eventFragments = new ArrayList();
    ViewPager pager;
    /**
     * Auto-slide driver for the event pager; it is recreated on each updateEvents call, and the
     * previous one is stopped first.
     */
    LDAutoSlideViewPager autoEventPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.lo_dungeon_top);
        scrollView = (ScrollView) findViewById(R.id.lo_dungeon_top_scroll);
        Intent intent = getIntent();
        subStoryId = intent.getStringExtra("subStoryId");
        // The network request is made only when the caller did not pass the eventTop JSON.
        if (intent.getStringExtra(INTENT_EXTRA_EVENT_TOP) == null) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("sub_story_id", String.valueOf(subStoryId)));
            // onError is empty, so after a failed request initView never runs and the buttons stay
            // unwired.
            RequestManager.sendApiRequest("subStory", "eventTop", params, new ApiResponseHandler(LDTabTopDungeonJoined.this) {
                @Override
                public void onSuccess(JsonNode response) {
                    // eventTopJson must be assigned before initView, because both the click
                    // handlers and setValue read it.
                    eventTopJson = LDUtilities.getJsonNode(response.toString());
                    initView();
                }

                @Override
                public void onError(VolleyError error, JsonNode response, String statusCode) {
                }
            });
        } else {
            eventTopJson = LDUtilities.getJsonNode(intent.getStringExtra(INTENT_EXTRA_EVENT_TOP));
            initView();
        }

    }

    /**
     * Wires the buttons and fills the screen from eventTopJson. Everything here, including
     * setValue, is skipped when the layout has no enter-button view.
     */
    final void initView() {

        final LDNetworkImageView entranceImage = getEnterButton();
        if (entranceImage != null) {
            entranceImage.setImageUrl(eventTopJson.path("subStoryInfo").path("start_button_image_file").getTextValue());
            entranceImage.setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    // The entrance receives the id field from subStoryInfo in the JSON, not the
                    // subStoryId intent extra.
                    toEntrance(eventTopJson.path("subStoryInfo").path("id").asText());
                }
            });

            ((Button)findViewById(R.id.lo_dungeon_top_guild_rule_button)).setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    toRules();
                }
            });
            ((Button)findViewById(R.id.lo_dungeon_top_guild_reward_button)).setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    toRewards();
                }
            });
            getRankingButton().setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    toRanking();
                }
            });

            // Applies the JSON to the views; update later calls setValue again with fresh
            // responses.
            setValue(eventTopJson);
        }
    }

    /**
     * The view is looked up on each call rather than cached, so the timer callback can null-check
     * the current lookup.
     */
    final ViewGroup getBonusTimeLayout() {
        return (ViewGroup) findViewById(R.id.lo_bonus_time);
    }

    final LDTimer getBonusTime() {
        return (LDTimer) findViewById(R.id.lo_bonus_time_time);
    }

    private Button getRankingButton() {
        return (Button) findViewById(R.id.lo_dungeon_top_guild_ranking_button);
    }

    private LDNetworkImageView getEnterButton() {
        return (LDNetworkImageView) findViewById(R.id.lo_dungeon_top_guild_enter_button);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, for example a cancelled child screen, leaves the displayed data as it
        // is.
        if (requestCode == REQUEST_UPDATE && resultCode == Activity.RESULT_OK) {
            update();
        }
    }

    /**
     * JSON set in onCreate. update() passes new responses straight to setValue without assigning
     * this field, so toEntrance and toRules keep reading the values from the first load.
     */
    JsonNode eventTopJson;

    final void setValue(JsonNode response) {

        // 背景設定
        String headerImageUrl = response.path("subStoryInfo").path("header_image_file").getTextValue();
        // Volley's ImageLoader may call onResponse first with isImmediate true and a null bitmap
        // when the image is not cached, then again once it loads; both calls reach
        // setViewBackground. Load errors are ignored.
        RequestManager.getImageLoader(LDTabTopDungeonJoined.this).get(headerImageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                LDEternalDungeonFunctions.setViewBackground(LDTabTopDungeonJoined.this, findViewById(R.id.lo_topguild), imageContainer.getBitmap());
            }
        });
        String backgroundImageUrl = response.path("subStoryInfo").path("background_image_file").getTextValue();
        RequestManager.getImageLoader(LDTabTopDungeonJoined.this).get(backgroundImageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                LDEternalDungeonFunctions.setViewBackground(LDTabTopDungeonJoined.this, findViewById(R.id.lo_dungeon_top_scroll), imageContainer.getBitmap());
            }
        });


        // The bonus countdown is shown only while commonInfo.isRush is true; otherwise its whole
        // layout is hidden.
        if (response.path("commonInfo").path("isRush").getBooleanValue()) {
            getBonusTimeLayout().setVisibility(View.VISIBLE);
            getBonusTime().setTimeFormat("mm:ss");
            // The remaining seconds are converted to milliseconds; for example, 90 becomes 90000,
            // which the mm:ss format displays as 01:30.
            getBonusTime().setProperties(response.path("commonInfo").path("rushRemainSecond").getIntValue() * 1000, null, false, 0, new TimerCallback() {
                @Override
                public void onTick(long l) {

                }

                // When the countdown ends, the bonus layout is hidden. Both lookups are
                // null-checked before use.
                @Override
                public void onFinish(Integer integer) {
                    LDTimer bonusTime = getBonusTime();
                    if (bonusTime != null) {
                        bonusTime.setVisibility(View.VISIBLE);
                    }
                    ViewGroup bonusLayout = getBonusTimeLayout();
                    if (bonusLayout != null) {
                        bonusLayout.setVisibility(View.GONE);
                    }
                }
            });
            getBonusTime().start();
        } else {
            getBonusTimeLayout().setVisibility(View.GONE);
        }

        // Rebuilds the event carousel from eventArray on every setValue call.
        updateEvents(response.path("eventArray"));

        // Fills the entered guild member list through the shared dungeon helper.
        LDEternalDungeonFunctions.setGuildMember(this, response.path("enteredGuildMember"), true);

        // While the ranking is being calculated, the button shows the calculating drawable with no
        // text and is disabled. The else branch restores it, so a later update re-enables it.
        if (response.path("isMakingUpRanking").getBooleanValue()) {
            getRankingButton().setBackgroundResource(R.drawable.lo_calculating_button);
            getRankingButton().setText("");
            getRankingButton().setEnabled(false);
        } else {
            getRankingButton().setBackgroundResource(R.drawable.lo_button);
            getRankingButton().setText(getResources().getString(R.string.lo_d8a8e284));
            getRankingButton().setEnabled(true);
        }


        ((TextView) findViewById(R.id.lo_dungeon_top_start_date)).setText(response.path("subStoryInfo").path("start_at").asText());
        ((TextView) findViewById(R.id.lo_dungeon_top_end_date)).setText(response.path("subStoryInfo").path("end_at").asText());
        ((TextView) findViewById(R.id.lo_rank)).setText(response.path("rankingInfo").path("personalRank").asText());
        ((TextView) findViewById(R.id.lo_guild_rank)).setText(response.path("rankingInfo").path("guildRank").asText());

        // Missing JSON fields read as 0. For example, roundNumber 7 and nextIncentiveRoundNumber
        // 10 display 7 and 3 rounds left.
        int playerProgress = response.path("commonInfo").path("roundNumber").getIntValue();
        int incentiveProgress = response.path("commonInfo").path("nextIncentiveInfo").path("nextIncentiveRoundNumber").getIntValue();
        ((TextView) findViewById(R.id.lo_player_progress)).setText(String.valueOf(playerProgress));
        ((TextView) findViewById(R.id.lo_incentive_progress)).setText(String.valueOf((incentiveProgress - playerProgress)));


        // Scroll back to the top
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Because the call is posted, it runs after the layout pass caused by the new
                // content, so the scroll uses the updated height.
                if (scrollView != null) {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });

    }

    /**
     * Fetches eventTop again with the same sub_story_id and applies it with setValue; failures are
     * ignored and leave the current values on screen.
     */
    private void update() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sub_story_id", String.valueOf(subStoryId)));
        RequestManager.sendApiRequest("subStory", "eventTop", params, new ApiResponseHandler(this){
            @Override
            public void onSuccess(JsonNode response) {
                setValue(response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String statusCode) {

            }

        });
    }

    @Override
    protected void startBgm() {
        // Music is picked by application name; any name other than these two plays no background
        // music.
        if (LDGlobals.getApplicationName().equals("Eternal")) {
            LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.lo_eternal_bgm_eternal_dungeon, true);
        } else if (LDGlobals.getApplicationName().equals("Lord of the Dragons")) {
            LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.lo_bgm_eternal_dungeon, true);
        }
    }

    /**
     * Opens the dungeon screen with dungeon_type 1 and finishes this activity, so pressing back
     * does not return to this screen.
     */
    final void toEntrance(String eventId) {
        Intent intent = new Intent(this, LDTabTopDungeon.class);
        intent.putExtra("eventIndex", eventId);
        intent.putExtra("dungeon_type", 1);
        startActivity(intent);
        finish();
    }

    final void toRules() {
        Intent intent = new Intent(this, LDTabWebView.class);
        intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
        // A missing rule_template_id becomes 0 through asInt and is sent as "0".
        intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, String.valueOf(eventTopJson.path("subStoryInfo").path("rule_template_id").asInt()));
        startActivityForResultTranslucent(intent, REQUEST_UPDATE);
    }

    final void toRewards() {
        // Rewards and ranking both receive the intent's subStoryId and report back through
        // REQUEST_UPDATE.
        Intent intent = new Intent(this, LDTabTopDungeonRewards.class);
        intent.putExtra("subStoryId", subStoryId);
        startActivityForResultTranslucent(intent, REQUEST_UPDATE);
    }

    final void toRanking() {
        Intent intent = new Intent(this, LDTabTopDungeonRankings.class);
        intent.putExtra("subStoryId", subStoryId);
        startActivityForResultTranslucent(intent, REQUEST_UPDATE);
    }


    /**
     * Replaces the event carousel: it removes the old fragments, creates one fragment per event,
     * installs a new adapter and auto-slider, and builds one bullet indicator per page when there
     * is more than one event.
     */
    private void updateEvents(final JsonNode eventArray) {

        // Old fragments are removed with an immediate commit before the list is cleared, so the
        // new adapter does not meet the previous fragments still attached.
        LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), eventFragments);
        eventFragments.clear();

        pager = (ViewPager) findViewById(R.id.lo_dungeon_top_event_pager);

        final int pageNum = eventArray.size();

        if (eventArray.size() > 0) {
            Iterator<JsonNode> elements = eventArray.getElements();
            while (elements.hasNext()) {
                final JsonNode event = elements.next();
                // One fragment is created per array element, in array order, which gives the page
                // order.
                LDEventFragment fragment = LDEventFragment.instantiate(this, LDEventFragment.class.getName(), event, new LDEventFragment.EventCallback() {
                    @Override
                    public void onFinish(LDEventFragment that) {
                        that.isHasTime();
                    }
                });
                eventFragments.add(fragment);
            }

            pager.setVisibility(View.VISIBLE);
            LDEventAdapter adapter = new LDEventAdapter(getSupportFragmentManager(), eventFragments);
            // If setAdapter throws IllegalStateException, the method returns before the
            // auto-slider and indicators are set up.
            try {
                pager.setAdapter(adapter);
            } catch (IllegalStateException e){
                // the adapter could not be set, leave the pager as it is
                return;
            }


            // The previous auto-slider is stopped so it no longer drives this pager.
            if (autoEventPager != null) {
                autoEventPager.stop();
            }
            autoEventPager = new LDAutoSlideViewPager(pager);
            // The slider is told the page count, the same as the number of fragments just added.
            autoEventPager.setViewPagerSize(pageNum);
            autoEventPager.start();

            final ViewGroup indicators = (ViewGroup) findViewById(R.id.lo_dungeon_top_event_pager_indicators);

            // Indicators appear only for two or more events; a single event hides them.
            if (eventArray.size() > 1) {

                indicators.setVisibility(View.VISIBLE);
                indicators.removeAllViews();

                for (int i = 0; i < eventArray.size(); i++) {
                    indicators.addView(getLayoutInflater().inflate(R.layout.lo_bullet, null));
                }
                // Selects the first bullet to match page 0 of the newly set adapter.
                indicators.getChildAt(0).setSelected(true);

                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The handler clears every bullet, selects the one at the new position,
                        // and restarts auto-sliding.
                        if (indicators != null) {
                            for (int i = 0; i < indicators.getChildCount(); i++) {
                                final View indicator = indicators.getChildAt(i);
                                if (indicator != null) {
                                    indicator.setSelected(false);
                                }
                            }
                            View selectedIndicator = indicators.getChildAt(position);
                            if (selectedIndicator != null) {
                                selectedIndicator.setSelected(true);
                            }
                            autoEventPager.start();
                        }
                    }
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // During automatic paging, drag states are ignored. Otherwise a drag stops
                        // the slider, and idle or settling restarts it.
                        if (!autoEventPager.isPaging()) {
                            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                                autoEventPager.stop();
                            } else {
                                autoEventPager.start();
                            }
                        }
                    }
                });
                // Tapping the indicator strip moves to the next page with wrap-around. With 3
                // pages and bullet 2 selected, bullet (2+1)%3 = 0 is selected and the pager goes
                // to item 0. onPageSelected then resyncs the bullets to the actual page.
                indicators.setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View v) {
                        for (int i = 0; i < indicators.getChildCount(); i++) {
                            if (!indicators.getChildAt(i).isSelected()) {
                                continue;
                            }
                            indicators.getChildAt(i).setSelected(false);
                            indicators.getChildAt((i + 1) % pageNum).setSelected(true);
                            pager.setCurrentItem((pager.getCurrentItem() + 1) % pageNum);
                            break;
                        }
                    }
                });
            } else {
                indicators.setVisibility(View.GONE);
            }

        } else {
            // With no events, only the pager is hidden; the indicator container keeps its previous
            // state.
            pager.setVisibility(View.GONE);
        }
    }
}
