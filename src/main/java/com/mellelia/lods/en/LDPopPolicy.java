/*
 * Shows a terms page in a WebView and records the player's agreement with the server. onCreate
 * builds the page URL from the server path, the url and template-id extras and an encoded query
 * string, then loads it while a progress dialog covers the load. The agree button sends
 * agree_to_terms only when the checkbox is ticked, and success closes the screen. Each failure or
 * refusal opens LDPopAcknowledgement for a result, and onActivityResult uses the request code to
 * re-enable the checkbox or reload the page. The back key is ignored.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDProgressDialog;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDPopPolicy extends LDActivity {

    public static final String ACT_AGREE_TO_TERMS = "agree_to_terms";
    private static final String MOD_PLAYER = "player";
    private static String API_URL = "/webview/index?id=";
    public static String INTENT_URL = "url";
    /**
     * Extra key for the template id, whose value is appended directly after the url extra.
     */
    public static final String KEY_TERMS_TPL_ID = "terms template id";
    
    private Button mAgreement;
    CheckBox mUserAgreed;
    private WebView webview;
    private static final int FLAG_AGREE = 1;
    private static final int FLAG_ERROR = 2;
    private static final int FLAG_UNCHECKED = 3;
    LDProgressDialog progressDialog;
    
    private String urlString;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_pop_policy);
        
        progressDialog = new LDProgressDialog(this);
        progressDialog.setCancelable(false);
        webview = (WebView) findViewById(R.id.policy_web);
        final WebSettings settings = webview.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        
        mUserAgreed = (CheckBox) findViewById(R.id.accept_agree);
        mAgreement = (Button) findViewById(R.id.agreement_btn);
        mAgreement.setOnClickListener(new OnControlledClickListener() {
            public void onControlledClick(View v) {
                // The checkbox is locked while a request or dialog is pending; it is re-enabled on
                // result codes 1 and 3.
                mUserAgreed.setEnabled(false);
                if (mUserAgreed.isChecked()) {
                    agreeToTerms();
                } else {
                    showPolicyAttention();
                }
            }
        });

        Intent intent = getIntent();
        String urlTarget = intent.getStringExtra(INTENT_URL);
        String templateId = intent.getStringExtra(KEY_TERMS_TPL_ID);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(0, new BasicNameValuePair("opensocial_viewer_id", LDGlobals.getOpenSocialViewerId()));
        // Both pairs are inserted at index 0, so version ends up first and the query reads
        // version=…&opensocial_viewer_id=….
        params.add(0, new BasicNameValuePair("version", LDGlobals.getVersionName()));
        
        StringBuffer sb = new StringBuffer();
        // Pieces are joined with no separator except the '&' before the query, so the url extra
        // must end where the template id fits, e.g. '/page?id=' with template '7' gives
        // '<server>/page?id=7&version=…'.
        sb.append(LDGlobals.getApiServerPath()).append(urlTarget);
        sb.append(templateId).append("&");
        sb.append(URLEncodedUtils.format(params, "UTF-8"));
        urlString = sb.toString();
        
        webview.setBackgroundColor(Color.BLACK);
        webview.setBackgroundResource(R.drawable.bg_fill);
        webview.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                
                // The progress dialog appears on every page start, including reloads after an
                // error.
                progressDialog.show();
                progressDialog.setContent(2131361875, 2131231979);
                progressDialog.setMsgBottom(getString(R.string.terms_page_loading_msg));
            };

            // Every link the page navigates to is handed to an outside ACTION_VIEW activity, and
            // returning true keeps the WebView on the terms page.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failed page is replaced with a blank one, and the retry dialog uses code 2
                // so closing it reloads urlString.
                view.loadUrl("about:blank");
                showRetryDialog(getString(R.string.dialog_msg_webview), null, 2);
            }
            
            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            };
        });

        webview.loadUrl(urlString);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 follows a failed agree request and 3 the unchecked warning, both re-enabling the
        // checkbox; 2 follows a page-load error and reloads the page.
        switch (requestCode) {
            case 1:
                mUserAgreed.setEnabled(true);
                break;
            case 2:
                webview.loadUrl(urlString); // reload
                break;
            case 3:
                mUserAgreed.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Posts agree=1 to player/agree_to_terms; success closes the screen, and failure shows the
     * retry dialog under code 1 with the server's message.
     */
    final void agreeToTerms() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("agree", String.valueOf(FLAG_AGREE)));
        RequestManager.sendApiRequest(MOD_PLAYER, ACT_AGREE_TO_TERMS, params, new ApiResponseHandler(this, true) {

            @Override
            public void onError(VolleyError error, JsonNode result, String getMessage) {
                showRetryDialog(getMessage, result, 1);
            }

            @Override
            public void onSuccess(JsonNode result) {
                back();
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // do nothing.
    }
    
    /**
     * The title is the load-failure string when no template node is given, as with WebView errors,
     * and a different resource otherwise; requestCode decides what onActivityResult does when the
     * dialog closes.
     */
    public void showRetryDialog(String message, JsonNode template, int requestCode) {
        Intent intent = new Intent(this, LDPopAcknowledgement.class);
        int titleResId = template == null ? R.string.title_res_load_fail : 2131494081;
        intent.putExtra("msg", message);
        intent.putExtra("title", LDGlobals.getResources().getString(titleResId));
        intent.putExtra("btnNm", getResourceString(R.string.ok));
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * Warning shown when agree is pressed without ticking the box; code 3 re-enables the checkbox
     * on close.
     */
    public void showPolicyAttention() {
        Intent intent = new Intent(getBaseContext(), LDPopAcknowledgement.class);
        intent.putExtra("msg", getResourceString(R.string.const_api_require_agree_to_eula));
        intent.putExtra("title", LDGlobals.getResources().getString(R.string.const_api_require_agree_to_eula_title));
        intent.putExtra("btnNm", getResourceString(R.string.client_close));
        startActivityForResult(intent, 3);
    }
}
