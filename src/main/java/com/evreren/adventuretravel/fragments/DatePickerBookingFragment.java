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
 * Date picker dialog that writes the chosen date into the given EditText as yyyy/MM/dd.
 */
public class DatePickerBookingFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
	private EditText dateField;
	protected Activity activity;
	
	public DatePickerBookingFragment(Activity activity, EditText dateField)
	{
		this.activity = activity;
		this.dateField = dateField;
	}
	
	public DatePickerBookingFragment()
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A picker the system recreates has lost its field, so it closes; a tap on the field opens it again.
		if (dateField == null)
		{
			setShowsDialog(false);
			dismiss();
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Use the current date as the default date in the picker
		final Calendar calendar = Calendar.getInstance();
		// The picker opens on today's date.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(activity, this, year, month, day);
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day)
	{
		//Getting date in yyyy/MM/dd format; month is 0 based, so add 1
		String monthStr = new StringBuilder()
		        .append(month + 1).toString();		
		
		//if month is one digit then adding "0" 
		if (monthStr.length() < 2)
		{
			// The month arrives 0-based, e.g. March is 2, which becomes "3" and is padded to "03".
			monthStr = "0" + monthStr;
		}
		
		String dayStr = new StringBuilder()
    	        .append(day).toString();
		//if day is one digit then adding "0" 
		if (dayStr.length() < 2)
		{
			// Day 5 becomes "05", so both fields are always two digits.
			dayStr = "0" + dayStr;
		}
		dateField.setText(new StringBuilder()
	        .append(year).append("/")
	        .append(monthStr).append("/")
	        .append(dayStr).toString());
	}
}
