/*
 * Shows a dungeon event that the user has not joined yet, and sends them on to another screen when
 * the event is closed or already joined. Each resume asks the server for the event's current state
 * through switchPage. The reply either opens the closed or joined screen and finishes this one, or
 * is stored in eventTopJson and drawn by onCreateInternal. Joining may first fetch a ticket list
 * and show a popup for a result, and the chosen ticket comes back through onActivityResult into
 * entry(). Event banners are built as fragments in an auto-sliding pager, with one indicator dot
 * per event.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.mellelia.lods.en.LDTabWebView;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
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

public class LDTabTopDungeonFirstTime extends LDActivityTabChild {
	/**
	 * Intent extra key read in onCreate; when the extra is absent, subStoryId starts as -1.
	 */
	public static final String INTENT_EXTRA_SUB_STORY_ID = "subStoryId";

	/**
	 * Request code given to startActivityForResultTranslucent in useTicket and matched again in
	 * onActivityResult.
	 */
	public static final int REQUEST_USE_TICKET = 0;
	/**
	 * Fragments created by updateEvents; they are removed and the list cleared on each rebuild, so
	 * repeated resumes do not stack old banners.
	 */
	private List eventFragments = new ArrayList();

	/**
	 * Last eventTop reply; it is assigned only when the event is neither closed nor joined, and
	 * always before onCreateInternal reads it.
	 */
	JsonNode eventTopJson;
	/**
	 * Starts from the intent, then is replaced by subStoryInfo.id from every eventTop reply; every
	 * request and forwarded intent uses the current value.
	 */
	int subStoryId;
    private TextView eventStartTextView;
    private TextView eventEndTextView;

	// Ui
	private Button checkRulesButton;
	private Button checkRewardsButton;
	private TextView eventDetailTextView;
	private TextView eventShortDetailTextView;
	ViewPager pager;
	/**
	 * Set from subStoryInfo.needs_ticket on each rebuild; it stays false when that key is absent.
	 */
	boolean needsTicket;
	/**
	 * Holds 0 until the ticket popup returns, then the returned ticket_id, or -1 if the result
	 * carried none.
	 */
	private int ticketId;

	/**
	 * Created lazily on the first rebuild and reused afterwards, so only one slider ever drives
	 * the pager.
	 */
	LDAutoSlideViewPager autoEventPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		subStoryId = intent.getIntExtra(INTENT_EXTRA_SUB_STORY_ID, -1);
		new StringBuilder().append("top given subStoryId: ").append(subStoryId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// チケットを使用してから参加する場合
		if (resultCode == RESULT_OK && requestCode == REQUEST_USE_TICKET) {
			ticketId = data.getIntExtra("ticket_id", -1);
			entry();
		}
	}

	// アプリ名によってBGMを切り替える
	@Override
	protected void startBgm() {
		// Picks the track by exact application name; any other name starts no music here.
		if (LDGlobals.getApplicationName().equals("Lord of the Dragons")) {
			LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.bg_eternal_world, true);
		} else if (LDGlobals.getApplicationName().equals("Eternal")) {
			LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.bgm_dungeon_top, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the ticket popup, so the screen is
		// re-fetched and may redirect each time the user comes back.
		switchPage();

	}

	final void onCreateInternal() {
		// The layout is inflated only on the first build; later rebuilds reuse and refill the same
		// views.
		if (container.getChildCount() == 0) {
			setContent(R.layout.ld_tab_top_dungeon_first_time);
		}
		// ますはScrollViewのスクロールを上げる
		final ScrollView scrollView = (ScrollView) findViewById(R.id.ld_dungeon_first_scrollview);
		// Posting defers the scroll until after layout, so FOCUS_UP applies to the newly filled
		// content.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});

		// path() never returns null; a missing key yields a missing node, so the chained lookups
		// below do not throw on absent fields.
		JsonNode joinSubStoryInfo = eventTopJson.path("subStoryInfo");

		eventStartTextView = (TextView) findViewById(R.id.ld_tab_top_dungeon_first_time_event_start);
		eventEndTextView = (TextView) findViewById(R.id.ld_tab_top_dungeon_first_time_event_end);
		eventDetailTextView = (TextView) findViewById(R.id.ld_tab_dungeon_detail);
		eventShortDetailTextView = (TextView) findViewById(R.id.ld_tab_dungeon_short_detail);
		// 詳細文章
		eventDetailTextView.setText(joinSubStoryInfo.path("detail").getTextValue());
		eventShortDetailTextView.setText(joinSubStoryInfo.path("short_detail").getTextValue());

		// ヘッダー背景
		RequestManager.getImageLoader(this).get(joinSubStoryInfo.path("header_image_file").getTextValue(),
				new ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageContainer response, boolean isImmediate) {
						LDEternalDungeonFunctions.setViewBackground(LDTabTopDungeonFirstTime.this,
								findViewById(R.id.ld_tab_top_dungeon_game_event_ribbon), response.getBitmap());
					}
				});
		// 背景
		RequestManager.getImageLoader(this).get(joinSubStoryInfo.path("background_image_file").getTextValue(),
				new ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageContainer response, boolean isImmediate) {
						LDEternalDungeonFunctions.setViewBackground(LDTabTopDungeonFirstTime.this,
								findViewById(R.id.ld_dungeon_first_scrollview), response.getBitmap());
					}
				});
		// 詳細画像
		((LDNetworkImageView) findViewById(R.id.ld_tab_top_dungeon_first_detail_img)).setImageUrl(joinSubStoryInfo.path("detail_image_file")
				.getTextValue());
		// イベント一覧
		updateEvents(eventTopJson.path("eventArray"));
		// 仲間一覧
		LDEternalDungeonFunctions.setGuildMember(this, eventTopJson.path("enteredGuildMember"), true);
		// ボタンの画像

		((LDNetworkImageView) findViewById(R.id.ld_dungeon_join_event_btn_img)).setImageUrl(joinSubStoryInfo
				.path("join_button_image_file").getTextValue());
		// チケットが必要かどうか
		JsonNode needsTicketNode = joinSubStoryInfo.path("needs_ticket");
		// An absent needs_ticket key counts as no ticket needed.
		needsTicket = !needsTicketNode.isMissingNode() && needsTicketNode.asBoolean();

		final View joinEventButton = findViewById(R.id.ld_dungeon_join_event_btn_img);
		joinEventButton.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				if (needsTicket) {
					// Disabling the button keeps repeated taps from sending another ticket-list
					// request while one is in flight.
					joinEventButton.setClickable(false);
					useTicket();
				} else {
					entry();
				}
			}
		});
		checkRulesButton = (Button) findViewById(R.id.ld_dungeon_rules_btn);
		checkRulesButton.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				toRules();
			}
		});
		checkRewardsButton = (Button) findViewById(R.id.ld_dungeon_reward_period_btn);
		checkRewardsButton.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				toRewards();
			}
		});

        eventStartTextView.setText(joinSubStoryInfo.path("start_at").asText());
        eventEndTextView.setText(joinSubStoryInfo.path("end_at").asText());
	}

	/**
	 * Passes the raw eventTop JSON on to the closed screen and finishes, so Back does not return
	 * to this screen.
	 */
	final void toClosed(String eventTopJsonString) {
		Intent intent = new Intent(this, LDTabTopDungeonClosed.class);
		intent.putExtra("eventTop", eventTopJsonString);
		intent.putExtra("subStoryId", String.valueOf(subStoryId));
		startActivity(intent);
		finish();
	}

	/**
	 * Passes the entry or eventTop JSON on to the joined screen, with subStoryId as a string, and
	 * finishes this screen.
	 */
	final void toJoined(String eventEntryJsonString) {
		Intent intent = new Intent(this, LDTabTopDungeonJoined.class);
		intent.putExtra("eventTop", eventEntryJsonString);
		intent.putExtra("subStoryId", String.valueOf(subStoryId));
		startActivity(intent);
		finish();
	}

	final void toRules() {
		Intent intent = new Intent(this, LDTabWebView.class);
		// The template id goes in a separate extra; asInt() gives 0 when rule_template_id is
		// missing.
		intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
		intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, String.valueOf(eventTopJson.path("subStoryInfo")
				.path("rule_template_id").asInt()));
		startActivity(intent);
	}

	final void toRewards() {
		Intent rewardsIntent = new Intent(this, LDTabTopDungeonRewards.class);
		rewardsIntent.putExtra("subStoryId", String.valueOf(subStoryId));
		startActivity(rewardsIntent);
	}

	/**
	 * Asks the server for the event state and routes to one of three screens.
	 */
	private void switchPage() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sub_story_id", String.valueOf(subStoryId)));
		RequestManager.sendApiRequest("subStory", "eventTop", params, new ApiResponseHandler(this) {
			@Override
			public void onSuccess(JsonNode result) {
				boolean isClosed = result.path("isEventClose").asBoolean();
				boolean isJoined = result.path("isEntered").asBoolean();
				subStoryId = result.path("subStoryInfo").path("id").asInt();
				new StringBuilder().append("api given subStoryId: ").append(subStoryId);
				new StringBuilder().append("isEventClose: ").append(isClosed);
				new StringBuilder().append("isEntered: ").append(isJoined);
				// The closed check comes first, so an event that is both closed and entered opens
				// the closed screen.
				if (isClosed) {
					toClosed(result.toString());
				} else if (isJoined) {
					toJoined(result.toString());
				} else {
					eventTopJson = result;
					onCreateInternal();
				}
			}

			@Override
			public void onError(VolleyError error, JsonNode result, String message) {
			}
		});
	}

	/**
	 * Sends the join request and opens the joined screen with the server's reply.
	 */
	final void entry() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		new StringBuilder().append("subStoryId: ").append(subStoryId);
		params.add(new BasicNameValuePair("sub_story_id", String.valueOf(subStoryId)));
		// With needsTicket true and ticketId 7, the request carries sub_story_id and ticket_id=7;
		// with ticketId -1 only sub_story_id is sent.
		if (needsTicket && ticketId != -1) {
			params.add(new BasicNameValuePair("ticket_id", String.valueOf(ticketId)));
		}
		RequestManager.sendApiRequest("subStory", "entry", params, new ApiResponseHandler(this) {
			@Override
			public void onSuccess(JsonNode result) {
				toJoined(result.toString());
			}

			@Override
			public void onError(VolleyError error, JsonNode result, String message) {
			}
		});
	}

	/**
	 * Fetches the user's tickets for this sub-story and hands the JSON to the popup, whose result
	 * comes back as REQUEST_USE_TICKET.
	 */
	final void useTicket() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sub_story_id", String.valueOf(subStoryId)));
		RequestManager.sendApiRequest("subStory", "ticketList", params, new ApiResponseHandler(this) {
			@Override
			public void onSuccess(JsonNode result) {
				// ポップ
				Intent intent = new Intent(getApplicationContext(), LDPopTopDungeonUseTicket.class);
				intent.putExtra("result", result.toString());
				startActivityForResultTranslucent(intent, REQUEST_USE_TICKET);
			}

			@Override
			public void onError(VolleyError error, JsonNode result, String message) {
			}
		});
	}

	private void updateEvents(JsonNode eventArray) {
		// Old fragments are removed from the manager before the list is cleared, since clearing
		// first would lose the references needed to remove them.
		LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), eventFragments);
		eventFragments.clear();

		pager = (ViewPager) findViewById(R.id.ld_tab_top_dungeon_first_event_pager_list);
		if (autoEventPager == null) {
			autoEventPager = new LDAutoSlideViewPager(pager);
		}
		// Kept final so the indicator click listener can wrap page numbers by the event count.
		final int size = eventArray.size();
		if (eventArray.size() > 0) {
			// イベント開催中表示 : Fragment化
			Iterator<JsonNode> nodes = eventArray.getElements();
			while (nodes.hasNext()) {
				final JsonNode node = nodes.next();
				LDEventFragment eventFragment = LDEventFragment.instantiate(this, LDEventFragment.class.getName(),
						node, new LDEventFragment.EventCallback() {
							@Override
							public void onFinish(LDEventFragment sender) {
								sender.isHasTime();
							}
						});
				eventFragments.add(eventFragment);
			}

			pager.setVisibility(View.VISIBLE);
			LDEventAdapter pagerAdapter = new LDEventAdapter(getSupportFragmentManager(), eventFragments);

			// If setAdapter throws IllegalStateException, the method returns early, so the auto
			// slide never starts and no indicators are built.
			try {
				pager.setAdapter(pagerAdapter);
			} catch (IllegalStateException exception) {
				exception.getMessage();
				return;
			}
			autoEventPager.setViewPagerSize(size);
			autoEventPager.start();
			final ViewGroup indicators = (ViewGroup) findViewById(R.id.ld_event_indicators);
			// Indicators appear only for two or more events; a single banner hides them.
			if (eventArray.size() > 1) {
				indicators.setVisibility(View.VISIBLE);
				// インジケータ初期化
				indicators.removeAllViews();
				for (int i = 0; i < eventArray.size(); i++) {
					indicators.addView(getLayoutInflater().inflate(R.layout.ld_event_indicator, null));
				}
				// 起動時の0番目選択
				indicators.getChildAt(0).setSelected(true);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// インジエータの選択を切り替え
						for (int i = 0; i < indicators.getChildCount(); i++) {
							indicators.getChildAt(i).setSelected(false);
						}
						// Dot indexes match page positions because there is one dot per event.
						indicators.getChildAt(position).setSelected(true);
						autoEventPager.start();
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// Scroll states raised while the slider is paging on its own are ignored;
						// a user drag stops auto sliding, and any other state restarts it.
						if (!autoEventPager.isPaging()) {
							if (state == ViewPager.SCROLL_STATE_DRAGGING) {
								autoEventPager.stop();
							} else {
								autoEventPager.start();
							}
						}
					}
				});
				indicators.setOnClickListener(new OnControlledClickListener() {
					@Override
					public void onControlledClick(View v) {
						for (int i = 0; i < indicators.getChildCount(); i++) {
							if (indicators.getChildAt(i).isSelected()) {
								indicators.getChildAt(i).setSelected(false);
								// Tapping the dot row moves one page forward with wrap-around:
								// with size 3 and dot 2 selected, dot 0 becomes selected and the
								// pager goes to page 0; break stops after the first selected dot.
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
			// With no events the pager is hidden; the indicator row is left as it was.
			pager.setVisibility(View.GONE);
		}
	}
}
