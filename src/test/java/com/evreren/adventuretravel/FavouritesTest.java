package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evreren.adventuretravel.fragments.DashboardFragment;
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
		ListView results = tourRows("everest");
		String title = text(results, R.id.tourTitle), price = text(results, R.id.tourDayAndPrice);
		results.getAdapter().getView(0, null, results).findViewById(R.id.tourViewDetail).performClick();
		final TourDetailFragment tour = screen(TourDetailFragment.class);
		waitFor(() -> tour.tourDetObj != null);
		tap(tour, R.id.favoriteLayout);
		assertEquals("Tour successfully added to your favorites list.", ShadowToast.getTextOfLatestToast());
		tap(tour, R.id.favoriteLayout);
		assertEquals("Tour already in your favorites list.", ShadowToast.getTextOfLatestToast());

		main.finish();
		launch();
		main.findViewById(R.id.mytripLayout).performClick();
		TourListingFragment trips = screen(TourListingFragment.class);
		ListView list = find(trips, R.id.toursListView);
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(title, text(list, R.id.tourTitle));
		assertEquals(price, text(list, R.id.tourDayAndPrice));
		assertEquals(View.GONE, find(trips, R.id.noFav).getVisibility());
	}

	private ListView tourRows(String keyword) {
		DashboardFragment home = screen(DashboardFragment.class);
		type(home, R.id.searchField, keyword);
		tap(home, R.id.submitBtn);
		final ListView list = find(screen(TourListingFragment.class), R.id.toursListView);
		waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		return list;
	}

	private static String text(ListView list, int id) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}
}
