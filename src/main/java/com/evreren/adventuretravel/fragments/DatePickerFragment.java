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
 * Shows a date picker and writes the chosen date into the given field as dd/MM/yyyy.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	
	private EditText dateField ;
	protected Activity activity;
	
	public DatePickerFragment(Activity activity, EditText dateField) {
		this.activity = activity;
		this.dateField = dateField;
	}
	
	public DatePickerFragment() {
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
	
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the current date as the default date in the picker
	        final Calendar c = Calendar.getInstance();
	        int year = c.get(Calendar.YEAR);
	        // Calendar months are zero-based, and DatePickerDialog expects the same range, so the
	        // value is passed on unchanged.
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);

	        // Create a new instance of DatePickerDialog and return it
	        return new DatePickerDialog(activity, this, year, month, day);
	    }

	 public void onDateSet(DatePicker view, int year, int month, int day) {
	        // Write the chosen date as dd/MM/yyyy into the field
		 	month += 1;
		 	String monthStr = month+"";
		 	// Pad to two digits so that month 3 becomes "03".
		 	if (monthStr.length()<2){
		 		monthStr = "0"+monthStr;
		 	}
		 	String dayStr = day+"";
		 	if (dayStr.length()<2){
		 		dayStr = "0"+dayStr;
		 	}
		 	// Day 5 of month 3 gives "05/03/" followed by the year.
		 	dateField.setText(dayStr+"/"+monthStr+"/"+year);

	    }
}
