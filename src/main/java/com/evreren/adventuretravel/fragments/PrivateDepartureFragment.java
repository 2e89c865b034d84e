/*
 * Runs a private departure enquiry form for one tour. Tour data comes from the fragment arguments,
 * and the user fills in name, email, travel date, question and adult and child counts. The two
 * spinner listeners store the chosen counts in noOfAdults and noOfChilds, and the send button
 * checks them with checkFields. If the check passes, a PrivateDepartureTask copies every value
 * into the shared privateDepar object and posts it through PrivateDepartureWebService. A "true"
 * reply shows a toast and pops back. Any other reply opens a retry dialog that starts a new task.
 * The contact and booking buttons replace the container with other fragments and pass argument
 * values on.
 */
package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.PrivateDeparture;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.entities.TourDetail;
import com.evreren.adventuretravel.webservices.PrivateDepartureWebService;

import java.util.ArrayList;

public class PrivateDepartureFragment extends SherlockFragment {
	EditText nameField;
	EditText emailField;
	EditText travellingDateField;
	EditText questionField;
	Button sendEnquiryBtn;
	/**
	 * noOfAdults and noOfChilds hold the spinner text as selected, including the "Adults" or
	 * "Childs" placeholder, and checkFields compares against that placeholder.
	 */
	public String noOfAdults, noOfChilds, name, email, travelDate, question, tourTitle;
	public PrivateDeparture privateDepar;
	/**
	 * Holds the most recent task only, because each send or retry replaces it. onDestroy uses it
	 * to reach the progress dialog that is still open.
	 */
	public PrivateDepartureTask privateDeparTask;
	TourDetail tourDetail; 
	private TourData tourFullObj;
	TextView tourTitleTv;
	Button bookingBtn;
	private TourPagesBottom tourLinks;
	public String tourId;
	public String tourUrl;
	private Tracker tracker;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is fetched once here so that onResume can send a screen view each time the
        // fragment returns, named by the class's simple name.
        tracker = EasyTracker.getInstance(getActivity());
    }
	
	@Override public void onResume() {
	    super.onResume();
	    tracker.set(Fields.SCREEN_NAME, getClass().getSimpleName());
	    tracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The send goes on after the screen is gone; only its dialog closes with it.
		if (privateDeparTask != null) {
			privateDeparTask.dialog.dismiss();
		}
	}
	
	@SuppressWarnings("ResourceType")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.private_departures_fragment, container, false);
        ImageView contactUsBtn = (ImageView) v.findViewById(R.id.contactUsBtn);

		contactUsBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
				ContactUsFragment contactUsFragment = new ContactUsFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("tourTitle", getArguments().getString("tourTitle"));
				contactUsFragment.setArguments(bundleVal);
				fragmentTransaction.replace(R.id.containerLayout, contactUsFragment);
				fragmentTransaction.addToBackStack("tourPrivateDeparture");
				fragmentTransaction.commit();				
			}
		});
 		
		// Only the first element of each parcelable list is used, so both lists must be present in
		// the arguments and non-empty.
		tourDetail = (TourDetail) getArguments().getParcelableArrayList("tourDetailList").get(0);
		tourFullObj = (TourData) getArguments().getParcelableArrayList("tourFullObjList").get(0);
		TextView pageNameTv = (TextView) v.findViewById(R.id.pageName);
 		pageNameTv.setText(getActivity().getResources().getString(R.string.send_request));

        privateDepar = new PrivateDeparture();
        tourTitle = getArguments().getString("tourTitle");
        tourId = getArguments().getString("tourId");
        tourUrl = getArguments().getString("tourUrl");
        
        tourTitleTv = (TextView) v.findViewById(R.id.tourTitle);
        tourTitleTv.setText(tourTitle);
        
        nameField = (EditText) v.findViewById(R.id.nameField);
        emailField = (EditText) v.findViewById(R.id.emailField);
        questionField = (EditText) v.findViewById(R.id.question);
        
        travellingDateField = (EditText) v.findViewById(R.id.travellingDateField);
        travellingDateField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDatePickerDialog(travellingDateField);
			}
		});
        
        // The adult list is "Adults" followed by "1" to "10", 11 entries in all. Position 0 is a
        // placeholder that validation rejects, so at least one adult is required.
        Spinner noOfAdultsSp = (Spinner) v.findViewById(R.id.noOfAdults);
        ArrayList<String> noAdultTraveller = new ArrayList<String>();
        noAdultTraveller.add("Adults");
        for(int i=1; i<=10; i++) {
        	noAdultTraveller.add(""+i);
        }
        ArrayAdapter<String> noTravellerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, noAdultTraveller);
        noTravellerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        noOfAdultsSp.setAdapter(noTravellerAdapter);
        noOfAdultsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String selectedVal = noOfAdultsSp.getSelectedItem().toString();
				noOfAdults = selectedVal;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
        // This listener is attached before the adapter, unlike the adult spinner, but it reads the
        // selected item the same way.
        Spinner noOfChildsSp = (Spinner) v.findViewById(R.id.noOfChilds);
        noOfChildsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String selectedVal = noOfChildsSp.getSelectedItem().toString();
				noOfChilds = selectedVal;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        // The child list is "Childs" followed by "0" to "10", 12 entries. Unlike the adults,
        // choosing zero children is a valid answer.
        ArrayList<String> noChildTraveller = new ArrayList<String>();
        noChildTraveller.add("Childs");
        for(int j=0; j<=10; j++) {
        	noChildTraveller.add(""+j);
        }
        ArrayAdapter<String> noChildsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, noChildTraveller);
        noChildsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        noOfChildsSp.setAdapter(noChildsAdapter);
        
        sendEnquiryBtn = (Button) v.findViewById(R.id.sendEnquiryBtn);
        sendEnquiryBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An empty string from checkFields means every check passed. Any other text is the
				// list of problems, shown as-is in the alert.
				String fieldsError = checkFields();
				if(fieldsError.equalsIgnoreCase("")) {
					try {
						privateDeparTask = new PrivateDepartureTask();
						privateDeparTask.execute();
					} catch (Exception e) {
						// A failure to create or start the task is only printed, and the user sees
						// nothing.
						System.out.println("Exception in calling private departure service: "+e.toString());
					}
				}
				else {
					displayAlertForValidation(fieldsError, getActivity());
				}
			}
		});
        
        bookingBtn = (Button) v.findViewById(R.id.bookNow);
        bookingBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
				// A fresh one-element list is built from the tourDetail field, while the full tour
				// list is passed through from the arguments unchanged.
				ArrayList<TourDetail> tourDetailList = new ArrayList<TourDetail>();
				tourDetailList.add(tourDetail);
				DatesAndPricesFragment datesPriceFrag = new DatesAndPricesFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("tourTitle", getArguments().getString("tourTitle"));
				bundleVal.putString("imageFile", getArguments().getString("imageFile"));
				bundleVal.putString("imageFolder", getArguments().getString("imageFolder"));
				bundleVal.putString("tourCodeWithPro", getArguments().getString("tourCodeWithPro"));
				bundleVal.putParcelableArrayList("tourDetailList", tourDetailList);
				bundleVal.putParcelableArrayList("tourFullObjList", getArguments().getParcelableArrayList("tourFullObjList"));
				datesPriceFrag.setArguments(bundleVal);			
				fragmentTransaction.replace(R.id.containerLayout, datesPriceFrag);
				
				fragmentTransaction.addToBackStack("toursSubDetailFrag");
				fragmentTransaction.commit();
			}
		});
        
        Button backBtn = (Button) v.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
        // Gets the root view and the same argument values as the dates-and-prices screen, then the
        // tour detail is attached with a separate call.
        tourLinks = new TourPagesBottom(getActivity(), getFragmentManager(), v, tourFullObj, getArguments().getString("tourTitle"),
				getArguments().getString("imageFile"), getArguments().getString("imageFolder"),
				getArguments().getString("tourCodeWithPro"));
		tourLinks.setTourDetObj(tourDetail);
		
        return v;
	}

	/**
	 * Each failed check appends its own line, so several problems show together. For example, an
	 * empty name plus an email like "abc" gives "Enter your name\nEnter your correct email
	 * address\n". The date message is last and has no trailing newline.
	 */
	private String checkFields() {
		String errorMsg = "";
		if(noOfAdults.equalsIgnoreCase("Adults")) {
			errorMsg = errorMsg + "Choose no. of adults\n";
		}
		if(noOfChilds.equalsIgnoreCase("Childs")) {
			errorMsg = errorMsg + "Choose no. of childs\n";
		}
		if(nameField.getText().toString().equalsIgnoreCase("")) {
			errorMsg = errorMsg + "Enter your name\n";
		}
		if(!isValidEmail(emailField.getText().toString())) {
			errorMsg = errorMsg + "Enter your correct email address\n";
		}
		if(travellingDateField.getText().toString().equalsIgnoreCase("")) {
			errorMsg = errorMsg + "Choose a date to travel";
		}
		return errorMsg;
	}
	
	/**
	 * Returns false for null. Otherwise the whole text must match Android's EMAIL_ADDRESS pattern,
	 * because matches() rejects a string that only contains an address somewhere inside it.
	 */
	public final static boolean isValidEmail(CharSequence target) {
	    if (target == null) 
	        return false;
	    else 
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
	
	/**
	 * The alert is not cancelable, so only the OK button closes it.
	 */
	public void displayAlertForValidation(String msg, Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
		.setMessage(msg)
		.setTitle(R.string.app_name)
		.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.setCancelable(false);
		builder.show();
	}

	public void showDatePickerDialog(EditText travelEditText) {
		// The date picker is given the date EditText directly and is shown under the tag
		// "timePicker".
		DialogFragment newFragment = new DatePickerFragment(getActivity(), travelEditText);
	    newFragment.show(getFragmentManager(), "timePicker");
	}

	/**
	 * Cancel only closes the alert. Retry builds a new PrivateDepartureTask because an AsyncTask
	 * instance can run only once, and calling execute again on the old one would throw.
	 */
	public void displayAlertWithRetry(String msg, Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
		.setMessage(msg)
		.setTitle(R.string.app_name)
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					privateDeparTask = new PrivateDepartureTask();
					privateDeparTask.execute();
				} catch (Exception e) {
					Log.e("Exception", e.toString());
				}
			}
		})
		.setCancelable(false);
		builder.show();
	}
	
	private class PrivateDepartureTask extends AsyncTask<String, String, String> {
		/**
		 * The progress dialog is bound to the activity present when the task is created.
		 * onPostExecute dismisses it if it is showing, and so does onDestroy.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());
		private PrivateDepartureWebService privateDepartService = new PrivateDepartureWebService();

		protected void onPreExecute() {
			
			dialog.setMessage("Loading....");
			// The dialog cannot be cancelled, so the form stays blocked until the reply arrives.
			dialog.setCancelable(false);
			dialog.show();
			
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// The current field and spinner values are copied on every run, so a retry sends
			// whatever the form holds at that moment, not the values from the first attempt.
			privateDepar.name = nameField.getText().toString();
			privateDepar.email = emailField.getText().toString();
			privateDepar.travelDate = travellingDateField.getText().toString();
			privateDepar.question = questionField.getText().toString();
			privateDepar.noOfAdults = noOfAdults;
			privateDepar.noOfChilds = noOfChilds;
			privateDepar.tourTitle = tourTitle;
			privateDepar.tourId = tourId;
			privateDepar.tourUrl = tourUrl;
			
			// The service's string reply becomes the task result, and onPostExecute treats only
			// "true" (case-insensitive) as success.
			String done = privateDepartService.doPrivateDeparture(privateDepar);
			return done;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Once the screen is gone there is no activity to show the reply in.
			if (getActivity() == null) {
				return;
			}
			if(dialog.isShowing())
				dialog.dismiss();
			if(result.equalsIgnoreCase("true")) {
				Toast.makeText(getActivity(), "Enquiry send successfully", Toast.LENGTH_LONG).show();
				// The screen is popped at once after a success, returning to the fragment below it
				// on the back stack.
				getFragmentManager().popBackStackImmediate();
			}
			else {
				// Every non-"true" reply takes this path, and the user can resend through the
				// retry dialog.
				displayAlertWithRetry("Error occured, Try later", getActivity());
			}
			Log.e("Response", result);
		}
	}
}
