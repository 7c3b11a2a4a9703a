/*
 * Tab screen that shows a page in a WebView, either a bundled asset or a server page, and routes
 * every link the page follows. onCreate reads the launch extras and shows a progress dialog. It
 * then builds the URL and installs an LDWebViewClient subclass that shows and hides the dialog on
 * page start and finish. Load errors and timeouts both go through showErrorMessage, which opens a
 * single retry popup until a retry succeeds; onActivityResult reloads the page when that popup
 * returns RESULT_OK. The back key and back() first try to step back in the WebView history through
 * canBacked, and leave the screen only when there is no history or an error has occurred.
 */
package com.mellelia.lods.en;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDWebViewClient;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDProgressDialog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class LDTabWebView extends LDActivityTabChild
		implements LDWebViewClient.OnTimeOutListener {

    private WebView webView;
    /**
     * Set by onReceivedError; while true, canBacked refuses to use the history, so back leaves the
     * screen.
     */
    protected boolean hasError;
    protected LDProgressDialog progressDialog;
    /**
     * Guards against stacking popups: only the first error after a load opens one, and it is reset
     * only when a retry returns RESULT_OK.
     */
    private boolean isErrorShown;
    private LDWebViewClient webViewClient;
    /**
     * When true (the default), every error shows the same timeout message instead of one chosen by
     * error code.
     */
    private boolean isDefaultMessage = true;
    private boolean isRetryOnly;

    public static final int REQUEST_RETRY = 0;

    public static final String EXTRA_DEFAULT_MSG = "default_msg";
    public static final String EXTRA_RETRY_ONLY = "retry_only";
    public static String INTENT_URL = "url";
    public static String INTENT_TEMPLATE_ID = "id";
    private int onBackPressTransferId = 0;	// Transfer page ID when press back key.
    /**
     * Shared query parameters; onCreate puts the version and viewer id at the front, and in-page
     * WEB_VIEW transfers append the same list.
     */
    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( (keyCode == KeyEvent.KEYCODE_BACK) ) {
        	// canBacked already performs goBack as a side effect, so a true result means the key
        	// was spent on history and super is skipped, keeping the activity open.
        	if (canBacked() != true) {
                return super.onKeyDown(keyCode, event);
        	} else {
        		// Do not release activity.
        		return false;
        	}
        }

        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void back() {
		// As in onKeyDown, calling canBacked navigates back when it can, and the screen closes
		// only when it returns false.
		if (canBacked() != true) {
			setResult(RESULT_OK);
			// A nonzero transfer id from the launch extras opens that page before the screen
			// closes; 0 means no extra page.
			if(this.onBackPressTransferId !=0 ){
				// when press backkey, transfer to define page
				startActivity(LDTransferPage.getIntent(this, this.onBackPressTransferId));	// Movement.
			}
			super.back();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

    /**
     * Returns true only after actually calling goBack, so every call has a side effect and must
     * not be used as a plain query.
     */
    private boolean canBacked() {
		boolean canBacked = false;
	    if ((webView != null) && (hasError != true))
	    {
	        if (webView.canGoBack())
	        {
	            webView.goBack();
	            canBacked = true;
	        }
	    }

	    return canBacked;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.layout_tab_web_view);
        Intent intent = getIntent();
        onBackPressTransferId = intent.getIntExtra("transfer_id_on_back", 0);

        isRetryOnly = getIntent().getBooleanExtra(EXTRA_RETRY_ONLY, false);
        isDefaultMessage = getIntent().getBooleanExtra(EXTRA_DEFAULT_MSG, true);
        // The dialog is shown before anything loads; onPageStarted shows it again and
        // onPageFinished dismisses it, and the user can cancel it.
        progressDialog = new LDProgressDialog(LDTabWebView.this);
        progressDialog.show();
		progressDialog.setContent(R.anim.anim_loading1, R.drawable.img_loading1);
        progressDialog.setCancelable(true);
		progressDialog.setMsgBottom(getString(R.string.progressdialog_btm_message));

        // Configure related browser settings.
        webView = (WebView) findViewById(R.id.web_tab);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Set background
        webView.setBackgroundColor(Color.BLACK);
        webView.setBackgroundResource(R.drawable.bg_vertical);

        String url = intent.getStringExtra(INTENT_URL);
        String templateId = intent.getStringExtra(INTENT_TEMPLATE_ID);
        webViewClient = new LDWebViewClient(this, this) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String strUrl) {
				Uri uri = Uri.parse(strUrl);
				String scheme = uri.getScheme();
				if((scheme != null) && scheme.equals("localappli")){
					// App defined protocol
					String strTransferId = uri.getQueryParameter("transfer_page_id");	// TransferPage Id
					// With no transfer_page_id the id stays NO_TRANSFER, which takes the local-app
					// branch below.
					int transferId = LDTransferPage.TransferPage.NO_TRANSFER.getTransferId();
					if(strTransferId != null) {
						transferId = Integer.parseInt(strTransferId);
					}
					String strParameter =  uri.getQueryParameter("transfer_page_parameter");	// TransferPage parameter. (If necessary)
					Intent intent = null;
					// An external app is opened only when the parameter starts with "http"; any
					// other parameter with that id falls through to the local-app branch.
					if((transferId == LDTransferPage.TransferPage.EXTERNAL_APPLICATION.getTransferId()) &&
							strParameter != null && strParameter.startsWith("http")) {
						// External application
						Intent intentWebReqest = new Intent(Intent.ACTION_VIEW, Uri.parse(strParameter));
						intentWebReqest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
						intentWebReqest.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(Intent.createChooser(intentWebReqest, null));
					} else if(transferId == LDTransferPage.TransferPage.WEB_VIEW.getTransferId()) {
						// Load webview page
						String url = LDGlobals.getApiServerPath()+ "/webview/index?id="+ strParameter + "&";
						// The link is loaded in this same WebView with the shared parameters
						// appended, for example id=7 becomes
						// ".../webview/index?id=7&version=...&opensocial_viewer_id=...".
						view.loadUrl(url + URLEncodedUtils.format(params, "UTF-8"));
					} else{
						// Localapp
						if(strParameter != null){
							// Without a parameter no intent is built, and the link does nothing.
							intent = LDTransferPage.getIntent(getApplicationContext(), transferId, Integer.parseInt(strParameter));
						}
						if(intent != null){
							startActivity(intent);
						}
					}
				} else if((scheme != null) && (scheme.equals("fb"))) {
					// Facebook Scheme.
					Intent intentWebReqest = new Intent(Intent.ACTION_VIEW, uri);
					intentWebReqest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// If no app handles the fb link, the exception is caught and the click is
					// dropped.
					try {
						startActivity(intentWebReqest);
					} catch (ActivityNotFoundException e) {
						// Facebook Apps is not installed.
					}
				} else{// Open in browser instead of webview.
					Intent intentWebReqest = new Intent(Intent.ACTION_VIEW, uri);
					intentWebReqest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intentWebReqest, null));
				}
				// Returning true for every URL means the WebView never follows a link on its own;
				// pages change only through the explicit loadUrl calls.
				return true;
			}

			@Override
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Loading is stopped before the popup opens, and hasError then disables history
				// navigation for back.
				view.stopLoading();
        		showErrorMessage(errorCode, description);
				hasError = true;
        	}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressDialog.show();
			}
        };
        // A name ending in ".html" is loaded from the app assets with no parameters; anything else
        // is treated as a server path.
        if(url != null && url.endsWith(".html")) {
        	webView.loadUrl("file:///android_asset/" + url);
        	webView.setWebViewClient(webViewClient);
        } else {
	    	// Inserting both at index 0 puts version first and the viewer id second in the encoded
	    	// query.
	    	params.add(0, new BasicNameValuePair("opensocial_viewer_id", LDGlobals.getOpenSocialViewerId()));
	        params.add(0, new BasicNameValuePair("version", LDGlobals.getVersionName()));
	        // For example, url "/webview/index?id=" with templateId "3" becomes server path +
	        // "/webview/index?id=3&version=...&opensocial_viewer_id=...".
	        url = LDGlobals.getApiServerPath() + url + templateId + "&";
	        url = url + URLEncodedUtils.format(params, "UTF-8");
        	webView.setWebViewClient(webViewClient);
        	webView.loadUrl(url);
        }
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case REQUEST_RETRY:
            // Any result other than RESULT_OK leaves isErrorShown true, so later errors on this
            // screen open no further popup.
            if (resultCode == RESULT_OK) {
                isErrorShown = false;
                webView.reload();
            }
            break;
        }
    }

	@Override
	protected void onStop() {
		super.onStop();
		// The timer is stopped only when the activity is really finishing, not when it is merely
		// hidden behind another screen.
		if (isFinishing()) {
			webViewClient.stopTimer();
		}
	}

	/**
     * Dispatched when request timed out
     */
    @Override
    public void onTimeOut() {
        // -6 equals WebViewClient.ERROR_CONNECT, so with custom messages a timeout also shows the
        // network timeout text.
        showErrorMessage(-6, "");
    }

    final void showErrorMessage(int errorCode, String description) {
        if (!isErrorShown) {
            isErrorShown = true;

            Resources resources = getResources();
            String msg = "";
            if (!isDefaultMessage) {
                switch (errorCode) {
                    case WebViewClient.ERROR_CONNECT:
                    case WebViewClient.ERROR_HOST_LOOKUP:
                        msg = resources.getString(R.string.cmn_ng_network_timeout_error);
                        break;
                    case WebViewClient.ERROR_TIMEOUT:
                        msg = resources.getString(R.string.cmn_ng_network_rest_error);
                        break;
                    default:
                        msg = resources.getString(R.string.cmn_ng_network_connect_error);
                        break;
                }
            } else {
                msg = resources.getString(R.string.cmn_ng_network_timeout_error);
            }

            Intent intent = new Intent();
            intent.putExtra("title", resources.getString(R.string.cmn_ng_network_title));
            // Retry-only screens get a one-button acknowledgement popup, while others get close
            // and retry buttons; both report back under REQUEST_RETRY.
            if (isRetryOnly) {
                intent.setClass(getApplicationContext(), LDPopAcknowledgement.class);
                intent.putExtra("msg", msg);
                intent.putExtra("btnNm", resources.getString(R.string.cmn_retry));
            } else {
                intent.setClass(getApplicationContext(), LDPopConfirmation.class);
                intent.putExtra("msg", msg);
                intent.putExtra("btnNm1", resources.getString(R.string.cmn_close));
                intent.putExtra("btnNm2", resources.getString(R.string.cmn_retry));
            }
            startActivityForResult(intent, REQUEST_RETRY);
        }
    }
}
