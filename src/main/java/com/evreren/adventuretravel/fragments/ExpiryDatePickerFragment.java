package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Date picker that opens on today's date and writes the chosen date into the given EditText.
 */
public class ExpiryDatePickerFragment extends DialogFragment
implements DatePickerDialog.OnDateSetListener{

	protected Activity activity;
	private EditText dateField;

	public ExpiryDatePickerFragment(Activity activity,EditText dateField) {
		this.activity = activity;
		this.dateField = dateField;
	}

	public ExpiryDatePickerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A picker the system recreates has lost its field, so it closes; a tap on the field opens it again.
		if (dateField == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(activity, this, year, month, day);
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Writes the chosen date as yyyy/MM/dd
		String dayString = String.valueOf(day);
		// DatePicker months run from 0 to 11, hence the +1.
		String mothString = String.valueOf(month+1);
		
		// Pads one-digit values to two digits, so day 7 with month index 2 becomes "/03/07".
		if((mothString.length() -1) <1)
			mothString = "0"+mothString;
		if((dayString.length() -1) <1)
			dayString = "0"+dayString;
		
		dateField.setText(year+"/"+mothString+"/"+dayString);
	}
	
}
