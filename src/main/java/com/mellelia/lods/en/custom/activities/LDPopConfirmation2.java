/*
 * Shows a popup confirming that tea points were added: it reads the title, button labels, message
 * and the added amount from the launching intent, then shows the point total before and after the
 * addition. Tapping the right button returns RESULT_OK and the left button returns
 * RESULT_CANCELED, each with the launching intent as result data. Optional intent flags give the
 * left button a dark gray background, or swap the bottom button row for a single close button that
 * also returns RESULT_OK.
 */
package com.mellelia.lods.en.custom.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopConfirmation2   extends LDActivityPop{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.layout_zz_tea_dialog);

		String title = getIntent().getStringExtra("title");
    	if (title != null)
    		((TextView)findViewById(R.id.textview_title)).setText(title);

		String btnNm1 = getIntent().getStringExtra("btnNm1");
    	if (btnNm1 != null)
    		((LDButton)findViewById(R.id.btn_lefttop)).setText(btnNm1);
		String btnNm2 = getIntent().getStringExtra("btnNm2");
    	if (btnNm2 != null)
    		((LDButton)findViewById(R.id.btn_rightbot)).setText(btnNm2);

		// The "addedToken" extra must be a numeric string, because Integer.parseInt throws
		// NumberFormatException when it is absent or not a number. LDUser.TEA_POINT is read as
		// already including the addition, so subtracting gives the earlier total: a TEA_POINT of
		// 120 and an addedToken of "20" show 100 as the earlier total and 120 as the current one.
		int previousTeaPoints = LDUser.TEA_POINT - Integer.parseInt(getIntent().getStringExtra("addedToken"));

		((TextView)findViewById(R.id.txt_addTP)).setText(String.valueOf(previousTeaPoints));
		((TextView)findViewById(R.id.txt_nowTP)).setText(String.valueOf(LDUser.TEA_POINT));
    	

    	String msg = getIntent().getStringExtra("msg");
    	if (msg != null)
    		((TextView)findViewById(R.id.textview_msg)).setText(msg);
        
		findViewById(R.id.btn_rightbot).setOnClickListener(new OnControlledClickListener(){
    		@Override
    		public void onControlledClick(View v) {
    			// The intent that started this popup is passed back unchanged, so the caller gets
    			// its own extras back with the result.
    			setResult(RESULT_OK, getIntent());
    			finish();
    		}
    	});
		
		if (getIntent().getBooleanExtra("isCancelBlack",false))
			findViewById(R.id.btn_lefttop).setBackgroundResource(R.drawable.darkgray);
		
		findViewById(R.id.btn_lefttop).setOnClickListener(new OnControlledClickListener(){
    		@Override
    		public void onControlledClick(View v) {
    			setResult(RESULT_CANCELED, getIntent());
    			finish();
    		}
    	});
		
		// In close mode the bottom row is hidden rather than removed, so its two listeners stay
		// attached but cannot be reached.
		if (getIntent().getBooleanExtra("isClose",false)){
			findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			findViewById(R.id.close_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_close).setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
	    			setResult(RESULT_OK, getIntent());
	    			finish();
				}
			});
		}
	}
 
	

}
