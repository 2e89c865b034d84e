/*
 * Shows the countries of one region, filtered by tour type, and opens a tour listing for the
 * tapped country. The region key comes from the "pageName" argument and is looked up in the static
 * regionsList of DestinationsFragment. The "tourDuration" argument picks the filter: "-2" keeps
 * countries with day tours, "2" keeps those with adventure tours, and any other value keeps all of
 * them, including a missing one read as "". onCreateView fills filteredCountryList before building
 * the adapter, and onItemClick indexes the same list by position, so rows and data stay in step.
 * When the filter leaves nothing, a message TextView is added to the dashboard layout.
 */
package com.evreren.adventuretravel.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.adapters.CountriesListViewAdapter;
import com.evreren.adventuretravel.entities.CountriesData;
import com.evreren.adventuretravel.utilities.Util;

import java.util.ArrayList;

public class CountriesFragment extends SherlockFragment implements AdapterView.OnItemClickListener
{
	private ListView countriesLv;
	private CountriesListViewAdapter countriesAdapter;
	private RelativeLayout dashboardLayout;
	/**
	 * Both the adapter and onItemClick read this list, so a row's position is also its index here.
	 */
	private ArrayList<CountriesData> filteredCountryList;
	private String tourDuration, tourActivity;
	private Tracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The tracker is fetched once here so that onResume can report a screen view on every
		// return.
		tracker = EasyTracker.getInstance(getActivity());
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// A view is sent each time the fragment resumes under its simple class name, so coming
		// back from the back stack counts as a new view.
		tracker.set(Fields.SCREEN_NAME, getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.countries_fragment, container, false);
		
		// A missing argument becomes "", which falls through to the all-tours branch of
		// filterCountries instead of failing on equalsIgnoreCase.
		tourDuration = getArguments().getString("tourDuration")!=null? getArguments().getString("tourDuration"): "";
		tourActivity = getArguments().getString("activity")!=null? getArguments().getString("activity"): "";
		
		// This layout must be found before filterCountries runs, because noCountryFound adds its
		// message into it.
		dashboardLayout = (RelativeLayout)rootView.findViewById(R.id.dashboardLayout);
		
		// The list is created anew on each view creation, so countries from an earlier view are
		// not added a second time.
		filteredCountryList = new ArrayList<CountriesData>();
		filterCountries();
		
		countriesLv = (ListView)rootView.findViewById(R.id.countriesListView);
		countriesLv.setOnItemClickListener(this);
		
        TextView pagenameTv = (TextView)rootView.findViewById(R.id.pageName);        
    	pagenameTv.setText(getArguments().getString("pageName"));    	 
    	    			 	
        countriesAdapter = new CountriesListViewAdapter(getActivity(), filteredCountryList);
        countriesLv.setAdapter(countriesAdapter);
        
        Button backBtn = (Button)rootView.findViewById(R.id.backBtn);
    	backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				getFragmentManager().popBackStackImmediate();
			}
		});
        
        return rootView;
	}
	
	/**
	 * Apply filters to country list
	 */
	private void filterCountries()
	{		
		//Day Tour
		if (tourDuration.equalsIgnoreCase("-2"))
		{
			// For example, three countries with day-tour counts of 0, 4 and 1 leave only the
			// second and third, in that order.
			for (int i = 0, listSize = DestinationsFragment.regionsList.get(getArguments().getString("pageName")).size(); i < listSize; i++)
			{
				int dayToursCount = DestinationsFragment.regionsList.get(getArguments().getString("pageName")).get(i).getDayToursCount();
				if (dayToursCount > 0)
					filteredCountryList.add(DestinationsFragment.regionsList.get(getArguments().getString("pageName")).get(i));
			}
			
			if (filteredCountryList.size() <= 0)
			{
				noCountryFound("No destinations available for day tours in this region.");
			}
		}
		//Adventure Tour
		else if (tourDuration.equalsIgnoreCase("2"))
		{
			for (int i = 0, listSize = DestinationsFragment.regionsList.get(getArguments().getString("pageName")).size(); i < listSize; i++)
			{
				int adventureToursCount = DestinationsFragment.regionsList.get(getArguments().getString("pageName")).get(i).getAdventureToursCount();
				if (adventureToursCount > 0)
					filteredCountryList.add(DestinationsFragment.regionsList.get(getArguments().getString("pageName")).get(i));
			}
			
			if (filteredCountryList.size() <= 0)
			{
				noCountryFound("No destinations available for adventure tours in this region.");
			}
		}
		//All Tour
		else
		{
			// With no duration filter, the region's whole list is copied unchanged.
			filteredCountryList.addAll(DestinationsFragment.regionsList.get(getArguments().getString("pageName")));
			
			if (filteredCountryList.size() <= 0)
			{
				noCountryFound("No destinations available for tours in this region.");
			}
		}
	}
	
	/**
	 * Create dynamic textview if no country found for the specific conditions
	 * @param noTourMsg
	 */
	private void noCountryFound(String noTourMsg)
	{
		TextView noTour = new TextView(getActivity());
		noTour.setText(noTourMsg);
		noTour.setTextColor(getActivity().getResources().getColor(R.color.fontPurple));
		// Gives 10 dp of padding on every side, converted to pixels for the screen density.
		int paddingVal = (int)Util.convertDpToPixel(10, getActivity());
		noTour.setPadding(paddingVal, paddingVal, paddingVal, paddingVal);
		dashboardLayout.addView(noTour);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{			
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
		
		Bundle bundleVal = new Bundle();
		TourListingFragment tourListingFragment = new TourListingFragment();
		// The tapped position indexes filteredCountryList, which the adapter shows, so the country
		// passed on is the one on the tapped row.
		bundleVal.putString("countryName", filteredCountryList.get(position).getCountryName());
		bundleVal.putString("countryUrl", filteredCountryList.get(position).getUrl());
		bundleVal.putString("searchText", "");
		// The duration and activity choices are forwarded so the listing can apply them too.
		// searchText is empty because this is browsing, not a keyword search.
		bundleVal.putString("tourDuration", tourDuration);
		bundleVal.putString("activity", tourActivity);
		tourListingFragment.setArguments(bundleVal);
		
		fragmentTransaction.replace(R.id.containerLayout, tourListingFragment);
		// The listing goes on the back stack so that back, or backBtn's popBackStackImmediate,
		// returns to this list.
		fragmentTransaction.addToBackStack("toursListFrag");
		fragmentTransaction.commit();
	}
}
