/*
 * Shows a tab-child screen listing collection series to choose from for a battle. It sends a
 * request to the collection API and hands a successful response to LDAPIChooseCollectionForBattle,
 * which fills the adapter. The battle mode, tid and opponent id come from intent extras. A cancel
 * footer under the list ends the screen with a battle result code.
 */
package com.mellelia.lods.en;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPIChooseCollectionForBattle;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDModalBattleCollections extends LDActivityTabChild {

    LDTabBattleCollectionSeriesAdapter seriesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.tab_battle_collections_series);

        // battleMode defaults to 0 and is sent as sceneDiv in string form, so 3 becomes "3".
        final int SCREEN_MODE = getIntent().getIntExtra("battleMode", 0);
        final String tid = getIntent().getStringExtra("tid");
        final String opponentId = getIntent().getStringExtra("opponentId");
        List params = new ArrayList();
        params.add(new BasicNameValuePair("sceneDiv", "" + SCREEN_MODE));

        // Mode 6 sends only sceneDiv; every other mode also sends opponentId and tid.
        if(SCREEN_MODE != 6){
            params.add(new BasicNameValuePair("opponentId", opponentId));
            params.add(new BasicNameValuePair("tid", tid));
        }

        LayoutInflater inflater = getLayoutInflater();
        View btnClose = inflater.inflate(R.layout.cancel_button, null);
        Button cancel = (Button) btnClose.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // The result is set before finish so the starting activity receives
                // RESULTCODE_BATTLE_FOR_COIN on cancel.
                setResult(LDTabBattle.RESULTCODE_BATTLE_FOR_COIN);
                finish();
            }
        });

        final ListView list = (ListView)findViewById(R.id.list2);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        list.addFooterView(btnClose, null, true);

        // The adapter is attached empty and filled only when the request succeeds; on error the
        // handler does nothing and the list stays empty.
        seriesAdapter = new LDTabBattleCollectionSeriesAdapter(this);
        list.setAdapter(seriesAdapter);
        RequestManager.sendApiRequest("collection", "collectionChoiceForBattle", params,
                new ApiResponseHandler(this) {
                    @Override
                    public void onSuccess(JsonNode response) {
                        // Receives this activity, the response, tid and the adapter, and performs
                        // the filling.
                        LDAPIChooseCollectionForBattle.getAllCollection(LDModalBattleCollections.this, response, tid, seriesAdapter);
                    }

                    @Override
                    public void onError(VolleyError error, JsonNode response, String responseBody) {
                    }
                }


        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
