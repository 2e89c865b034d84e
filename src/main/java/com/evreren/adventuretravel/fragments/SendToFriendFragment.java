/*
 * Lets a user email a tour link to a friend. onCreateView reads the tour objects, title, id and
 * url from the fragment arguments, then wires the form, the contact and back buttons, and the
 * bottom tour links. A send click runs checkFields, and only an empty result starts a
 * SendToFriendTask. The task fills the shared sendToFriend bean from the fields and posts it
 * through the web service. On the UI thread it then shows a toast and pops the back stack on
 * "true", or a retry alert otherwise. The tracker set in onCreate records the screen on each
 * resume.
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
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.SendToFriend;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.entities.TourDetail;
import com.evreren.adventuretravel.utilities.Util;
import com.evreren.adventuretravel.webservices.SendToFriendWebService;

public class SendToFriendFragment extends SherlockFragment {
 /**
  * One bean per created view; each task run overwrites its fields before sending, so a retry sends
  * whatever the form holds at that moment.
  */
 public SendToFriend sendToFriend;
 public String name;
 public String email;
 public String travelDate;
 public String tourUrl;
 public String question;
 public String tourTitle;
 public String tourId;
 public String noOfAdults;
 public String noOfChilds;
 /**
  * Holds the latest task so onDestroy can close its progress dialog; a retry replaces it with a
  * fresh instance.
  */
 public SendToFriendTask sendToFriendTask;
 EditText nameField;
 EditText emailField;
 EditText friendName;
 EditText friendEmail;
 TextView tourTitleTv;
 Button sendEnquiryBtn;
 private TourDetail tourDet;
 private TourData tourFullObj;
 private TourPagesBottom tourLinks;

 private Tracker tracker;

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // Obtained here because onResume, which always runs after onCreate, uses it to report the screen
  // name.
  tracker = EasyTracker.getInstance(this.getActivity());
 }

 @Override
 public void onResume() {
  super.onResume();
  tracker.set(Fields.SCREEN_NAME, this.getClass().getSimpleName());
  tracker.send(MapBuilder.createAppView().build());
 }

 @Override
 public void onDestroy() {
  super.onDestroy();
  // The send goes on after the screen is gone; only its dialog closes with it.
  if (sendToFriendTask != null) {
   sendToFriendTask.dialog.dismiss();
  }
 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  View v = inflater.inflate(R.layout.send_to_friend_fragment, container, false);
  // The arguments must carry non-empty parcelable lists under these keys; only the first element
  // of each is used, and an empty list would throw here.
  tourDet = (TourDetail) this.getArguments().getParcelableArrayList("tourDetailList").get(0);
  tourFullObj = (TourData) this.getArguments().getParcelableArrayList("tourFullObjList").get(0);
  
  // for showing page name on top
  TextView pageNameTv = (TextView) v.findViewById(R.id.pageName);
  pageNameTv.setText(getActivity().getResources().getString(R.string.send_to_friend));

  ImageView contactUsBtn = (ImageView) v.findViewById(R.id.contactUsBtn);
  contactUsBtn.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
	fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
	ContactUsFragment contactUsFragment = new ContactUsFragment();
    Bundle bundleVal = new Bundle();
    // The title is read again from the arguments and passed on so the contact screen can show
    // which tour the enquiry is about.
    bundleVal.putString("tourTitle", SendToFriendFragment.this.getArguments().getString("tourTitle"));
    contactUsFragment.setArguments(bundleVal);
    fragmentTransaction.replace(R.id.containerLayout, contactUsFragment);
    // Adding the transaction to the back stack lets the back key return to this form with its
    // contents.
    fragmentTransaction.addToBackStack("sendToFrag");
    fragmentTransaction.commit();
   }
  });

  sendToFriend = new SendToFriend();

  this.tourTitle = getArguments().getString("tourTitle");
  this.tourId = getArguments().getString("tourId");
  this.tourUrl = getArguments().getString("tourUrl");

  tourTitleTv = (TextView) v.findViewById(R.id.tourTitle);
  tourTitleTv.setText(tourTitle);

  nameField = (EditText) v.findViewById(R.id.nameField);
  emailField = (EditText) v.findViewById(R.id.emailField);
  friendName = (EditText) v.findViewById(R.id.friendName);
  friendEmail = (EditText) v.findViewById(R.id.friendEmail);

  sendEnquiryBtn = (Button) v.findViewById(R.id.sendEnquiryBtn);
  sendEnquiryBtn.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // An empty string is the only signal that all four checks passed; on any failure the fields
    // already show their errors and nothing is sent.
    if (checkFields().equalsIgnoreCase("")) {
     try {
      sendToFriendTask = new SendToFriendTask();
      sendToFriendTask.execute();
     } catch (Exception e) {
      System.out.println("Exception in calling private departure service: " + e.toString());
     }

     InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
     // Hides the keyboard once the task has been started, so the progress dialog is not covered.
     imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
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

  // Builds the bottom tour links on this same view from the fragment arguments, handing over the
  // tour objects and the page tag as the last argument.
  tourLinks = new TourPagesBottom(this.getActivity(), this.getFragmentManager(), v, tourFullObj, this .getArguments().getString("tourTitle"),getArguments().getString("imageFile"), getArguments().getString("imageFolder"), getArguments().getString("tourCodeWithPro"), "sendToFriend");
  tourLinks.setTourDetObj(tourDet);

  return v;
 }

 private class SendToFriendTask extends AsyncTask<String, String, String> {
  /**
   * Created with the task itself, so each run, including a retry, gets its own dialog tied to the
   * fragment's current activity.
   */
  private final ProgressDialog dialog = new ProgressDialog(SendToFriendFragment.this.getActivity());

  private SendToFriendWebService sendToFriendService = new SendToFriendWebService();

  @Override
  protected void onPreExecute() {
   this.dialog.setMessage("Loading....");
   this.dialog.setCancelable(false);
   this.dialog.show();
   super.onPreExecute();
  }

  @Override
  protected String doInBackground(String... params) {

   // Create entity bean with parameters from the UI
   sendToFriend.name = nameField.getText().toString();
   sendToFriend.email = emailField.getText().toString();
   sendToFriend.friendName = friendName.getText().toString();
   sendToFriend.friendEmail = friendEmail.getText().toString();
   sendToFriend.tourUrl = tourUrl;

   // Call web service to send the details to the friend
   String response = sendToFriendService.sendToFriend(sendToFriend);
   return response;
  }

  @Override
  protected void onPostExecute(String result) {
   super.onPostExecute(result);
   // Once the screen is gone there is no activity to show the reply in.
   if (getActivity() == null) {
    return;
   }
   // Dismisses only a dialog still on screen, since onDestroy may already have closed it.
   if (dialog.isShowing()) {
	dialog.dismiss();
   }

   // Only the text "true", in any letter case, counts as success; any other reply offers a retry.
   if (result.equalsIgnoreCase("true")) {
    Toast toast = Toast.makeText(SendToFriendFragment.this.getActivity(), "You have successfully sent an email to your friend. Thank you for using this service", Toast.LENGTH_LONG);
    toast.show();
    // Returns at once to the screen below after a successful send.
    SendToFriendFragment.this.getFragmentManager().popBackStackImmediate();
   } else {
    displayAlertWithRetry("Error occured, Try later", SendToFriendFragment.this.getActivity());
   }

   // Logs the raw service reply for both outcomes.
   Log.e("Response", result);
  }
 }

 /**
  * Runs all four checks even after a failure, so every bad field gets its error at once. Messages
  * are joined without separators, and the caller only tests for emptiness. For example, an empty
  * name and a bad friend email give "Enter your nameEnter your friend correct email address".
  */
 private String checkFields() {
  String errorMsg = "";
  if (nameField.getText().toString().equalsIgnoreCase("")) {
   Util.setErrorToET(nameField, "Enter your name");
   errorMsg += "Enter your name";
  } if (!isValidEmail(emailField.getText().toString())) {
   Util.setErrorToET(emailField, "Enter your correct email address");
   errorMsg += "Enter your correct email address";
  } if (friendName.getText().toString().equalsIgnoreCase("")) {
   Util.setErrorToET(friendName, "Enter your friends name");
   errorMsg += "Enter your friends name";
  } if (!isValidEmail(friendEmail.getText().toString())) {
   Util.setErrorToET(friendEmail, "Enter your friend correct email address");
   errorMsg += "Enter your friend correct email address";
  }

  return errorMsg;
 }

 /**
  * Null gives false; otherwise the whole text must match Android's EMAIL_ADDRESS pattern, so an
  * empty field fails as well.
  */
 public static final boolean isValidEmail(CharSequence target) {
  if (target == null) {
   return false;
  } else {
   return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }
 }

 /**
  * Shows a modal alert titled with the app name whose single OK button only dismisses it.
  */
 public void displayAlertForValidation(String msg, Activity activity) {
  AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg).setTitle(R.string.app_name) .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener()
  {
   @Override
   public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();

   }
  }).setCancelable(false);
  AlertDialog alertDialog = builder.show();
 }
 
 /**
  * Opens a DatePickerFragment tied to the given field, shown under the fragment tag "timePicker".
  */
 public void showDatePickerDialog(EditText travelEditText) {
  DialogFragment newFragment = new DatePickerFragment(this.getActivity(), travelEditText);
  newFragment.show(this.getFragmentManager(), "timePicker");
 }
 
 /**
  * The alert cannot be cancelled, so the user must pick Cancel, which only dismisses it, or Retry,
  * which sends again with the current field contents.
  */
 public void displayAlertWithRetry(String msg, Activity activity) {
  AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg).setTitle(R.string.app_name).setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener()
  {
   @Override
   public void onClick(DialogInterface dialog, int which) {
    
    dialog.dismiss();

   }
  }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
   @Override
   public void onClick(DialogInterface dialog, int which) {
    try {
     // An AsyncTask instance can execute only once, so each retry builds a new task and stores it
     // for onDestroy.
     sendToFriendTask = new SendToFriendTask();
     sendToFriendTask.execute();
    } catch (Exception e) {
     Log.e("Exception", e.toString());
    }
   }
  }).setCancelable(false);
  AlertDialog alertDialog = builder.show();
 }
}
