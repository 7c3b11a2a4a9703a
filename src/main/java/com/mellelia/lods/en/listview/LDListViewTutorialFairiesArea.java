/*
 * Builds the fairy-area tutorial rows inside a ViewGroup and connects each row to the tutorial
 * send and collect worker API calls. setAreas or addAreas store FairiesArea entries in areas.
 * setView then clears parentView and inflates one row per entry through getView, in list order,
 * and refreshImages lets image caches fill in thumbnails afterwards. Each row goes through lock
 * first; only unlocked rows get status buttons from showRequiredButton and a coach mark. Rows are
 * added in the same order as areas, so a child index of parentView equals the area's index, and
 * the work timer relies on this to find its row when it ends.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.helper.FairyShowcaseHelper;
import com.mellelia.lods.en.model.CollectionInfo;
import com.mellelia.lods.en.model.FairiesArea;
import com.mellelia.lods.en.model.FairiesCollection;
import com.mellelia.lods.en.model.ImageContainer;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.top.fairies.tutorial.LDPopTopTutorialFairiesCollected;
import com.mellelia.lods.en.utils.LDImageListCache;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.loopj.ILDImageCacheHandler;
import com.mellelia.lods.en.utils.loopj.LDImageAsyncHttpClient;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lab.valbevan.custom.views.KCSSelectorButton;

import org.codehaus.jackson.JsonNode;

/**
 * Not an Adapter: rows are built eagerly and added straight to parentView, so every call to
 * setAreas or addAreas rebuilds every row from scratch.
 */
public class LDListViewTutorialFairiesArea{
	
	/**
	 * Used to inflate layouts, load resources and animations, start the collected-fairies screen,
	 * and as the context for API and image handlers.
	 */
	LDActivity activity;
	/**
	 * Receives one row per area; its child at index n is the row for areas.get(n).
	 */
	ViewGroup parentView;
	/**
	 * Raw list whose entries getView and the timer callback cast to FairiesArea; any other element
	 * type throws ClassCastException when rows are built.
	 */
	List areas;
	
	public LDListViewTutorialFairiesArea(LDActivity activity,
			ViewGroup parentView) {
		this.activity = activity;
		this.parentView = parentView;
		areas = new ArrayList();

	}

	/**
	 * Must run after setView, because the caches fill views of rows that are already attached. The
	 * first cache puts each loaded thumbnail into a row's character image. The second is built
	 * only when OtherImages is non-null and non-empty, and sets each thumbnail as the top drawable
	 * of the unlock-condition item label.
	 */
	private void refreshImages(List areaimages,
			List OtherImages,
			List workTimeImages) {
		new LDImageListCache(activity,parentView,areaimages){
			@Override
			public void setBitmapToChild(ImageContainer container) {
				((ImageView) container.getWantedView().findViewById(R.id.imgFairiesCharaImage)).setImageDrawable(container.getThumbnail());
			}
		};
		
		// オプション画像
		if(null != OtherImages && OtherImages.size()>0){
			new LDImageListCache(activity,parentView,OtherImages){
				@Override
				public void setBitmapToChild(ImageContainer container) {
					((LDTextViewBold) container.getWantedView().findViewById(R.id.btnFairiesUnlockCondition).findViewById(R.id.itemName)).setCompoundDrawablesWithIntrinsicBounds(null, container.getThumbnail(), null, null);
				}
			};
		}
	}

	
	/**
	 * 必要な画像の描画
	 * 
	 * @param area
	 * @param convertView
	 */
	private void showRequiredButton(FairiesArea area,
			View convertView, int position) {

		Integer status = area.getWorkerStatus();
		// The sendable count arrives as a string; a non-numeric value throws NumberFormatException
		// here, before any view changes. For example, "3" gives 3, which enables the send button
		// below.
		int workingCnt = Integer.parseInt(area.getSendableWorkerCnt());
		// Indices 0, 1 and 2 of this resource array select the send, working and completed
		// layouts. A status that matches none of them leaves the row's visibility as inflated.
		final int[] workStatus = activity.getResources().getIntArray(
				R.array.fairies_work_status);

		ImageView iconHelp = (ImageView) convertView
				.findViewById(R.id.iconHelp);
		// The null test must come first: comparing an Integer with an int unboxes status, which
		// would throw NullPointerException on null.
		if (status == null || status == workStatus[0]) {
			// 出動可キャラ数/時間獲得妖精/Send状態の表示
			convertView.findViewById(R.id.btnFairiesSendableCnt).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.btnFairiesSend).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.txtNeedWorkTime).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.btnSendUnAvailable).setVisibility(
					View.GONE); // SendUnAvailable
			convertView.findViewById(R.id.btnFairiesLeftTime)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.txtSendSkillEffect).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.txtSendSkillTime).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.layoutWorkerTime).setVisibility(
					View.GONE);	// 妖精アイコン
			convertView.findViewById(R.id.btnOpenFairiesCollect)
					.setVisibility(View.GONE);

			((LDTextViewBold) convertView.findViewById(R.id.txtNeedWorkTime))
					.setText(area.getWorkTime());
			// With 0 or fewer sendable fairies, the help icon is left untouched and no click
			// listener is attached, so the send button does nothing.
			if (workingCnt > 0) {
				// 妖精派遣可ヘルプを表示
				Animation fadeinout = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_inout_blink);
				// REVERSE only has an effect if the animation resource repeats; each repeat then
				// plays in the opposite direction, so the icon pulses in and out.
				fadeinout.setRepeatMode(Animation.REVERSE);
				iconHelp.setVisibility(View.VISIBLE);
				iconHelp.startAnimation(fadeinout);
				// Raised so the blinking icon draws above its sibling views.
				iconHelp.bringToFront();
				
				convertView.findViewById(R.id.btnFairiesSend).setOnClickListener(
						new OnControlledClickListener() {
							@Override
							public void onControlledClick(View v) {
								// 効果音を鳴らす
								LDSoundManager.playSoundEffects(LDSoundManager.SOUND.FAIRIES_SEND);
								
								// 派遣
								final ApiResponseHandler responseHandler = new ApiResponseHandler(activity){
									@Override
									public void onSuccess(JsonNode jsonNode) {
										
									}
									@Override
									public void onError(VolleyError error, JsonNode base, String errorCode) {
										
									}
								};
								
								// Sends the tutorial send action of the worker API; no area data
								// goes with the request.
								RequestManager.sendApiRequest("worker", "tutorialSend", responseHandler);
							}
						});
			}

		} else if (status == workStatus[1]) {	//work
			// 妖精回収ボタンのEnable/Disable
			iconHelp.setVisibility(View.INVISIBLE);
			// The help icon above is made INVISIBLE rather than GONE, so it still takes up its
			// space in the row.
			convertView.findViewById(R.id.btnFairiesSendableCnt).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.txtNeedWorkTime).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.btnFairiesSend).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.btnFairiesLeftTime).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.btnOpenFairiesCollect).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.btnSendUnAvailable).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.txtSendSkillEffect).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.txtSendSkillTime).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.layoutWorkerTime).setVisibility(
					View.VISIBLE); // 妖精アイコン

			((LDTextViewBold) convertView.findViewById(R.id.txtWorkerCnt))
					.setText(String.valueOf(area.getSendingWorkerCount()));

			LDTimer timerTutorial = (LDTimer) convertView
					.findViewById(R.id.timerTutorial);
			
			// Converts seconds left to milliseconds, e.g. 90 becomes 90000. Multiplying by a long
			// literal keeps the product in long arithmetic, so large values cannot overflow int.
			timerTutorial.setTime(area.getWorkTimeLeft() * 1000L);
			timerTutorial.setListPosition(position); // イベントハンドラ用（リスト中の位置のセット）
			timerTutorial.setCallback(new TimerCallback() {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish(Integer listPosition) {
					// The row is looked up again by index instead of holding convertView. This
					// works because setView adds rows in areas order. If no child exists at that
					// index, getChildAt returns null and nothing happens.
					if(null != parentView){
						View view = parentView.getChildAt(listPosition);
						if(null !=view){
							showCollectButton(view, (FairiesArea) areas.get(listPosition));
						}
					}
				}
			});
			// Started only after time, position and callback are set, so onFinish has what it
			// needs when the countdown ends.
			timerTutorial.start();
		} else if (status == workStatus[2]) {	//complete
			// 妖精回収ボタンのEnable/Disable
			showCollectButton(convertView, area);
		}

		// Requests a redraw after the visibility changes above.
		convertView.invalidate();
	}
	
	
	/**
	 * Switches a row to the collect state: send and timer views are hidden, the send-unavailable
	 * marker and collect button are shown, and the help icon blinks. Called both when a completed
	 * row is built and from the timer's onFinish when a countdown ends.
	 */
	final void  showCollectButton(View convertView, FairiesArea area){
		convertView.findViewById(R.id.btnFairiesSendableCnt).setVisibility(
				View.GONE);
		convertView.findViewById(R.id.btnFairiesSend).setVisibility(
				View.GONE);
		convertView.findViewById(R.id.txtNeedWorkTime).setVisibility(
				View.GONE);
		convertView.findViewById(R.id.btnSendUnAvailable).setVisibility(
				View.VISIBLE);
		convertView.findViewById(R.id.txtSendSkillEffect).setVisibility(
				View.GONE);
		convertView.findViewById(R.id.txtSendSkillTime).setVisibility(
				View.GONE);
		convertView.findViewById(R.id.btnFairiesLeftTime).setVisibility(
				View.GONE);
		convertView.findViewById(R.id.btnOpenFairiesCollect).setVisibility(
				View.VISIBLE);
		convertView.findViewById(R.id.layoutWorkerTime).setVisibility(
				View.GONE);	// 妖精アイコン
		
		ImageView iconHelp = (ImageView) convertView
				.findViewById(R.id.iconHelp);
		Animation fadeinout = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_inout_blink);
		fadeinout.setRepeatMode(Animation.REVERSE);
		iconHelp.setVisibility(View.VISIBLE);
		iconHelp.startAnimation(fadeinout);
		iconHelp.bringToFront();
		// 妖精獲得画面
		convertView.findViewById(R.id.btnOpenFairiesCollect)
				.setOnClickListener( new OnControlledClickListener() {
					@Override
					public void onControlledClick(View v) {
						// 効果音を鳴らす
						LDSoundManager.playSoundEffects(LDSoundManager.SOUND.FAIRIES_COLLECTED);
						// On success, reads the tutorialIncentive, drops and areaInfo nodes of the
						// reply into a FairiesCollection, clears the worker tutorial flag, and
						// opens LDPopTopTutorialFairiesCollected with the collection as the
						// "collections" extra.
						ApiResponseHandler handler = new ApiResponseHandler(activity) {
							@Override
							public void onSuccess(JsonNode jsonNode) {
								//妖精達の今までデータ
								JsonNode tutorials = jsonNode.path("tutorialIncentive");
								JsonNode drops = jsonNode.path("drops");
								if (null != drops) {
									
									//チュートリアルフラグFALSE
									MainSettingDAO.setWorkerTutorialFlg(false);
									
									//妖精達のSERIALデータ
									Incentives incentive = new Incentives();
									// path() returns a missing node for absent fields, so each
									// getter falls back to its default: 0 for getIntValue, null
									// for getTextValue, false for getBooleanValue. A reply without
									// itemId therefore yields id "0".
									incentive.setId(String.valueOf(tutorials.path(
											"itemId").getIntValue()));
									incentive.setName(tutorials.path("name")
											.getTextValue());
									incentive.setThumbnail(tutorials.path("itemThumbnail")
											.getTextValue());
									incentive.setImage(tutorials.path("itemImage")
											.getTextValue());
									incentive.setDetail(tutorials.path("detail")
											.getTextValue());
									incentive.setAtk(String.valueOf(tutorials.path("atk")
											.getIntValue()));
									incentive.setDef(String.valueOf(tutorials.path("def")
											.getIntValue()));
									incentive.setIsUse(tutorials.path("isUse")
											.getBooleanValue());
									incentive.setItemDur(tutorials.path("itemDurStr")
											.getTextValue());
									incentive.setIsAtk(tutorials.path("isAtk")
											.getBooleanValue());
									incentive.setIsDef(tutorials.path("isDef")
											.getBooleanValue());
									incentive.setIsDur(tutorials.path("isDur")
											.getBooleanValue());
									incentive.setIsStatus(tutorials.path("isStatus")
											.getBooleanValue());
									
									//情報を設定
									FairiesCollection collection = new FairiesCollection();
									collection.setIncentives(incentive);
									
									// Numeric counts are stored as strings, e.g. 5 becomes "5".
									collection.setFairiesSentCnt(String.valueOf(jsonNode
											.path("sendedWorkerCount").getIntValue()));
									
									JsonNode areaInfo = jsonNode.path("areaInfo");
									collection.setAreaName(areaInfo.path("areaName")
											.getTextValue());
									collection.setAreaId(String.valueOf(areaInfo.path(
											"areaId").getIntValue()));
									// 獲得可能(project) AP数
									collection.setPoints(String.valueOf(drops.path(
											"points").getIntValue()));

									// Iterates the array under drops.list; if the list is absent,
									// the iterator is empty and the drop list stays empty.
									Iterator<JsonNode> dropsIt = drops.path("list")
											.getElements();
									List collectionList = new ArrayList();
									
									//ドロップアイテム（ドロップしている場合情報あり）
									while (dropsIt.hasNext()) {
										JsonNode dropit = dropsIt.next();
										setValues(dropit, collectionList);
									}
									
									collection.setDropList(collectionList);
									Intent i = new Intent(
											activity.getApplicationContext(),
											LDPopTopTutorialFairiesCollected.class);
									// putExtra only accepts the collection if FairiesCollection is
									// Serializable or Parcelable.
									i.putExtra("collections", collection);
									activity.startActivityTranslucent(i);
								}
							}

							
							// 一回取得JSONデータ＞＞＞＞ドロップアイテムJSONデータ＞＞＞リスレコード＞＞＞フォーマット変換・置き替え
							private void setValues(JsonNode collect, List list) {
								// Converts one drop entry into a CollectionInfo and appends it to
								// list. metaType and count are read for every entry. A present
								// collectionInfo object fills the collection fields; otherwise the
								// itemInfo branch fills the equipment fields.
								CollectionInfo info = new CollectionInfo();
								info.setMetaType(collect.path("metaType").getIntValue());
								info.setCount(String.valueOf(collect.path("count")
										.getIntValue()));
								
								//ドロップアイテムがCollection（普通アイテム）の場合
								if (!collect.path("collectionInfo").isMissingNode()) {
									JsonNode collectionInfo = collect
											.path("collectionInfo");
									// For collection drops, the collect id comes from id and the
									// item id from treasure_series_id.
									info.setCollectId(String.valueOf(collectionInfo.path(
											"id").getIntValue()));
									info.setItemId(String.valueOf(collectionInfo.path(
											"treasure_series_id").getIntValue()));
									info.setCollectName(collectionInfo.path("name")
											.getTextValue());
									info.setCollectInformation(collectionInfo.path(
											"information").getTextValue());
									info.setCollectThumbnail(collectionInfo.path(
											"thumb_nail").getTextValue());
									info.setCollectImage(collectionInfo.path(
											"detail_image").getTextValue());
								}
								
								//ドロップアイテムがItem（装備品）の場合
								else if (collect.path("itemInfo") != null) {
									// Equipment drops reuse collectId, collectName,
									// collectThumbnail and collectImage for the item's values, so
									// readers of CollectionInfo see both kinds through the same
									// fields.
									JsonNode itemInfo = collect.path("itemInfo");
									info.setCollectId(String.valueOf(itemInfo.path(
											"itemId").getIntValue()));
									info.setCollectName(itemInfo.path("name")
											.getTextValue());
									info.setCollectThumbnail(itemInfo.path(
											"itemThumbnail").getTextValue());
									info.setCollectImage(itemInfo.path("itemImage")
											.getTextValue());
									info.setCollectDetail(itemInfo.path("detail")
											.getTextValue());
									info.setAtk(String.valueOf(itemInfo.path("atk")
											.getIntValue()));
									info.setDef(String.valueOf(itemInfo.path("def")
											.getIntValue()));
									info.setIsUse(itemInfo.path("isUse")
											.getBooleanValue());
									info.setItemDurStr(itemInfo.path(
											"itemDurStr").getTextValue());
									info.setIsAtk(itemInfo.path("isAtk")
											.getBooleanValue());
									info.setIsDef(itemInfo.path("isDef")
											.getBooleanValue());
									info.setIsDur(itemInfo.path("isDur")
											.getBooleanValue());
									info.setIsStatus(itemInfo.path("isStatus")
											.getBooleanValue());
								} else {
									return;
								}
								
								//リストに追加
								list.add(info);
							}

							@Override
							public void onError(VolleyError error, JsonNode base, String errorCode) {
								
							}
						};
						
						RequestManager.sendApiRequest("worker", "tutorialCollect", handler);
					}
				});
	}

	/**
	 * ロック状態の画像描画
	 * 
	 * @param area
	 * @param convertView
	 */
	private boolean lock(FairiesArea area, View convertView, int position) {
		// Returns true when the area cannot be used yet, either because of player level or a
		// required unlock item; getView then skips the status buttons and coach mark. Both lock
		// views are hidden first, so every row starts from the same state.
		boolean locked = false;

		// 初期化
		convertView.findViewById(R.id.btnFairiesUnlockCondition).setVisibility(
				View.GONE);
		convertView.findViewById(R.id.btnFairiesLock).setVisibility(View.GONE);

		// The level lock takes precedence over the item lock. Example: needLevel 10 at player
		// level 8 shows the lock with "10" and never checks the unlock item; at level 10 the item
		// check runs.
		if (area.getNeedLevel() > MainSettingDAO.getLevel()) {
			locked = true;
			((LDTextViewBold) convertView.findViewById(R.id.txtFairiesLockTarget))
					.setText(String.valueOf(area.getNeedLevel()));
			convertView.findViewById(R.id.btnFairiesLock).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.btnFairiesUnlockCondition).setVisibility(
					View.GONE);

			((LDTextViewBold) convertView.findViewById(R.id.txtNeedWorkTime))
					.setText(area.getWorkTime());
			convertView.findViewById(R.id.txtNeedWorkTime).setVisibility(
					View.VISIBLE);

		} else {
			// Any non-null flag value locks the row, whatever its content.
			if (area.getNeedUnlockItemFlag() != null) {
				locked = true;
				convertView.findViewById(R.id.btnFairiesLock).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.btnFairiesUnlockCondition)
						.setVisibility(View.VISIBLE);
				final LDTextViewBold bold = (LDTextViewBold) convertView.findViewById(
						R.id.itemName);
				// The unlock item's image is fetched asynchronously. The needed-count text is set
				// only inside onSuccess, so the label keeps its inflated text until the image
				// arrives.
				LDImageAsyncHttpClient client = new LDImageAsyncHttpClient();
				String url = area.getUnlockItemImage();
				String tag = LDListViewTutorialFairiesArea.class.getSimpleName();
				client.getImage(url, new ILDImageCacheHandler(activity) {
					@Override
					public void onSuccess(final BitmapDrawable responseBmp) {
						bold.setCompoundDrawablesWithIntrinsicBounds(null,responseBmp,null,null);
						bold.invalidate();
						bold.setText(area.getUnlockItemNeedCount());
					}
					
				});
			}
		}

		return locked;

	}
	
	
	/**
	 * Appends the new entries, then rebuilds every row, including those for earlier entries,
	 * because setView clears parentView first.
	 */
	public void addAreas(List list,List areaimages,
			List OtherImages, List workTimeImages) {
		areas.addAll(list);
		setView();
		refreshImages(areaimages,OtherImages,workTimeImages);
	}

	/**
	 * Replaces all entries; an empty list leaves parentView with no rows.
	 */
	public void setAreas(List list,List areaimages,
			List OtherImages, List workTimeImages) {
		
		areas.clear();
		// After clear, areas holds its own copy of the caller's entries, so a later addAreas
		// does not change the caller's list.
		areas.addAll(list);
		setView();
		refreshImages(areaimages,OtherImages,workTimeImages);
	}

	/**
	 * ListView
	 */
	private void setView() {

		// Clearing first keeps each child index equal to the entry's position in areas.
		parentView.removeAllViews();
		for (int i = 0; i < areas.size(); i++) {
			View convertView = getView(i);
			if (convertView != null) {
				parentView.addView(convertView);
				parentView.invalidate();
			}
		}
	}
	
	/**
	 * Inflates a fresh row on every call, with no view recycling. Inflating with a null parent
	 * means the layout root's layout_ attributes are not applied when the row is added to
	 * parentView.
	 */
	private View getView(int position){
		View convertView = null;
		FairiesArea area = (FairiesArea) areas.get(position);
		

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.fairies_area_unit_tutorial,
					null);
		// 妖精のエリア名
		((LDTextViewBold) convertView.findViewById(R.id.areaName))
				.setText(area.getAreaName());

		// 妖精情報画像
		LDNetworkImageView characterNetworkImage = ((LDNetworkImageView) convertView
				.findViewById(R.id.imgFairiesCharaImage));
		characterNetworkImage
				.setImageUrl(area.getAreaHeaderImage());

		// 最小/最大獲得ポイント
		((LDTextViewBold) convertView.findViewById(R.id.txtAreaMinGetPoint))
				.setText(area.getMinGetPoint());
		((LDTextViewBold) convertView.findViewById(R.id.txtAreaMaxGetPoint))
				.setText(area.getMaxGetPoint());

		// エリアボーナス率（派遣コスト減）
		((LDTextViewBold) convertView.findViewById(R.id.txtAreaBonusRate))
				.setText(String.valueOf(area.getBonus()));
		// A bonus of exactly 100 swaps the progress bar for the full-bonus icon and restyles the
		// send and collect buttons. Any other value, e.g. 40, is set directly as the bar's
		// progress.
		if (area.getBonus() == 100) {
			((ImageView) convertView.findViewById(R.id.fairiesBonusFull))
					.setVisibility(View.VISIBLE);
			((ProgressBar) convertView.findViewById(R.id.sendCostProgress))
					.setVisibility(View.GONE);
			((KCSSelectorButton) convertView.findViewById(R.id.btnFairiesSend))
					.setTag("btn_bg_fairies_send02"); // 「派遣」ボタンの見た目変化
			((Button) convertView
					.findViewById(R.id.btnOpenFairiesCollect))
					.setBackgroundResource(R.drawable.btn_send_count_bg02);
		} else {
			((ProgressBar) convertView.findViewById(R.id.sendCostProgress))
					.setProgress(area.getBonus());
			((ProgressBar) convertView.findViewById(R.id.sendCostProgress))
					.setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.fairiesBonusFull))
					.setVisibility(View.GONE);
		}

		// 出動可能数
		((Button) convertView.findViewById(R.id.btnFairiesSendableCnt))
				.setText(area.getSendableWorkerCnt());

		// lock
		if (!lock(area, convertView, position)) {
			// 必要な画像の描画
			showRequiredButton(area, convertView, position);
			//コーチマーク表示
			FairyShowcaseHelper.getShowCase(area,convertView.findViewById(R.id.fairies_area_header), activity);
		}
		// Locked rows come back with only their lock views set; status, timer and help views keep
		// their inflated defaults.
		return convertView;
	}
	

}
