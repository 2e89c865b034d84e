/*
 * Drives the main activity through Back presses and footer-tab taps, and after each step checks
 * which fragment is shown and which tab is highlighted. Both tests begin with launch(). tapTab and
 * assertHighlighted read views from the shared main activity. tapTab calls idle() after each
 * click, so the fragment change is applied before the next check.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.evreren.adventuretravel.fragments.DashboardFragment;
import com.evreren.adventuretravel.fragments.DepartLoungeFragment;
import com.evreren.adventuretravel.fragments.DestinationsFragment;
import com.evreren.adventuretravel.fragments.ExpertHelpFragment;
import com.evreren.adventuretravel.fragments.ShareFragment;
import com.evreren.adventuretravel.fragments.TourListingFragment;

import org.junit.Test;

/**
 * The Back key and the footer tabs.
 */
public class NavigationTest extends AppTestCase {

	/**
	 * The five footer tab layouts. assertHighlighted walks all of them, so exactly one tab may
	 * count as highlighted at a time.
	 */
	private static final int[] TABS = { R.id.homeLayout, R.id.expertLayout, R.id.mytripLayout, R.id.departLayout,
			R.id.shareLayout };

	@Test
	public void backWalksBackAndClosesTheAppOnTheHomeScreen() {
		launch();
		// Tile 0 of the home grid opens the destinations screen, which puts one screen on top of
		// home for Back to pop.
		tapRow((GridView) find(screen(DashboardFragment.class), R.id.pagesGv), 0);
		screen(DestinationsFragment.class);
		pressBack();
		screen(DashboardFragment.class);
		// The first Back only returns home, so the activity must not be finishing until Back is
		// pressed on home itself.
		assertFalse(main.isFinishing());
		pressBack();
		assertTrue(main.isFinishing());
	}

	@Test
	public void everyTabOpensItsScreenWheneverTappedAndIsHighlighted() {
		launch();
		tapTab(R.id.expertLayout);
		screen(ExpertHelpFragment.class);
		assertHighlighted(R.id.expertLayout);
		pressBack();
		screen(DashboardFragment.class);
		assertHighlighted(R.id.homeLayout);
		// The tab of the screen just left opens it again.
		tapTab(R.id.expertLayout);
		screen(ExpertHelpFragment.class);
		tapTab(R.id.mytripLayout);
		screen(TourListingFragment.class);
		assertHighlighted(R.id.mytripLayout);
		tapTab(R.id.departLayout);
		screen(DepartLoungeFragment.class);
		assertHighlighted(R.id.departLayout);
		tapTab(R.id.shareLayout);
		screen(ShareFragment.class);
		assertHighlighted(R.id.shareLayout);
		tapTab(R.id.homeLayout);
		screen(DashboardFragment.class);
		assertHighlighted(R.id.homeLayout);

		// Home, tapped on a screen opened from home, goes home.
		tapRow((GridView) find(screen(DashboardFragment.class), R.id.pagesGv), 0);
		screen(DestinationsFragment.class);
		tapTab(R.id.homeLayout);
		screen(DashboardFragment.class);
	}

	private void tapTab(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	private void assertHighlighted(int tab) {
		for (int id : TABS) {
			// A tab counts as highlighted when its background is anything other than a plain
			// ColorDrawable, so the check does not depend on which drawable the highlight uses.
			boolean highlighted = !(main.findViewById(id).getBackground() instanceof ColorDrawable);
			// The resource entry name is the failure message, so a failure names the tab that was
			// wrong. id == tab is true for exactly one tab, the expected one.
			assertEquals(main.getResources().getResourceEntryName(id), id == tab, highlighted);
		}
	}
}
