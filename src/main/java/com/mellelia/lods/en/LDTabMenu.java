/*
 * Main menu tab: onCreate wires each button to open its screen as a translucent activity, and only
 * the Others button opens its screen for a result, under REQUEST_MENU_OTHER. When that menu
 * returns RESULT_COLOSSEUM, the screen asks LDAPIColosseum for the colosseum status. Because this
 * activity is the listener, the answer comes back through onAPIRequestSuccess or
 * onAPIRequestError. Any other result that carries an Intent is launched as-is, so the Others menu
 * can choose the next screen.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.colosseum.LDAPIColosseum;
import com.mellelia.lods.en.colosseum.LDAPIColosseum.APIRequestListener;
import com.mellelia.lods.en.colosseum.LDAPIColosseum.APIRequestType;
import com.mellelia.lods.en.colosseum.LDColosseumTop;
import com.mellelia.lods.en.custom.activities.LDActivityTabTop;
import com.mellelia.lods.en.inventory.LDTabMenuInventoryItems;
import com.mellelia.lods.en.medalExchange.LDTabMenuMedalExchangeTop;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

public class LDTabMenu extends LDActivityTabTop implements APIRequestListener {

    protected static final int REQUEST_MENU_OTHER = 0;
    /**
     * Of these result codes, only RESULT_COLOSSEUM is checked in this class.
     */
    public static final int RESULT_QAA_MENU = 102;
    public static final int RESULT_SETTINGS_MENU = 101;
    public static final int RESULT_COLOSSEUM = 100;
    public static final int RESULT_TERMS_OF_USE = 103;
    public static final int RESULT_LEGAL = 104;
    public static final int RESULT_GAME_SERVICE = 105;

    /**
     * Built in onCreate with this activity passed twice; since the class implements
     * APIRequestListener, the colosseum check reports back through the two callbacks below.
     */
    private LDAPIColosseum mApiRequestManager;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContent(R.layout.tab_menu);

        mApiRequestManager = new LDAPIColosseum(this, this);

        // This id opens LDTabMenuSocialFacebookNew; the medal exchange screen is on
        // menuMedalExchangeButton1.
        findViewById(R.id.menuMedalExchangeButton).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LDTabMenuSocialFacebookNew.class);
                startActivityTranslucent(intent);
            }
        });

        findViewById(R.id.menuMedalExchangeButton1).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                startActivityTranslucent(new Intent(getApplicationContext(), LDTabMenuMedalExchangeTop.class));
            }
        });

        findViewById(R.id.menuGemButton).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LDTabMenuShopNew.class);
                // The shop is always opened here with isBlackMarket set to false.
                intent.putExtra("isBlackMarket", false);
                startActivityTranslucent(intent);
            }
        });

        findViewById(R.id.menuAttacksMade).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                startActivityTranslucent(new Intent(getApplicationContext(), LDTabMenuAttacks.class));
            }
        });

        findViewById(R.id.menuSafeChestsButton).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                startActivityTranslucent(new Intent(getApplicationContext(), LDTabMenuSafeChests.class));
            }
        });

        findViewById(R.id.menuInventoryButton).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                startActivityTranslucent(new Intent(getApplicationContext(), LDTabMenuInventoryItems.class));
            }
        });

        findViewById(R.id.menuFriendListButton).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                startActivityTranslucent(new Intent(getApplicationContext(), LDTabMenuFriendList.class));
            }
        });

        findViewById(R.id.menuRankingList).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                startActivityTranslucent(new Intent(getApplicationContext(), LDModalRankings.class));
            }
        });

        findViewById(R.id.menuButtonOthers).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // The only button started for a result; its answer is handled in onActivityResult.
                startActivityForResultTranslucent(new Intent(getApplicationContext(), LDPopMenu.class), REQUEST_MENU_OTHER);
            }
        });
    }

    @Override
    protected void startBgm() {
        // Plays the blank_wind track as this tab's background music.
        LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.blank_wind, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_COLOSSEUM holds off opening the colosseum until the status check answers. For any
        // other result a non-null data Intent is started directly, and null data is ignored.
        if (requestCode == REQUEST_MENU_OTHER) {
            if (resultCode == RESULT_COLOSSEUM) {
                mApiRequestManager.checkColosseum();
            } else if (data != null) {
                startActivity(data);
            }
        } 
    }

    @Override
    public void onAPIRequestSuccess(APIRequestType requestId, JsonNode jsonNode) {

        switch (requestId) {
            case API_COLOSSEUM_CHECK:
                // asBoolean() on a missing field gives false, so a response without
                // is_under_construction goes straight to LDColosseumTop.
                boolean status = jsonNode.path("is_under_construction").asBoolean();
                if (status) {
                    String message = jsonNode.path("message").asText();
                    mApiRequestManager.showDefaultErrorDialog(message, jsonNode);
                } else {
                    startActivity(new Intent(this, LDColosseumTop.class));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onAPIRequestError(APIRequestType requestId, JsonNode jsonNode, String message) {
        // Every failed request shows the default error dialog with the server message, whatever
        // the request type.
        mApiRequestManager.showDefaultErrorDialog(message, jsonNode);
    }
}
