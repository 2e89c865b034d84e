/*
 * Checks that the depart-lounge tab opens the page in a web view with JavaScript on, highlights
 * its tab while shown and restores the tab after Back. The web view's client callbacks are called
 * directly, so the test decides when the page starts and finishes loading.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.evreren.adventuretravel.fragments.DashboardFragment;
import com.evreren.adventuretravel.fragments.DepartLoungeFragment;

import org.junit.Test;

/**
 * The depart lounge tab loads its page in the web view.
 */
public class DepartLoungeTest extends AppTestCase {

	@Test
	public void departTabLoadsLoungePageAndHighlightsTab() {
		launch();
		screen(DashboardFragment.class);
		View tab = main.findViewById(R.id.departLayout);
		tab.performClick();
		DepartLoungeFragment lounge = screen(DepartLoungeFragment.class);
		// Highlighted, the tab's background is no longer a plain colour.
		assertFalse(tab.getBackground() instanceof ColorDrawable);
		ImageView icon = (ImageView) main.findViewById(R.id.departIcon);
		assertEquals(R.drawable.depart_hover_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

		WebView web = find(lounge, R.id.departLounge);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://holiday-operator.example", page);
		// The page needs JavaScript, so the web view turns it on.
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The spinner shows while the page loads
		View progress = find(lounge, R.id.progressBar1);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Calls the client directly, as if the page had started, then finished, loading.
		client.onPageStarted(web, page, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(web, page);
		assertEquals(View.GONE, progress.getVisibility());

		pressBack();
		screen(DashboardFragment.class);
		// Back restores the plain background and the normal icon.
		assertTrue(tab.getBackground() instanceof ColorDrawable);
		assertEquals(R.drawable.depart_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
