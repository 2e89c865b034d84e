/*
 * Opens the trip settings from the home screen's options button and saves a currency. It then
 * checks that the currency is stored in the default shared preferences under "currencyType",
 * preselected on the next visit, and used for prices in search results and tour detail.
 * openSettings builds each settings activity from the intent that main started, because the test
 * runs that activity itself.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.evreren.adventuretravel.activities.TripsSettingActivity;
import com.evreren.adventuretravel.fragments.DashboardFragment;
import com.evreren.adventuretravel.fragments.TourDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The currency chosen in the trip settings is stored, asked for and shown.
 */
public class SettingsTest extends AppTestCase {

	private TripsSettingActivity openSettings(DashboardFragment home) {
		tap(home, R.id.optionsBtn);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(TripsSettingActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(TripsSettingActivity.class, started).setup().get();
	}

	@Test
	public void savedCurrencyIsAskedForAndShownInListAndDetail() {
		launch();
		DashboardFragment home = screen(DashboardFragment.class);
		TripsSettingActivity settings = openSettings(home);
		RadioGroup currencies = (RadioGroup) settings.findViewById(R.id.currencyGroup);
		// AUD is the checked button while nothing has been saved yet.
		assertEquals(R.id.currencyAud, currencies.getCheckedRadioButtonId());
		currencies.check(R.id.currencyUsd);
		settings.findViewById(R.id.saveBtn).performClick();
		assertTrue(settings.isFinishing());
		// Saving closes the settings screen and stores the code "USD".
		assertEquals("USD", PreferenceManager.getDefaultSharedPreferences(main).getString("currencyType", null));
		currencies = (RadioGroup) openSettings(home).findViewById(R.id.currencyGroup);
		assertEquals(R.id.currencyUsd, currencies.getCheckedRadioButtonId());

		// The server converts the lowest price, AUD 2195, at its USD rate of 0.66
		ListView list = search("trek");
		// 2195 × 0.66 = 1448.7, which shows as 1449 in both the list row and the detail screen.
		assertEquals("6 days from US$1449", text(list.getAdapter().getView(0, null, list), R.id.tourDayAndPrice));
		TourDetailFragment detail = openTour(list, 0);
		assertEquals("6 days from US$1449", text(detail.getView(), R.id.otherDetails));
		// The detail object keeps the rate the server returned, as text.
		assertEquals("0.66", detail.tourDetObj.getCurrencyRate());
	}
}
