package com.mellelia.lods.en.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mellelia.lods.en.App;
import com.mellelia.lods.en.db.dao.MainSettingDAO;

import java.io.IOException;

/**
 * This class will perform game sound and ambient background sound functionality.
 */
public class BackgroundSoundService extends Service {
	
    public static final String ACTION_PLAY = LDGlobals.getPackageName() + ".ACTION_PLAY";
    public static final String ACTION_PAUSE = LDGlobals.getPackageName() + ".ACTION_PAUSE";
    public static final String ACTION_STOP = LDGlobals.getPackageName() + ".ACTION_STOP";
    public static final String INTENT_EXTRA_RESOURCE_ID = "resourceId";
    public static final String INTENT_EXTRA_IS_LOOPING = "isLooping";
    private MediaPlayer player = null;
    int resourceId = -1;
    String currentAction;
    boolean isCallOngoing = false;

    /**
     * Pauses playback while a call is ringing or ongoing and resumes it when the call ends.
     */
	private android.telephony.PhoneStateListener phoneStateListener = new PhoneStateListener() {
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			
			switch(state) {

			case TelephonyManager.CALL_STATE_IDLE:
				isCallOngoing = false;
				if(ACTION_PLAY.equals(currentAction) && App.isApplicationVisible() && MainSettingDAO.isBgMusicOn()) {
					play();
				}
				break;
			
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				isCallOngoing = true;
				pause();
				break;
			
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	};
	
	private void setPhoneStateListenerMode(int mode) {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, mode);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
	    return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
	    
	    initializeMediaPlayer();
	    super.onCreate();
	    setPhoneStateListenerMode(PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
	    
		if(player != null) {
			
			if(player.isPlaying() == true) {
				player.stop();
			}
			player.release();
			player = null;
		}
		setPhoneStateListenerMode(PhoneStateListener.LISTEN_NONE);
		phoneStateListener = null;
		super.onDestroy();
	}
	
	private void initializeMediaPlayer() {
	    
	    if(player == null) {
	        
	        player = new MediaPlayer();
	        player.setVolume(0.4f, 0.4f);
	    }
	}
	
	/**
	 * Handles the actions sent to the Service.
	 * ACTION_PLAY:				Start playback
	 * ACTION_PAUSE:			Pause playback
	 * ACTION_STOP:				Stop playback
	 * INTENT_EXTRA_RESOURCE_ID:Resource Id of the sound/music file to be played
	 * INTENT_EXTRA_IS_LOOPING: Whether or not the sound/music should loop
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    
	    if(intent != null) {
	        
	    	currentAction = intent.getAction();
	        if(ACTION_PLAY.equals(currentAction) && !isCallOngoing) {
	            
	            int resourceId = intent.getIntExtra(INTENT_EXTRA_RESOURCE_ID, -1);
	            boolean isLooping = intent.getBooleanExtra(INTENT_EXTRA_IS_LOOPING, false);
	            if(resourceId != -1) {
	                
	                try {
	                    
	                    play(resourceId, isLooping);
	                } catch (IllegalStateException e) {
	                    
	                    e.printStackTrace();
	                } catch (IOException e) {
	                    
	                    e.printStackTrace();
	                }
	            }
	            else {
	                
	                play();
	            }
	        }
	        else if(ACTION_PAUSE.equals(currentAction)) {
	            
	            pause();
	        }
	        else if(ACTION_STOP.equals(currentAction)) {
	            
	            stop();
	        }
	    }
		return START_STICKY_COMPATIBILITY;
	}
	
	/**
	 * Public method to initialize the media player so that it is
	 * possible to prepare and play the given resource file.
	 * @param resourceId	Resource ID of the media file to be played.
	 * @param isLooping		Determines if the sound track is played only once or
	 * in a continuous loop.
	 * @throws IOException
	 */
	public void play(int resourceId, boolean isLooping) throws IOException {
	    
	    if(resourceId == -1) {
	        
	        throw new IllegalArgumentException("resourceId is -1");
	    }
	    
	    if(player == null) {
	        
	        initializeMediaPlayer();
	    }
	    
	    if(this.resourceId == resourceId) {
	    	if(player.isPlaying()==false)
	    		player.start();
	    }
		else {
		    
	    	player.reset();
	    	this.resourceId = -1;
	    	player.setDataSource(getApplicationContext(),
	                Uri.parse("android.resource://" + getPackageName() + "/" + resourceId));
	    	player.setLooping(isLooping);
	        player.prepare();
	        
	        player.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer completedPlayer) {
	                
	                if(completedPlayer.isLooping() == false) {
	                    
	                    BackgroundSoundService.this.resourceId = -1;
	                }
				}
			});

	        this.resourceId = resourceId;
	        play();
		}
	}
	
	/**
	 * Public method to play the previously set resource.
	 */
	public void play() {
	    
	    if(player == null) {
	        
	        initializeMediaPlayer();
	    }
	    
	    if(resourceId != -1 && player.isPlaying() == false) {
	        
	    	player.start();
	    }
	}
	
	/**
	 * Public method to pause the current playback
	 */
	public void pause() {
	    
	    if(resourceId != -1 && player != null && player.isPlaying() == true) {
	        
	        player.pause();
	    }
	}
	
	/**
	 * Public method to stop the current playback
	 */
	public void stop() {
	    
	    if(resourceId != -1 && player != null) {

	        player.stop();
	    }
	    
	    /*Reset the resource id*/
	    resourceId = -1;
	}
	
	/**
	 * Public method to query if the Service is playing
	 * something.
	 */
	public boolean isPlaying() {
	    
	    return (resourceId != -1);
	}
}
