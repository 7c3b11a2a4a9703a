/*
 * Shows a collection image from the "strImg" URL extra and an optional "title" extra in a popup.
 * The layout's own title text stays when no title is passed, and the cancel button calls back().
 */
package com.mellelia.lods.en.inventory;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDPopTopInventoryCollectionsItem extends LDActivityPop {
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		setContent(R.layout.layout_pop_top_inventory_collections_item);

		String strImg = getIntent().getStringExtra("strImg");

		LDNetworkImageView collectionsImg = (LDNetworkImageView) findViewById(R.id.collectionsImg);
		collectionsImg.setImageUrl(strImg);

		String title = getIntent().getStringExtra("title");
		if (title != null) {
			TextView collectionsTitle = (TextView) findViewById(R.id.collectionsTitle);
			collectionsTitle.setText(title);
		}

		// This popup sets no result of its own before back() is called.
		View cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                back();
            }
        });
	}
}
