/*
 * Launches the app and checks the home screen: seven tiles including Destinations and Games, a
 * search field, and a footer in which only Home is highlighted. The tile names are gathered and
 * printed so the log shows what was listed.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evreren.adventuretravel.fragments.DashboardFragment;

import org.junit.Test;

/**
 * The README's start command: the launcher's Splash opens the home screen.
 */
public class StartTest extends AppTestCase {

	@Test
	public void splashOpensHomeWithTilesSearchAndTabs() {
		launch();
		DashboardFragment home = screen(DashboardFragment.class);
		GridView tiles = find(home, R.id.pagesGv);
		// Builds a line such as "Home screen tiles: [Destinations] [Games] …" from each tile's
		// pageName view, and the contains checks below read that same string.
		StringBuilder shown = new StringBuilder("Home screen tiles:");
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			TextView name = (TextView) tiles.getAdapter().getView(i, null, tiles).findViewById(R.id.pageName);
			shown.append(" [").append(name.getText()).append("]");
		}
		System.out.println(shown);
		assertEquals(7, tiles.getAdapter().getCount());
		assertTrue(shown.toString().contains("[Destinations]") && shown.toString().contains("[Games]"));
		find(home, R.id.searchField);
		int[] tabs = { R.id.homeLayout, R.id.expertLayout, R.id.mytripLayout, R.id.departLayout, R.id.shareLayout };
		for (int tab : tabs) {
			LinearLayout layout = (LinearLayout) main.findViewById(tab);
			// Any background other than a plain ColorDrawable counts as highlighted, the same rule
			// NavigationTest uses.
			boolean highlighted = !(layout.getBackground() instanceof ColorDrawable);
			assertEquals(tab == R.id.homeLayout, highlighted);
		}
	}
}
