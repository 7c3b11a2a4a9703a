/*
 * Shows dungeon reward entries as rows with a header, an item name and a thumbnail; tapping the
 * thumbnail hands that entry's parsed item JSON to LDEternalDungeonFunctions.setRewards. Each list
 * element is a HashMap read by the keys items, name, incentiveHeaderString and thumbnail. getView
 * parses items on every call before reusing or inflating the row. The adapter keeps the list it
 * was constructed with, so callers change that list and then call notifyDataSetChanged.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.dungeon.LDEternalDungeonFunctions;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDListViewDungeonRewards extends BaseAdapter
{

    /**
     * Held by reference from the constructor; getCount reads its size directly.
     */
    List dungeonRewardsItemList;
    Context context;
    LayoutInflater inflater;
    LDActivity activity;

    public LDListViewDungeonRewards(LDActivity activity, List itemlist)
    {
        dungeonRewardsItemList = itemlist;
        this.activity = activity;
        context = this.activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return dungeonRewardsItemList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LDListViewDungeonRewards.ViewHolder holder;
        View rowView = convertView;

        dungeonRewardsItemList.get(position);
        // The items value is parsed into a JsonNode on each bind, before any view work, so the
        // click handler below captures this row's data.
        final JsonNode jsonroot = LDUtilities.getJsonNode((String) ((HashMap) dungeonRewardsItemList.get(position)).get("items"));

        if (rowView == null)
        {
            inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.layout_list_dungeon_rewards, null);
            holder = new LDListViewDungeonRewards.ViewHolder();

            holder.layoutRewards = (LinearLayout) rowView.findViewById(R.id.LinearEventRewards);
            holder.rewardIncentiveHeaderString = (LDTextViewBold) rowView.findViewById(R.id.RewardIncentiveHeaderString);
            holder.itemImage = (LDNetworkImageView) rowView.findViewById(R.id.itemImage);
            holder.rewardItemName = (LDTextViewBold) rowView.findViewById(R.id.rewardItemName);

            rowView.setTag(holder);
        }
        else
        {
            holder = (LDListViewDungeonRewards.ViewHolder) rowView.getTag();
        }

        final HashMap<?, ?> jsonData = (HashMap<?, ?>) dungeonRewardsItemList.get(position);
        final String name = (String)jsonData.get("name");
        // Missing name or header strings are written as empty text, so a recycled row never keeps
        // the previous entry's text.
        if( null != name )
        {
        	holder.rewardItemName.setTextMaxLineEllipsesEnd(name);
        }
        else
        {
        	holder.rewardItemName.setText("");
        }
        
        final String incentiveHeaderString = (String)jsonData.get("incentiveHeaderString");
        if( null != incentiveHeaderString )
        {
            holder.rewardIncentiveHeaderString.setText(incentiveHeaderString);
        }
        else
        {
        	holder.rewardIncentiveHeaderString.setText("");
        }

        // A new listener is set on every bind, replacing the one from the row's previous position,
        // so a tap always uses the JsonNode parsed for the entry now shown.
        holder.itemImage.setOnClickListener(new OnControlledClickListener()
        {
            @Override
			public void onControlledClick(View v)
            {
                LDEternalDungeonFunctions.setRewards(activity ,jsonroot );
            }
        });

        final String thumbnail = (String)jsonData.get("thumbnail");
        // With no thumbnail the image view is cleared so a reused row never shows the previous item's image.
        if( null != thumbnail )
        {
        holder.itemImage.setImageUrl(thumbnail);
        }
        else
        {
        	holder.itemImage.setImageUrl(null);
        }
        return rowView;
    }

	/**
	 * 報酬アイテムを表示するクラス
	 */
	static class ViewHolder
	{
	    LDNetworkImageView itemImage;
	    LDTextViewBold rewardIncentiveHeaderString;
	    LDTextViewBold rewardItemName;
	    LinearLayout layoutRewards;
	}
}
