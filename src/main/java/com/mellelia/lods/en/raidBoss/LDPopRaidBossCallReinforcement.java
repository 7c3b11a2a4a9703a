/*
 * Shows the helpers already marked as selected, lets the player send the reinforcement call for
 * one boss discovery, and reports the outcome to the activity that opened it. onCreate reads a
 * ReinforcementDetailWrapper, the discover id and the helper cap from the intent, then fills the
 * list with only the selected entries. Confirm passes those entries to
 * LDAPIReinforcementFunction.callReinforcement with this activity as the ReinforcementCallBack.
 * onHelperCalled stores canCall and opens an acknowledgement popup, and its return finishes this
 * popup with RESULT_OK and the selected helpers. Backing out instead returns RESULT_CANCELED with
 * the complete list, so the caller keeps every entry and its selection flags.
 */
package com.mellelia.lods.en.raidBoss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIReinforcementFunction;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.guildboss.EventBossType;
import com.mellelia.lods.en.listview.LDListViewRaidBossCallReinforcement;
import com.mellelia.lods.en.model.ReinforcementDetail;
import com.mellelia.lods.en.model.ReinforcementDetailWrapper;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class LDPopRaidBossCallReinforcement extends LDActivityPop implements ReinforcementCallBack {

    // Const
    private static final int REQUEST_CALL_COMPLETE = 0;

    // Intent param keys
    public static final String INTENT_BOSS_TYPE = "boss_type";

    // member variables
    int raidBossDiscoverId;
    private LDListViewRaidBossCallReinforcement reinforcementAdapter;
    /**
     * Copied from the intent into both result intents without being used here; defaults to 8 when
     * the extra is absent.
     */
    private int maxHelper;
    /**
     * Raw list of ReinforcementDetail; onCreate guarantees it is non-null, so the size() loops
     * below never see null.
     */
    private List reinforcementList; 	// reinforcement detail list.
    /**
     * Starts true and only changes in onHelperCalled, so backing out before any call reports true.
     */
    private boolean canCall = true;		// whether a call on that raid boss is still available.

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContent( R.layout.ld_contact_selector );
        // Hide helper sort option.
        findViewById(R.id.ld_select_text_header_button).setVisibility(View.GONE);

        // The caller must supply a wrapper under "helper"; only its data list may be null, and
        // that case becomes an empty list.
        ReinforcementDetailWrapper wrapper = (ReinforcementDetailWrapper)getIntent().getSerializableExtra("helper");
        reinforcementList = wrapper.getData();
        if (reinforcementList == null) {
            reinforcementList = new ArrayList();
        }


        LDButton confirm = (LDButton) findViewById( R.id.ld_btn_confirm );
        LDButton cancel  = (LDButton) findViewById( R.id.ld_btn_cancel  );

        // A missing discover id becomes 0 and is sent on to the API call as-is.
        raidBossDiscoverId = getIntent().getIntExtra("raid_boss_discover_id", 0);
        maxHelper = getIntent().getIntExtra("max_helper", 8);

        confirm.setText( R.string.label_btn_call_reinforcement );
        confirm.setOnClickListener( new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // The boss type is read from the intent on each click rather than kept in a field.
                EventBossType boss_type = (EventBossType)getIntent().getSerializableExtra(INTENT_BOSS_TYPE);

                // call the selected reinforcements
                LDAPIReinforcementFunction.callReinforcement(
                        LDPopRaidBossCallReinforcement.this,
                        LDPopRaidBossCallReinforcement.this,
                        raidBossDiscoverId,getAllSelectedReinforcements(), boss_type);
            }
        });
        // Cancel goes through onBackPressed so it returns the same cancelled result as the
        // hardware back key.
        cancel.setOnClickListener( new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                onBackPressed();
            }
        });

        initView();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the acknowledgement request is handled, and resultCode is not checked, so closing
        // that popup in any way ends this one with RESULT_OK.
        switch (requestCode) {

            // reinforcement call acknowledged
            case REQUEST_CALL_COMPLETE:
                Intent backintent = new Intent();

                // The selected helpers are rebuilt from each entry's isSelected flag at this
                // moment, not read from the adapter.
                backintent.putExtra("selected_helper", new ReinforcementDetailWrapper(getAllSelectedReinforcements()));
                backintent.putExtra("raid_boss_discover_id", raidBossDiscoverId);
                backintent.putExtra("max_helper", maxHelper);
                backintent.putExtra("can_call", canCall);

                setResult(Activity.RESULT_OK, backintent);
                finish();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        Intent backintent = new Intent();

        backintent.putExtra("raid_boss_discover_id", raidBossDiscoverId);
        // Returns the whole list, unselected entries included, so the caller can show the same
        // choices again.
        backintent.putExtra("helper", new ReinforcementDetailWrapper(reinforcementList));

        backintent.putExtra("max_helper", maxHelper);
        backintent.putExtra("can_call", canCall);

        setResult(Activity.RESULT_CANCELED, backintent);

        super.onBackPressed();
    }

    /**
     * Nothing happens in this popup for this callback.
     */
    @Override
    public void onHelperFull() {
    }

    /**
     * Nothing happens in this popup for the support list callback.
     */
    @Override
    public void onObtainSupportList(int mode,int maxCount,List list) {
    }

    /**
     * Receives the result of callReinforcement; callable decides whether a later call is still
     * offered, and message is shown as is.
     */
    @Override
    public void onHelperCalled(boolean callable,String message) {

        // set the flag
        canCall = callable;

        // show acknowledgment
        Intent intent = new Intent( LDPopRaidBossCallReinforcement.this, LDPopAcknowledgement.class );
        intent.putExtra( "title", getResources().getString( R.string.ld_call_reinforcement ));
        intent.putExtra( "msg",   message );

        // REQUEST_CALL_COMPLETE routes the acknowledgement's return to onActivityResult, which
        // finishes this popup.
        startActivityForResult( intent, REQUEST_CALL_COMPLETE );
    }


    /*
     * Get all selected Reinforcement
     */
    public List getAllSelectedReinforcements() {
        // Keeps order and drops unselected entries: with three entries where the first and third
        // are selected, it returns those two in that order.
        ArrayList list = new ArrayList();
        int size = reinforcementList.size();
        for( int i = 0; i < size; i++ ) {
            ReinforcementDetail reinforcement = (ReinforcementDetail) reinforcementList.get(i);

            if(reinforcement.isSelected()){
                list.add(reinforcement);
            }
        }
        return list;
    }


    private void initView() {
        ListView lv = (ListView) findViewById (R.id.ld_friends_list);
        // The adapter gets a new list holding the same ReinforcementDetail objects, so it shows
        // only what was selected when the popup opened.
        reinforcementAdapter = new LDListViewRaidBossCallReinforcement(this);
        reinforcementAdapter.setList(getAllSelectedReinforcements());
        reinforcementAdapter.notifyDataSetChanged();
        lv.setAdapter(reinforcementAdapter);

    }

    /*
     * getter
     */
    public List getReinforcementList() {
        // Returns the live list, so changes made through it alter what onBackPressed sends back.
        return reinforcementList;
    }

}
