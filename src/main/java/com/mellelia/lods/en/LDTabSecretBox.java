/*
 * Shows the secret box gacha screen. A sub-tab strip picks a category, the category number is sent
 * to the gatya/list API, and the entries that come back fill a list while the gold, coin and token
 * counters are redrawn from LDUser. A draw calls gatya/doGatya and then chains child activities by
 * request code: a video screen, then either the result popup or, for multi-step draws, a summary
 * list or retry page whose choice is claimed with gatya/claim. Replies from those screens all
 * arrive in onActivityResult, and later steps read the GachaStatus and GachaItem fields set by
 * earlier ones. List reloads that are requested during those steps wait for onResume through the
 * shouldRefresh flag.
 */
package com.mellelia.lods.en;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.billing.LDGoldUpdateReceiver;
import com.mellelia.lods.en.billing.LDGoldUpdateReceiver.GoldUpdateListener;
import com.mellelia.lods.en.custom.activities.LDActivityTabTop;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.gacha.LDPopSelectGachaList;
import com.mellelia.lods.en.gacha.LDSelectRetryActivity;
import com.mellelia.lods.en.listview.LDListViewGachaItem;
import com.mellelia.lods.en.model.GachaItem;
import com.mellelia.lods.en.model.gacha.GachaResult;
import com.mellelia.lods.en.model.gacha.GachaStatus;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.skill.LDWarriorSkillModel;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;
import com.mellelia.lods.en.warriors.LDTabGachaProbability;
import com.mellelia.lods.en.warriors.LDUniqueItemModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * シークレットタブ
 */
public class LDTabSecretBox extends LDActivityTabTop implements GoldUpdateListener
{

	/**
	 * Category numbers sent as gatya_category. getTabPosition maps PREMIUM to tab 1, NORMAL to tab
	 * 2, and PLATINUM (or any other value) to tab 0.
	 */
	public final static int SORT_PREMIUM = 1;

	public final static int SORT_NORMAL = 2;

	public final static int SORT_PLATINUM = 3;

	/** 現在表示中のガチャの種類。 */
	static int sortGacha = SORT_PLATINUM;

	/**
	 * Request code whose RESULT_OK reply carries a gachaItem extra. onActivityResult turns that
	 * item's id, pay type and gacha type into a doGatya call.
	 */
	public final static int REQUEST_SECRETBOX = 2;

	/** ガチャ結果一覧画面から戻る。 */
	private final static int REQUEST_SELECT_LIST = 3;

	/** ガチャ引き直し画面から戻る。 */
	private final static int REQUEST_RETRY_PAGE = 4;

	/**
	 * Request codes for the video screen started by startSelectRetryGacha. Code 5 leads to the
	 * summary list and code 6 to the retry page, whatever result code the video returns.
	 */
	private final static int REQUEST_VIDEO_SELECT_LIST = 5;

	private final static int REQUEST_VIDEO_RETRY_PAGE = 6;

	/** ガチャの続きが残っている場合の再開確認ダイアログ。 */
	private final static int REQUEST_RESUME_CONFIRM = 7;

	/**
	 * 報酬受取エラー。
	 */
	private static final int REQUEST_CLAIM_ERROR = 8;

	/**
	 * ガチャ実行エラー。
	 */
	private static final int REQUEST_OPEN_ERROR = 9;

	/**
	 * REQUEST_VIDEO is for the single-draw video opened after doGatya. REQUEST_GACHA is for the
	 * LDPopTopGacha result popup, which both a single draw and a claim open.
	 */
	private static final int REQUEST_VIDEO = 10;

	private static final int REQUEST_GACHA = 11;

	/**
	 * Public code for an info popup. Its three RESULT_SELECT_* replies open either the web info
	 * page or the probability table for the root or overdrive gacha id.
	 */
	public static final int REQUEST_SHOW_INFO_POP = 12;

	/**
	 * Result codes checked in onActivityResult. 200 from the video screen opens the result popup,
	 * and 201 from the result popup draws the same item again.
	 */
	public static final int RESULT_OPENAGAIN = 201;

	public static final int RESULT_OPENGACHA = 200;

	public static final int RESULT_SELECT_INFO = 202;

	public static final int RESULT_SELECT_NORMAL_PROBABILITY = 203;

	public static final int RESULT_SELECT_ULTIMATE_PROBABILITY = 204;

	/** サブ共通のタブスクロール */
	LDSubTabs secretBoxMenu;

	/**
	 * Extra keys for the serialized skill and unique-item models. createVideoIntent writes them,
	 * and createGachaIntent copies them on only for new-unit and evolved-unit results.
	 */
	public final static String KEY_EXTRA_WARRIOR_SKILL = "warriorSkills";

	public final static String KEY_EXTRA_UNIQUE_ITEM = "uniqueItems";

	/**
	 * Static, so every instance shares it. It is cleared when doGatya succeeds and set back to
	 * true when a list request is sent or the result popup closes without drawing again.
	 */
	public static boolean IS_OPEN_ENABLED = true;

	LDListViewGachaItem mGachaListAdapter;

	/**
	 * The item last drawn or claimed, rebuilt from the reply's end node; the draw-again path
	 * reuses its id, pay type and gacha type.
	 */
	GachaItem mGachaItem;

	/**
	 * Progress of a multi-step draw, taken either from the whole doGatya reply when play_type is
	 * non-zero or from gacha_status in a list reply. The resume, summary, retry and claim steps
	 * all read it, so it must be set before any of them runs.
	 */
	GachaStatus mGachaStatus;

	/**
	 * Raw list of GachaItem entries. The adapter is built on this same instance in onCreate, and
	 * every update clears and refills it in place and then notifies the adapter, rather than
	 * assigning a new list.
	 */
	List mGachaList;

	/**
	 * Index of the selected sub-tab, kept in step with sortGacha through getTabPosition and
	 * getSortType(int).
	 */
	int tabPosition;

	/**
	 * Bundle keys for saved state. Gold, coin and token are saved as the text on screen, so they
	 * are restored as formatted strings rather than numbers.
	 */
	private final static String STATE_GACHA_ITEM = "saved_gacha_item";

	private final static String STATE_GACHA_LIST = "saved_gacha_list";

	private final static String STATE_GACHA_STATUS = "saved_gacha_status";

	private final static String STATE_GOLD = "saved_gold";

	private final static String STATE_COIN = "saved_coin";

	private final static String STATE_GACHA_SORT_TAB = "saved_gacha_sort_tab";

	private final static String STATE_TOKEN = "saved_token";

	private TextView textGoldValue;

	private TextView textCoinValue;

	private TextView textTokenValue;

	/**
	 * Registered in onCreate for the UPDATE_GOLD action and unregistered in onDestroy. The
	 * receiver is given this activity as its GoldUpdateListener.
	 */
	LocalBroadcastManager localBroadcastManager;

	LDGoldUpdateReceiver receiver;

	/**
	 * trueの場合はonResume時に、ガチャ一覧の更新を行う。
	 */
	private boolean shouldRefresh = false;

	/**
	 * Item fields written only when a draw reports isForce or isAddItem. Otherwise
	 * createVideoIntent passes on whatever an earlier draw in this instance left, or null.
	 */
	String itemName;

	String itemImage;

	String itemDetail;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContent(R.layout.ld_layout_sub_tab_secretbox);

		textGoldValue = (TextView) this.findViewById(R.id.text_gold_value);
		textCoinValue = (TextView) this.findViewById(R.id.text_coin_value);
		textTokenValue = (TextView) this.findViewById(R.id.text_token_value);

		// 保存した状態を復元する
		if (savedInstanceState != null)
		{
			// A recreated activity reloads the list, status and counters from the bundle and
			// leaves shouldRefresh false, so no list request is sent on the next onResume.
			mGachaItem = (GachaItem) savedInstanceState.getSerializable(STATE_GACHA_ITEM);
			mGachaList = (ArrayList) savedInstanceState.getSerializable(STATE_GACHA_LIST);
			mGachaStatus = (GachaStatus) savedInstanceState.getSerializable(STATE_GACHA_STATUS);
			sortGacha = savedInstanceState.getInt(STATE_GACHA_SORT_TAB);
			textGoldValue.setText(savedInstanceState.getString(STATE_GOLD));
			textCoinValue.setText(savedInstanceState.getString(STATE_COIN));
			textTokenValue.setText(savedInstanceState.getString(STATE_TOKEN));
		}
		else
		{
			// On a fresh start the sortBy extra picks the category, defaulting to the static value
			// left by earlier use (PLATINUM at first). Setting shouldRefresh makes onResume fetch
			// the list.
			sortGacha = getIntent().getIntExtra("sortBy", sortGacha);
			mGachaList = new ArrayList();
			shouldRefresh = true;
		}

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		receiver = new LDGoldUpdateReceiver(this);

		// Only broadcasts with exactly this action string reach the receiver.
		final IntentFilter filter = new IntentFilter("com.mellelia.lods.en.UPDATE_GOLD");
		localBroadcastManager.registerReceiver(receiver, filter);

		final View purchaseButton = findViewById(R.id.buttonPurchaseGold);
		purchaseButton.setOnClickListener(new OnControlledClickListener()
		{
			@Override
			public void onControlledClick(View v)
			{
				final Intent intent = new Intent(getApplicationContext(), LDPopMenuShopCoins.class);
				startActivityTranslucent(intent);
			}
		});

		/** サブ共通のタブスクロールを生成 */
		final List<String> menuNames = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.ld_text_tab_secretbox)));
		final List<Integer> menuIcons = new ArrayList<Integer>();
		menuIcons.add(R.drawable.ld_header_tab_secret_premium_small);
		menuIcons.add(R.drawable.ld_header_tab_secret_platinum_small);
		menuIcons.add(R.drawable.ld_header_tab_secret_mushroom_small);

		// The tab strip opens on the category in use; for example, sortGacha 1 (PREMIUM) selects
		// tab 1.
		tabPosition = getTabPosition(sortGacha);

		secretBoxMenu = new LDSubTabs(this, menuNames, menuIcons, tabPosition)
		{
			@Override
			protected void onClickMenu(int position)
			{
				// Tapping the tab that is already selected does nothing. A different tab changes
				// the category and reloads the list for it.
				if (LDTabSecretBox.this.tabPosition != position)
				{
					LDTabSecretBox.this.tabPosition = position;
					sortGacha = getSortType(LDTabSecretBox.this.tabPosition);

					downloadSecretboxListAndUpdateUiAsync();
				}
			}
		};
		secretBoxMenu.setSubTabWidth(-1);
		secretBoxMenu.setTextSizeDimensionID(R.dimen.ldTopSubTabTextSize);
		secretBoxMenu.isBold(true);
		secretBoxMenu.generateTabs((LinearLayout) this.findViewById(R.id.scrollTabs));

		final ListView listView = (ListView) findViewById(R.id.listGacha);
		listView.setEmptyView(findViewById(R.id.empty));

		// The adapter wraps mGachaList directly, and while that list is empty the list view shows
		// the empty view set just above.
		mGachaListAdapter = new LDListViewGachaItem(this, mGachaList);
		listView.setAdapter(mGachaListAdapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The cast holds because mGachaList is only ever an ArrayList, either created in onCreate
		// or restored from the bundle.
		outState.putSerializable(STATE_GACHA_ITEM, mGachaItem);
		outState.putSerializable(STATE_GACHA_LIST, (Serializable) mGachaList);
		outState.putSerializable(STATE_GACHA_STATUS, mGachaStatus);
		outState.putString(STATE_GOLD, textGoldValue.getText().toString());
		outState.putString(STATE_COIN, textCoinValue.getText().toString());
		outState.putString(STATE_TOKEN, textTokenValue.getText().toString());
		outState.putInt(STATE_GACHA_SORT_TAB, sortGacha);
	}

	@Override
	protected void startBgm()
	{
		LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.ld_bgm_secretbox, true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// On return from a child screen, onActivityResult runs before onResume, so flags it sets
		// are handled here. The flag is cleared once the request is sent, not when it completes.
		if (shouldRefresh)
		{
			downloadSecretboxListAndUpdateUiAsync();
			shouldRefresh = false;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onFooterTabRefresh()
	{
		// Reloads the list for the current category.
		downloadSecretboxListAndUpdateUiAsync();
	}

	/**
	 * Maps category to tab index: PREMIUM gives 1, NORMAL gives 2, and PLATINUM or any unknown
	 * number gives 0.
	 */
	final int getTabPosition(int sortBy)
	{
		int tabPosition = 0;
		switch (sortBy) {
			case SORT_PREMIUM:
				tabPosition = 1;
				break;
			case SORT_NORMAL:
				tabPosition = 2;
				break;
		}
		return tabPosition;
	}

	/**
	 * Maps the gacha_category text of a reply. Exactly PREMIUM gives 1 and exactly NORMAL gives 2;
	 * any other text, empty included, gives PLATINUM (3).
	 */
	private int getSortType(String premium)
	{
		return premium.equals("PREMIUM") ? SORT_PREMIUM : premium.equals("NORMAL") ? SORT_NORMAL : SORT_PLATINUM;
	}

	/**
	 * Inverse of getTabPosition: tab 1 gives PREMIUM, tab 2 gives NORMAL, and every other index
	 * gives PLATINUM, so tabs 0, 1 and 2 each survive a round trip.
	 */
	private int getSortType(int tabPosition)
	{
		int sortBy = SORT_PLATINUM;

		switch (tabPosition) {
			case 1:
				sortBy = SORT_PREMIUM;
				break;
			case 2:
				sortBy = SORT_NORMAL;
				break;
		}
		return sortBy;
	}

	/**
	 * シークレットボックスのリストを取得し UI の更新を行う。
	 */
	final void downloadSecretboxListAndUpdateUiAsync()
	{
		// Sends the current sortGacha as gatya_category, for example 3 while the platinum tab is
		// selected.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("gatya_category", String.valueOf(sortGacha)));

		RequestManager.sendApiRequest("gatya", "list", params, new ApiResponseHandler(this, true) {
			@Override
			public void onSuccess(JsonNode response)
			{
				// The list is replaced first. A gacha_status in the reply means a multi-step draw
				// is unfinished, so the status is stored and the resume dialog is opened.
				updateList(response);

				if (response.has("gacha_status"))
				{
					mGachaStatus = new GachaStatus(response.path("gacha_status"));
					showGachaResumeConfirm();
				}
			}

			@Override
			public void onError(VolleyError error, JsonNode response, String message)
			{
				// On failure the list is emptied, so entries from a previous category are not left
				// on screen under the new tab.
				mGachaList.clear();
				mGachaListAdapter.notifyDataSetChanged();

				showDefaultErrorDialog(LDTabSecretBox.this, response, message);
			}
		});
		// Runs as soon as the request is queued, before any reply arrives.
		IS_OPEN_ENABLED = true;
	}

	final void updateList(JsonNode response)
	{
		// Counters come from the static LDUser values, not from this reply. The reply must contain
		// a list node, and each of its elements becomes one GachaItem in reply order.
		updateGoldCoinToken();
		mGachaList.clear();
		Iterator<JsonNode> iter = response.get("list").getElements();
		while (iter.hasNext())
		{
			JsonNode jsonData = iter.next();
			GachaItem gItem = new GachaItem(jsonData);
			mGachaList.add(gItem);
		}
		mGachaListAdapter.notifyDataSetChanged();
	}

	private void updateGoldCoinToken()
	{
		textGoldValue.setText(LDUtilities.formatNumThousands(LDUser.GOLD));
		textCoinValue.setText(LDUtilities.formatNumThousands(LDUser.POINT));
		textTokenValue.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT));
	}

	/**
	 * ガチャを実行する。
	 * [gatya/doGatya]
	 *
	 * @param gatyaId ガチャID
	 * @param payType 支払い種別
	 * @param gachaType ガチャ種別
	 */
	private void doOpenVideoSecretBox(int gatyaId, int payType, int gachaType)
	{
		// gatyaId, payType and gatyaType are sent as decimal strings. The retry paths pass 0 for
		// both type values.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("gatyaId", String.valueOf(gatyaId)));
		params.add(new BasicNameValuePair("payType", String.valueOf(payType)));
		params.add(new BasicNameValuePair("gatyaType", String.valueOf(gachaType)));

		RequestManager.sendApiRequest("gatya", "doGatya", params, new ApiResponseHandler(this, true) {
			@Override
			public void onSuccess(JsonNode response)
			{
				// Blocks further opens until the flow ends. The tab is switched to the draw's
				// category before updateList, so the redrawn list and the selected tab match.
				IS_OPEN_ENABLED = false;
				// 先にソートタブの書き換えを行う
				sortGacha = getSortType(response.path("gacha_category").asText());
				tabPosition = getTabPosition(sortGacha);
				secretBoxMenu.refreshSelectedTab(tabPosition);

				// その後に通常のリスト更新処理を行う
				updateList(response);

				// A non-zero play_type means a multi-step draw: the whole reply becomes the
				// GachaStatus, and the video is followed by the summary or retry screen. Zero
				// means a single draw, shown by the video and then the result popup.
				if (response.path("play_type").asInt() != 0)
				{
					mGachaStatus = new GachaStatus(response);
					startSelectRetryGacha();
				}
				else
				{
					Intent intent = createVideoIntent(response);
					startActivityForResult(intent, REQUEST_VIDEO);
				}
			}

			@Override
			public void onError(VolleyError error, JsonNode response, String message)
			{
				// The error dialog's reply comes back as REQUEST_OPEN_ERROR, which schedules a
				// list reload.
				showErrorDialogForResult(LDTabSecretBox.this, response, message, null, REQUEST_OPEN_ERROR);
			}
		});
	}

	/**
	 * Flattens a doGatya reply into extras for LDVideoSecretBox. Ids, ranks and gauges go in as
	 * strings through String.valueOf, while attack, defence, level and unit_id stay int.
	 * createGachaIntent reads the returned extras under the same names and types, so a type change
	 * here must be matched there. path never returns null, so absent fields give false, 0 or null
	 * text.
	 */
	final Intent createVideoIntent(JsonNode response)
	{
		// gatyaInfo
		final JsonNode gatyaInfo = response.path("gatyaInfo");
		// The id of start is sent as oldId and the id of end as newId.
		final JsonNode end = response.path("end");
		final JsonNode start = response.path("start");
		final JsonNode baseUnit = response.path("baseUnit");
		final JsonNode hitUnit = response.path("hitUnit");
		final JsonNode unitShareInfo = hitUnit.path("unitShareInfo");

		boolean isForce = gatyaInfo.path("isForce").asBoolean();
		boolean isAddItem = gatyaInfo.path("isAddItem").asBoolean();

		// アイテム情報を更新
		if (isForce || isAddItem)
		{
			final JsonNode item = response.path("item");
			itemName = item.path("name").getTextValue();
			itemImage = item.path("itemImage").getTextValue();
			itemDetail = item.path("detail").getTextValue();
		}

		// インテントにデータを入れる
		Intent intent = new Intent(getApplicationContext(), LDVideoSecretBox.class);
		intent.putExtra("unit_id", gatyaInfo.path("unit_id").getIntValue());
		intent.putExtra("isForce", gatyaInfo.path("isForce").asBoolean());
		intent.putExtra("isAddExp", gatyaInfo.path("isAddExp").asBoolean());
		intent.putExtra("isAddItem", gatyaInfo.path("isAddItem").asBoolean());
		intent.putExtra("isLevelUp", gatyaInfo.path("isLevelUp").asBoolean());
		intent.putExtra("isGetNewUnit", gatyaInfo.path("isGetNewUnit").asBoolean());
		intent.putExtra("isAddItem", gatyaInfo.path("isAddItem").asBoolean());
		intent.putExtra("is_unit_evolved", gatyaInfo.path("is_unit_evolved").asBoolean());
		intent.putExtra("newId", String.valueOf(end.path("id").getIntValue()));
		intent.putExtra("oldId", String.valueOf(start.path("id").getIntValue()));
		intent.putExtra("newAtk", hitUnit.path("Attack").asInt());
		intent.putExtra("newDef", hitUnit.path("Defence").asInt());
		intent.putExtra("num_evolved", String.valueOf(hitUnit.path("num_evolved").getIntValue()));
		intent.putExtra("increase_attack", String.valueOf(hitUnit.path("increase_attack").getIntValue()));
		intent.putExtra("increase_defence", String.valueOf(hitUnit.path("increase_defence").getIntValue()));
		intent.putExtra("newLvl", hitUnit.path("Level").asInt());
		intent.putExtra("oldAtk", baseUnit.path("Attack").asInt());
		intent.putExtra("oldDef", baseUnit.path("Defence").asInt());
		intent.putExtra("oldLvl", baseUnit.path("Level").asInt());
		intent.putExtra("unit_series_name", hitUnit.path("unit_series_name").getTextValue());
		intent.putExtra("unitDetail", hitUnit.path("unitDetail").getTextValue());
		intent.putExtra("name", hitUnit.path("name").getTextValue());
		intent.putExtra("rank", String.valueOf(hitUnit.path("rank").getIntValue()));
		intent.putExtra("isRare", hitUnit.path("isRare").asBoolean());
		intent.putExtra("unitCardImageRegular", hitUnit.path("unitCardImageRegular").getTextValue());
		intent.putExtra("itemName", itemName);
		intent.putExtra("itemImage", itemImage);
		intent.putExtra("itemDetail", itemDetail);
		intent.putExtra("expGauge", String.valueOf(hitUnit.path("expGauge").getIntValue()));
		intent.putExtra("diffLevel", String.valueOf(gatyaInfo.path("diffLevel").getIntValue()));
		intent.putExtra("addExp", String.valueOf(gatyaInfo.path("addExp").getIntValue()));
		intent.putExtra("unitShareInfoNodeName", unitShareInfo.path("name").getTextValue());
		intent.putExtra("caption", unitShareInfo.path("caption").getTextValue());
		intent.putExtra("picture", unitShareInfo.path("picture").getTextValue());
		intent.putExtra("link", unitShareInfo.path("link").getTextValue());
		intent.putExtra("isFeature", hitUnit.path("is_feature").getTextValue());

		final JsonNode leaderSkills = hitUnit.path("leader_skills");
		final JsonNode skills = hitUnit.path("skills");
		intent.putExtra(KEY_EXTRA_WARRIOR_SKILL, new LDWarriorSkillModel(leaderSkills, skills));
		intent.putExtra(KEY_EXTRA_UNIQUE_ITEM, new LDUniqueItemModel(hitUnit));

		// Stored as well as sent, so a draw-again from the result popup reuses this item's id, pay
		// type and gacha type.
		mGachaItem = new GachaItem(end);
		intent.putExtra("gachaItem", mGachaItem);
		intent.putExtra("isOverDrive", mGachaItem.isOverDrive());

		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_SECRETBOX:
				if (resultCode == RESULT_OK)
				{
					// The chosen item replaces mGachaItem before the draw, so a later draw-again
					// repeats it.
					mGachaItem = (GachaItem) data.getSerializableExtra("gachaItem");
					doOpenVideoSecretBox(mGachaItem.getId(), mGachaItem.getPayType(), mGachaItem.getGachaType());
				}
				break;

			case REQUEST_SELECT_LIST:
				if (resultCode == LDPopSelectGachaList.RESULT_ACCEPT)
				{
					// reward_position is the index into mGachaStatus's result list that
					// claimSelectedReward reads.
					int slot_num = data.getIntExtra("reward_position", Integer.MIN_VALUE);
					claimSelectedReward(slot_num);
				}
				else if (resultCode == LDPopSelectGachaList.RESULT_RETRY)
				{
					// Retrying draws the same gacha id again with pay type and gacha type both 0.
					doOpenVideoSecretBox(mGachaStatus.getGachaId(), 0, 0);
				}
				break;

			case REQUEST_RETRY_PAGE:
				if (resultCode == LDSelectRetryActivity.RESULT_ACCEPT)
				{
					int position = data.getIntExtra("warriorPosition", Integer.MIN_VALUE);
					claimSelectedReward(position);
				}
				else if (resultCode == LDSelectRetryActivity.RESULT_RETRY)
				{
					doOpenVideoSecretBox(mGachaStatus.getGachaId(), 0, 0);
				}
				else {
					// Any other result, such as backing out, reloads the list on the next
					// onResume.
					shouldRefresh = true;
				}
				break;

			case REQUEST_VIDEO_SELECT_LIST:
				// Both video codes ignore resultCode and always move on to the next screen for the
				// stored status.
				showGachaSummaryList();
				break;

			case REQUEST_VIDEO_RETRY_PAGE:
				showGachaRetryPage();
				break;

			// ガチャの再開確認ダイアログからの戻り
			case REQUEST_RESUME_CONFIRM:
				if (resultCode == RESULT_OK) // はいを押したら遷移
				{
					// Play type 1 resumes on the retry page and any other type on the summary
					// list. Declining restarts at the top tab through the splash screen.
					if (mGachaStatus.getPlayType() == 1)
				{
						showGachaRetryPage();
				}
					else {
						showGachaSummaryList();
					}
				}
				else {
					toTabTop();
				}
				break;

			case REQUEST_CLAIM_ERROR:
			case REQUEST_OPEN_ERROR:
				// After either error dialog, the list is reloaded on onResume so the screen shows
				// the server's current state.
				shouldRefresh = true;
				break;

			// 動画画面からの戻り
			case REQUEST_VIDEO:
				// Only RESULT_OPENGACHA opens the result popup. Any other reply leaves
				// IS_OPEN_ENABLED false until a later list request.
				if (resultCode == RESULT_OPENGACHA)
				{
					Intent toGacha = createGachaIntent(data);
					startActivityForResultTranslucent(toGacha, REQUEST_GACHA);
				}
				break;

			// ガチャ結果画面からの戻り
			case REQUEST_GACHA:
				// Counters are redrawn from LDUser whatever the result.
				updateGoldCoinToken();
				if (resultCode == RESULT_OPENAGAIN) // もう一回引いた場合
				{
					// Draw-again repeats with the stored item's id, pay type and gacha type; any
					// other result releases the open flag.
					doOpenVideoSecretBox(mGachaItem.getId(), mGachaItem.getPayType(), mGachaItem.getGachaType());
				}
				else {
					IS_OPEN_ENABLED = true;
				}
				break;

			case REQUEST_SHOW_INFO_POP:
				switch (resultCode)
				{
					case RESULT_SELECT_INFO:
						startGachaInfoWebViewActivity(LDTabSecretBox.this, getApplicationContext(), data.getStringExtra(LDTabWebView.INTENT_TEMPLATE_ID));
						break;

					case RESULT_SELECT_NORMAL_PROBABILITY:
						Intent normalProbabilityIntent = new Intent(LDTabSecretBox.this, LDTabGachaProbability.class);
						// Both probability cases copy every extra and add the chosen id under the
						// key "gacha id": root_id for normal and overdrive_id for ultimate.
						normalProbabilityIntent.putExtras(data.getExtras());
						normalProbabilityIntent.putExtra("gacha id", data.getStringExtra("root_id"));
						startActivity(normalProbabilityIntent);
						break;

					case RESULT_SELECT_ULTIMATE_PROBABILITY:
						Intent ultimateProbabilityIntent = new Intent(LDTabSecretBox.this, LDTabGachaProbability.class);
						ultimateProbabilityIntent.putExtras(data.getExtras());
						ultimateProbabilityIntent.putExtra("gacha id", data.getStringExtra("overdrive_id"));
						startActivity(ultimateProbabilityIntent);
						break;
				}
				break;

		}
	}

	/**
	 * Static, taking the activity that starts the page and the context that builds the intent. The
	 * path and the template id go in separate extras.
	 */
	public static void startGachaInfoWebViewActivity(Activity activity, Context context, String id)
	{
		Intent intent = new Intent(context, LDTabWebView.class);
		intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
		intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, id);

		activity.startActivity(intent);
	}

	/**
	 * Builds the LDPopTopGacha intent from the video screen's reply. status picks which extras are
	 * copied: isGetNewUnit, isAddExp, isForce or is_unit_evolved. Any other status gets only the
	 * five common extras. Each read uses the key and type the video intent was given, for example
	 * newAtk as int and rank as String.
	 */
	private Intent createGachaIntent(Intent data)
	{
		Intent intent = new Intent(this, LDPopTopGacha.class);

		final String status = data.getStringExtra("status");
		intent.putExtra("status", status);
		intent.putExtra("newId", data.getStringExtra("newId"));
		intent.putExtra("oldId", data.getStringExtra("oldId"));
		intent.putExtra("isOverDrive", data.getBooleanExtra("isOverDrive", false));
		intent.putExtra("gachaItem", data.getSerializableExtra("gachaItem"));

		// compareTo returning 0 means an exact, case-sensitive match.
		if (status.compareTo("isGetNewUnit") == 0) {
			intent.putExtra("simpleExplain", data.getStringExtra("simpleExplain"));
			intent.putExtra("remainGatyaTicketCount", data.getStringExtra("remainGatyaTicketCount"));
			intent.putExtra("newAtk", data.getIntExtra("newAtk", 0));
			intent.putExtra("newDef", data.getIntExtra("newDef", 0));
			intent.putExtra("newLvl", data.getIntExtra("newLvl", 0));
			intent.putExtra("unit_id", data.getIntExtra("unit_id", 0));
			intent.putExtra("unit_series_name", data.getStringExtra("unit_series_name"));
			intent.putExtra("unitDetail", data.getStringExtra("unitDetail"));
			intent.putExtra("name", data.getStringExtra("name"));
			intent.putExtra("rank", data.getStringExtra("rank"));
			intent.putExtra("unitCardImageRegular", data.getStringExtra("unitCardImageRegular"));
			intent.putExtra("unitShareInfo", data.getStringExtra("unitShareInfo"));
			intent.putExtra("unitShareInfoNodeName", data.getStringExtra("unitShareInfoNodeName"));
			intent.putExtra("caption", data.getStringExtra("caption"));
			intent.putExtra("picture", data.getStringExtra("picture"));
			intent.putExtra("link", data.getStringExtra("link"));
			intent.putExtra("isRare", data.getBooleanExtra("isRare", false));

			// Skill and unique-item models are passed through as serialized objects, only for new
			// and evolved units.
			intent.putExtra(KEY_EXTRA_WARRIOR_SKILL, data.getSerializableExtra(KEY_EXTRA_WARRIOR_SKILL));
			intent.putExtra(KEY_EXTRA_UNIQUE_ITEM, data.getSerializableExtra(KEY_EXTRA_UNIQUE_ITEM));
		}
		else if (status.compareTo("isAddExp") == 0) {
			intent.putExtra("simpleExplain", data.getStringExtra("simpleExplain"));
			intent.putExtra("remainGatyaTicketCount", data.getStringExtra("remainGatyaTicketCount"));
			intent.putExtra("oldAtk", data.getIntExtra("oldAtk", 0));
			intent.putExtra("oldDef", data.getIntExtra("oldDef", 0));
			intent.putExtra("oldLvl", data.getIntExtra("oldLvl", 0));
			intent.putExtra("newAtk", data.getIntExtra("newAtk", 0));
			intent.putExtra("newDef", data.getIntExtra("newDef", 0));
			intent.putExtra("newLvl", data.getIntExtra("newLvl", 0));
			intent.putExtra("expGauge", data.getStringExtra("expGauge"));
			intent.putExtra("unit_series_name", data.getStringExtra("unit_series_name"));
			intent.putExtra("unitCardImageRegular", data.getStringExtra("unitCardImageRegular"));
			intent.putExtra("name", data.getStringExtra("name"));
			intent.putExtra("diffLevel", data.getStringExtra("diffLevel"));
			intent.putExtra("addExp", data.getStringExtra("addExp"));
			intent.putExtra("isLevelUp", data.getBooleanExtra("isLevelUp", false));
		}
		else if (status.compareTo("isForce") == 0) {
			intent.putExtra("simpleExplain", data.getStringExtra("simpleExplain"));
			intent.putExtra("remainGatyaTicketCount", data.getStringExtra("remainGatyaTicketCount"));
			intent.putExtra("itemName", data.getStringExtra("itemName"));
			intent.putExtra("itemImage", data.getStringExtra("itemImage"));
			intent.putExtra("itemDetail", data.getStringExtra("itemDetail"));
		}
		else if (status.compareTo("is_unit_evolved") == 0) {
			// Unlike the other branches, this one copies neither simpleExplain nor
			// remainGatyaTicketCount.
			intent.putExtra("num_evolved", data.getStringExtra("num_evolved"));
			intent.putExtra("increase_attack", data.getStringExtra("increase_attack"));
			intent.putExtra("increase_defence", data.getStringExtra("increase_defence"));
			intent.putExtra("unit_series_name", data.getStringExtra("unit_series_name"));
			intent.putExtra("unitDetail", data.getStringExtra("unitDetail"));
			intent.putExtra("newLvl", data.getIntExtra("newLvl", 0));
			intent.putExtra("name", data.getStringExtra("name"));
			intent.putExtra("rank", data.getStringExtra("rank"));
			intent.putExtra("newAtk", data.getIntExtra("newAtk", 0));
			intent.putExtra("newDef", data.getIntExtra("newDef", 0));
			intent.putExtra("unitCardImageRegular", data.getStringExtra("unitCardImageRegular"));

			intent.putExtra(KEY_EXTRA_WARRIOR_SKILL, data.getSerializableExtra(KEY_EXTRA_WARRIOR_SKILL));
			intent.putExtra(KEY_EXTRA_UNIQUE_ITEM, data.getSerializableExtra(KEY_EXTRA_UNIQUE_ITEM));
		}

		return intent;
	}

	@Override
	protected void onDestroy()
	{
		// Matches the registration in onCreate and runs before super.onDestroy.
		localBroadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Listener callback for the gold broadcast: the counters change at once, while the list waits
	 * for the next onResume.
	 */
	@Override
	public void updateGold()
	{
		updateGoldCoinToken();
		shouldRefresh = true;
	}

	/**
	 * ガチャ結果の一覧画面を表示する。
	 */
	private void showGachaSummaryList()
	{
		// The status goes under gacha_status here but under gachaStatus in showGachaRetryPage.
		Intent intent = new Intent(LDTabSecretBox.this, LDPopSelectGachaList.class);
		intent.putExtra("gacha_status", mGachaStatus);
		startActivityForResult(intent, REQUEST_SELECT_LIST);
	}

	/**
	 * ガチャの引き直し画面を表示する。
	 */
	private void showGachaRetryPage()
	{
		// Its reply returns as REQUEST_RETRY_PAGE, where RESULT_ACCEPT carries warriorPosition for
		// the claim.
		Intent intent = new Intent(LDTabSecretBox.this, LDSelectRetryActivity.class);
		intent.putExtra("gachaStatus", mGachaStatus);
		startActivityForResult(intent, REQUEST_RETRY_PAGE);
	}

	/**
	 * 動画画面を表示し、プレイ種別に応じて戻り後の遷移先を切り替える。
	 */
	final void startSelectRetryGacha()
	{
		// リトライかスタンダード続きかで分岐
		Intent intent = new Intent(LDTabSecretBox.this, LDVideoSecretBox.class);
		// The video intent carries no extras. Play type 1 sends its return to the retry page; any
		// other type sends it to the summary list.
		if (mGachaStatus.getPlayType() == 1)
		{
			startActivityForResult(intent, REQUEST_VIDEO_RETRY_PAGE);
		}
		else
		{
			startActivityForResult(intent, REQUEST_VIDEO_SELECT_LIST);
		}
	}

	/**
	 * 選択した報酬を受け取る。
	 *
	 * @param position
	 */
	private void claimSelectedReward(int position)
	{
		// position indexes mGachaStatus's result list and must be a valid index into it. The
		// chosen result's slot number is sent along with the gacha id.
		GachaResult gachaResult = (GachaResult) mGachaStatus.getGachaResult().get(position);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("gatyaId", String.valueOf(mGachaStatus.getGachaId())));
		params.add(new BasicNameValuePair("slot_num", gachaResult.getSlotNum()));

		RequestManager.sendApiRequest("gatya", "claim", params, new ApiResponseHandler(this, true) {
			@Override
			public void onSuccess(JsonNode response)
			{
				// 先にソートタブの書き換えを行う
				sortGacha = getSortType(response.path("gacha_category").asText());
				tabPosition = getTabPosition(sortGacha);
				secretBoxMenu.refreshSelectedTab(tabPosition);

				// その後に通常のリスト更新処理を行う
				updateList(response);

				GachaResult gachaResult = new GachaResult(response);
				// Reuses the intent that GachaResult builds, replacing only its target class.
				Intent intent = gachaResult.getOldGachaIntent();
				intent.setClass(LDTabSecretBox.this, LDPopTopGacha.class);

				final JsonNode end = response.path("end");
				mGachaItem = new GachaItem(end);
				intent.putExtra("gachaItem", mGachaItem);
				intent.putExtra("isOverDrive", mGachaItem.isOverDrive());

				startActivityForResult(intent, REQUEST_GACHA);
			}

			@Override
			public void onError(VolleyError error, JsonNode response, String message)
			{
				// The dialog's reply returns as REQUEST_CLAIM_ERROR, which schedules a list
				// reload.
				showErrorDialogForResult(LDTabSecretBox.this, response, message, null, REQUEST_CLAIM_ERROR);
			}
		});
	}

	/**
	 * ガチャの続きが残っている場合：ガチャの再開画面に遷移するか否かの確認ダイアログを表示。
	 */
	final void showGachaResumeConfirm()
	{
		// btnNm1 is Yes and btnNm2 is No. onActivityResult treats RESULT_OK as Yes and any other
		// result, cancel included, as No.
		Intent intent = new Intent(LDTabSecretBox.this, LDPopConfirmation.class);
		intent.putExtra("title", getString(R.string.ld_dialog_title_notice));
		intent.putExtra("msg", getString(R.string.ld_dialog_message_gacha_resume));
		intent.putExtra("btnNm2", getString(R.string.ld_buttonNo));
		intent.putExtra("btnNm1", getString(R.string.ld_buttonYes));
		intent.putExtra("isCancelBlack", true);
		startActivityForResult(intent, REQUEST_RESUME_CONFIRM);
	}

	private void toTabTop()
	{
		// Returns through LDSplash with LDTabTop as next_page. FLAG_ACTIVITY_CLEAR_TOP removes
		// activities above an existing LDSplash in the task.
		Intent intent = new Intent(this, LDSplash.class);
		intent.putExtra("next_page", LDTabTop.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
