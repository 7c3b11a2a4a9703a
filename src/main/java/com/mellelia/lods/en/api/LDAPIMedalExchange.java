/*
 * Stateless static helpers for the medal exchange server calls: the category top page, performing
 * an exchange, listing items that raise the success rate, choosing a protect item, and paging the
 * exchange history. Each method only builds its parameter list and sends it with
 * RequestManager.sendApiRequest under the "exchange" scope. The caller's ApiResponseHandler
 * receives the response directly, so parsing, UI updates and error handling all happen in the
 * calling code.
 */
package com.mellelia.lods.en.api;

import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LDAPIMedalExchange {

    /**********************************************************************
     * 交換所TOP情報取得 exchange/top
     * 交換所内のカテゴリ(category引数)ごとの交換テーブル
     **********************************************************************/
    
    public static void getTop(String categoryMasterId, int page, ApiResponseHandler responseHandler) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("category", categoryMasterId));
        // The page number goes out under the key "p", not "page" as in the inventory and mission
        // calls.
        params.add(new BasicNameValuePair("p", String.valueOf(page)));

        RequestManager.sendApiRequest("exchange", "top", params, responseHandler);

    }
    
    /**********************************************************************
     * 交換処理
     * exchange/process
     * 必須パラメーター
     * exchange_id : 交換所マスターID
     * 任意パラメーター (Integer.MIN_VALUE の場合は送信しない)
     * rate_up_item_id : 目当てにするアイテムの目当てマスターID
     * protect_item_id : 保護アイテムのマスターID
     **********************************************************************/
    public static void exchange(int exchangeId, int proectItemId, int rateUpItemId, ApiResponseHandler responseHandler) {
        // The signature puts the protect item before the rate-up item; for example exchange(10,
        // Integer.MIN_VALUE, 3, h) sends only exchange_id=10 and rate_up_item_id=3.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("exchange_id", String.valueOf(exchangeId)));
        // Integer.MIN_VALUE is the only value that suppresses a parameter, so 0 or negative ids
        // other than it are still sent.
        if (proectItemId != Integer.MIN_VALUE) {
            params.add(new BasicNameValuePair("protect_item_id", String.valueOf(proectItemId)));            
        }
        if (rateUpItemId != Integer.MIN_VALUE) {
            params.add(new BasicNameValuePair("rate_up_item_id", String.valueOf(rateUpItemId)));
        }
        
        RequestManager.sendApiRequest("exchange", "process", params, responseHandler);

    }
    
    /**********************************************************************
     * 交換所成功率、アイテム増率所持一覧
     * exchange/success_rate_increase_item_list
     * 
     * 必須パラメーター
     * exchange_id : 交換所マスターID
     **********************************************************************/
    public static void getSuccessItemList(int exchangeId, ApiResponseHandler responseHandler) {
        // The item list is specific to one exchange, so only its id is needed.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("exchange_id", String.valueOf(exchangeId)));
        RequestManager.sendApiRequest("exchange", "success_rate_increase_item_list", params, responseHandler);
    }
    
    /**********************************************************************
     * 保護アイテムの選択
     * exchange/use_protect_item
     * 
     * 必須パラメーター
     * exchange_id : 交換所マスターID
     * protect_item_id : 保護アイテムマスターID
     **********************************************************************/
    public static void useProtectItem(int exchangeId, int protectItemId, ApiResponseHandler responseHandler) {
        // Both ids are required and always sent; there is no sentinel check here as there is in
        // exchange.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("exchange_id", String.valueOf(exchangeId)));
        params.add(new BasicNameValuePair("protect_item_id", String.valueOf(protectItemId)));
        RequestManager.sendApiRequest("exchange", "use_protect_item", params, responseHandler);
    }
    
    /**********************************************************************
     * 履歴取得
     * exchange/history
     * 
     * 必須パラメーター
     * p : ページ番号
     **********************************************************************/
    public static void getHistory(int page, ApiResponseHandler responseHandler) {
        // History is not filtered by exchange or category; only the page is sent.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p", String.valueOf(page)));
        RequestManager.sendApiRequest("exchange", "history", params, responseHandler);
    }
}
