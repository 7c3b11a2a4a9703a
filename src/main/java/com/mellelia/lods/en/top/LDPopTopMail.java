/*
 * A pop-up that lists the alert messages passed as JSON in the launching intent's alerts extra.
 * Each alertList entry adds its message to the list shown on screen, and its transfer page id and
 * parameter to two parallel lists at the same index. Tapping a row builds the matching transfer
 * intent, returns it as the result under LDTabTop.RESULT_POP_TOP_MAIL and closes the pop-up. The
 * close button only finishes.
 */
package com.mellelia.lods.en.top;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDPopTopMail extends LDActivityPop {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContent(2131362157);
		
		findViewById(2131231244).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				finish();
			}
		});
		
		Bundle bundle = getIntent().getExtras();
		
		JsonNode json = LDUtilities.getJsonNode(bundle.getString("alerts"));
		Iterator<JsonNode> iterator = json.path("alertList").getElements();
		
		final List tempMessages = new ArrayList();
		final List transferIds = new ArrayList();
		final List transferParams = new ArrayList();
		
		while (iterator.hasNext()) {
			JsonNode temp = iterator.next();
			tempMessages.add(temp.path("message").getTextValue());
			transferIds.add(temp.path("transfer_page_id").getIntValue());
			
			if(temp.has("transfer_page_parameter")){
				transferParams.add(temp.path("transfer_page_parameter").getIntValue());
			}else{
				// -1 marks an absent parameter, so the three lists stay aligned by index. For
				// example, the third message pairs with index 2 of transferIds and transferParams.
				transferParams.add(-1);
			}
		}
		
		final ListView listView = (ListView) findViewById(2131232327);
		
		listView.setAdapter(new ArrayAdapter(this, 2131362158, 2131232426, tempMessages));

		// Limit the list height to six visible rows
		if (listView.getCount() > 6) {
			// Measures the first row with unconstrained specs to get its natural height. The list
			// height becomes six rows plus six dividers plus 2 pixels, so 80-pixel rows with
			// 1-pixel dividers give 488.
			View testView = listView.getAdapter().getView(0, null, listView);
			testView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, testView.getMeasuredHeight() * 6 + listView.getDividerHeight() * 6 + 2);
			listView.setLayoutParams(params);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes the parallel lists that the loop filled.
				Intent intent = LDTransferPage.getIntent(getApplicationContext(), (Integer)transferIds.get(position), (Integer)transferParams.get(position));
				
				setResult(LDTabTop.RESULT_POP_TOP_MAIL, intent);
				finish();
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		// Passes the list view to releaseListView from the base pop-up before the activity is torn
		// down.
		releaseListView((ListView) findViewById(2131232327));
		
		super.onDestroy();
	}
}
