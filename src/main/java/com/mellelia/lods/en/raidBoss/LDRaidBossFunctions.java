package com.mellelia.lods.en.raidBoss;

import android.app.Activity;
import android.content.Intent;

import com.mellelia.lods.en.LDPopIncentives;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.Rewards;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Common functions needed by the raid boss battle.
 */
public class LDRaidBossFunctions {
    
    /**
     * Create a Incentives object from a json node inside array.
     * @param incentiveNode JsonNode object containing the incentive data.
     * @return Incentives object containing the incentives data to be used to
     * show the incentive dialog.
     */
    public static Incentives createIncentives(JsonNode incentiveNode) {
        // A multiplier of 1 keeps each count as given.
        return createIncentives(incentiveNode, 1);
    }
    
    /**
     * Create a Incentives object from a json node inside array.
     * @param incentiveNode JsonNode object containing the incentive data.
     * @param multiplier will be multiplied to the row content "count" of value.
     * @return Incentives object containing the incentives data to be used to
     * show the incentive dialog.
     */
    public static Incentives createIncentives(JsonNode incentiveNode, int multiplier) {
        // Iterates the array elements. A node with no elements yields empty reward and URL lists.
        Iterator<JsonNode> iterator = incentiveNode.getElements();
        List<Rewards> rewards = new ArrayList<Rewards>();
        List<String> rewardImgUrls = new ArrayList<String>();
        
        while(iterator.hasNext()) {
            JsonNode node = iterator.next();
            // A missing or non-numeric "count" reads as 0. The product can overflow int without
            // warning. Example: count 3 with multiplier 2 gives "6".
            int count = node.path("count").asInt();
            count = count * multiplier;
            
            Rewards reward = new Rewards();
            reward.setId(node.path("id").asInt());
            reward.setName(node.path("name").asText());
            reward.setDetail(node.path("detail").asText());
            reward.setThumbnail(node.path("thumbnail").asText());
            reward.setCount(String.valueOf(count));
            reward.setType(node.path("type").asText());
            
            rewards.add(reward);
            // getTextValue gives null for a missing or non-text thumbnail, unlike asText above, so
            // this list can hold nulls. Its entries match rewards by index.
            rewardImgUrls.add(node.path("thumbnail").getTextValue());
        }
        Incentives incentives = new Incentives();
        incentives.setRewards(rewards);
        incentives.setImgUrls(rewardImgUrls);
        return incentives;
    }
    
    /**
     * Display the incentive dialog.
     * @param parent Parent activity to use to send the Incentive object data.
     * @param incentives Incentives data to be displayed.
     */
    public static void showIncentives(Activity parent, Incentives incentives) {
        
        Intent popIncentives = new Intent(parent, LDPopIncentives.class);
        // The title string is read from the parent's resources.
        popIncentives.putExtra("title", parent.getResources().getString(R.string.ld_incentives_for_u));
        popIncentives.putExtra("incentives", incentives);
        parent.startActivity(popIncentives);
    }
    
}
