/*
 * A view holder for one extra traveller's form inputs: type label, title spinner, name fields,
 * gender radio buttons and birth date.
 */
package com.evreren.adventuretravel.entities;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

public class OtherTravellerView {

	public TextView travellerTypeTv;
	public Spinner titleSp;
	public EditText firstNameET;
	public EditText lastNameEt;
	public RadioButton maleRB;
	public RadioButton femaleRB;
	public EditText dateOfBirthEt;
}
