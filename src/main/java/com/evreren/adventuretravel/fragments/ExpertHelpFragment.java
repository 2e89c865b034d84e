/*
 * Lets a user phone an expert or send a written enquiry. When its view is created it highlights
 * the host activity's expert tab, and onDestroyView puts the normal tab look back, so the two must
 * stay paired. Tapping a phone number asks for confirmation, then starts a call built from that
 * number's text. Sending runs checkFields and starts an ExpertHelpTask only when no error comes
 * back. The task shows a progress dialog and posts the four field values through the web service,
 * then either swaps the form for a success message or offers a retry with a new task.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.ExpertHelp;
import com.evreren.adventuretravel.utilities.Util;
import com.evreren.adventuretravel.webservices.ExpertHelpWebService;

public class ExpertHelpFragment extends SherlockFragment {

	TextView phoneNumberAus, phoneNumber1, phoneNumber2, phoneNumberInt,
			sendSuccess;
	EditText nameField, emailField, subjectField, detialsField;
	LinearLayout expertHelpForm;
	Button sendEnquiryBtn;
	/**
	 * One ExpertHelp is made per created view and reused by every send; each task overwrites its
	 * four fields before calling the service.
	 */
	public ExpertHelp expertHelp;
	/**
	 * Holds the most recent task so onDestroy can close its dialog; a retry replaces it, and it
	 * stays null until the first send.
	 */
	public ExpertHelpTask expertHelpTask;
	private Tracker tracker;
	public String email, subject, detaisl, name;
	private LinearLayout expertLayout;
	private ImageView expertIcon;
	private TextView expertText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tracker is fetched here because onResume uses it, and onCreate always runs before
		// onResume.
		tracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// "&cd" is the screen name parameter
		tracker.set("&cd", getClass().getSimpleName());
		// Sends one screen-view hit on each resume, so returning to this screen is counted again.
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// These views belong to the activity and outlive this fragment's view, so the hover look
		// set in onCreateView would stay without this reset.
		expertLayout.setBackgroundColor(getResources().getColor(
				R.color.TabsBg));
		expertIcon.setImageResource(R.drawable.expert_icon);
		expertText.setTextColor(getResources().getColor(R.color.fontPurple));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The send goes on after the screen is gone; only its dialog closes with it.
		if (expertHelpTask != null) {
			expertHelpTask.dialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The tab views are looked up in the activity rather than in the inflated view, since the
		// tab bar is part of the host layout.
		expertLayout = (LinearLayout) getActivity().findViewById(
				R.id.expertLayout);
		expertIcon = (ImageView) getActivity().findViewById(R.id.expertIcon);
		expertText = (TextView) getActivity().findViewById(R.id.expertText);

		expertLayout.setBackgroundResource(R.drawable.tabs_hover_bg);
		expertIcon.setImageResource(R.drawable.expert_hover_icon);
		expertText.setTextColor(getResources().getColor(R.color.White));

		View v = inflater.inflate(R.layout.expert_help_fragment, container,
				false);

		TextView pagenameTv = (TextView) v.findViewById(R.id.pageName);
		pagenameTv.setText(getResources().getString(R.string.expert_help));
		expertHelp = new ExpertHelp();
		sendSuccess = (TextView) v.findViewById(R.id.sendSuccess);

		phoneNumberAus = (TextView) v.findViewById(R.id.phoneNumberAus);
		phoneNumberAus.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						displayAlertForCall("Are you sure you want to call on this number?",
								getActivity(),phoneNumberAus);						
					}
				});

		phoneNumber1 = (TextView) v.findViewById(R.id.phoneNumber1);
		phoneNumber1.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						displayAlertForCall("Are you sure you want to call on this number?",
								getActivity(),phoneNumber1);						
					}
				});

		phoneNumber2 = (TextView) v.findViewById(R.id.phoneNumber2);
		phoneNumber2.setOnClickListener(
				
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						displayAlertForCall("Are you sure you want to call on this number?",
								getActivity(),phoneNumber2);						
					}
				});

		phoneNumberInt = (TextView) v.findViewById(R.id.phoneNumberInt);
		phoneNumberInt.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						displayAlertForCall("Are you sure you want to call on this number?",
								getActivity(),phoneNumberInt);						
					}
				});

		expertHelpForm = (LinearLayout) v.findViewById(R.id.expertHelpForm);

		nameField = (EditText) v.findViewById(R.id.nameField);
		emailField = (EditText) v.findViewById(R.id.emailField);
		subjectField = (EditText) v.findViewById(R.id.subjectField);
		detialsField = (EditText) v.findViewById(R.id.detailsField);
		sendEnquiryBtn = (Button) v.findViewById(R.id.submitEnquiry);
		sendEnquiryBtn.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An empty string means every check passed; any error text blocks the
						// send, and the text itself is not shown.
						if (checkFields().equalsIgnoreCase("")) {
							try {
								expertHelpTask = new ExpertHelpTask();
								expertHelpTask.execute();
							} catch (Exception e) {
								System.out
										.println("Exception in calling expert help service: "
												+ e.toString());
							}
						}						
					}
				});

		Button backBtn = (Button) v.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Pops this fragment off the back stack at once, returning to the previous
						// screen.
						getFragmentManager().popBackStackImmediate();						
					}
				});

		return v;
	}

	/**
	 * Runs every check rather than stopping at the first failure, so each bad field gets its own
	 * error marker. Messages are joined with newlines, e.g. an empty name and a bad email give
	 * "Enter your name\nEnter your correct email address\n".
	 */
	private String checkFields() {
		String errorMsg = "";
		// Only a truly empty field fails; text made of spaces passes this check.
		if (nameField.getText().toString().equalsIgnoreCase("")) {
			Util.setErrorToET(nameField, "Enter your name");
			errorMsg += "Enter your name" + "\n";
		}

		if (!isValidEmail(emailField.getText().toString())) {
			Util.setErrorToET(emailField, "Enter your correct email address");
			errorMsg += "Enter your correct email address" + "\n";
		}

		if (subjectField.getText().toString().equalsIgnoreCase("")) {
			Util.setErrorToET(subjectField, "Enter a subject for email");
			errorMsg += "Enter a subject for email" + "\n";
		}

		if (detialsField.getText().toString().equalsIgnoreCase("")) {
			Util.setErrorToET(detialsField,
					"Enter detail of your contacted reason");
			errorMsg += "Enter detail of your contacted reason";
		}
		return errorMsg;
	}

	/**
	 * A null target gives false; otherwise Android's email pattern must match the whole text, so a
	 * trailing space makes the address fail.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Shows a non-cancellable dialog whose single OK button only closes it.
	 */
	public void displayAlertForValidation(String msg, Activity activity) {
		AlertDialog.Builder builder;

		builder = new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setTitle(R.string.app_name)
				.setNegativeButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).setCancelable(false);

		builder.show();

	}

	/**
	 * Removes all whitespace and prefixes "tel:+", so a label reading "61 2 9999" becomes
	 * "tel:+6129999"; the text must therefore hold the country code without its own plus sign.
	 */
	private void callTel(TextView callTV) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:+"+ 
				callTV.getText().toString().replaceAll("\\s+","")));
		
		// ACTION_CALL places the call directly instead of opening the dialer, which Android allows
		// only with the CALL_PHONE permission.
		startActivity(callIntent);
	}

	/**
	 * The back key cannot close this dialog; Cancel only dismisses it, and Yes dials the number
	 * shown in the TextView that was tapped.
	 */
	public void displayAlertForCall(String msg, Activity activity, final TextView callTV) {
		AlertDialog.Builder builder;

		builder = new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setTitle(R.string.app_name)
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								callTel(callTV);						
							}
						}).setCancelable(false);

		builder.show();

	}

	public void displayAlertWithRetry(String msg, Activity activity) {

		AlertDialog.Builder builder;

		builder = new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setTitle(R.string.app_name)
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).setPositiveButton("Retry",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// A fresh task is needed because an AsyncTask instance can execute
								// only once; the retry reads the current field text again without
								// re-running checkFields.
								try {
									expertHelpTask = new ExpertHelpTask();
									expertHelpTask.execute();
								} catch (Exception e) {
									Log.e("Exception", e.toString());
								}
							}
						}).setCancelable(false);

		builder.show();
	}

	/**
	 * An inner class, so it reads the fragment's fields and form views directly and must be
	 * constructed while the fragment is attached, since its dialog is built from getActivity().
	 */
	private class ExpertHelpTask extends
			AsyncTask<String, String, String> {

		private final ProgressDialog dialog = new ProgressDialog(
				getActivity());
		private ExpertHelpWebService expertHelpService = new ExpertHelpWebService();

		@Override
		protected void onPreExecute() {

			this.dialog.setMessage("Loading....");
			this.dialog.setCancelable(false);
			this.dialog.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The form text is copied into the shared expertHelp just before the service call, so
			// the send uses whatever the fields hold when the background work starts.
			expertHelp.name = nameField.getText().toString();
			expertHelp.email = emailField.getText().toString();
			expertHelp.subject = subjectField.getText().toString();
			expertHelp.details = detialsField.getText().toString();

			// The service's reply string decides the outcome in onPostExecute, where only "true"
			// in any letter case counts as success.
			return expertHelpService.getExpertHelp(expertHelp);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Once the screen is gone there is no activity to show the reply in.
			if (getActivity() == null) {
				return;
			}

			// The dialog may already have been closed, so it is dismissed only while still
			// showing.
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}

			if (result.equalsIgnoreCase("true")) {
				// Hiding the whole form on success leaves no button to send the same enquiry
				// twice.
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
