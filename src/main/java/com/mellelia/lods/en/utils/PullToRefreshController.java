/*
 * Provides pull-to-refresh for a ListView. The constructor adds a header with a progress bar and
 * builds two chained animation sequences. setOnRefreshListener wraps the content view in a
 * FrameLayout together with a notification bar. The host view must pass ACTION_DOWN to
 * OnInterceptTouchEvent and movement to onTouchEvent. A drag past minThreshold fades the content
 * out and slides the bar in, dropping back below it reverses this, and passing maxThreshold fires
 * onRefresh. STATE_ANIMATING blocks every state change while either sequence runs.
 */
package com.mellelia.lods.en.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class PullToRefreshController {
	
	private ListView listView;
	
	View mainView;
	View notificationView;
	private ProgressBar progressBar;
	private TextView updatedTime;
	
	private AnimationSet header_animation_out;
	private AnimationSet header_animation_in;
	
	private final int ANIMATION_TIME = 150;
	
	private OnRefreshListListener listener;
	
	/**
	 * PULLABLE is set on a down at the top of the list, CANCELLABLE means the bar is showing but
	 * no refresh has fired yet, and NONE means the gesture is finished or was never enabled.
	 */
	enum STATE{PULLABLE,CANCELLABLE,NONE};
	STATE state = STATE.NONE;
	
	/**
	 * Y position of the ACTION_DOWN; each move is measured as y minus this value.
	 */
	private int startY;
	private int minThreshold;
	private int maxThreshold;
	
	/**
	 * Set once a refresh fires, so any later moves in the same gesture are ignored until the next
	 * down.
	 */
	private boolean STATE_REFRESHING;
	/**
	 * True only if the down happened while the first list item was visible.
	 */
	private boolean STATE_REFRESH_ENABLED;
	/**
	 * Set by each sequence's start callback and cleared only at the end of its second, chained
	 * stage.
	 */
	boolean STATE_ANIMATING;
	
    public interface OnRefreshListListener 
    {     
        //データを更新する処理は呼び出し先に実装してもらう
        public void onRefresh(); 
    }
	
	/**
	 * Until setOnRefreshListener is called, down events are ignored, so refreshing stays disabled
	 * and the unset views are never touched.
	 */
	public PullToRefreshController(ListView listView){
	
		this.listView = listView;
		
		initViews();
		initAnimation();
	}
	
	
	//このクラスの親Viewにオーバーライドしてもらう必要があるメソッド
    public void onTouchEvent(MotionEvent ev)
    {
		//-------------move event
		 final int y = (int) ev.getY();
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
	         if(STATE_REFRESH_ENABLED){         	
	        	 // Lifting the finger while still CANCELLABLE (past minThreshold but short of
	        	 // maxThreshold) slides the bar back, which cancels the refresh.
	        	 if(state == STATE.CANCELLABLE){
        	 		// If the pull animation is still running, release is deferred to that
        	 		// animation's end handler, which sees state NONE.
        	 		if(!STATE_ANIMATING){
	        	 		release();
		        	 	STATE_REFRESHING = false;
	        	 	}
	        	 }  
	         }
	         // Every up or cancel ends the gesture, whatever branch ran above.
	         state = STATE.NONE;
	         progressBar.setProgress(0);
			break;
			 
		case MotionEvent.ACTION_MOVE:
			if(!STATE_REFRESH_ENABLED || STATE_REFRESHING)
			{
				progressBar.setProgress(0);
				break;
			}
			
			//----------reload
			final int diff = y - startY;
			// Example at density 2: maxThreshold is 400 px and minThreshold is 20 px, so a 25 px
			// drag reaches CANCELLABLE and a drag over 400 px lands here.
			if ( (state == STATE.CANCELLABLE) && (diff > maxThreshold) && !STATE_ANIMATING) 
			{
				// NONE makes any further moves fall into the final else, which only updates the
				// progress bar.
				state = STATE.NONE;

		        progressBar.setProgress(0);
				release();
				
				STATE_REFRESHING = true;
				
		        // データを更新する処理を呼び出し先の画面クラスに実装してもらうための処理
		        listener.onRefresh();
		        
		        // The timestamp is stamped after onRefresh returns, not when the data actually
		        // arrives.
		        updateLastRequest();
			}
			//----------pull
			else if ( (state == STATE.PULLABLE) && (diff > minThreshold) && !STATE_ANIMATING)
			{
				state = STATE.CANCELLABLE;
				
		        progressBar.setProgress(diff);
				pull();
			}
			//----------release
			else if( (state == STATE.CANCELLABLE) && (diff < minThreshold) && !STATE_ANIMATING)
			{
				state = STATE.PULLABLE;
				
		        progressBar.setProgress(diff);
				release();
			}
			//----------else
			else 
			{
		        // The bar's maximum is maxThreshold, so it fills fully when the refresh point is
		        // reached.
		        progressBar.setProgress(diff);
			}
			break;
		}
    }
    /**
     * Not an override; the host view must call it from its own onInterceptTouchEvent.
     */
    public void OnInterceptTouchEvent(MotionEvent ev) 
    {
        // Check if we have a listener for refresh. If we don't have
        // one, just behave as usual. 
        if(ev.getAction() == MotionEvent.ACTION_DOWN && listener != null)
        {
        	startY = (int) ev.getY();
        	
	        STATE_REFRESH_ENABLED = (listView.getFirstVisiblePosition() == 0);
	        if(STATE_REFRESH_ENABLED){
	        	state = STATE.PULLABLE;
	        	STATE_REFRESHING = false;
	        	progressBar.setProgress(0);
	        }
        }
    }
    public int getVisibleHeaderCount(){
    	// Header rows count as visible only while the first position is on screen.
    	return (listView.getFirstVisiblePosition() == 0)?listView.getHeaderViewsCount():0;
    }
    public int getVisibleFooterCount(){
    	// Footer rows count as visible only while the last adapter position is on screen.
    	return(listView.getLastVisiblePosition() == listView.getCount()-1)?listView.getFooterViewsCount():0;
    }
    
    private void initViews()
    {
		LayoutInflater inflater = (LayoutInflater)listView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Added as a non-selectable header, so the progress bar scrolls with the list as its first
		// row.
		View view = inflater.inflate(R.layout.controller_pulltorefreshcontroller, null, false);
		listView.addHeaderView(view, null, false);

		//仮置きViewのインスタンスを取得
		progressBar = (ProgressBar)view.findViewById(R.id.loader_progress) ;
		
		// dp to px
		maxThreshold = ( (int)(listView.getResources().getDisplayMetrics().density * 200 + 0.5f) );
		minThreshold = ( (int)(maxThreshold * 0.05) );
		
		progressBar.setMax(maxThreshold);
    }    
    
    
    /**
     * Must be called once, after mainView has a parent and before any touch events are forwarded.
     */
    public void setOnRefreshListener(OnRefreshListListener listener, View mainView) {
        this.listener = listener;
        this.mainView = mainView;

        //レイアウトを動的に切り替える処理の実装
        LayoutInflater inflater = (LayoutInflater)listView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        FrameLayout frameLayout = new FrameLayout(listView.getContext());
        ViewGroup parent = (ViewGroup) mainView.getParent();
        // mainView is moved out of its parent into a new FrameLayout so that the notification bar
        // can be stacked over it.
        parent.removeView(mainView);
    	frameLayout.addView(mainView);
    	
    	//通知バーのViewを作成
    	notificationView = inflater.inflate(R.layout.controller_pulltorefresh_bar, null);
    	notificationView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
    	// Hidden until the pull sequence finishes sliding the bar in.
    	notificationView.setVisibility(View.INVISIBLE);
    	
    	//時間表記を取得
    	updatedTime = (TextView)notificationView.findViewById(R.id.text);
        
        frameLayout.addView(notificationView);
        // The frame is added as the last child of mainView's former parent.
        parent.addView(frameLayout);
        
        updateLastRequest();
    }
    
	private void updateLastRequest(){

        //現在の日時取得
        DateFormat sdf = DateFormat.getDateTimeInstance(3, 2);
        Date now = Calendar.getInstance().getTime();
		
        //取得した日時をフォーマット通りに表示
        String d = sdf.format(now);
        
        //最終更新日のテキスト成型
        d = String.format(listView.getContext().getString(R.string.last_request_datetime_text), d);
        
        //テキストセット
        updatedTime.setText(d);
	}
    
    private void pull()
    {
    	// Fades the content out; the end handler of header_animation_out then slides the bar in.
    	mainView.startAnimation(header_animation_out);
    }
    
    final void release()
    {
    	// Slides the bar up and out; the end handler of header_animation_in then fades the content
    	// back in.
    	notificationView.startAnimation(header_animation_in);
    }
    
    private void initAnimation() {
        //フェードアウトするアニメーションを作成
        AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
        animation1.setDuration(ANIMATION_TIME);
        // false lets each child animation keep its own interpolator while they run together.
        header_animation_out = new AnimationSet(false); //animation together
        header_animation_out.addAnimation(animation1);
        // Keeps the content transparent after the fade until the chained handler hides it for
        // real.
        header_animation_out.setFillAfter(true);
        //フェードアウトアニメーション後の処理を定義
        header_animation_out.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {
				STATE_ANIMATING = true;
			}			
			@Override public void onAnimationRepeat(Animation animation) {}			
			//フェードアウトアニメーション後の処理
			@Override public void onAnimationEnd(Animation animation) {
                //上から降りてくるアニメーションを作成
                TranslateAnimation translateAnimation = new TranslateAnimation(  Animation.RELATIVE_TO_SELF, (float)0.0,
                														Animation.RELATIVE_TO_SELF, (float)0.0,
                														Animation.RELATIVE_TO_SELF, (float)-1.0,
                														Animation.RELATIVE_TO_SELF, (float)0.0);
                translateAnimation.setDuration(ANIMATION_TIME);
                //フェードインアニメーションを作成
                AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
                animation2.setDuration(ANIMATION_TIME);
                //2種類のアニメーションを同時に実行                
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(animation2);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillAfter(true);
                //上から降りてくるアニメーション後の処理
                animationSet.setAnimationListener(new Animation.AnimationListener() {
            		@Override public void onAnimationStart(Animation animation) {
    				}			
    				@Override public void onAnimationRepeat(Animation animation) {}			
    				@Override public void onAnimationEnd(Animation animation) {
    					//進捗画面を表示するViewにし、アニメーションを削除
    					notificationView.setVisibility(View.VISIBLE);
    					notificationView.clearAnimation();
    					
    					//コンテンツを表示していたViewを非表示にし、アニメーションを削除
    					mainView.setVisibility(View.INVISIBLE);
    					mainView.clearAnimation();
    					
						STATE_ANIMATING = false;
						
						 // 途中でユーザVOがPullable->Noneになった場合にはアニメーションを最初に戻す対策
				        if(state == STATE.NONE){
				        	release();
				        }
    				}
    			});
                notificationView.startAnimation(animationSet);
			}
		});
        
        
        //上へ戻るアニメーションを作成
        TranslateAnimation animation4 = new TranslateAnimation(  Animation.RELATIVE_TO_SELF, (float)0.0, 
        														Animation.RELATIVE_TO_SELF, (float)0.0,
        														Animation.RELATIVE_TO_SELF, (float)0.0,
        														Animation.RELATIVE_TO_SELF, (float)-1.0);
        animation4.setDuration(ANIMATION_TIME);
        
        //2種類のアニメーションを同時に実行                
        header_animation_in = new AnimationSet(false);
        // The same fade-out instance from the pull sequence is combined here with a slide up by
        // the bar's own height.
        header_animation_in.addAnimation(animation1);
        header_animation_in.addAnimation(animation4);
        header_animation_in.setFillAfter(true);
        //上へ戻るアニメーション後の処理
        header_animation_in.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {
				STATE_ANIMATING = true;
			}			
			@Override public void onAnimationRepeat(Animation animation) {}			
			@Override public void onAnimationEnd(Animation animation) {
                //フェードインアニメーションを作成
                AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeInAnimation.setDuration(ANIMATION_TIME);
                // Keeps the content fully opaque at the end, until the end handler sets its
                // visibility and clears the animation.
                fadeInAnimation.setFillAfter(true);
                //フェードインアニメーション後の処理
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            		@Override public void onAnimationStart(Animation animation) {
    				}			
    				@Override public void onAnimationRepeat(Animation animation) {}			
    				@Override public void onAnimationEnd(Animation animation) {
    					//コンテンツを表示するViewにし、アニメーションを削除
    					mainView.setVisibility(View.VISIBLE);
    					mainView.clearAnimation();
    					
    					//進捗画面を表示していたViewを非表示にし、アニメーションを削除
    					notificationView.setVisibility(View.INVISIBLE);
                        notificationView.clearAnimation();
                        
                        // From here, touch moves can change the state again.
                        STATE_ANIMATING = false;
    				}
    			});
                mainView.startAnimation(fadeInAnimation);
			}
		});
    }
}
