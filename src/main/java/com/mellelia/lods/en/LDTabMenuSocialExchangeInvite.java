/*
 * Shows the player's held social points above a server-supplied list of point-exchange entries,
 * with buttons to invite friends or open the social invite screen. onCreate reads the point total
 * from the launching intent and builds the list view with its header, footer and adapter. It then
 * calls httpRequest, whose response fills the header image and hands the JSON to a new
 * LDAPISocialExchangeFunction wired to the adapter. onActivityResult handles the trade screen's
 * result: it either subtracts the points just spent and reloads the list, or forwards a confirmed
 * trade's count and id to exchangeSocialPoints.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPISocialExchangeFunction;
import com.mellelia.lods.en.api.LDAPISocialFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.listview.LDListViewSocialExchange;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import org.codehaus.jackson.JsonNode;

public class LDTabMenuSocialExchangeInvite extends LDActivityTabChild {
	
    // リクエストコード
    public static final int REQUEST_CODE_TRADE = 1;
	
    // リザルトコード（ソーシャルポイント交換）
    public static final int RESULT_CODE_TRADE_OK = 100;
	
	/**
	 * Kept in a field so the list response handler can later find the artist image inside the
	 * header.
	 */
	View headerView;
	
    /**
     * Running point total shown on screen: it starts from the "friend_points" extra (0 when
     * absent) and goes down after each successful trade.
     */
    private int socialPoints;
	
	LDListViewSocialExchange listViewAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContent(R.layout.tab_menu_social_exchange_invite);
	    
		socialPoints = getIntent().getIntExtra("friend_points", 0);

		((TextView)findViewById(R.id.TopTab_Menu_Social_Exchange_Friends_Points_Holded_Text)).setText(LDUtilities.formatNumThousands(socialPoints));
		findViewById(R.id.TopTab_Menu_Social_Exchange_Friends_Invite).setOnClickListener(new OnControlledClickListener() {
            
            @Override
            public void onControlledClick(View view) {
                LDAPISocialFunction.httpRequestPop(LDTabMenuSocialExchangeInvite.this);
            }
        });
		// Header and footer are added before setAdapter is called on the list.
		headerView = getLayoutInflater().inflate(R.layout.list_menu_social_exchange_friends_header_item, null);
		getListView().addHeaderView( headerView );
		
		// フッター
		View footerView = getLayoutInflater().inflate(R.layout.list_menu_social_exchange_friends_footer_item, null);
		ImageView twitter = (ImageView)footerView.findViewById(R.id.socialmenunewTwitter);
		twitter.setOnClickListener(new OnControlledClickListener() {
		    
		    @Override
		    public void onControlledClick(View view) {
		        startActivity(new Intent(LDTabMenuSocialExchangeInvite.this, LDTabMenuSocialFacebookNew.class));
		    }
		});
        getListView().addFooterView(footerView);
        // アダプター
        listViewAdapter = new LDListViewSocialExchange(this);
        getListView().setAdapter(listViewAdapter);
        
        // First list load; the adapter must already exist because onSuccess passes it to the
        // exchange function.
        httpRequest();
    }

    /**
     * Looks the list up by id on every call rather than caching it.
     */
    final ListView getListView() {
        return (ListView) findViewById(R.id.TopTab_Menu_Social_Exchange_Friends_List);
    }
    
    @Override
    protected void onDestroy() {
        // The adapter field is cleared and the list released before super.onDestroy runs.
        listViewAdapter = null;
        releaseListView(getListView());
        super.onDestroy();
    }
    
    private void httpRequest() {
        try {
            RequestManager.sendApiRequest("socialPointExchange", "list", new ApiResponseHandler(LDTabMenuSocialExchangeInvite.this){

                @Override
                public void onSuccess(JsonNode node)
                {
                    // update ui
                    String image = node.path("images").get(0).getTextValue();
                    ((LDNetworkImageView)headerView.findViewById(R.id.TopTab_Menu_Social_Exchange_Artist_Image)).setImageUrl(image);
                    
                    // setup list
                    LDAPISocialExchangeFunction socialFunction = new LDAPISocialExchangeFunction(LDTabMenuSocialExchangeInvite.this, listViewAdapter, getListView());
                    listViewAdapter.setSocialFunction(socialFunction);
                    socialFunction.setList(node);
                }

                // Errors are ignored, so the list keeps whatever it showed before.
                @Override
                public void onError(VolleyError error, JsonNode json, String statusCode)
                {
                }
                
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("REQUEST CODE --- ").append(requestCode)
        .append("RESULT CODE --- ").append(resultCode).append("----").append(RESULT_OK);
        // Only results from REQUEST_CODE_TRADE are handled; anything else passes through
        // untouched.
        if (requestCode == REQUEST_CODE_TRADE) {
            if (resultCode == RESULT_OK) {
                // ソーシャルポイントを更新
                if (LDAPISocialExchangeFunction.getSocialPoints() != 0) {
                    socialPoints = socialPoints - LDAPISocialExchangeFunction.getSocialPoints();
                }
                ((TextView)findViewById(R.id.TopTab_Menu_Social_Exchange_Friends_Points_Holded_Text))
                .setText(LDUtilities.formatNumThousands(socialPoints));
                
                // 一覧更新
                httpRequest();
            }
            else if (resultCode == RESULT_CODE_TRADE_OK) {
                // Count and id arrive as strings in the result intent and are passed on unchanged.
                String count = data.getStringExtra("count");
                String id = data.getStringExtra("id");
                new LDAPISocialExchangeFunction(this).exchangeSocialPoints(this, count, id);
            }
        }
	}
}
