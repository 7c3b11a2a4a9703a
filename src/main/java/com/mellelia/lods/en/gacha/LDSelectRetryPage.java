/*
 * Renders one gacha result inside the selection pager and reports button clicks to the hosting
 * activity. newInstance packs the chosen result and shared status values into the arguments
 * bundle, onCreate unpacks them, and onCreateView builds the page. Type 3 gets an item view; other
 * types get a ViewStub inflated per type, whose child views are looked up before the matching show
 * method fills them. The play type then picks between the accept-only layout and the
 * accept-plus-retry layout. The host must implement OnPageClickListener and, for warrior pages, be
 * an LDActivity.
 */
package com.mellelia.lods.en.gacha;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.gacha.GachaInfo;
import com.mellelia.lods.en.model.gacha.GachaResult;
import com.mellelia.lods.en.model.gacha.GachaStatus;
import com.mellelia.lods.en.model.gacha.NewUnit;
import com.mellelia.lods.en.skill.LDSkillDisplayHelper;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.warriors.LDUniqueItemDisplayHelper;

import java.util.List;

public class LDSelectRetryPage extends Fragment {
    static final String GACHA_RESULT = "gachaResult";
    static final String GACHA_PLAY_TYPE = "gachaPlayType";
    static final String GACHA_RETRY_COUNT = "gachaRetryCount";

    static final String GACHA_PAGE_INDEX = "gachaPageIndex";
    static final String GACHA_PAGE_TOTAL = "gachaPageTotal";

    private GachaResult gachaResult;

    private ImageView header;

    private LDButton accept;
    private LDButton retry;
    private LDButton acceptOnly;

    private LDTextView selectionValue;
    private LDTextView remainingValue;
    private LDTextView backstoryText;
    private LDTextView name;
    private View warriorNameHolder;
    private LDTextView expDescription, levelVal, newLevelVal;
    private LDTextView attackVal, newAttackVal;
    private LDTextView defenseVal, newDefenseVal;
    private LDTextView expGauge;
    private LDTextView itemDescription;
    private ProgressBar progressBar;
    private LDTextView raceVal;
    private LDTextView rankUpAttackVal, rankUpDefenseVal, rankVal;
    private LinearLayout rankStar;
    private LinearLayout buttonHolder;
    private LinearLayout remainingHolder;
    private LDNetworkImageView warriorImage;
    private LDNetworkImageView itemImage;
    private LinearLayout selectionHolder;
    private ViewGroup groupUniqueItem;
    private ViewGroup groupWarriorSkill;

    /**
     * These are copied from the arguments bundle in onCreate, and onCreateView relies on them
     * being set before it runs.
     */
    private int gachaPlayType;
    private int gachaRetryCount;
    private int gachaPageIndex;
    private int gachaPageTotal;

    /**
     * Set in onAttach from the hosting activity. Every accept, accept-only and retry click is
     * passed straight to it.
     */
    OnPageClickListener onPageClickListener;

    public interface OnPageClickListener {
        void onPageClick(View v);
    }

    /**
     * Only the single result at pageIndex is stored, plus the list size for the "n of total"
     * label, so pageIndex must be in range of the result list. Keeping the values in the arguments
     * bundle lets a recreated fragment rebuild the same page.
     */
    public static LDSelectRetryPage newInstance(GachaStatus status, int pageIndex) {
        List<GachaResult> gachaResultList = status.getGachaResult();
        Bundle args = new Bundle();
        args.putSerializable(GACHA_RESULT, gachaResultList.get(pageIndex));
        args.putInt(GACHA_PLAY_TYPE, status.getPlayType());
        args.putInt(GACHA_RETRY_COUNT, status.getRetryUseCount());
        args.putInt(GACHA_PAGE_INDEX, pageIndex);
        args.putInt(GACHA_PAGE_TOTAL, gachaResultList.size());


        LDSelectRetryPage fragment = new LDSelectRetryPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gachaResult = (GachaResult) getArguments().getSerializable(GACHA_RESULT);
        gachaPlayType = getArguments().getInt(GACHA_PLAY_TYPE);
        gachaRetryCount = getArguments().getInt(GACHA_RETRY_COUNT);
        gachaPageIndex = getArguments().getInt(GACHA_PAGE_INDEX);
        gachaPageTotal = getArguments().getInt(GACHA_PAGE_TOTAL);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement OnPageClickListener.
        this.onPageClickListener = (OnPageClickListener) activity;
    }

    private View.OnClickListener onClickListener = new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
            onPageClickListener.onPageClick(v);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ld_gacha_result_warrior, container, false);

        warriorImage = (LDNetworkImageView) v.findViewById(R.id.img);
        itemImage = (LDNetworkImageView) v.findViewById(R.id.item_img);
        header = (ImageView) v.findViewById(R.id.header);
        name = (LDTextView) v.findViewById(R.id.name);
        warriorNameHolder = v.findViewById(R.id.warrior_name_holder);
        itemDescription = (LDTextView) v.findViewById(R.id.item_description);
        selectionValue = (LDTextView) v.findViewById(R.id.selection_value);
        remainingValue = (LDTextView) v.findViewById(R.id.remaining_value);
        backstoryText = (LDTextView) v.findViewById(R.id.backstory);

        buttonHolder = (LinearLayout) v.findViewById(R.id.accept_retry_holder);
        remainingHolder = (LinearLayout) v.findViewById(R.id.remaining_holder);
        selectionHolder = (LinearLayout) v.findViewById(R.id.selection_holder);

        accept = (LDButton) v.findViewById(R.id.accept);
        retry = (LDButton) v.findViewById(R.id.retry);
        acceptOnly = (LDButton) v.findViewById(R.id.accept_only);
        rankStar = (LinearLayout) v.findViewById(R.id.star_holder);
        rankVal = (LDTextView) v.findViewById(R.id.rank_val);

        groupUniqueItem = (ViewGroup) v.findViewById(R.id.group_unique_item);
        groupWarriorSkill = (ViewGroup) v.findViewById(R.id.group_warrior_skill);

        accept.setOnClickListener(onClickListener);
        // The page index is tagged on both accept buttons, so the activity can tell which reward
        // was chosen without holding a reference to this page.
        accept.setTag(gachaPageIndex);
        acceptOnly.setOnClickListener(onClickListener);
        acceptOnly.setTag(gachaPageIndex);
        retry.setOnClickListener(onClickListener);

        // With no retries left, the retry button stays in the layout but cannot be clicked. The
        // remaining counter below still shows the count, for example 0.
        if (gachaRetryCount <= 0) {
            retry.setEnabled(false);
        }


        showHeader(gachaResult.getGachaInfo());
        // The label counts from one: page index 0 of 3 results is formatted with 1 and 3.
        String selectionText = getString(R.string.gacha_selection, gachaPageIndex + 1, gachaPageTotal);
        selectionValue.setText(selectionText);
        remainingValue.setText(String.valueOf(gachaRetryCount));

        // type 3 is an item reward, the others show a warrior
        if (gachaResult.getType() == 3) {
            showGotItem(gachaResult);
            itemDescription.setVisibility(View.VISIBLE);
            itemImage.setVisibility(View.VISIBLE);
            v.findViewById(R.id.holder).setVisibility(View.GONE);
            v.findViewById(R.id.stat_holder).setVisibility(View.GONE);
        } else {
            // findGroupViews must run on the inflated stub before displayWarriorInfo, because
            // every warrior show method writes to the fields it fills.
            ViewStub viewStub = (ViewStub) v.findViewById(getWarriorLayoutId(gachaResult.getType()));
            View view = viewStub.inflate();
            findGroupViews(view);
            displayWarriorInfo();
        }

        // Play type 2 shows only the single accept button, with the selection counter. Play type 1
        // shows accept and retry, with the remaining-retries counter. Any other value leaves these
        // views as the layout defines them.
        if(gachaPlayType == 2){
            showAcceptButton();
        } else {
            if(gachaPlayType == 1){
                showRetryButton();
            }
        }
        return v;

    }

    /**
     * Picks the ViewStub that onCreateView inflates for a warrior result. A type with no case
     * returns 0.
     */
    private int getWarriorLayoutId(int type) {
        int layoutId = 0;
        switch (type) {
            case 4: // new warrior
                layoutId = R.id.new_warrior;

                break;
            case 1: // rank up
                layoutId = R.id.rank_up;

                break;
            case 2: // experience added
                layoutId = R.id.exp_add;

                break;
        }
        return layoutId;
    }

    /**
     * Dispatches on the same type values as getWarriorLayoutId, so each show method runs against
     * the views of the stub inflated for that type.
     */
    private void displayWarriorInfo() {
        switch (gachaResult.getType()) {
            case 4:
                showWarriorGained(gachaResult);
                break;
            case 2:
                showWarriorAddExp(gachaResult);
                break;
            case 1:
                showWarriorRankUp(gachaResult);
                break;
        }
    }

    private void showWarriorGained(GachaResult result) {
        showWarriorDetail(result);
        NewUnit unit = result.getNewUnit();

        raceVal.setText(unit.getRace());
        attackVal.setText(LDUtilities.formatNumThousands(unit.getAttack()));
        defenseVal.setText(LDUtilities.formatNumThousands(unit.getDefence()));
        levelVal.setText(String.valueOf(unit.getLevel()));
    }

    /**
     * Old values come from the base unit and new values from the new unit, so the page shows
     * before and after side by side. The exp gauge feeds both the text and the progress bar: a
     * gauge of 40 shows as 40% and sets progress to 40.
     */
    private void showWarriorAddExp(GachaResult result) {
        showWarriorDetail(result);
        NewUnit detail = result.getNewUnit();


        expDescription.setText(getString(R.string.gacha_exp_up,
                detail.getName(), result.getGachaInfo().getAddExp()));
        expGauge.setText(String.valueOf(detail.getExpGauge()) + "%");
        levelVal.setText(String.valueOf(result.getBaseUnit().getBaseLevel()));
        newLevelVal.setText(String.valueOf(detail.getLevel()));
        progressBar.setProgress(detail.getExpGauge());
        attackVal.setText(LDUtilities.formatNumThousands(result.getBaseUnit().getBaseAttack()));
        defenseVal.setText(LDUtilities.formatNumThousands(result.getBaseUnit().getBaseDefence()));
        newAttackVal.setText(LDUtilities.formatNumThousands(detail.getAttack()));
        newDefenseVal.setText(LDUtilities.formatNumThousands(detail.getDefence()));
    }

    /**
     * The rank-up background and rank label are set before showWarriorDetail. rankVal lives in the
     * main layout, and only this path makes it visible. Increases are shown raw in parentheses,
     * without the thousands formatting used for the totals: 120 becomes (+120).
     */
    private void showWarriorRankUp(GachaResult result) {
        warriorNameHolder.setBackgroundResource(R.drawable.gacha_warrior_name_rank_up_bg);
        rankVal.setVisibility(View.VISIBLE);
        showWarriorDetail(result);
        NewUnit unit = result.getNewUnit();

        raceVal.setText(unit.getRace());
        levelVal.setText(String.valueOf(unit.getLevel()));
        rankVal.setText(String.valueOf(unit.getNumEvolved()));
        attackVal.setText(LDUtilities.formatNumThousands(unit.getAttack()));
        defenseVal.setText(LDUtilities.formatNumThousands(unit.getDefence()));
        rankUpAttackVal.setText(String.valueOf("(+" + unit.getIncreaseAttack() + ")"));
        rankUpDefenseVal.setText(String.valueOf("(+" + unit.getIncreaseDefence() + ")"));
    }

    /**
     * Item pages reuse the shared name view but fill the item image and description instead of the
     * warrior views.
     */
    private void showGotItem(GachaResult result) {
        itemImage.setImageUrl(result.getItem().getItemImage());
        name.setText(result.getItem().getName());
        itemDescription.setText(result.getItem().getDetail());
    }

    /**
     * Shared by every warrior type. It fills the image, name, backstory, stars, unique items and
     * skills. The host activity is cast to LDActivity for the two display helpers.
     */
    private void showWarriorDetail(GachaResult result) {
        NewUnit unitDetail = result.getNewUnit();
        warriorImage.setImageUrl(unitDetail.getUnitCardImageRegular());
        name.setTextMaxLineEllipsesEnd(unitDetail.getName());
        backstoryText.setText(unitDetail.getDetail());

        drawStar(result);

        warriorImage.setVisibility(View.VISIBLE);

        new LDUniqueItemDisplayHelper((LDActivity) getActivity())
                .displayUniqueItem(unitDetail.getUniqueItems(), groupUniqueItem);

        new LDSkillDisplayHelper((LDActivity) getActivity())
                .displayWarriorSkill(unitDetail.getSkills(), groupWarriorSkill);
    }

    /**
     * The stars drawn into rankStar depend on the unit's rank and its number of evolutions.
     */
    private void drawStar(GachaResult result) {
        LDAPIAllWarriors.generateStars(getActivity(), rankStar, result.getNewUnit().getRank(),
                result.getNewUnit().getNumEvolved());
    }

    /**
     * The selection counter is made INVISIBLE rather than GONE, so it still keeps its space in the
     * layout.
     */
    private void showRetryButton() {
        acceptOnly.setVisibility(View.GONE);
        buttonHolder.setVisibility(View.VISIBLE);
        selectionHolder.setVisibility(View.INVISIBLE);
        remainingHolder.setVisibility(View.VISIBLE);
    }

    private void showAcceptButton() {
        acceptOnly.setVisibility(View.VISIBLE);
        buttonHolder.setVisibility(View.GONE);
        selectionHolder.setVisibility(View.VISIBLE);
        remainingHolder.setVisibility(View.GONE);
    }


    /**
     * Looks up views inside the inflated stub only. Any id the chosen stub lacks leaves its field
     * null, so each show method may use only the fields its own stub provides.
     */
    private void findGroupViews(View v) {
        expDescription = (LDTextView) v.findViewById(R.id.exp_description);
        expGauge = (LDTextView) v.findViewById(R.id.exp_gauge);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        raceVal = (LDTextView) v.findViewById(R.id.race_val);
        levelVal = (LDTextView) v.findViewById(R.id.level_val);
        newLevelVal = (LDTextView) v.findViewById(R.id.new_level_val);
        attackVal = (LDTextView) v.findViewById(R.id.attack_val);
        newAttackVal = (LDTextView) v.findViewById(R.id.new_attack_val);
        defenseVal = (LDTextView) v.findViewById(R.id.defense_val);
        newDefenseVal = (LDTextView) v.findViewById(R.id.new_defense_val);
        rankUpAttackVal = (LDTextView) v.findViewById(R.id.rank_up_attack_val);
        rankUpDefenseVal = (LDTextView) v.findViewById(R.id.rank_up_defense_val);
    }

    /**
     * Checks the result flags in a fixed order, and the first true one picks the header: a new
     * unit wins over a level up, a level up over added exp, and so on. If no flag is set, the
     * header keeps the layout's image. The rare check reads gachaResult's unit, not info.
     */
    private void showHeader(GachaInfo info) {
        if (info.isGetNewUnit()) {
            NewUnit detail = gachaResult.getNewUnit();
            if (detail.isRare()) {
                header.setImageResource(R.drawable.header_get_rare_warrior);
            } else {
                header.setImageResource(R.drawable.header_get_warrior);
            }
        } else if (info.isLevelUp()) {
            header.setImageResource(R.drawable.header_level_up);
        } else if (info.isAddExp()) {
            header.setImageResource(R.drawable.header_exp_up);
        } else if (info.isUnitEvolved()) {
            header.setImageResource(R.drawable.header_rank_up);
        } else if (info.isForce()) {
            header.setImageResource(R.drawable.header_strong_attack);
        }
    }
}
