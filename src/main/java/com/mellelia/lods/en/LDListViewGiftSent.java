/*
 * Binds GiftSent model objects to rows of list_row_gift_sent through a ViewHolder kept in each
 * row's tag. From each row the user can open the sender's profile, collect an uncollected gift or
 * view the contents of a collected one. One shared clickListener serves all three controls; it
 * tells them apart by view id and reads the GiftSent from the view's tag. Collecting calls the
 * gift_shop accept API and, on success, shows the received items in LDPopIncentives and sets
 * LDTabNews.REFRESH. Viewing details opens the same popup from the gift's stored detail node.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPINewsGiftLogFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.GiftSent;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.raidBoss.LDRaidBossFunctions;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDListViewGiftSent extends BaseAdapter implements Cleanable {

    LDActivity activity;
    private LayoutInflater inflater;
    private LDAPINewsGiftLogFunction giftLogFunction;
    private ArrayList giftSentList;

    public LDListViewGiftSent(LDActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        giftSentList = new ArrayList();
    }
    
    /**
     * Takes the list by reference; its elements must be GiftSent objects, or getView throws
     * ClassCastException.
     */
    public void setGiftSent(ArrayList newGiftLog) {
    	giftSentList = newGiftLog;
    }
    
    public void addGiftSent(ArrayList newGiftLogs) {
    	giftSentList.addAll(newGiftLogs);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return giftSentList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mLDListViewHolder;

        // Views are looked up once, when a row is inflated, and cached in the holder stored as the
        // row's tag; a recycled row reads the holder back instead of calling findViewById again.
        if (convertView == null) {
            mLDListViewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.list_row_gift_sent, null);

            mLDListViewHolder.productName = (LDTextView) convertView.findViewById(R.id.productName);
            mLDListViewHolder.senderImage = (LDNetworkImageView) convertView.findViewById(R.id.senderImage);
            mLDListViewHolder.senderTitleImage = (LDNetworkImageView) convertView.findViewById(R.id.titleImage);
            mLDListViewHolder.message = (LDTextView) convertView.findViewById(R.id.txtMsg);
            mLDListViewHolder.dateSent = (TextView) convertView.findViewById(R.id.dateSent);
            mLDListViewHolder.senderCode = (TextView) convertView.findViewById(R.id.txtCode);
            mLDListViewHolder.itemCollect = (Button) convertView.findViewById(R.id.itemCollect);
            mLDListViewHolder.itemDetails = (Button) convertView.findViewById(R.id.itemDetails);

            convertView.setTag(mLDListViewHolder);
        } else mLDListViewHolder = (ViewHolder) convertView.getTag();
        
        GiftSent giftSent = (GiftSent) giftSentList.get(position);
        
        // For a product named Potion with quantity 3, the text is "Potion x3".
        mLDListViewHolder.productName.setTextMaxLineEllipsesEnd(giftSent.getProductName() + " x" +giftSent.getProductQuantity());
        mLDListViewHolder.message.setTextMaxLineEllipsesEnd(giftSent.getMessage());
        mLDListViewHolder.dateSent.setText(giftSent.getDateReceived());
        mLDListViewHolder.senderImage.setImageUrl(giftSent.getSenderImage());
        mLDListViewHolder.senderTitleImage.setImageUrl(giftSent.getSenderTitleImage());
        mLDListViewHolder.senderCode.setText(giftSent.getSenderCode());
        // Exactly one of the two buttons is visible; both are set on every bind because a recycled
        // row may come from a gift in the other state.
        if (giftSent.isCollected()) {
        	mLDListViewHolder.itemCollect.setVisibility(View.GONE);
        	mLDListViewHolder.itemDetails.setVisibility(View.VISIBLE);
        } else {
        	mLDListViewHolder.itemCollect.setVisibility(View.VISIBLE);
        	mLDListViewHolder.itemDetails.setVisibility(View.GONE);
        }

        mLDListViewHolder.senderImage.setOnClickListener(clickListener);
        mLDListViewHolder.itemCollect.setOnClickListener(clickListener);
        mLDListViewHolder.itemDetails.setOnClickListener(clickListener);
        // These tags must point at this row's GiftSent, because clickListener takes its data from
        // the tag, not from the position.
        mLDListViewHolder.senderImage.setTag(giftSent);
        mLDListViewHolder.itemCollect.setTag(giftSent);
        mLDListViewHolder.itemDetails.setTag(giftSent);

        return convertView;
    }
    
    @Override
    public void cleanup() {
    }

    OnControlledClickListener clickListener = new OnControlledClickListener() {
        @Override
        public void onControlledClick(View view) {
            int id = view.getId();
            GiftSent giftSentItem = (GiftSent) view.getTag();
            if (id == R.id.senderImage) {
            	// No profile opens when the sender is the current user; LDUser.ID is turned into a
            	// String before comparing, and a null sender id throws NullPointerException here.
            	if (!giftSentItem.getSenderId().equals(String.valueOf(LDUser.ID))) {
                    Intent intent = new Intent(activity, LDModalProfile.class);
                    intent.putExtra("id", giftSentItem.getSenderId());
                    activity.startActivity(intent);
            	}
            } else if (id == R.id.itemCollect) {
                accept(giftSentItem.getGiftId());
            } else {
                // Any other id that reaches here is itemDetails; request code -1 makes
                // startActivityForResult return no result, so it acts like startActivity.
                showDetails(giftSentItem.getDetailNode(), giftSentItem.getProductQuantity(), activity.getString(R.string.reward_incentive_details_title), -1);
            }
        }
    };

    /**
     * Posts gift_id to the gift_shop accept endpoint. The response's product.items node and
     * product.num count feed the popup; Jackson's path and asInt give an empty node and 0 when
     * those fields are missing. Request code 18 lets the activity receive the popup's result.
     */
    public void accept(final String giftId) {
    	List nameValuePairs = new ArrayList();
        
        nameValuePairs.add(new BasicNameValuePair("gift_id", giftId));
        
        RequestManager.sendApiRequest("gift_shop", "accept", nameValuePairs, new ApiResponseHandler(activity) {
        	
			@Override
			public void onSuccess(JsonNode data) {
				JsonNode product = data.path("product").path("items");
				int productQuantity = data.path("product").path("num").asInt();
				
				showDetails(product, productQuantity, activity.getString(R.string.reward_incent), 18);
				LDSoundManager.playSoundEffects(SOUND.INCENTIVE_ACCEPT);
                
                LDTabNews.REFRESH = true;
			}

			@Override
			public void onError(VolleyError error, JsonNode data,
					String errorMessage) {
					
			}
        });
    }

    static class ViewHolder {
        LDTextView productName;
        TextView dateSent;
        LDNetworkImageView senderImage;
        LDNetworkImageView senderTitleImage;
        TextView senderCode;
        LDTextView message;
        Button itemCollect, itemDetails;
    }

    /**
     * Builds an Incentives object from the node and quantity through LDRaidBossFunctions and
     * passes it as the incentives extra; a negative requestCode, as the details path uses, means
     * no result comes back.
     */
    public void showDetails(JsonNode node, int quantity, String title, int requestCode) {
    	Incentives incentives = LDRaidBossFunctions.createIncentives(node, quantity);
    	Intent i = new Intent(activity, LDPopIncentives.class);
		i.putExtra("title", title);
		i.putExtra("incentives", incentives);
		activity.startActivityForResult(i, requestCode);
	}
}
