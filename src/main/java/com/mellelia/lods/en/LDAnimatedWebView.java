/*
 * A full-screen activity that builds an API URL from intent extras plus version and viewer-id
 * query parameters. It loads that URL into a JavaScript-enabled WebView on every resume and shows
 * a loading dialog for each page that starts. Links using the localappli scheme are caught and
 * either open an app page or load another web template. A timeout opens an error pop under
 * REQUEST_RETRY, and an OK result from that pop reloads the page. Closing or pressing back returns
 * the incoming mode with RESULT_OK.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDWebViewClient;
import com.mellelia.lods.en.custom.views.LDWebViewClient.OnTimeOutListener;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDProgressDialog;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class LDAnimatedWebView extends LDActivityFullScreen implements
        OnTimeOutListener {

    /**
     * Ends in "id=" so a template id can be added directly; shouldOverrideUrlLoading uses it to
     * build redirect URLs too.
     */
    public static String API_URL = "/webview/index?id=";
    public static String INTENT_URL = "url";
    public static String INTENT_TEMPLATE_ID = "id";

    public static final String EXTRA_DEFAULT_MSG = "default_msg";
    public static final String EXTRA_RETRY_ONLY = "retry_only";

    /**
     * Request code for the error pop; onActivityResult reloads only when that pop returns
     * RESULT_OK.
     */
    public static final int REQUEST_RETRY = 0;

	protected String urlString;

    /**
     * Read from the "mode" extra and handed back unchanged in the result when the activity closes.
     */
    protected String mMode;

    protected WebView webview;
	protected LDProgressDialog progressDialog;

    /**
     * Picks the single-button acknowledgement pop over the cancel/retry confirmation.
     */
    private boolean isRetryOnly;
    /**
     * When true, every error shows the generic network_error text whatever the error code; the
     * intent extra also defaults to true.
     */
    private boolean isDefaultMessage = true;

    /**
     * Blocks a second error pop until a successful retry clears it.
     */
    private boolean isErrorShown;

    private LDWebViewClient webViewClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.ld_animated_webview);

        Intent intent = getIntent();
        String url = intent.getStringExtra(INTENT_URL);
        String templateId = intent.getStringExtra(INTENT_TEMPLATE_ID);
        mMode = intent.getStringExtra("mode");
        isRetryOnly = intent.getBooleanExtra(EXTRA_RETRY_ONLY, false);
        isDefaultMessage = intent.getBooleanExtra(
            EXTRA_DEFAULT_MSG, true);

        Button closeButton = (Button)findViewById(R.id.close_button);
        closeButton.setOnClickListener(new OnControlledClickListener(){

            @Override
            public void onControlledClick(View v) {
                setResultAndModeOnClose();
            }
        });

        // Each add at index 0 pushes the earlier entry right, so the encoded order is version
        // first, then opensocial_viewer_id.
        final ArrayList<BasicNameValuePair> qparams = new ArrayList<BasicNameValuePair>();
        qparams.add(0, new BasicNameValuePair(
            "opensocial_viewer_id",
            LDGlobals.getOpenSocialViewerId()
        ));
        qparams.add(0, new BasicNameValuePair(
            "version",
            LDGlobals.getVersionName()
        ));
        // With url "/webview/index?id=" and template "7" this gives apiServerPath +
        // "/webview/index?id=7&version=…&opensocial_viewer_id=…"; a missing extra is concatenated
        // as the text "null".
        this.urlString = LDGlobals.getApiServerPath() + url + templateId + "&"
            + URLEncodedUtils.format(qparams, "UTF-8");

        this.webview = (WebView)findViewById(R.id.animated_webview);
        this.webview.getSettings().setJavaScriptEnabled(true);
        this.webview.setBackgroundColor(0xFF000000);
        webview.setBackgroundResource(R.drawable.web_view_bg);
        // This activity also implements OnTimeOutListener, and its onTimeOut below is where the
        // error pop starts.
        webViewClient = new LDWebViewClient(this, this) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Dismissing any dialog still showing before making a new one keeps a single
                // loading dialog on screen across redirects.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new LDProgressDialog(LDAnimatedWebView.this);
                progressDialog.show();
                progressDialog.setContent(R.layout.web_load, R.drawable.loading_anim_skinny);
                progressDialog.setCancelable(true);
                progressDialog.setMsgBottom(getString(R.string.loding_skin_msg));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                boolean mIsHandled = false;
                // Only localappli links are taken over; returning false for anything else lets the
                // WebView load it normally.
                if (uri.getScheme().equals("localappli")) {
                    String transferPageId = uri.getQueryParameter("transfer_page_id").toString();
                    String transferPageParameter = uri.getQueryParameter("transfer_page_parameter").toString();
                    // A parameter of 0 opens an app page; anything else loads another web view template
                    if (Integer.parseInt(transferPageParameter) == 0) {
                        // LDTransferPage may return null, and then nothing starts; the link is
                        // still marked handled, so the WebView does not try to load it.
                        Intent it = LDTransferPage.getIntent(getApplicationContext(), Integer.parseInt(transferPageId));
                        if (it != null) startActivity(it);
                        mIsHandled = true;
                    }else {
                        // For transfer_page_parameter "12" this loads apiServerPath +
                        // "/webview/index?id=12&" plus the same encoded version and viewer-id
                        // parameters.
                        String mUrl = LDGlobals.getApiServerPath() + LDAnimatedWebView.API_URL + transferPageParameter + "&";
                        view.loadUrl(mUrl + URLEncodedUtils.format(qparams, "UTF-8"));
                        mIsHandled = true;
                    }
                }
                return mIsHandled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        };
        webview.setWebViewClient(webViewClient);
    }

    /**
     * Every close path comes here, so the caller always gets RESULT_OK with the original mode
     * before back() runs.
     */
    final void setResultAndModeOnClose() {
        Intent intent = new Intent();
        intent.putExtra("mode", mMode);
        setResult(RESULT_OK, intent);
        back();
    }

    @Override
    public void onBackPressed() {
        setResultAndModeOnClose();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume reloads the start URL each time the activity comes back to the
        // foreground, including after the error pop closes.
        this.webview.loadUrl(this.urlString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_RETRY:
                // On cancel or any other result isErrorShown stays true, so later errors raise no
                // pop until a retry succeeds.
                if (RESULT_OK != resultCode) break;
                isErrorShown = false;
                webview.reload();
                break;
            default:
        }
    }

	@Override
	public void finish() {
		super.finish();

		// Runs after super.finish(), so this activity slides out to the bottom while the screen
		// below holds still.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}

	@Override
	public void onTimeOut() {
	    // A timeout carries no error text, so the message comes only from the code and
	    // isDefaultMessage.
	    showErrorMessage(WebViewClient.ERROR_TIMEOUT, "");
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    if (isFinishing()) {
	        // The timer is stopped only when the activity is finishing; stopping just to go to the
	        // background leaves it running.
	        webViewClient.stopTimer();
	    }
	}

    /**
     * Message choice: with isDefaultMessage set it is always network_error. Otherwise connect and
     * host-lookup errors give network_error, a timeout gives network_error_timeout, and anything
     * else gives network_error_unknown. For example, a timeout with isDefaultMessage false shows
     * the timeout text.
     */
    private void showErrorMessage(int errorCode, String errorMessage) {
        if (isErrorShown) return;
        isErrorShown = true;
        Resources r = getResources();
        String msg;
        if (isDefaultMessage ) {
            msg = r.getString(R.string.network_error);
        }else {
            if (errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                msg = r.getString(R.string.network_error);
            } else if(errorCode==WebViewClient.ERROR_TIMEOUT) {
                msg = r.getString(R.string.network_error_timeout);
            } else {
                msg = r.getString(R.string.network_error_unknown);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("title", r.getString(R.string.error));
        // Both pop types return through REQUEST_RETRY; retry-only offers just a retry button,
        // while the other offers cancel and retry.
        if (isRetryOnly) {
            intent.setClass(getApplicationContext(), LDPopAcknowledgement.class);
            intent.putExtra("msg", msg);
            intent.putExtra("btnNm", r.getString(R.string.retry));
        } else {
            intent.setClass(getApplicationContext(), LDPopConfirmation.class);
            intent.putExtra("msg", msg);
            intent.putExtra("btnNm1", r.getString(R.string.button_cancel));
            intent.putExtra("btnNm2", r.getString(R.string.retry));
        }
        startActivityForResult(intent, REQUEST_RETRY);
    }
}
