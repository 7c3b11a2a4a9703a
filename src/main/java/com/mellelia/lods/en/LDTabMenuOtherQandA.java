/*
 * Shows FAQ content in one of two modes, chosen by the faq_id intent extra. With faq_id it calls
 * faq/page for that entry and fills the title and content text views. Without it, it calls
 * faq/index, hides those two views and fills an LDListViewTopHelp adapter on the other_top_04 list
 * with one flat map per category. The adapter is attached before the request, so the list starts
 * empty and is refreshed when the response arrives.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabMenuOtherQandA extends LDActivityTabChild {

    LDListViewTopHelp faqAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.ld_activity_personal_other_top);

        faqAdapter = new LDListViewTopHelp(this);
        getFaqView().setAdapter(faqAdapter);

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        Intent intent = getIntent();
        String action = "index";
        // Read before the hasExtra check; when the extra is absent this is null and goes unused.
        String faq_id = intent.getStringExtra("faq_id");

        // hasExtra picks the mode both here and in onSuccess, so the request action and the
        // parsing of its response match.
        if (intent.hasExtra("faq_id")) {
        	action = "page";
        	params.add(new BasicNameValuePair("faq_id", faq_id));
        } else {
            LDTextViewBold other_top_02_content = (LDTextViewBold)findViewById(R.id.other_top_02_content);
            other_top_02_content.setVisibility(View.GONE);
            LDTextViewBold other_top_01_title = (LDTextViewBold)findViewById(R.id.other_top_01_title);
            other_top_01_title.setVisibility(View.GONE);
        }
        RequestManager.sendApiRequest("faq", action, params, new ApiResponseHandler(this){
            @Override
            public void onSuccess(JsonNode node) {
                if(intent.hasExtra("faq_id")) {
                    JsonNode nodeInfo = node.path("faq_info");
                    LDTextViewBold txtContent = (LDTextViewBold)findViewById(R.id.other_top_02_content);
                    LDTextViewBold txtTitle = (LDTextViewBold)findViewById(R.id.other_top_01_title);

                    txtContent.setText(nodeInfo.path("content").getTextValue());
                    txtTitle.setText(nodeInfo.path("faq_title").getTextValue());
                } else {
                    JsonNode faq_category_info = node.path("faqCategoryInfo");

                    // Each category becomes one map of strings with id, name and hasChild, plus
                    // numbered keys for its children. For a category with two children, the map
                    // holds childId1, childName1, childId2, childName2, childCount "2" and
                    // hasChild "true". A category without children has only id, name and hasChild
                    // "false".
                    List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> faq;
                    boolean hasChild;
                    int childIteration;

                    Iterator<JsonNode> iCategory = faq_category_info.getElements();
                    JsonNode category;
                    while (iCategory.hasNext()) {
                        faq = new HashMap<String, String>();
                        hasChild = false;
                        category = iCategory.next();

                        if (category.path("children").size() > 0) {
                            // Child keys are numbered from 1, not 0.
                            childIteration = 1;
                            Iterator<JsonNode> iChild = category.path("children").getElements();
                            JsonNode child;
                            while (iChild.hasNext()) {
                                child = iChild.next();
                                faq.put("childId" + String.valueOf(childIteration), Integer.toString(child.path("id").getIntValue()));
                                faq.put("childName" + String.valueOf(childIteration), child.path("name").getTextValue());
                                childIteration ++;
                            }
                            faq.put("childCount", String.valueOf(category.path("children").size()));
                            hasChild = true;
                        }

                        faq.put("id", Integer.toString(category.path("id").getIntValue()));
                        faq.put("name", category.path("name").getTextValue());
                        faq.put("hasChild", Boolean.toString(hasChild));

                        items.add(faq);
                    }

                    faqAdapter.setFaqList(items);
                    faqAdapter.notifyDataSetChanged();
                }
            }

            // Errors are ignored, so the list stays empty or the text views keep their layout
            // text.
            @Override
            public void onError(VolleyError error, JsonNode root, String defaultMsg) {
                // nothing
            }
        });
    }

    @Override
    protected void onDestroy() {
        faqAdapter = null;
        super.onDestroy();
    }

    /**
     * Looks the list view up again on each call instead of keeping a reference.
     */
    private ListView getFaqView() {
        return (ListView)findViewById(R.id.other_top_04);
    }
}
