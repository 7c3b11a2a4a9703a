/*
 * Shows one campaign banner built from a JSON event: an image, a title and a countdown. Tapping
 * the banner opens the page that the event names. The static factory turns the event's timeLeft
 * seconds into milliseconds and records the creation time. onCreateView subtracts the time elapsed
 * since that record before it starts the timer, and onPause records the time again. Each tick
 * writes the remaining time back into the field, and when the timer finishes, the campaign
 * callback receives this fragment.
 */
package com.mellelia.lods.en.top;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDCampaignFragment extends Fragment {
	
	public interface CampaignCallback {
		public void onFinish(LDCampaignFragment campaign);
	}
	
	public interface ClickCallback {
		public void onCampaignClicked(Intent intent);
	}
	
	
	private ViewGroup layout;
	private LDTimer timer;
	CampaignCallback callback;
	JsonNode event;
	long time;
	private long pauseTime;
	
	ClickCallback clickCallback;
	
	
	/**
	 * Works as instantiate, then attaches the click callback. That callback takes intents marked
	 * with a hasClickCallback extra, which are then not started here.
	 */
	public static LDCampaignFragment instantiateWithClickCallback(Context context, String fname, JsonNode event, 
			CampaignCallback callback, ClickCallback clickCallback) {
		LDCampaignFragment campaignFragment = LDCampaignFragment.instantiate(context, fname, event, callback);
		campaignFragment.clickCallback = clickCallback;
		return campaignFragment;
	}
	
	public static LDCampaignFragment instantiate(Context context, String fname, JsonNode event, CampaignCallback callback) {
		LDCampaignFragment timerfragment = (LDCampaignFragment) instantiate(context, fname);
		timerfragment.event = event;
		// timeLeft is read in seconds, and multiplying by 1000L gives a long in milliseconds, so
		// 90 becomes 90000. A missing field reads as 0.
		timerfragment.time = event.path("timeLeft").getIntValue() * 1000L;
		
		// This is the reference point for the elapsed-time subtraction in onCreateView.
		timerfragment.pauseTime = System.currentTimeMillis();
		
		timerfragment.callback = callback;
		
		return timerfragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without an event, the fragment builds no view and returns null.
		if (null != event) {
			layout = (ViewGroup) inflater.inflate(2131362309, null);
			
			layout.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					// The optional parameter goes into a shared static field before getIntent is
					// called. When it is absent, the field keeps whatever value it already held.
					if(event.has("transfer_page_parameter")){
						LDTransferPage.transferPageParameter = event.path("transfer_page_parameter").getIntValue();
					}
					
					Intent intent = LDTransferPage.getIntent(getActivity().getApplicationContext(), event.path("transfer_page_id").getIntValue());
					if (intent != null) {
						// An intent carrying a hasClickCallback extra goes to the click callback
						// if one is set. Any other intent, or any intent when no callback is set,
						// is started directly.
						if (intent.hasExtra("hasClickCallback") && clickCallback != null) {
							clickCallback.onCampaignClicked(intent);
						} else {
							startActivity(intent);
						}
					}
				}
			});
			
			LDNetworkImageView imgView = (LDNetworkImageView) layout.findViewById(2131231241);
			if(event.has("image_path")){
				imgView.setImageUrl(event.path("image_path").getTextValue());
			}

			
			final long currentTime = System.currentTimeMillis();
			// Takes off the time spent since pauseTime. For example, 90000 ms left with 5000 ms
			// elapsed leaves 85000 ms for the timer.
			this.time -= (currentTime - pauseTime);
			
			timer = (LDTimer) layout.findViewById(2131233326);
			timer.setProperties(time, null, true, 0, new TimerCallback() {
				@Override
				public void onTick(long leftTimeInMilliseconds) {
					// Keeps the field current, so a later rebuild of the view starts from the last
					// tick.
					time = leftTimeInMilliseconds;
				}
				
				@Override
				public void onFinish(Integer victoryOrDefeat) {
					if (null != callback) callback.onFinish(LDCampaignFragment.this);
				}
			});
			timer.start();
			
			TextView campaignTitle = (TextView)layout.findViewById(2131231242);
			// The title text is set only when the layout contains the title view.
			if(campaignTitle != null){
				campaignTitle.setText(event.path("title").getTextValue());
			}
			
			return layout;
		}
		
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		this.setUserVisibleHint(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		pauseTime = System.currentTimeMillis();
	}
	
	@Override
	public void onDestroyView() {
		
		// The countdown is cancelled together with the view. The null check covers a view that was
		// never built.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		this.setUserVisibleHint(true);
	}
}
