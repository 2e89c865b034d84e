package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.evreren.adventuretravel.fragments.TourDetailFragment;
import com.evreren.adventuretravel.fragments.TourListingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 8: the tour bar's favourite button stores the tour in the app's database; My trips lists it.
 */
public class FavouritesTest extends AppTestCase {

	@Test
	public void favouriteIsStoredOnceAndListedInMyTripsAfterRestart() {
		launch();
		main.findViewById(R.id.mytripLayout).performClick();
		assertEquals(View.VISIBLE, find(screen(TourListingFragment.class), R.id.noFav).getVisibility());
		main.findViewById(R.id.homeLayout).performClick();

		// The Everest trek has a local payment, which the list adds to its price.
		ListView results = search("everest");
		View row = results.getAdapter().getView(0, null, results);
		String title = text(row, R.id.tourTitle), price = text(row, R.id.tourDayAndPrice);
		TourDetailFragment tour = openTour(results, 0);
		tap(tour, R.id.favoriteLayout);
		assertEquals("Tour successfully added to your favorites list.", ShadowToast.getTextOfLatestToast());
		tap(tour, R.id.favoriteLayout);
		assertEquals("Tour already in your favorites list.", ShadowToast.getTextOfLatestToast());

		main.finish();
		launch();
		main.findViewById(R.id.mytripLayout).performClick();
		TourListingFragment trips = screen(TourListingFragment.class);
		ListView list = find(trips, R.id.toursListView);
		assertEquals(1, rowCount(list));
		row = list.getAdapter().getView(0, null, list);
		assertEquals(title, text(row, R.id.tourTitle));
		assertEquals(price, text(row, R.id.tourDayAndPrice));
		assertEquals(View.GONE, find(trips, R.id.noFav).getVisibility());
	}
}
