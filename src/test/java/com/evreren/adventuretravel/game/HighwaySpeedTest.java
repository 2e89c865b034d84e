/*
 * Runs the Highway Speed activity from the seventh home tile and checks its life cycle. The game
 * registers its Surface for the accelerometer, plays once the surface callbacks report a surface,
 * and steers by tilt. It crashes and restarts on touch. It releases the drawing thread, the sensor
 * listener and the wake lock on pause, and takes them again on resume. A second test checks that a
 * rotated default display makes the game steer with the y axis. The accelerometer is added to the
 * sensor manager before launch, so it exists when the game registers.
 */
package com.evreren.adventuretravel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.evreren.adventuretravel.AppTestCase;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.fragments.DashboardFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The Games tile starts Highway Speed, which steers by tilt, scores, crashes, restarts and
 * leaves on Back.
 */
public class HighwaySpeedTest extends AppTestCase {

	@Test
	public void gamesTileStartsGameThatRunsSteersCrashesRestartsAndLeaves() {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(sensorManager);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		launch();
		tapRow(find(screen(DashboardFragment.class), R.id.pagesGv), 6);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(HighwaySpeed.class.getName(), started.getComponent().getClassName());
		ActivityController<HighwaySpeed> controller = Robolectric.buildActivity(HighwaySpeed.class, started).setup();
		HighwaySpeed game = controller.get();
		final Surface surface = game.view;
		// The Surface itself is the sensor listener, which is why the later checks ask
		// hasListener(surface).
		assertTrue(sensors.hasListener(surface, accelerometer));

		// Once the system has made the surface, the drawing thread plays: traffic comes and the score grows
		SurfaceHolder holder = surface.getHolder();
		// The test calls surfaceCreated on every registered callback itself, which is what starts
		// the drawing thread.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the thread has run long enough to score and spawn traffic.
				return surface.getScore() > 0 && !surface.traffic.isEmpty();
			}
		});
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			// surfaceDestroyed stops the thread before newGame. The rest of the test then drives
			// the game by hand with no thread running alongside it.
			callback.surfaceDestroyed(holder);
		}
		surface.newGame();

		// Tilting the phone to the right moves the car to the right
		float x = surface.playerX;
		// An x reading of -2 moves the car right, the same sign rule SurfaceRulesTest checks for
		// steering.
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { -2f, 0f, 9.8f }).build());
		assertTrue(surface.playerX > x);

		// A car in the player's path ends the run; a touch starts a new one
		surface.traffic.add(surface.playerRect());
		surface.update(20);
		assertTrue(surface.isCrashed());
		// A touch down while crashed starts a new run, with the score back at 0 and the traffic
		// cleared.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(surface.isCrashed());
		assertEquals(0, surface.getScore());
		assertTrue(surface.traffic.isEmpty());

		// Pausing stops the drawing thread and the sensor and lets the screen sleep; resuming starts all again
		controller.pause();
		assertNull(surface.thread);
		assertFalse(sensors.hasListener(surface));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertTrue(surface.thread.isAlive());
		assertTrue(sensors.hasListener(surface));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Back leaves the game, and the screen may sleep again
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
		// After Back has finished the activity, it is taken down fully, and the wake lock must
		// then be released.
		controller.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void gameStartedOnADisplayTurnedFromItsNaturalOrientationSteersWithTheYAxis() {
		// ROTATION_90 turns the default display away from its natural orientation before the game
		// is built, so the game sets default_lanscape to false.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_90);
		ActivityController<HighwaySpeed> controller = Robolectric.buildActivity(HighwaySpeed.class).setup();
		assertFalse(controller.get().view.default_lanscape);
		controller.pause().stop().destroy();
	}
}
