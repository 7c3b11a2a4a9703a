/*
 * Popup that shows an item won from a quest boss: it plays a sound, then fills the message, item
 * name and thumbnail from the intent's messageExtra text and the item node of the resultJSON
 * extra. Closing sets LDTabTopQuestMain.RESULT_OKAY_POPUP as the result before going back.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopQuestBossGotItem extends LDActivityPop  {

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContent(R.layout.layout_pop_quest_boss_got_item);
        LDSoundManager.playSoundEffects(SOUND.COMMON_02);

        
        Intent intent = getIntent();
        JsonNode itemObj = LDUtilities.getJsonNode(intent.getStringExtra("resultJSON"));
        String message = intent.getStringExtra("messageExtra");
        // Message
        final LDTextViewBold msgField =(LDTextViewBold)findViewById(R.id.got_item_message);
        msgField.setText(message);
        // path() returns a missing node rather than null, so an absent item key leaves the name
        // and image values null instead of throwing.
        JsonNode item = itemObj.path("item");
        // Item Name
        final TextView nameField = (TextView)findViewById(R.id.got_item_name);
        nameField.setText(item.path("name").getTextValue());
        // Item Thumbnail
        final LDNetworkImageView thumbnailView = (LDNetworkImageView)findViewById(R.id.got_item_thumbnail);
        thumbnailView.setImageUrl(item.path("itemThumbnail").getTextValue());

        // close:Button
        final View closeBtn = findViewById(R.id.btn_ok);
        closeBtn.setOnClickListener(new OnControlledClickListener() {
            public void onControlledClick(View v) {
                // The result is set before back() so the quest screen receives it when this popup
                // closes.
                setResult(LDTabTopQuestMain.RESULT_OKAY_POPUP);
                back();
            }
        });

    }

}
