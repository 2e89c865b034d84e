/*
 * Drives the booking screens against the tours on the test server and checks what is shown and
 * what booking is recorded. Each test reaches a screen through BookingSteps, changes one thing at
 * a time, and asserts what follows: the filtered dates, the traveller blocks, the running total or
 * the field errors. Prices are compared exactly as the screens format them.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evreren.adventuretravel.fragments.BookingStepOneFragment;
import com.evreren.adventuretravel.fragments.BookingStepThreeFragment;
import com.evreren.adventuretravel.fragments.BookingStepTwoFragment;
import com.evreren.adventuretravel.fragments.DatesAndPricesFragment;
import com.evreren.adventuretravel.fragments.TourDetailFragment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the booking rests on: the date filters, the travellers and their prices,
 * the add-on sums, and what step three checks before it pays.
 */
public class BookingRulesTest extends BookingSteps {

	@Test
	public void datesFilterByMonthThenByDay() {
		DatesAndPricesFragment dates = openDates("everest"); // NP01: 20 Mar, 17 Apr, 9 Oct, 6 Nov 2027
		ListView list = find(dates, R.id.datesAndPriceLv);
		Spinner month = find(dates, R.id.monthsSelection), day = find(dates, R.id.daySelection);
		TextView none = find(dates, R.id.noAvailability);
		// The local payment is folded into the shown price: 250 / 0.66 = 378.79, and 2,590 +
		// 378.79 = 2,968.79, shown as AU$2,969.
		assertEquals("Includes USD250 Local Payment", ((TextView) find(dates, R.id.localPayment)).getText().toString());
		// AU$2,590 on offer and the US$250 local payment at 1/0.66
		assertEquals("AU$2,969", text(list.getAdapter().getView(0, null, list), R.id.price));
		// Five entries: "Select month", then March, April, October and November, which puts April
		// at position 2.
		assertEquals(5, month.getCount());
		assertEquals("April", month.getItemAtPosition(2));

		select(month, 2);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(31, day.getCount()); // "Select day" and the 30 days of April
		// Day positions equal day numbers because position 0 is "Select day". There is no
		// departure on 18 April, so the list empties and the notice shows.
		select(day, 18);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, none.getVisibility());
		select(month, 0); // "Select month" shows every date again
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(View.GONE, none.getVisibility());
		assertEquals(1, day.getCount()); // April's days go with April

		// Position 4 is November, and there is no departure on 7 November.
		select(month, 4);
		select(day, 7);
		assertEquals(0, list.getAdapter().getCount());
		select(day, 0); // "Select day" shows the month's dates again
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, none.getVisibility());
		// Position 6 picks 6 November, the one November departure.
		select(day, 6);
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, 0); // the row of the filtered list is booked
		BookingStepOneFragment one = screen(BookingStepOneFragment.class);
		// The booked date is 6 November, not the 20 March that sits in row 0 of the unfiltered
		// list.
		assertEquals("Departure : 2027-11-06 - 2027-11-21", text(one.getView(), R.id.departureDates));
	}

	@Test
	public void stepOneChecksEveryTravellerAndChargesChildrenTheirPrice() {
		DatesAndPricesFragment dates = openDates("barrier"); // AU04 takes children
		tapRow(find(dates, R.id.datesAndPriceLv), 2); // 20 Sep 2027: AU$1,890, children AU$1,390
		BookingStepOneFragment one = screen(BookingStepOneFragment.class);
		((Spinner) find(one, R.id.noOfAdults)).setSelection(1);
		((Spinner) find(one, R.id.noOfChilds)).setSelection(1);
		// Idling lets the spinners' selection listeners run and add the traveller blocks.
		idle();
		ViewGroup others = find(one, R.id.otherTravellersLay);
		// Position 1 on each spinner adds one block. The adult count includes the lead traveller,
		// as the total below charges two adults.
		assertEquals(2, others.getChildCount());
		assertEquals("Adult", text(others.getChildAt(0), R.id.travellerType));
		assertEquals("Child", text(others.getChildAt(1), R.id.travellerType));

		// With every field empty, step one stays on screen and marks each lead field; the child
		// block's first name is checked as a sample of the other travellers.
		tap(one, R.id.goToNextStep);
		assertSame(one, screen(BookingStepOneFragment.class));
		int[] lead = { R.id.leadFirstName, R.id.leadSurname, R.id.leadDateOfBirth, R.id.leadContact, R.id.leadEmail,
				R.id.leadNationality, R.id.leadAddress };
		for (int field : lead) {
			assertNotNull(((EditText) find(one, field)).getError());
		}
		assertNotNull(((EditText) others.getChildAt(1).findViewById(R.id.otherFirstName)).getError());

		fillLead(one);
		fillOther(others.getChildAt(0), "Bob");
		fillOther(others.getChildAt(1), "Cal");
		tap(one, R.id.goToNextStep);
		BookingStepTwoFragment two = screen(BookingStepTwoFragment.class);
		assertEquals("AU$5,170", text(two.getView(), R.id.totalBooking)); // 2 x 1,890 + 1,390
	}

	@Test
	public void addOnOptionsAddUpPerTravellerIntoTheTotal() {
		BookingStepOneFragment one = pickDate(openDates("larapinta"), 0); // AU01: AU$2,195 a person
		((Spinner) find(one, R.id.noOfAdults)).setSelection(1);
		idle();
		fillOther(((ViewGroup) find(one, R.id.otherTravellersLay)).getChildAt(0), "Bob");
		tap(one, R.id.goToNextStep);
		BookingStepTwoFragment two = screen(BookingStepTwoFragment.class);
		ListView addons = find(two, R.id.addonsLV);
		// Two adults at 2,195 each make the 4,390 base.
		assertEquals("AU$4,390", text(two.getView(), R.id.totalBooking));

		option(addons, 1, 0).performClick(); // extra night: twin share 95 and single 160,
		option(addons, 1, 1).performClick(); // for all (both) travellers
		idle();
		// The row shows 95 + 160 = 255 per traveller, and the total adds it for both: 4,390 + 510
		// = 4,900.
		assertEquals("AU$255", text(row(addons, 1), R.id.addonCost));
		assertEquals("AU$4,900", text(two.getView(), R.id.totalBooking));
		select((Spinner) row(addons, 2).findViewById(R.id.travellerCountSp), 1); // gear hire for one
		option(addons, 2, 0).performClick(); // sleeping bag 40
		idle();
		// Gear hire for one traveller adds 40 once: 4,900 + 40 = 4,940.
		assertEquals("AU$4,940", text(two.getView(), R.id.totalBooking));
		option(addons, 1, 1).performClick(); // no single room after all
		idle();
		// Without the single room, the extra night is 95 for two: 4,390 + 190 + 40 = 4,620.
		assertEquals("AU$4,620", text(two.getView(), R.id.totalBooking));
		select((Spinner) row(addons, 1).findViewById(R.id.travellerCountSp), 1); // extra night for one:
		option(addons, 1, 1).performClick(); // single after all, summed as the tap leaves it
		// There is no idle before this check. The tap recounts at once using the row's count of
		// one: 4,390 + 40 + (95 + 160) x 1 = 4,685.
		assertEquals("AU$4,685", text(two.getView(), R.id.totalBooking));
		option(addons, 1, 0).performClick(); // and no twin share
		// Only the single is left: 4,390 + 40 + 160 = 4,590.
		assertEquals("AU$4,590", text(two.getView(), R.id.totalBooking));
		idle();

		tap(two, R.id.goToNextStep);
		BookingStepThreeFragment three = screen(BookingStepThreeFragment.class);
		assertEquals("AU$4704.75", text(three.getView(), R.id.amountToBeCharged)); // 4,590 and 2.5%
		tap(three, R.id.payOverThePhone);
		find(three, R.id.agreementCheck).performClick();
		// Counting the server's bookings first lets booked wait for the one this tap sends.
		int before = server.received("AddTourBooking").size();
		tap(three, R.id.goToNextStep);
		Map<String, String> booking = booked(before);
		// The add-on total is 160 + 40 = 200; the 2.5% shown on step three is not part of the
		// recorded totals.
		assertEquals("4390 200 4590", booking.get("sub_total") + " " + booking.get("addon_total_price") + " "
				+ booking.get("grand_total"));
		assertEquals("2 3", booking.get("lstbookingAddons") + " " + booking.get("payment_method"));
		// After booking, the app returns to the tour detail screen.
		screen(TourDetailFragment.class);
	}

	@Test
	public void stepThreeWantsTheTermsAndAValidCard() {
		tap(pickDate(openDates("antarctic"), 0), R.id.goToNextStep);
		tap(screen(BookingStepTwoFragment.class), R.id.goToNextStep);
		BookingStepThreeFragment three = screen(BookingStepThreeFragment.class);
		int before = server.received("AddTourBooking").size();
		// With the terms unticked, the tap ends in this toast.
		tap(three, R.id.goToNextStep);
		assertEquals("Please accept the terms and conditions", ShadowToast.getTextOfLatestToast());

		tap(three, R.id.payByCreditCard);
		assertEquals(View.VISIBLE, find(three, R.id.creditCardLay).getVisibility());
		find(three, R.id.agreementCheck).performClick();
		// Each typed value is malformed for its field, and the holder name, address and expiry are
		// left empty, so all seven fields must show an error.
		type(three, R.id.cardNumber, "4444 3333");
		type(three, R.id.cardCvvNumber, "12a");
		type(three, R.id.holderEmail, "ann.example.com");
		type(three, R.id.holderPostaclCode, "NSW 2000");
		tap(three, R.id.goToNextStep);
		int[] card = { R.id.cardNumber, R.id.cardCvvNumber, R.id.holderName, R.id.holderEmail, R.id.holderAddress,
				R.id.holderPostaclCode, R.id.expiryDate };
		for (int field : card) {
			assertNotNull(((EditText) find(three, field)).getError());
		}
		idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // no payment was tried
		assertEquals(before, server.received("AddTourBooking").size());

		// A picker still showing when the activity is recreated closes, as its field is gone.
		tap(three, R.id.expiryDate);
		// dialog() waits until the expiry picker is showing.
		dialog();
		mainController.recreate();
		idle();
		// No fragment tagged "timePicker" survives in the recreated activity.
		assertNull(mainController.get().getSupportFragmentManager().findFragmentByTag("timePicker"));
	}

	private static void select(Spinner spinner, int position) {
		// The idle lets the selection listener and the resulting layout run before the caller
		// asserts.
		spinner.setSelection(position);
		idle();
	}
}
