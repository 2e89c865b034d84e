/*
 * Runs the game on its own thread while the surface view shows it. resume registers the
 * accelerometer and starts the thread; pause stops both and waits for the thread to end. Game
 * state is touched only inside methods synchronized on this object, so sensor callbacks, touches
 * and the drawing thread never see half a step. A second lock, surfaceLock, ties surfaceReady to
 * the frame in progress, so surfaceDestroyed cannot return mid-draw. Road, lanes, car sizes and
 * steering are recomputed from areaWidth and areaHeight on every call, and a new area size
 * restarts the run.
 */
package com.evreren.adventuretravel.game;

import java.util.ArrayList;
import java.util.Random;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The Highway Speed game view. The player's car sits near the bottom of a three lane highway and
 * is steered by tilting the device. Traffic comes down the lanes, faster as the run goes on.
 * Hitting a car ends the run; a touch starts a new one.
 *
 * The game rules live in update, steer and newGame so they can run without a surface or a
 * drawing thread. The drawing thread only calls update and render while the surface exists.
 */
public class Surface extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener, Runnable {

	// Number of lanes on the road
	static final int LANES = 3;
	// Play area used until the view has been measured
	static final int DEFAULT_WIDTH = 320;
	static final int DEFAULT_HEIGHT = 480;
	// Traffic speed in screen heights per second: at the start, gained per second of play, and the cap
	static final float START_SPEED = 0.5f;
	/**
	 * Example on a 480 pixel high area: traffic starts at 240 px/s and gains 9.6 px/s every
	 * second. It reaches the cap of 720 px/s after 50 seconds.
	 */
	static final float SPEED_GAIN = 0.02f;
	static final float MAX_SPEED = 1.5f;
	// One point for every SCORE_TIME_MS survived, and PASS_BONUS for every car that leaves the screen
	static final int SCORE_TIME_MS = 100;
	static final int PASS_BONUS = 10;
	// Longest step the drawing thread hands to update, so a stall can't jump a car through the player
	static final long MAX_STEP_MS = 50;

	// True when the display is in its natural orientation (rotation 0 or 180): steer with the
	// accelerometer's x axis, otherwise with its y axis.
	public boolean default_lanscape = true;

	/**
	 * The activity is used only by back, to finish the host screen.
	 */
	Activity activity;
	SurfaceHolder holder;
	/**
	 * The sensor manager is null when the system has no sensor service. accelerometer then stays
	 * null, and steer is never called.
	 */
	SensorManager sensorManager;
	Sensor accelerometer;

	/**
	 * The thread is null while paused. resume starts a thread only when this is null, and pause
	 * sets it back to null after join.
	 */
	Thread thread;
	/**
	 * running is volatile so the drawing thread sees pause's false without a lock and leaves its
	 * loop.
	 */
	volatile boolean running = false;
	/**
	 * surfaceReady is guarded by surfaceLock and is true only between surfaceCreated and
	 * surfaceDestroyed.
	 */
	boolean surfaceReady = false;
	final Object surfaceLock = new Object();

	// Play area size in pixels
	int areaWidth = DEFAULT_WIDTH;
	int areaHeight = DEFAULT_HEIGHT;

	// Centre x of the player's car
	float playerX;
	// Traffic cars, in screen coordinates
	ArrayList<RectF> traffic = new ArrayList<RectF>();
	// Traffic speed in pixels per second
	float speed;
	// Distance the traffic still has to move before the next car is spawned
	float nextSpawn;
	// Distance moved so far, used to scroll the lane markings
	float roadOffset;
	/**
	 * random picks the lane of each new car and the gap before the next one.
	 */
	Random random = new Random();

	/**
	 * Once crashed is true, update and steer do nothing until a touch calls newGame.
	 */
	boolean crashed = false;
	int score = 0;
	int carsPassed = 0;
	/**
	 * Leftover milliseconds under SCORE_TIME_MS are carried here, so many short steps still add up
	 * to points.
	 */
	long scoreTimeMs = 0;

	/**
	 * The paints are set up once in the constructor. render changes textPaint's size and
	 * alignment, so it sets them again every frame.
	 */
	Paint grassPaint, roadPaint, linePaint, playerPaint, trafficPaint, textPaint, overlayPaint;

	public Surface(Context context, Activity activity) {
		super(context);
		this.activity = activity;

		holder = getHolder();
		// The holder callbacks below switch surfaceReady and report the surface size.
		holder.addCallback(this);

		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		grassPaint = new Paint();
		grassPaint.setColor(Color.rgb(30, 120, 40));
		roadPaint = new Paint();
		roadPaint.setColor(Color.rgb(60, 60, 60));
		linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		playerPaint = new Paint();
		playerPaint.setColor(Color.rgb(255, 210, 0));
		trafficPaint = new Paint();
		trafficPaint.setColor(Color.rgb(220, 30, 30));
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		overlayPaint = new Paint();
		overlayPaint.setColor(Color.argb(160, 0, 0, 0));

		// The first run is laid out on the default 320x480 area. The first real size from
		// onSizeChanged or surfaceChanged restarts it.
		newGame();
	}

	/** Leaves the game. */
	public void back() {
		activity.finish();
	}

	/** Stops the drawing thread and the accelerometer. */
	public void pause() {
		running = false;
		if (thread != null) {
			// join is retried after an interrupt, so pause returns only once the thread has ended
			// and nothing is drawn afterwards.
			boolean retry = true;
			while (retry) {
				try {
					thread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
			// The thread is cleared so that resume creates a fresh Thread.
			thread = null;
		}
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	/** Starts the accelerometer and a new drawing thread (a finished Thread can't be restarted). */
	public void resume() {
		if (sensorManager != null && accelerometer != null) {
			// Each reading moves the car by itself, so steering speed depends on how often events
			// arrive at this rate.
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
		// The null check stops a second thread starting when resume is called twice without pause.
		if (thread == null) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	// ---- game rules ----

	/** Clears the road and starts a new run. */
	synchronized void newGame() {
		traffic.clear();
		// The road centre is also the centre of the middle lane.
		playerX = (roadLeft() + roadRight()) / 2;
		// Speed scales with height, so traffic takes the same time to cross the screen on any
		// display.
		speed = areaHeight * START_SPEED;
		// Zero makes the first update spawn a car at once.
		nextSpawn = 0;
		roadOffset = 0;
		crashed = false;
		score = 0;
		carsPassed = 0;
		scoreTimeMs = 0;
	}

	/** Sets the play area size; a new size starts a new run, since everything is laid out from it. */
	synchronized void setArea(int width, int height) {
		// Ignores a zero or negative size, such as one from a view not yet laid out.
		if (width <= 0 || height <= 0) return;
		// A repeated size keeps the current run, since onSizeChanged and surfaceChanged can both
		// report the same one.
		if (width == areaWidth && height == areaHeight) return;
		areaWidth = width;
		areaHeight = height;
		newGame();
	}

	/**
	 * Advances the run by elapsedMs: moves the traffic down, counts the cars that left the screen,
	 * spawns new cars, checks for a crash and adds the time score. Does nothing once crashed.
	 */
	synchronized void update(long elapsedMs) {
		if (crashed || elapsedMs <= 0) return;

		// Example: at 240 px/s, a 16 ms step moves traffic 3.84 px.
		float distance = speed * elapsedMs / 1000f;
		roadOffset += distance;

		// The loop walks backwards so that remove(i) doesn't shift cars not yet visited.
		for (int i = traffic.size() - 1; i >= 0; i--) {
			RectF car = traffic.get(i);
			car.offset(0, distance);
			// A car counts as passed only once its top is below the bottom edge, that is, when it
			// is fully off screen.
			if (car.top >= areaHeight) {
				traffic.remove(i);
				carsPassed++;
				score += PASS_BONUS;
			}
		}

		nextSpawn -= distance;
		// At most one car spawns per step. The gap is measured in distance, so faster traffic
		// spawns more often in time.
		if (nextSpawn <= 0) {
			// A new car starts just above the screen, in a random lane
			traffic.add(carInLane(random.nextInt(LANES), -carHeight()));
			// The gap is 2.5 to 3.5 car lengths. At 320x480 a car is about 92 px long, so the gap
			// is 230 to 322 px.
			nextSpawn = carHeight() * (2.5f + random.nextFloat());
		}

		RectF player = playerRect();
		for (RectF car : traffic) {
			// The crash check runs after moving and spawning; a hit returns before the time score
			// and the speed gain.
			if (RectF.intersects(player, car)) {
				crashed = true;
				return;
			}
		}

		scoreTimeMs += elapsedMs;
		// Example: 80 ms carried plus a 50 ms step makes 130, which adds 1 point and leaves 30 ms.
		score += (int) (scoreTimeMs / SCORE_TIME_MS);
		scoreTimeMs %= SCORE_TIME_MS;

		// On a 480 px high area, speed grows by 9.6 px/s for each second of play.
		speed += areaHeight * SPEED_GAIN * elapsedMs / 1000f;
		if (speed > areaHeight * MAX_SPEED) speed = areaHeight * MAX_SPEED;
	}

	/**
	 * Moves the player's car by one accelerometer reading: a negative value (tilted right) moves
	 * it right. The car stays on the road. Ignored once crashed.
	 */
	synchronized void steer(float axisValue) {
		if (crashed) return;
		// Example at width 320: the factor is 2, so a reading of -3 moves the car 6 px to the
		// right.
		playerX -= axisValue * steerFactor();
		// The clamp keeps the car's edges within the road edges.
		float min = roadLeft() + carWidth() / 2;
		float max = roadRight() - carWidth() / 2;
		if (playerX < min) playerX = min;
		if (playerX > max) playerX = max;
	}

	boolean isCrashed() {
		return crashed;
	}

	int getScore() {
		return score;
	}

	// ---- layout, all worked out from the play area size ----

	float roadLeft() {
		// The road spans the middle 80% of the width. At 320 wide that is x 32 to 288, with 85.3
		// px lanes and cars 51.2 by 92.2 px.
		return areaWidth * 0.1f;
	}

	float roadRight() {
		return areaWidth * 0.9f;
	}

	float laneWidth() {
		return (roadRight() - roadLeft()) / LANES;
	}

	float carWidth() {
		return laneWidth() * 0.6f;
	}

	float carHeight() {
		return carWidth() * 1.8f;
	}

	// Pixels moved per unit of accelerometer reading (m/s2) per sensor event
	float steerFactor() {
		return areaWidth / 160f;
	}

	/** The player's car: centred on playerX, half a car length above the bottom edge. */
	RectF playerRect() {
		float w = carWidth();
		float h = carHeight();
		// Example at 320x480: the bottom is 433.9 and the top is 341.8.
		float bottom = areaHeight - h / 2;
		return new RectF(playerX - w / 2, bottom - h, playerX + w / 2, bottom);
	}

	/** A car centred in the given lane (0 is the leftmost) with its top at top. */
	RectF carInLane(int lane, float top) {
		// Half the spare lane width centres the car. At 320 wide, lane 1 starts at 32 + 85.3 +
		// 17.1 = 134.4.
		float left = roadLeft() + lane * laneWidth() + (laneWidth() - carWidth()) / 2;
		return new RectF(left, top, left + carWidth(), top + carHeight());
	}

	// ---- drawing ----

	synchronized void render(Canvas canvas) {
		canvas.drawRect(0, 0, areaWidth, areaHeight, grassPaint);
		canvas.drawRect(roadLeft(), 0, roadRight(), areaHeight, roadPaint);

		// Solid edge lines and dashed lane lines that scroll with the traffic
		float lineWidth = Math.max(2, areaWidth / 80f);
		canvas.drawRect(roadLeft(), 0, roadLeft() + lineWidth, areaHeight, linePaint);
		canvas.drawRect(roadRight() - lineWidth, 0, roadRight(), areaHeight, linePaint);
		// Dash and gap are each half a car length. offset is the scroll distance modulo one dash
		// period.
		float dash = carHeight() / 2;
		float offset = roadOffset % (dash * 2);
		for (int lane = 1; lane < LANES; lane++) {
			float x = roadLeft() + lane * laneWidth() - lineWidth / 2;
			// Starting one period above the top lets dashes slide in from above as the offset
			// grows.
			for (float y = offset - dash * 2; y < areaHeight; y += dash * 2) {
				canvas.drawRect(x, y, x + lineWidth, y + dash, linePaint);
			}
		}

		for (RectF car : traffic) {
			canvas.drawRect(car, trafficPaint);
		}
		canvas.drawRect(playerRect(), playerPaint);

		// Text size follows the width: 20 px at 320 wide.
		float textSize = areaWidth / 16f;
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("Score: " + score, textSize / 2, textSize * 1.5f, textPaint);

		if (crashed) {
			canvas.drawRect(0, 0, areaWidth, areaHeight, overlayPaint);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(textSize * 2);
			canvas.drawText("Game over", areaWidth / 2f, areaHeight / 2f - textSize * 2, textPaint);
			textPaint.setTextSize(textSize * 1.3f);
			canvas.drawText("Score: " + score, areaWidth / 2f, areaHeight / 2f, textPaint);
			textPaint.setTextSize(textSize);
			canvas.drawText("Touch to play again", areaWidth / 2f, areaHeight / 2f + textSize * 2, textPaint);
		}
	}

	/** Drawing thread: steps the game and draws it while the surface exists. */
	public void run() {
		long last = System.currentTimeMillis();
		while (running) {
			long now = System.currentTimeMillis();
			// The cap holds a step at 50 ms. At the top speed on a 320x480 area, that is 36 px,
			// well under a 92 px car.
			long elapsed = Math.min(now - last, MAX_STEP_MS);
			last = now;
			// Holding surfaceLock for the whole frame is what lets surfaceDestroyed wait for a
			// frame in progress.
			synchronized (surfaceLock) {
				if (surfaceReady) {
					update(elapsed);
					// lockCanvas can return null, and then the frame is skipped.
					Canvas canvas = holder.lockCanvas();
					if (canvas != null) {
						try {
							render(canvas);
						} finally {
							// finally posts the canvas even if render throws, so the surface is
							// not left locked.
							holder.unlockCanvasAndPost(canvas);
						}
					}
				}
			}
			try {
				// The loop sleeps about 16 ms, near 60 frames a second. Elapsed time, not frame
				// count, drives the game.
				Thread.sleep(16);
			} catch (InterruptedException e) {
			}
		}
	}

	// ---- view, surface and sensor callbacks ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press after a crash restarts the game. Every touch is consumed, so other touches
		// have no effect.
		if (event.getAction() == MotionEvent.ACTION_DOWN && crashed) {
			newGame();
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Either this or surfaceChanged may report the size first, and setArea ignores the repeat.
		setArea(w, h);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (surfaceLock) {
			surfaceReady = true;
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		setArea(width, height);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Once this returns the thread must not touch the surface, so wait for any frame in progress
		synchronized (surfaceLock) {
			surfaceReady = false;
		}
	}

	public void onSensorChanged(SensorEvent event) {
		if (event.values == null) return;
		// The x axis is used in natural orientation and the y axis otherwise. The length checks
		// skip readings with too few values.
		if (default_lanscape) {
			if (event.values.length > 0) steer(event.values[0]);
		} else {
			if (event.values.length > 1) steer(event.values[1]);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
