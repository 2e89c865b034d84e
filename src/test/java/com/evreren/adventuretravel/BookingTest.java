/*
 * Drives a tour booking through the app's screens and checks what the test server receives for
 * each outcome. Each test opens a tour's dates, picks the first departure and moves through
 * booking steps one, two and three, tapping each step's next button. Before the final tap it
 * records how many bookings the server already holds, so that booked(before) reads only the
 * booking this test made. Card tests switch the server between approving and declining payments
 * and always switch it back.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.evreren.adventuretravel.fragments.BookingStepOneFragment;
import com.evreren.adventuretravel.fragments.BookingStepThreeFragment;
import com.evreren.adventuretravel.fragments.BookingStepTwoFragment;
import com.evreren.adventuretravel.fragments.DatesAndPricesFragment;
import com.evreren.adventuretravel.fragments.TourDetailFragment;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A tour is booked from its dates through the three steps, paid by bank transfer or by
 * card through the eWay stand-in.
 */
public class BookingTest extends BookingSteps {

	/**
	 * Two adults and one add-on are booked by bank transfer; the server must get the booker, the
	 * tour, the travellers and the totals.
	 */
	@Test
	public void bankTransferBookingReachesTheServer() {
		// The first departure of the tour found by this keyword, on step one.
		BookingStepOneFragment one = pickDate(openDates("larapinta"), 0);
		// With no children allowed, the children spinner's row is hidden.
		assertEquals(View.GONE, find(one, R.id.childrenLay).getVisibility()); // AU01 takes no children
		((Spinner) find(one, R.id.noOfAdults)).setSelection(1); // two adults
		// Lets the screen build one form for each extra traveller before the first of them is
		// filled in.
		idle();
		fillOther(((ViewGroup) find(one, R.id.otherTravellersLay)).getChildAt(0), "Bob");
		tap(one, R.id.goToNextStep);

		BookingStepTwoFragment two = screen(BookingStepTwoFragment.class);
		// Option 0 of add-on row 1; idle() then lets step two take the pick before moving on.
		option(find(two, R.id.addonsLV), 1, 0).performClick(); // a night in Alice Springs, twin share
		idle();
		tap(two, R.id.goToNextStep);

		BookingStepThreeFragment three = screen(BookingStepThreeFragment.class);
		// Counted now, so the booking read below is only the one this tap sends.
		int before = server.received("AddTourBooking").size();
		((CheckBox) find(three, R.id.agreementCheck)).setChecked(true);
		tap(three, R.id.goToNextStep); // bank transfer is the preset choice
		screen(TourDetailFragment.class);
		assertEquals("You have successfully booked this tour.", ShadowToast.getTextOfLatestToast());
		// The booking sent after the count above.
		Map<String, String> booking = booked(before);
		assertEquals("Ann Lee ann@example.com 1001 AU01 2027-04-12T00:00:00", booking.get("FName") + " "
				+ booking.get("SurName") + " " + booking.get("email") + " " + booking.get("tour_id") + " "
				+ booking.get("code") + " " + booking.get("departure_date"));
		// The count includes the booker, while listTravellers holds only the one other traveller.
		assertEquals("2", booking.get("travellersCount"));
		assertEquals("1", booking.get("listTravellers"));
		assertEquals("1", booking.get("lstbookingAddons"));
		// Sub-total plus add-on gives the grand total: 4390 + 190 = 4580.
		assertEquals("4390 190 4580", booking.get("sub_total") + " " + booking.get("addon_total_price") + " "
				+ booking.get("grand_total"));
		// Bank transfer is sent as method 2; the card test expects 1.
		assertEquals("2", booking.get("payment_method"));
	}

	/**
	 * A declined card shows an error with retry and sends no booking to the server.
	 */
	@Test
	public void declinedCardShowsRetryAndBooksNothing() {
		// Here the booking starts from the tour page's booking icon instead of the dates link.
		final TourDetailFragment detail = openTour("kilimanjaro");
		waitFor(new Callable<Boolean>() { // the bar's booking icon works once the detail is in
			public Boolean call() {
				// The practical-details button turns visible only when the detail has loaded.
				return find(detail, R.id.getPracticalDet).getVisibility() == View.VISIBLE;
			}
		});
		tap(detail, R.id.bookingLayout);
		DatesAndPricesFragment dates = screen(DatesAndPricesFragment.class);
		// Waits until the dates list holds its one departure.
		rows(find(dates, R.id.datesAndPriceLv), 1);
		BookingStepThreeFragment three = payByCard(pickDate(dates, 0));
		int before = server.received("AddTourBooking").size();
		tap(three, R.id.goToNextStep);
		// The server declines payments unless a test turns approval on, so this tap fails.
		assertEquals("Error: Please try again later, with correct data", shadowOf(dialog()).getMessage());
		// The count is unchanged, so no booking was recorded.
		assertEquals(before, server.received("AddTourBooking").size());
	}

	/**
	 * An approved card payment records the booking in the shown currency together with its
	 * transaction number.
	 */
	@Test
	public void approvedCardPaymentIsBookedWithItsTransaction() {
		// The currency is stored with commit() before the tour opens, so every price on the way is
		// shown in US dollars.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("currencyType", "USD").commit();
		// Worked number: 1709 + 2.5% (42.725) = 1751.725 US$; divided by 0.66 this is 2654.128,
		// shown as 2654.13.
		BookingStepThreeFragment three = payByCard(pickDate(openDates("everest"), 0));
		// US$1,709 and the 2.5% fee, at 0.66 US$ to the AU$
		assertEquals("AU$2654.13", ((TextView) find(three, R.id.amountToBeCharged)).getText().toString());
		int before = server.received("AddTourBooking").size();
		// Only this test turns approval on; the finally block turns it off again so the other
		// tests still see declines.
		server.setPaymentsApproved(true);
		try {
			tap(three, R.id.goToNextStep);
			Map<String, String> booking = booked(before);
			assertEquals("1", booking.get("payment_method"));
			// The payment's transaction number is sent under two keys, and both must match.
			assertFalse(booking.get("eway_transaction_no").isEmpty());
			assertEquals(booking.get("eway_transaction_no"), booking.get("eway_txn_number"));
			// the booking gets no full card number and no CVV
			assertEquals("XXXXXXXXXXXX1111 ", booking.get("credit_card_no") + " " + booking.get("CVV_no"));
			// The grand total stays in the booking currency, and the fee is 2.5% of it: 1709 ×
			// 0.025 = 42.725.
			assertEquals("USD 1709 42.725", booking.get("booking_currency") + " " + booking.get("grand_total") + " "
					+ booking.get("credit_card_fee"));
			// 2654.13 AU$ charged as whole cents.
			assertEquals("265413", three.paymentResponse.TotalAmount); // the cents eWay charged
			screen(TourDetailFragment.class);
		} finally {
			server.setPaymentsApproved(false);
		}
	}

	/**
	 * A booking whose step-three screen is destroyed before its reply arrives is still recorded by
	 * the server.
	 */
	@Test
	public void bookingWhoseScreenIsClosedMeanwhileIsStillRecorded() {
		// Default choices and no add-ons; only the agreement box is ticked.
		BookingStepOneFragment one = pickDate(openDates("larapinta"), 0);
		tap(one, R.id.goToNextStep);
		tap(screen(BookingStepTwoFragment.class), R.id.goToNextStep);
		BookingStepThreeFragment three = screen(BookingStepThreeFragment.class);
		int before = server.received("AddTourBooking").size();
		((CheckBox) find(three, R.id.agreementCheck)).setChecked(true);
		// A bare click, so nothing handles the reply before the activity is destroyed.
		find(three, R.id.goToNextStep).performClick(); // no idle: the reply's post stays queued
		mainController.pause().stop().destroy();
		// The server already holds the booking although the screen is gone.
		assertEquals("AU01", booked(before).get("code"));
		// Passing means handling the late reply threw nothing.
		loaded();
		idle(); // the reply finds no screen to show it in
	}

	/** Goes on from step one with no add-ons and fills in a card on step three. */
	private BookingStepThreeFragment payByCard(BookingStepOneFragment one) {
		// Steps one and two go on with their preset choices.
		tap(one, R.id.goToNextStep);
		tap(screen(BookingStepTwoFragment.class), R.id.goToNextStep);
		BookingStepThreeFragment three = screen(BookingStepThreeFragment.class);
		// Switches step three to card payment, so the card and holder fields must be filled.
		tap(three, R.id.payByCreditCard);
		type(three, R.id.cardNumber, "4444333322221111");
		type(three, R.id.cardCvvNumber, "123");
		type(three, R.id.holderName, "Ann Lee");
		type(three, R.id.holderEmail, "ann@example.com");
		type(three, R.id.holderAddress, "1 Main St");
		type(three, R.id.holderPostaclCode, "2000");
		// With every field filled and the box ticked, the next tap on step three sends the
		// payment.
		type(three, R.id.expiryDate, "2029/08/31");
		((CheckBox) find(three, R.id.agreementCheck)).setChecked(true);
		// The caller taps next itself, after setting the server's answer.
		return three;
	}
}
