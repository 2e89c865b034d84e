/*
 * Checks the two share paths. The Share tab highlights itself and opens Android's chooser with the
 * app message, both at once and again from its share button. A tour's share action sends the
 * tour's title, description and URL. sharedIntent reads main's next started activity, so each call
 * consumes one started intent and the calls must match the starts one to one.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.evreren.adventuretravel.fragments.DashboardFragment;
import com.evreren.adventuretravel.fragments.ShareFragment;
import com.evreren.adventuretravel.fragments.TourShareFragment;

import org.junit.Test;

/**
 * A tour and the app are shared through Android's share chooser.
 */
public class SharingTest extends AppTestCase {

	/** The ACTION_SEND intent inside the chooser the app started last. */
	private Intent sharedIntent() {
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The app wraps its ACTION_SEND in a chooser, so the send intent is read from the
		// chooser's EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void shareTabHighlightsAndOpensChooserWithAppMessage() {
		launch();
		screen(DashboardFragment.class);
		main.findViewById(R.id.shareLayout).performClick();
		ShareFragment share = screen(ShareFragment.class);
		assertFalse(main.findViewById(R.id.shareLayout).getBackground() instanceof ColorDrawable);
		ImageView icon = (ImageView) main.findViewById(R.id.shareIcon);
		// While the tab is selected, its icon shows the hover drawable.
		assertEquals(R.drawable.share_hover_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		String message = main.getString(R.string.share_app_message);
		assertEquals(message, sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
		// Opening the tab starts exactly one chooser; the null shows that no second one was
		// queued.
		assertNull(shadowOf(main).getNextStartedActivity());

		tap(share, R.id.shareBtn);
		assertEquals(message, sharedIntent().getStringExtra(Intent.EXTRA_TEXT));

		pressBack();
		screen(DashboardFragment.class);
		// Going back home returns the share tab to a plain colour background, so it is no longer
		// highlighted.
		assertTrue(main.findViewById(R.id.shareLayout).getBackground() instanceof ColorDrawable);
	}

	@Test
	public void tourShareOpensChooserWithTitleDescriptionAndUrl() {
		launch();
		tap(openTour(search("everest"), 0), R.id.doShare);
		screen(TourShareFragment.class);

		Intent send = sharedIntent();
		String title = "Everest Base Camp Trek";
		assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the title, a blank line, the description, a blank line, then the tour's URL
		// part.
		assertEquals(title + "\n\nTrek through Sherpa villages to the foot of the highest mountain on Earth.\n\n"
				+ "everest-base-camp-trek", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
