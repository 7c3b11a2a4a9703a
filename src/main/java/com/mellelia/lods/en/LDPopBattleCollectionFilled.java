/*
 * Shows the popup for a completed treasure collection after a battle. It plays the completion
 * sound and fills the title and six item thumbnails from the "result" extra. It also offers a
 * close button and a button that opens the item inventory. Closing, pressing back and returning
 * from the inventory all go through onBackPressed, which reports BATTLE_RESULT_KILLED to the
 * caller together with the incoming intent.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.api.LDAPIStartBattleFunction;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.inventory.LDTabMenuInventoryItems;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopBattleCollectionFilled extends LDActivityPop{
    
    /**
     * Request code for the inventory screen; when that screen returns, this popup closes.
     */
    private static final int REQUESTCODE_COLLECTIONS_POPUP = 1;
    
    /**
     * Slot views in display order; setItems fills slot i from treasureList entry i, so only the
     * first six treasures can be shown.
     */
    private int[] collectionImageIds = {
            R.id.battle_after_big_bonus_bg_collection_item_01,
            R.id.battle_after_big_bonus_bg_collection_item_02,
            R.id.battle_after_big_bonus_bg_collection_item_03,
            R.id.battle_after_big_bonus_bg_collection_item_04,
            R.id.battle_after_big_bonus_bg_collection_item_05,
            R.id.battle_after_big_bonus_bg_collection_item_06
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_battle_collection);
        LDSoundManager.playSoundEffects(SOUND.COLLECTION_COMPLETED);
        
        // The data sits under result.treasureSeriresInfoList: its name gives the title and its
        // treasureList gives the items.
        final JsonNode jsonNode = LDUtilities.getJsonNode(getIntent().getStringExtra("result"));
        final JsonNode result = jsonNode.path("result").path("treasureSeriresInfoList");
        final JsonNode treasureList = result.path("treasureList");
        
        ((TextView) findViewById(R.id.battle_after_big_bonus_bg_collection_title)).setText(result.path("name").getTextValue());
        
        setItems(treasureList);
        
        findViewById(R.id.boss_battle_close).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                onBackPressed();
            }
        });
        
        findViewById(R.id.battle_collection_more).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent(getApplicationContext(),LDTabMenuInventoryItems.class);
                // The inventory opens with sortBy set to 3, and its return is caught in
                // onActivityResult.
                intent.putExtra("sortBy", 3);
                startActivityForResult(intent,REQUESTCODE_COLLECTIONS_POPUP);
            }
        });
        
        
    }
    
    private void setItems(JsonNode items){
        
        int len = collectionImageIds.length;
        // With fewer than six treasures, path(i) gives missing nodes for the empty slots instead
        // of throwing; entries past the sixth are ignored.
        for(int i = 0; i < len;i++){
            final JsonNode item = items.path(i);
            LDNetworkImageView image = (LDNetworkImageView) findViewById(collectionImageIds[i]);
            image.setImageUrl(item.path("detail").path("thumb_nail").asText());
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Any result from the inventory screen closes this popup as well.
        case REQUESTCODE_COLLECTIONS_POPUP:
            onBackPressed();
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // The same result code is sent whichever way the popup closes, with the incoming intent
        // returned as data.
        setResult(LDAPIStartBattleFunction.BATTLE_RESULT_KILLED, this.getIntent());
        super.onBackPressed();
    };
    
}
