/*
 * Follows the postcard flow from the home grid's sixth tile. PostCardActivity refuses to send
 * without a valid recipient or an image. It gets an image path back from
 * GalleryImagesChooserActivity through the activity-result channel and then starts an email
 * chooser. The other two tests stop the server to check two things: a network failure in the
 * chooser gives a retry dialog, and leaving the chooser mid-load dismisses its progress dialog
 * without raising a new one. Each test that stops the server restarts it in finally, so later
 * tests see it running.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.evreren.adventuretravel.activities.GalleryImagesChooserActivity;
import com.evreren.adventuretravel.activities.PostCardActivity;
import com.evreren.adventuretravel.fragments.DashboardFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A postcard is made from a gallery image and sent through the email chooser.
 */
public class PostcardTest extends AppTestCase {

	@Test
	public void chooseGalleryImageWriteAndSendThroughChooser() {
		launch();
		// Tile index 5 opens the postcard screen as a started intent, so the test builds the
		// activity itself from that intent.
		tapRow(find(screen(DashboardFragment.class), R.id.pagesGv), 5);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(PostCardActivity.class.getName(), started.getComponent().getClassName());
		PostCardActivity postCard = Robolectric.buildActivity(PostCardActivity.class, started).setup().get();
		ShadowActivity card = shadowOf(postCard);

		// No recipient: an error on the field and nothing sent
		postCard.findViewById(R.id.sendPostCardBtn).performClick();
		EditText recipient = (EditText) postCard.findViewById(R.id.recipientEmail);
		// An empty recipient is rejected on the field itself, before any check for an image.
		assertEquals("Enter correct Email address", recipient.getError().toString());
		assertNull(card.getNextStartedActivity());

		// A recipient but no image yet: a toast and nothing sent
		recipient.setText("friend@example.com");
		((EditText) postCard.findViewById(R.id.postCardMessage)).setText("Greetings from the trail");
		postCard.findViewById(R.id.sendPostCardBtn).performClick();
		assertEquals(postCard.getString(R.string.post_card_no_image), ShadowToast.getTextOfLatestToast());
		assertNull(card.getNextStartedActivity());

		// The chooser screen lists the gallery's images and hands the tapped one back
		postCard.findViewById(R.id.chooseImageBtn).performClick();
		// The image is asked for with startActivityForResult. The request intent is read back and
		// used to build the chooser activity by hand.
		ShadowActivity.IntentForResult request = card.getNextStartedActivityForResult();
		assertEquals(GalleryImagesChooserActivity.class.getName(), request.intent.getComponent().getClassName());
		final Activity chooser = Robolectric.buildActivity(GalleryImagesChooserActivity.class, request.intent).setup().get();
		final GridView grid = (GridView) chooser.findViewById(R.id.galleryGrid);
		// The grid fills only after a load from the server, so the test polls until at least two
		// images are listed before tapping index 1.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() > 1;
			}
		});
		tapRow(grid, 1);
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		Intent result = shadowOf(chooser).getResultIntent();
		String image = result.getStringExtra("imgPath");
		// The returned path is the server's base URL followed by the gallery image path, so the
		// chooser hands back an absolute URL.
		assertEquals(server.baseUrl() + "images/gallery/trekking/245x169/larapinta-ridge.jpg", image);
		// Delivers the chooser's result to the postcard activity as its activity result, which is
		// what lets the next send go through.
		card.receiveResult(request.intent, Activity.RESULT_OK, result);

		postCard.findViewById(R.id.sendPostCardBtn).performClick();
		Intent sent = card.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
		Intent email = sent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("friend@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The email body is the message, a blank line, then the image URL.
		assertEquals("Greetings from the trail\n\n" + image, email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void imageChooserOffersRetryWhenTheServerIsDown() {
		server.stop();
		try {
			Activity chooser = Robolectric.buildActivity(GalleryImagesChooserActivity.class).setup().get();
			// With the server down, the chooser's load fails and shows an AlertDialog carrying the
			// connection-error text.
			AlertDialog error = dialog();
			assertEquals("Error: Internet connection error", shadowOf(error).getMessage().toString());
			// The server is restarted before the positive button is pressed, so the retried load
			// can succeed and fill the grid.
			server.restart();
			error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			final GridView grid = (GridView) chooser.findViewById(R.id.galleryGrid);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return grid.getAdapter().getCount() > 0;
				}
			});
		} finally {
			server.restart();
		}
	}

	@Test
	public void imageChooserLeftWhileLoadingClosesItsProgressAndShowsNoError() {
		server.stop();
		try {
			ActivityController<GalleryImagesChooserActivity> controller = Robolectric
					.buildActivity(GalleryImagesChooserActivity.class).create().start().resume();
			// Right after resume, the latest dialog is the progress dialog shown while the images
			// load.
			Dialog progress = ShadowDialog.getLatestDialog();
			controller.pause().stop().destroy();
			assertFalse(progress.isShowing());
			loaded();
			idle();
			// After loaded() and idle() run against the destroyed activity, the latest dialog is
			// still the same progress dialog, so no error dialog was raised for a screen already
			// gone.
			assertSame(progress, ShadowDialog.getLatestDialog());
		} finally {
			server.restart();
		}
	}
}
