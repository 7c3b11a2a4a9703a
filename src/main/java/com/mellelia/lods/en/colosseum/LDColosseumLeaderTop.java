/*
 * Shows the attack and defence leader teams for either the colosseum or the guild colosseum,
 * chosen by the "isColosseum" extra, and lets the user change them. setupViews tags each slot view
 * with a ViewDataHolder, and the matching API manager then requests the page data. Each successful
 * response goes to updatePage, which clears every slot, fills the slots named in the JSON and
 * turns clicks back on. Taps on a slot open an add/change screen or a status popup, and tapping a
 * recommend button asks the server for units of that team type. Returns from those screens or from
 * onStop set mRefreshPageOnResume, so onResume reloads the page.
 */
package com.mellelia.lods.en.colosseum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.guildcolosseum.LDAPIGuildColosseum;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.reverge.RevergeUtils;
import com.mellelia.lods.en.skill.LDEffectTypeList;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.warriors.LDPopTopWarriorStatusLeader;
import com.mellelia.lods.en.warriors.LDPopTopWarriorStatusLeaderRankUp;
import com.mellelia.lods.en.warriors.LDTabTopWarriorAddChangeLeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import org.codehaus.jackson.JsonNode;

public class LDColosseumLeaderTop extends LDActivityTabChild implements LDAPIColosseum.APIRequestListener,
        LDAPIGuildColosseum.APIRequestListener
{
    /**
     * Decides which of the two API managers onCreate creates; the other one stays null for the
     * life of the activity.
     */
    boolean isColosseum;
    LDAPIColosseum mApiRequestManager;

    LDAPIGuildColosseum mApiRequestManagerGuild;

    private static final int REQUEST_MODIFY_LEADER = 2001;
    /**
     * Passed to the error dialog; onActivityResult answers this code by turning clicks back on.
     */
    private static final int REQUEST_ERROR = REQUEST_MODIFY_LEADER + 1;
    /**
     * Click gate: an accepted click clears it, and it is set again only by an API success, a
     * return with request code 5 or a return with REQUEST_ERROR, so clicks are ignored while a
     * request or screen is pending.
     */
    boolean mIsClickable;

    /**
     * Team type strings are tagged onto the recommend buttons and holders, sent with recommend
     * requests and put into the add/change intent.
     */
    private static final String LEADER_UNIT_TYPE_ATTACK = "attack";
    private static final String LEADER_UNIT_TYPE_DEFENSE = "defence";

    private TextView mValTotalAtk;
    private TextView mValTotalDef;
    /**
     * Slot ViewGroups in layout child order, so index i holds slot i + 1.
     */
    private ArrayList mAtkLeaderViews;
    private ArrayList mDefLeaderViews;

    /**
     * Shared by both recommend buttons and all slot views; the view id tells them apart, because a
     * recommend button's tag is its type String and a slot's tag is a ViewDataHolder.
     */
    private OnControlledClickListener mOnClickListener = new OnControlledClickListener()
    {
        @Override
        public void onControlledClick(View v)
        {
            if (mIsClickable)
            {
                mIsClickable = false;
                if (v.getId() == R.id.btn_recommended_unit)
                {
                    String leaderType = v.getTag().toString();
                    if(isColosseum){
                        mApiRequestManager.requestRecommendedUnits(leaderType);
                    }else{
                        mApiRequestManagerGuild.requestRecommendedUnits(leaderType);
                    }

                } else
                {
                    ViewDataHolder dataHolder = (ViewDataHolder)v.getTag();
                    showLeaderDetail(dataHolder);
                }
            }
        }
    };
    private Bundle mBundleTransferExtra;
    private boolean mRefreshPageOnResume;

    /**
     * Remembered from the last tapped slot so fillAddChangeLeaderIntent can still fill them when a
     * status popup later asks for a leader change.
     */
    private String mCurrentType;
    private int mCurrentSlot;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Falls back to colosseum mode when the extra is absent.
        isColosseum = getIntent().getBooleanExtra("isColosseum",true);

        if(isColosseum){
            // The layout must be set before setupViews, because setupViews finds its views by id
            // in it.
            setContent(R.layout.activity_colosseum_team_top);

            setupViews();
            mApiRequestManager = new LDAPIColosseum(this, this);
            mApiRequestManager.requestLeaderTop();

        }else{
            setContent(R.layout.activity_guildcolosseum_team_top);
            setupViews();
            mApiRequestManagerGuild = new LDAPIGuildColosseum(this,this);
            mApiRequestManagerGuild.requestLeaderTop();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // RevergeUtils gets the result first; when it returns true the result is taken and the
        // switch is skipped.
        if (!RevergeUtils.handleActivityResult(this, mBundleTransferExtra,
                requestCode, resultCode, intent))
        {

            switch (requestCode)
            {
                case REQUEST_MODIFY_LEADER:
                // The reload is deferred to onResume, which runs after onActivityResult, so the
                // page is fetched only once the activity is back in front.
                case RevergeUtils.REQUEST_REVERGE_WARRIOR:
                    mRefreshPageOnResume = true;
                    break;
                // 5 is the request code showLeaderDetail uses for status popups. A returned intent
                // is relaunched as the next screen under REQUEST_MODIFY_LEADER, and the slot, type
                // and mode extras are added first when the popup reports a leader change. Clicks
                // come back even when no intent is returned.
                case 5:
                    mIsClickable = true;
                    if (intent != null)
                    {
                        if (resultCode == LDTabTop.RESULT_WARRIOR_LEADER_CHANGE)
                        {
                            fillAddChangeLeaderIntent(intent);
                        }

                        startActivityForResult(intent, REQUEST_MODIFY_LEADER);

                    }
                    break;
                case REQUEST_ERROR:
                    mIsClickable = true;
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onAPIRequestSuccess(LDAPIColosseum.APIRequestType apiRequestType, JsonNode dataNode)
    {
        switch (apiRequestType)
        {
            // No break here: a recommend response is drawn by updatePage just like a leader page
            // response.
            case API_RECOMMEND_LEADER_UNITS:

            case API_LEADER_TOP:
                updatePage(dataNode);
                mIsClickable = true;
                break;
        }
    }

    /**
     * Colours each total yellow when the response's skill list holds the matching colosseum boost
     * effect, and white otherwise.
     */
    private void showActivatedSkill(JsonNode data){
        JsonNode skillListNode = data.path("skill_list");
        LDEffectTypeList effectList = new LDEffectTypeList(skillListNode);

        int normalColor = getResources().getColor(R.color.white_ffffffff);
        int effectedColor = getResources().getColor(R.color.yellow_ffeb66ff);

        mValTotalAtk.setTextColor(effectList.hasSkillEffect("COL_ATK_UP") ? effectedColor : normalColor);
        mValTotalDef.setTextColor(effectList.hasSkillEffect("COL_DEF_UP") ? effectedColor : normalColor);
    }


    @Override
    public void onAPIRequestError(LDAPIColosseum.APIRequestType apiRequestType, JsonNode dataNode, String resultCode)
    {
        switch (apiRequestType)
        {
            case API_LEADER_TOP:
                break;
        }
        
        // REQUEST_ERROR makes the return path turn clicks back on.
        mApiRequestManager.showDefaultErrorDialogForResult(resultCode, dataNode, REQUEST_ERROR);
    }

    /**
     * An empty slot, whose warrior is null, opens the add/change screen under
     * REQUEST_MODIFY_LEADER. A filled slot opens a status popup under code 5, and the rank-up
     * variant is used when the warrior has evolved at least once.
     */
    final void showLeaderDetail(ViewDataHolder dataHolder)
    {
        Warrior warrior = dataHolder.warrior;
        
        // Stored before branching, because fillAddChangeLeaderIntent reads these fields, either
        // here or later in onActivityResult.
        mCurrentSlot = dataHolder.leaderSlot; 
        mCurrentType = dataHolder.leaderType; 
        
        Intent intent = new Intent();
        Class<?> cls;
        int requestCode;

        if (warrior == null)
        {
            cls = LDTabTopWarriorAddChangeLeader.class;
            fillAddChangeLeaderIntent(intent);
            requestCode = REQUEST_MODIFY_LEADER;

        } else
        {
            cls = LDPopTopWarriorStatusLeader.class;
            if (warrior.getNumEvolved() > 0)
            {
                cls = LDPopTopWarriorStatusLeaderRankUp.class;
            }

            intent.putExtra("warriorObject", warrior);
            requestCode = 5;
        }

        intent.setClass(this, cls);
        startActivityForResultTranslucent(intent, requestCode);
    }

    /**
     * Mode extra is 1 for the colosseum and 2 for the guild colosseum.
     */
    private void fillAddChangeLeaderIntent(Intent intent)
    {
        intent.putExtra("extra.colosseum.leaderSlot", mCurrentSlot);
        intent.putExtra("extra.colosseum.leaderType", mCurrentType);


        if(isColosseum){
            intent.putExtra("extra.mode",1);
        }else{
            intent.putExtra("extra.mode",2);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        
        if (mRefreshPageOnResume)
        {
            // Cleared first so that one stop or result causes only one reload.
            mRefreshPageOnResume = false;
            
            refreshPage();
        }
    }


    @Override
    protected void onStop()
    {
        // Any return after the activity was hidden then reloads the data in onResume.
        mRefreshPageOnResume = true;
        
        super.onStop();
    }


    private void refreshPage()
    {
        // Slots are blanked and their listeners removed at once, so old data can't be shown or
        // tapped while the request is pending.
        resetWarriorViews(mAtkLeaderViews);
        resetWarriorViews(mDefLeaderViews);
        
        if(isColosseum){
            mApiRequestManager.requestLeaderTop();
        }else{
            mApiRequestManagerGuild.requestLeaderTop();
        }

    }
    
    
    private void updatePage(JsonNode dataNode)
    {
        // Resetting first means slots missing from the response keep no_data text and a null
        // warrior.
        resetWarriorViews(mAtkLeaderViews);
        resetWarriorViews(mDefLeaderViews);
        
        //Total Team Attack
        String totalAtk = dataNode.path("total_attack").asText();
        mValTotalAtk.setText(LDUtilities.getHyphenIfZero(totalAtk));

        
        //Total Team Defense
        String totalDef = dataNode.path("total_defence").asText();
        mValTotalDef.setText(LDUtilities.getHyphenIfZero(totalDef));
        
        
        //Attacking Team
        JsonNode teamArrayNode = dataNode.path("attack_units");
        updateWarriorViews(mAtkLeaderViews, teamArrayNode);
        
        //Defending Team
        teamArrayNode = dataNode.path("defence_units");
        updateWarriorViews(mDefLeaderViews, teamArrayNode);

        showActivatedSkill(dataNode);
    }
    
    private void setUnitEffectedTextColor(boolean isEffected, TextView textView){
        int normalColor = getResources().getColor(R.color.white_ffffffff);
        int enhancedColor = getResources().getColor(R.color.orange_ffb97fff);
        textView.setTextColor(isEffected ? enhancedColor : normalColor);
    }
    
    /**
     * Each JSON element is placed by its 1-based "slot" field, so slot 1 goes to index 0 and slot
     * 3 to index 2. A missing array gives no elements and leaves every slot empty.
     */
    private void updateWarriorViews(ArrayList teamViews, JsonNode teamArrayNode)
    {
        Iterator<JsonNode> eleIt = teamArrayNode.getElements();
        
        while (eleIt.hasNext())
        {
            JsonNode userCardNode = eleIt.next();
            
            Warrior warrior = new Warrior(userCardNode);

            int slot = userCardNode.path("slot").asInt();
            ViewGroup warriorView = (ViewGroup)teamViews.get(slot - 1);
            ViewDataHolder dataHolder = (ViewDataHolder)warriorView.getTag();
            
            // Warrior Thumbnail
            LDNetworkImageView warrionImgView = dataHolder.warriorImgView;
            warrionImgView.setImageUrl(warrior.getUnitCardThumbnail());
            
            // Warrior Attack
            TextView textView = dataHolder.warriorAtkText;
            String atk = LDUtilities.formatNumThousands(warrior.getEffectedAttack());
            textView.setText(atk);
            setUnitEffectedTextColor(warrior.isAttackEffected(), textView);
            
            
            // Warrior Defense
            textView = dataHolder.warriorDefText;

            String def = LDUtilities.formatNumThousands(warrior.getEffectedDefence());
            textView.setText(def);
            setUnitEffectedTextColor(warrior.isDefenceEffected(), textView);

            //Unique
            View uniqueIcon = dataHolder.iconUniqueItem;
            if(warrior.hasUniqueItem()){
                uniqueIcon.setVisibility(View.VISIBLE);
            } else {
                uniqueIcon.setVisibility(View.GONE);
            }
            
            // The stored warrior is what showLeaderDetail later uses to choose between the status
            // popup and the add/change screen.
            dataHolder.warrior = warrior;
        }

        // Listeners go on every slot, empty ones too, so tapping an empty slot opens the
        // add/change screen.
        ListIterator it = teamViews.listIterator();
        while (it.hasNext())
        {
            ViewGroup viewGroup = (ViewGroup)it.next();
            viewGroup.setOnClickListener(mOnClickListener);
        }
    }
    
    /**
     * Puts each slot back to its empty state; the slot stays untappable until updatePage runs
     * again.
     */
    private void resetWarriorViews(ArrayList teamViews)
    {
        ListIterator it = teamViews.listIterator();
        while (it.hasNext())
        {
            ViewGroup viewGroup = (ViewGroup)it.next();
            ViewDataHolder dataHolder = (ViewDataHolder)viewGroup.getTag();
            
            // Warrior Thumbnail
            LDNetworkImageView warrionImgView = dataHolder.warriorImgView;
            warrionImgView.setImageUrl(null);
            
            // Warrior Attack
            TextView textView = dataHolder.warriorAtkText;
            textView.setText(R.string.no_data);
            
            // Warrior Defense
            textView = dataHolder.warriorDefText;
            textView.setText(R.string.no_data);

            View uniqueIcon = dataHolder.iconUniqueItem;
            uniqueIcon.setVisibility(View.GONE);
            
            // A null warrior makes a later tap treat the slot as empty.
            dataHolder.warrior = null;

            viewGroup.setOnClickListener(null);
        }
    }

    /**
     * Both team layouts use the same child ids, so each lookup is scoped to its team's ViewGroup.
     */
    private void setupViews()
    {
        mValTotalAtk = (TextView)findViewById(R.id.val_total_atk);
        mValTotalDef = (TextView)findViewById(R.id.val_total_def);

        ViewGroup attackTeamViews = (ViewGroup)findViewById(R.id.layout_atk_team);
        setupRecommendButton(attackTeamViews, LEADER_UNIT_TYPE_ATTACK);
        mAtkLeaderViews = setupWarriorViews(attackTeamViews, LEADER_UNIT_TYPE_ATTACK);
        
        ViewGroup defTeamViews = (ViewGroup)findViewById(R.id.layout_def_team);
        setupRecommendButton(defTeamViews, LEADER_UNIT_TYPE_DEFENSE);
        mDefLeaderViews = setupWarriorViews(defTeamViews, LEADER_UNIT_TYPE_DEFENSE);
    }

    private void setupRecommendButton(ViewGroup squadViewGroup, String leaderType){
        Button btnRecommend = (Button)squadViewGroup.findViewById(R.id.btn_recommended_unit);
        btnRecommend.setTag(leaderType);
        btnRecommend.setOnClickListener(mOnClickListener);
    }
    
    /**
     * Treats each direct child of layout_warriors as one slot and numbers them from 1 in child
     * order.
     */
    private ArrayList setupWarriorViews(ViewGroup squadViewGroup, String leaderType)
    {
        ArrayList viewsVec = new ArrayList();

        ViewGroup warriorsGroup = (ViewGroup)squadViewGroup.findViewById(R.id.layout_warriors);
        
        ViewGroup warriorViewGroup;
        for (int i = 0; i < warriorsGroup.getChildCount(); i++)
        {
            warriorViewGroup = (ViewGroup)warriorsGroup.getChildAt(i);

            // Card thumbnail
            ViewDataHolder dataHolder = new ViewDataHolder();
            dataHolder.warriorImgView = (LDNetworkImageView)warriorViewGroup
                    .findViewById(R.id.img_card);
            // Warrior Attack
            dataHolder.warriorAtkText = (TextView)warriorViewGroup
                    .findViewById(R.id.text_warrior_atk);
            // Warrior def
            dataHolder.warriorDefText = (TextView)warriorViewGroup
                    .findViewById(R.id.text_warrior_def);
            //Unique Item
            dataHolder.iconUniqueItem = warriorViewGroup.findViewById(R.id.icon_unique_item);
            dataHolder.leaderType = leaderType;
            dataHolder.leaderSlot = i + 1;
            warriorViewGroup.setTag(dataHolder);
            viewsVec.add(warriorViewGroup);
        }

        return viewsVec;
    }

    /**
     * Guild-mode mirror of the colosseum success callback, with the same fall-through and click
     * re-enable.
     */
    @Override
    public void onAPIRequestSuccess(LDAPIGuildColosseum.APIRequestType requestType, JsonNode dataNode) {
        switch (requestType){
            case API_RECOMMEND_LEADER_UNITS:
            case API_LEADER_TOP:
                updatePage(dataNode);
                mIsClickable = true;
                break;
        }
    }

    @Override
    public void onAPIRequestError(LDAPIGuildColosseum.APIRequestType requestType, JsonNode dataNode, String resultCode) {
        switch (requestType){

            case API_LEADER_TOP:
                break;
        }

        // Uses the guild manager, the only one created in guild mode.
        mApiRequestManagerGuild.showDefaultErrorDialogForResult(resultCode, dataNode, REQUEST_ERROR);
    }

    /**
     * Per-slot tag: the cached child views, the 1-based slot, the team type, and the warrior,
     * which is null while the slot is empty.
     */
    static class ViewDataHolder
    {
        int leaderSlot;
        String leaderType;
        LDNetworkImageView warriorImgView;
        TextView warriorAtkText;
        TextView warriorDefText;
        View iconUniqueItem;
        Warrior warrior;
    }
}
