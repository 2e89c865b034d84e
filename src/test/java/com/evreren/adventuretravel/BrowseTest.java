/*
 * Walks the app's browsing paths through its real screens: keyword search, destinations by region
 * and country, special offers, a tour's detail and sub-pages, images, reviews and the gallery.
 * Tests move between screens with tap, screen and pressBack, and wait on lists through rows, tours
 * and waitFor until the server's data arrives. Several tests stop the server, or destroy the
 * activity while a load is still running, to check that failed or late replies show an error with
 * Retry or are dropped without a crash. Every test that stops the server restarts it in a finally
 * block so later tests find it up.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.evreren.adventuretravel.activities.GalleryImageZoomActivity;
import com.evreren.adventuretravel.activities.ImageZoomFragmentActivity;
import com.evreren.adventuretravel.fragments.AllReviewsFragment;
import com.evreren.adventuretravel.fragments.CountriesFragment;
import com.evreren.adventuretravel.fragments.DashboardFragment;
import com.evreren.adventuretravel.fragments.DatesAndPricesFragment;
import com.evreren.adventuretravel.fragments.DestinationsFragment;
import com.evreren.adventuretravel.fragments.GalleryFragment;
import com.evreren.adventuretravel.fragments.GalleryImagesFragment;
import com.evreren.adventuretravel.fragments.SpecialOfferListingFragment;
import com.evreren.adventuretravel.fragments.SubDetailsFragment;
import com.evreren.adventuretravel.fragments.TourDetailFragment;
import com.evreren.adventuretravel.fragments.TourImagesFragment;
import com.evreren.adventuretravel.fragments.TourListingFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Searching, browsing destinations and special offers, a tour's detail,
 * images and reviews, and the gallery; and a list's connection error with Retry.
 */
public class BrowseTest extends AppTestCase {

	/**
	 * An empty box gives a field error and stays on the dashboard; an unknown word gives a dialog;
	 * a match lists ten tours a page.
	 */
	@Test
	public void keywordSearchListsMatchesPagedAndEmptyBoxShowsError() {
		launch();
		DashboardFragment home = screen(DashboardFragment.class);
		tap(home, R.id.submitBtn);
		EditText field = find(home, R.id.searchField);
		assertEquals("Please enter a keyword to search", String.valueOf(field.getError()));
		// The same fragment instance, so the empty search opened no new screen.
		assertSame(home, screen(DashboardFragment.class));
		type(home, R.id.searchField, "bungee");
		tap(home, R.id.submitBtn);
		// No tour matches this word, so an alert opens instead of a list.
		AlertDialog none = dialog();
		assertEquals("No tours found.", shadowOf(none).getMessage().toString());
		// Its OK button returns to the dashboard.
		none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		home = screen(DashboardFragment.class);

		type(home, R.id.searchField, "trek");
		tap(home, R.id.submitBtn);
		TourListingFragment results = screen(TourListingFragment.class);
		assertEquals("Search Result", text(results.getView(), R.id.pageName));
		// Page one: exactly ten rows, the footer not counted.
		ListView list = tours(results, 10);
		for (int i = 0; i < 10; i++) {
			// Each title on the page contains the keyword.
			assertTrue(text(row(list, i), R.id.tourTitle).toLowerCase().contains("trek"));
		}
		View more = footer(list).findViewById(R.id.loadMore);
		more.performClick();
		// A second tap while the page loads fetches nothing more.
		more.performClick();
		// Exactly 20 rows, so the second tap fetched no extra page.
		tours(results, 20);
		footer(list).findViewById(R.id.loadMore).performClick();
		// The third page brings only two tours, 22 in all.
		tours(results, 22);
		// With no more pages, the footer is gone or hidden.
		assertNull(footer(list));
	}

	@Test
	public void mapTapOpensRegionCountriesWhoseToursPageByTenAlsoAfterBack() {
		launch();
		tile(0);
		DestinationsFragment map = screen(DestinationsFragment.class);
		View image = find(map, R.id.mapImage);
		long now = SystemClock.uptimeMillis();
		// A touch-down at this point on the map image is enough to open a region.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 215, 105, 0));
		CountriesFragment countries = screen(CountriesFragment.class);
		assertEquals("Australia", text(countries.getView(), R.id.pageName));
		ListView countryList = rows(find(countries, R.id.countriesListView), 1);
		// The region lists only this one country.
		assertEquals(1, countryList.getAdapter().getCount());
		tapRow(countryList, 0);

		TourListingFragment listing = screen(TourListingFragment.class);
		assertEquals("Australia", text(listing.getView(), R.id.pageName));
		ListView list = tours(listing, 10);
		// Back from a tour rebuilds the list's view; the last five tours must stay reachable.
		openTour(list, 0);
		pressBack();
		// The view is rebuilt after Back, so the list is looked up again.
		list = tours(screen(TourListingFragment.class), 10);
		footer(list).findViewById(R.id.loadMore).performClick();
		// 10 + 5: the second page brings the last five.
		tours(listing, 15);
		assertNull(footer(list));
	}

	@Test
	public void dayAndAdventureTilesListOnlyCountriesAndToursOfThatKind() {
		launch();
		// Tile 2: its Asia region lists one country.
		tile(2);
		tap(screen(DestinationsFragment.class), R.id.region4);
		CountriesFragment asia = screen(CountriesFragment.class);
		ListView countries = rows(find(asia, R.id.countriesListView), 1);
		assertEquals(1, countries.getAdapter().getCount());
		assertEquals("Nepal", text(countries.getAdapter().getView(0, null, countries), R.id.countryName));
		tapRow(countries, 0);
		ListView dayTours = tours(screen(TourListingFragment.class), 1);
		// This tile's tours are priced by hours, not days.
		assertTrue(text(row(dayTours, 0), R.id.tourDayAndPrice).startsWith("8 hours from AU$"));

		// The footer's home tab returns to the dashboard before tile 1 is chosen.
		main.findViewById(R.id.homeLayout).performClick();
		tile(1);
		tap(screen(DestinationsFragment.class), R.id.region8);
		ListView latin = rows(find(screen(CountriesFragment.class), R.id.countriesListView), 2);
		assertEquals(2, latin.getAdapter().getCount());
		tapRow(latin, 0);
		ListView peru = tours(screen(TourListingFragment.class), 2);
		for (int i = 0; i < 2; i++) {
			// Tile 1's tours in the region's first country are priced by days.
			assertTrue(text(row(peru, i), R.id.tourDayAndPrice).contains(" days from "));
		}
	}

	@Test
	public void countriesStillLoadingWhenTheScreenIsDestroyedAreDropped() {
		launch();
		tile(0);
		find(screen(DestinationsFragment.class), R.id.region1).performClick(); // the countries start loading
		mainController.pause().stop().destroy();
		loaded();
		idle(); // onPostExecute runs with the screen gone
	}

	@Test
	public void specialOffersPageByTenAlsoAfterBackAndCountrySpinnerFiltersThem() {
		launch();
		tile(3);
		SpecialOfferListingFragment offers = screen(SpecialOfferListingFragment.class);
		ListView list = tours(offers, 10);
		openTour(list, 0);
		pressBack();
		offers = screen(SpecialOfferListingFragment.class);
		// The tour page hides the footer tabs; Back to the offers shows all five again.
		for (int tab : new int[] { R.id.homeLayout, R.id.expertLayout, R.id.mytripLayout, R.id.departLayout, R.id.shareLayout }) {
			assertTrue(main.findViewById(tab).isShown());
		}
		list = tours(offers, 10);
		View more = footer(list).findViewById(R.id.loadMore);
		more.performClick();
		// A second tap while the page loads fetches nothing more.
		more.performClick();
		// 10 + 2: the second page ends the list, so one tap fetched only one page.
		tours(offers, 12);
		loaded();
		idle();
		// Handling any further pending reply adds no rows.
		tours(offers, 12);
		assertNull(footer(list));

		// After the second page, a country pick must ask for the first page again.
		final Spinner countries = find(offers, R.id.countriesSpinner);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the spinner holds its five entries.
				return countries.getAdapter().getCount() == 5;
			}
		});
		assertEquals("Nepal", countries.getAdapter().getItem(2));
		// The one-argument form would also call the listener from Robolectric's shadow: twice.
		countries.setSelection(2, false);
		idle();
		// With Nepal picked, the list starts again from page one and holds two tours.
		list = tours(offers, 2);
		assertEquals("Everest Base Camp Trek", text(row(list, 0), R.id.tourTitle));
		// Offer 2590 AUD plus the 250 USD local payment at 1.5152: 378.
		assertEquals("16 days from AU$2968", text(row(list, 0), R.id.tourDayAndPrice));
		assertEquals("Langtang Valley Trek", text(row(list, 1), R.id.tourTitle));
	}

	@Test
	public void backWhileMoreToursLoadLeavesTheListQuietly() {
		launch();
		backWhileMoreLoads(search("trek"));
		tile(3);
		// The same is checked for the special-offers list.
		backWhileMoreLoads(tours(screen(SpecialOfferListingFragment.class), 10));
	}

	/** Taps "load more" with the server down, then Back before the failed reply is handled. */
	private void backWhileMoreLoads(ListView list) {
		// The server is stopped, so the next page's request fails.
		server.stop();
		try {
			footer(list).findViewById(R.id.loadMore).performClick();
			loaded();
			// Back before the failed reply is handled; the dashboard must show with no error
			// alert.
			pressBack();
			screen(DashboardFragment.class);
		} finally {
			// Runs even if an assertion fails, so later tests find the server up.
			server.restart();
		}
	}

	@Test
	public void tourDetailShowsPriceInChosenCurrencyReadMoreAndSubPages() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("currencyType", "GBP").commit();
		launch();
		TourDetailFragment detail = openTour(R.id.region8);
		View v = detail.getView();
		assertEquals("Inca Trail Trek to Machu Picchu", text(v, R.id.tourTitle));
		// PE01 offer 2190 AUD is 1139 GBP, plus its 120 USD local payment at 0.52/0.66: 94.
		assertEquals("8 days from \u00A31233", text(v, R.id.otherDetails));
		assertEquals("Code :PE01-9", text(v, R.id.tourCode));
		String shortDesc = text(v, R.id.tourDesc);
		// Collapsed, the description is cut and ends in an ellipsis.
		assertTrue(shortDesc.endsWith("..."));
		tap(detail, R.id.readMore);
		assertEquals("Less", text(v, R.id.readMore));
		assertTrue(text(v, R.id.tourDesc).endsWith("with porters carrying the camp."));
		tap(detail, R.id.readMore);
		// A second tap restores the same short text.
		assertEquals(shortDesc, text(v, R.id.tourDesc));

		tap(detail, R.id.getItinerary);
		SubDetailsFragment itinerary = screen(SubDetailsFragment.class);
		assertEquals("Itinerary & map", text(itinerary.getView(), R.id.pageName));
		assertTrue(text(itinerary.getView(), R.id.tourDetail).contains("Machu Picchu"));
		tap(itinerary, R.id.tourMap);
		// The map opens a separate zoom activity with the image link in its intent.
		Intent zoom = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageZoomFragmentActivity.class.getName(), zoom.getComponent().getClassName());
		assertTrue(zoom.getStringExtra("imgUrl").endsWith("tours/pe01/mapFileOriginal/inca-trail-map.jpg"));
		// Building the zoom activity from that intent checks that it starts.
		Robolectric.buildActivity(ImageZoomFragmentActivity.class, zoom).setup();

		pressBack();
		tap(screen(TourDetailFragment.class), R.id.getPracticalDet);
		SubDetailsFragment practical = screen(SubDetailsFragment.class);
		assertEquals("Practical details", text(practical.getView(), R.id.pageName));
		// PE01's practical details are not live, so its itinerary shows in their place.
		assertTrue(text(practical.getView(), R.id.tourDetail).contains("Machu Picchu"));
		// The page's Book button opens the tour's dates.
		tap(practical, R.id.tourBookingBtn);
		screen(DatesAndPricesFragment.class);
	}

	@Test
	public void tourDetailStillLoadingWhenTheScreenIsDestroyedIsDropped() {
		launch();
		ListView tours = search("everest");
		tours.getAdapter().getView(0, null, tours).findViewById(R.id.tourViewDetail).performClick();
		// Commits the detail's fragment now, with nothing else handled, so its load is running
		// when the activity is destroyed.
		main.getSupportFragmentManager().executePendingTransactions(); // the detail starts loading
		mainController.pause().stop().destroy();
		loaded();
		idle(); // onPostExecute runs with the screen gone
	}

	@Test
	public void tourImagesOpenTheZoomPagerAtTheTappedImage() {
		launch();
		TourDetailFragment detail = openTour(R.id.region1);
		tap(detail, R.id.getImages);
		GridView grid = find(screen(TourImagesFragment.class), R.id.galleryGrid);
		assertEquals(3, grid.getAdapter().getCount());
		tapRow(grid, 2);
		ViewPager pager = zoomPager();
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void reviewsListRatingsAndRowTapShowsDetail() {
		launch();
		TourDetailFragment detail = openTour(R.id.region4);
		tap(detail, R.id.getReviews);
		ListView reviews = rows(find(screen(AllReviewsFragment.class), R.id.reviewsLv), 3);
		float[] ratings = { 5f, 3f, 4f };
		for (int i = 0; i < 3; i++) {
			View row = reviews.getAdapter().getView(i, null, reviews);
			// The stars match each review's rating, to within 0.01.
			assertEquals(ratings[i], ((RatingBar) row.findViewById(R.id.reviewRating)).getRating(), 0.01);
		}
		View row = reviews.getAdapter().getView(0, null, reviews);
		assertEquals(View.GONE, row.findViewById(R.id.reviewDetail).getVisibility());
		// Passes this same row view, so the check below sees the expansion in it.
		reviews.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.reviewDetail).getVisibility());
		assertTrue(text(row, R.id.reviewDetail).contains("acclimatisation days"));

		// Reviews that fail to load after the screen is gone show no error.
		pressBack();
		server.stop();
		try {
			// The reviews load starts while the server is down.
			find(screen(TourDetailFragment.class), R.id.getReviews).performClick();
			main.getSupportFragmentManager().executePendingTransactions();
			mainController.pause().stop().destroy();
			loaded();
			// The failed reply is handled after the activity is gone and must show no error.
			idle(); // onPostExecute runs with the screen gone
		} finally {
			server.restart();
		}
	}

	@Test
	public void galleryListsActivitiesWhoseImagesOpenTheZoomPager() {
		launch();
		tile(4);
		ListView activities = rows(find(screen(GalleryFragment.class), R.id.activitiesListView), 6);
		assertEquals(6, activities.getAdapter().getCount());
		tapRow(activities, 0);
		GalleryImagesFragment trekking = screen(GalleryImagesFragment.class);
		assertEquals("Trekking", text(trekking.getView(), R.id.pageName));
		GridView grid = find(trekking, R.id.galleryGrid);
		// Waits until the first activity's grid holds its four images.
		rowsIn(grid, 4);
		tapRow(grid, 1);
		ViewPager pager = zoomPager();
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void galleryLoadedAgainOnTheNextVisitAfterAFailedLoadIsCancelled() {
		launch();
		server.stop();
		try {
			tile(4);
			// Cancel rather than Retry, so this visit ends with no list.
			press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		} finally {
			server.restart();
		}
		pressBack();
		tile(4);
		// The second visit must fetch again and show all six activities.
		rows(find(screen(GalleryFragment.class), R.id.activitiesListView), 6);
	}

	@Test
	public void galleryLoadFailingAfterTheAppIsClosedShowsNothing() {
		launch();
		server.stop();
		try {
			GridView tiles = find(screen(DashboardFragment.class), R.id.pagesGv);
			// The tile is clicked through the grid directly, so nothing runs the queued reply
			// before the destroy.
			tiles.performItemClick(tiles.getAdapter().getView(4, null, tiles), 4, 4);
			main.getSupportFragmentManager().executePendingTransactions();
			mainController.pause().stop().destroy();
			loaded();
			idle(); // without an activity, the error alert could not be built
		} finally {
			server.restart();
		}
	}

	@Test
	public void listShowsConnectionErrorAndRetryWorksOnceServerIsBack() {
		launch();
		DashboardFragment home = screen(DashboardFragment.class);
		type(home, R.id.searchField, "trek");
		server.stop();
		try {
			tap(home, R.id.submitBtn);
			AlertDialog error = dialog();
			assertEquals("Error: Internet connection error", shadowOf(error).getMessage().toString());
			// Restarted before Retry, so the retried search succeeds.
			server.restart();
			error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			tours(screen(TourListingFragment.class), 10);
		} finally {
			server.restart();
		}
	}

	// ------------------------------------------------------------------ helpers

	private void tile(int position) {
		// Positions of the dashboard's tile grid, as the tests use them: 0 destinations, 1 and 2
		// the two tour kinds, 3 special offers, 4 the gallery.
		tapRow(find(screen(DashboardFragment.class), R.id.pagesGv), position);
	}

	/** Destinations, the region's button, then the first country and its first tour. */
	private TourDetailFragment openTour(int region) {
		tile(0);
		tap(screen(DestinationsFragment.class), region);
		tapRow(rows(find(screen(CountriesFragment.class), R.id.countriesListView), 1), 0);
		return openTour(rows((ListView) find(screen(TourListingFragment.class), R.id.toursListView), 1), 0);
	}

	/** The tour list once it holds count tours (the footer not counted), checking there are no more. */
	private static ListView tours(Fragment listing, final int count) {
		// rows waits for the list; the exact count then proves there is no extra page or
		// duplicate.
		ListView list = rows((ListView) find(listing, R.id.toursListView), count);
		assertEquals(count, rowCount(list));
		return list;
	}

	private static void rowsIn(final AdapterView<?> grid, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the grid's adapter holds exactly count items.
				return grid.getAdapter().getCount() == count;
			}
		});
	}

	/** The shown "load more" footer, or null. */
	private static View footer(ListView list) {
		// Without a footer view, there is no "load more" to return.
		if (list.getFooterViewsCount() == 0) {
			return null;
		}
		ListAdapter adapter = list.getAdapter();
		// The footer comes after the tours, in the last position of the list's adapter.
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		// A footer that is still attached but hidden counts as none.
		return footer.getVisibility() == View.VISIBLE ? footer : null;
	}

	private static View row(ListView list, int position) {
		// Builds a fresh view for the position, so the row need not be on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private ViewPager zoomPager() {
		// Takes the intent the last image tap started and checks it targets the gallery zoom
		// activity.
		Intent zoom = shadowOf(main).getNextStartedActivity();
		assertEquals(GalleryImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
		// Builds and sets up that activity from the intent, so its pager gets the intent's images
		// and start index.
		GalleryImageZoomActivity activity = Robolectric.buildActivity(GalleryImageZoomActivity.class, zoom).setup().get();
		return (ViewPager) activity.findViewById(R.id.imagesPager);
	}
}
