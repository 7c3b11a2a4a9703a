/*
 * Adapts a list of WarriorItem entries into rows that are either plain headers or item rows for
 * the unit held in unitId. Item rows show the item's effect, name, count and thumbnail. Tapping
 * the count label opens a picker built from the item's option list and writes the choice back into
 * that label. The use button then sends the label's text as use_count to an LDPopConfirmation
 * screen started for a result. The list and the unit id come from the constructor,
 * setWarriorItemList and setUnitId, and are read when rows are drawn or tapped.
 */
package com.mellelia.lods.en.listview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.WarriorItem;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.warriors.LDTabTopAllWarriorsAddForce;

import java.util.ArrayList;
import java.util.List;

import lab.valbevan.custom.views.KCSSelectorButton;

public class LDListViewWarriorItem extends BaseAdapter implements Cleanable {

    /**
     * Null until setWarriorItemList is called; getCount reports zero in that state, so the list
     * draws nothing.
     */
    private List warriorItemList;
    private Context context;
    private LayoutInflater inflater;
    LDActivity activity;
    /**
     * builder and itemCountArray hold the picker of the most recently tapped row, and the dialog's
     * click handler reads itemCountArray at the moment a choice is made.
     */
    AlertDialog.Builder builder;
    String itemCountArray[];
    /**
     * Read inside the use button handler at tap time, so a later setUnitId also affects rows
     * already on screen.
     */
    String unitId;

    public LDListViewWarriorItem(LDActivity ctx, String unitId) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        activity = ctx;
        this.unitId = unitId;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public int getCount() {
        return warriorItemList == null ? 0 : warriorItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        WarriorItem item;
        View view;
        inflater = LayoutInflater.from(context);

        item = (WarriorItem) warriorItemList.get(position);

        // Check item for header type
        if (item.isItem() == false) {
            // Header rows are inflated anew on each call and never tagged; convertView is ignored
            // for them.
            view = inflater.inflate(R.layout.ld_warriors_list_limit_header, null);
            return view;
        }

        // a recycled header row carries no holder, so it is inflated anew as well
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.ld_warriors_list_limit_content, null);
            holder.warriorUseEffect = (LDTextView) view.findViewById(R.id.ld_warrior_use_effect);
            holder.warriorItemName = (LDTextView) view.findViewById(R.id.ld_warrior_item_name);
            holder.warriorItemCount = (LDTextView) view.findViewById(R.id.ld_warrior_item_count);
            holder.textChooseCount = (LDTextViewBold) view.findViewById(R.id.ld_warriors_list_text_use_count);
            holder.btnUseItem = (KCSSelectorButton) view.findViewById(R.id.ld_warriors_btn_use_item);
            holder.itemThumbnail = (LDNetworkImageView) view.findViewById(R.id.ld_warrior_item_image);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // set values
        int valueId;
        int useEffect = item.getUseEffect();
        int icon;
        // A "limit_break" item uses the power-up label and box icon, and every other subcategory
        // uses the award label and mini icon. The effect number is appended straight to the label
        // text, so a useEffect of 5 ends the text with "5".
        if (item.getItemSubCategory().equals("limit_break")) {
            valueId = R.string.power_up_u1;
            icon = R.drawable.item_icon_box;
        } else {
            valueId = R.string.award_description1;
            icon = R.drawable.item_mini_icon;
        }
        holder.warriorUseEffect.setText(activity.getString(valueId) + useEffect);
        holder.warriorUseEffect.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

        holder.warriorItemName.setText(item.getItemName());
        holder.warriorItemCount.setText("x " + item.getItemCount());
        // The count label is reset to the common_add text on every bind, so a recycled row does
        // not carry a count picked for another item.
        holder.textChooseCount.setText(activity.getResources().getString(R.string.common_add));

        holder.textChooseCount.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {

                ArrayList optionList = item.getOptionList();

                // An empty option list gets a single "1", so the picker always offers a choice;
                // the entry is added to the list returned by getOptionList.
                if(optionList.size() == 0)
                    optionList.add("1");

                itemCountArray = (String[]) optionList.toArray(new String[optionList.size()]);

                builder = new AlertDialog.Builder(activity);
                builder.setItems(itemCountArray, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked string becomes the label text, which the use button later
                        // sends as use_count.
                        holder.textChooseCount.setText(itemCountArray[which]); // set TextView value
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = builder.create();

                // full screen dialog for the Amazon market
                if(LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.AMAZON) {
                    alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                alertDialog.show();
            }
        });

        holder.btnUseItem.setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {

                // Opens the confirmation screen through startActivityForResultTranslucent, passing
                // LDTabTopAllWarriorsAddForce.RESULT_OK as the request code. Item id, use effect
                // and unit id are sent as strings, and use_count is whatever the count label shows
                // at the moment of the tap.
                Intent intentItemPop = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);

                intentItemPop.putExtra("title", activity.getResources().getString(R.string.warriors_use_item));
                intentItemPop.putExtra("msg", activity.getResources().getString(R.string.warriors_msg_confirm_use_item));
                intentItemPop.putExtra("btnNm1", activity.getResources().getString(R.string.common_cancel));
                intentItemPop.putExtra("btnNm2", activity.getResources().getString(R.string.common_ok));
                intentItemPop.putExtra("unit_id", unitId);
                intentItemPop.putExtra("btnNm1Color", "black");
                intentItemPop.putExtra("isCancelBlack", true);
                intentItemPop.putExtra("item_id", String.valueOf(item.getItemId()));
                intentItemPop.putExtra("use_effect", String.valueOf(item.getUseEffect()));
                intentItemPop.putExtra("use_count", holder.textChooseCount.getText().toString());
                activity.startActivityForResultTranslucent(intentItemPop,
                                                           LDTabTopAllWarriorsAddForce.RESULT_OK);
            }
        });

        String thumb = item.getItemThumbnail();

        holder.itemThumbnail.setImageUrl(thumb);

        return view;
    }

    /**
     * Keeps the given list object without copying it and without calling notifyDataSetChanged.
     */
    public void setWarriorItemList(List warriorItemList) {

        this.warriorItemList = warriorItemList;

    }

    public void setUnitId(String id) {
        unitId = id;
    }

    /**
     * Holds the views of an item row only; header rows carry no holder.
     */
    static class ViewHolder {
        TextView warriorUseEffect;
        TextView warriorItemName;
        TextView warriorItemCount;
        LDNetworkImageView itemThumbnail;
        TextView textChooseCount;
        Button btnUseItem;
    }
}
