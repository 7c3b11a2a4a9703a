/*
 * Wraps requests to the "faq" API controller, each sent through RequestManager with an
 * ApiResponseHandler bound to the caller's activity. Replies arrive asynchronously. getFaqList
 * sets faq, fetchPage sets page, title and categoryId, and fetchCategoryTitle sets title and
 * titleId, so a getter reflects only what the latest reply stored. Every onError here is empty, so
 * after a failed request the callback is never invoked and the fields keep their earlier values.
 * getHashMapFaqIndex is a separate conversion that turns a JSON node into a list of string-valued
 * maps.
 */
package com.mellelia.lods.en;

import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.TaskCallback;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Wraps the faq API calls. Response handlers copy fields of the reply into this object, and the
 * getters read those fields back. getFaqList, fetchPage and fetchCategoryTitle also hand what they
 * fetched to their callback once the reply has arrived.
 */
public class LDFAQAPIFunctions {

	/**
	 * Holds the faqCategoryInfo node from the last getFaqList reply and stays null until one
	 * arrives.
	 */
	JsonNode faq; 
	String page;
	private String     category;
	private String     title;
	private int        categoryId;
	private int        titleId;
	private LDActivity activity;

	public LDFAQAPIFunctions(LDActivity activity){
		this.activity = activity;
	}

	/**
	 * fetch FAQ INDEX
	 */
	public void getFaqList(final TaskCallback callback) {

		// This request sends no parameters and uses the handler constructor that takes only the
		// activity, unlike the other requests here.
		RequestManager.sendApiRequest("faq", "index", new ArrayList<NameValuePair>(), new ApiResponseHandler(this.activity){

			@Override
			public void onSuccess(JsonNode data) {

				// path never returns null: if faqCategoryInfo is absent, the callback receives a
				// missing node rather than null.
				faq = data.path("faqCategoryInfo");
				callback.onSuccess(faq);
			}

			@Override
			public void onError(VolleyError error, JsonNode objJSON, String responseString) {
			}
		});
	}

	/**
	 * fetch FAQ Page
	 * @param nFaqId
	 */
	public void fetchPage(int nFaqId, final TaskCallback callback){

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id is sent as its decimal string, so 12 becomes faq_id=12.
		params.add(new BasicNameValuePair("faq_id", Integer.toString(nFaqId)));

		RequestManager.sendApiRequest("faq", "page", params,  new ApiResponseHandler(this.activity, false, false){

			@Override
			public void onSuccess(JsonNode data) {

				JsonNode faq_info = data.path("faq_info");
				// getTextValue yields null for an absent or non-text field, and getIntValue yields
				// 0, so a reply without faq_info leaves page and title null and categoryId 0.
				setPage(faq_info.path("content").getTextValue());
				setFaqTitle(faq_info.path("faq_title").getTextValue());
				setFaqCategoryId(faq_info.path("faq_category_id").getIntValue());
				page = faq_info.path("content").getTextValue();
				// The callback receives the content string, which may be null as described above.
				callback.onSuccess(page);
			}

			@Override
			public void onError(VolleyError error, JsonNode objJSON, String responseString) {
			}
		});
	}

	/**
	 * fetch FAQ Title
	 * @param category
	 */
	public void fetchCategoryTitle(int category, final TaskCallback callback){

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("category_id", Integer.toString(category)));

	 	RequestManager.sendApiRequest("faq", "title", params,  new ApiResponseHandler(this.activity, false, false){

			@Override
			public void onSuccess(JsonNode data) {

				JsonNode title_list = data.path("title_list");

				// title_list is read as a single object. If it is an array, the named paths are
				// missing, so title becomes null and titleId becomes 0.
				setFaqTitle(title_list.path("title").getTextValue());
				titleId = title_list.path("id").getIntValue();
				title_list.path("content").getTextValue();                     // 使用用法不明。Not use .
				// The callback receives the title value that setFaqTitle just stored.
				callback.onSuccess(title);
			}

			@Override
			public void onError(VolleyError error, JsonNode objJSON, String responseString) {
			}
		});
	}

	/**
	 * Fetch Social Point Help
	 */
	public JsonNode fetchSocialPointHelp() {

		List<NameValuePair> params = new ArrayList<NameValuePair>(); 

		RequestManager.sendApiRequest("faq", "index", params,  new ApiResponseHandler(this.activity, false, false){

			@Override
			public void onSuccess(JsonNode data) {
			}

			@Override
			public void onError(VolleyError error, JsonNode objJSON, String responseString) {
			}
		});

		return null;
	}

	public List getHashMapFaqIndex(JsonNode faq) {

		List       data                     = new ArrayList();
		Map        map                      = null;
		JsonNode   list                     = faq.path("messages");
		JsonNode   card                     = null;

		// A missing "messages" node has size 0, so the method returns an empty list instead of
		// throwing.
		if (list.size() > 0) {
			for (Iterator i = list.getElements(); i.hasNext() ; ) {
				card = (JsonNode) i.next();
				card.getTextValue();            // 使用用法不明。Not use .

				map = new HashMap();
				// Numeric fields are stored as strings, with absent ones becoming "0". Absent text
				// fields are stored as null values under their keys.
				map.put("id",              Integer.toString(card.path("id").getIntValue()));
				map.put("name",            card.path("name").getTextValue()); 
				map.put("image",           card.path("image").getTextValue());                                  // image url
				map.put("level",           Integer.toString(card.path("level").getIntValue()));
				map.put("guildName",       card.path("guildName").getTextValue());
				map.put("total_attack",    Integer.toString(card.path("total_attack").getIntValue()));  // Total Attack
				data.add(map);
			}
		}

		// The result is never null. Each element is a HashMap keyed by the six names above.
		return data;
	}

	/**
	 * Get Title
	 */
	public String fetchIndex(){

		List<NameValuePair> params = new ArrayList<NameValuePair>(); 

		RequestManager.sendApiRequest("faq", "title", params, new ApiResponseHandler(this.activity, false, false){

			@Override
			public void onSuccess(JsonNode data) {

				JsonNode title_index = data.path("faqCategoryInfo");
			}

			@Override
			public void onError(VolleyError error, JsonNode objJSON, String responseString) {
			}
		});

		return title;
	}

	/**
	 * Draw FAQ index
	 */
	public void drawFaqIndex(JsonNode faqData, ViewGroup container) {
	}

	public String getCategory(){
		return category;
	}

	public String getTitle(){
		return title;
	}

	public String getPage(){
		return page;
	}

	public int getCategoryId(){
		return categoryId;
	}

	public int getTitleId(){
		return titleId;
	}

	/**
	 * Package-private and final, so only code in this package can overwrite page, and subclasses
	 * cannot change how it is stored.
	 */
	final void setPage(String page) {
		this.page = page;
	}

	/**
	 * This is the only writer of title, which getTitle and fetchIndex return and
	 * fetchCategoryTitle hands to its callback.
	 */
	final void setFaqTitle(String faqTitle) {
		title = faqTitle;
	}

	final void setFaqCategoryId(int faqCategoryId) {
		categoryId = faqCategoryId;
	}
}
