/*
 * Hosts a four-tab invite screen in which each tab picks a platform code, asks the server's
 * "viral"/"getStatus" API for that platform, and shows only the matching invite control. onCreate
 * builds the tabs, starting at the "sortBy" extra, and wires up the mail and store buttons.
 * onResume then calls switchTab with the current index, so every return to the screen fetches the
 * status again. switchTab clears mCanBack before starting a request, and each outcome of that
 * request sets it back, so back presses are ignored while a status call is pending. Results from
 * other activities are forwarded to fbHelper.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPISocialFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;
import com.valbevan.facebook.FacebookHelper;
import com.valbevan.facebook.ShareButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabMenuSocialFacebookNew extends LDActivityTabChild
{
    /**
     * Created in onCreate before the content is set and cleared in onDestroy; onActivityResult and
     * the status response both use it.
     */
    FacebookHelper fbHelper;

    /**
     * Index of the selected tab, 0 to 3, matching the cases in switchTab.
     */
    int iSortBy = 0;

    /**
     * Platform code most recently sent to the server; always one of the constants below.
     */
    private int social_platform;

    /**
     * Values sent as the social_platform parameter; tab order (0 FACEBOOK, 1 TWITTER, 2 MARKET, 3
     * MAIL) does not follow these numbers.
     */
    final public static int FACEBOOK = 2;
    final public static int TWITTER = 1;
    final public static int MARKET = 3;
    final public static int MAIL = 4;    
    
    public static final int INCENTIVE_TYPE_POST = 2;
    
    /**
     * False while a status request is in flight; onBackPressed does nothing during that time.
     */
    boolean mCanBack = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        fbHelper = new FacebookHelper(this);
        setContent(R.layout.tab_menu_social_facebook_new);
        
        if (getIntent().hasExtra("sortBy"))
        {
            // Without the extra, the screen opens on tab 0.
            iSortBy = getIntent().getIntExtra("sortBy", 0);
        }

        // Enable Tabs
        ArrayList<String> menuList = new ArrayList<String>(Arrays.asList(getResources()
                .getStringArray(R.array.general_request_webview_list_menu)));
        // One icon per tab, in tab order, giving four entries for the four menu strings.
        List<Integer> menuIconList = new ArrayList<Integer>();
        menuIconList.add(Integer.valueOf(R.drawable.webview_requests_icon));
        menuIconList.add(Integer.valueOf(R.drawable.general_new_event_pic));
        menuIconList.add(Integer.valueOf(R.drawable.general_new_event_pic));
        menuIconList.add(Integer.valueOf(2131166721));

        LDSubTabs childTabs = new LDSubTabs(this, menuList, menuIconList, iSortBy) {

            @Override
            protected void onClickMenu(int iTabIndex) {
                // Tapping the tab that is already selected does nothing, so it sends no duplicate
                // request.
                if (LDTabMenuSocialFacebookNew.this.iSortBy != iTabIndex)
                {
                    LDTabMenuSocialFacebookNew.this.switchTab(iTabIndex);
                    LDTabMenuSocialFacebookNew.this.iSortBy = iTabIndex;
                }
            }
            
        };
        childTabs.setTextSizeDimensionID(R.dimen.TopTab_Menu_Optimised_SubTab_Text_Size_New);
        childTabs.setFirstTabMarginDimensionId(R.dimen.TopTab_Menu_Optimised_SubTab_Left_Margin_New);
        childTabs.isBold(true);
        childTabs.setLastTabMarginDimensionId(R.dimen.TopTab_Menu_Optimised_SubTab_Left_Margin_New_Around);
        // generateTabs runs after all the size, margin and bold settings, so they apply to the
        // generated tabs.
        childTabs.generateTabs((LinearLayout) findViewById(R.id.Toptab_Menu_Child_Tab_Container));

        // send mail
        findViewById(R.id.TopTab_Menu_Mail_MessageInvite).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View view) {
                LDAPISocialFunction.setMsg(LDTabMenuSocialFacebookNew.this);
            }
        });
        
        // Market
        findViewById(R.id.TopTab_Menu_Market_Invite).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
               
                    // Default store URI, replaced below when the target market matches.
                    Uri uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.mellelia.lods.amazon_en");
                    
                    // ストアURLを設定
                    if (LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.GOOGLE_PLAY) {
                        uri = Uri.parse(LDAPISocialFunction.linkToAppStore);
                    }
                    
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    
                    // Opens the store view in a new task and keeps it out of the recent-apps list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    // The chooser lets the user pick which app views the URI.
                    startActivity(Intent.createChooser(intent, null));
            }
        });
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
    protected void onResume() { 
        super.onResume();
        // Switches even to the same tab, so the status is fetched on the first show and on each
        // resume.
        switchTab(iSortBy);
        
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to fbHelper, whatever its request code.
		fbHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
    protected void onDestroy() {
        fbHelper = null;
        super.onDestroy();
    }
	
	/**
	 * Sends the platform as a decimal string (platform 1 becomes "1"); the success, error and
	 * exception paths all set mCanBack back to true.
	 */
	private void httpRequest(final int platform)    
    {
    	try
        {
    	    List<NameValuePair> params = new ArrayList<NameValuePair>();
    	    params.add(new BasicNameValuePair("social_platform", String.valueOf(platform)));
    	    
    		RequestManager.sendApiRequest("viral", "getStatus", params, new ApiResponseHandler(LDTabMenuSocialFacebookNew.this, true)
            {

				@Override
				public void onSuccess(JsonNode node) {
					// The response goes to setSocialDetails together with the platform captured
					// when the request was made, not the current field value.
					LDAPISocialFunction.setSocialDetails(LDTabMenuSocialFacebookNew.this, node, platform, fbHelper);
					mCanBack = true;
				}

				@Override
				public void onError(VolleyError error, JsonNode json, String statusCode) {
					showDefaultErrorDialog(LDTabMenuSocialFacebookNew.this, json, statusCode);
					mCanBack = true;
				}

            });
        }
        catch (Exception e)
        {
            // If sending throws, no callback will run, so back is re-enabled here.
            e.printStackTrace();
            mCanBack = true;
        }
    }

    /**
     * Each switchTo method sets the platform, starts its request, then makes one of the four
     * invite controls visible and hides the other three.
     */
    private void switchToFacebook()
    {
    	social_platform = FACEBOOK;
    	httpRequest( social_platform);
        // Display layout
        ((ShareButton)findViewById(R.id.TopTab_Menu_Facebook_Invite)).setVisibility(View.VISIBLE);
        findViewById(R.id.SignInButton).setVisibility(View.GONE);
        findViewById(R.id.TopTab_Menu_Market_Invite).setVisibility(View.GONE);
        findViewById(R.id.TopTab_Menu_Mail_MessageInvite).setVisibility(View.GONE);
        
    }
    
    private void switchToTwitter()
    {
    	social_platform = TWITTER;
    	httpRequest( social_platform);
        LDButton button = (LDButton) findViewById(R.id.SignInButton);
        // Display layout
        findViewById(R.id.TopTab_Menu_Facebook_Invite).setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        findViewById(R.id.TopTab_Menu_Market_Invite).setVisibility(View.GONE);
        findViewById(R.id.TopTab_Menu_Mail_MessageInvite).setVisibility(View.GONE);
        // The sign-in button shows the logout image when the stored Twitter sign-in flag is set,
        // and the sign-in image otherwise.
        if(MainSettingDAO.isTwitterSigninFlg()) {
            button.setBackgroundResource(R.drawable.logout_drawable);
        }
        else{
            button.setBackgroundResource(R.drawable.sign_in_twitter_drawable);
        }
    }
    private void switchToMarket()
    {
    	social_platform = MARKET;
    	httpRequest( social_platform);
        // Display layout
        findViewById(R.id.TopTab_Menu_Facebook_Invite).setVisibility(View.GONE);
        findViewById(R.id.SignInButton).setVisibility(View.GONE);
        findViewById(R.id.TopTab_Menu_Market_Invite).setVisibility(View.VISIBLE);
        findViewById(R.id.TopTab_Menu_Mail_MessageInvite).setVisibility(View.GONE);
    }
    private void switchToMail()
    {
    	social_platform = MAIL;
    	httpRequest( social_platform);
    	findViewById(R.id.TopTab_Menu_Facebook_Invite).setVisibility(View.GONE);
        findViewById(R.id.SignInButton).setVisibility(View.GONE);
        findViewById(R.id.TopTab_Menu_Market_Invite).setVisibility(View.GONE);
        findViewById(R.id.TopTab_Menu_Mail_MessageInvite).setVisibility(View.VISIBLE);
    }
	/**
	 * mCanBack is cleared first; the default case restores it because an index outside 0 to 3
	 * starts no request.
	 */
	final void switchTab(int tabIndex)
	{
	    mCanBack = false;
		switch(tabIndex)
		{
			case 0:
				switchToFacebook();
				break;
			case 1:
				switchToTwitter();
				break;
			case 2:
				switchToMarket();
				break;
			case 3:
				switchToMail();
				break;
			default:
			    mCanBack = true;
		}

	}
	
	@Override
    public void onBackPressed() {
	    // Back calls back() only when no status request is pending.
	    if (mCanBack) {
	        back();
	    }
	}
}
