/*
 * Shows a tour's departure dates and prices, lets the user narrow them with a month spinner and a
 * day spinner, and opens the first booking step for a tapped date. onCreateView reads the tour
 * detail from the arguments, lists the distinct start-date months and puts an adapter over
 * filteredList. Choosing a month runs filterDates, which refills filteredList, fills the day
 * spinner through showDays and stores lastSelectedMonth. Choosing a day runs filterDatesWithDay,
 * which uses that stored month. Start dates are read as text: the part before "T", split on "-"
 * into year, month and day.
 */
package com.evreren.adventuretravel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.activities.ImageZoomFragmentActivity;
import com.evreren.adventuretravel.adapters.DatesAndPriceLVAdapter;
import com.evreren.adventuretravel.entities.TourBooking;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.entities.TourDates;
import com.evreren.adventuretravel.entities.TourDetail;
import com.evreren.adventuretravel.utilities.ImageLoader;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DatesAndPricesFragment extends SherlockFragment implements AdapterView.OnItemClickListener{
	/**
	 * Backing lists for the two spinner adapters; each keeps a placeholder at index 0, and
	 * showDays refills availableDays in place.
	 */
	private ArrayList<String> availableMonths,availableDays;
	private DatesAndPriceLVAdapter dateAdapter;
	/**
	 * datesList holds every date of the tour; filteredList is the list given to the list adapter,
	 * and the filter methods clear and refill it in place before notifying the adapter.
	 */
	private ArrayList<TourDates> datesList,filteredList;
	/**
	 * Size of datesList, taken once in onCreateView; the filter loops use it as their bound.
	 */
	private int lengthOfDates;
	private TourData tourFullObj;
	private ListView datesLv;
	Spinner monthsSelectionSp,daysSelectionSp;
	TextView localPayment, noAvailability;
	ArrayAdapter<String> daySelectionAdapter;
	private TourDetail tourDet;
	public ImageLoader imageLoader ;
	/**
	 * Month name last chosen in the month spinner, or null after the placeholder is chosen; the
	 * day filter pairs it with the chosen day.
	 */
	private String lastSelectedMonth;
	/**
	 * One booking object per created view; each list tap overwrites its dates and prices before it
	 * is passed on.
	 */
	TourBooking tourBooking; 
	private TourPagesBottom tourLinks;
	public String imgUrl,originalImageUrl;
	private Tracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtained here so it exists before onResume, which sends a screen view named after this
		// class's simple name each time the fragment resumes.
		tracker = EasyTracker.getInstance(getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		tracker.set(Fields.SCREEN_NAME, this.getClass().getSimpleName());
		tracker.send(MapBuilder
				.createAppView()
				.build()
				);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		imageLoader  = new ImageLoader(getActivity());
		View v = inflater.inflate(R.layout.tour_available_dates, container,false);
		
		// Only the first element of each parcelable list argument is used; onItemClick forwards
		// both lists unchanged to the booking step.
		tourDet = (TourDetail) getArguments().getParcelableArrayList("tourDetailList").get(0);
		tourFullObj = (TourData) getArguments().getParcelableArrayList("tourFullObjList").get(0);
		tourBooking = new TourBooking();
		ImageView contactUsBtn = (ImageView) v.findViewById(R.id.contactUsBtn);
		contactUsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				//set animation 
				fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,R.anim.left_out);

				ContactUsFragment contactUsFragment = new ContactUsFragment();
				//send title of tour with the intent to next screen
				Bundle bundleVal = new Bundle();

				bundleVal.putString("tourTitle", getArguments().getString("tourTitle"));
				contactUsFragment.setArguments(bundleVal);
				fragmentTransaction.replace(R.id.containerLayout, contactUsFragment);
				// The back stack entry lets the user return to this date list from the contact
				// screen.
				fragmentTransaction.addToBackStack("toursSubDetailFrag");
				fragmentTransaction.commit();		
			}
		});
		TextView pageNameTv = (TextView) v.findViewById(R.id.pageName);
		pageNameTv.setText(getActivity().getResources().getString(R.string.dates_prices));

		noAvailability = (TextView) v.findViewById(R.id.noAvailability);
		
		localPayment = (TextView) v.findViewById(R.id.localPayment);
		// Only the first local payment entry is shown; its price string is parsed as a double and
		// cast to int, so "120.75" becomes 120, placed right after the currency code.
		if (tourDet.getLocalPaymentList() != null &&
				tourDet.getLocalPaymentList().size()>0){
			String localPaymentCode = tourDet.getLocalPaymentList().get(0).getCurrency();
			String localPaymentPrice = (int) Double.parseDouble(tourDet.getLocalPaymentList().get(0).getPrice())+"";

			localPayment.setText("Includes "+localPaymentCode+localPaymentPrice+" Local Payment");
		}
		

		TextView tourTitle = (TextView) v.findViewById(R.id.tourTitle);
		TextView tourCode = (TextView) v.findViewById(R.id.tourCode);
		ImageView tourMap = (ImageView) v.findViewById(R.id.tourMap);

		// Get passed values i.e. imageFile, imageFolder
		String imageFile = getArguments().getString("imageFile");
		String imageFolder = getArguments().getString("imageFolder");

		availableMonths = new ArrayList<String>();
		availableDays = new ArrayList<String>();
		// The listeners compare the selected text with these placeholder strings to tell "no
		// choice" from a real month or day.
		availableMonths.add("Select month");
		availableDays.add("Select day");

		datesList = tourDet.getTourAvailableDates();
		filteredList = new ArrayList<TourDates>();

		// The list starts with every date, so all dates show until a month is chosen.
		filteredList.addAll(datesList);
		lengthOfDates = datesList.size();

		// Collects distinct month names of the start dates in order of first appearance; the same
		// month in different years shares one entry, because only the name is compared.
		for(int i=0;i<lengthOfDates;i++){
			getYear(datesList.get(i).getStartDate());
			String month = getMonth(datesList.get(i).getStartDate());
			if(!availableMonths.contains(month)){
				availableMonths.add(month);
			}
		}

		// The adapter gets filteredList itself, so the in-place changes made by the filter methods
		// show after notifyDataSetChanged.
		dateAdapter = new DatesAndPriceLVAdapter(getActivity(), filteredList, tourDet);
		datesLv = (ListView) v.findViewById(R.id.datesAndPriceLv);
		datesLv.setAdapter(dateAdapter);
		datesLv.setOnItemClickListener(this);

		// Construct Tour Image
		imgUrl =  Splash.util.WEB + imageFolder + "245x169/"+ imageFile.replaceAll(" ", "%20");	
		
		// Add original image url in a separate String , originalImageUrl : it will be used to zooming image!
		originalImageUrl = Splash.util.WEB + imageFolder + "OriginalImage/"+ imageFile.replaceAll(" ", "%20");
				
		tourTitle.setText(getArguments().getString("tourTitle"));
		tourCode.setText("Code : "+getArguments().getString("tourCodeWithPro"));
		imageLoader.DisplayImage(imgUrl,tourMap);
		
		// The thumbnail shows the 245x169 image, while the zoom activity gets the OriginalImage
		// URL.
		tourMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), ImageZoomFragmentActivity.class);
				i.putExtra("imgUrl", originalImageUrl);
				startActivity(i);
			}
		});

		Button backBtn = (Button) v.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStackImmediate();	
			}
		});
		
		// initializing days selection
		daysSelectionSp = (Spinner) v.findViewById(R.id.daySelection);
		daySelectionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,availableDays);
		daySelectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		daysSelectionSp.setAdapter(daySelectionAdapter);
		daysSelectionSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Skipped when the spinner supplies no view. Any text other than the placeholder
				// is a number written by showDays, so parseInt gets digits only.
				if(view != null){
					String selectedVal = ((TextView) view).getText().toString();
					if (!selectedVal.equalsIgnoreCase("Select day")){
						// method call to filter dates
						filterDatesWithDay(lastSelectedMonth, Integer.parseInt(selectedVal));
					} else if (lastSelectedMonth != null) {
						// The placeholder shows the chosen month's dates again.
						filterDates(lastSelectedMonth);
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		
		monthsSelectionSp = (Spinner) v.findViewById(R.id.monthsSelection);
		ArrayAdapter monthsAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item,availableMonths);
		monthsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthsSelectionSp.setAdapter(monthsAdapter);

		monthsSelectionSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				if(view != null){
					String selectedVal = ((TextView) view).getText().toString();
					// filterDates handles both the placeholder and a real month name.
					filterDates(selectedVal);
				}
				
				// reset the day spinner
				daysSelectionSp.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		tourLinks = new TourPagesBottom(getActivity(), getFragmentManager(), v, tourFullObj, getArguments().getString("tourTitle"),
				imageFile, imageFolder,
				getArguments().getString("tourCodeWithPro"),
				"booking");
		
		// putting tour det to tourLinks
		tourLinks.setTourDetObj(tourDet);

		return v;
	}

	private void showDays(String selectedVal) {
		availableDays.clear();
		availableDays.add("Select day");
		
		// Fills "Select day" and then 1 to N, with N taken from the month number. For example, a
		// name that parses to 4 gives 30 days, and February always gives 29. Every day is listed,
		// whether or not a tour starts on it.
		int daysInMonth = totalDaysInMonth(getMonthInteger(selectedVal));
		for(int i=1;i<=daysInMonth;i++){
			availableDays.add(i+"");
		}
		
		// availableDays is the list behind daySelectionAdapter and was changed in place, so the
		// spinner only needs to be notified.
		daySelectionAdapter.notifyDataSetChanged();
		
		// days of current month has been loaded and set to spinner
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes filteredList, because that is what the list view shows after filtering.
		String startDate = filteredList.get(position).getStartDate();
		String endDate = filteredList.get(position).getEndDate();
		tourBooking.departure_date = startDate;
		// For duration type "h", in any case, the return date is the departure date; otherwise it
		// is the tour's end date.
		if (tourDet.getDurationType().equalsIgnoreCase("h")) {
			tourBooking.return_date = startDate;
		} else {
			tourBooking.return_date = endDate;
		}
		tourBooking.price = filteredList.get(position).getAdultPrice();
		tourBooking.childPrice = filteredList.get(position).getChildPrice();
		
		// The booking goes to the next fragment as a one-element parcelable list under
		// "tourBookingList", together with the forwarded arguments.
		ArrayList<TourBooking> tourBookingList = new ArrayList<TourBooking>();
		tourBookingList.add(tourBooking);
	
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// set animation 
		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);

		BookingStepOneFragment bookingStepOneFrag = new BookingStepOneFragment();
		//send tour Detail object with the intent to next screens
		Bundle bundleVal = new Bundle();
		bundleVal.putString("tourTitle",getArguments().getString("tourTitle"));
		bundleVal.putString("imageFile",getArguments().getString("imageFile"));
		bundleVal.putString("imageFolder",getArguments().getString("imageFolder"));
		bundleVal.putString("tourCodeWithPro",getArguments().getString("tourCodeWithPro"));
		bundleVal.putParcelableArrayList("tourDetailList", getArguments().getParcelableArrayList("tourDetailList"));
		bundleVal.putParcelableArrayList("tourFullObjList", getArguments().getParcelableArrayList("tourFullObjList"));
		bundleVal.putParcelableArrayList("tourBookingList", tourBookingList);
		bookingStepOneFrag.setArguments(bundleVal);
		fragmentTransaction.replace(R.id.containerLayout,bookingStepOneFrag);
		fragmentTransaction.addToBackStack("bookingStepOneFrag");
		fragmentTransaction.commit();

	}

	/**
	 * Takes a 1-based month. Values 4, 6, 9 and 11 give 30, 2 gives 29 (for leap years), and
	 * every other value gives 31.
	 */
	private int totalDaysInMonth(int month) {
		 int totalDays;
		 
			if (month == 4 || month == 6 || month == 9 || month == 11 )
		    {
		     totalDays = 30;
		    }
		    else if (month == 2)
		    {
		     totalDays = 29;
		    }
		    else
		    {
		     totalDays = 31;
		    }
			return totalDays;
	}

	// get Month name from date
	private String getMonth(String fullDate){
		// A date part ending in "-03-15" gives month 3, which is then turned into a name. A string
		// with fewer than two dash parts throws an index exception, and a non-numeric month throws
		// NumberFormatException.
		String[] fullDateSplit = fullDate.split("T");
		String[] dateSplitTwo = fullDateSplit[0].split("-");
		String month = getMonthInWords(Integer.parseInt(dateSplitTwo[1]));
		return month;
	}
	
	// get day of month from date
	private int getDay(String fullDate){
		String[] fullDateSplit = fullDate.split("T");
		
		// actual day
		String[] dateSplitTwo = fullDateSplit[0].split("-");
		// parseInt drops a leading zero, so "05" becomes 5 and matches the spinner's unpadded "5".
		return Integer.parseInt(dateSplitTwo[2]);
	}	
	
	// get year  from date
	private String getYear(String fullDate){
		String[] fullDateSplit = fullDate.split("T");
		// to make a distinction of a new year, year is extracted from date
		String[] dateSplit = fullDateSplit[0].split("-");
		String year = dateSplit[0];
		return year;
	}
	
	private String getMonthInWords(int month) {
		// Names come from the default locale, and month 3 reads index 2. A month outside 1 to 12
		// throws ArrayIndexOutOfBoundsException.
		DateFormatSymbols myDateFormatSymbols = new DateFormatSymbols();
		String[] monthNames = myDateFormatSymbols.getMonths();
		String monthName = monthNames[month - 1];
		// month names in words are fetch from above
		return monthName;
	}

	private int getMonthInteger(String month) {
		Calendar cal = Calendar.getInstance();
		// The name is parsed with pattern "MMM" into a Calendar whose MONTH is 0-based, hence the
		// +1. If parsing fails, the stack trace is printed and cal keeps the current time, so the
		// current month's number is returned.
		SimpleDateFormat monthDate = new SimpleDateFormat("MMM");
		try {
			cal.setTime(monthDate.parse(month));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int monthInt = cal.get(Calendar.MONTH) + 1;
		Log.e("getMonthInteger()", monthInt+"");
		return monthInt;
	}


	// Fires automatically on change of month in spinner
	private void filterDates(String monthVal){
		// The comparison ignores case, so the placeholder "Select month" takes the else branch.
		if (!monthVal.equalsIgnoreCase("select month")) {
			filteredList.clear();
			// The day spinner is refilled for the chosen month even when no date in that month
			// matches.
			showDays(monthVal);
			for(int i=0;i<lengthOfDates;i++){
				String month = getMonth(datesList.get(i).getStartDate());
				if(month.equalsIgnoreCase(monthVal)){				
					filteredList.add(datesList.get(i) );
				}
			}
			dateAdapter.notifyDataSetChanged();

			// The "no availability" text shows only when the filter leaves nothing to list.
			if (filteredList.size()>0){
				noAvailability.setVisibility(View.GONE);
			} else {
				noAvailability.setVisibility(View.VISIBLE);
			}
			
			lastSelectedMonth = monthVal; // used for getting selected month to filter date along with day, in case of spinner day
		} else {
			// Choosing the placeholder restores the full list of dates, and no month's days.
			filteredList.clear();
			filteredList.addAll(datesList);
			dateAdapter.notifyDataSetChanged();
			noAvailability.setVisibility(View.GONE);
			availableDays.clear();
			availableDays.add("Select day");
			daySelectionAdapter.notifyDataSetChanged();
			lastSelectedMonth = null;
		}

	} // filter Dates ends


	private void filterDatesWithDay(String monthVal,int dayVal){
		if (!monthVal.equalsIgnoreCase("select day")) {
			filteredList.clear();
			// Keeps only dates whose start month name and day number both match, for example the
			// stored month name together with day 5 from the spinner.
			for(int i=0;i<lengthOfDates;i++){
				String month = getMonth(datesList.get(i).getStartDate());
				int day = getDay(datesList.get(i).getStartDate());
				
				if(month.equalsIgnoreCase(monthVal)){		
					if (day == dayVal){
						filteredList.add(datesList.get(i) );
					}
				}
			}
			dateAdapter.notifyDataSetChanged();

			if (filteredList.size()>0){
				noAvailability.setVisibility(View.GONE);
			} else {
				noAvailability.setVisibility(View.VISIBLE);
			}
		} else {
			return;
		}

	}
}
