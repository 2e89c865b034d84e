/*
 * Runs the home dashboard, which has a grid of sections, a keyword search box and an options
 * button. Each grid position either swaps a fragment into R.id.containerLayout on the back stack
 * or starts a separate activity. Search sends the typed text to a TourListingFragment. While its
 * view exists, the fragment marks the home tab in the activity's footer as selected, and
 * onDestroyView restores the tab's normal look, so those two methods must change together. The tab
 * views are looked up through the activity rather than the inflated layout, because the footer
 * lives outside this fragment's view.
 */
package com.evreren.adventuretravel.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.activities.MainActivity;
import com.evreren.adventuretravel.activities.PostCardActivity;
import com.evreren.adventuretravel.activities.TripsSettingActivity;
import com.evreren.adventuretravel.adapters.DashboardGridViewAdapter;
import com.evreren.adventuretravel.game.HighwaySpeed;
import com.evreren.adventuretravel.utilities.Util;

public class DashboardFragment extends SherlockFragment implements AdapterView.OnItemClickListener
{
	Button submitBtn, clearBtn, optionsBtn;
	private ImageView homeIcon;
	ImageView searchBtn;
	EditText searchField;
	private TextView homeText;
	/**
	 * Only the clear button's handler writes this, and it uses it to check whether there is text
	 * to clear.
	 */
	private String searchValue = "";
	
	private GridView pagesGV;
	private DashboardGridViewAdapter dashBoradAdapter;
	private LinearLayout homeLayout;
	
	private Tracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		tracker = EasyTracker.getInstance(getActivity());
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		tracker.set(Fields.SCREEN_NAME, getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());		
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		
		// This undoes the highlight set in onCreateView, using the views found there, so it relies
		// on onCreateView having run.
		homeLayout.setBackgroundColor(getResources().getColor(R.color.TabsBg));
		homeIcon.setImageResource(R.drawable.home_icon);
		homeText.setTextColor(getResources().getColor(R.color.fontPurple));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Another screen can hide the footer. Coming back here shows it again and resets the
		// container to MainActivity.containerHeight at full width.
		if (MainActivity.footerLayout.getVisibility() == View.GONE)
		{
			MainActivity.containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MainActivity.containerHeight));
			MainActivity.footerLayout.setVisibility(View.VISIBLE);
		}
		
		// These are looked up in the activity's views because the footer tab is not part of
		// dashboard_fragment.
		homeLayout = (LinearLayout)getActivity().findViewById(R.id.homeLayout);
		homeIcon = (ImageView)getActivity().findViewById(R.id.homeIcon);
		homeText = (TextView)getActivity().findViewById(R.id.homeText);
		
		homeLayout.setBackgroundResource(R.drawable.tabs_hover_bg);
		homeIcon.setImageResource(R.drawable.home_hover_icon);
		homeText.setTextColor(getResources().getColor(R.color.White));
		
		View rootView = inflater.inflate(R.layout.dashboard_fragment, container, false);
    	
		submitBtn = (Button)rootView.findViewById(R.id.submitBtn);
		clearBtn = (Button)rootView.findViewById(R.id.clearBtn);
		optionsBtn = (Button)rootView.findViewById(R.id.optionsBtn);
		optionsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Options opens TripsSettingActivity, sliding it in from the right while the
				// current screen holds still.
				Intent intent = new Intent(getActivity(), TripsSettingActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.hold);
			}
		});
		
		searchField = (EditText)rootView.findViewById(R.id.searchField);
		searchBtn = (ImageView)rootView.findViewById(R.id.searchBtn);
		// The clear and search icons swap with focus. INVISIBLE rather than GONE keeps the hidden
		// one's space, so the field does not move.
		searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Show the clear button while the search field has focus
                if (hasFocus)
                {
                	clearBtn.setVisibility(View.VISIBLE);
                	searchBtn.setVisibility(View.INVISIBLE);
                }
                else
                {
                	clearBtn.setVisibility(View.INVISIBLE);
                	searchBtn.setVisibility(View.VISIBLE);                	
                }
            }
        });
		
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				searchValue = searchField.getText().toString();
				// An already empty field is left untouched.
				if (searchValue.length() > 0)
				{
					searchField.setText("");
				}
			}
		});
		
    	submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String searchVal = searchField.getText().toString();
				// Empty text puts an error on the field and goes nowhere. The text is not trimmed,
				// so a single space counts as a keyword.
				if (searchVal.equalsIgnoreCase(""))
				{
					Util.setErrorToET(searchField, "Please enter a keyword to search");
				}
				else
				{
					//Hiding keyboard
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					// The keyboard is closed before navigating so that it does not stay open over
					// the results screen.
					imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
					
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			        fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);                
			        
			        Bundle bundleVal = new Bundle();
			        TourListingFragment tourListingFragment = new TourListingFragment();
			        // Labels the listing as a search. countryUrl and tourDuration are empty
			        // because the results come from searchText, not a country page.
			        bundleVal.putString("countryName", "Search Result");
			        bundleVal.putString("countryUrl", "");
			        bundleVal.putString("tourDuration", "");
			        bundleVal.putString("searchText", searchVal);
			        tourListingFragment.setArguments(bundleVal);
			        
			        fragmentTransaction.replace(R.id.containerLayout, tourListingFragment);
					// This uses the same back-stack name as the listing opened from
					// CountriesFragment.
					fragmentTransaction.addToBackStack("toursListFrag");
			        fragmentTransaction.commit();
				}
			}
		});
    	
    	// The adapter's item order defines the grid positions that onItemClick switches on.
    	dashBoradAdapter = new DashboardGridViewAdapter(getActivity());
    	
    	pagesGV = (GridView)rootView.findViewById(R.id.pagesGv);
        pagesGV.setAdapter(dashBoradAdapter);
        pagesGV.setOnItemClickListener(this);
    	
    	return rootView;
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		String pageName = ((TextView)view.findViewById(R.id.pageName)).getText().toString();
		
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
        
        Bundle bundleVal = new Bundle();
        // The switch uses the position, not the tapped label, so the cases must follow the
        // adapter's order. For example, the third cell (position 2) opens DestinationsFragment
        // with tourDuration "-2", the day-tour code that CountriesFragment filters on.
        switch (position)
        {
	        case 0:	//Destinations
	        	DestinationsFragment destinationFragment = new DestinationsFragment();
	        	bundleVal.putString("pageName", "Destinations");	        	
	        	destinationFragment.setArguments(bundleVal);
	            fragmentTransaction.replace(R.id.containerLayout, destinationFragment);
	            fragmentTransaction.addToBackStack("destinationFrag");
	            fragmentTransaction.commit();
	        	break;
	        case 1:	//Adventure Travel
	        	DestinationsFragment adventureTravelFragment = new DestinationsFragment();
	        	bundleVal.putString("pageName", "Destinations");
	        	// "2" is the adventure-tour code, which CountriesFragment turns into a filter on
	        	// adventure tour counts.
	        	bundleVal.putString("tourDuration", "2");	        	
	        	adventureTravelFragment.setArguments(bundleVal);
	            fragmentTransaction.replace(R.id.containerLayout, adventureTravelFragment);
	            fragmentTransaction.addToBackStack("destinationFrag");
	            fragmentTransaction.commit();
	        	break;
	        case 2:	// day tours
	        	DestinationsFragment destinationHourFragment = new DestinationsFragment();
	        	bundleVal.putString("pageName", "Destinations");
	        	bundleVal.putString("tourDuration", "-2");	        	
	        	destinationHourFragment.setArguments(bundleVal);
	            fragmentTransaction.replace(R.id.containerLayout, destinationHourFragment);
	            fragmentTransaction.addToBackStack("destinationFrag");
	            fragmentTransaction.commit();
	        	break;
	        case 3:	//Special Offers
	        	SpecialOfferListingFragment specialOfferFragment = new SpecialOfferListingFragment();
    			bundleVal.putString("countryName", "Special Offers");
        		// The flag is passed as the string "true", not a boolean extra.
        		bundleVal.putString("isSpecialTours", "true");        	        		
        		specialOfferFragment.setArguments(bundleVal);
                fragmentTransaction.replace(R.id.containerLayout, specialOfferFragment);
            	fragmentTransaction.addToBackStack("toursListFrag");
        		fragmentTransaction.commit();
	        	break;
	        case 4: // Gallery
	        	// The gallery gets no arguments.
	        	GalleryFragment galleryFragment = new GalleryFragment();
	            fragmentTransaction.replace(R.id.containerLayout, galleryFragment);
	            fragmentTransaction.addToBackStack("galleryFrag");
	            fragmentTransaction.commit();
	            break;
	        case 5: // Postcard
	        	// Postcard and game open their own activities, with the same slide-in and hold
	        	// animation as the options button.
	        	Intent intent = new Intent(getActivity(), PostCardActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.hold);	        	
	            break;
	        case 6: // Game
	        	Intent gameIntent = new Intent(getActivity(), HighwaySpeed.class);
				startActivity(gameIntent);
				getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.hold);	
	        	break;
        }
	}	
}
