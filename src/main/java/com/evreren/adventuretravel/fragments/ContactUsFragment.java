/*
 * Shows a contact screen where the user can call one of four listed numbers after confirming in a
 * dialog, or fill in a four-field enquiry form whose subject is the tour title passed in the
 * arguments. Pressing send runs checkFields. Only when it returns an empty string does a
 * ContactUsTask start: the task copies the fields into the shared expertHelp object and posts it
 * through ExpertHelpWebService. It then either swaps the form for a success message or offers a
 * retry that starts a fresh task. The screen also shows MainActivity's footer on creation and
 * hides it again on back, through that activity's static layout fields.
 */
package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.activities.MainActivity;
import com.evreren.adventuretravel.entities.ExpertHelp;
import com.evreren.adventuretravel.utilities.Util;
import com.evreren.adventuretravel.webservices.ExpertHelpWebService;

public class ContactUsFragment extends SherlockFragment {
	private String tourTitle;
	/**
	 * Created anew in each onCreateView and filled by the running ContactUsTask just before the
	 * request, so a retry resends the same object with the fields' current text.
	 */
	public ExpertHelp expertHelp;
	LinearLayout expertHelpForm;
	EditText nameField, emailField, subjectField, detialsField;
	Button sendEnquiryBtn;
	TextView phoneNumberAus, phoneNumber1, phoneNumber2, phoneNumberInt,
			sendSuccess;
	public String name, email, subject, detaisl;
	/**
	 * Holds the most recently started task, and stays null until the first send; onDestroy reads
	 * it to close that task's progress dialog.
	 */
	public ContactUsTask contactUsTask;
	private Tracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched here so it exists before onResume, which the lifecycle calls after onCreate.
		tracker = EasyTracker.getInstance(this.getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		//
		// google analytics
		//
		tracker.set("&cd", this.getClass().getSimpleName());
		// The screen name set just above is the simple class name, ContactUsFragment, so this
		// app-view hit is recorded against this screen on every resume.
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The send goes on after the screen is gone; only its dialog closes with it.
		if (contactUsTask != null) {
			contactUsTask.dialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() must be non-null and carry tourTitle; the value becomes the enquiry
		// subject below.
		tourTitle = getArguments().getString("tourTitle");
		View v = inflater.inflate(R.layout.contact_us_fragment, container,
				false);
		TextView pagenameTv = (TextView) v.findViewById(R.id.pageName);
		pagenameTv.setText(getResources().getString(R.string.contact_us));
		expertHelp = new ExpertHelp();
		// Layout state is shared with MainActivity through static fields: when the footer is
		// hidden, the container is shrunk to containerHeight to make room, then the footer is
		// shown. The back button undoes both steps.
		if (MainActivity.footerLayout.getVisibility() == View.GONE) {
			MainActivity.containerLayout
					.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							MainActivity.containerHeight));
			MainActivity.footerLayout.setVisibility(View.VISIBLE);
		}

		sendSuccess = (TextView) v.findViewById(R.id.sendSuccess);

		// Each of the four number views opens the same confirmation dialog and passes itself in,
		// so the number dialled is whatever text that view shows.
		phoneNumberAus = (TextView) v.findViewById(R.id.phoneNumberAus);
		phoneNumberAus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayAlertForCall("Are you sure you want to call on this number?", getActivity(), phoneNumberAus);
			}
		});
		
		phoneNumber1 = (TextView) v.findViewById(R.id.phoneNumber1);
		phoneNumber1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayAlertForCall("Are you sure you want to call on this number?", getActivity(), phoneNumber1);
			}
		});

		phoneNumber2 = (TextView) v.findViewById(R.id.phoneNumber2);
		phoneNumber2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayAlertForCall("Are you sure you want to call on this number?", getActivity(), phoneNumber2);
			}
		});

		phoneNumberInt = (TextView) v.findViewById(R.id.phoneNumberInt);
		phoneNumberInt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				displayAlertForCall("Are you sure you want to call on this number?", getActivity(), phoneNumberInt);
			}
		});
		expertHelpForm = (LinearLayout) v.findViewById(R.id.expertHelpForm);
		nameField = (EditText) v.findViewById(R.id.nameField);
		emailField = (EditText) v.findViewById(R.id.emailField);
		subjectField = (EditText) v.findViewById(R.id.subjectField);
		// The user cannot type a subject; its only value is the tourTitle set further down, so an
		// empty title makes the subject check fail.
		subjectField.setFocusable(false);
		detialsField = (EditText) v.findViewById(R.id.detailsField);
		sendEnquiryBtn = (Button) v.findViewById(R.id.submitEnquiry);
		sendEnquiryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any failing field is marked with its error inside checkFields, and no task
				// starts.
				if (checkFields().equalsIgnoreCase("")) {
					try {
						contactUsTask = new ContactUsTask();
						contactUsTask.execute();

					} catch (Exception e) {
						System.out
								.println("Exception in calling expert help service: "
										+ e.toString());
					}
				}
			}
		});

		subjectField.setText(tourTitle);

		Button backBtn = (Button) v.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops this screen immediately, then returns the container to full height and
				// hides the footer, reversing what onCreateView did.
				getFragmentManager().popBackStackImmediate();
				if (MainActivity.footerLayout.getVisibility() == View.VISIBLE) {
					MainActivity.containerLayout
							.setLayoutParams(new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT));
					MainActivity.footerLayout.setVisibility(View.GONE);
				}
			}
		});
		return v;
	}

	/**
	 * Checks each field in turn, marks every failing one with an inline error and appends its
	 * message; for example an empty name and the email "abc" give "Enter your name\nEnter your
	 * correct email address\n". The details message is added without a trailing newline. An empty
	 * result means every field passed.
	 */
	private String checkFields() {
		String msg = "";
		if (nameField.getText().toString().equalsIgnoreCase("")) {
			Util.setErrorToET(nameField, "Enter your name");
			msg += "Enter your name" + "\n";
		}

		if (!isValidEmail(emailField.getText().toString())) {
			Util.setErrorToET(emailField, "Enter your correct email address");
			msg += "Enter your correct email address" + "\n";
		}

		if (subjectField.getText().toString().equalsIgnoreCase("")) {
			Util.setErrorToET(subjectField, "Enter a subject for email");
			msg += "Enter a subject for email" + "\n";
		}

		if (detialsField.getText().toString().equalsIgnoreCase("")) {
			Util.setErrorToET(detialsField, "Enter detail of your contacted reason");
			msg += "Enter detail of your contacted reason";
		}

		return msg;
	}

	/**
	 * Null is rejected before matching, and the whole string must match the platform email
	 * pattern, so an empty string also fails.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	public void displayAlertForValidation(String msg, Activity activity) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity).setMessage(msg)
				.setTitle(R.string.app_name)
				.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false);

		alert.show();
	}

	private void callTel(final TextView callTV) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		// Strips all whitespace and prefixes a plus sign, so a view showing "12 345 678" dials
		// tel:+12345678. ACTION_CALL starts the call at once rather than opening the dialler, and
		// the Yes button in displayAlertForCall is the only step before it.
		callIntent.setData(Uri.parse("tel:+" + callTV.getText().toString().replaceAll("\\s+", "")));
		startActivity(callIntent);
	}
	
	public void displayAlertForCall(String msg, Activity activity, final TextView callTV) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity).setMessage(msg).setTitle(R.string.app_name)
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callTel(callTV);
				}
			})
			.setCancelable(false);

		alert.show();
	}
	
	public void displayAlertWithRetry(String msg, Activity activity) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity)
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
				.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// An AsyncTask instance can run only once, so a retry builds a new
							// one; it rereads the form fields, which still hold the user's text.
							contactUsTask = new ContactUsTask();
							contactUsTask.execute();

						} catch (Exception e) {
							Log.e("Exception", e.toString());
						}

					}
				}).setCancelable(false);

		alert.show();
	}

	private class ContactUsTask extends AsyncTask<String, String, String> {
		/**
		 * Built with the activity current when the task is created; onDestroy dismisses this same
		 * dialog if the screen goes away mid-send.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());
		private ExpertHelpWebService expertHelpService;

		public ContactUsTask() {
			expertHelpService = new ExpertHelpWebService();
		}

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading....");
			this.dialog.setCancelable(false);
			this.dialog.show();
			super.onPreExecute();
		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected String doInBackground(final String... args) {
			// The field text is copied into the shared expertHelp at send time, so each run and
			// each retry carries what the fields hold at that moment.
			expertHelp.name = nameField.getText().toString();
			expertHelp.email = emailField.getText().toString();
			expertHelp.subject = subjectField.getText().toString();
			expertHelp.details = detialsField.getText().toString();
			String result = null;
			result = expertHelpService.getExpertHelp(expertHelp);
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// Once the screen is gone there is no activity to show the reply in.
			if (getActivity() == null) {
				return;
			}
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			// Only a reply equal to "true", ignoring case, counts as success: the form is hidden
			// and the success text is shown in its place. Any other reply opens the retry dialog.
			if (result.equalsIgnoreCase("true")) {
				expertHelpForm.setVisibility(View.GONE);
				sendSuccess.setVisibility(View.VISIBLE);
			} else {
				displayAlertWithRetry("Error occured, Try later",
						getActivity());
			}
			Log.e("Response", result);
		}

	}

}
