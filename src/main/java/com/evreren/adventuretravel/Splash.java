/*
 * Shows the splash layout, waits two seconds on a background thread, then opens MainActivity and
 * finishes itself; the onCreate body runs between before and after advice from the OnCreate
 * aspect.
 */
package com.evreren.adventuretravel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.pelsator.fonemonkey.aspects.OnCreate;
import com.evreren.adventuretravel.activities.MainActivity;
import com.evreren.adventuretravel.utilities.ServerUtillities;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class Splash extends Activity {

	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		// ajc$tjp_0 must be set before any onCreate call, because onCreate hands it to
		// Factory.makeJP.
		ajc$preClinit();
	}

	public static ServerUtillities util=new ServerUtillities();
	static Context SplashContext;
	private Thread mSplashThread;
	RelativeLayout.LayoutParams logoParam;

	// Join point metadata for the woven onCreate advice
	private static void ajc$preClinit() {
		Factory factory = new Factory("Splash.java", Splash.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onCreate", "com.evreren.adventuretravel.Splash", "android.os.Bundle",
				"savedInstanceState", "", "void"), 23);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
		try {
			OnCreate.aspectOf().ajc$before$com_pelsator_fonemonkey_aspects_OnCreate$1$8193de2(point);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.splash);
			SplashContext = getApplicationContext();
			mSplashThread = new Thread() {
				@Override
				public void run() {
					try {
						// The lock is the anonymous Thread itself and nothing shown notifies it,
						// so the wait ends after 2000 ms or on interrupt; an interrupt still goes
						// on to launch.
						synchronized (this) {
							wait(2000);
						}
					} catch (InterruptedException ex) {
					}
					Intent intent = new Intent();
					intent.setClass(Splash.this, MainActivity.class);
					startActivity(intent);
					// Finishing drops the splash from the back stack, so Back from MainActivity
					// does not return here.
					finish();
				}
			};
			mSplashThread.start();
		} finally {
			// The after advice is in finally, so it runs even when the body throws.
			OnCreate.aspectOf().ajc$after$com_pelsator_fonemonkey_aspects_OnCreate$2$8193de2(point);
		}
	}

	@Override 
	public boolean onPrepareOptionsMenu(android.view.Menu menu) { 
		// Returning false keeps the options menu hidden.
		return false; 
	} 

	public boolean onTouchEvent(MotionEvent evt) {
		// Returning true consumes every touch, so taps neither act nor skip the wait.
		return true;
	}
}
