/*
 * Shows one inventory item, passed as the "item" extra, in a popup where the user picks how many
 * to delete, then returns that choice to the caller. onCreate fills the views and then wires a
 * count picker, an agree button and a cancel button. The picker and the agree button share
 * itemCount. It starts at the full amount held, capped at LIMIT_COUNT, and changes whenever a
 * picker row is chosen. On agree, that count and a confirmation message go back with RESULT_OK.
 */
package com.mellelia.lods.en.inventory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.InventoryItems;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;

public class LDPopDeleteItem extends LDActivityPop {
	/**
	 * Holds the chosen count as text. The agree button sends it, and it is kept equal to what
	 * txtCount shows.
	 */
	String itemCount;
	TextView txtCount;
	/**
	 * Rebuilt on every tap. The picker's row index is looked up here, so its order must match the
	 * array shown.
	 */
	ArrayList itemCountList = new ArrayList();
	/**
	 * Upper bound on the counts offered, no matter how many the item holds.
	 */
	static final int LIMIT_COUNT = 100000;
	int maxCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.layout_pop_inventory_delete_item);

		Intent imgIntent = getIntent();
		final InventoryItems item = (InventoryItems) imgIntent.getSerializableExtra("item");

		LDNetworkImageView itemImage = (LDNetworkImageView) findViewById(R.id.itemImage);
		itemImage.setImageUrl(item.getItemThumbnail());

		LDTextView itemName = (LDTextView) findViewById(R.id.itemName);
		itemName.setTextMaxLineEllipsesEnd(item.getName());

		LDTextView itemDetail = (LDTextView) findViewById(R.id.itemDetail);
		itemDetail.setTextMaxLineEllipsesEnd(item.getDetail());

		TextView itemText = (TextView) findViewById(R.id.txtHave);
		itemText.setText("x" + item.getHave());

		// getHave() must be a decimal integer string. For example, "250000" gives 100000 and "12"
		// gives 12.
		maxCount = Math.min(Integer.parseInt(item.getHave()), LIMIT_COUNT);
		itemCount = String.valueOf(maxCount);

		txtCount = (LDTextViewBold) findViewById(R.id.txtBuyCount);
		txtCount.setText(itemCount);
		txtCount.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Cleared first so that repeated taps do not append a second run of counts.
                itemCountList.clear();
                // Counts run downward, so the top row is the maximum: maxCount 3 yields "3", "2",
                // "1". When maxCount is 0 the list is empty.
                for (int i = maxCount; i >= 1; i--) {
                    itemCountList.add(String.valueOf(i));
                }

                final String[] counts = (String[]) itemCountList
                        .toArray(new String[itemCountList.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        LDPopDeleteItem.this);
                builder.setItems(counts, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        itemCount = (String) itemCountList.get(which);
                        txtCount.setText(itemCount);
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

		View buyButton = findViewById(R.id.btnAgree);
		buyButton.setTag(item);
		buyButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                InventoryItems item = (InventoryItems) v.getTag();
                String msg = getString(R.string.delete_item_confirm_msg, item.getName(), txtCount.getText());
                // The launching intent comes back with the added extras, so the caller also
                // receives the "item" it sent.
                Intent intent = getIntent();
                intent.putExtra("msg", msg);
                intent.putExtra("count", itemCount);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

		View cancelButton = findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                back();
            }
        });
	}
}
