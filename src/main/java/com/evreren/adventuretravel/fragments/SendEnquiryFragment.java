/*
 * Shows a form for sending an enquiry about one tour, whose title, id and URL come from the
 * fragment arguments, and submits it in the background. onCreateView reads the arguments and wires
 * the buttons. The send button runs checkFields and starts a SendEnquiryTask only when no errors
 * come back. The task shows a progress dialog, copies the form into the shared makeEnquiry, calls
 * the web service, and then either returns to the previous screen or offers a retry alert that
 * starts a fresh task. The tracker made in onCreate sends a screen view on each resume.
 */
package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.MakeEnquiry;
import com.evreren.adventuretravel.utilities.Util;
import com.evreren.adventuretravel.webservices.MakeEnquiryWebService;

public class SendEnquiryFragment extends SherlockFragment {
	TextView tourTitleTv;
	EditText nameField, emailField, travellingDateField, subjectField, enquiryField;
	Button sendEnquiryBtn;
	public MakeEnquiry makeEnquiry;
	public String name, email, noOfAdults, noOfChilds, travelDate, question,
			tourTitle, tourId,tourUrl;
	public SendEnquiryTask sendEnquiryTask;
	/**
	 * Set in onCreate, which the fragment lifecycle runs before onResume, so onResume can use it
	 * without a null check.
	 */
	private Tracker tracker;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onResume() {

		super.onResume();

		// Sets the screen name to the class's simple name before sending the app-view hit, so the
		// hit is recorded against this screen.
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The send goes on after the screen is gone; only its dialog closes with it.
		if (sendEnquiryTask != null) {
			sendEnquiryTask.dialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.send_enquiry_fragment, container,
				false);
		// Replaces this fragment in containerLayout with a contact screen that gets only the tour
		// title. The transaction goes on the back stack, so pressing back returns to this form.
		ImageView contactUsBtn = (ImageView) v.findViewById(R.id.contactUsBtn);
		contactUsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(
						R.anim.right_slide_in, R.anim.left_out);
				ContactUsFragment contactUsFragment = new ContactUsFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("tourTitle",
						getArguments().getString("tourTitle"));
				contactUsFragment.setArguments(bundleVal);
				fragmentTransaction.replace(R.id.containerLayout,
						contactUsFragment);
				fragmentTransaction.addToBackStack("sendEnquiryFrag");
				fragmentTransaction.commit();

			}
		});

		TextView pageNameTv = (TextView) v.findViewById(R.id.pageName);
		pageNameTv.setText(getActivity().getResources().getString(
				R.string.send_request));

		// Created once per view. Each send overwrites its fields, so one object serves every
		// attempt, retries included.
		makeEnquiry = new MakeEnquiry();

		// The arguments must be present, because getArguments() is dereferenced directly; any
		// missing key just gives null.
		tourTitle = getArguments().getString("tourTitle");
		tourId = getArguments().getString("tourId");
		tourUrl = getArguments().getString("tourUrl");

		tourTitleTv = (TextView) v.findViewById(R.id.tourTitle);
		tourTitleTv.setText(tourTitle);

		nameField = (EditText) v.findViewById(R.id.nameField);
		emailField = (EditText) v.findViewById(R.id.emailField);
		subjectField=(EditText) v.findViewById(R.id.subject);
		enquiryField=(EditText) v.findViewById(R.id.enquiryField);

		travellingDateField = (EditText) v
				.findViewById(R.id.travellingDateField);
		// The date is chosen in a picker that is handed this field, rather than typed.
		travellingDateField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDatePickerDialog(travellingDateField);
			}
		});
		
		sendEnquiryBtn = (Button) v.findViewById(R.id.sendEnquiryBtn);
		sendEnquiryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkFields returns an empty string only when every check passes. Any error text
				// blocks the send.
				if (checkFields().equalsIgnoreCase("") ) {
					try {
						sendEnquiryTask = new SendEnquiryTask();
						sendEnquiryTask.execute();
					} catch (Exception ex) {
						System.out
								.println("Exception in make an enquiry service: "
										+ ex.toString());
					}
					// The keyboard is hidden after the task starts, so the progress dialog is not
					// half covered.
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(), 0);
				}
			}
		});

		Button backBtn = (Button) v.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getFragmentManager().popBackStack();
			}
		});

		return v;

	}

	/**
	 * Marks each failing field through Util.setErrorToET and appends its message. For example, an
	 * empty name plus email "abc" gives "Enter your name\nEnter your correct email address", which
	 * is non-empty, so nothing is sent.
	 */
	private String checkFields() {
		String errorMsgs = "";
		if (nameField.getText().toString().equalsIgnoreCase("")) {
			Util.setErrorToET(nameField, "Enter your name");
			
			errorMsgs += "Enter your name" + "\n";
		}
		// Empty text fails here too, because the pattern needs at least one character on each side
		// of the '@'.
		if(!isValidEmail(emailField.getText().toString())){
			Util.setErrorToET(emailField, "Enter your correct email address");
			errorMsgs +="Enter your correct email address";
		}
		if (travellingDateField.getText().toString().equalsIgnoreCase("")) {
			Util.setErrorToET(travellingDateField, "Choose a date to travel");
			
			errorMsgs +="Choose a date to travel";
		}
		if (subjectField.getText().toString().equalsIgnoreCase("")) {
			Util.setErrorToET(subjectField, "Enter a subject of your enquiry");
			
			errorMsgs +="Enter a subject of your enquiry";
		}
		if (enquiryField.getText().toString().equalsIgnoreCase("")) {
			Util.setErrorToET(enquiryField, "Enter your enquiry");
			
			errorMsgs +="Enter your enquiry";
		}
		return errorMsgs;
	}

	/**
	 * The dialog is built from getActivity() when the task is constructed, so a task must be
	 * created while the fragment is attached. onDestroy reaches this dialog through
	 * sendEnquiryTask.
	 */
	private class SendEnquiryTask extends AsyncTask<String, String, String> {
		private final ProgressDialog dialog = new ProgressDialog(
				getActivity());
		
			private MakeEnquiryWebService enquiryService = new MakeEnquiryWebService();
		

		@Override
		protected void onPreExecute() {
			// NOTE: You can call UI Element here.
			dialog.setMessage("Loading....");
			// Non-cancelable, so the dialog stays up until onPostExecute or onDestroy dismisses
			// it.
			dialog.setCancelable(false);
			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... param) {
			// Reads the form as it stands when the task runs, so a retry sends whatever the fields
			// hold at that moment.
			makeEnquiry.name = nameField.getText().toString();
			makeEnquiry.email = emailField.getText().toString();
			makeEnquiry.subject =subjectField.getText().toString();
			makeEnquiry.date = travellingDateField.getText().toString();
			makeEnquiry.enquiry = enquiryField.getText().toString();
			makeEnquiry.tourUrl=tourUrl;
			
			// The returned string is what onPostExecute tests for success.
			return enquiryService.doEnquiry(makeEnquiry);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Once the screen is gone there is no activity to show the reply in.
			if (getActivity() == null) {
				return;
			}
			// onDestroy may already have dismissed the dialog, hence the check.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Only the text "true", in any letter case, counts as success. Any other reply leads
			// to the retry alert.
			if (result.equalsIgnoreCase("true")) {
				Toast toast = Toast.makeText(getActivity(),
						"Enquiry send successfully", Toast.LENGTH_LONG);
				toast.show();
				// On success the form is popped at once, returning to the screen that opened it.
				getFragmentManager().popBackStackImmediate();
			} else {
				displayAlertWithRetry("Error occured, Try later",
						getActivity());
			}

			Log.e("Response", result);
		}
	}
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
	/**
	 * Shows a non-cancelable alert whose only button, OK, dismisses it.
	 */
	public void displayAlertForValidation(String msg,Activity activity) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
		.setMessage(msg).setTitle(R.string.app_name)
		.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		}).setCancelable(false).show();

	}

	public void showDatePickerDialog(EditText travelEditText) {
		// The picker gets the activity and the target field and is shown under the tag
		// "timePicker".
		DialogFragment newFragment = new DatePickerFragment(getActivity(),
				travelEditText);
		newFragment.show(getFragmentManager(), "timePicker");

	}

	// For alert dialog with retry to call again service
	public void displayAlertWithRetry(String msg, Activity activity) {

		// Non-cancelable, so the user must pick Cancel or Retry.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setTitle(R.string.app_name)
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						})
				.setPositiveButton("Retry",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// A new task is needed because an AsyncTask instance can run
									// only once. Storing it in sendEnquiryTask lets onDestroy
									// dismiss the newest progress dialog.
									sendEnquiryTask = new SendEnquiryTask();
									sendEnquiryTask.execute();
								} catch (Exception ex) {
									Log.e("Exception", ex.toString());
								}

							}
						}).setCancelable(false).show();

	}
}
