/*
 * Fills in the forms that send enquiries to the tour operator and checks what the server receives
 * for each. Send to a friend, contact us, expert help and private departure each check their
 * fields first, then send, and then go back or show a success view. Some tests stop the server or
 * destroy the activity while a send is pending to check the Retry path and replies that arrive too
 * late. The phone numbers ask before dialling, and only Yes starts a call.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.evreren.adventuretravel.fragments.ContactUsFragment;
import com.evreren.adventuretravel.fragments.DatesAndPricesFragment;
import com.evreren.adventuretravel.fragments.ExpertHelpFragment;
import com.evreren.adventuretravel.fragments.PrivateDepartureFragment;
import com.evreren.adventuretravel.fragments.SendToFriendFragment;
import com.evreren.adventuretravel.fragments.TourDetailFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The forms that reach the tour operator, their field checks, and the phone numbers.
 */
public class FormsTest extends AppTestCase {

	@Test
	public void sendToFriendRejectsABadEmailThenReachesTheServer() {
		launch();
		TourDetailFragment tour = openTour("larapinta");
		tap(tour, R.id.sendToFriendLayout);
		SendToFriendFragment form = screen(SendToFriendFragment.class);
		type(form, R.id.nameField, "Ann");
		type(form, R.id.emailField, "ann@example.com");
		type(form, R.id.friendName, "Bob");
		// This address is rejected, so the first send stops.
		type(form, R.id.friendEmail, "bob@example");
		int before = server.received("SendEmailToFriend").size();
		tap(form, R.id.sendEnquiryBtn);
		assertNotNull(((EditText) find(form, R.id.friendEmail)).getError());
		// Only the bad field gets an error.
		assertNull(((EditText) find(form, R.id.emailField)).getError());

		type(form, R.id.friendEmail, "bob@example.com");
		// The send hides the keyboard of the focused field (Robolectric keeps the focus apart).
		shadowOf(main).setCurrentFocus(find(form, R.id.friendEmail));
		tap(form, R.id.sendEnquiryBtn);
		screen(TourDetailFragment.class);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have successfully sent an email"));
		List<Map<String, String>> sent = server.received("SendEmailToFriend");
		// One new message, read at the index the count gave.
		assertEquals(before + 1, sent.size());
		assertEquals("bob@example.com", sent.get(before).get("friend_email"));
		// The tour is sent by its page slug.
		assertEquals("larapinta-trail-trek", sent.get(before).get("tour_url"));

		// Sent again, the screen is left before the reply comes.
		tap(screen(TourDetailFragment.class), R.id.sendToFriendLayout);
		SendToFriendFragment again = screen(SendToFriendFragment.class);
		type(again, R.id.nameField, "Ann");
		type(again, R.id.emailField, "ann@example.com");
		type(again, R.id.friendName, "Bob");
		type(again, R.id.friendEmail, "bob@example.com");
		shadowOf(main).setCurrentFocus(find(again, R.id.friendEmail));
		// A bare click, and the destroy comes before the reply is handled; passing means no crash.
		find(again, R.id.sendEnquiryBtn).performClick();
		mainController.pause().stop().destroy();
		loaded();
		idle();
	}

	@Test
	public void contactUsMarksEmptyFieldsSendsTheFormAndDialsAfterAsking() {
		launch();
		TourDetailFragment tour = openTour("larapinta");
		tap(tour, R.id.contactUsBtn);
		ContactUsFragment form = screen(ContactUsFragment.class);
		tap(form, R.id.submitEnquiry);
		assertNotNull(((EditText) find(form, R.id.nameField)).getError());
		assertNotNull(((EditText) find(form, R.id.emailField)).getError());
		assertNotNull(((EditText) find(form, R.id.detailsField)).getError());
		// The subject is the tour's title, filled in for the user.
		assertNull(((EditText) find(form, R.id.subjectField)).getError());

		int before = server.received("ContactUs").size();
		fill(form);
		tap(form, R.id.submitEnquiry);
		// Polls until the success view is shown; the form is hidden with it.
		waitFor(() -> find(form, R.id.sendSuccess).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, find(form, R.id.expertHelpForm).getVisibility());
		assertEquals("Larapinta Trail Trek", server.received("ContactUs").get(before).get("subject"));

		tap(form, R.id.phoneNumberAus);
		// The number is dialled only after the confirm dialog's Yes.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+61255500100", call.getDataString());
	}

	@Test
	public void expertHelpTabSendsTheFormAndRetriesAfterAServerError() {
		launch();
		main.findViewById(R.id.expertLayout).performClick();
		ExpertHelpFragment form = screen(ExpertHelpFragment.class);
		assertFalse(main.findViewById(R.id.expertLayout).getBackground() instanceof ColorDrawable);
		fill(form);
		// Here the subject is the user's to write.
		tap(form, R.id.submitEnquiry);
		assertNotNull(((EditText) find(form, R.id.subjectField)).getError());
		type(form, R.id.subjectField, "Nepal in spring");
		int before = server.received("ContactUs").size();
		server.stop();
		try {
			tap(form, R.id.submitEnquiry);
			AlertDialog retry = dialog();
			assertEquals("Retry", retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			// The form stays visible with its fields kept for the retry.
			assertEquals(View.VISIBLE, find(form, R.id.expertHelpForm).getVisibility());
		} finally {
			server.restart();
		}
		// Pressed after the restart, so the retried send reaches the server.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> find(form, R.id.sendSuccess).getVisibility() == View.VISIBLE);
		assertEquals("Nepal in spring", server.received("ContactUs").get(before).get("subject"));

		// Cancel places no call; Yes dials the number shown.
		tap(form, R.id.phoneNumber1);
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		// Cancel starts no activity, so no call is placed.
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(form, R.id.phoneNumberInt);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("tel:+61355500100", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void expertHelpLeftWhileItsSendFailsShowsNothing() {
		launch();
		main.findViewById(R.id.expertLayout).performClick();
		ExpertHelpFragment form = screen(ExpertHelpFragment.class);
		fill(form);
		type(form, R.id.subjectField, "Nepal in spring");
		server.stop();
		try {
			find(form, R.id.submitEnquiry).performClick();
			mainController.pause().stop().destroy();
			loaded();
			idle();
		} finally {
			server.restart();
		}
	}

	@Test
	public void privateDepartureListsMissingFieldsThenReachesTheServerAndBookNowOpensDates() {
		launch();
		TourDetailFragment tour = openTour("larapinta");
		tap(tour, R.id.privateDep);
		PrivateDepartureFragment form = screen(PrivateDepartureFragment.class);
		tap(form, R.id.sendEnquiryBtn);
		AlertDialog missing = dialog();
		String msg = shadowOf(missing).getMessage().toString();
		for (String line : new String[] { "Choose no. of adults", "Choose no. of childs", "Enter your name",
				"Enter your correct email address", "Choose a date to travel" }) {
			assertTrue(msg, msg.contains(line));
		}
		// Cancel closes the list and leaves the form as it is.
		press(missing, AlertDialog.BUTTON_NEGATIVE);

		((Spinner) find(form, R.id.noOfAdults)).setSelection(2);
		((Spinner) find(form, R.id.noOfChilds)).setSelection(1);
		type(form, R.id.nameField, "Ann");
		type(form, R.id.emailField, "ann@example.com");
		tap(form, R.id.travellingDateField);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// Months count from zero, so 3 is the fourth month; the field shows day, month, year.
		picker.updateDate(2027, 3, 5);
		press(picker, AlertDialog.BUTTON_POSITIVE);
		assertEquals("05/04/2027", ((EditText) find(form, R.id.travellingDateField)).getText().toString());
		int before = server.received("AddPrivateDeparture").size();
		tap(form, R.id.sendEnquiryBtn);
		screen(TourDetailFragment.class);
		assertEquals("Enquiry send successfully", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = server.received("AddPrivateDeparture").get(before);
		assertEquals("2", sent.get("no_of_adults"));
		// Adults position 2 sends 2, while children position 1 sends 0.
		assertEquals("0", sent.get("no_of_childs"));
		assertEquals("05/04/2027", sent.get("date"));
		// The same tour id that the booking test sends.
		assertEquals("1001", sent.get("tour_id"));

		tap(screen(TourDetailFragment.class), R.id.privateDep);
		tap(screen(PrivateDepartureFragment.class), R.id.bookNow);
		screen(DatesAndPricesFragment.class);

		// A picker still showing when the activity is recreated closes, as its field is gone.
		pressBack();
		tap(screen(PrivateDepartureFragment.class), R.id.travellingDateField);
		dialog();
		mainController.recreate();
		idle();
		// After recreation the picker's fragment is gone, as it no longer has a field to fill.
		assertNull(mainController.get().getSupportFragmentManager().findFragmentByTag("timePicker"));
	}

	private static void fill(android.support.v4.app.Fragment form) {
		// Name, email and details; the subject is left to each test.
		type(form, R.id.nameField, "Ann");
		type(form, R.id.emailField, "ann@example.com");
		type(form, R.id.detailsField, "Which month is best?");
	}

	private TourDetailFragment openTour(String keyword) {
		// The first tour found by the keyword, opened from the search results.
		return openTour(search(keyword), 0);
	}
}
