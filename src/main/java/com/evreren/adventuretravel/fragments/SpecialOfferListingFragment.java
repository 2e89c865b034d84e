/*
 * Shows a paged list of special-offer tours fetched from a web service, filtered by values passed
 * in the fragment's arguments and by a destination chosen from a spinner. ToursLoading fetches one
 * page of ten in the background using the shared fields pageNo, startIndex and lastIndex, appends
 * the result to tourDataList and advances those fields while the server total is larger than
 * lastIndex. The footer's load-more button runs the same task again. CountriesLoading fills the
 * spinner with countries that have special offers, reusing the region map cached in
 * DestinationsFragment.regionsList. The reload flag is shared by the button and ToursLoading, and
 * error dialogs offer a retry that reruns a task with the current fields.
 */
package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.activities.MainActivity;
import com.evreren.adventuretravel.adapters.ToursListViewAdapter;
import com.evreren.adventuretravel.entities.CountriesData;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.sqlite.FavoriteToursSource;
import com.evreren.adventuretravel.webservices.CountriesListWebService;
import com.evreren.adventuretravel.webservices.SpecialOffersListingWebService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SpecialOfferListingFragment extends SherlockFragment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private ListView tourListLv;
	private View footerView;
	private Tracker tracker;
	private ArrayList<TourData> tourDataList;
	private String tourActivity, countryUrl, tourDuration, searchText, regionUrl;
	/**
	 * The paging values are kept as strings because they go straight into the task's parameters;
	 * they name the next page to fetch, starting at page 1, items 1 to 10.
	 */
	public String pageNo = "1", startIndex = "1", lastIndex = "10", isSpecialTours;
	private String favoriteTrips;
	private ToursLoading tourLoad;
	private ToursListViewAdapter toursAdapter;
	public ProgressBar loadMoreBar;
	/**
	 * True while a load-more fetch runs; ToursLoading skips its progress dialog then, and every
	 * branch of its onPostExecute sets it back to false.
	 */
	private boolean reload = false;
	/**
	 * The server's total from the last page that returned tours, compared with the list size when
	 * the view is rebuilt.
	 */
	public int toursCount = 0;
	private TextView noFav, mytripText;
	private ImageView mytripIcon;
	private LinearLayout mytripLayout;
	Spinner countriesSpinner;
	private CountriesLoading countryLoad;

	private ProgressBar countriesProgress;
	/**
	 * Backs the spinner; it begins with the placeholder, which is put back at index 0 after each
	 * successful country load.
	 */
	public ArrayList<String> countriesList;
	ArrayAdapter<String> countriesAdapter;
	/**
	 * Maps each country name shown in the spinner to its CountriesData, from which a selection
	 * takes the country and region URLs.
	 */
	HashMap<String, CountriesData> selectedCountryList = new HashMap<String, CountriesData>();
	private FavoriteToursSource favoriteTourSource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tracker is fetched once per fragment instance, while onResume sends a screen view on
		// every resume.
		tracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		tracker.set(Fields.SCREEN_NAME, this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply that comes after the screen is gone has no activity to show it in.
		if (tourLoad != null) {
			tourLoad.cancel(true);
			tourLoad.dialog.dismiss();
		}
		if (countryLoad != null) {
			countryLoad.cancel(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.special_offer_list_fragment, container, false);
		noFav = (TextView) v.findViewById(R.id.noFav);
		// Each argument falls back to an empty string, or to "false" for the two flags, so no null
		// reaches the web service; getArguments() itself must not be null.
		countryUrl = getArguments().getString("countryUrl") != null ? getArguments().getString("countryUrl") : "";
		searchText = getArguments().getString("searchText") != null ? getArguments().getString("searchText") : "";
		tourDuration = getArguments().getString("tourDuration") != null ? getArguments().getString("tourDuration") : "";
		tourActivity = getArguments().getString("activity") != null ? getArguments().getString("activity") : "";
		isSpecialTours = getArguments().getString("isSpecialTours") != null ? getArguments().getString("isSpecialTours") : "false";
		favoriteTrips = getArguments().getString("favoriteTrips") != null ? getArguments().getString("favoriteTrips") : "false";
		regionUrl = "";

		// The footer and container are static views of MainActivity; if another screen hid the
		// footer, the container is resized to containerHeight and the footer shown again.
		if (MainActivity.footerLayout.getVisibility() == View.GONE) {
			MainActivity.containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.containerHeight));
			MainActivity.footerLayout.setVisibility(View.VISIBLE);
		}
		tourListLv = (ListView) v.findViewById(R.id.toursListView);
		tourListLv.setOnItemClickListener(this);
		
		// A new footer is inflated with no parent each time the view is built, because the list
		// view it belongs to is new as well.
		footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.tour_list_footer, null, false);
		TextView pagenameTv = (TextView) v.findViewById(R.id.pageName);
		pagenameTv.setText(getArguments().getString("countryName"));

		// tourDataList is null only on the first view of this instance, which then starts the
		// first page fetch with the footer added but hidden.
		if (tourDataList == null) {

			tourDataList = new ArrayList<TourData>();
			toursAdapter = new ToursListViewAdapter(getActivity(), tourDataList, getFragmentManager());
			// The footer is added before setAdapter, as older ListView versions reject a footer
			// added after the adapter is set.
			tourListLv.addFooterView(footerView);
			footerView.setVisibility(View.GONE);
			tourListLv.setAdapter(toursAdapter);
			try {
				tourLoad = new ToursLoading();
				tourLoad.execute(countryUrl, searchText, tourDuration, pageNo, startIndex, lastIndex,
						tourActivity, regionUrl);
			} catch (Exception e) {
				Log.e("Exception", e.toString());
			}
		} else {

			toursAdapter = new ToursListViewAdapter(getActivity(), tourDataList, getFragmentManager());
			tourListLv.addFooterView(footerView);
			// The fragment instance, and so tourDataList and the paging fields, outlives its view,
			// so a rebuilt view reuses the loaded list instead of fetching again. The footer stays
			// only while fewer tours are loaded than the server total. For example, with 25 tours
			// and two pages loaded, 20 < 25 keeps "load more".
			if (tourDataList.size() < toursCount) {
				footerView.setVisibility(View.VISIBLE);
			} else {
				tourListLv.removeFooterView(footerView);
			}
			tourListLv.setAdapter(toursAdapter);
			Log.e("Values", lastIndex + " " + toursCount);
		}
		countriesSpinner = (Spinner) v.findViewById(R.id.countriesSpinner);

		countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// The listener also fires when the spinner first lays out with the placeholder
				// selected, so the placeholder is ignored and only a real country starts a fetch.
				String selectedVal = countriesSpinner.getSelectedItem().toString();
				if (!selectedVal.equalsIgnoreCase("Choose a destination")) {
					specialOfferCallByCountry(selectedVal);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		countriesProgress = (ProgressBar) v.findViewById(R.id.countriesProgress);
		// The country list and its task are rebuilt and rerun on every view creation, whether or
		// not the tour list was kept.
		countriesList = new ArrayList<String>();
		countriesList.add("Choose a destination");
		countriesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
				countriesList);

		countriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countriesSpinner.setAdapter(countriesAdapter);

		try {
			countryLoad = new CountriesLoading();
			countryLoad.execute();
		} catch (Exception e) {
			Log.e("Error in countries service", e.toString());
		}

		// The bar is shown on each load-more tap and hidden by every branch of
		// ToursLoading.onPostExecute.
		loadMoreBar = (ProgressBar) footerView.findViewById(R.id.loadMoreBar);

		((Button) footerView.findViewById(R.id.loadMore)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap while the page still loads would fetch and append it twice.
				if (reload) {
					return;
				}
				reload = true;
				try {
					tourLoad = new ToursLoading();
					tourLoad.execute(countryUrl, searchText, tourDuration, pageNo, startIndex, lastIndex, tourActivity,
							regionUrl);
				} catch (Exception e) {
					Log.e("Exception", e.toString());
				}
				loadMoreBar.setVisibility(View.VISIBLE);
			}
		});

		((Button) v.findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getFragmentManager().popBackStackImmediate();
			}
		});

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private void specialOfferCallByCountry(String selectedVal) {
		// The list is cleared so the chosen country's tours replace the current ones rather than
		// being appended, and paging starts again from the first page with the footer back in
		// place but hidden until a page reports more tours.
		tourDataList.clear();
		toursAdapter.notifyDataSetChanged();
		pageNo = "1";
		startIndex = "1";
		lastIndex = "10";
		if (tourListLv.getFooterViewsCount() == 0) {
			tourListLv.addFooterView(footerView);
		}
		footerView.setVisibility(View.GONE);
		try {
			tourLoad = new ToursLoading();
			// The chosen country's URLs replace the ones from the arguments, so later load-more
			// taps and retries stay on this country; search text, duration and activity still come
			// from the arguments.
			countryUrl = selectedCountryList.get(selectedVal).getUrl();
			regionUrl = selectedCountryList.get(selectedVal).getRegionUrl();

			tourLoad.execute(countryUrl, searchText, tourDuration, pageNo, startIndex, lastIndex, tourActivity,
					regionUrl);

		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
	}

	/**
	 * An AsyncTask runs only once, so every fetch creates a new ToursLoading. Its eight parameters
	 * are, in order: country URL, search text, duration, page number, start index, last index,
	 * activity and region URL.
	 */
	private class ToursLoading extends AsyncTask<String, Integer, ArrayList<TourData>> {
		/**
		 * The dialog is built with the fragment's activity when the task is constructed, so a task
		 * must be created while the fragment is attached.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());
		private SpecialOffersListingWebService specialTourLoad;

		public ToursLoading() {
			specialTourLoad = new SpecialOffersListingWebService();
		}

		@Override
		protected void onPreExecute() {
			// The blocking dialog appears for the first page, a country change or a retry, but not
			// for load-more, where the footer's progress bar shows instead.
			if (!reload) {
				dialog.setMessage("Loading tours....");
				dialog.setCancelable(false);
				dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected ArrayList<TourData> doInBackground(String... params) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			// The currency comes from the "currencyType" preference, defaulting to "AUD", and is
			// passed between the last index and the activity.
			String currencyFormat = sharedPreferences.getString("currencyType", "AUD");
			return specialTourLoad.getTours(params[0], params[1], params[2], params[3], params[4], params[5],currencyFormat,
					params[6], params[7]);
		}

		@Override
		protected void onPostExecute(ArrayList<TourData> result) {

			super.onPostExecute(result);

			// The error text and the total are read from fields the web service set during
			// getTours, so they always belong to this same request.
			String errorMsg = specialTourLoad.errorMsg;
			int totalTours = Integer.parseInt(specialTourLoad.totalTours);
			Log.i("listSize", result.size() + "");
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// An error takes precedence over any result; the list and paging fields stay as they
			// were, so Retry asks for the same page again.
			if (!errorMsg.equalsIgnoreCase("")) {
				SpecialOfferListingFragment.this.displayAlertWithRetry(errorMsg, SpecialOfferListingFragment.this.getActivity());
				reload = false;
				loadMoreBar.setVisibility(View.GONE);
			} else if (result.size() > 0) {
				tourDataList.addAll(result);
				toursAdapter.notifyDataSetChanged();
				// For example, with 25 tours: after page 1, 25 > 10 moves to page 2 with items 11
				// to 20; after that, 25 > 20 moves to page 3 with items 21 to 30; after page 3, 25
				// > 30 fails and the footer is removed.
				int endTour = Integer.parseInt(lastIndex);
				toursCount = totalTours;
				if (totalTours > endTour) {
					// More tours available: advance to the next page of 10
					footerView.setVisibility(View.VISIBLE);
					pageNo = String.valueOf(Integer.parseInt(pageNo) + 1);
					startIndex = String.valueOf(Integer.parseInt(lastIndex) + 1);
					lastIndex = String.valueOf(Integer.parseInt(lastIndex) + 10);
				} else {
					// Once removed, the footer is added back only by specialOfferCallByCountry or
					// a rebuilt view.
					tourListLv.removeFooterView(footerView);
				}
				reload = false;
				loadMoreBar.setVisibility(View.GONE);
			} else {
				// An empty page without an error leaves the paging fields unchanged and only tells
				// the user.
				displayAlertWithOk("No tours found.", getActivity());
				toursAdapter.notifyDataSetChanged();
				reload = false;
				loadMoreBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The alert cannot be cancelled by the back key or an outside tap, so only Ok closes it.
	 */
	public void displayAlertWithOk(String msg, Activity activity) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg).setTitle(R.string.app_name)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setCancelable(false).show();

	}

	/**
	 * Retry reruns ToursLoading with the current fields; since reload was already reset, the
	 * blocking progress dialog shows during the retry.
	 */
	public void displayAlertWithRetry(String msg, Activity activity) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg).setTitle(R.string.app_name)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

					}
				}).setPositiveButton("Retry", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							tourLoad = new ToursLoading();
							tourLoad.execute(countryUrl, searchText, tourDuration, pageNo, startIndex, lastIndex,
									tourActivity, regionUrl);
						} catch (Exception e) {
							Log.e("Exception", e.toString());
						}
					}
				}).setCancelable(false).show();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Builds the destination list in the background and hands it to the spinner on the main
	 * thread; takes no parameters and returns nothing used.
	 */
	private class CountriesLoading extends AsyncTask<String, Integer, String> {
		private CountriesListWebService countriesService;
		/**
		 * The names found in the background. The spinner's own list changes only on the main
		 * thread, or a layout in between could show a country in the placeholder's place and
		 * select it.
		 */
		private ArrayList<String> found = new ArrayList<String>();
		/** The countries found in the background, put into selectedCountryList on the main thread. */
		private HashMap<String, CountriesData> foundCountries = new HashMap<String, CountriesData>();
		/**
		 * Only these region keys are searched, in this order; a country listed under two of them
		 * appears twice in the spinner, while the map keeps the later entry.
		 */
		private String[] regions = new String[] { "Australia", "New zealand", "Pacific island", "Asia", "Africa",
				"Uk / Europe", "North America", "Latin America", "Arctic / Antarctic" };

		public CountriesLoading() {
			countriesService = new CountriesListWebService();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			countriesProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			// regionsList is a static cache shared with DestinationsFragment, fetched only when
			// null or empty, so a map loaded by either screen is reused.
			if (DestinationsFragment.regionsList == null) {
				DestinationsFragment.regionsList = new HashMap<String, ArrayList<CountriesData>>();
				DestinationsFragment.regionsList = countriesService.getCountries();
				
			} else if (DestinationsFragment.regionsList.size() == 0) {
				DestinationsFragment.regionsList = countriesService.getCountries();
			}

			int regionsSize = regions.length;
			// Only countries that have special offers are listed
			for (int i = 0; i < regionsSize; i++) {
				int countriesSize = 0;
				// A region missing from the map counts as zero countries instead of failing.
				if (DestinationsFragment.regionsList.get(regions[i]) != null) {
					countriesSize = DestinationsFragment.regionsList.get(regions[i]).size();
				}

				for (int j = 0; j < countriesSize; j++) {
					if (DestinationsFragment.regionsList.get(regions[i]).get(j).getSpecialOfferCount() > 0) {
						found.add(DestinationsFragment.regionsList.get(regions[i]).get(j)
								.getCountryName());
						foundCountries.put(DestinationsFragment.regionsList.get(regions[i]).get(j)
								.getCountryName(), DestinationsFragment.regionsList.get(regions[i]).get(j));
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			countriesProgress.setVisibility(View.GONE);
			// On an error the spinner keeps its current entries, and the dialog offers to run the
			// country load again.
			if (!countriesService.errorMsg.equalsIgnoreCase("")) {
				displayAlertWithRetryForCountry(countriesService.errorMsg, getActivity());
			} else {
				// The list is rebuilt from the names found, so an empty fetch leaves just the
				// placeholder "Choose a destination".
				countriesList.clear();
				countriesList.addAll(found);
				selectedCountryList.putAll(foundCountries);
				// Sorting comes before the placeholder is inserted, so the placeholder stays first
				// whatever the country names are.
				Collections.sort(countriesList);
				countriesList.add(0, "Choose a destination");
				countriesAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Retry assigns the new task to countryLoad, so onDestroy cancels the most recent country
	 * load.
	 */
	private void displayAlertWithRetryForCountry(String msg, Activity activity) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg).setTitle(R.string.app_name)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

					}
				}).setPositiveButton("Retry", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							countryLoad = new CountriesLoading();
							countryLoad.execute();
						} catch (Exception e) {
							Log.e("Exception", e.toString());
						}
					}
				}).setCancelable(false).show();

	}

}
