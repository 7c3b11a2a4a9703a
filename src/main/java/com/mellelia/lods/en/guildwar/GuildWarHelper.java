/*
 * Fills the guild war screen's views from JSON: the top banner image, an auto-sliding pager of
 * event banners with page-indicator dots, a participant grid, and a fever bonus countdown. Each
 * method takes the activity, finds its views by resource id and shows or hides the matching area
 * based on the data. The methods share no fields, so they can be called in any order. Only
 * showEventBanners returns something, the pager it built, which the caller can hold on to.
 */
package com.mellelia.lods.en.guildwar;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView.ScaleType;

import com.mellelia.lods.en.LDTabTopGuildMembersAdapter;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.top.LDEventAdapter;
import com.mellelia.lods.en.top.LDEventFragment;
import com.mellelia.lods.en.top.LDEventFragment.EventCallback;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * Helper class with static methods that fill in the shared guild war screen contents.
 * 
 */
public class GuildWarHelper {

	/**
	 * Sets the imageUrl for the top banner.
	 * 
	 * @param topImageView
	 *            The image view that will have a url set for it.
	 */
	public static void showTopBanner(LDActivity activity, LDNetworkImageView topImageView, JsonNode banner) {

		String imageUrl = "";
		// The view is left untouched when the banner has no image_file key, so any earlier image
		// stays.
		if (banner.has("image_file")) {

			// getTextValue yields null when the node is not a JSON string.
			imageUrl = banner.path("image_file").getTextValue();

			topImageView.setImageUrl(imageUrl);
			topImageView.setAdjustViewBounds(true);
			topImageView.setScaleType(ScaleType.FIT_CENTER);

		}

	}

	/**
	 * Show the battle banners in the event pager. Automatically starts pager and fills in the page control indicators.
	 * 
	 * @param event
	 *            The JsonNode array with one entry per event banner.
	 * 
	 * @return The auto sliding pager filled with the event banners, or null if the adapter could not be set.
	 */
	public static LDAutoSlideViewPager showEventBanners(final LDActivity activity, JsonNode event) {

		// Fragments for events.
		List<Fragment> fragments = new ArrayList<>();

		// Auto sliding pager.
		final LDAutoSlideViewPager autoEventPager = new LDAutoSlideViewPager((ViewPager) activity.findViewById(R.id.gw_event_viewpager));

		LDUtilities.removeFragmentsCommitNow(activity.getSupportFragmentManager(), fragments);
		fragments.clear();

		// Show the event.
		activity.findViewById(R.id.gw_event_area).setVisibility(View.VISIBLE);

		// Update the pager with the banners for each battle.
		final ViewPager eventViewPager = (ViewPager) activity.findViewById(R.id.gw_event_viewpager);
		// The size is captured once so the indicator click listener below can wrap page numbers
		// with a modulo.
		final int size = event.size();

		if (event.size() > 0) {
			for (Iterator<JsonNode> it = event.getElements(); it.hasNext();) {
				final JsonNode battle = it.next();
				// Each array element becomes its own event fragment; the finish callback does
				// nothing.
				Fragment fragment = LDEventFragment.instantiate(activity, LDEventFragment.class.getName(), battle, new EventCallback() {

					@Override
					public void onFinish(LDEventFragment fragment) {
						// unused
					}
				});
				fragments.add(fragment);
			}

			eventViewPager.setVisibility(View.VISIBLE);
			LDEventAdapter adapter = new LDEventAdapter(activity.getSupportFragmentManager(), fragments);

			// If setAdapter throws IllegalStateException, the method returns null before the auto
			// pager is sized or started, so callers must check for null.
			try {
				eventViewPager.setAdapter(adapter);
			} catch (IllegalStateException e) {
				e.getMessage();
				return null;
			}

			// The auto pager needs the page count before start() so it knows where to wrap.
			autoEventPager.setViewPagerSize(size);
			autoEventPager.start();

			final ViewGroup group = (ViewGroup) activity.findViewById(R.id.gw_event_pagecontrol);

			// Indicator dots appear only when there are at least two banners; one dot is added per
			// banner.
			if (event.size() > 1) {
				group.setVisibility(View.VISIBLE);
				group.removeAllViews();
				for (int i = 0; i < event.size(); ++i) {
					View point = activity.getLayoutInflater().inflate(R.layout.include_pagecontrol, null);
					group.addView(point);
				}
				// The first dot is selected so the indicator starts out matching the first page.
				group.getChildAt(0).setSelected(true);
				eventViewPager.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// Every dot is cleared, then only the dot at the new page index is
						// selected, and auto paging restarts from that page.
						if (group != null) {
							for (int i = 0; i < group.getChildCount(); ++i) {
								View child = group.getChildAt(i);
								if (child != null) {
									child.setSelected(false);
								}
							}
							View selectedChild = group.getChildAt(arg0);
							if (selectedChild != null) {
								selectedChild.setSelected(true);
							}
							autoEventPager.start();
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						// unused
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
						// Only user-driven scrolling is handled: a drag pauses auto paging, and
						// any other state resumes it.
						if (!autoEventPager.isPaging()) {
							// stop auto paging while the user drags the pager
							if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
								autoEventPager.stop();
							} else {
								autoEventPager.start();
							}
						}
					}
				});

				group.setOnClickListener(new OnControlledClickListener() {

					@Override
					public void onControlledClick(View v) {
						// A tap on the indicator row moves both the dot and the page forward by
						// one and wraps at the end, e.g. with size 3 and dot 2 selected, dot
						// (2+1)%3 = 0 is selected and the pager goes to page 0.
						for (int i = 0; i < group.getChildCount(); ++i) {
							if (group.getChildAt(i).isSelected()) {
								group.getChildAt(i).setSelected(false);
								group.getChildAt((i + 1) % size).setSelected(true);

								// switch page
								eventViewPager.setCurrentItem((eventViewPager.getCurrentItem() + 1) % size);
								break;
							}
						}
					}
				});

				eventViewPager.setCurrentItem(eventViewPager.getCurrentItem());

			} else {
				// With exactly one banner the dot row is hidden, but the single page still shows.
				group.setVisibility(View.GONE);
			}

		} else {
			// With an empty array the pager is hidden, and the returned auto pager has not been
			// started.
			eventViewPager.setVisibility(View.GONE);
		}

		return autoEventPager;
	}

	/**
	 * Show the participating members in the event.
	 * 
	 * @param participants
	 *            JsonNode array of json objects with participant details.
	 */
	public static void showParticipatingMambers(LDActivity activity, JsonNode participants) {

		// Initialize Gridview. Handles participant information display.
		GridView guildGridView = (GridView) activity.findViewById(R.id.gw_top_gridview);

		// Each participant becomes one map of display strings keyed by field name, for the grid
		// adapter.
		ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

		for (Iterator<JsonNode> it = participants.getElements(); it.hasNext();) {
			JsonNode participant = it.next();

			Map<String, String> data = new HashMap<String, String>();

			// getIntValue gives 0 when the field is missing or not numeric, so a missing id
			// becomes "0".
			data.put("id", String.valueOf(participant.path("id").getIntValue()));
			data.put("name", participant.path("name").getTextValue());
			data.put("thumbnail", participant.path("thumbnail").getTextValue());
			data.put("title", participant.path("title_thumbnail").getTextValue());
			data.put("win", LDUtilities.formatNumThousands(participant.path("eventWinCount").getIntValue()));
			data.put("point", LDUtilities.formatNumThousands(participant.path("eventPoint").getIntValue()));

			dataList.add(data);
		}

		// Show the event participants.
		if (dataList.size() > 0) {

			activity.findViewById(R.id.gw_top_participants_title).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.gw_top_participants_table).setVisibility(View.VISIBLE);

			// The grid is padded with blank rows up to three, e.g. one participant gives 3 - 1 = 2
			// blank maps. Lists of three or more are left as they are.
			if (dataList.size() < 3) {
				int amountOfItemsAdded = 3 - dataList.size();

				for (int i = 0; i < amountOfItemsAdded; i++) {
					Map<String, String> dummyData = new HashMap<String, String>();
					dummyData.put("id", "");
					dummyData.put("name", "");
					dummyData.put("thumbnail", "");
					dummyData.put("title", "");
					dummyData.put("win", "");
					dummyData.put("point", "");

					dataList.add(dummyData);
				}
			}

			// Making the grid non-focusable stops it from taking focus away from the rest of the
			// screen.
			guildGridView.setFocusable(false);
			guildGridView.setAdapter(new LDTabTopGuildMembersAdapter(activity, dataList));
		}

	}

	public static void showBonusTime(final LDActivity activity, JsonNode result) {

		// The bonus area shows only when isFever is present and true; getBooleanValue gives false
		// for a non-boolean value.
		if (result.has("isFever") && result.path("isFever").getBooleanValue()) {
			activity.findViewById(R.id.gw_top_bonus_area).setVisibility(View.VISIBLE);
			LDTimer guildWarTimer = (LDTimer) activity.findViewById(R.id.gw_top_bonus_timer);
			guildWarTimer.showDays(false);
			guildWarTimer.setNoDays(false);
			guildWarTimer.setTimeFormat("mm:ss");
			// isFeverNokori is multiplied by 1000 before it is passed in, e.g. 90 becomes 90000,
			// and the timer shows it as mm:ss.
			guildWarTimer.setTime(result.path("isFeverNokori").getLongValue() * 1000);

			// hide the bonus time area when it expires
			guildWarTimer.setCallback(new TimerCallback() {

				@Override
				public void onTick(long timeRemain) {
					// unused
				}

				@Override
				public void onFinish(Integer value) {
					// The callback may run after the screen has changed, so it hides the area only
					// if the view can still be found.
					if (activity != null) {
						View bonusArea = activity.findViewById(R.id.gw_top_bonus_area);
						if (bonusArea != null) {
							bonusArea.setVisibility(View.GONE);
						}
					}
				}
			});
			guildWarTimer.start();
		} else {
			activity.findViewById(R.id.gw_top_bonus_area).setVisibility(View.GONE);
		}
	}

}
