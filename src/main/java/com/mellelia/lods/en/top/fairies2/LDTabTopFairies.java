/*
 * Shows the fairy work areas of one sub-tab as a list of rows, each built from one element of a
 * JSON "areaInfo" array by updateContent. A row shows fixed texts, a bonus gauge, a button layout
 * chosen by worker status (with countdown timers), a level or item lock, and a paged strip of
 * showcase thumbnails. Tab clicks, activity results and onResume pass the area type in tabPositon
 * to LDTabTopFairiesFunction.index. Row button clicks go through one shared listener that only
 * acts while mAreaRowClickEnabled is true. Thumbnail paging keeps one page index per row in
 * collectionCurrentIndices, keyed by the id that updateContent gives each row.
 */
package com.mellelia.lods.en.top.fairies2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.LDPopFairiesCollectionFilled;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Tab child activity whose rows are rebuilt as a whole on each updateContent call; all row state
 * lives in the inflated views, their tags and the per-row page map.
 */
public class LDTabTopFairies extends LDActivityTabChild {

    public static final String INTENT_EXTRA_RESULT_JSON = "resultJSON";

    /**
     * Request codes passed to startActivityForResultTranslucent or startActivityForResult and
     * matched in onActivityResult. PURCHASE_ITEM (5) is also compared against the result code of a
     * REQUEST_USE_ITEM result.
     */
    public static final int REQUEST_COLLECT_FINISHED = 1; //作品完成して報酬交換
    public static final int REQUEST_USE_ITEM = 2; //アイテム選択
    public static final int REQUEST_UNLOCK_WITH_ITEM = 3; //アイテムを使ってのエリア開放
    public static final int REQUEST_BUY_ITEM = 4; //ジェムを使って引き出しを開ける
    public static final int PURCHASE_ITEM = 5; //アイテム購入
    public static final int REQUEST_COLLECTION_COMPLETE = 6; //図鑑完成表示
    public static final int REQUEST_CANCEL_SEND = 7; //労働中止
    /**
     * Used when an intent returned from REQUEST_USE_ITEM is launched again; its OK result only
     * re-enables row clicks.
     */
    private static final int REQUEST_OTHER = 8; //それ以外
    public static final int REQUEST_ERROR = 9; //エラー

    /**
     * Result codes checked under REQUEST_USE_ITEM. Values 1 and 2 do not clash with Android's
     * RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    public static final int RESULT_ADD_GOLD = 1; //ゴールド増え演出
    public static final int RESULT_SHOW_COLLECTED = 2;


    /**
     * Sub-tab indices in the order the titles and icons are added in createTab; onClickMenu maps
     * them to the area type strings below.
     */
    private final int TAB_SKILLED = 0;
    private final int TAB_EXPERT = 1;
    private final int TAB_SECRET = 2;

    /**
     * Area type strings stored in tabPositon and passed to LDTabTopFairiesFunction.index.
     */
    private final String AREA_TYPE_NORMAL = "1";
    private final String AREA_TYPE_HIGH = "2";
    private final String AREA_TYPE_SECRET = "3";

    /**
     * Values of an area's "workerStatus"; any other value leaves the row's status views as the
     * layout inflates them.
     */
    private final int WORKER_STATUS_AVAILABLE = 1;
    private final int WORKER_STATUS_SENDING = 2;
    private final int WORKER_STATUS_READY = 3;

    private static final int WORKER_COUNT_KEY = 1;
    private static final int AREA_ID_KEY = 2;

    private LayoutInflater inflater;

    /**
     * Maps a row view id (Integer) to that row's current thumbnail page (Integer); replaced by a
     * new map on each rebuild, so every row's page starts again at 0.
     */
    private HashMap collectionCurrentIndices;
    private static final int PAGER_BUTTON_LEFT = 1;
    private static final int PAGER_BUTTON_RIGHT = 2;
    /**
     * Ids of the five thumbnail slots in a row; the array length (5) is the page size for all
     * paging maths below.
     */
    private static int[] collectionImgViewId = {R.id.fairyImg0, R.id.fairyImg1, R.id.fairyImg2, R.id.fairyImg3, R.id.fairyImg4};
    /**
     * fadeBtn and normalBtn are one instance each, shared by the buttons of every row.
     */
    private Animation fadeBtn;
    private Animation normalBtn;


    /**
     * Gate for the row button listener: cleared when a click is taken, set again by
     * onActivityResult, by cancelling the worker chooser, or by setButtonFunctions during a
     * rebuild.
     */
    boolean mAreaRowClickEnabled;

    /**
     * Container that receives one inflated row per area; emptied at the start of each
     * updateContent.
     */
    private ViewGroup parent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.ld_tab_fairies_2);

        parent = (ViewGroup) findViewById(R.id.areaListLayout);

        // Start and end alpha are both 0.5, so this 1 ms animation only pins a view at half
        // opacity; fillEnabled with fillAfter keep that look after it ends.
        fadeBtn = new AlphaAnimation(0.5F, 0.5F);
        fadeBtn.setDuration(1);
        fadeBtn.setFillEnabled(true);
        fadeBtn.setFillAfter(true);

        // Same 1 ms trick at full opacity, used to undo the faded look on buttons that become
        // usable.
        normalBtn = new AlphaAnimation(1.0F, 1.0F);
        normalBtn.setDuration(1);
        normalBtn.setFillEnabled(true);
        normalBtn.setFillAfter(true);

        // Tabs are built before the first index request, so the sub-tab bar is in place when the
        // first rows arrive.
        createTab();

        //エリアデータ取得
        LDTabTopFairiesFunction.index(LDTabTopFairies.this, "1");
    }

    /**
     * Handles returns from the pop-ups this screen opens. A cancelled result always reopens the
     * row click gate before the request code is checked. Most cases act only on RESULT_OK;
     * REQUEST_USE_ITEM also reacts to custom result codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //中止されたらボタンタップを有効にする
        if (resultCode == RESULT_CANCELED) mAreaRowClickEnabled = true;

        // A request code not listed here has no effect beyond the cancelled check above.
        switch (requestCode) {
            case REQUEST_COLLECT_FINISHED:
                if (resultCode == RESULT_OK) {
                    // Reloads the tab the user is on, because tabPositon holds the last chosen
                    // area type.
                    LDTabTopFairiesFunction.index(LDTabTopFairies.this, tabPositon);
                }
                break;

            case REQUEST_BUY_ITEM:
                if (resultCode == RESULT_OK) {
                    LDTabTopFairiesFunction.index(LDTabTopFairies.this, tabPositon);
                }
                break;

            case REQUEST_COLLECTION_COMPLETE:
                if (resultCode == RESULT_OK) {
                    LDTabTopFairiesFunction.collectionComplete(LDTabTopFairies.this);
                }
                break;

            case REQUEST_UNLOCK_WITH_ITEM:
                if (resultCode == RESULT_OK) {
                    // The "areaId" extra comes back from the confirmation opened in
                    // showAreaItemLock, which stored it as String.valueOf(areaId).
                    LDTabTopFairiesFunction.unlockArea(LDTabTopFairies.this, data.getStringExtra("areaId"));
                }
                break;

            case REQUEST_CANCEL_SEND:
                if (resultCode == RESULT_OK) {
                    // The "areaId" extra was set from the cancel button's tag, which holds the
                    // area id text.
                    LDTabTopFairiesFunction.cancel(LDTabTopFairies.this, data.getStringExtra("areaId"));
                }
                break;

            case REQUEST_USE_ITEM:
                if (resultCode == RESULT_OK) {
                    // This result uses the keys "area_id", "item_id" and "item_cnt", unlike the
                    // "areaId" key used by the other cases.
                    LDTabTopFairiesFunction.useWorkTimeShortItem(LDTabTopFairies.this,
                            data.getStringExtra("area_id"),
                            data.getStringExtra("item_id"),
                            data.getStringExtra("item_cnt"));
                } else {
                    // PURCHASE_ITEM (5) is treated here as a result code: the area id comes back
                    // under "id" and is passed to reduceTime.
                    if (resultCode == PURCHASE_ITEM) {
                        LDTabTopFairiesFunction.reduceTime(LDTabTopFairies.this, data.getStringExtra("id"));
                    } else if (resultCode == RESULT_ADD_GOLD || resultCode == RESULT_SHOW_COLLECTED) { //ゴールド増え演出表示
                        // Launches the returned intent again unchanged; REQUEST_OTHER is used so
                        // its OK result reopens the click gate.
                        startActivityForResult(data, REQUEST_OTHER);
                    }
                }
                break;

            case REQUEST_OTHER:
            case REQUEST_ERROR:
                // OK from these pop-ups only reopens the gate; no reload is made.
                if (resultCode == RESULT_OK) {
                    mAreaRowClickEnabled = true;
                }
                break;
        }
    }

    /**
     * Current area type, "1" (AREA_TYPE_NORMAL) until a tab is chosen; reused by every reload in
     * onActivityResult and onResume.
     */
    String tabPositon = "1";
    public void createTab() {

        // The default tab index is stored as a string resource and parsed; a non-numeric value
        // would throw NumberFormatException.
        int defaultSelectedTabIndex = Integer.parseInt(getResources().getString(R.string.tab1));

        ArrayList<String> subTabStrings = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.sub_fairy_tabs)));

        // Icons are added in tab order, so position 0, 1 and 2 match TAB_SKILLED, TAB_EXPERT and
        // TAB_SECRET.
        List<Integer> subTabIconsList = new ArrayList<Integer>();
        subTabIconsList.add(R.drawable.fairy_tab_general);
        subTabIconsList.add(R.drawable.fairy_tab_expert);
        subTabIconsList.add(R.drawable.fairy_tab_special);

        LDSubTabs tabs = new LDSubTabs(this, subTabStrings, subTabIconsList, defaultSelectedTabIndex) {
            @Override
            protected void onClickMenu(int index) {

                // An index outside 0 to 2 leaves tabPositon unchanged, so the previous area type
                // is requested again.
                switch (index) {
                    case TAB_SKILLED:
                        tabPositon = AREA_TYPE_NORMAL;
                        break;

                    case TAB_EXPERT:
                        tabPositon = AREA_TYPE_HIGH;
                        break;

                    case TAB_SECRET:
                        tabPositon = AREA_TYPE_SECRET;
                        break;
                }

                // Every tab click requests data again, including a click on the tab already shown.
                LDTabTopFairiesFunction.index(LDTabTopFairies.this, tabPositon);

            }
        };

        // The GLOBAL release target gets the shorter text size for tab titles; all other targets
        // get the default size.
        int textSizeID = LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL ? R.dimen.short_text : R.dimen.default_text;
        tabs.setTextSizeDimensionID(textSizeID);
        tabs.isBold(true);
        tabs.generateTabs((LinearLayout) findViewById(R.id.sub_tabs_container_layout));
    }

    /**
     * Rebuilds all rows from the response node: top-level worker counts, then for each "areaInfo"
     * element the texts, gauge, status layout, timers, lock state, button wiring and thumbnail
     * strip. Each row is added to parent only after it is fully set up.
     */
    @SuppressWarnings("deprecation")
    public void updateContent(JsonNode jsonNode) {

        //妖精総数
        int num = jsonNode.path("allWorkerCount").getIntValue();
        //空いている妖精数
        int availableNum = jsonNode.path("sendableWorkerCount").getIntValue();

        TextView nowPerson = (TextView) findViewById(R.id.fairyNumberTextView);
        // Shows free over total, e.g. 3 free of 5 gives "3/5".
        nowPerson.setText(availableNum + "/" + num);

        //全エリア生成
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Old rows are dropped so that rows never pile up across reloads.
        parent.removeAllViews();

        // A fresh map here means paging positions never carry over from a previous rebuild.
        collectionCurrentIndices = new HashMap();
        // Rows get ids 0, 1, 2 and so on, in array order; the id is the key into
        // collectionCurrentIndices for that row.
        int key = 0;
        for (JsonNode account : jsonNode.path("areaInfo")) {

            View view = inflater.inflate(R.layout.ld_tab_fairies_2_row, null);
            view.setId(key++);

            //タイトル
            String title = account.path("areaName").getTextValue();
            //妖精画像
            String workerImage = account.path("areaHeaderImage").getTextValue();
            //最小獲得恵
            int minGetPoint = account.path("minGetPoint").getIntValue();
            //最大獲得恵
            int maxGetPoint = account.path("maxGetPoint").getIntValue();
            //ゲージ
            int gaugePersent = account.path("bonusGauge").getIntValue();

            //働ける妖精の数
            int canSendWorker = jsonNode.path("sendableWorkerCount").getIntValue();

            // Every row shows the same count, taken from the top-level "sendableWorkerCount" and
            // not from the area. The tag keeps the same value as text; the send action reads the
            // tag, and the chooser replaces both text and tag.
            TextView workerCountTextView = (TextView) view.findViewById(R.id.peopleNum);
            workerCountTextView.setText(String.valueOf(canSendWorker));
            workerCountTextView.setTag(String.valueOf(canSendWorker));

            //タイトルセッチ
            TextView titleTextView = (TextView) view.findViewById(R.id.fairieTitleTextView);
            titleTextView.setText(title);

            TextView minGetPointTextView = (TextView) view.findViewById(R.id.minGainTextView);
            // Gain values are shown with thousands separators from LDUtilities.
            minGetPointTextView.setText(LDUtilities.formatNumThousands(minGetPoint));

            TextView maxGetPointTextView = (TextView) view.findViewById(R.id.maxGainTextView);
            maxGetPointTextView.setText(LDUtilities.formatNumThousands(maxGetPoint));

            //妖精画像
            LDNetworkImageView workerImageView = (LDNetworkImageView) view.findViewById(R.id.fairyImageView);
            workerImageView.setImageUrl(workerImage);

            //ゲージセット
            if (gaugePersent == 100) {
                // Only exactly 100 swaps to the full look: max reward marker shown, bar hidden,
                // add and collect buttons restyled. Any other value, even one above 100, only
                // moves the bar.
                view.findViewById(R.id.maxReward).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fairy_seek_bar_traditional).setVisibility(View.GONE);
                view.findViewById(R.id.peopleAddBtn).setBackgroundResource(R.drawable.addpeople_btn_s);
                Button peopleAddBtn = (Button) view.findViewById(R.id.peopleAddBtn);
                peopleAddBtn.setTextColor(0xFFFFFFFF);
                LDButton collectBtn = (LDButton) view.findViewById(R.id.collectBtn);
                collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.draw_btn_bg_r));
                collectBtn.setPressedStyle(0);
            } else {
                ProgressBar gauge = (ProgressBar) view.findViewById(R.id.fairy_seek_bar_traditional);
                // The value is passed straight to the bar, so it relies on the bar's max to match
                // a percent scale.
                gauge.setProgress(gaugePersent);
            }
            TextView gaugeTextView = (TextView) view.findViewById(R.id.percentTextView);
            // E.g. a gauge of 40 reads "40 %".
            gaugeTextView.setText(gaugePersent + " %");

            //働き者によってボタンのレイアウト変える
            if (account.path("workerStatus").getIntValue() == WORKER_STATUS_AVAILABLE) {
                // AVAILABLE: shows the send controls and the time panel with the area's work time
                // text, and hides the collect controls.
                view.findViewById(R.id.nocollspanlayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.goStatus).setVisibility(View.GONE);
                view.findViewById(R.id.collectBtn).setVisibility(View.GONE);
                view.findViewById(R.id.timeLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.collspanlayout).setVisibility(View.GONE);
                //作業時間
                String workTime = account.path("workTime").getTextValue();
                TextView workTimeTextView = (TextView) view.findViewById(R.id.allMinutes);
                workTimeTextView.setText(workTime);
            } else if (account.path("workerStatus").getIntValue() == WORKER_STATUS_SENDING) {
                // SENDING: shows the in-progress status and a countdown in the time panel; the
                // send and collect controls are hidden.
                view.findViewById(R.id.timeLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.collspanlayout).setVisibility(View.GONE);
                view.findViewById(R.id.goStatus).setVisibility(View.VISIBLE);
                view.findViewById(R.id.nocollspanlayout).setVisibility(View.GONE);
                view.findViewById(R.id.collectBtn).setVisibility(View.GONE);
                TextView workTimeTextView = (TextView) view.findViewById(R.id.allMinutes);
                // The time label replaces the work time text while the countdown runs.
                workTimeTextView.setText(getString(R.string.timeLabel));
                view.findViewById(R.id.timeLayout).setBackgroundResource(R.drawable.draw_time_bg);
                //残り時間
                int workTimeLeft = account.path("workTimeLeft").getIntValue();
                //作業中の人数
                int nowWorkWorkerCount = account.path("sendingWorkerCount").getIntValue();
                view.findViewById(R.id.nowTotalTimer).setVisibility(View.VISIBLE);
                //働き者の人数
                TextView nowWorkTextView = (TextView) view.findViewById(R.id.nowTotal);
                nowWorkTextView.setText(String.valueOf(nowWorkWorkerCount));
                // "workTimeLeft" is in seconds, so 90 becomes 90000 ms for the timer.
                LDTimer timer = (LDTimer) view.findViewById(R.id.nowTimer);
                timer.setVisibility(View.VISIBLE);
                timer.setTime(workTimeLeft * 1000);
                timer.setNoDays(true);

                // When the countdown ends the row switches to the collect controls in place,
                // without a reload: send and status views hidden, collect button and its layout
                // shown.
                timer.setCallback(new TimerCallback() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish(Integer result) {


                        // view is the row captured from this loop pass, so each timer only changes
                        // its own row; every lookup is null-checked before use.
                        if(view != null) {
                            View timer = view.findViewById(R.id.nocollspanlayout);

                            if(timer != null) {
                                timer.setVisibility(View.GONE);
                            }

                            View collect = view.findViewById(R.id.goStatus);
                            if(collect != null) {
                                collect.setVisibility(View.GONE);
                            }

                            View collectBtn = view.findViewById(R.id.collectBtn);
                            if(collectBtn != null) {
                                collectBtn.setVisibility(View.VISIBLE);
                            }

                            View timerLayout = view.findViewById(R.id.collspanlayout);
                            if(timerLayout != null) {
                                timerLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                });

                timer.start();

            } else if (account.path("workerStatus").getIntValue() == WORKER_STATUS_READY) {
                // READY: hides the time panel and send controls, shows the collect button and its
                // layout.
                view.findViewById(R.id.timeLayout).setVisibility(View.GONE);
                view.findViewById(R.id.nocollspanlayout).setVisibility(View.GONE);
                view.findViewById(R.id.collectBtn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.collspanlayout).setVisibility(View.VISIBLE);
                TextView okTextTextView = (TextView) view.findViewById(R.id.okText);
                // The ready text is centred, and its compound drawables are cleared so no icon
                // sits next to it.
                okTextTextView.setGravity(Gravity.CENTER);
                okTextTextView.setCompoundDrawables(null, null, null, null);
                view.findViewById(R.id.timeLayout).setVisibility(View.GONE);
            }

            // The unlock countdown appears only when the key is present; isMissingNode is false
            // even if the key's value is JSON null.
            if (!account.path("unlockAreaTimeLeft").isMissingNode()) {
                view.findViewById(R.id.fairiesDialogTimer).setVisibility(View.VISIBLE);

                // Seconds to milliseconds, the same way as the work countdown.
                long timeLeft = account.path("unlockAreaTimeLeft").getLongValue();
                LDTimer timer = (LDTimer) view.findViewById(R.id.fairiesDialogTimer);
                timer.setVisibility(View.VISIBLE);
                timer.setTime(timeLeft * 1000);
                timer.setNoDays(true);

                // On finish only the unlock timer hides; the lock views stay until the next
                // rebuild.
                timer.setCallback(new TimerCallback() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish(Integer result) {


                        if(view != null) {
                            View timer = view.findViewById(R.id.fairiesDialogTimer);

                            if(timer != null) {
                                timer.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                timer.start();
            }

            //ゲージボタン二つを設定
            //必要レベルあるかどうか
            if (account.path("needLevel").asInt() > LDUser.LEVEL) {
                //入れない
                showAreaLevelLock(account, view);
            } else {
                // Buttons are wired only when the user's level is high enough. The item lock runs
                // after the wiring on purpose: its setClickable(false) calls would be undone if
                // setButtonFunctions ran later.
                setButtonFunctions(account, view, canSendWorker);
                if (account.path("needUnlockItemFlag").asBoolean() == true) {
                    //アイテムをつかって開ける
                    showAreaItemLock(account, view);
                } else {
                    //通常のエリア
                    view.findViewById(R.id.needItemLayout).setVisibility(View.GONE);
                }
            }


            // An absent "showcaseImage" gives no elements when iterated, so the strip then shows
            // one page of five empty slots.
            JsonNode showcaseImages = account.path("showcaseImage");
            updateCollections(showcaseImages, view);
            // Appended in array order, so the row order on screen follows "areaInfo".
            parent.addView(view);
        }
    }

    /**
     * Shows the level lock and the needed level. Only the add button is made unclickable here; no
     * click listeners are set for this row, because setButtonFunctions is skipped.
     */
    private void showAreaLevelLock(JsonNode account, View view) {
        view.findViewById(R.id.needLevelLayout).setVisibility(View.VISIBLE);
        String needLevelString = String.valueOf(account.path("needLevel").getIntValue());
        //ボタンを設定
        view.findViewById(R.id.peopleAddBtn).setClickable(false);

        //必要レベルセッチ
        TextView needLevelTextView = (TextView) view.findViewById(R.id.needLevelNumber);
        needLevelTextView.setText(needLevelString);
    }

    /**
     * Shows the unlock item's count and image, blocks the add and count buttons, and wires the
     * open button. That button does not use the shared gate: with the item in hand it asks for
     * confirmation under REQUEST_UNLOCK_WITH_ITEM, otherwise it asks for the item's info.
     */
    private void showAreaItemLock(JsonNode account, View view) {
        view.findViewById(R.id.needItemLayout).setVisibility(View.VISIBLE);
        //アイテム個数
        String itemCount = String.valueOf(account.path("unlockItemNeedCount").getIntValue());

        TextView itemCounTextView = (TextView) view.findViewById(R.id.needItemCount);
        itemCounTextView.setText(itemCount);

        LDNetworkImageView itemImageView = (LDNetworkImageView) view.findViewById(R.id.needItemImage);
        itemImageView.setImageUrl(account.path("unlockItemImage").getTextValue());

        view.findViewById(R.id.peopleAddBtn).setClickable(false);
        view.findViewById(R.id.peopleNumBtn).setClickable(false);

        // Read once here and captured by the click listener, so a click uses the values from the
        // rebuild that drew the row.
        final int areaId = account.path("areaId").getIntValue();
        final boolean isUnlockItemHaving = account.path("isUnlockItemHaving").getBooleanValue();
        view.findViewById(R.id.openAreaBtn).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View view) {
                if (isUnlockItemHaving) {
                    Intent i = new Intent(getApplicationContext(), LDPopConfirmation.class);
                    i.putExtra("areaId", String.valueOf(areaId));
                    i.putExtra("title", getResources().getString(R.string.title_fairy_open));
                    i.putExtra("msg", getResources().getString(R.string.fairy_open_desc));
                    // Extra passed to LDPopConfirmation along with the title and message.
                    i.putExtra("isCancelBlack", true);
                    startActivityForResultTranslucent(i, REQUEST_UNLOCK_WITH_ITEM);
                }
                else LDTabTopFairiesFunction.unlockAreaItemInfo(LDTabTopFairies.this, String.valueOf(areaId));
            }
        });
    }

    /**
     * Enables or fades the row's worker buttons, then stores the data each listener needs in view
     * tags and attaches the shared listener.
     */
    private void setButtonFunctions(JsonNode account, View view, int availableWorkerCount) {
        // Set for every row built, so any rebuild leaves row clicks enabled.
        mAreaRowClickEnabled = true;

        // Buttons are faded only when no worker is free and the area has no "sendingWorkerCount".
        // E.g. with 0 free and a sending area, the buttons stay wired, so cancel, reduce and
        // collect still work.
        if (availableWorkerCount < 1 && account.path("sendingWorkerCount").isMissingNode()) {
            view.findViewById(R.id.peopleAddBtn).setAnimation(fadeBtn);
            view.findViewById(R.id.peopleAddBtn).setClickable(false);
            view.findViewById(R.id.peopleNumBtn).setAnimation(fadeBtn);
            view.findViewById(R.id.peopleNumBtn).setClickable(false);
        } else {
            view.findViewById(R.id.peopleAddBtn).setAnimation(normalBtn);
            view.findViewById(R.id.peopleAddBtn).setClickable(true);
            view.findViewById(R.id.peopleNumBtn).setAnimation(normalBtn);
            view.findViewById(R.id.peopleNumBtn).setClickable(true);

            //非表示項目の人数をゲッチ
            View availableWorkerCountText = view.findViewById(R.id.peopleNum);

            // The count button's plain tag is an Integer (the free count) for the chooser. Its
            // keyed tag, like the add button's, is the row's count TextView.
            View peopleText = view.findViewById(R.id.peopleNumBtn);
            peopleText.setTag(availableWorkerCount) ;
            peopleText.setTag(R.id.peopleNum, availableWorkerCountText);
            peopleText.setOnClickListener(areaRowClickListener);

            View peopleAdd = view.findViewById(R.id.peopleAddBtn);
            // The add, cancel, reduce and collect buttons carry the area id text as their plain
            // tag; the listener reads it with toString.
            peopleAdd.setTag(account.path("areaId").asText());
            peopleAdd.setTag(R.id.peopleNum, availableWorkerCountText);
            peopleAdd.setOnClickListener(areaRowClickListener);

            View cancelBtn = view.findViewById(R.id.cancelBtn);
            cancelBtn.setTag(account.path("areaId").asText());
            cancelBtn.setOnClickListener(areaRowClickListener);

            View reduceBtn = view.findViewById(R.id.reduceBtn);
            reduceBtn.setTag(account.path("areaId").asText());
            reduceBtn.setOnClickListener(areaRowClickListener);

            View collectBtn = view.findViewById(R.id.collectBtn);
            collectBtn.setTag(account.path("areaId").asText());
            collectBtn.setOnClickListener(areaRowClickListener);
        }

    }

    /**
     * Shared handler for every row's worker buttons; it dispatches on the clicked view's id and
     * reads the area id and count view from tags set in setButtonFunctions.
     */
    private OnControlledClickListener areaRowClickListener = new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
            // One action at a time: the gate closes before dispatch and stays closed until a
            // result, a chooser cancel or a rebuild reopens it.
            if (mAreaRowClickEnabled) {
                mAreaRowClickEnabled = false;
                Object tag = v.getTag();
                // For the count button the tag is the Integer count, so this string is just the
                // count text and that case does not use it.
                String areaId = tag.toString();
                // Only the add and count buttons carry this keyed tag; for the others it is null
                // and not read.
                TextView addWorkersTextView = (TextView) v.getTag(R.id.peopleNum);

                switch (v.getId()) {
                    case R.id.reduceBtn:
                        //アイテム出す
                        LDTabTopFairiesFunction.reduceTime(LDTabTopFairies.this, areaId);
                        break;
                    case R.id.peopleAddBtn: //作業開始
                    {
                        LDSoundManager.playSoundEffects(SOUND.FAIRIES_SEND);
                        // The count sent is the TextView's tag: the free worker count at build
                        // time, or the number last picked in the chooser.
                        String addWorkerCount = addWorkersTextView.getTag().toString();
                        LDTabTopFairiesFunction.send(LDTabTopFairies.this, areaId, addWorkerCount);
                    }
                    break;

                    case R.id.peopleNumBtn: //人数セッチ
                        // The Integer tag bounds the choices offered, e.g. 4 gives choices 1 to 4.
                        showWorkerCountChooser((Integer) tag, addWorkersTextView);
                        break;

                    case R.id.cancelBtn: //作業中止
                        // Stop is confirmed first; an OK result carries "areaId" back to
                        // onActivityResult, which calls cancel.
                        Intent i = new Intent(getApplicationContext(), LDPopConfirmation.class);
                        i.putExtra("areaId", areaId);
                        i.putExtra("title", getResources().getString(R.string.title_worker_work_stop_1));
                        i.putExtra("msg", getResources().getString(R.string.worker_work_stop_1));
                        startActivityForResultTranslucent(i, REQUEST_CANCEL_SEND);
                        break;

                    case R.id.collectBtn: //報酬交換
                    {
                        LDSoundManager.playSoundEffects(SOUND.FAIRIES_COLLECTED);
                        LDTabTopFairiesFunction.collect(LDTabTopFairies.this, areaId);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Lists the counts 1 to n as strings, e.g. n = 3 gives "1", "2", "3"; a pick writes the value
     * into both the text and the tag of the given TextView. With n = 0 the list is empty.
     */
    final void showWorkerCountChooser(final int availableWorkerCount, final TextView workerTextView) {

        final String[] itemCountArray = new String[availableWorkerCount];
        for (int j = 0; j < availableWorkerCount; j++) {
            itemCountArray[j] = String.valueOf(j + 1);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setItems(itemCountArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the zero-based position, so picking position 2 gives "3".
                String selectedCount = itemCountArray[which];
                workerTextView.setText(selectedCount);
                workerTextView.setTag(selectedCount);

                // cancel() is used rather than dismiss() so the cancel listener below runs and
                // reopens the row gate after a pick as well as after a back press.
                dialog.cancel();
            }
        });

        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mAreaRowClickEnabled = true;
            }
        });

        final AlertDialog dialog = alert.create();
        // Only the AMAZON market target gets a fullscreen dialog window.
        if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        dialog.show();
    }

    /**
     * Turns the showcase nodes into maps with "image" and "image_thumbnail" entries, where a
     * missing text becomes "". It then pads the list with nulls to a whole number of five-slot
     * pages, stores page 0 for the row, wires the arrows and draws the first page.
     */
    private void updateCollections(JsonNode showcaseImages, View view) {
        final List items;
        List<HashMap> list = new ArrayList<>();
        for (JsonNode image : showcaseImages) {
            HashMap map = new HashMap();

            String imageUrl = image.path("image").getTextValue();
            // getTextValue returns null when the field is missing or not text, hence the
            // empty-string default.
            if (imageUrl != null) {
                map.put("image", imageUrl);
            } else {
                map.put("image", "");
            }

            String imageUrlThumb = image.path("image_thumbnail").getTextValue();
            if (imageUrlThumb != null) {
                map.put("image_thumbnail", imageUrlThumb);
            } else {
                map.put("image_thumbnail", "");
            }

            list.add(map);
        }
        items = list;

        // E.g. 7 items: 7 % 5 = 2, so 3 nulls are added, giving 10 items (two pages). 10 items
        // need no padding. 0 items get 5 nulls, so one blank page.
        int remainingItemToRetrieve = items.size() % collectionImgViewId.length;
        if (remainingItemToRetrieve != 0 || items.isEmpty()) {
            int dummyCount = collectionImgViewId.length - remainingItemToRetrieve;
            for (int i = 0; i < dummyCount; i++)
                items.add(null);
        }

        // Keyed by the row id given in updateContent; displayCollections unboxes this entry, so it
        // must be stored before the first display.
        collectionCurrentIndices.put(view.getId(), new Integer(0));

        // The arrow listeners capture this row's padded list and view; each click moves one page.
        view.findViewById(R.id.collectionLeftArrowBtn).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                displayCollections(items, view, SEEK.PREVIOUS);
            }
        });

        view.findViewById(R.id.collectionRightArrowBtn).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                displayCollections(items, view, SEEK.NEXT);
            }
        });

        // DEFAULT draws the stored page without moving.
        displayCollections(items, view, SEEK.DEFAULT);
    }

    /**
     * Fills the five slots from the page's items. Padding in updateCollections guarantees indexes
     * begin to begin + 4 exist for any page from 0 to the last.
     */
    private void populateCollectionItemsFrom(int currentIndex, List items, View rowView) {
        int length = collectionImgViewId.length;
        // E.g. page 1 reads items 5 to 9.
        int begin = currentIndex * length;

        for (int i = 0; i < length; i++) {
            HashMap imageHashMap = (HashMap) items.get(begin + i);
            LDNetworkImageView imgView = (LDNetworkImageView) rowView.findViewById(collectionImgViewId[i]);
            // A real item shows its thumbnail, with a placeholder as default; an empty thumbnail
            // URL sets the placeholder directly.
            if (imageHashMap != null) {

                String imgUrlThumb = imageHashMap.get("image_thumbnail").toString();

                imgView.setBackgroundResource(R.drawable.fairy_list_clear);
                imgView.setDefaultImageResId(R.drawable.fairy_image_bg);
                imgView.setImageUrl(imgUrlThumb);
                if (TextUtils.isEmpty(imgUrlThumb)) {
                    imgView.setImageResource(R.drawable.fairy_image_bg);
                }
            } else {
                // A null padding slot gets a plain border and no image, with the URL cleared as
                // well.
                imgView.setBackgroundResource(R.drawable.ld_bg_border);
                imgView.setImageDrawable(null);
                imgView.setImageUrl(null);
            }
        }
    }

    enum SEEK {
        PREVIOUS, NEXT, DEFAULT
    }

    /**
     * Moves the row's page by one for PREVIOUS or NEXT and stores it. It then sets both arrows for
     * first or last page and redraws the slots.
     */
    final void displayCollections(List items, View rowView, SEEK seek) {
        // Reads the page stored for this row by updateCollections or a previous move.
        int currentIndex = (Integer) collectionCurrentIndices.get(rowView.getId());
        int size = items.size();
        // E.g. 10 items: ceil(10 / 5.0) - 1 = 1, so pages 0 and 1; 5 items give a maxIndex of 0.
        int maxIndex = (int) Math.ceil(size / (double) collectionImgViewId.length) - 1;

        // DEFAULT matches no case, so the page stays as stored.
        switch (seek) {
            case PREVIOUS:
                currentIndex--;
                break;
            case NEXT:
                currentIndex++;
                break;
        }

        collectionCurrentIndices.put(rowView.getId(), new Integer(currentIndex));

        // With a single page (maxIndex 0) both arrows are disabled, since page 0 is first and
        // last.
        if (isFirstPage(currentIndex)) {
            disablePagerButton(rowView, PAGER_BUTTON_LEFT);
        } else {
            enablePagerButton(rowView, PAGER_BUTTON_LEFT);
        }

        if (isLastPage(currentIndex, maxIndex)) {
            disablePagerButton(rowView, PAGER_BUTTON_RIGHT);
        } else {
            enablePagerButton(rowView, PAGER_BUTTON_RIGHT);
        }

        populateCollectionItemsFrom(currentIndex, items, rowView);
    }

    /**
     * Sets the dark arrow image and makes the arrow clickable. clearAnimation removes the
     * half-opacity hold left by disablePagerButton.
     */
    private void enablePagerButton(View rowView, int button) {
        // Stay 0 for a button value other than the two pager constants.
        int resourceID = 0;
        int widgetID = 0;

        switch (button) {
            case PAGER_BUTTON_LEFT:
                widgetID = R.id.collectionLeftArrowBtn;
                resourceID = R.drawable.l_arrow_dark_s;
                break;

            case PAGER_BUTTON_RIGHT:
                widgetID = R.id.collectionRightArrowBtn;
                resourceID = R.drawable.r_arrow_dark_s;
                break;
        }

        View view = rowView.findViewById(widgetID);
        view.setBackgroundResource(resourceID);
        view.setClickable(true);
        view.clearAnimation();
    }

    /**
     * Fades an arrow to half opacity and makes it unclickable; the background is left as it was.
     */
    private void disablePagerButton(View rowView, int button) {
        int widgetID = 0;

        switch (button) {
            case PAGER_BUTTON_LEFT:
                widgetID = R.id.collectionLeftArrowBtn;
                break;

            case PAGER_BUTTON_RIGHT:
                widgetID = R.id.collectionRightArrowBtn;
                break;
        }

        View view = rowView.findViewById(widgetID);
        // A new animation each call, so arrows in different rows never share one instance.
        view.startAnimation(disableAnimation());
        view.setClickable(false);
    }

    private boolean isFirstPage(int currentIndex) {
        return currentIndex == 0;
    }

    private boolean isLastPage(int currentIndex, int maxIndex) {
        return currentIndex == maxIndex;
    }

    /**
     * Same 0.5 to 0.5 alpha hold as fadeBtn, built fresh on each call.
     */
    private static Animation disableAnimation() {
        Animation anim = new AlphaAnimation(0.5F, 0.5F);
        anim.setDuration(1);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * A static COLLECTION_COMPLETE of 0 in LDPopFairiesCollectionFilled triggers one reload of the
     * current tab. The flag is set to 1 first, so later resumes do not reload until it is 0 again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (LDPopFairiesCollectionFilled.COLLECTION_COMPLETE == 0) {
            LDPopFairiesCollectionFilled.COLLECTION_COMPLETE = 1;
            LDTabTopFairiesFunction.index(LDTabTopFairies.this, tabPositon);
        }
    }

}
