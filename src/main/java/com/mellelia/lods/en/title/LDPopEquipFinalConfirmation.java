/*
 * Final confirmation pop-up before a title is equipped. It reads a title id and a duration text
 * from the intent; when the text matches the default timer text the date row is hidden and another
 * message is shown. OK sends a "title"/"equip" request with equip_title_id and closes with
 * RESULT_OK only on success, while Cancel closes with RESULT_CANCELED.
 */
package com.mellelia.lods.en.title;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDPopEquipFinalConfirmation extends LDActivityPop {
    public static final String KEY_EXTRA_DURATION_DATE = "LDPopEquipFinalConfirmation.durationDate";
    public static final String KEY_EXTRA_TITLE_ID = "LDPopEquipFinalConfirmation.titleId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.title_pop_equip_confirmation);
        // 0 when the extra is missing, and the OK handler then sends nothing.
        int titleId = getIntent().getIntExtra(KEY_EXTRA_TITLE_ID, 0);
        final String durationDate = getIntent().getStringExtra(KEY_EXTRA_DURATION_DATE);
        LDTextViewBold tv = (LDTextViewBold)findViewById(R.id.LDPopEquipConfirmationDate);
        // The comparison is called on the resource string, so a missing (null) duration falls to
        // the else branch.
        if (getString(R.string.default_timer_text).equals(durationDate)) {
            tv.setVisibility(View.GONE);
            findViewById(R.id.LDPopEquipConfirmationDateWrapper).setVisibility(View.GONE);
            ((LDTextViewBold)findViewById(R.id.LDPopEquipConfirmationTextDate)).setText(getResourceString(R.string.eastern_timer_text));
        } else {
            tv.setText(durationDate);
        }
        
        findViewById(R.id.LDPopEquipConfirmationCancel).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                back();
            }
        });
        
        // The id is kept on the button as a tag and read back in the click handler.
        findViewById(R.id.LDPopEquipConfirmationOK).setTag(Integer.valueOf(titleId));
        findViewById(R.id.LDPopEquipConfirmationOK).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                int titleId = (Integer)v.getTag();
                // A zero id means none was supplied, so no request is made.
                if (titleId != 0) {
                    equipTitle(titleId);
                }
            }
        });
    }
    
    final void equipTitle(int titleId) {
        List extraParam = new ArrayList();
        extraParam.add(new BasicNameValuePair("equip_title_id", String.valueOf(titleId)));
        RequestManager.sendApiRequest("title", "equip", extraParam, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode responseJson) {
                // The result is set only after the server accepts the equip; on error the pop-up
                // stays open.
                setResult(RESULT_OK);
                back();
            }
            
            @Override
            public void onError(VolleyError error, JsonNode responseJson, String errorMessage) {
            }
        });
    }
    
}
