/*
 * Collects the traveller details for a tour booking and passes them on. onCreateView reads the
 * detail, full-tour and booking objects from the arguments, shows the departure and prices, and
 * builds one block of fields per extra traveller from the two count spinners. updateCounts and
 * buildOtherTravellers keep those blocks in step with the counts, while readOtherTravellers saves
 * what was typed. On Next, checkValues marks errors, then submitValues copies the lead traveller,
 * the other travellers, a sub-total and the tour's fields into the same booking. goToNextStep then
 * replaces this fragment with BookingStepTwoFragment on the back stack.
 */
package com.evreren.adventuretravel.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.LeadTraveller;
import com.evreren.adventuretravel.entities.OtherTraveller;
import com.evreren.adventuretravel.entities.OtherTravellerView;
import com.evreren.adventuretravel.entities.TourBooking;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.entities.TourDetail;
import com.evreren.adventuretravel.utilities.CurrencyUtil;
import com.evreren.adventuretravel.utilities.Util;

import java.util.ArrayList;

/**
 * First booking step: the number of travellers, the lead traveller and one block per other
 * traveller. Fills the booking passed in "tourBookingList" and opens the add-ons step.
 */
public class BookingStepOneFragment extends SherlockFragment {

	/**
	 * Spinner positions index this array, so a title is stored both as TITLES[position] and as the
	 * position itself.
	 */
	private static final String[] TITLES = { "Mr", "Mrs", "Ms", "Miss", "Dr" };

	/**
	 * Taken from the arguments in onCreateView and filled in by submitValues before it is passed
	 * to step two.
	 */
	private TourBooking tourBooking;
	private TourDetail tourDetail;
	private TourData tourFullObj;
	/**
	 * Built at the end of onCreateView from this fragment's arguments.
	 */
	private TourPagesBottom tourLinks;
	private LeadTraveller leadTraveller;
	private Tracker tracker;

	private Spinner noOfAdultsSp, noOfChildsSp, leadTitleSp;
	private EditText firstNameEt, surnameEt, dateOfBirthEt, contactEt, emailEt, nationalityEt, addressEt;
	private RadioButton maleRb;
	private LinearLayout otherTravellersLay;
	private LayoutInflater inflater;
	/**
	 * Set once per view from tourDetail; when it is false, the children count is forced to zero.
	 */
	private boolean isChildAllowed;

	// Counts and the other travellers' entries live in the fragment, so they survive the view being
	// rebuilt when the user comes back from step two.
	private int adultsCount = 1;
	private int childrenCount = 0;
	/**
	 * Entries are kept by row index: entry i fills block i when the blocks are built again.
	 */
	private ArrayList<OtherTraveller> otherTravellers = new ArrayList<OtherTraveller>();
	/**
	 * One entry per block shown, in the same order as the rows in otherTravellersLay.
	 */
	private ArrayList<OtherTravellerView> otherTravellerViews = new ArrayList<OtherTravellerView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched once per fragment and used in onResume.
		tracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen is reported by class name each time the fragment resumes, including on a
		// return from step two.
		tracker.set(Fields.SCREEN_NAME, this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The other travellers' rows are not restored by the framework (their ids repeat), so their
		// entries are kept here for the next view.
		otherTravellers = readOtherTravellers();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for buildOtherTravellers, which inflates rows later when the counts change.
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.booking_stepone_fragment, container, false);

		// The arguments must hold each parcelable list with at least one element.
		tourDetail = (TourDetail) getArguments().getParcelableArrayList("tourDetailList").get(0);
		tourFullObj = (TourData) getArguments().getParcelableArrayList("tourFullObjList").get(0);
		tourBooking = (TourBooking) getArguments().getParcelableArrayList("tourBookingList").get(0);
		// Only the text "true", in any case, counts; null or any other value hides the children
		// inputs.
		isChildAllowed = "true".equalsIgnoreCase(tourDetail.getIsChildAllowed());

		ImageView contactUsBtn = (ImageView) v.findViewById(R.id.contactUsBtn);
		contactUsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
				ContactUsFragment contactUsFragment = new ContactUsFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("tourTitle", getArguments().getString("tourTitle"));
				contactUsFragment.setArguments(bundleVal);
				fragmentTransaction.replace(R.id.containerLayout, contactUsFragment);
				// Back from the contact page returns here.
				fragmentTransaction.addToBackStack("toursSubDetailFrag");
				fragmentTransaction.commit();
			}
		});

		TextView pageNameTv = (TextView) v.findViewById(R.id.pageName);
		pageNameTv.setText(getResources().getString(R.string.booking));

		TextView tourTitleTv = (TextView) v.findViewById(R.id.tourTitle);
		tourTitleTv.setText(getArguments().getString("tourTitle"));
		TextView tourCodeTv = (TextView) v.findViewById(R.id.tourCode);
		tourCodeTv.setText("Code : " + getArguments().getString("tourCodeWithPro"));

		// Selected departure and the prices, in the currency chosen in trip settings
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String currencyFormat = SP.getString("currencyType", "AUD");
		CurrencyUtil curUtil = new CurrencyUtil();
		TextView departureTv = (TextView) v.findViewById(R.id.departureDates);
		// Only the part before the first "T" of each date is shown.
		departureTv.setText("Departure : " + tourBooking.departure_date.split("T")[0] + " - "
				+ tourBooking.return_date.split("T")[0]);
		TextView adultPriceTv = (TextView) v.findViewById(R.id.adultPrice);
		// The price must be numeric text, because Double.parseDouble throws otherwise.
		adultPriceTv.setText("Price per adult : "
				+ curUtil.currencyFormatWithoutDecimal(currencyFormat, Double.parseDouble(tourBooking.price)));
		TextView childPriceTv = (TextView) v.findViewById(R.id.childPrice);
		LinearLayout childrenLay = (LinearLayout) v.findViewById(R.id.childrenLay);
		if (isChildAllowed) {
			childPriceTv.setText("Price per child : "
					+ curUtil.currencyFormatWithoutDecimal(currencyFormat, Double.parseDouble(childPrice())));
		} else {
			// The children spinner is also ignored by updateCounts in this case.
			childPriceTv.setVisibility(View.GONE);
			childrenLay.setVisibility(View.GONE);
		}

		// Number of adults 1 to 9 and children 0 to 9
		ArrayList<String> adultsList = new ArrayList<String>();
		// Positions 0 to 8 stand for 1 to 9 adults, so a position is the count minus one.
		for (int i = 1; i <= 9; i++) {
			adultsList.add("" + i);
		}
		ArrayList<String> childrenList = new ArrayList<String>();
		// Here the position equals the count, from 0 to 9.
		for (int i = 0; i <= 9; i++) {
			childrenList.add("" + i);
		}
		noOfAdultsSp = (Spinner) v.findViewById(R.id.noOfAdults);
		ArrayAdapter<String> adultsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, adultsList);
		adultsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		noOfAdultsSp.setAdapter(adultsAdapter);
		// Restores the count kept in the fragment; for example, 3 adults selects position 2.
		noOfAdultsSp.setSelection(adultsCount - 1);

		noOfChildsSp = (Spinner) v.findViewById(R.id.noOfChilds);
		ArrayAdapter<String> childrenAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, childrenList);
		childrenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		noOfChildsSp.setAdapter(childrenAdapter);
		noOfChildsSp.setSelection(childrenCount);

		// Both spinners share one listener, and every choice goes through updateCounts, which does
		// nothing when the counts already match.
		AdapterView.OnItemSelectedListener countListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				updateCounts();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		noOfAdultsSp.setOnItemSelectedListener(countListener);
		noOfChildsSp.setOnItemSelectedListener(countListener);

		// Lead traveller
		leadTitleSp = (Spinner) v.findViewById(R.id.leadTitle);
		leadTitleSp.setAdapter(titleAdapter());
		firstNameEt = (EditText) v.findViewById(R.id.leadFirstName);
		surnameEt = (EditText) v.findViewById(R.id.leadSurname);
		maleRb = (RadioButton) v.findViewById(R.id.leadMale);
		contactEt = (EditText) v.findViewById(R.id.leadContact);
		emailEt = (EditText) v.findViewById(R.id.leadEmail);
		nationalityEt = (EditText) v.findViewById(R.id.leadNationality);
		addressEt = (EditText) v.findViewById(R.id.leadAddress);
		dateOfBirthEt = (EditText) v.findViewById(R.id.leadDateOfBirth);
		// The field is not focusable, so no keyboard opens and the date is set only through the
		// picker dialog.
		dateOfBirthEt.setFocusable(false);
		dateOfBirthEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(dateOfBirthEt);
			}
		});

		// Other travellers
		otherTravellersLay = (LinearLayout) v.findViewById(R.id.otherTravellersLay);
		// Uses the kept counts and entries, so coming back from step two shows the same blocks,
		// filled in.
		buildOtherTravellers();

		Button goToNextStep = (Button) v.findViewById(R.id.goToNextStep);
		goToNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinners report a new choice only after layout, so the blocks are brought in
				// line with them before checking.
				updateCounts();
				if (checkValues()) {
					submitValues();
				}
			}
		});

		Button backBtn = (Button) v.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves this step by popping the previous back-stack entry at once.
				getFragmentManager().popBackStackImmediate();
			}
		});

		// "booking" keeps the bar's booking button from reopening the booking pages.
		tourLinks = new TourPagesBottom(getActivity(), getFragmentManager(), v, tourFullObj,
				getArguments().getString("tourTitle"), getArguments().getString("imageFile"),
				getArguments().getString("imageFolder"), getArguments().getString("tourCodeWithPro"), "booking");
		tourLinks.setTourDetObj(tourDetail);

		return v;
	}

	/**
	 * Returns a new adapter on each call, because every spinner needs its own.
	 */
	private ArrayAdapter<String> titleAdapter() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, TITLES);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public void showDatePickerDialog(EditText dateEditText) {
		// The picker gets the field it should write to, so one method serves the lead traveller
		// and every other traveller.
		DatePickerBookingFragment newFragment = new DatePickerBookingFragment(getActivity(), dateEditText);
		newFragment.show(getFragmentManager(), "datePicker");
	}

	/**
	 * Rebuilds the other travellers' blocks when the chosen numbers differ from those shown. The
	 * first call after layout reports the numbers already shown and changes nothing.
	 */
	private void updateCounts() {
		int adults = noOfAdultsSp.getSelectedItemPosition() + 1;
		int children = isChildAllowed ? noOfChildsSp.getSelectedItemPosition() : 0;
		if (adults != adultsCount || children != childrenCount) {
			// Read before rebuilding, so that text typed in the current blocks carries over by
			// index. For example, going from 2 adults to 3 adults gives 2 blocks where there was
			// 1: block 0 keeps its entry and block 1 starts blank.
			otherTravellers = readOtherTravellers();
			adultsCount = adults;
			childrenCount = children;
			buildOtherTravellers();
		}
	}

	/**
	 * One block per traveller besides the lead: the other adults first, then the children. Earlier
	 * entries are put back in the same places.
	 */
	private void buildOtherTravellers() {
		// Clearing both the layout and the view list keeps index i the same in each.
		otherTravellersLay.removeAllViews();
		otherTravellerViews.clear();
		// The lead traveller takes one place, so 3 adults and 2 children make 4 blocks, and a
		// single adult makes none.
		int others = adultsCount + childrenCount - 1;
		for (int i = 0; i < others; i++) {
			View row = inflater.inflate(R.layout.other_traveller_row, otherTravellersLay, false);
			final OtherTravellerView travellerView = new OtherTravellerView();
			travellerView.travellerTypeTv = (TextView) row.findViewById(R.id.travellerType);
			travellerView.titleSp = (Spinner) row.findViewById(R.id.otherTitle);
			travellerView.firstNameET = (EditText) row.findViewById(R.id.otherFirstName);
			travellerView.lastNameEt = (EditText) row.findViewById(R.id.otherLastName);
			travellerView.maleRB = (RadioButton) row.findViewById(R.id.otherMale);
			travellerView.femaleRB = (RadioButton) row.findViewById(R.id.otherFemale);
			travellerView.dateOfBirthEt = (EditText) row.findViewById(R.id.otherDateOfBirth);

			// Every row repeats the same ids, so the framework must not save or restore them.
			travellerView.titleSp.setSaveEnabled(false);
			travellerView.firstNameET.setSaveEnabled(false);
			travellerView.lastNameEt.setSaveEnabled(false);
			travellerView.maleRB.setSaveEnabled(false);
			travellerView.femaleRB.setSaveEnabled(false);
			travellerView.dateOfBirthEt.setSaveEnabled(false);

			// With 3 adults and 2 children, blocks 0 and 1 are "Adult" and blocks 2 and 3 are
			// "Child"; readOtherTravellers later takes the type from this text.
			travellerView.travellerTypeTv.setText(i < adultsCount - 1 ? "Adult" : "Child");
			travellerView.titleSp.setAdapter(titleAdapter());
			travellerView.dateOfBirthEt.setFocusable(false);
			travellerView.dateOfBirthEt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDatePickerDialog(travellerView.dateOfBirthEt);
				}
			});

			// Blocks beyond the saved entries start blank. Saved entries beyond the blocks are not
			// shown and drop out at the next read.
			if (i < otherTravellers.size()) {
				OtherTraveller entered = otherTravellers.get(i);
				travellerView.titleSp.setSelection(entered.titlePosition);
				travellerView.firstNameET.setText(entered.otherFirstName);
				travellerView.lastNameEt.setText(entered.otherLastName);
				// Male is checked unless the saved gender is "Female", so a missing gender shows
				// as male.
				travellerView.femaleRB.setChecked("Female".equalsIgnoreCase(entered.otherGender));
				travellerView.maleRB.setChecked(!"Female".equalsIgnoreCase(entered.otherGender));
				travellerView.dateOfBirthEt.setText(entered.otherDateOfBirth);
			}

			otherTravellersLay.addView(row);
			otherTravellerViews.add(travellerView);
		}
	}

	/**
	 * The other travellers as entered in the rows shown now.
	 */
	private ArrayList<OtherTraveller> readOtherTravellers() {
		ArrayList<OtherTraveller> travellers = new ArrayList<OtherTraveller>();
		for (OtherTravellerView travellerView : otherTravellerViews) {
			OtherTraveller traveller = new OtherTraveller();
			traveller.titlePosition = travellerView.titleSp.getSelectedItemPosition();
			traveller.otherTitle = TITLES[traveller.titlePosition];
			traveller.otherFirstName = travellerView.firstNameET.getText().toString().trim();
			traveller.otherLastName = travellerView.lastNameEt.getText().toString().trim();
			traveller.otherGender = travellerView.femaleRB.isChecked() ? "Female" : "Male";
			// Not trimmed, since the picker is the only thing that writes this field.
			traveller.otherDateOfBirth = travellerView.dateOfBirthEt.getText().toString();
			traveller.otherType = travellerView.travellerTypeTv.getText().toString();
			travellers.add(traveller);
		}
		return travellers;
	}

	/**
	 * Marks every wrong field with an error and returns true only when all are right.
	 */
	private boolean checkValues() {
		// Every check runs even after a failure, so all wrong fields show their errors together.
		boolean checkedTrue = true;

		if (firstNameEt.getText().toString().trim().equalsIgnoreCase("")) {
			Util.setErrorToET(firstNameEt, "Enter first name");
			checkedTrue = false;
		}
		if (surnameEt.getText().toString().trim().equalsIgnoreCase("")) {
			Util.setErrorToET(surnameEt, "Enter surname");
			checkedTrue = false;
		}
		if (dateOfBirthEt.getText().toString().equalsIgnoreCase("")) {
			Util.setErrorToET(dateOfBirthEt, "Choose date of birth");
			checkedTrue = false;
		}
		String contact = contactEt.getText().toString().trim();
		// A number must be non-empty and must also pass Util.isValidNumber.
		if (contact.equalsIgnoreCase("") || !Util.isValidNumber(contact)) {
			Util.setErrorToET(contactEt, "Enter correct contact number");
			checkedTrue = false;
		}
		String email = emailEt.getText().toString().trim();
		if (email.equalsIgnoreCase("") || !Util.isValidEmail(email)) {
			Util.setErrorToET(emailEt, "Enter correct Email address");
			checkedTrue = false;
		}
		if (nationalityEt.getText().toString().trim().equalsIgnoreCase("")) {
			Util.setErrorToET(nationalityEt, "Enter nationality");
			checkedTrue = false;
		}
		if (addressEt.getText().toString().trim().equalsIgnoreCase("")) {
			Util.setErrorToET(addressEt, "Enter address");
			checkedTrue = false;
		}

		// Title and gender always hold a choice, so each block is checked only for its names and
		// date of birth.
		for (OtherTravellerView travellerView : otherTravellerViews) {
			if (travellerView.firstNameET.getText().toString().trim().equalsIgnoreCase("")) {
				Util.setErrorToET(travellerView.firstNameET, "Enter first name");
				checkedTrue = false;
			}
			if (travellerView.lastNameEt.getText().toString().trim().equalsIgnoreCase("")) {
				Util.setErrorToET(travellerView.lastNameEt, "Enter surname");
				checkedTrue = false;
			}
			if (travellerView.dateOfBirthEt.getText().toString().equalsIgnoreCase("")) {
				Util.setErrorToET(travellerView.dateOfBirthEt, "Choose date of birth");
				checkedTrue = false;
			}
		}
		return checkedTrue;
	}

	/**
	 * Puts the travellers, the base price total and the tour's own fields into the booking.
	 */
	private void submitValues() {
		leadTraveller = new LeadTraveller();
		leadTraveller.leadTitle = TITLES[leadTitleSp.getSelectedItemPosition()];
		leadTraveller.leadFirstName = firstNameEt.getText().toString().trim();
		leadTraveller.leadLastName = surnameEt.getText().toString().trim();
		leadTraveller.leadGender = maleRb.isChecked() ? "Male" : "Female";
		leadTraveller.leadDateOfBirth = dateOfBirthEt.getText().toString();
		leadTraveller.leadContact = contactEt.getText().toString().trim();
		leadTraveller.leadEmail = emailEt.getText().toString().trim();
		leadTraveller.leadNationality = nationalityEt.getText().toString().trim();

		// Copied through leadTraveller's getters into the booking's own fields, which the later
		// steps read.
		tourBooking.Title = leadTraveller.getLeadTitle();
		tourBooking.TitlePos = leadTitleSp.getSelectedItemPosition();
		tourBooking.FName = leadTraveller.getLeadFirstName();
		tourBooking.SurName = leadTraveller.getLeadLastName();
		tourBooking.gender = leadTraveller.getLeadGender();
		tourBooking.DOB = leadTraveller.getLeadDateOfBirth();
		tourBooking.contact = leadTraveller.getLeadContact();
		tourBooking.email = leadTraveller.getLeadEmail();
		tourBooking.nationality = leadTraveller.getLeadNationality();
		tourBooking.address = addressEt.getText().toString().trim();

		// Whole numbers: step two reads sub_total with Integer.parseInt.
		double subTotal = adultsCount * Double.parseDouble(tourBooking.price);
		if (childrenCount > 0) {
			subTotal += childrenCount * Double.parseDouble(childPrice());
		}
		// Includes the lead traveller, so 2 adults and 1 child give "3".
		tourBooking.travellersCount = "" + (adultsCount + childrenCount);
		tourBooking.sub_total = "" + Util.doubleToInt(subTotal);
		// The lead traveller travels; step three asks again when paying by card.
		tourBooking.is_ch_travling = "true";
		// Read from the blocks shown now, so the list matches the counts just checked.
		tourBooking.setOtherTraveller(readOtherTravellers());

		// The tour's own fields that the booking service sends
		tourBooking.tour_id = textOf(tourDetail.getTourId());
		// An empty or missing id on the detail object falls back to the full tour object's id.
		if (tourBooking.tour_id.equalsIgnoreCase("")) {
			tourBooking.tour_id = textOf(tourFullObj.getTourId());
		}
		tourBooking.tour_title = textOf(tourDetail.tourTitle);
		// A missing title on the detail object falls back to the title passed in the arguments.
		if (tourBooking.tour_title.equalsIgnoreCase("")) {
			tourBooking.tour_title = textOf(getArguments().getString("tourTitle"));
		}
		tourBooking.tour_url = textOf(tourDetail.getTourUrl());
		tourBooking.code = textOf(tourDetail.tourCode);
		tourBooking.provider = textOf(tourDetail.tourProviderCode);
		// Both provider fields take the same provider code.
		tourBooking.Provider_code = textOf(tourDetail.tourProviderCode);
		tourBooking.departure = textOf(tourDetail.tourDeparture);
		tourBooking.destination = textOf(tourDetail.tourDestination);
		tourBooking.short_description = textOf(tourDetail.tourShortDesc);
		tourBooking.is_specialOffer = textOf(tourDetail.getIsSpecialOffer());

		goToNextStep();
	}

	// A date with no child price of its own charges children the adult price.
	private String childPrice() {
		return tourBooking.childPrice.equalsIgnoreCase("") ? tourBooking.price : tourBooking.childPrice;
	}

	// The booking service writes every field as XML text, which must not be null.
	private String textOf(String value) {
		return value == null ? "" : value;
	}

	private void goToNextStep() {
		// The updated booking travels in a new one-element list, under the same key this fragment
		// read it from.
		ArrayList<TourBooking> tourBookingList = new ArrayList<TourBooking>();
		tourBookingList.add(tourBooking);

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
		BookingStepTwoFragment bookingStepTwoFrag = new BookingStepTwoFragment();
		Bundle bundleVal = new Bundle();
		bundleVal.putString("tourTitle", getArguments().getString("tourTitle"));
		bundleVal.putString("imageFile", getArguments().getString("imageFile"));
		bundleVal.putString("imageFolder", getArguments().getString("imageFolder"));
		bundleVal.putString("tourCodeWithPro", getArguments().getString("tourCodeWithPro"));
		// The detail and full-tour lists pass on unchanged.
		bundleVal.putParcelableArrayList("tourDetailList", getArguments().getParcelableArrayList("tourDetailList"));
		bundleVal.putParcelableArrayList("tourFullObjList", getArguments().getParcelableArrayList("tourFullObjList"));
		bundleVal.putParcelableArrayList("tourBookingList", tourBookingList);
		bookingStepTwoFrag.setArguments(bundleVal);
		fragmentTransaction.replace(R.id.containerLayout, bookingStepTwoFrag);
		// Back from step two pops to this fragment, whose kept counts and entries rebuild the same
		// form.
		fragmentTransaction.addToBackStack("bookingStepOneFrag");
		fragmentTransaction.commit();
	}
}
