/*
 * Exercises Surface directly on a plain activity, with no drawing thread. onSensorChanged drives
 * steering, update(ms) drives traffic, crashes and score, and setArea drives restarts. newGame
 * gives each test a fresh Surface, so the play area starts at its defaults and the score at zero.
 * tilt sends an accelerometer event with z fixed at 9.8, so only x and y vary.
 */
package com.evreren.adventuretravel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.RectF;
import android.hardware.Sensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The rules of Highway Speed on a 320 x 480 play area: steering, crashes and the score.
 */
@RunWith(RobolectricTestRunner.class)
public class SurfaceRulesTest {

	private Surface game;

	@Before
	public void newGame() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		game = new Surface(activity, activity);
	}

	private void tilt(float x, float y) {
		game.onSensorChanged(SensorEventBuilder.newBuilder().setValues(new float[] { x, y, 9.8f })
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).build());
	}

	@Test
	public void tiltSteersWithinTheRoad() {
		float centre = game.playerX;
		tilt(-3f, 0f);
		// Steering is cumulative. -3 on x moves the car 3 × steerFactor right of centre, then +6
		// moves it 6 × steerFactor left, ending 3 × steerFactor left of centre.
		assertEquals(centre + 3f * game.steerFactor(), game.playerX, 0.01f);
		tilt(6f, 0f);
		assertEquals(centre - 3f * game.steerFactor(), game.playerX, 0.01f);
		// Held far over, the car stops at the road's edges
		for (int i = 0; i < 100; i++) tilt(-9f, 0f);
		// After many strong tilts the car's centre is held at half a car width inside the road's
		// edge, on either side.
		assertEquals(game.roadRight() - game.carWidth() / 2, game.playerX, 0.01f);
		for (int i = 0; i < 100; i++) tilt(9f, 0f);
		assertEquals(game.roadLeft() + game.carWidth() / 2, game.playerX, 0.01f);
		// Away from its natural orientation the device steers with its y axis
		game.default_lanscape = false;
		float left = game.playerX;
		// With default_lanscape false, a y reading of -2 moves the car 2 × steerFactor right, as x
		// did before.
		tilt(0f, -2f);
		assertEquals(left + 2f * game.steerFactor(), game.playerX, 0.01f);
	}

	@Test
	public void onlyACarInThePlayersLaneCrashesAndACrashStopsTheRun() {
		RectF player = game.playerRect();
		// Player in the middle lane; cars close behind one another in the lanes beside it pass
		game.traffic.add(game.carInLane(0, player.top - 5));
		game.traffic.add(game.carInLane(2, player.top - 5));
		game.update(50);
		assertFalse(game.isCrashed());
		// A car in lane 1 starting a car height plus 5 above the player comes into contact within
		// the next 50 ms update.
		game.traffic.add(game.carInLane(1, player.top - game.carHeight() - 5));
		game.update(50);
		assertTrue(game.isCrashed());
		// Once crashed nothing moves, scores or steers
		int score = game.getScore();
		float x = game.playerX;
		// traffic.get(0) is the lane-0 car. It stays in the list and is used to show that updates
		// after a crash move no traffic.
		float top = game.traffic.get(0).top;
		game.update(1000);
		tilt(-3f, 0f);
		assertEquals(score, game.getScore());
		assertEquals(x, game.playerX, 0f);
		assertEquals(top, game.traffic.get(0).top, 0f);
	}

	@Test
	public void scoreCountsTimeAndPassedCarsAndSpeedGrowsToItsCap() {
		game.update(250);
		// 250 ms give 2 points, one per full 100 ms, and the 50 ms remainder carries over to the
		// next update.
		assertEquals(2, game.getScore());
		game.update(50); // the 50 ms left over make a full 100 ms
		assertEquals(3, game.getScore());
		// A car leaving the screen at the bottom is passed
		game.traffic.add(game.carInLane(0, game.areaHeight - 1));
		int cars = game.traffic.size();
		game.update(10);
		assertEquals(1, game.carsPassed);
		assertEquals(cars - 1, game.traffic.size());
		assertEquals(3 + Surface.PASS_BONUS, game.getScore());

		float start = game.speed;
		game.update(10);
		assertTrue(game.speed > start);
		game.traffic.clear();
		// Speed is set one below the cap and left to grow for 1000 ms. It must stop exactly at
		// areaHeight × MAX_SPEED.
		game.speed = game.areaHeight * Surface.MAX_SPEED - 1;
		game.update(1000);
		assertEquals(game.areaHeight * Surface.MAX_SPEED, game.speed, 0.01f);
	}

	@Test
	public void onlyANewPlayAreaSizeStartsANewRun() {
		game.update(500);
		// Setting the same default size keeps the run, so the score of 5 from 500 ms remains.
		game.setArea(Surface.DEFAULT_WIDTH, Surface.DEFAULT_HEIGHT);
		assertEquals(5, game.getScore());
		// A zero width is ignored as well, and the score stays at 5.
		game.setArea(0, 600);
		assertEquals(5, game.getScore());
		game.setArea(480, 800);
		// A new size of 480 × 800 restarts the run, with the score at 0 and the car centred at 480
		// / 2 = 240.
		assertEquals(0, game.getScore());
		assertEquals(240f, game.playerX, 0.01f);
	}
}
