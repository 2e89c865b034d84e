/*
 * Base for the app's Robolectric tests. Each test starts a fresh TourOperatorServer, clears the
 * static caches, launches through Splash, then waits for screens, rows and dialogs by polling the
 * main looper. waitFor is the core: screen, rows, dialog and the subclasses' helpers all pass it a
 * condition. The helpers that act (tap, press, tapRow, pressBack) idle the looper afterwards, so
 * posted work has run before the next step looks.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evreren.adventuretravel.activities.MainActivity;
import com.evreren.adventuretravel.fragments.DashboardFragment;
import com.evreren.adventuretravel.fragments.DestinationsFragment;
import com.evreren.adventuretravel.fragments.GalleryFragment;
import com.evreren.adventuretravel.fragments.TourDetailFragment;
import com.evreren.adventuretravel.fragments.TourListingFragment;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.TourOperatorServer;

/**
 * Starts the stand-in server and drives the app from its launcher activity, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * A new server for each test; tests count its received requests before and after an action.
	 */
	protected TourOperatorServer server;
	protected MainActivity main;
	/** Drives MainActivity's lifecycle, e.g. to destroy it while a request is still running. */
	protected ActivityController<MainActivity> mainController;

	@Before
	public void startServer() {
		server = TourOperatorServer.start();
		// The countries and the gallery's activities are cached statically for the app's
		// lifetime; each test starts afresh.
		DestinationsFragment.regionsList = null;
		GalleryFragment.activitiesList = null;
	}

	/** Starts Splash and, once it hands over after two seconds, MainActivity on the home screen. */
	protected MainActivity launch() {
		// setup() takes Splash through create, start and resume. Splash starts MainActivity later,
		// so its intent has to be awaited.
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(splash).getNextStartedActivity();
			}
		});
		// Reusing the intent Splash built, with any extras it holds, starts MainActivity the way
		// the app itself would.
		mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = mainController.get();
		idle();
		return main;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the value is non-null and not false, for up to ten seconds. */
	protected static <T> T waitFor(Callable<T> value) {
		long end = System.currentTimeMillis() + 10000;
		try {
			// Each pass idles the looper first, so the condition sees work posted since the last
			// pass; the condition is tried about every 20 ms.
			while (System.currentTimeMillis() < end) {
				idle();
				T result = value.call();
				// Boolean.FALSE counts as "not yet", which lets Callable<Boolean> conditions be
				// awaited; any other non-null value ends the wait.
				if (result != null && !Boolean.FALSE.equals(result)) {
					return result;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception thrown by the condition fails the test at once instead of being
			// retried.
			throw new AssertionError(e);
		}
		fail("timed out");
		return null;
	}

	/** Waits until the tasks started so far have loaded; their replies then wait on the main looper. */
	protected static void loaded() {
		// AsyncTask.SERIAL_EXECUTOR runs one task at a time in submission order, so this empty
		// task finishes only after every task queued before it has done its background work.
		FutureTask<Void> after = new FutureTask<Void>(new Runnable() {
			public void run() {
			}
		}, null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		try {
			after.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The screen shown in MainActivity's container, once it is of the given class. */
	protected <T extends Fragment> T screen(final Class<T> type) {
		return waitFor(new Callable<T>() {
			public T call() {
				Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.containerLayout);
				// Requiring a view means the fragment has passed onCreateView, so find can then be
				// used on it.
				return type.isInstance(top) && top.getView() != null ? type.cast(top) : null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V find(Fragment fragment, int id) {
		// The cast is unchecked; a view of another type fails with ClassCastException where the
		// caller assigns the result.
		V view = (V) fragment.getView().findViewById(id);
		assertNotNull(view);
		return view;
	}

	protected static void tap(Fragment fragment, int id) {
		find(fragment, id).performClick();
		idle();
	}

	protected static void type(Fragment fragment, int id, String text) {
		EditText field = find(fragment, id);
		field.setText(text);
	}

	/** Waits until the list holds at least count rows, its headers and footers not counted. */
	protected static ListView rows(final ListView list, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowCount(list) >= count;
			}
		});
		return list;
	}

	protected static int rowCount(ListView list) {
		// With headers or footers, the list's adapter counts them too. For example, one header and
		// three tours give an adapter count of 4, and 3 rows here.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** From the home screen, searches the keyword; the list of results once the first shows. */
	protected ListView search(String keyword) {
		DashboardFragment home = screen(DashboardFragment.class);
		type(home, R.id.searchField, keyword);
		tap(home, R.id.submitBtn);
		return rows((ListView) find(screen(TourListingFragment.class), R.id.toursListView), 1);
	}

	/** Taps the detail button of the tour in that row; the detail once it has loaded. */
	protected TourDetailFragment openTour(ListView tours, int position) {
		// A view built by getView carries the row's click listeners, so its button can be clicked
		// even when the row is not on screen.
		tours.getAdapter().getView(position, null, tours).findViewById(R.id.tourViewDetail).performClick();
		idle();
		final TourDetailFragment detail = screen(TourDetailFragment.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.tourDetObj != null;
			}
		});
		return detail;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps the row at the adapter position, building its view as the list does. */
	protected static void tapRow(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The position also serves as the row id.
		list.performItemClick(row, position, position);
		idle();
	}

	/** Presses and releases the Back key on the main screen. */
	protected void pressBack() {
		// Both events are sent because Back is acted on when the key is released after a tracked
		// press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Taps a dialog button; its click is posted to the main looper. */
	protected static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** The latest alert dialog, other than a progress dialog, once it shows. */
	protected static AlertDialog dialog() {
		return waitFor(new Callable<AlertDialog>() {
			public AlertDialog call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog extends AlertDialog, so without this test the loading spinner
				// would be returned.
				return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
			}
		});
	}
}
