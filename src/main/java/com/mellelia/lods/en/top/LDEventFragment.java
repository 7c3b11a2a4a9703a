/*
 * Shows one event banner built from a JSON event: an image that opens the event's target page when
 * tapped, and a countdown whose end is reported to the event callback. The factory converts
 * timeLeft seconds to milliseconds, records whether any time was given and records the creation
 * time. Both building the view and resuming subtract the time elapsed since pauseTime and start
 * the timer with what remains. onPause records pauseTime and cancels the timer, so time spent
 * paused is still counted.
 */
package com.mellelia.lods.en.top;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDEventFragment extends Fragment {
	
	public interface EventCallback {
		public void onFinish(LDEventFragment event);
	}
	
	private ViewGroup layout;
	private LDTimer timer;
	private LDNetworkImageView eventImg;
	EventCallback callback;
	JsonNode event;
	long time;
	private long pauseTime;
	private boolean hasTime;
	
	public static LDEventFragment instantiate(Context context, String fname, JsonNode event, EventCallback callback) {
		LDEventFragment timerfragment = (LDEventFragment) instantiate(context, fname);
		timerfragment.event = event;
		timerfragment.time = event.path("timeLeft").getIntValue() * 1000L;
		// hasTime is false only when timeLeft is 0 or absent. isHasTime reports it.
		if(timerfragment.time == 0){
			timerfragment.hasTime = false;
		}else{
			timerfragment.hasTime = true;
		}
		
		timerfragment.pauseTime = System.currentTimeMillis();
		
		timerfragment.callback = callback;
		
		return timerfragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,	ViewGroup container, Bundle savedInstanceState) {
		layout = (ViewGroup) inflater.inflate(2131362331, null);
		
		eventImg = (LDNetworkImageView) layout.findViewById(2131231566);
		eventImg.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// With a null event, a tap does nothing.
				if (event != null) {
					if(event.has("transfer_page_parameter")){
						LDTransferPage.transferPageParameter = event.path("transfer_page_parameter").getIntValue();
					}
					
					Intent intent = LDTransferPage.getIntent(getActivity().getApplicationContext(), event.path("transfer_page_id").getIntValue());
					if (intent != null) startActivity(intent);
				}
			}
		});

		if(event != null && event.has("image_path")){
			eventImg.setImageUrl(event.path("image_path").getTextValue());
		}
		
		// Takes off the elapsed time and moves pauseTime to now. Without the move, the onResume
		// that follows would subtract the same span a second time.
		final long currentTime = System.currentTimeMillis();
		this.time -= (currentTime - pauseTime);
		pauseTime = currentTime;
		
		timer = (LDTimer) layout.findViewById(2131233326);
		timer.setProperties(time, null, true, 0, new TimerCallback() {
			@Override
			public void onTick(long leftTimeInMilliseconds) {
				time = leftTimeInMilliseconds;
			}
			
			@Override
			public void onFinish(Integer victoryOrDefeat) {
				if (null != callback) callback.onFinish(LDEventFragment.this);
			}
		});
		timer.start();
		
		return layout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		
		// Stops the running timer before it is set up again with the recomputed remaining time.
		timer.stop();
		
		
		final long currentTime = System.currentTimeMillis();
		// For example, a fragment paused with 60000 ms left and resumed 10000 ms later passes
		// 50000 ms to the timer.
		this.time -= (currentTime - pauseTime);
		
		
		timer.setProperties(time, null, true, 0, new TimerCallback() {
			@Override
			public void onTick(long leftTimeInMilliseconds) {
				time = leftTimeInMilliseconds;
			}
			
			@Override
			public void onFinish(Integer victoryOrDefeat) {
				if (null != callback) callback.onFinish(LDEventFragment.this);
			}
		});
		
		timer.start();


		this.setUserVisibleHint(false);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		pauseTime = System.currentTimeMillis();
		
		
		eventImg.setBackgroundDrawable(null);
		
		// The timer is cancelled here and set up again in onResume. The field itself is cleared
		// only in onDestroy.
		timer.cancel();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		timer = null;
		
		super.onDestroy();
	}
	
	public boolean isHasTime() {
		return hasTime;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		this.setUserVisibleHint(true);
	}
}
