/*
 * Hosts a Surface game view as the whole content of a full-screen, portrait-locked Activity and
 * keeps the screen awake with a full wake lock while the game is in front. Lifecycle calls are
 * forwarded: onPause and onResume pause and resume the view and release or re-take the lock, and
 * the back key is handed to the view's back method. onStart and onStop report each visible span of
 * the activity to EasyTracker analytics.
 */
package com.evreren.adventuretravel.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class HighwaySpeed extends Activity {
          
	PowerManager.WakeLock WL;
	Surface view;
	
	
		/**
		 * Paired with onStop so the analytics tracker sees each start matched by a stop.
		 */
		@Override
		protected void onStart() {
			super.onStart();
			EasyTracker.getInstance(this).activityStart(this);
		}

		@Override
		protected void onStop() {
			super.onStop();
			EasyTracker.getInstance(this).activityStop(this);
		}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	
    	super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView adds content, so this and the
        // fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        RelativeLayout main_view=new RelativeLayout(this);
        // The view is made before the rotation check below, which writes its default_lanscape
        // field.
        view = new Surface(this,this);
               
        main_view.addView(view);
      
        setContentView(main_view);
    
         
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Not reference counted, so the acquires here and in onResume hold it once, and the release
        // in onPause frees it while the game is in the background.
        WL = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Graphics");
        WL.setReferenceCounted(false);
		WL.acquire();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    	    	
    	
    	WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);;
    	Display display = wm.getDefaultDisplay();
    	// Rotation is relative to the display's natural orientation, given as a ROTATION_ constant.
    	// 0 or 180 degrees sets default_lanscape true, and 90 or 270 sets it false.
    	int rotation = display.getRotation();
    	if(rotation == android.view.Surface.ROTATION_0) view.default_lanscape=true;
    	if(rotation == android.view.Surface.ROTATION_180) view.default_lanscape=true;
    	if(rotation == android.view.Surface.ROTATION_90) view.default_lanscape=false;
    	if(rotation == android.view.Surface.ROTATION_270) view.default_lanscape=false;
        	
    	
    	    }
 
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The Activity's own key handling runs first and its result is discarded; false is
    	// returned for every key, back included.
    	super.onKeyDown(keyCode, event);
    	if (keyCode==KeyEvent.KEYCODE_BACK){
    		view.back();
    	}
    		return false;
    		
    }
    
   
    @Override
    protected void onPause() {
    	super.onPause();
    	// The view is paused before the lock is let go, and onResume resumes it before taking the
    	// lock back.
    	view.pause();
    	WL.release();
    }
       
    @Override
    protected void onResume() {
    	super.onResume();
    	view.resume();
      	WL.acquire();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        WL.release();
    }
    
   

   
}
