/*
 * Checks that a tour added as a favourite is stored once in the app's database and is listed under
 * My trips after a restart or a database version change. A restart is done by finishing the
 * activity and launching it again, so only stored data survives. Close-guard errors are cleared
 * first, so only this test's unclosed cursors are checked.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.evreren.adventuretravel.fragments.TourDetailFragment;
import com.evreren.adventuretravel.fragments.TourListingFragment;
import com.evreren.adventuretravel.sqlite.FavoriteToursDbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

/**
 * The tour bar's favourite button stores the tour in the app's database; My trips lists it.
 */
public class FavouritesTest extends AppTestCase {

	@Test
	public void favouriteIsStoredOnceAndListedInMyTripsAfterRestart() {
		// Clears close-guard errors left by earlier tests.
		ShadowCloseGuard.reset();
		launch();
		main.findViewById(R.id.mytripLayout).performClick();
		// With no favourites yet, the empty-list notice is shown.
		assertEquals(View.VISIBLE, find(screen(TourListingFragment.class), R.id.noFav).getVisibility());
		main.findViewById(R.id.homeLayout).performClick();

		// The Everest trek has a local payment, which the list adds to its price.
		ListView results = search("everest");
		View row = results.getAdapter().getView(0, null, results);
		// Kept from the search row, to compare with the My trips row after the restart.
		String title = text(row, R.id.tourTitle), price = text(row, R.id.tourDayAndPrice);
		TourDetailFragment tour = openTour(results, 0);
		tap(tour, R.id.favoriteLayout);
		assertEquals("Tour successfully added to your favorites list.", ShadowToast.getTextOfLatestToast());
		// A second tap on the same tour stores nothing and says so.
		tap(tour, R.id.favoriteLayout);
		assertEquals("Tour already in your favorites list.", ShadowToast.getTextOfLatestToast());

		main.finish();
		// A new activity, so the list below can only come from the database.
		launch();
		main.findViewById(R.id.mytripLayout).performClick();
		TourListingFragment trips = screen(TourListingFragment.class);
		ListView list = find(trips, R.id.toursListView);
		// Exactly one row: the repeated tap added no duplicate.
		assertEquals(1, rowCount(list));
		row = list.getAdapter().getView(0, null, list);
		assertEquals(title, text(row, R.id.tourTitle));
		assertEquals(price, text(row, R.id.tourDayAndPrice));
		assertEquals(View.GONE, find(trips, R.id.noFav).getVisibility());
		// The list closes every cursor it read the tours and their payments with.
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			// No unclosed resource may come from reading the favourites.
			assertFalse(Log.getStackTraceString(open).contains("FavoriteToursSource.GetAllFavoriteTours"));
		}
	}

	@Test
	public void favouritesWorkAfterAnUpdateRaisesTheDatabaseVersion() {
		launch();
		ListView results = search("everest");
		String price = text(results.getAdapter().getView(0, null, results), R.id.tourDayAndPrice);
		tap(openTour(results, 0), R.id.favoriteLayout);
		// A static field, so the next database open sees a higher version and runs the upgrade.
		FavoriteToursDbHelper.DATABASE_VERSION = 2;
		try {
			// The upgrade empties the list; the tour can be added again, its payment counted once.
			main.findViewById(R.id.mytripLayout).performClick();
			assertEquals(View.VISIBLE, find(screen(TourListingFragment.class), R.id.noFav).getVisibility());
			main.findViewById(R.id.homeLayout).performClick();
			tap(openTour(search("everest"), 0), R.id.favoriteLayout);
			assertEquals("Tour successfully added to your favorites list.", ShadowToast.getTextOfLatestToast());
			main.findViewById(R.id.mytripLayout).performClick();
			ListView list = find(screen(TourListingFragment.class), R.id.toursListView);
			assertEquals(1, rowCount(list));
			assertEquals(price, text(list.getAdapter().getView(0, null, list), R.id.tourDayAndPrice));
		} finally {
			// Restored even on failure, so other tests open the database at version 1.
			FavoriteToursDbHelper.DATABASE_VERSION = 1;
		}
	}
}
