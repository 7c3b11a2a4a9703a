/*
 * Turns a list of campaign entries into banner views: setCampaigns replaces the stored list and
 * immediately runs getViewx, which inflates one layout_list_campaign_bnr per entry and starts
 * loading its image.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewCampaignList
{

	private LDActivity activity;
	private List campaignList;

	public LDListViewCampaignList(LDActivity activity)
	{
		this.activity = activity;
		campaignList = new ArrayList();
	}

	public void setCampaigns(List list)
	{
		campaignList = list;
		getViewx();
	}

	public void getViewx()
	{
		for (int i = 0; i < campaignList.size(); i++)
		{
			LDNetworkImageView imgView;
			LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inflaterView = inflate.inflate(R.layout.layout_list_campaign_bnr, null);
			imgView = (LDNetworkImageView) inflaterView.findViewById(R.id.campaignBnrImg);
			// Each entry must be a HashMap whose imgUrl key holds a String; any other element type
			// fails this cast.
			imgView.setImageUrl((String) ((HashMap) campaignList.get(i)).get("imgUrl"));
			imgView.invalidate();
		}
	}
}
