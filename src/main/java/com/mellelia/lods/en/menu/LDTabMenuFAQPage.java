/*
 * Shows one FAQ entry on its own screen. On create it sends a "faq" "page" request with the id
 * passed in the "faqId" extra. On success it fills the title and body from the response's
 * "faq_info" object; on error it leaves the screen as it is.
 */
package com.mellelia.lods.en.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabMenuFAQPage extends LDActivityTabChild {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.ld_menu_faq_page);

        startApiRequestTask();
    }

    private void startApiRequestTask() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A missing extra sends faq_id "0".
        params.add(new BasicNameValuePair("faq_id",
                String.valueOf(getIntent().getIntExtra("faqId", 0))));

        RequestManager.sendApiRequest("faq", "page", params, new ApiResponseHandler(this) {
            @Override public void onSuccess(JsonNode json) {
                updateFromApi(json.path("faq_info"));}
            @Override public void onError(VolleyError error,
                    JsonNode errorObject, String message) {}});
    }

    final void updateFromApi(JsonNode json) {
        // The title view becomes visible only once data has arrived, so it stays hidden if the
        // request fails.
        findViewById(R.id.ld_title).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.ld_title)).setText(
                json.path("faq_title").getTextValue());
        ((TextView)findViewById(R.id.ld_text)).setText(
                json.path("content").getTextValue());
    }
}
