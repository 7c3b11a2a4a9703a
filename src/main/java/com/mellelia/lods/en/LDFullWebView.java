/*
 * Shows a full-screen WebView of the server's webview page for the current release target. A
 * progress dialog stays up until the first page finishes loading. The start URL is the API server
 * path plus "/webview/index?id=" plus the target code, followed by "&" and the URL-encoded version
 * and viewer id. Links with the localappli scheme are handled in the app. A
 * transfer_page_parameter of 0 opens the native screen for transfer_page_id, and any other value
 * loads the webview page with that id using the same query parameters.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.custom.views.LDWebViewClient;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDProgressDialog;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class LDFullWebView extends LDActivityFullScreen {

	/**
	 * Public and non-final, so any code can change the path for every later load.
	 */
	public static String API_URL = "/webview/index?id=";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.ld_full_webview);

		final LDProgressDialog dialog    = new LDProgressDialog(this);
		
		// Add Progress dialog
		dialog.show();

		// Set content to dialog
		dialog.setContent(R.layout.interactive_news_popup_frame, R.id.drawable_helpgear_messagegray_center_btm);
		dialog.setCancelable(true);
		dialog.setMsgBottom(getString(R.string.to_webview));

		// Close button
		Button mButtonClose = (Button)findViewById(R.id.prev);
		mButtonClose.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				back();
			}
		});

		String relationId = LDConstants.getReleaseTargetCode();
		String  url     = API_URL;
		
		final List<NameValuePair> vplParams = new ArrayList<NameValuePair>();
		// Both parameters are inserted at index 0, so version ends up first: the query reads
		// version=…&opensocial_viewer_id=….
		vplParams.add(0, new BasicNameValuePair("opensocial_viewer_id", LDGlobals.getOpenSocialViewerId()));
		vplParams.add(0, new BasicNameValuePair("version"             , LDGlobals.getVersionName()));
		
		// The trailing "&" lets the encoded parameters follow the id directly, for example
		// …/webview/index?id=CODE&version=….
		url = LDGlobals.getApiServerPath() + url + relationId + "&";
		String urlRequest = url + URLEncodedUtils.format(vplParams, "UTF-8");
		
		// Web view
		WebView webView = (WebView)findViewById(R.id.ld_full_webview_wv);  
		WebSettings wbsSettings = webView.getSettings();  
		// Enabled because the loaded pages use JavaScript.
		wbsSettings.setJavaScriptEnabled(true);  
		webView.setBackgroundColor(Color.BLACK); 
		webView.setBackgroundResource(R.drawable.night_rect);
		webView.setWebViewClient(new LDWebViewClient(this){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlLoad) {
				
				boolean blnRet = false;

				Uri url = Uri.parse(urlLoad);
				
				if(url.getScheme().equals("localappli")){
					
					String  strTransferPageId          = url.getQueryParameter("transfer_page_id").toString();
					String  strTransferPageParameter   = url.getQueryParameter("transfer_page_parameter").toString();
					
					// Both query parameters are parsed as integers. A value of 0 means "open a
					// native screen", not "load page 0".
					if(Integer.parseInt(strTransferPageParameter) == 0){  
						Context context = getApplicationContext();
						Intent intent = LDTransferPage.getIntent(context, Integer.parseInt(strTransferPageId));
						
						// LDTransferPage may return no intent for an unknown id. The link is still
						// consumed, so nothing loads.
						if (intent != null) {
							startActivity(intent);
						}
						
						blnRet = true;
					} else {
						
						String nUrl = LDGlobals.getApiServerPath() + API_URL + strTransferPageParameter + "&";
						nUrl = nUrl + URLEncodedUtils.format(vplParams, "UTF-8");
						// Reuses vplParams from onCreate, so the next page gets the same version
						// and viewer id.
						view.loadUrl(nUrl);
						blnRet = true;
					}
				}
				
				// Returns false for all other links so the WebView loads them itself.
				return blnRet;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				
				// onPageFinished fires for every page, so the check keeps dismissal to the first
				// one.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		webView.loadUrl(urlRequest);
	}
}
