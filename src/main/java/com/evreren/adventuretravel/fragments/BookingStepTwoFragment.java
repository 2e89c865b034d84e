/*
 * Shows the second booking step, where the user picks tour add-ons and types a free-text request
 * before moving on. onCreateView reads the booking, tour detail and full tour objects from the
 * fragment arguments. It builds an AddonsListViewAdapter over the add-on list, or over an empty
 * list, and has it compute the totals shown in the list footer. The next-step button runs
 * submitValues, which writes the request, currency, totals and chosen add-ons into the
 * TourBooking, then goToNextStep hands that booking to BookingStepThreeFragment. AspectJ join
 * points, built once when the class loads, wrap onCreate, two setText calls and three listener
 * registrations.
 */
package com.evreren.adventuretravel.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelsator.fonemonkey.aspects.OnCreate;
import com.pelsator.fonemonkey.aspects.SetListener;
import com.pelsator.fonemonkey.aspects.SetText;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.adapters.AddonsListViewAdapter;
import com.evreren.adventuretravel.entities.TourAddon;
import com.evreren.adventuretravel.entities.TourAddonOption;
import com.evreren.adventuretravel.entities.TourBooking;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.entities.TourDetail;
import com.evreren.adventuretravel.utilities.CurrencyUtil;
import com.evreren.adventuretravel.utilities.Util;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Expects arguments holding the one-element parcelable lists "tourBookingList", "tourDetailList"
 * and "tourFullObjList", plus the tour title and image strings; onCreateView reads element 0 of
 * each list, so an empty or missing list throws.
 */
public class BookingStepTwoFragment extends SherlockFragment {

	private String numberOfTraveller;
	private LayoutInflater inflater;
	private View addonsFooter, addonsHeader;
	/**
	 * These footer views are static, so submitValues reads the values set by the most recent
	 * onCreateView of any instance.
	 */
	public static TextView totalBookingAmount, totalPricePP;
	private EditText requestField;
	ListView addonsLV;
	private TourBooking tourBooking;
	private ArrayList<TourAddon> tourAddonList;
	/**
	 * Static like the footer views; submitValues reads its add-on list, currency code and
	 * traveller count, so it must be set by onCreateView before the next button can be used.
	 */
	public static AddonsListViewAdapter addonAdapter;
	private SharedPreferences SP;
	private String currencyFormat;
	private CurrencyUtil curUtil;
	private Tracker tracker;
	private TourDetail tourDetail;
	private TourPagesBottom tourLinks;
	private TourData tourFullObj;

	// no of travellers in arraylist to carry selected no of travellers
	private ArrayList<String> numberOfTravellerList = new ArrayList<String>();

	/**
	 * constructor
	 */
	public BookingStepTwoFragment() {
		// Every list starts with "All"; onCreateView later appends "1".."n" when more than one
		// traveller is booked, so for 3 travellers it becomes All, 1, 2, 3.
		numberOfTravellerList.add("All");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The after hook sits in finally, so it runs even if super.onCreate or the tracker lookup
		// throws.
		JoinPoint onCreatePoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
		try {
			OnCreate.aspectOf().ajc$before$com_pelsator_fonemonkey_aspects_OnCreate$1$8193de2(onCreatePoint);
			super.onCreate(savedInstanceState);
			// The tracker is only set here, and onResume depends on it, which the fragment
			// lifecycle satisfies by calling onCreate first.
			tracker = EasyTracker.getInstance(getActivity());
		} finally {
			OnCreate.aspectOf().ajc$after$com_pelsator_fonemonkey_aspects_OnCreate$2$8193de2(onCreatePoint);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the class's simple name as the screen name for each resume, so renaming the
		// class changes the analytics screen name.
		tracker.set(Fields.SCREEN_NAME, this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.booking_steptwo_fragment, container, false);
		tourDetail = (TourDetail) getArguments().getParcelableArrayList("tourDetailList").get(0);
		tourFullObj = (TourData) getArguments().getParcelableArrayList("tourFullObjList").get(0);
		TextView pageNameTv = (TextView) v.findViewById(R.id.pageName);
		String pageName = getResources().getString(R.string.booking);
		JoinPoint pageNamePoint = Factory.makeJP(setPageNameJoinPoint, this, pageNameTv, pageName);
		SetText.aspectOf().ajc$before$com_pelsator_fonemonkey_aspects_SetText$1$d7d7983e(pageNamePoint);
		pageNameTv.setText(pageName);
		ImageView contactUsBtn = (ImageView) v.findViewById(R.id.contactUsBtn);
		View.OnClickListener contactUsListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the contact us screen
				FragmentManager manager = getFragmentManager();
				FragmentTransaction fragmentTransaction = manager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
				ContactUsFragment contactUsFragment = new ContactUsFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("tourTitle", getArguments().getString("tourTitle"));
				contactUsFragment.setArguments(bundleVal);
				fragmentTransaction.replace(R.id.containerLayout, contactUsFragment);
				// set addtobackstack when a new fragment
				// opens
				// all the fragment which get open
				fragmentTransaction.addToBackStack("toursSubDetailFrag");
				fragmentTransaction.commit();
			}
		};
		try {
			contactUsBtn.setOnClickListener(contactUsListener);
		} finally {
			SetListener.aspectOf().ajc$after$com_pelsator_fonemonkey_aspects_SetListener$1$bfeaeda5(contactUsBtn);
		}
		// The parameter inflater hides this field, so the header and footer below are inflated
		// with the parameter, not this system service.
		this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SP = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Falls back to "AUD" when the user has never saved a currency preference; the same code
		// goes to the adapter and into the booking.
		currencyFormat = SP.getString("currencyType", "AUD");
		curUtil = new CurrencyUtil();
		tourBooking = (TourBooking) getArguments().getParcelableArrayList("tourBookingList").get(0);
		tourDetail = (TourDetail) getArguments().getParcelableArrayList("tourDetailList").get(0);
		tourFullObj = (TourData) getArguments().getParcelableArrayList("tourFullObjList").get(0);
		numberOfTraveller = tourBooking.travellersCount;
		tourAddonList = tourDetail.getTourAddonList();
		addonsLV = (ListView) v.findViewById(R.id.addonsLV);
		addonsFooter = inflater.inflate(R.layout.addons_list_footer, null);
		addonsHeader = inflater.inflate(R.layout.addons_list_header, null);
		addonsLV.addHeaderView(addonsHeader);
		addonsLV.addFooterView(addonsFooter);
		TextView noAddonsTv = (TextView) addonsHeader.findViewById(R.id.noAddons);
		totalPricePP = (TextView) addonsFooter.findViewById(R.id.totalPerPerson);
		totalBookingAmount = (TextView) addonsFooter.findViewById(R.id.totalBooking);
		// Both branches create the adapter and call calculateTotalBooking, so the footer totals
		// are filled even for a tour with no add-ons.
		if (tourAddonList.size() > 0) {
			if (tourAddonList != null) {
				// sub_total is parsed as a double and turned into an int string through
				// Util.doubleToInt, while submitValues later reads it with Integer.parseInt, so a
				// sub_total like "1200.50" passes here but throws there.
				addonAdapter = new AddonsListViewAdapter(getActivity(), tourAddonList, tourBooking.travellersCount,
						"" + Util.doubleToInt(Double.parseDouble(tourBooking.sub_total)), tourBooking.price,
						currencyFormat);
				addonsLV.setAdapter(addonAdapter);
				addonAdapter.calculateTotalBooking();
			}
		} else {
			// no addons: an empty adapter still calculates the booking totals
			ArrayList<TourAddon> tourAddon = new ArrayList<TourAddon>();
			addonAdapter = new AddonsListViewAdapter(getActivity(), tourAddon, tourBooking.travellersCount,
					"" + Util.doubleToInt(Double.parseDouble(tourBooking.sub_total)), tourBooking.price,
					currencyFormat);
			addonsLV.setAdapter(addonAdapter);
			addonAdapter.calculateTotalBooking();
		}
		 // The per-person price is shown without decimals in the chosen currency; a non-numeric
		 // tourBooking.price throws NumberFormatException here.
		 String pricePerPerson= curUtil.currencyFormatWithoutDecimal(currencyFormat, Double.parseDouble(tourBooking.price));
		JoinPoint totalPricePPPoint = Factory.makeJP(setTotalPricePPJoinPoint, this, totalPricePP, pricePerPerson);
		SetText.aspectOf().ajc$before$com_pelsator_fonemonkey_aspects_SetText$1$d7d7983e(totalPricePPPoint);
		totalPricePP.setText(pricePerPerson);
		requestField = (EditText) addonsFooter.findViewById(R.id.requestField);
		Button gotoNextStep = (Button) addonsFooter.findViewById(R.id.goToNextStep);
		View.OnClickListener nextStepListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitValues();
			}
		};
		try {
			gotoNextStep.setOnClickListener(nextStepListener);
		} finally {
			SetListener.aspectOf().ajc$after$com_pelsator_fonemonkey_aspects_SetListener$1$bfeaeda5(gotoNextStep);
		}
		// go to back fragment
		Button backBtn = (Button) v.findViewById(R.id.backBtn);
		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops the back stack at once, returning to whatever step added this fragment.
				getFragmentManager().popBackStackImmediate();
			}
		};
		try {
			backBtn.setOnClickListener(backListener);
		} finally {
			SetListener.aspectOf().ajc$after$com_pelsator_fonemonkey_aspects_SetListener$1$bfeaeda5(backBtn);
		}
		// populate no of travellers according to main screen selected no
		if (Integer.parseInt(numberOfTraveller) > 1) {
			for (int i = 1; i <= Integer.parseInt(numberOfTraveller); i++) {
				numberOfTravellerList.add("" + i);
			}
		}

		// callTourLinks
		tourLinks = new TourPagesBottom(getActivity(), getFragmentManager(), v, tourFullObj,
				getArguments().getString("tourTitle"), getArguments().getString("imageFile"), getArguments()
						.getString("imageFolder"), getArguments().getString("tourCodeWithPro"), "booking");
		// The bottom links get the tour detail separately, after construction.
		tourLinks.setTourDetObj(tourDetail);
		return v;
	}

	/*
	 * After Click on next button
	 */
	private void submitValues() {
		// add requests and other screen values to bean
		tourBooking.Comments = requestField.getText().toString();
		// Status "0" is stored as given; its meaning is decided by whoever reads the booking.
		tourBooking.status = "0";
		tourBooking.bookingCurrency = currencyFormat;
		// The footer total text is passed through the adapter's removeCharacters and parsed as an
		// int, so it must leave only digits; e.g. a total of 1450 with sub_total "1200" gives an
		// add-on total of 250.
		int addonsTotal = (Integer.parseInt(addonAdapter.removeCharacters(totalBookingAmount.getText().toString())))
				- (Integer.parseInt(tourBooking.sub_total));
		// Total price = Addons total + Base Price total
		int grandTotal = addonsTotal + Integer.parseInt(tourBooking.sub_total);
		// grandTotal adds the sub_total back, so it always equals the footer total parsed above:
		// 250 + 1200 = 1450.
		tourBooking.addon_total_price = "" + addonsTotal;
		tourBooking.grand_total = "" + grandTotal;
		// removing all the non selected addon and addon with 0 value
		ArrayList<TourAddon> selectedAddons = new ArrayList<TourAddon>();
		// Walks the adapter's list, not tourAddonList, so the selections the user made in the list
		// are what gets saved.
		int totalAddons = addonAdapter.tourAddonsList.size();
		for (int i = 0; i < totalAddons; i++) {
			String singleAddonPrice = addonAdapter.removeCharacters(addonAdapter.tourAddonsList.get(i)
					.getAddonSinglePrice());
			// An add-on whose stripped single price is empty or "0" is left out, so only priced
			// add-ons reach the booking.
			if (!singleAddonPrice.equalsIgnoreCase("") && (!singleAddonPrice.equalsIgnoreCase("0"))) {
				TourAddon addon = new TourAddon();
				ArrayList<TourAddonOption> addonSelectedOption = new ArrayList<TourAddonOption>();
				int addonOptionSize = addonAdapter.tourAddonsList.get(i).getAddonOptionsList().size();
				for (int j = 0; j < addonOptionSize; j++) {
					// Only options whose isSelected string is "true", in any case, are copied;
					// each copy carries the adapter's currency code instead of the option's own.
					if (addonAdapter.tourAddonsList.get(i).getAddonOptionsList().get(j).getIsSelected()
							.equalsIgnoreCase("true")) {
						TourAddonOption addonOption = new TourAddonOption();
						addonOption.setAddonOptionCurrency(addonAdapter.currencyCode);
						addonOption.setAddonOptionDesc(addonAdapter.tourAddonsList.get(i).getAddonOptionsList().get(j)
								.getAddonOptionDesc());
						addonOption.setAddonOptionId(addonAdapter.tourAddonsList.get(i).getAddonOptionsList().get(j)
								.getAddonOptionId());
						addonOption.setAddonOptionName(addonAdapter.tourAddonsList.get(i).getAddonOptionsList().get(j)
								.getAddonOptionName());
						addonOption.setAddonOptionPrice(addonAdapter.tourAddonsList.get(i).getAddonOptionsList().get(j)
								.getAddonOptionPrice());
						addonOption.setId(addonAdapter.tourAddonsList.get(i).getAddonOptionsList().get(j).getId());
						addonOption
								.setTitleId(addonAdapter.tourAddonsList.get(i).getAddonOptionsList().get(j).getTitleId());
						addonSelectedOption.add(addonOption);
					}
				}
				addon.setAddonOptionsList(addonSelectedOption);
				addon.setCurrency(addonAdapter.currencyCode);
				String noOfTraveller = addonAdapter.tourAddonsList.get(i).getAddonUserPos();
				// A user position of "0" means the add-on applies to the whole booking, so it
				// takes the adapter's traveller count; e.g. "0" with 3 travellers stores "3".
				if(noOfTraveller.equalsIgnoreCase("0")){
					noOfTraveller = addonAdapter.numberOfTraveller;
				}
				addon.setNo_of_travellers(noOfTraveller);
				addon.setAddonTitleId(addonAdapter.tourAddonsList.get(i).getAddonTitleId());
				addon.setAddonTitle(addonAdapter.tourAddonsList.get(i).getAddonTitle());
				addon.setTour_id(addonAdapter.tourAddonsList.get(i).getTour_id());
				selectedAddons.add(addon);
			}
		}
		// set selected addons here
		tourBooking.setTourAddon(selectedAddons);
		// opening fragment 3
		goToNextStep();
	}

	/*
	 * Go to next step
	 */
	private void goToNextStep() {
		// The updated booking is wrapped in a fresh one-element list, because step three reads
		// element 0 of "tourBookingList" the same way this fragment does.
		ArrayList<TourBooking> tourBookingList = new ArrayList<TourBooking>();
		tourBookingList.add(tourBooking);
		FragmentManager manager = getFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
		BookingStepThreeFragment bookingStepThreeFrag = new BookingStepThreeFragment();
		Bundle bundleVal = new Bundle();
		bundleVal.putString("tourTitle", getArguments().getString("tourTitle"));
		bundleVal.putString("imageFile", getArguments().getString("imageFile"));
		bundleVal.putString("imageFolder", getArguments().getString("imageFolder"));
		bundleVal.putString("tourCodeWithPro", getArguments().getString("tourCodeWithPro"));
		bundleVal.putParcelableArrayList("tourDetailList", getArguments().getParcelableArrayList("tourDetailList"));
		bundleVal.putParcelableArrayList("tourFullObjList", getArguments().getParcelableArrayList("tourFullObjList"));
		// The other two parcelable lists are passed on unchanged from this fragment's arguments;
		// only the booking list is replaced.
		bundleVal.putParcelableArrayList("tourBookingList", tourBookingList);
		bookingStepThreeFrag.setArguments(bundleVal);
		fragmentTransaction.replace(R.id.containerLayout, bookingStepThreeFrag);
		// set addtobackstack when a new fragment opens
		// all the fragment which get open
		fragmentTransaction.addToBackStack("bookingStepTwoFrag");
		// Adding to the back stack as "bookingStepTwoFrag" lets the back button in step three pop
		// back to this screen.
		fragmentTransaction.commit();
	}

	// Fone monkey join points
	private static JoinPoint.StaticPart onCreateJoinPoint = null;
	private static JoinPoint.StaticPart setTotalPricePPJoinPoint = null;
	private static JoinPoint.StaticPart setPageNameJoinPoint = null;

	/**
	 * Each static part records the kind of join point and the signature of onCreate or
	 * TextView.setText that the aspect hooks receive through Factory.makeJP.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("BookingStepTwoFragment.java", BookingStepTwoFragment.class);

		onCreateJoinPoint = factory.makeSJP(
				"method-execution",
				factory.makeMethodSig("1", "onCreate", "" + "com.evreren.adventuretravel.fragments.BookingStepTwoFragment", "android.os.Bundle",
						"savedInstanceState", "", "void"), 58);
		
		setPageNameJoinPoint = factory.makeSJP(
				"method-call",
				factory.makeMethodSig("11", "setText", "" + "android.widget.TextView", "java.lang.CharSequence", "text",
						"", "void"), 85);

		setTotalPricePPJoinPoint = factory.makeSJP(
				"method-call",
				factory.makeMethodSig("11", "setText", "" + "android.widget.TextView", "java.lang.CharSequence", "text",
						"", "void"), 145);
	}

	static {
		// This block comes after the three null field initializers, so it runs after them and its
		// assignments are not overwritten before any instance is created.
		initJoinPoints();
	}
}
