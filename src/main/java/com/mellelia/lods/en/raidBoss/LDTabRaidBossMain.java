/*
 * Shows the top screen of one raid event. It reads the event id from the launching intent,
 * requests the event's top data from the server, and fills banners, header and background images,
 * dates, ranks and scores from the JSON reply. onCreate wires the buttons and sends the request.
 * On success the reply is stored in eventTopJson, initView picks the enter banner, the ranking
 * button state and the boss-list tab, and setValue fills the rest and rebuilds the event pager.
 * When the boss list, rankings or rules screen returns RESULT_OK for REQUEST_UPDATE, update
 * repeats the request and calls setValue again without rerunning initView.
 */
package com.mellelia.lods.en.raidBoss;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mellelia.lods.en.LDTabWebView;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.guildcolosseum.LDPopGuildColosseumMessageBoard;
import com.mellelia.lods.en.top.LDEventAdapter;
import com.mellelia.lods.en.top.LDEventFragment;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabRaidBossMain extends LDActivityTabChild {
    /**
     * Request code for the boss list, ranking and rules screens; onActivityResult refreshes only
     * when a result comes back with this code and RESULT_OK.
     */
    public static final int REQUEST_UPDATE = 1;
    /**
     * Read once from the "raid_event_id" extra in onCreate, defaulting to 0 when absent, then sent
     * with every top request and passed on to the child screens.
     */
    private int raidBossEventId;
    private Button rankingButton;
    private LDNetworkImageView enterButton;
    /**
     * Set by initView to "active" while the event runs or "result" once it has closed, and handed
     * to the boss list as "boss_list_tab"; it stays null until the first reply arrives.
     */
    private String bossListTab;
    /**
     * Fragments currently shown in the event pager; updateEvents removes them from the fragment
     * manager and clears this list before building new ones, so repeated refreshes do not pile up
     * fragments.
     */
    private List eventFragments = new ArrayList();

    ViewPager pager;
    /**
     * Auto-slider bound to the current pager; it is replaced each time the pager is rebuilt, and
     * the previous one is stopped first.
     */
    LDAutoSlideViewPager autoEventPager;
    /**
     * Copy of the first top reply only, since update does not replace it; toRules checks it for
     * null because the rules button is wired in onCreate before any reply arrives.
     */
    JsonNode eventTopJson;



    /**
     * Dispatches by view id to one navigation method per button; all five buttons registered in
     * onCreate share this listener, and other ids do nothing.
     */
    private OnControlledClickListener mClickListener = new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
            switch(v.getId()) {
                case R.id.raid_boss_main_enter_button:
                    toBossList();
                    break;
                case R.id.top_raid_boss_main_ranking_button:
                    toRankings();
                    break;
                case R.id.top_test_button:
                    toRules();
                    break;
                case R.id.raid_boss_main_reward_button:
                    toRewards();
                    break;
                case R.id.top_header_icon_guild_button:
                    showGuildMessageBoard();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.top_raid_boss_main_view);

        Intent intent = getIntent();
        raidBossEventId = intent.getIntExtra("raid_event_id", 0);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("raid_event_id", String.valueOf(raidBossEventId)));
        // On success the reply is reparsed from its string form into eventTopJson before initView
        // reads it; errors get no extra action here beyond what the handler does.
        RequestManager.sendApiRequest("raid_event", "top", params, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode json) {
                LDTabRaidBossMain.this.eventTopJson = LDUtilities.getJsonNode(json.toString());
                initView();
            }

            @Override
            public void onError(VolleyError error, JsonNode json, String rawString) {
            }
        });

        // enterButton and rankingButton are kept as fields because initView restyles them once the
        // reply arrives; the other three buttons only need the listener.
        enterButton = (LDNetworkImageView)this.findViewById(R.id.raid_boss_main_enter_button);
        rankingButton = (Button)this.findViewById(R.id.top_raid_boss_main_ranking_button);
        enterButton.setOnClickListener(mClickListener);
        rankingButton.setOnClickListener(mClickListener);
        ((Button)this.findViewById(R.id.top_test_button)).setOnClickListener(mClickListener);
        ((Button)this.findViewById(R.id.raid_boss_main_reward_button)).setOnClickListener(mClickListener);
        this.findViewById(R.id.top_header_icon_guild_button).setOnClickListener(mClickListener);
    }

    /**
     * Chooses the screen state from two flags in the reply. A closed event that is still
     * ranking-up shows the holding banner and a blank, disabled ranking button. A closed, finished
     * event shows the over banner with an enabled ranking button. An open event shows the opening
     * banner the same way. For example, isEventClose true and isMakingUpRanking false give
     * bossListTab "result" and the over banner.
     */
    protected void initView() {
        JsonNode raidJson = eventTopJson.path("raidEventInfo");
        // getBooleanValue on a missing path node yields false, so a reply without these keys is
        // treated as an open event with no ranking-up.
        boolean isEventClose = eventTopJson.path("isEventClose").getBooleanValue();
        boolean isMakingUpRanking = eventTopJson.path("isMakingUpRanking").getBooleanValue();
        bossListTab = "active";

        if (isEventClose) {
            bossListTab = "result";
            if (isMakingUpRanking) {
                // 集計中
                enterButton.setImageUrl(raidJson.path("holding_banner_image").getTextValue());
                rankingButton.setBackgroundResource(R.drawable.gray_bg1);
                rankingButton.setText("");
                rankingButton.setEnabled(false);
            } else {
                // イベント終了
                enterButton.setImageUrl(raidJson.path("over_banner_image").getTextValue());
                // The ranking button background depends on the application name: one fixed title
                // gets color_bg_06 and every other name gets notify_red_end; the open-event branch
                // repeats the same choice.
                if (LDGlobals.getApplicationName().equals("Lord of the Dragons")) {
                    rankingButton.setBackgroundResource(R.drawable.color_bg_06);
                }
                else {
                    rankingButton.setBackgroundResource(R.drawable.notify_red_end);
                }
                rankingButton.setText(R.string.common_button_ranking);
                rankingButton.setEnabled(true);
            }
        } else {
            // 開催中
            enterButton.setImageUrl(raidJson.path("opening_banner_image").getTextValue());
            if (LDGlobals.getApplicationName().equals("Lord of the Dragons")) {
                rankingButton.setBackgroundResource(R.drawable.color_bg_06);
            }
            else {
                rankingButton.setBackgroundResource(R.drawable.notify_red_end);
            }
            rankingButton.setText(R.string.common_button_ranking);
            rankingButton.setEnabled(true);
        }
        // 新規表示
        setValue(eventTopJson);
    }

    @Override
    protected void startBgm() {
        // Loops the prelude track as this screen's background music.
        LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.bgm_prelude, true);
    }

    /**
     * Passes the tab chosen by initView so the boss list opens on active or result bosses, and
     * expects a result so this screen can refresh afterwards.
     */
    protected void toBossList() {
        Intent intent = new Intent(this, LDTabBossList.class);
        intent.putExtra("raid_event_id", raidBossEventId);
        intent.putExtra("boss_list_tab", bossListTab);
        startActivityForResultTranslucent(intent, REQUEST_UPDATE);

    }

    protected void toRankings() {
        Intent intent = new Intent(this, LDTabTopRaidBossRanking.class);
        intent.putExtra("raid_event_id", raidBossEventId);
        startActivityForResultTranslucent(intent, REQUEST_UPDATE);
    }

    /**
     * Started without a result request, so returning from rewards never triggers update.
     */
    protected void toRewards() {
        Intent intent = new Intent(this, LDTabTopRaidBossRewards.class);
        intent.putExtra("raid_event_id", raidBossEventId);
        startActivity(intent);
    }

    protected void toRules() {
        Intent i = new Intent(this, LDTabWebView.class);
        // The template id is added as a separate extra only when the top reply is present; before
        // that the web view gets only the path. asInt turns a missing rule_template_id into 0.
        i.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
        if (eventTopJson != null) {
            i.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, String.valueOf(eventTopJson.path("raidEventInfo").path("rule_template_id").asInt()));
        }
        startActivityForResultTranslucent(i, REQUEST_UPDATE);
    }

    /**
     * Opens the guild message board without a result, like the rewards screen.
     */
    protected void showGuildMessageBoard() {
        Intent intent = new Intent(this, LDPopGuildColosseumMessageBoard.class);
        startActivity(intent);
    }

    /**
     * Fills everything that can change on refresh: it rebuilds the event pager, loads header and
     * background images asynchronously, and writes dates, ranks, score and the next incentive kill
     * count as text. Both the first load and update call it.
     */
    final void setValue(JsonNode json) {
        updateEvents(json.path("eventArray"));

        JsonNode raidJson = json.path("raidEventInfo");
        JsonNode rankingInfoJson = json.path("rankingInfo");

        // Each image callback looks its view up again and checks it for null before setting the
        // bitmap; on a load error the old background is left in place.
        RequestManager.getImageLoader(this).get(raidJson.path("header_image").getTextValue(), new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                RelativeLayout headerImage = (RelativeLayout) LDTabRaidBossMain.this.findViewById(R.id.top_raid_boss_main_header_image);
                if(headerImage!=null){//とりあえずnullpo対応
                    headerImage.setBackgroundDrawable(new BitmapDrawable(getResources(), response.getBitmap()));
                }
            }
        });

        RequestManager.getImageLoader(this).get(raidJson.path("background_image").getTextValue(), new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                View root = LDTabRaidBossMain.this.findViewById(R.id.top_raid_boss_main_root_layout);
                if(root!=null){//とりあえずnullpo対応
                    root.setBackgroundDrawable(new BitmapDrawable(getResources(), response.getBitmap()));
                }
            }
        });

        TextView publication = (TextView)LDTabRaidBossMain.this.findViewById(R.id.raid_boss_main_publication_text);
        // asText renders numbers and strings alike, so numeric ranks and scores show as their
        // digits, and a missing key gives empty text.
        publication.setText(raidJson.path("start_at").asText());
        publication = (TextView)LDTabRaidBossMain.this.findViewById(R.id.raid_boss_main_end_text);
        publication.setText(raidJson.path("end_at").asText());
        publication = (TextView)LDTabRaidBossMain.this.findViewById(R.id.raid_boss_main_rank_individual);
        publication.setText(rankingInfoJson.path("personalRank").asText());
        publication = (TextView)LDTabRaidBossMain.this.findViewById(R.id.raid_boss_main_rank_gulid);
        publication.setText(rankingInfoJson.path("guildRank").asText());
        publication = (TextView)LDTabRaidBossMain.this.findViewById(R.id.raid_boss_main_score_value);
        publication.setText(rankingInfoJson.path("personalScore").asText());
        publication = (TextView)LDTabRaidBossMain.this.findViewById(R.id.raid_boss_main_reward_value);
        publication.setText(rankingInfoJson.path("nextIncentiveKills").asText());
    }

    /**
     * イベント情報更新
     *
     * @param eventInfoArray Json型イベント情報の一覧
     */
    private void updateEvents(JsonNode eventInfoArray) {
        // 以前のフラグメントをすべて削除
        LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), eventFragments);
        // Clearing after the immediate removal keeps this list in step with the fragment manager
        // before new fragments are added.
        eventFragments.clear();

        pager = (ViewPager) findViewById(R.id.top_event_pager);


        // Captured once so the slider and the indicator click listener can wrap page numbers with
        // it; for three events, page 2 plus one wraps to 0.
        final int size = eventInfoArray.size();
        // イベント情報があるかどうか
        if (eventInfoArray.size() > 0) {
            // イベント表示作成
            Iterator<JsonNode> it = eventInfoArray.getElements();
            while (it.hasNext()) {
                JsonNode node = it.next();

                // Each array element becomes one fragment, in array order, which is also the page
                // order the adapter receives.
                LDEventFragment fragment = LDEventFragment.instantiate(this, LDEventFragment.class.getName(), node, new LDEventFragment.EventCallback() {
                    @Override
                    public void onFinish(LDEventFragment fragment) {
                        fragment.isHasTime();
                    }
                });
                eventFragments.add(fragment);
            }

            // ページ更新


            pager.setVisibility(View.VISIBLE);

            LDEventAdapter adapter = new LDEventAdapter(getSupportFragmentManager(), eventFragments);
            // If setting the adapter throws IllegalStateException, the method returns at once and
            // the slider and indicators keep their previous state.
            try {
                pager.setAdapter(adapter);
            } catch (IllegalStateException e) {
                e.getMessage();
                return;
            }
            // The old slider is stopped before it is replaced by one sized to the new event count.
            if (autoEventPager != null) {
                autoEventPager.stop();
            }
            autoEventPager = new LDAutoSlideViewPager(pager);
            autoEventPager.setViewPagerSize(size);
            autoEventPager.start();
            final ViewGroup indicators = (ViewGroup) findViewById(R.id.top_event_pager_indicator);
            // Indicators appear only for two or more events; one dot is inflated per event and the
            // first is selected to match page 0.
            if (eventInfoArray.size() > 1) {
                indicators.setVisibility(View.VISIBLE);
                indicators.removeAllViews();
                for (int i = 0; i < eventInfoArray.size(); i++) {
                    View v = getLayoutInflater().inflate(R.layout.event_indicator, null);
                    indicators.addView(v);
                }
                indicators.getChildAt(0).setSelected(true);
                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Clears every dot, then selects the one for the new page and calls start
                        // on the slider again.
                        for (int n = 0; n < indicators.getChildCount(); n++) {
                            View view = indicators.getChildAt(n);
                            if (view != null) {
                                view.setSelected(false);
                            }
                        }
                        View view = indicators.getChildAt(i);
                        if (view != null) {
                            view.setSelected(true);
                        }
                        autoEventPager.start();
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                        // While the slider is not paging by itself, a user drag stops it and any
                        // other scroll state starts it again, so manual swipes pause the
                        // auto-slide.
                        if (!autoEventPager.isPaging()) {
                            if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                                autoEventPager.stop();
                            } else {
                                autoEventPager.start();
                            }
                        }
                    }
                });

                // インジケーターがクリックされたらページを進める
                indicators.setOnClickListener(new OnControlledClickListener() {

                    @Override
                    public void onControlledClick(View v) {
                        // Finds the selected dot, moves selection to the next one and advances the
                        // pager by one, both modulo size; with size 3 on page 2, both go back to
                        // index 0.
                        for (int i = 0; i < indicators.getChildCount(); i++) {
                            View view = indicators.getChildAt(i);
                            if (view.isSelected()) {
                                indicators.getChildAt(i).setSelected(false);
                                indicators.getChildAt((i + 1) % size).setSelected(true);
                                pager.setCurrentItem((pager.getCurrentItem() + 1) % size);
                                break;
                            }
                        }
                    }
                });
            } else {
                indicators.setVisibility(View.GONE);
            }
        } else {
            // イベントがなければviewpagerは隠す
            pager.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only screens opened with REQUEST_UPDATE that finish with RESULT_OK refresh the data;
        // rewards and the message board are started without a request code.
        if (requestCode == REQUEST_UPDATE && resultCode == RESULT_OK) {
            update();
        }
    }

    /**
     * Repeats the top request with the same event id and passes the reply straight to setValue.
     * initView is not rerun, so the banners, ranking button, bossListTab and eventTopJson keep
     * their first-load values.
     */
    private void update() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("raid_event_id", String.valueOf(raidBossEventId)));
        RequestManager.sendApiRequest("raid_event", "top", params, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode json) {
                setValue(json);
            }

            @Override
            public void onError(VolleyError error, JsonNode json, String rawString) {
            }
        });

    }
}
