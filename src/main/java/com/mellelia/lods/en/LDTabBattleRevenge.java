/*
 * Shows the revenge-battle screen for one earlier battle log. It posts the log id with sceneDiv 3
 * to the collection battle-settings API, and the response handler fills in the player's stats, the
 * timer, a treasure header and a one-row opponent list. Attacking from that row starts a revenge
 * battle on the same battleResultLogId, and so does every fight-again path in onActivityResult.
 * Battle outcomes come back under REQUESTCODE_LEVEL_UP and open a result popup under
 * REQUESTCODE_BATTLE_RESULT; that popup's own result then decides whether to fight again, leave,
 * or update the kill list. The adapter and list are published to LDAPIBattleSettingForCollection
 * while the screen lives, and the static mark flag is carried across the popup round trips.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPIAddToKillListFunction;
import com.mellelia.lods.en.api.LDAPIBattleSettingForCollection;
import com.mellelia.lods.en.api.LDAPIStartBattle;
import com.mellelia.lods.en.api.LDAPIStartBattleFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.guildcolosseum.LDPopGuildColosseumMessageBoard;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LDTabBattleRevenge extends LDActivityTabChild {
    /**
     * Id of the battle log being avenged, read once from the launching Intent and reused by every
     * revenge request, so repeated fights target the same log.
     */
    String battleResultLogId;
    /**
     * Created inside the API response handler, so it stays null until the first successful
     * response arrives.
     */
    LDTabBattleOpponentListAdapter adapterUserList;

    public static final int REQUESTCODE_LEVEL_UP = 1;
    public static final int REQUESTCODE_BATTLE_RESULT = 2;
    /**
     * Static flag raised when a lost battle carries a KillMark extra, and cleared on create and on
     * every popup outcome except fight-again; because it is static, it is shared beyond this
     * instance.
     */
    public static boolean mark = false;

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContent(R.layout.revenge);
        // Reset here so that a value left by an earlier instance of this screen does not carry
        // over.
        mark = false;

        Intent intent = getIntent();
        battleResultLogId = intent.getStringExtra("battleResultLogId");
        new StringBuilder().append("BATTLE RESULT LOG ID -- ").append(battleResultLogId);

        // Request body for battleSettingForCollections: the fixed sceneDiv value 3 plus the log
        // id.
        List<NameValuePair> apiBody = new ArrayList<NameValuePair>();
        apiBody.add(new BasicNameValuePair("sceneDiv", "3"));
        apiBody.add(new BasicNameValuePair("battleResultLogId", battleResultLogId));

        findViewById(R.id.ivGuildMessageBoard).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent(LDTabBattleRevenge.this, LDPopGuildColosseumMessageBoard.class);
                startActivity(intent);
            }
        });

        // LOAD ELEMENTS
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        ListView list = (ListView) findViewById(R.id.lvMain);
        // Inflated against the list for its layout params but not attached. It is added to the
        // list after the request is queued, and the response handler fills its views through this
        // captured reference.
        final View header = inflater.inflate(R.layout.revenge_header, list, false);
        
        ApiResponseHandler responseHandler = new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode response) {
                // Jackson's path() returns a missing node instead of null, so an absent field
                // reads as 0 or as null text instead of throwing.
                JsonNode userJson = response.path("user");

                TextView textView = (TextView) findViewById(R.id.heroStatsAttack);
                textView.setText(LDUtilities.formatNumThousands(userJson.path("total_attack").getIntValue()));

                textView = (TextView) findViewById(R.id.heroStatsDefense);
                textView.setText(LDUtilities.formatNumThousands(userJson.path("total_defence").getIntValue()));

                int win = userJson.path("battle_kill_count").getIntValue();
                int lose = userJson.path("battle_killed_count").getIntValue();
                textView = (TextView) findViewById(R.id.heroStatsWin);
                textView.setText(LDUtilities.formatNumThousands(win));
                textView = (TextView) findViewById(R.id.heroStatsLose);
                textView.setText(LDUtilities.formatNumThousands(lose));

                // Win rate as a percentage with one decimal: multiply by 1000, round, then divide
                // by 10. For win 2, lose 1 this gives 666.67, rounded to 667, shown as 66.7. With
                // no battles, 0/0.0 is NaN and Math.round(NaN) is 0, so the screen shows 0.0.
                double unroundedWinRate = win / (1.0 * (win + lose)) * 1000;
                long winRate = Math.round(unroundedWinRate);
                NumberFormat f = NumberFormat.getInstance();
                f.setMaximumFractionDigits(1);
                f.setMinimumFractionDigits(1);
                TextView winRateText = (TextView) findViewById(R.id.heroStatsWinRate);
                winRateText.setText(getResourceString(R.string.LDTabBattleOpponentListOpponentBattleStatsWinRate) + " " + f.format(winRate / 10.0) + getResourceString(R.string.LDTabBattleOpponentListOpponentBattleStatsUnit));

                LDNetworkImageView playerPicture = (LDNetworkImageView) findViewById(R.id.heroImage);
                LDNetworkImageView playerRank = (LDNetworkImageView) findViewById(R.id.playerRank);

                playerPicture.setImageUrl(userJson.path("image_thumbnail").getTextValue());
                playerRank.setImageUrl(userJson.path("title_thumbnail").getTextValue());

                Long remainTime = response.path("remainTime").getLongValue();
                LDTimer timer = (LDTimer) findViewById(R.id.heroTimer);
                // The server's remainTime is multiplied by 1000 before the timer receives it.
                timer.setTime(remainTime * 1000);
                timer.start();

                /* TREASURE */
                JsonNode treasureData = response.path("treasureSeriresInfoList").path("treasureList").path(0).path("detail");
                LDNetworkImageView treasureImage = (LDNetworkImageView) header.findViewById(R.id.heroCardImage);
                treasureImage.setImageUrl(treasureData.path("thumb_nail").getTextValue());
                TextView cardText = (TextView) header.findViewById(R.id.cardText);
                cardText.setText(treasureData.path("name").getTextValue());
                LDTabBattle.currentTID = treasureData.path("id").asText();

                JsonNode you = response.path("you");
                // The list gets a single row built from the "you" object; the image and title
                // lists are kept index-aligned with userInfoList for setOpponent.
                ArrayList userInfoList = new ArrayList();
                List<String> userImageList = new ArrayList<String>();
                List<String> userTitleImageList = new ArrayList<String>();
                List<String> userRecruitList = new ArrayList<String>();

                // ADD SELF PROPS 
                userImageList.add(you.path("image").getTextValue());
                userTitleImageList.add(you.path("title_thumbnail").getTextValue());
                Map<String, Object> userInfo = new HashMap<String, Object>();
                // Numeric fields are stored in the row map as strings by concatenating them with
                // an empty string.
                userInfo.put("userID", "" + you.path("id").getIntValue());
                userInfo.put("userName", you.path("name").getTextValue());
                userInfo.put("userLevel", "" + you.path("level").getIntValue());
                userInfo.put("userAttack", "" + you.path("atk").getIntValue());
                userInfo.put("userDefWarrior", "" + you.path("def_warrior").getIntValue());
                userInfo.put("userHealth", "" + you.path("health").getIntValue());
                JsonNode units = you.path("leaderUnit");
                List<String> recruitList = new ArrayList<String>();
                Iterator<JsonNode> iter = units.getElements();
                while (iter.hasNext()) {
                    recruitList.add(iter.next().path("unitCardThumbnail").getTextValue());
                }
                // Pads the unit thumbnails to five entries with "noImage". The loop runs from
                // units.size() up to 4, so 3 leader units get 2 placeholders; with five or more
                // units nothing is added and the list is not trimmed.
                int slots = 5 - units.size();
                if (units.size() < 5) {
                    for (int i = (5 - slots); i < 5; ++i) {
                        recruitList.add("noImage");
                    }
                }

                userInfo.put("units", recruitList);
                userRecruitList.addAll(recruitList);
                userInfoList.add(userInfo);

                ListView list = getListView();

                // Every row's attack starts a revenge battle on this log, whatever position is
                // tapped. isAttackAgain is set false here, unlike the true set on the fight-again
                // path.
                adapterUserList = new LDTabBattleOpponentListAdapter(LDTabBattleRevenge.this) {
                    @Override
                    public void getAttackFunction(int position) {
                        LDAPIStartBattle.isAttackAgain = false;
                        new LDAPIStartBattle(LDTabBattleRevenge.this).startRevengeBattle(battleResultLogId);
                    }
                };
                
                // Hands the adapter and the list to LDAPIBattleSettingForCollection so that class
                // can reach this screen's list; onDestroy clears both.
                LDAPIBattleSettingForCollection.setAdapterUserList(adapterUserList);
                adapterUserList.setOpponent(userInfoList, userImageList, userTitleImageList);

                list.setAdapter(adapterUserList);
                LDAPIBattleSettingForCollection.setUserListView(list);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
            }
        };

        RequestManager.sendApiRequest("collection", "battleSettingForCollections", apiBody, responseHandler);
        // The header is added right after the request is queued; the handler reaches the header
        // only through its own reference.
        getListView().addHeaderView(header);
    }

    /**
     * Looked up on every call instead of cached, so it returns whichever lvMain the current
     * content view holds.
     */
    final ListView getListView() {
        return (ListView) findViewById(R.id.lvMain);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCodeCollection, Intent data) {

        super.onActivityResult(requestCode, resultCodeCollection, data);

        new StringBuilder().append("CLICK -- ").append(requestCode).append("---").append(resultCodeCollection);

        // Mutable copy of the result code; only the REQUESTCODE_BATTLE_RESULT case rewrites it.
        int resultCode = resultCodeCollection;

        switch (requestCode) {
            // Results under this code carry a battle outcome. Each outcome opens its own
            // translucent popup, and all of them except the collection popup report back under
            // REQUESTCODE_BATTLE_RESULT.
            case REQUESTCODE_LEVEL_UP: { // levelup
                new StringBuilder().append("BATTLE CODE --- ").append(resultCodeCollection);
                if (resultCodeCollection == LDAPIStartBattleFunction.BATTLE_RESULT_LOST) {

                    String resultBattle = data.getStringExtra("result");

                    Intent intent = new Intent(getApplicationContext(), LDPopBattleResultLost.class);


                    intent.putExtra("result", resultBattle);
                    intent.putExtra("battleMode", "battleMode");
                    // A KillMark extra is forwarded to the popup and raises the static mark flag.
                    if (data.getStringExtra("KillMark") != null) {
                        intent.putExtra("KillMark", data.getStringExtra("KillMark"));
                        mark = true;
                    }
                    // Copied only when present, so the popup gets no addedToKillList extra at all
                    // when the battle did not send one.
                    if (data.hasExtra("addedToKillList"))
                        intent.putExtra("addedToKillList", data.getBooleanExtra("addedToKillList", true));

                    startActivityForResultTranslucent(intent, REQUESTCODE_BATTLE_RESULT);
                }
                else if (resultCodeCollection == LDAPIStartBattleFunction.BATTLE_RESULT_WON) {
                    String resultBattle = data.getStringExtra("result");
                    Intent intent = new Intent(getApplicationContext(), LDPopBattleResultWin.class);

                    intent.putExtra("result", resultBattle);
                    startActivityForResultTranslucent(intent, REQUESTCODE_BATTLE_RESULT);

                }
                else if (resultCodeCollection == LDAPIStartBattleFunction.BATTLE_RESULT_KILLED) {// kill
                    // A kill ends the revenge: finishRevenge runs first, then the kill popup
                    // starts, then back() leaves this screen.
                    LDModalProfile.finishRevenge();
                    String resultBattle = data.getStringExtra("result");
                    Intent intent = new Intent(getApplicationContext(), LDPopBattleResultKill.class);

                    intent.putExtra("result", resultBattle);
                    startActivityForResultTranslucent(intent, REQUESTCODE_BATTLE_RESULT);
                    back();

                }
                else if (resultCodeCollection == LDAPIStartBattleFunction.BATTLE_RESULT_COLLECTION_COMPLETE) {// collection is filled
                    String resultBattle = data.getStringExtra("result");
                    Intent intent = new Intent(getApplicationContext(), LDPopBattleCollectionFilled.class);

                    intent.putExtra("result", resultBattle);
                    // Uses LDTabBattle's completed-collection code, so the popup's answer is
                    // handled by that case below instead of as an ordinary battle result.
                    startActivityForResultTranslucent(intent, LDTabBattle.REQUESTCODE_COMPLETED_COLLECTION);

                    mark = false;
                }
            }
            break;

            case REQUESTCODE_BATTLE_RESULT: { // results result
                Intent intent;
                if (data != null) {
                    // The popup can ask for another fight through the BATTLE_ATTACK_AGAIN extra;
                    // unless the popup was cancelled, that extra overrides the result code it
                    // returned.
                    if (data.getBooleanExtra("BATTLE_ATTACK_AGAIN", false) && resultCode != RESULT_CANCELED) {
                        resultCode = LDTabBattle.BATTLE_ATTACK_AGAIN;
                    }
                }
                // RESULT_OK and fight-again both restart the revenge battle on the same log, and
                // isAttackAgain tells LDAPIStartBattle which of the two it is.
                if (resultCode == LDTabBattle.BATTLE_ATTACK_AGAIN || resultCode == RESULT_OK) {
                    if (resultCode == LDTabBattle.BATTLE_ATTACK_AGAIN) {
                        LDAPIStartBattle.isAttackAgain = true;
                    }
                    else {
                        LDAPIStartBattle.isAttackAgain = false;
                    }
                    new LDAPIStartBattle(this).startRevengeBattle(battleResultLogId);

                }
                else if (resultCode == LDTabBattle.BATTLE_UPDATE_COLLECTION) {
                    // Updating the collection ends the revenge the same way a kill does, then
                    // leaves the screen.
                    LDModalProfile.finishRevenge();
                    back();
                }
                else if (resultCode == LDTabBattle.RESULTCODE_ADD_TO_KILLIST) { // KILL LIST
                    if (data != null)
                        try {
                            // The result extra is a JSON string parsed into a tree for the
                            // kill-list call; a parse failure is only printed, and the screen
                            // stays open.
                            LDAPIAddToKillListFunction.setToKillList(this, new ObjectMapper().readTree(data.getStringExtra("result")));
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
                else if (resultCode == LDTabBattle.RESULTCODE_ROB_WARNING) {
                    // For a rob warning, the returned Intent itself is launched as the next popup,
                    // still under REQUESTCODE_BATTLE_RESULT, so its answer comes back to this same
                    // case.
                    startActivityForResultTranslucent(data, REQUESTCODE_BATTLE_RESULT);
                }
                else if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_KILLED) {
                    String resultBattle = data.getStringExtra("result");
                    intent = new Intent(getApplicationContext(), LDPopBattleResultKill.class);

                    intent.putExtra("result", resultBattle);
                    startActivityForResultTranslucent(intent, REQUESTCODE_BATTLE_RESULT);
                }
                else if (resultCode == LDTabBattle.RESULTCODE_ROB) {
                    // Same relaunch as the rob warning: the popup hands back the Intent to show
                    // next.
                    startActivityForResultTranslucent(data, REQUESTCODE_BATTLE_RESULT);
                }

                // mark survives only a fight-again; every other popup outcome clears it.
                if (resultCode == LDTabBattle.BATTLE_ATTACK_AGAIN) {
                    // this dose not do anything.
                } else {
                    mark = false;
                }
                break;
            }

            case LDTabBattle.REQUESTCODE_COMPLETED_COLLECTION: { // collection filled
                // Only a kill reported after the collection popup opens the kill popup, and mark
                // is cleared whatever the result.
                if (resultCodeCollection == LDAPIStartBattleFunction.BATTLE_RESULT_KILLED) {
                    String resultBattle = data.getStringExtra("result");
                    Intent intent = new Intent(getApplicationContext(), LDPopBattleResultKill.class);

                    intent.putExtra("result", resultBattle);
                    startActivityForResultTranslucent(intent, REQUESTCODE_BATTLE_RESULT);
                }
                mark = false;
            }
            break;

            case LDTabBattle.REQUESTCODE_RECOVER: {
                boolean fromIsOne = false;
                if (data != null && data.hasExtra("from")) {
                    // A from extra equal to "1" suppresses the recovered confirmation; a missing
                    // extra or null data leaves it shown on RESULTCODE_RECOVERED.
                    fromIsOne = data.getStringExtra("from").compareTo("1") == 0;
                }
                if (resultCodeCollection == LDTabBattle.RESULTCODE_RECOVERED && !fromIsOne) {
                    new LDAPI(this).showRecoveredConfirmationPopUp();
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static references handed out in the response handler, so that class keeps
        // neither this destroyed screen's adapter nor its list.
        LDAPIBattleSettingForCollection.setAdapterUserList(null);
        LDAPIBattleSettingForCollection.setUserListView(null);
        super.onDestroy();
    }

}
