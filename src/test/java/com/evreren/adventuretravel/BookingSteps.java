/*
 * Takes a test from launch to the tour detail, the dates list and step one of the booking. It
 * fills the traveller forms with fixed valid values and finds add-on rows and options on step two.
 * booked pairs with a count taken from server.received before the action, so it returns only a
 * booking sent after that count.
 */
package com.evreren.adventuretravel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.evreren.adventuretravel.fragments.BookingStepOneFragment;
import com.evreren.adventuretravel.fragments.DatesAndPricesFragment;
import com.evreren.adventuretravel.fragments.TourDetailFragment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The way to the booking screens, shared by the booking tests.
 */
abstract class BookingSteps extends AppTestCase {

	/** From home, searches the keyword and opens the first tour found. */
	protected TourDetailFragment openTour(String keyword) {
		launch();
		return openTour(search(keyword), 0);
	}

	/** The tour's "Dates & prices" page, its list of dates shown. */
	protected DatesAndPricesFragment openDates(String keyword) {
		tap(openTour(keyword), R.id.getDates);
		DatesAndPricesFragment dates = screen(DatesAndPricesFragment.class);
		// Waiting for a row keeps callers from reading an empty list before the dates load.
		rows(find(dates, R.id.datesAndPriceLv), 1);
		return dates;
	}

	/** Taps the date row and fills in the lead traveller on step one. */
	protected BookingStepOneFragment pickDate(DatesAndPricesFragment dates, int row) {
		tapRow(find(dates, R.id.datesAndPriceLv), row);
		// Other travellers are left to the caller, since their blocks appear only after the counts
		// are chosen.
		return fillLead(screen(BookingStepOneFragment.class));
	}

	protected static BookingStepOneFragment fillLead(BookingStepOneFragment one) {
		type(one, R.id.leadFirstName, "Ann");
		type(one, R.id.leadSurname, "Lee");
		type(one, R.id.leadContact, "0412345678");
		type(one, R.id.leadEmail, "ann@example.com");
		type(one, R.id.leadNationality, "Australian");
		type(one, R.id.leadAddress, "1 Main St");
		// Dates of birth are typed as year/month/day.
		type(one, R.id.leadDateOfBirth, "1980/02/03");
		return one;
	}

	/** Fills in the block of another traveller on step one. */
	protected static void fillOther(View block, String firstName) {
		((EditText) block.findViewById(R.id.otherFirstName)).setText(firstName);
		((EditText) block.findViewById(R.id.otherLastName)).setText("Lee");
		((EditText) block.findViewById(R.id.otherDateOfBirth)).setText("2015/06/07");
	}

	/** The list's row at the adapter position, scrolled into view as a user would. */
	protected static View row(ListView list, int position) {
		// setSelection scrolls the row into view and idle lays it out. ListView holds only visible
		// rows as children, so the child index is the position minus the first visible position;
		// for example, position 2 with row 1 on top is child 1.
		list.setSelection(position);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The check box of an option of the add-on in that row of step two's list. */
	protected static CheckBox option(ListView addons, int row, int option) {
		ViewGroup options = (ViewGroup) row(addons, row).findViewById(R.id.addonOptionContainer);
		// Options sit in the row's container in display order, and each holds its own check box.
		return (CheckBox) options.getChildAt(option).findViewById(R.id.addonCheck);
	}

	/** The booking the server recorded last, once there is one more than before. */
	protected Map<String, String> booked(final int before) {
		return waitFor(new Callable<Map<String, String>>() {
			public Map<String, String> call() {
				List<Map<String, String>> got = server.received("AddTourBooking");
				// The last recorded request is taken as the new booking.
				return got.size() > before ? got.get(got.size() - 1) : null;
			}
		});
	}
}
