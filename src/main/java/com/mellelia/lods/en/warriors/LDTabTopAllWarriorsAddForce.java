/*
 * Warrior strengthening tab: a header with the current warrior's stats above a list of exp items
 * for that unit. onCreate fills the header from the intent's warrior and loads the item list.
 * Results from child screens then drive updates through onActivityResult: a level-up result
 * redraws the header, an item-use result sends useExpItem, and a rank-up result redraws the
 * header. The unitId field is shared by all these paths and is sent with every request. The static
 * REQUEST_REFRESH flag lets onResume reload the list once after other screens set it.
 */
package com.mellelia.lods.en.warriors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.api.LDAPIUseWarriorItemFunctions;
import com.mellelia.lods.en.api.LDAPIWarriorItemFunctions;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.listview.LDListViewWarriorItem;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * 武将強化タブ
 */
public class LDTabTopAllWarriorsAddForce extends LDActivityTabChild {
    /**
     * Static, so it is shared by every instance and can be set from other screens; onResume clears
     * it and reloads the item list. It starts true, so the first onResume also reloads.
     */
    public static boolean REQUEST_REFRESH = true;
    private View headerView;
    /**
     * Request code compared in onActivityResult.
     */
    public static int REQUEST_CODE_FROM_LEVEL_UP = 0;
    /**
     * Compared against requestCode, not resultCode; the result code is checked against
     * Activity.RESULT_OK, which is a different value.
     */
    public static int RESULT_OK = 1;
    public static int REQUEST_CODE_FROM_RANK_UP = 2;
    private TextView afAttack;
    private TextView afDefense;
    private TextView afLevel;
    private TextView afName;
    private TextView afNextExp;
    private LDNetworkImageView afImage;
    private TextView afUnitSeriesName;

    private LinearLayout llRankStar;
    /**
     * 現ユニットID
     */
    int unitId;

    /**
     * Kinds of warrior transformation, each mapped to a numeric id.
     */
    public enum TransformationType {
        LevelUp(1),
        Evolution(2),
        LimitBreak(3),
        RankUp(4);
        private final int typeId;

        private TransformationType(int typeId) {
            this.typeId = typeId;
        }

        /**
         * Linear scan over the values: 3 returns LimitBreak, and an id with no match, such as 5,
         * returns null.
         */
        public static TransformationType searchType(int typeId) {
            TransformationType[] types = TransformationType.values();
            for (TransformationType type : types) {
                if (type.typeId == typeId) {
                    return type;
                }
            }
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.tabch_all_warrior_detail);

        // 初期表示武将データの取得
        Warrior warrior = (Warrior) getIntent().getSerializableExtra("warriorObject");
        // Later requests send this id, and the item list adapter is built with it.
        unitId = warrior.getUnitId();

        LayoutInflater layoutInflater = getLayoutInflater();
        ListView listView = (ListView) findViewById(R.id.asi_list);
        headerView = layoutInflater.inflate(R.layout.tabch_all_warrior_detail_addforce_header, null);
        // The header must be added before setAdapter; the ListView then wraps the adapter, which
        // is why refreshItemList unwraps it.
        listView.addHeaderView(headerView);
        listView.setAdapter(new LDListViewWarriorItem(this, String.valueOf(unitId)));

        afLevel = (LDTextViewBold) headerView.findViewById(R.id.af_level);
        afAttack = (LDTextViewBold) headerView.findViewById(R.id.af_attack);
        afDefense = (LDTextViewBold) headerView.findViewById(R.id.af_defense);
        afName = (LDTextViewBold) headerView.findViewById(R.id.af_name);
        afNextExp = (LDTextViewBold) headerView.findViewById(R.id.af_next_exp);
        afUnitSeriesName = (LDTextViewBold) headerView.findViewById(R.id.af_unit_series_name);
        afImage = (LDNetworkImageView) headerView.findViewById(R.id.af_image);

        llRankStar = (LinearLayout) headerView.findViewById(R.id.af_rank_star);

        // Shows the intent's warrior right away, before the item list has loaded.
        updateViewData(warrior);

        getWarriorForce();
    }

    /**
     * 武将強化に必要なデータの取得
     */
    private void getWarriorForce() {
        // Sends only the current unitId; the response goes to refreshItemList.
        List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("unit_id", String.valueOf(unitId)));
        RequestManager.sendApiRequest("unit", "expItem", nameValuePairs, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode response) {
                refreshItemList(response);
            }

            @Override
            public void onError(VolleyError error, JsonNode errorNode, String errorMessage) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * ２画面から戻ってきた場合、リストを再描画するか否かのフラグ
         */
        if (LDTabTopAllWarriorsAddForce.REQUEST_REFRESH) {
            LDTabTopAllWarriorsAddForce.REQUEST_REFRESH = false;
            getWarriorForce();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 武将AddForceListのoverlay取消用
        if (resultCode == Activity.RESULT_CANCELED) {
            ListView listView = (ListView) findViewById(R.id.asi_list);
            listView.invalidateViews();
        }
        // Without result data nothing beyond the overlay redraw happens.
        if (null != data) {
            if (requestCode == REQUEST_CODE_FROM_LEVEL_UP) {
                Warrior newWarrior = (Warrior) data.getSerializableExtra("newWarrior");
                updateViewData(newWarrior);
            } else {
                if (requestCode == RESULT_OK && resultCode == Activity.RESULT_OK) {
                // ユニットID
                    String cardUnitId = data.getStringExtra("unit_id");
                    // A missing unit_id leaves unitId at 0; a non-numeric one throws
                    // NumberFormatException.
                    unitId = (null != cardUnitId) ? Integer.parseInt(cardUnitId) : 0;
                    List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("unit_id", cardUnitId));
                    nameValuePairs.add(new BasicNameValuePair("item_id", data.getStringExtra("item_id")));
                    nameValuePairs.add(new BasicNameValuePair("use_count", data.getStringExtra("use_count")));

                    RequestManager.sendApiRequest("unit", "useExpItem", nameValuePairs, new ApiResponseHandler(this) {

                        @Override
                        public void onSuccess(JsonNode response) {
                            // 獲得経験値
                            int addExp = response.path("unitInfo").path("addExp").asInt();
                            // 強化アイテムの使用
                            LDAPIUseWarriorItemFunctions.useItem(LDTabTopAllWarriorsAddForce.this
                                    , response
                                    , unitId
                                    , addExp);
                        }

                        @Override
                        public void onError(VolleyError error, JsonNode errorNode, String errorMessage) {

                        }
                    });
                } else if (requestCode == REQUEST_CODE_FROM_RANK_UP) {
                    // ランクアップ
                    Warrior warrior = (Warrior) data.getSerializableExtra("warriorObject");
                    updateViewData(warrior);
                } else {
                    // Any other request code clears the flag so the next onResume does not reload
                    // the list.
                    LDTabTopAllWarriorsAddForce.REQUEST_REFRESH = false;
                }
            }
        }
    }

    /**
     * 画面のデータ更新
     */
    private void updateViewData(Warrior warrior) {
        // Fills every header view from one Warrior; used for the first display, level-up, rank-up
        // and evolution.
        afName.setText(warrior.getName());
        afUnitSeriesName.setText(warrior.getUnitSeriesName());
        afAttack.setText(LDUtilities.formatNum(warrior.getAttack(), "#,###,###"));
        afDefense.setText(LDUtilities.formatNum(warrior.getDefence(), "#,###,###"));
        afLevel.setText(String.valueOf(warrior.getLevel()));
        afNextExp.setText(" (" + getResources().getString(R.string.job_info_next_exp) + " " + warrior.getNextExp() + ")");

        // Stars depend on both rank and evolved count.
        LDAPIAllWarriors.generateStars(this, llRankStar, warrior.getRank(), warrior.getNumEvolved());
        afImage.setImageUrl(warrior.getUnitCardImageRegular());
    }

    /**
     * 変化後の武将データでアイテム一覧と画面を更新
     *
     * @param response アイテム一覧を含むレスポンス
     * @param warrior  変化後の武将データ
     */
    public void updateViewFromEvolution(JsonNode response, JsonNode warrior) {
        // unitId must be updated before refreshItemList, which reads it to filter the inventory.
        unitId = warrior.path("unit_id").asInt();
        refreshItemList(response);
        updateViewData(new Warrior(warrior));
    }

    final void refreshItemList(JsonNode response) {
        // The ListView returns a wrapper around the adapter because it has a header view, so the
        // item adapter has to be unwrapped before the inventory can be loaded into it.
        LDListViewWarriorItem adapter = (LDListViewWarriorItem) ((WrapperListAdapter) ((ListView) findViewById(R.id.asi_list)).getAdapter()).getWrappedAdapter();
        LDAPIWarriorItemFunctions.inventory(response, String.valueOf(unitId), adapter);
    }
}
