/*
 * Shows the result of a fairy dispatch, built from a JSON string passed in the launching intent
 * under "resultJSON". onCreate turns the drops into a list of string maps and draws them into five
 * slots through getList. Two slider buttons switch between the first five entries (getList) and
 * the next five or fewer (getNextList); both write the item arrays and itemFoundCount that the
 * slot click handlers read. Units with an evolve count above zero are queued by checkRankUp and
 * shown one at a time by LDPopTopWarriorRankUp, and input stays off until onActivityResult empties
 * the queue. onBackPressed returns either RESULT_OK with the original intent or, in tutorial mode,
 * an intent for the tutorial incentive popup.
 */
package com.mellelia.lods.en.top.fairies;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.inventory.LDPopTopInventoryCollectionsItem;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.top.fairies.tutorial.LDPopTopTutorialFairiesIncentives;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;
import com.mellelia.lods.en.warriors.LDPopTopWarriorRankUp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDPopTopFairiesCollected extends LDActivityPop {
	/**
	 * metaType values matched by the overdrive switch; any other value leaves the overdrive image
	 * URL empty and the FairyDropBonus fields null.
	 */
	private static final int FAIRY_BONUS_DROP_ITEM = 1;
	private static final int FAIRY_BONUS_DROP_COLLECTION = 2;
	private static final int FAIRY_BONUS_DROP_UNIT = 3;
	/**
	 * Request code for the rank-up popup; onActivityResult uses it to show the next queued unit.
	 */
	public static final int REQUEST_RANKUP_WARRIOR = 1;

	/**
	 * Read from the "tutorial" extra; it changes which send button is shown and what onBackPressed
	 * returns.
	 */
	private boolean isTutorial = false;
	/**
	 * Five slot view ids; the length sizes the three parallel arrays below and the slot
	 * click-listener loop.
	 */
	private int[] itemFoundLayoutId = { R.id.collectedList1, R.id.collectedList2, R.id.collectedList3, R.id.collectedList4, R.id.collectedList5 };
	/**
	 * Parallel arrays indexed by slot and filled by getList or getNextList; only the first
	 * itemFoundCount entries belong to the current page, and later ones may still hold values from
	 * the other page.
	 */
	String[] itemFoundName = new String[itemFoundLayoutId.length];
	String[] itemFoundImage = new String[itemFoundLayoutId.length];
	String[] itemFoundDetail = new String[itemFoundLayoutId.length];
	/**
	 * Number of slots filled on the current page; a slot click at an index equal to or above this
	 * does nothing.
	 */
	int itemFoundCount;
	private View btnCancel;
	private View btnCancel2;
	private View btnSend;
	/**
	 * Warrior objects waiting for the rank-up popup, kept in drop order and taken from the front
	 * with remove(0).
	 */
	ArrayList rankUpUnits = new ArrayList();
	/**
	 * Both flags are turned off by enableInput(false) while rank-up popups are being shown, which
	 * blocks back navigation and the detail popups.
	 */
	private boolean isBackButtonEnabled = true;
	boolean isCollectionsEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		final JsonNode jsonNode = LDUtilities.getJsonNode(intent.getStringExtra("resultJSON"));

		this.isTutorial = intent.getBooleanExtra("tutorial", false);

		// The presence of overDriveList chooses between two values passed to setContent; the same
		// check later reveals the overdrive section.
		if (!jsonNode.path("drops").path("overDriveList").isMissingNode())
			setContent(2131362145);
		else
			setContent(2131362146);

		btnCancel = findViewById(R.id.btnCancel);
		btnCancel2 = findViewById(R.id.btnCancel2);
		btnSend = findViewById(R.id.btnSend);

		// The timer is shown only when unlockAreaTimeLeft exists; the value is in seconds and is
		// scaled to milliseconds, so 90 becomes 90000.
		if (!jsonNode.path("areaInfo").path("unlockAreaTimeLeft").isMissingNode()) {
			findViewById(R.id.fairyFinishTime).setVisibility(View.VISIBLE);
			int lockAreaTimeLeft = jsonNode.path("areaInfo").path("unlockAreaTimeLeft").getIntValue();
			LDTimer timer = (LDTimer) findViewById(R.id.fairyFinishTime);
			timer.setVisibility(View.VISIBLE);
			timer.showDays(true);
			timer.setTime(lockAreaTimeLeft * 1000L);
			timer.setCallback(new TimerCallback() {
				@Override
				public void onFinish(Integer duration) {
					View fairyFinishTime = findViewById(R.id.fairyFinishTime);
					if (fairyFinishTime != null)
						fairyFinishTime.setVisibility(View.GONE);
				}

				@Override
				public void onTick(long D) {
				}
			});
			timer.start();
		}
		((LDTextViewBold) findViewById(R.id.fairy_popupTitle)).setText(jsonNode.path("areaInfo").path("areaName").getTextValue() + getResourceString(R.string.fairy_title_foundresult));
		((LDTextViewBold) findViewById(R.id.fairies_foundCnt)).setText(LDUtilities.formatNum(jsonNode.path("sendedWorkerCount").getIntValue(), "#,###,###"));
		((LDTextViewBold) findViewById(R.id.fairies_foundpt)).setText("+" + LDUtilities.formatNum(jsonNode.path("drops").path("points").getIntValue(), "#,###,###"));

		final ImageView btnSliderLeft = (ImageView) findViewById(R.id.fairyImgFoundListLeft);
		final ImageView btnSliderRight = (ImageView) findViewById(R.id.fairyImgFoundListRight);

		LDNetworkImageView bg = (LDNetworkImageView) findViewById(R.id.fairyPopupMybg);
		bg.setImageUrl(jsonNode.path("areaInfo").path("areaBackgroundImage").getTextValue());
		bg.invalidate();

		// Each drop becomes a map with the keys count, image, thumbnail, name and detail.
		// collectionInfo is checked first, then itemInfo, then unitInfo, so a node holding several
		// uses the first one found, and a node with none is skipped. Only items carry a detail
		// text; the other kinds get an empty string.
		final List list = new ArrayList<HashMap<String, String>>();
		Iterator<JsonNode> i = jsonNode.path("drops").path("list").getElements();
		while (i.hasNext()) {
			JsonNode node = i.next();
			HashMap<String, String> map = new HashMap<String, String>();
			// With Jackson 1 a missing or non-numeric count reads as 0, so the slot shows "0".
			String cnt = String.valueOf(node.path("count").getIntValue());
			String img, thumb, title, msg;
			if (!node.path("collectionInfo").isMissingNode()) {
				JsonNode collectionJson = node.path("collectionInfo");
				img = collectionJson.path("detail_image").getTextValue();
				thumb = collectionJson.path("thumb_nail").getTextValue();
				title = collectionJson.path("name").getTextValue();
				msg = "";
			} else if (!node.path("itemInfo").isMissingNode()) {
				JsonNode itemJson = node.path("itemInfo");
				img = itemJson.path("itemImage").getTextValue();
				thumb = itemJson.path("itemThumbnail").getTextValue();
				title = itemJson.path("name").getTextValue();
				msg = itemJson.path("detail").getTextValue();
			} else if (!node.path("unitInfo").isMissingNode()) {
				JsonNode unitJson = node.path("unitInfo");
				img = unitJson.path("unitCardImageRegular").getTextValue();
				thumb = unitJson.path("unitCardThumbnailSquare").getTextValue();
				title = unitJson.path("name").getTextValue();
				msg = "";
				// Unit drops are also queued for the rank-up popup when they have evolved.
				checkRankUp(new Warrior(unitJson));
			} else {
				continue;
			}

			map.put("count", cnt);
			map.put("image", img);
			map.put("thumbnail", thumb);
			map.put("name", title);
			map.put("detail", msg);
			list.add(map);
		}

		// More than five drops turns on paging. The first page is drawn first, so the left button
		// is dimmed with disableAnimation and made unclickable, and the right one is enabled. With
		// five or fewer drops these controls are left as the layout sets them.
		if (list.size() > 5) {
			findViewById(R.id.fairies_foundcount).setVisibility(View.VISIBLE);
			findViewById(R.id.fairyBtnFoundListLeft).setVisibility(View.VISIBLE);
			findViewById(R.id.fairyBtnFoundListRight).setVisibility(View.VISIBLE);

			btnSliderLeft.setImageResource(R.drawable.icon_foundlistleft_d);
			btnSliderRight.setImageResource(R.drawable.icon_foundlistright);
			findViewById(R.id.fairyBtnFoundListLeft).startAnimation(disableAnimation());
			findViewById(R.id.fairyBtnFoundListLeft).setClickable(false);

			findViewById(R.id.fairyBtnFoundListRight).setBackgroundResource(R.drawable.button_background);
			findViewById(R.id.fairyBtnFoundListRight).setClickable(true);
			findViewById(R.id.fairyBtnFoundListRight).clearAnimation();
		}
		// Draws the first page; this runs before the slot listeners are attached, so
		// itemFoundCount is already set when a slot is first clicked.
		getList(list);

		// Returns to the first page and restores the same button state set up at start.
		findViewById(R.id.fairyBtnFoundListLeft).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				getList(list);
				btnSliderLeft.setImageResource(R.drawable.icon_foundlistleft_d);
				btnSliderRight.setImageResource(R.drawable.icon_foundlistright);
				findViewById(R.id.fairyBtnFoundListLeft).startAnimation(disableAnimation());
				findViewById(R.id.fairyBtnFoundListLeft).setClickable(false);

				findViewById(R.id.fairyBtnFoundListRight).setBackgroundResource(R.drawable.button_background);
				findViewById(R.id.fairyBtnFoundListRight).setClickable(true);
				findViewById(R.id.fairyBtnFoundListRight).clearAnimation();
			}
		});

		// Shows entries from index 5 on, swaps the arrow icons, and disables itself while enabling
		// left. There are only two pages: with 12 drops the second page shows entries 5 to 9.
		findViewById(R.id.fairyBtnFoundListRight).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				getNextList(list);
				btnSliderLeft.setImageResource(R.drawable.icon_foundlistright);
				btnSliderRight.setImageResource(R.drawable.icon_foundlistleft_d);
				findViewById(R.id.fairyBtnFoundListLeft).setBackgroundResource(R.drawable.button_background_left);
				findViewById(R.id.fairyBtnFoundListLeft).setClickable(true);
				findViewById(R.id.fairyBtnFoundListLeft).clearAnimation();

				findViewById(R.id.fairyBtnFoundListRight).startAnimation(disableAnimation());
				findViewById(R.id.fairyBtnFoundListRight).setClickable(false);
			}
		});

		// Both cancel buttons go through onBackPressed, so its isBackButtonEnabled check and
		// result handling apply.
		btnCancel.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				onBackPressed();
			}
		});

		btnCancel2.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				onBackPressed();
			}
		});

		// Each slot opens the detail popup with that slot's name, detail and large image. It needs
		// three things: the slot is filled on the current page, its name is not the literal string
		// "null", and input is enabled.
		final LDNetworkImageView[] items = new LDNetworkImageView[itemFoundLayoutId.length];
		for (int i1 = 0; i1 < itemFoundLayoutId.length; i1++) {
			final int index = i1;
			items[i1] = (LDNetworkImageView) findViewById(itemFoundLayoutId[i1]);

			items[i1].setOnClickListener(new OnControlledClickListener() {

				@Override
				public void onControlledClick(View v) {
					if (itemFoundCount >= (index + 1) && !itemFoundName[index].equals("null")) {
						if (isCollectionsEnabled) {
							Intent intent = new Intent(getApplicationContext(), LDPopTopInventoryCollectionsItem.class);
							intent.putExtra("title", itemFoundName[index]);
							intent.putExtra("msg", itemFoundDetail[index]);
							intent.putExtra("strImg", itemFoundImage[index]);
							startActivityTranslucent(intent);
						}
					}
				}
			});
		}

		// Only the first element of overDriveList is used; its metaType picks the info node that
		// supplies the thumbnail, title and large image.
		if (!jsonNode.path("drops").path("overDriveList").isMissingNode()) {
			findViewById(R.id.fairy_collected_overdrive).setVisibility(View.VISIBLE);
			Iterator<JsonNode> overDriveIterator = jsonNode.path("drops").path("overDriveList").getElements();

			if (overDriveIterator.hasNext()) {
				JsonNode node = overDriveIterator.next();
				String imageUrl = "";
				String count = node.path("count").getIntValue() + "";
				int dropType = node.path("metaType").getIntValue();
				LDNetworkImageView dropImg = (LDNetworkImageView) findViewById(R.id.fairy_collected_overdrive_icon);
				((TextView) findViewById(R.id.fairy_collected_overdrive_number)).setText(count);

				FairyDropBonus fairyDrop = new FairyDropBonus();

				switch (dropType) {
				case FAIRY_BONUS_DROP_ITEM:
					JsonNode itemJson = node.path("itemInfo");
					imageUrl = itemJson.path("itemThumbnail").getTextValue();
					fairyDrop.dropTitle = itemJson.path("name").getTextValue();
					fairyDrop.dropImg = itemJson.path("itemImage").getTextValue();
					break;
				case FAIRY_BONUS_DROP_COLLECTION:
					JsonNode collectionJson = node.path("collectionInfo");
					imageUrl = collectionJson.path("thumb_nail").getTextValue();
					fairyDrop.dropTitle = collectionJson.path("name").getTextValue();
					fairyDrop.dropImg = collectionJson.path("detail_image").getTextValue();
					break;
				case FAIRY_BONUS_DROP_UNIT:
					JsonNode unitJson = node.path("unitInfo");
					imageUrl = unitJson.path("unitCardThumbnailSquare").getTextValue();
					fairyDrop.dropTitle = unitJson.path("name").getTextValue();
					fairyDrop.dropImg = unitJson.path("unitCardImageRegular").getTextValue();
					checkRankUp(new Warrior(unitJson));
					break;
				}

				// The FairyDropBonus is kept as the view's tag, so the click handler reads title
				// and image from the clicked view rather than from local variables.
				dropImg.setTag(fairyDrop);
				dropImg.setImageUrl(imageUrl);
				dropImg.invalidate();
				dropImg.setOnClickListener(new OnControlledClickListener() {
					@Override
					public void onControlledClick(View v) {
						if (isCollectionsEnabled) {
							FairyDropBonus fairyDrop = (FairyDropBonus) v.getTag();
							Intent intent = new Intent(getApplicationContext(), LDPopTopInventoryCollectionsItem.class);

							intent.putExtra("title", fairyDrop.dropTitle);
							intent.putExtra("strImg", fairyDrop.dropImg);
							startActivityTranslucent(intent);
						}
					}
				});
			}
		}

		// A bonusGauge of exactly 100 hides the normal send button and shows the tutorial one
		// without attaching a send handler here. Any other value wires btnSend, and in tutorial
		// mode it still swaps the visible button.
		int dropGaugeAmount = jsonNode.path("areaInfo").path("bonusGauge").getIntValue();
		if (dropGaugeAmount != 100) {
			if (isTutorial) {
				findViewById(R.id.fairies_Btnsend).setVisibility(View.GONE);
				findViewById(R.id.fairies_Btnsend_tutorial).setVisibility(View.VISIBLE);
			}

			btnSend.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					// Sends the same worker count to the same area again, both read from the
					// result JSON; on success the popup closes through onBackPressed, and onError
					// does nothing here.
					final int sendedWorkerCount = jsonNode.path("sendedWorkerCount").getIntValue();
					int areaId = jsonNode.path("areaInfo").path("areaId").getIntValue();

					LDSoundManager.playSoundEffects(LDSoundManager.SOUND.FAIRIES_SEND);
					List nvps = new ArrayList();
					nvps.add(new BasicNameValuePair("area_id", String.valueOf(areaId)));
					nvps.add(new BasicNameValuePair("worker_cnt", String.valueOf(sendedWorkerCount)));
					RequestManager.sendApiRequest("worker", "send", nvps, new ApiResponseHandler(LDPopTopFairiesCollected.this) {
						@Override
						public void onSuccess(JsonNode jsonNode) {
							onBackPressed();
						}

						@Override
						public void onError(VolleyError volleyError, JsonNode jsonNode, String errmsg) {
						}
					});
				}
			});
		} else {
			findViewById(R.id.fairies_Btnsend).setVisibility(View.GONE);
			findViewById(R.id.fairies_Btnsend_tutorial).setVisibility(View.VISIBLE);
		}

		// When rank-ups are queued, input is disabled and the first popup opens after 250 ms; the
		// others are chained from onActivityResult. Example: two evolved units, so the first shows
		// after 250 ms, the second when the first returns, and input comes back after that.
		if (!rankUpUnits.isEmpty()) {
			enableInput(false);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showRankUpWarrior((Warrior) rankUpUnits.remove(0));
				}
			}, 250);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the rank-up popup moves the queue along; input is re-enabled only
		// once the queue is empty.
		switch (requestCode) {
		case REQUEST_RANKUP_WARRIOR:
			if (!rankUpUnits.isEmpty()) {
				showRankUpWarrior((Warrior) rankUpUnits.remove(0));
			} else
				enableInput(true);
			break;
		}
	}

	/**
	 * Queues a unit only when getNumEvolved is above zero.
	 */
	private void checkRankUp(Warrior w) {
		if (w.getNumEvolved() > 0)
			rankUpUnits.add(w);
	}

	final void showRankUpWarrior(Warrior w) {
		Intent intent = new Intent(this, LDPopTopWarriorRankUp.class);
		intent.putExtra("warriorObject", w);
		startActivityForResult(intent, REQUEST_RANKUP_WARRIOR);
	}

	/**
	 * Switches the back flag, the collections flag and the three buttons' clickability together.
	 * The slider buttons are not touched, and slot clicks are gated only by isCollectionsEnabled.
	 */
	private void enableInput(boolean enabled) {
		isBackButtonEnabled = enabled;
		isCollectionsEnabled = enabled;
		btnCancel.setClickable(enabled);
		btnCancel2.setClickable(enabled);
		btnSend.setClickable(enabled);
	}

	/**
	 * Second page: itemFoundCount is min(size - 5, 5), and slot i takes list entry i + 5. Example:
	 * 8 drops give 3 slots filled from entries 5, 6 and 7, and slots 3 and 4 keep the placeholders
	 * set by clearImages.
	 */
	final void getNextList(List list) {
		clearImages();
		itemFoundCount = Math.min(list.size() - 5, itemFoundLayoutId.length);
		for (int i = 0; i < itemFoundCount; i++) {
			itemFoundName[i] = ((String) ((HashMap) list.get(i + 5)).get("name")).toString();
			itemFoundImage[i] = ((String) ((HashMap) list.get(i + 5)).get("image")).toString();
			itemFoundDetail[i] = ((String) ((HashMap) list.get(i + 5)).get("detail")).toString();

			((TextView) findViewById(getResources().getIdentifier("collectedCnt" + i, "id", getPackageName()))).setText(((String) ((HashMap) list.get(i + 5)).get("count")).toString());
			// Slot views are found by building the names "collectedCnt" + i and "collectedImg" + i
			// and passing them to getIdentifier, so the layout must define those ids for indices 0
			// to 4.
			LDNetworkImageView iv = (LDNetworkImageView) findViewById(getResources().getIdentifier("collectedImg" + i, "id", getPackageName()));
			iv.setBackgroundResource(R.drawable.fairy_found_frame);
			iv.setImageUrl(((String) ((HashMap) list.get(i + 5)).get("thumbnail")).toString());
			iv.invalidate();
		}
	}

	/**
	 * First page: up to five entries starting at index 0. Example: 3 drops set itemFoundCount to 3
	 * and fill slots 0 to 2.
	 */
	final void getList(List list) {
		clearImages();
		if (list.size() > 5) {
			itemFoundCount = 5;
			for (int i = 0; i < 5; i++) {
				itemFoundName[i] = ((String) ((HashMap) list.get(i)).get("name")).toString();
				itemFoundImage[i] = ((String) ((HashMap) list.get(i)).get("image")).toString();
				itemFoundDetail[i] = ((String) ((HashMap) list.get(i)).get("detail")).toString();
				((TextView) findViewById(getResources().getIdentifier("collectedCnt" + i, "id", getPackageName()))).setText(((String) ((HashMap) list.get(i)).get("count")).toString());
				LDNetworkImageView iv = (LDNetworkImageView) findViewById(getResources().getIdentifier("collectedImg" + i, "id", getPackageName()));
				iv.setBackgroundResource(R.drawable.fairy_found_frame);
				iv.setImageUrl(((String) ((HashMap) list.get(i)).get("thumbnail")).toString());
				iv.invalidate();
			}
		} else {
			itemFoundCount = list.size();
			for (int i = 0; i < list.size(); i++) {
				itemFoundName[i] = ((String) ((HashMap) list.get(i)).get("name")).toString();
				itemFoundImage[i] = ((String) ((HashMap) list.get(i)).get("image")).toString();
				itemFoundDetail[i] = ((String) ((HashMap) list.get(i)).get("detail")).toString();
				((TextView) findViewById(getResources().getIdentifier("collectedCnt" + i, "id", getPackageName()))).setText(((String) ((HashMap) list.get(i)).get("count")).toString());
				LDNetworkImageView iv = (LDNetworkImageView) findViewById(getResources().getIdentifier("collectedImg" + i, "id", getPackageName()));
				iv.setBackgroundResource(R.drawable.fairy_found_frame);
				iv.setImageUrl(((String) ((HashMap) list.get(i)).get("thumbnail")).toString());
			}
		}
	}

	/**
	 * Holds alpha at a fixed 0.5 for 1 ms, and fill-after keeps the view half transparent until
	 * clearAnimation is called, which is how the arrow buttons look disabled.
	 */
	static Animation disableAnimation() {
		AlphaAnimation anim = new AlphaAnimation(0.5f, 0.5f);
		anim.setDuration(1);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * Resets all five slots to the placeholder text and empty frame, with no image URL, before a
	 * page is drawn, so slots without an entry look empty.
	 */
	private void clearImages() {
		for (int j = 0; j < 5; j++) {
			((TextView) findViewById(getResources().getIdentifier("collectedCnt" + j, "id", getPackageName()))).setText(getString(R.string.collection_fairy_none));
			LDNetworkImageView iv = (LDNetworkImageView) findViewById(getResources().getIdentifier("collectedImg" + j, "id", getPackageName()));
			iv.setBackgroundResource(R.drawable.fairy_all_frame);
			iv.setImageUrl(null);
		}
	}

	@Override
	public void onBackPressed() {
		// Does nothing while input is disabled. Otherwise, outside the tutorial it returns the
		// launching intent, still holding resultJSON, as RESULT_OK. In the tutorial it parses the
		// JSON again and returns an intent for LDPopTopTutorialFairiesIncentives with the
		// incentive's name and image, under the result code FIRST.ordinal().
		if (isBackButtonEnabled) {
			Intent intent = getIntent();
			if (!isTutorial) {
				setResult(RESULT_OK, intent);
			} else {
				final JsonNode jsonNode = LDUtilities.getJsonNode(intent.getStringExtra("resultJSON"));
				Intent newIntent = new Intent(getApplicationContext(), LDPopTopTutorialFairiesIncentives.class);
				newIntent.putExtra("name", jsonNode.path("tutorialIncentive").path("name").getTextValue());
				newIntent.putExtra("image", jsonNode.path("tutorialIncentive").path("itemImage").getTextValue());
				setResult(LDConstants.RequestCode.FIRST.ordinal(), newIntent);
			}
			finish();
		}
	}

	/**
	 * Title and large image of the overdrive drop, read back from the view tag when the icon is
	 * clicked.
	 */
	static class FairyDropBonus {
		String dropImg;
		String dropTitle;
	}

	@Override
	protected void onDestroy() {
		// Calls the inherited releaseImageAsyncHttpClient with this activity before the superclass
		// teardown.
		releaseImageAsyncHttpClient(this);
		super.onDestroy();
	}
}
