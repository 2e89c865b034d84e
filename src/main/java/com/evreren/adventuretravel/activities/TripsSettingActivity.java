/*
 * Shows one radio button per supported currency, checks the one saved under "currencyType" and, on
 * Save, writes the code of the checked button back. CURRENCY_CODES and CURRENCY_BUTTONS are
 * parallel arrays. Adding a currency therefore needs an entry at the same index in both, and a
 * button in the layout.
 */
package com.evreren.adventuretravel.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evreren.adventuretravel.R;

/**
 * Lets the user choose the currency that prices are asked for and shown in. The choice is stored
 * under "currencyType" in the default shared preferences ("AUD" until one is saved).
 */
public class TripsSettingActivity extends SherlockFragmentActivity {

	// Codes and their radio buttons, matched by index
	private static final String[] CURRENCY_CODES = { "AUD", "USD", "EUR", "GBP", "NZD" };
	private static final int[] CURRENCY_BUTTONS = { R.id.currencyAud, R.id.currencyUsd, R.id.currencyEur,
			R.id.currencyGbp, R.id.currencyNzd };

	private RadioGroup currencyGroup;
	/**
	 * Default shared preferences, read once in onCreate and written on Save.
	 */
	private SharedPreferences SP;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.trips_setting);

		TextView pageNameTv = (TextView) findViewById(R.id.pageName);
		pageNameTv.setText(getResources().getString(R.string.trips_setting_page_name));

		SP = PreferenceManager.getDefaultSharedPreferences(this);
		String currencyFormat = SP.getString("currencyType", "AUD");

		// The saved currency starts checked
		currencyGroup = (RadioGroup) findViewById(R.id.currencyGroup);
		// The match ignores case; a saved code that is not in the list checks no button.
		for (int i = 0; i < CURRENCY_CODES.length; i++) {
			if (CURRENCY_CODES[i].equalsIgnoreCase(currencyFormat)) {
				currencyGroup.check(CURRENCY_BUTTONS[i]);
			}
		}

		Button saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no button checked this is -1, so no entry matches and the old value stays
				// saved.
				int checkedId = currencyGroup.getCheckedRadioButtonId();
				for (int i = 0; i < CURRENCY_BUTTONS.length; i++) {
					if (CURRENCY_BUTTONS[i] == checkedId) {
						// commit writes synchronously, before finish closes the screen.
						SP.edit().putString("currencyType", CURRENCY_CODES[i]).commit();
					}
				}
				finish();
			}
		});

		// Back leaves without saving
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
