/*
 * Lists the FAQ titles of one category and opens the chosen entry in LDTabMenuFAQPage. It sends a
 * "faq" "title" request with the "categoryId" extra and, on success, shows the category name and
 * builds a list of titles. Ids and titles are gathered into two lists with matching indexes, so a
 * row's position gives the id passed on as "faqId".
 */
package com.mellelia.lods.en.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabMenuFAQTitles extends LDActivityTabChild {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.ld_menu_faq);

        startApiRequestTask();
    }

    private void startApiRequestTask() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A missing extra sends category_id "0".
        params.add(new BasicNameValuePair("category_id",
                String.valueOf(getIntent().getIntExtra("categoryId", 0))));

        RequestManager.sendApiRequest("faq", "title", params, new ApiResponseHandler(this) {
            @Override public void onSuccess(JsonNode json) {
                updateFromApi(json);}
            @Override public void onError(VolleyError error,
                    JsonNode errorObject, String message) {}});
    }

    final void updateFromApi(JsonNode json) {
        // Final so the click listener below can read it; its index i holds the id for the title at
        // index i.
        final List<Integer> ids = new ArrayList<Integer>();
        List<String> titles = new ArrayList<String>();

        findViewById(R.id.ld_title).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.ld_title)).setText(json.path("categoryName").getTextValue());

        Iterator<JsonNode> nodes = json.path("title_list").getElements();
        while (nodes.hasNext()) {
            JsonNode node = nodes.next();
            ids.add(node.path("id").getIntValue());
            titles.add(node.path("title").getTextValue());
        }

        // With no titles, no adapter or click listener is set and the list stays empty.
        if (titles.size() > 0) {

            ListView listView = (ListView) findViewById(R.id.ld_faq_titles);

            listView.setDivider(getResources().getDrawable(R.drawable.ld_list_divfader));
            listView.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
                    R.layout.ld_menu_faq_constant, R.id.ld_text, titles));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View v, int position, long id) {
                    Intent intent = new Intent(getApplicationContext(), LDTabMenuFAQPage.class);
                    // The list has no header, so the clicked position is the same as the index
                    // into ids; for example the third row opens ids.get(2).
                    intent.putExtra("faqId", ids.get(position));
                    startActivity(intent);
                }
            });
        }
    }
}
