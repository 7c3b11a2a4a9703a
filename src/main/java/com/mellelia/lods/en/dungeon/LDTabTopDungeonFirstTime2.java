/*
 * Shows the entry screen for a dungeon event that the player has not yet entered. On every resume
 * it asks the server for selectionTop data for the current sub story id. If the reply says the
 * player has already entered, the raw JSON goes to the joined screen and this activity finishes;
 * otherwise the JSON is stored in eventTopJson and onCreateInternal builds the views from it. Up
 * to three doors come from subStoryInfo, and a joinable door sends an entrance request whose
 * success also leads to the joined screen. Event banners are shown as fragments in an auto-sliding
 * pager with dot indicators.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.mellelia.lods.en.LDTabWebView;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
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

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopDungeonFirstTime2 extends LDActivityTabChild {

    public static final String INTENT_EXTRA_SUB_STORY_ID = "subStoryId";
    public static final String INTENT_EXTRA_HAS_ENTERED = "hasEntered";
    /**
     * Request code checked in onActivityResult; a RESULT_OK answer to it retries entry with the
     * ticket id carried in the result data.
     */
    public static final int REQUEST_USE_TICKET = 0;

    /**
     * Assigned only in switchPage's success path when the player has not entered.
     * onCreateInternal, toRules, toRewards and isDoneMakingUpRanking all read it, so they need
     * that response to have arrived first.
     */
    JsonNode eventTopJson;
    /**
     * Starts from the intent extra, is replaced by the server's subStoryGroupInfo id after each
     * selectionTop reply, and by a clicked door's id just before entry; both requests send it as
     * sub_story_id.
     */
    int subStoryId;
    boolean hasEntered;

    ViewPager pager;
    LDAutoSlideViewPager autoEventPager;
    /**
     * Ticket id from the ticket result; -1 means none, and then no ticket_id parameter is sent.
     */
    private int ticketId;
    /**
     * Fragments currently held by the event pager; updateEvents removes and rebuilds them on every
     * refresh.
     */
    private List eventFragments = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when the extra is absent, and that value is still sent to the server by
        // switchPage.
        subStoryId = getIntent().getIntExtra(INTENT_EXTRA_SUB_STORY_ID, -1);
        new StringBuilder().append("top given subStoryId: ").append(subStoryId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both checks are needed because data is only read for the ticket request; other results
        // are ignored here.
        if (resultCode == RESULT_OK && requestCode == REQUEST_USE_TICKET) {
            // Yields -1 when the result carries no ticket_id, so entry(true) then behaves like a
            // plain entry.
            ticketId = data.getIntExtra("ticket_id", -1); 
            entry(true);
        }
    }

    @Override
    protected void startBgm() {
        // The track depends on the application name; any other name plays no background music from
        // this method.
        if (LDGlobals.getApplicationName().equals("Lord of the Dragons")) {
            LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.herasiori_town, true);
        } else if (LDGlobals.getApplicationName().equals("Eternal")) {
            LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.battle_zero, true); 
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the rules, rewards or rankings screens reloads
        // the data and rebinds all views.
        switchPage();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Null until updateEvents has run once, which happens only after a successful non-entered
    	// response.
    	if(autoEventPager != null) {
    		autoEventPager.stop();
    	}
    }

    /**
     * Must run only after eventTopJson has been set, which switchPage does right before calling
     * it.
     */
    final void onCreateInternal() {

        // The layout is inflated only on the first call; later refreshes reuse the same views and
        // overwrite their contents and listeners.
        if (container.getChildCount() == 0) {
            setContent(R.layout.layout_dungeon_first_time2);
        }

        // Jackson's path() returns a missing node instead of null for absent keys, so the chained
        // lookups below do not throw on missing fields.
        JsonNode eventBasicInfo = eventTopJson.path("subStoryGroupInfo");

        // background / rootImage
        ImageLoader loader = RequestManager.getImageLoader(this);
        String url = eventBasicInfo.path("background_image_file").getTextValue();
        // Errors are ignored, leaving the previous background in place.
        loader.get(url, new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }

            @Override
            public void onResponse(ImageContainer imageContainer, boolean arg1) {
                LDEternalDungeonFunctions.setViewBackground(LDTabTopDungeonFirstTime2.this, findViewById(R.id.rootImage),
                        imageContainer.getBitmap());
            }
        });

        url = eventBasicInfo.path("header_image_file").getTextValue();
        loader.get(url, new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }

            @Override
            public void onResponse(ImageContainer imageContainer, boolean arg1) {
                LDEternalDungeonFunctions.setViewBackground(LDTabTopDungeonFirstTime2.this, findViewById(R.id.eventedImage),
                        imageContainer.getBitmap());
            }
        });

        // date
        ((TextView) findViewById(R.id.startedDate)).setText(eventBasicInfo.path("start_at").asText());
        ((TextView) findViewById(R.id.expirationDate)).setText(eventBasicInfo.path("end_at").asText());

        // navi
        LDNetworkImageView navi = (LDNetworkImageView) findViewById(R.id.guide);
        navi.setImageUrl(eventBasicInfo.path("navi_image_file").getTextValue());

        LDTextView description = (LDTextView) findViewById(R.id.descriptionText);
        description.setText(eventBasicInfo.path("navi_text_file").asText());

        Iterator<JsonNode> jsonNodes;
        int i;

        JsonNode subStoryArray = eventTopJson.path("subStoryInfo");
        jsonNodes = subStoryArray.getElements();
        // Doors door1 to door3 are found by resource name and filled one per subStoryInfo element
        // in order; extra elements are ignored. For example, two elements fill door1 and door2 and
        // hide door3.
        for (i = 1; i < 4; i++) {
            LDNetworkImageView thumbNail;
            String imageUrl;
            String dateTime;
            View door = findViewById(getResources().getIdentifier("door" + i, "id", getApplicationContext().getPackageName()));
            LDTextViewBold timeText = (LDTextViewBold) door.findViewById(R.id.openDoorTime);

            if (jsonNodes.hasNext()) {
                door.setVisibility(View.VISIBLE);
                final JsonNode jsonNode = jsonNodes.next();
                thumbNail = (LDNetworkImageView) door.findViewById(R.id.doorImage);

                imageUrl = jsonNode.path("event_top_button_image_file").getTextValue();
                thumbNail.setImageUrl(imageUrl);

                dateTime = jsonNode.path("condition_text").asText();
                timeText.setText(dateTime);
                // A door has three states: joinable (fuchsia, click enters), closed event with
                // finished ranking (fuchsia, click opens rankings), or neither (gray, no click).
                if (jsonNode.path("can_join").asBoolean()) {
                    timeText.setTextColor(getResources().getColor(R.color.td_fuchsia));
                    final int subStoryId = jsonNode.path("id").asInt();
                    door.setOnClickListener(new OnControlledClickListener() {
                        @Override
                        public void onControlledClick(View v) {
                            // The clicked door's id replaces the field so that entry() sends it as
                            // sub_story_id.
                            LDTabTopDungeonFirstTime2.this.subStoryId = subStoryId;
                            entry();
                        }
                    });
                } else {
                    if (eventTopJson.path("isEventClose").asBoolean() && isDoneMakingUpRanking()) {
                        timeText.setTextColor(getResources().getColor(R.color.td_fuchsia));
                        final int subStoryId = jsonNode.path("id").asInt();
                        door.setOnClickListener(new OnControlledClickListener() {

                            @Override
                            public void onControlledClick(View view) {
                                Intent intent = new Intent(LDTabTopDungeonFirstTime2.this, LDTabTopDungeonRankings2.class);
                                intent.putExtra("subStoryId", String.valueOf(subStoryId));
                                startActivity(intent);
                            }

                        });
                    } else {
                        timeText.setTextColor(getResources().getColor(R.color.gray02));
                        // Clearing the listener matters because the views are reused, and a door
                        // bound as clickable on an earlier refresh would otherwise keep its old
                        // action.
                        door.setOnClickListener(null);
                    }
                }
            } else {
                door.setVisibility(View.GONE);
                // Same reason: a hidden door must not keep a listener from an earlier bind.
                door.setOnClickListener(null);
            }
        }

        ((TextView) findViewById(R.id.leftCaptionText)).setText(eventBasicInfo.path("description_text").getTextValue());
        ((Button) findViewById(R.id.ruleButton)).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                toRules();
            }
        });
        ((Button) findViewById(R.id.rewardButton)).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                toRewards();
            }
        });
        
        LDEternalDungeonFunctions.setGuildMember(this, eventTopJson.path("enteredGuildMember"), true);
        updateEvents(eventTopJson.path("eventArray"));
    }

    /**
     * Finishing this activity keeps the not-entered screen out of the back stack once the player
     * is in.
     */
    final void toJoined(String eventTop) {
        final Intent intent = new Intent(this, LDTabTopDungeonJoined2.class);
        intent.putExtra("eventTop", eventTop);
        intent.putExtra(INTENT_EXTRA_SUB_STORY_ID, String.valueOf(subStoryId));
        intent.putExtra(INTENT_EXTRA_HAS_ENTERED, hasEntered);
        startActivity(intent);
        finish();
    }

    final void toRules() {
        final Intent intent = new Intent(this, LDTabWebView.class);
        // The same base URL serves both rules and rewards; only the template id extra differs.
        intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
        intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, String.valueOf(eventTopJson.path("subStoryGroupInfo").path("rule_template_id")
                .asInt()));
        startActivity(intent);
    }

    final void toRewards() {
        final Intent intent = new Intent(this, LDTabWebView.class);
        intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
        intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, String.valueOf(eventTopJson.path("subStoryGroupInfo").path("reward_template_id")
                .asInt()));
        startActivity(intent);
    }

    private void switchPage() {
        final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Uses the current field value, which is -1 only if the intent lacked the extra and no
        // reply has arrived yet.
        params.add(new BasicNameValuePair("sub_story_id", String.valueOf(subStoryId)));

        final ApiResponseHandler getSelectionTopCallback = new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode json) {
                final boolean isEventClose = json.path("isEventClose").asBoolean();
                hasEntered = json.path("isEntered").asBoolean();
                // The group id from the reply overwrites the field, so later requests and the
                // joined screen use it.
                subStoryId = json.path("subStoryGroupInfo").path("id").asInt(); 
                new StringBuilder()
                    .append("api given subStoryId: ").append(subStoryId);
                new StringBuilder()
                    .append("isEventClose: ").append(isEventClose);
                new StringBuilder()
                    .append("isEntered: ").append(hasEntered);
                // When already entered, eventTopJson is left untouched and the full reply is
                // handed to the joined screen instead.
                if (hasEntered) {
                    toJoined(json.toString());
                } else {
                    eventTopJson = json;
                    onCreateInternal();
                }
                
            }

            @Override
            public void onError(VolleyError arg0, JsonNode arg1, String arg2) {
            }
        };

        RequestManager.sendApiRequest("subStory", "selectionTop", params, getSelectionTopCallback);
    }

    private boolean isDoneMakingUpRanking() {
        // A missing flag reads as false, which counts as ranking done.
        return !eventTopJson.path("isMakingUpRanking").asBoolean();
    }

    final void entry() {
        this.entry(false);
    }

    private void entry(boolean hasTicket) {
        final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        new StringBuilder().append("subStoryId: ").append(subStoryId);
        params.add(new BasicNameValuePair("sub_story_id", String.valueOf(subStoryId)));
        // The ticket is sent only on the ticket path and only if a ticket id was actually
        // received.
        if (hasTicket && ticketId != -1) {
            params.add(new BasicNameValuePair("ticket_id", String.valueOf(ticketId)));
        }

        final ApiResponseHandler entranceCallback = new ApiResponseHandler(this) {

            @Override
            public void onSuccess(JsonNode json) {
                // The entrance reply, not the selectionTop reply, becomes the eventTop extra for
                // the joined screen.
                toJoined(json.toString());
            }

            @Override
            public void onError(VolleyError arg0, JsonNode arg1, String arg2) {

            }
        };

        RequestManager.sendApiRequest("subStory", "entrance", params, entranceCallback);

    }

    private void updateEvents(JsonNode eventArray) {
        // Old fragments are removed before rebuilding so that repeated resumes do not pile up
        // fragments in the manager.
        LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), eventFragments);
        eventFragments.clear();

        pager = (ViewPager) findViewById(R.id.vpEventPages);
        // The slide wrapper is created once and kept across refreshes; it wraps the layout's
        // single pager view.
        if (autoEventPager == null) {
            autoEventPager = new LDAutoSlideViewPager(pager);
        }
        final int size;
        size = eventArray.size();
        // With no events the pager is hidden, and the dot group is left as it was.
        if (eventArray.size() > 0) {
            LDEventFragment eventFragment;

            Iterator<JsonNode> jsonNodes = eventArray.getElements();
            while (jsonNodes.hasNext()) {
                JsonNode eventNode = jsonNodes.next();
                eventFragment = LDEventFragment.instantiate(this, LDEventFragment.class.getName(), eventNode,
                        new LDEventFragment.EventCallback() {
                            @Override
                            public void onFinish(LDEventFragment eventFragment) {
                                eventFragment.isHasTime();
                            }
                        });
                eventFragments.add(eventFragment);
            }

            pager.setVisibility(View.VISIBLE);
            final LDEventAdapter adapter;
            adapter = new LDEventAdapter(getSupportFragmentManager(), eventFragments);
            // If setAdapter throws IllegalStateException the method returns early, leaving auto
            // sliding unstarted and the dots unchanged.
            try {
            	pager.setAdapter(adapter);
            } catch (final IllegalStateException e) {
            	e.getMessage();
            	return;
            }
            autoEventPager.setViewPagerSize(size);
            autoEventPager.start();
            final ViewGroup group = (ViewGroup) findViewById(R.id.dots);

            // Dots appear only for two or more events, one per event, with the first marked
            // selected.
            if (eventArray.size() > 1) {
                group.setVisibility(View.VISIBLE);
                group.removeAllViews();
                for (int i = 0; i < eventArray.size(); i++) {
                    group.addView(getLayoutInflater().inflate(R.layout.scrolling_item, null));
                }

                group.getChildAt(0).setSelected(true);

                // Selecting a page moves the selection to the matching dot and restarts auto
                // sliding.
                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int pos) {
                        for (int i = 0; i < group.getChildCount(); i++) {
                            group.getChildAt(i).setSelected(false);
                        }

                        group.getChildAt(pos).setSelected(true);
                        autoEventPager.start();
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Only user-driven scrolls count: while the wrapper is not paging, a drag
                        // stops sliding and any other state restarts it.
                        if (!autoEventPager.isPaging()) {
                            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                                autoEventPager.stop();
                            } else {
                                autoEventPager.start();
                            }
                        }
                    }

                });

                // Tapping the dot area advances one page with wraparound; with three events on
                // page 2, both the dot and the page move to (2 + 1) % 3 = 0.
                group.setOnClickListener(new OnControlledClickListener() {
                	@Override
                	public void onControlledClick(View v) {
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
