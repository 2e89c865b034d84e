/*
 * Takes a tour booking through its final payment step: it shows the amount to charge, collects the
 * payment choice and card details, and submits the booking to a web service. The view setup
 * computes the charge and wires the listeners. The submit button routes by payment type: bank
 * transfer and phone payment send the booking directly. The card path first charges the card
 * through three eWay calls in order (access code, process, status) and sends the booking only
 * after a successful status. Both background tasks share the fragment's booking object and fields,
 * and the retry dialogs restart them with new task instances.
 */
package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.AccessCode;
import com.evreren.adventuretravel.entities.CreditCard;
import com.evreren.adventuretravel.entities.EwayPaymentResponse;
import com.evreren.adventuretravel.entities.TourBooking;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.entities.TourDetail;
import com.evreren.adventuretravel.utilities.Util;
import com.evreren.adventuretravel.webservices.EwayCreateAccessCode;
import com.evreren.adventuretravel.webservices.EwayPaymentProcess;
import com.evreren.adventuretravel.webservices.EwayPaymentStatus;
import com.evreren.adventuretravel.webservices.TourBookingWebService;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class BookingStepThreeFragment extends SherlockFragment{

	/**
	 * Comes from the fragment arguments in onCreateView and is filled in step by step by
	 * submitValues and the payment task before the booking task sends it.
	 */
	public TourBooking tourBooking;
	EditText ccNumberEt;
	EditText cvnNumberEt;
	EditText ccNameEt;
	EditText ccEmailEt;
	EditText ccAddressEt;
	EditText ccPostalEt;
	EditText ccExpiryEt;
	/**
	 * These copies are filled only by checkValues; the payment task and its retries read them, so
	 * a retry reuses the values from the last validation rather than the current field text.
	 */
	String ccNumber;
	String cvnNumber;
	String ccName;
	String ccEmail;
	String ccAddress;
	String ccPostal;
	String ccExpiry;
	RadioGroup paymentTypeRd;
	TextView finalAMountTv;
	LinearLayout directIntoAccountLay;
	LinearLayout creditCardLay;
	CheckBox termsCheck;
	/**
	 * Each is replaced by a fresh instance for every run, because an AsyncTask can execute only
	 * once; onDestroy reads them to close their progress dialogs.
	 */
	public TourBookingTask tourBookingTask;
	public PaymentProcessTask paymentProcessTask;
	RadioGroup cardTypeGr;
	RadioGroup creditCardTraGr;
	public TourDetail tourDetail;
	/**
	 * Set once in onCreateView to the fee-inclusive, currency-converted total, and later turned
	 * into cents for the card charge.
	 */
	public double finalChargedAmount;
	/**
	 * The card fee in the booking's own currency, before conversion; it is stored on the booking
	 * as text after a successful payment.
	 */
	public double creditCardCharges;
	/**
	 * Set by the payment task's status call and read in its onPostExecute, which runs only after a
	 * "true" result, when this is known to be non-null.
	 */
	public EwayPaymentResponse paymentResponse;
	Button submitBtn;
	LinearLayout paymentOverPhoneLay;
	private TourPagesBottom tourLinks;
    private Tracker tracker;
    private TourData tourFullObj;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Obtained here so that onResume can use it; onCreate always runs before onResume.
        tracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
        // Sets the screen name to the class's simple name, so the app-view hit sent next is
        // recorded under that screen.
        tracker.set("&cd", this.getClass().getSimpleName());
        tracker.send(MapBuilder.createAppView().build());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The send goes on after the screen is gone; only its dialog closes with it.
		if (tourBookingTask != null) {
			tourBookingTask.dialog.dismiss();
		}
		if (paymentProcessTask != null) {
			paymentProcessTask.dialog.dismiss();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.booking_stepthree_fragment,
				container, false);
		ImageView contactUsBtn = (ImageView) v.findViewById(R.id.contactUsBtn);

		View.OnClickListener contactUsClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This listener's parameter shadows the root view; only the arguments are read, to
				// pass the tour title on to the contact screen.
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
                fragmentTransaction.setCustomAnimations(
                        R.anim.right_slide_in, R.anim.left_out);
				ContactUsFragment contactUsFragment = new ContactUsFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("tourTitle", getArguments()
						.getString("tourTitle"));
				contactUsFragment.setArguments(bundleVal);
				fragmentTransaction.replace(R.id.containerLayout,
						contactUsFragment);
				fragmentTransaction.addToBackStack("toursSubDetailFrag");
				fragmentTransaction.commit();
			}
		};

		contactUsBtn.setOnClickListener(contactUsClickListener);

		TextView pageNameTv = (TextView) v.findViewById(R.id.pageName);
		String bookingTitle =  getResources().getString(R.string.booking);
        pageNameTv.setText(bookingTitle);
		
		// The arguments must hold these three parcelable lists, each with at least one element;
		// only the first element of each is used.
		tourBooking = (TourBooking) getArguments().getParcelableArrayList("tourBookingList")
				.get(0);
		tourDetail = (TourDetail) getArguments().getParcelableArrayList("tourDetailList")
				.get(0);
        tourFullObj = (TourData) getArguments().getParcelableArrayList(
                "tourFullObjList").get(0);

		TextView bankTransferTv = (TextView) v.findViewById(R.id.textView2);
		Linkify.addLinks(bankTransferTv, Linkify.EMAIL_ADDRESSES);

		TextView payOverPhoneTv = (TextView) v
				.findViewById(R.id.payOverPhoneTv);
		Linkify.addLinks(payOverPhoneTv, Linkify.ALL);

		directIntoAccountLay = (LinearLayout) v
				.findViewById(R.id.directIntoAccountLay);
		creditCardLay = (LinearLayout) v.findViewById(R.id.creditCardLay);
		ccNumberEt = (EditText) v.findViewById(R.id.cardNumber);
		cvnNumberEt = (EditText) v.findViewById(R.id.cardCvvNumber);
		ccNameEt = (EditText) v.findViewById(R.id.holderName);
		ccEmailEt = (EditText) v.findViewById(R.id.holderEmail);
		ccAddressEt = (EditText) v.findViewById(R.id.holderAddress);
		ccPostalEt = (EditText) v.findViewById(R.id.holderPostaclCode);
		ccExpiryEt = (EditText) v.findViewById(R.id.expiryDate);
		finalAMountTv = (TextView) v.findViewById(R.id.amountToBeCharged);

        // The field is not focusable, so a tap cannot open the keyboard; the click listener opens
        // the date picker, which fills the field instead.
        ccExpiryEt.setFocusable(false);
		View.OnClickListener expiryClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePickerDialog(ccExpiryEt);
				
			}
		};
		ccExpiryEt.setOnClickListener(expiryClickListener);
		
		// Adds the 2.5% credit card fee, then converts with the tour's currency rate
		double totalAmntWithoutCC = Integer
				.parseInt(tourBooking.grand_total);
		// For example, grand_total "1000" gives 10.0 here, a fee of 25.0 and a total of 1025.0.
		// grand_total must be a whole-number string, or Integer.parseInt throws.
		double dividingByHun = totalAmntWithoutCC / 100.0;
       creditCardCharges = dividingByHun * 2.5;
		totalAmntWithoutCC = totalAmntWithoutCC + creditCardCharges;
		String currencyRateText = tourDetail.currencyRate;
		double currencyRate;
		// A rate with a dot is parsed as a double and one without as an int. For example, "1.25"
		// turns 1025.0 into 820.0, while "1" leaves it at 1025.0.
		if (currencyRateText.contains(".")) {
			currencyRate = Double.parseDouble(currencyRateText);
		} else {
			currencyRate = Integer.parseInt(currencyRateText);
		}
		double finalAmount = totalAmntWithoutCC / currencyRate;
		finalChargedAmount = finalAmount;
		
		// The label is always prefixed "AU$", and the two-decimal text comes from the Util helper.
		String amountText = "AU$" + Util.doubleUpTOTwoDecimal(finalAmount);
		finalAMountTv.setText(amountText);
		
		cardTypeGr = (RadioGroup) v.findViewById(R.id.cardType);
		creditCardTraGr = (RadioGroup) v.findViewById(R.id.isHolderTravel);
		paymentOverPhoneLay = (LinearLayout) v.findViewById(R.id.overPhoneLay);

		submitBtn = (Button) v.findViewById(R.id.goToNextStep);
		View.OnClickListener submitClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This passes the fragment's root view, not the clicked button (arg0), because
				// submitValues looks up the checked radio buttons by id inside the root.
				submitValues(v);

			}
		};
		submitBtn.setOnClickListener(submitClickListener);

		paymentTypeRd = (RadioGroup) v.findViewById(R.id.paymentType);
		// Matches the checked button's label, ignoring case, against the localized strings and
		// shows exactly one of the three payment layouts; a label that matches none leaves the
		// layouts as they are.
		RadioGroup.OnCheckedChangeListener paymentTypeChangeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton selectedRad = (RadioButton) v
						.findViewById(checkedId);
				String selectedPaymentType = selectedRad.getText()
						.toString();
				if (selectedPaymentType.equalsIgnoreCase(Util.getStr(R.string.direct_into_account, getActivity()))) {
					directIntoAccountLay.setVisibility(View.VISIBLE);
					creditCardLay.setVisibility(View.GONE);
					paymentOverPhoneLay.setVisibility(View.GONE);
				} else if(selectedPaymentType
						.equalsIgnoreCase(Util.getStr(R.string.by_credit_card_2_5_fee, getActivity()))) {
					directIntoAccountLay.setVisibility(View.GONE);
					creditCardLay.setVisibility(View.VISIBLE);
					paymentOverPhoneLay.setVisibility(View.GONE);
				}
				else if(selectedPaymentType
						.equalsIgnoreCase(Util.getStr(R.string.over_the_phone, getActivity()))) {
					directIntoAccountLay.setVisibility(View.GONE);
					creditCardLay.setVisibility(View.GONE);
					paymentOverPhoneLay.setVisibility(View.VISIBLE);

				}
			}
		};
		paymentTypeRd.setOnCheckedChangeListener(paymentTypeChangeListener);

		termsCheck = (CheckBox) v.findViewById(R.id.agreementCheck);

		Button backBtn = (Button) v.findViewById(R.id.backBtn);
		View.OnClickListener backClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This pops only the top back-stack entry, returning to the previous booking step.
				getFragmentManager().popBackStackImmediate();

			}
		};
		backBtn.setOnClickListener(backClickListener);

        // Builds the shared bottom links from the same arguments, tagged "booking", and then hands
        // them the tour detail.
        tourLinks = new TourPagesBottom(getActivity(), getFragmentManager(),
                v, tourFullObj, getArguments().getString("tourTitle"),
                getArguments().getString("imageFile"), getArguments()
                .getString("imageFolder"), getArguments()
                .getString("tourCodeWithPro"), "booking");
        tourLinks.setTourDetObj(tourDetail);

		return v;
	}

	/**
	 * The picker receives the EditText it should write the chosen date into; the payment task
	 * later expects that text to be year first, then month, separated by "/".
	 */
	public void showDatePickerDialog(EditText dateEditText) {
		DatePickerBookingFragment newFragment = new DatePickerBookingFragment(
				this.getActivity(), dateEditText);
		newFragment.show(getFragmentManager(), "timePicker");
	}
	
	/**
	 * Nothing is submitted unless the terms box is checked. The payment type is found by matching
	 * the checked radio button's label against the same three localized strings the change
	 * listener uses; if none match, no task starts.
	 */
	private void submitValues(View v){
		if(termsCheck.isChecked()){
			RadioButton selectedRad = (RadioButton) v
					.findViewById(paymentTypeRd.getCheckedRadioButtonId());
			String selectedPaymentType = selectedRad.getText()
					.toString();
			// These fixed values are set before every submit, whatever the payment type.
			tourBooking.user_id = "-1";
			tourBooking.request_id = "0";
            // Records the local time of submission, for example in the form 2024-01-31T09:05:00.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            tourBooking.request_date = dateFormat.format(cal.getTime());
			// The default "true" is kept for the transfer and phone paths; only the card path
			// reads the holder-travels radio and may change it.
			tourBooking.is_ch_travling = "true";
			tourBooking.BookingType = selectedPaymentType;
			if (selectedPaymentType.equalsIgnoreCase(Util.getStr(R.string.direct_into_account, getActivity()))) {
				// Method codes set here: "2" for direct transfer, "1" for card and "3" for phone.
				tourBooking.payment_method = "2";
				tourBookingTask = new TourBookingTask();
				tourBookingTask.execute();
			} else if(selectedPaymentType
					.equalsIgnoreCase(Util.getStr(R.string.by_credit_card_2_5_fee, getActivity()))) {
				// The card is charged only if every field passes validation; otherwise the error
				// marks set on the fields are left for the user and nothing is sent.
				if(checkValues()){
					RadioButton isHolderTra = (RadioButton) v
							.findViewById(creditCardTraGr.getCheckedRadioButtonId());
					// Any label other than "yes", ignoring case, counts as the holder not
					// travelling.
					if(isHolderTra.getText().toString().equalsIgnoreCase("yes")){
						tourBooking.is_ch_travling = "true";
					}
					else{
						tourBooking.is_ch_travling = "false";
					}
					RadioButton cardTypeRadio = (RadioButton) v
							.findViewById(cardTypeGr.getCheckedRadioButtonId());
					tourBooking.credit_card_type = cardTypeRadio
							.getText().toString();
					tourBooking.payment_method = "1";
					paymentProcessTask = new PaymentProcessTask();
					paymentProcessTask.execute();
				}
			}
			
			else if(selectedPaymentType
					.equalsIgnoreCase(Util.getStr(R.string.over_the_phone, getActivity()))) {
				tourBooking.payment_method = "3";
				tourBookingTask = new TourBookingTask();
				tourBookingTask.execute();
			}
		}else{
			Util.makeToast(getActivity(), Util.getStr(R.string.terms_conditions, getActivity()));
		}
	}
	
	/**
	 * Reads all fields into the shared strings and checks every one, without stopping at the first
	 * failure, so every bad field gets its own error mark at once. It returns false if any check
	 * failed.
	 */
	private boolean checkValues(){
		boolean checkedTrue = true;
		ccNumber = ccNumberEt.getText().toString();
		cvnNumber = cvnNumberEt.getText().toString();
		ccName = ccNameEt.getText().toString();
		ccEmail = ccEmailEt.getText().toString();
		ccAddress = ccAddressEt.getText().toString();
		ccPostal = ccPostalEt.getText().toString();
		ccExpiry = ccExpiryEt.getText().toString();
		
		if (ccNumber.equalsIgnoreCase("") || !Util.isValidNumber(ccNumber)) {
			Util.setErrorToET(ccNumberEt, "Enter correct credit card number");
			checkedTrue = false;
		} 
			
		if (cvnNumber.equalsIgnoreCase("") || !Util.isValidNumber(cvnNumber)) {
			Util.setErrorToET(cvnNumberEt, "Enter correct CVV No");
			checkedTrue = false;
		} 
			
		if (ccName.equalsIgnoreCase("")) {
			Util.setErrorToET(ccNameEt, "Enter Card Holder Name");
			checkedTrue = false;
		} 
			
		if (ccEmail.equalsIgnoreCase("") || !Util.isValidEmail(ccEmail)) {
			Util.setErrorToET(ccEmailEt, "Enter correct Email address");
			checkedTrue = false;
		} 
			
		if (ccAddress.equalsIgnoreCase("")) {
			Util.setErrorToET(ccAddressEt, "Enter Card Holder Address");
			checkedTrue = false;
		} 
			
		if (ccPostal.equalsIgnoreCase("") || !Util.isValidNumber(ccPostal)) {
			Util.setErrorToET(ccPostalEt, "Enter correct postal code");
			checkedTrue = false;
		} 
			
		if (ccExpiry.equalsIgnoreCase("")) {
			Util.setErrorToET(ccExpiryEt, "Choose expiry date");
			checkedTrue = false;
		} 
		return checkedTrue;
	}
	
	
	/**
	 * Calls the web service to submit the booking details.
	 */
private class TourBookingTask extends AsyncTask<String, String, String> {
		
		/**
		 * The dialog is created when the task is built, so the activity must still be attached
		 * then.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());
		private TourBookingWebService tourBookingService = new TourBookingWebService();
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading....");
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
				// The service's string reply is passed through unchanged; onPostExecute treats
				// "true", ignoring case, as success and shows any other text in the retry dialog.
				String response = tourBookingService.doTourBooking(tourBooking);
				
				return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Once the screen is gone there is no activity to show the reply in.
			if (getActivity() == null) {
				return;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// On success, the back stack is popped down to the entry named "toursDetailFrag". Flag
			// 0 keeps that entry itself on top.
			if (result.equalsIgnoreCase("true")) {
				Util.makeToast(getActivity(),
						"You have successfully booked this tour.");
				getFragmentManager().popBackStackImmediate("toursDetailFrag", 0);

			} else {
				displayAlertWithRetry(result, getActivity());
				
			}

			Log.e("Response", result);
		}
	}

private class PaymentProcessTask extends AsyncTask<String, String, String> {
	
	/**
	 * Non-cancellable, so the user cannot dismiss it while the three eWay calls run in sequence.
	 */
	private final ProgressDialog dialog = new ProgressDialog(getActivity());

	private EwayCreateAccessCode createAccessCodeService = new EwayCreateAccessCode();
	private EwayPaymentProcess paymentProcessService = new EwayPaymentProcess();
	private EwayPaymentStatus paymentStatusService = new EwayPaymentStatus();
	
	@Override
	protected void onPreExecute() {
		dialog.setMessage("Payment in process....");
		dialog.setCancelable(false);
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		
			// Stays "false" unless an access-code IOException replaces it with a connection
			// message or the status check sets "true"; onPostExecute tells these three outcomes
			// apart.
			String resultStr = "false";
			// For example, 820.0 becomes 82000.0, which the Util helper converts to an int and
			// which is sent as the string "82000" in AUD.
			int amountInCents = Util.doubleToInt((finalChargedAmount*100.00));
		
			CreditCard creditCardObj = new CreditCard();
			
			creditCardObj.setCardHolderName(ccName);
			creditCardObj.setCardCvnNumber(cvnNumber);
			creditCardObj.setCardNumber(ccNumber);
			
			// Expects year first. For "yyyy/MM..." text, part 1 is the month and characters 2 to 3
			// of part 0 give the two-digit year, so part 0 must have at least four characters.
			String[] expiryDate = ccExpiry.split("/");
			
			creditCardObj.setCardExpiryMonth(expiryDate[1]);
			creditCardObj.setCardExpiryYear(expiryDate[0].substring(2, 4));
			Log.e("ExpiryYear", expiryDate[0].substring(2, 4));
			creditCardObj.setTotalAMount(amountInCents+"");
			creditCardObj.setCurrency("AUD");

			AccessCode accessCodeObj = null;

			try {
				accessCodeObj = createAccessCodeService.getAccessCode(creditCardObj);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				resultStr = "false";
			} catch (JSONException e) {
				e.printStackTrace();
				resultStr = "false";

			} catch (URISyntaxException e) {
				e.printStackTrace();
				resultStr = "false";

			} catch (IOException e) {
				e.printStackTrace();
				resultStr = "Error: Internet connection error.";

			}

			// Continues only when an access code was returned and its error field is the literal
			// text "null"; otherwise resultStr keeps whatever the catch blocks left.
			if (accessCodeObj != null && accessCodeObj.getErrors().equalsIgnoreCase("null")) {

				try {
					// Failures here are only logged; the status query that follows decides the
					// outcome anyway.
					paymentProcessService.doPaymentProcess(creditCardObj,
							accessCodeObj);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();

				} catch (URISyntaxException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();

				}

				paymentResponse = null;
				try {
					// The status is looked up by the access code; a null response from any failure
					// below ends in "false".
					paymentResponse = paymentStatusService.getPaymentStatus(accessCodeObj.getAccessCode());

				} catch (ClientProtocolException e) {
					e.printStackTrace();

				} catch (JSONException e) {
					e.printStackTrace();

				} catch (URISyntaxException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();

				}

				// Only the response code "00" counts as a successful payment.
				if(paymentResponse != null && paymentResponse.ResponseCode.equalsIgnoreCase("00")) {
					resultStr = "true";
				}
				else{
					resultStr = "false";
				}

			}
			
			return resultStr;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Once the screen is gone there is no activity to show the reply in.
		if (getActivity() == null) {
			return;
		}
		// The dialog may already have been closed by onDestroy, so it is dismissed only if still
		// showing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result.equalsIgnoreCase("true")) {
			Util.makeToast(getActivity(),
					"Payment successfully processed.");
			// Card data stays with eWay: the booking keeps no CVV and only the card's last four digits.
			tourBooking.CVV_no = "";
			// These details come from the stored fields and the status response; the booking is
			// sent only after they are set, so a saved card booking always follows a successful
			// charge.
			tourBooking.card_holder_address = ccAddress;
			tourBooking.card_holder_name = ccName;
			tourBooking.card_validity = ccExpiry;
			tourBooking.credit_card_fee = ""+creditCardCharges;
			// Replaces every digit that has at least four more digits right after it; for example,
			// "12345678" becomes "XXXX5678".
			tourBooking.credit_card_no = ccNumber.replaceAll("\\d(?=\\d{4})", "X");
			tourBooking.eway_authcode = paymentResponse.AuthorisationCode;
			tourBooking.eway_error = paymentResponse.errors;
			tourBooking.eway_option1 = "";
			tourBooking.eway_option2 = "";
			tourBooking.eway_option3 = "";
			tourBooking.eway_result = "";
			tourBooking.eway_transaction_no = paymentResponse.TransactionID;
			tourBooking.eway_txn_number = paymentResponse.TransactionID;
			tourBookingTask = new TourBookingTask();
			tourBookingTask.execute();

		} else if(result.equalsIgnoreCase("false")){
			// A plain "false" covers every non-connection failure and gets a generic message; any
			// other text is shown as it is.
			retryPaymentProcess("Error: Please try again later, with correct data", getActivity());

		}else {
			retryPaymentProcess(result, getActivity());
		}

		Log.e("Response", result);

	}
}

/**
 * Retry starts a fresh payment task, which charges again using the stored card fields; Cancel only
 * closes the dialog.
 */
public void retryPaymentProcess(String msg, Activity activity)
{
    AlertDialog alert = new AlertDialog.Builder(activity)
    .setMessage(msg).setTitle(R.string.app_name)
    .setNegativeButton(android.R.string.cancel,
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog,
                        int whichButton)
                {
                	dialog.dismiss();
                	
                }
            })
            .setPositiveButton("Retry",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,
                                int whichButton)
                        {
                        	
                        	try{
                        		// A new instance is required because the earlier task has already
                        		// run.
                        		paymentProcessTask = new PaymentProcessTask();
                        		paymentProcessTask.execute();
                			}catch(Exception e){
                				Log.e("Exception", e.toString());
                			}
                        }
           })
            .setCancelable(false).show();
           
}

/**
 * Used after a failed booking send; Retry resends the same booking object, which still holds every
 * field set before the first attempt.
 */
public void displayAlertWithRetry(String msg, Activity activity)
{
    AlertDialog alert = new AlertDialog.Builder(activity)
    .setMessage(msg).setTitle(R.string.app_name)
    .setNegativeButton(android.R.string.cancel,
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog,
                        int whichButton)
                {
                	
                	dialog.dismiss();
                	 
                }
            })
            .setPositiveButton("Retry",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,
                                int whichButton)
                        {
                        	
                        	try{
                        		// The earlier task has already run, so a new instance is needed to
                        		// send again.
                        		tourBookingTask = new TourBookingTask();
                        		tourBookingTask.execute();
                			}catch(Exception e){
                				Log.e("Exception", e.toString());
                			}
                        }
           })
            .setCancelable(false).show();
           
}

}
