/*
 * Shows one tour detail page, either the itinerary or the practical details, chosen by a numeric
 * argument, with HTML text and a map or tour image loaded from the web. All data arrives through
 * the fragment's argument bundle. onCreateView reads it, builds the image URLs, fills the views
 * and wires buttons that swap this fragment in containerLayout for a contact page or a
 * dates-and-prices page, each pushed on the back stack under "toursSubDetailFrag". The tracker
 * obtained in onCreate reports a screen view, named after this class, on every resume.
 */
package com.evreren.adventuretravel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.activities.ImageZoomFragmentActivity;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.entities.TourDetail;
import com.evreren.adventuretravel.utilities.ImageLoader;

import java.util.ArrayList;

public class SubDetailsFragment extends SherlockFragment {
	Button bookingBtn;
	/**
	 * Both objects are the first element of single-item parcelable lists in the arguments.
	 */
	private TourData tourFullObj;
	private TourDetail tourDet;
	private TourPagesBottom tourLinks;
	public ImageLoader imageLoader;
	/**
	 * The reduced image shown inline; originalImageUrl is the full-size one opened on tap.
	 */
	public String imgUrl;
	public String originalImageUrl;
	private Tracker tracker;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tracker=EasyTracker.getInstance(getActivity());
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Sets the screen-name parameter so the app-view hit sent next is labelled with this class
		// name.
		tracker.set("&cd", this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		imageLoader=new ImageLoader(getActivity());
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.tour_subdetail_fragment, container,false);

		bookingBtn= (Button) rootView.findViewById(R.id.tourBookingBtn);
		
		// The argument lists must be present and non-empty, or get(0) throws; any later elements
		// are ignored.
		tourDet=(TourDetail) getArguments().getParcelableArrayList("tourDetailList").get(0);
		tourFullObj=(TourData) getArguments().getParcelableArrayList("tourFullObjList").get(0);
		ImageView contactUsBtn=(ImageView) rootView.findViewById(R.id.contactUsBtn);
		contactUsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction fragNew = getFragmentManager().beginTransaction();
				fragNew.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
				ContactUsFragment conUsFrag=new ContactUsFragment();
				Bundle bundleVal=new Bundle();
	        	
				// Only the tour title is forwarded to the contact page.
				bundleVal.putString("tourTitle",getArguments().getString("tourTitle") );
				
				conUsFrag.setArguments(bundleVal);
				
				fragNew.replace(R.id.containerLayout, conUsFrag);
				fragNew.addToBackStack("toursSubDetailFrag");
				fragNew.commit();
			} 
		});

		TextView pageNameTv=(TextView) rootView.findViewById(R.id.pageName);
		TextView tourTitle=(TextView) rootView.findViewById(R.id.tourTitle);
		TextView tourDetail=(TextView) rootView.findViewById(R.id.tourDetail);

		ImageView tourMap=(ImageView) rootView.findViewById(R.id.tourMap);
		final String imageFile=getArguments().getString("imageFile");
		final String imageFolder=getArguments().getString("imageFolder");
		final String tourCodeWithPro=getArguments().getString("tourCodeWithPro");
		String mapFile=getArguments().getString("mapFile");

		//**************************************************************************************
		//************ Listeners Implementation ************
		//**************************************************************************************
		bookingBtn.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v)
			{
				FragmentTransaction fragNew = getFragmentManager().beginTransaction();
				fragNew.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
				// The next fragment reads the tour detail as a list, so tourDet is wrapped in a
				// one-item list, while tourFullObjList is forwarded from this fragment's own
				// arguments unchanged.
				ArrayList<TourDetail> tourDetailList=new ArrayList();
				tourDetailList.add(tourDet);
				DatesAndPricesFragment datesPrice=new DatesAndPricesFragment();
            	Bundle bundleVal=new Bundle();
            	
            	bundleVal.putString("tourTitle",getArguments().getString("tourTitle") );
    			bundleVal.putString("imageFile", imageFile);
    			bundleVal.putString("imageFolder", imageFolder);
    			bundleVal.putString("tourCodeWithPro", tourCodeWithPro);
    			bundleVal.putParcelableArrayList("tourDetailList", tourDetailList);
    			bundleVal.putParcelableArrayList("tourFullObjList", getArguments().getParcelableArrayList("tourFullObjList"));
    			datesPrice.setArguments(bundleVal);

				

				fragNew.replace(R.id.containerLayout, datesPrice);
				fragNew.addToBackStack("toursSubDetailFrag");
				fragNew.commit();
			}


		});

		// An empty map file name means there is no map, so the tour image is used instead. A
		// missing "mapFile" key gives null from getString and would throw here. Example: folder
		// "tours/", file "a b.jpg" gives WEB + "tours/245x169/a%20b.jpg"; only spaces are escaped.
		if(mapFile.equalsIgnoreCase(""))
		{	
			imgUrl=Splash.util.WEB+imageFolder+"245x169/"+imageFile.replaceAll(" ", "%20");
			originalImageUrl=Splash.util.WEB+imageFolder+"OriginalImage/"+imageFile.replaceAll(" ", "%20");
		}
		else
		{
			// With a map file, both URLs point at the map images instead of the tour image.
			imgUrl=Splash.util.WEB+imageFolder+"mapFile/"+mapFile.replaceAll(" ", "%20");
			originalImageUrl=Splash.util.WEB+imageFolder+"mapFileOriginal/"+mapFile.replaceAll(" ", "%20");
		}

		// The type arrives as a string, so a non-numeric value throws NumberFormatException.
		int detailType=Integer.parseInt(getArguments().getString("detailType"));

		tourTitle.setText(getArguments().getString("tourTitle"));

		// 1 selects the itinerary and 2 the practical details; any other value leaves the detail
		// text and page name as the layout set them.
		switch(detailType)
		{
		case 1:tourDetail.setText(Html.fromHtml(getArguments().getString("itinerary"))); 
		String itineraryMap=this.getActivity().getResources().getString(R.string.itinerary_map);
		pageNameTv.setText(itineraryMap);
		break;
		case 2: tourDetail.setText(Html.fromHtml(getArguments().getString("practicalDetails"))); 
		String practicalDetails=this.getActivity().getResources().getString(R.string.practical_details);
		pageNameTv.setText(practicalDetails);
		break;
		}
		// The inline view always loads the reduced image, whichever branch built the URL.
		imageLoader.DisplayImage(imgUrl, tourMap);
		tourMap.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v)
			{
				Intent imgZoomAct=new Intent(getActivity(), ImageZoomFragmentActivity.class);
				// The zoom screen gets the full-size URL, not the thumbnail shown here.
				imgZoomAct.putExtra("imgUrl", originalImageUrl);
				startActivity(imgZoomAct);
			}

		});
		
		Button backBtn=(Button) rootView.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v)
			{
				// Pops this fragment off the back stack at once, returning to the page that pushed
				// it.
				getFragmentManager().popBackStackImmediate();

			}
		});
		// The bottom page links get the same tour data and title, so they can open sibling pages
		// for this tour.
		tourLinks = new TourPagesBottom(getActivity(), getFragmentManager(), rootView, tourFullObj, getArguments().getString("tourTitle"), imageFile, imageFolder, tourCodeWithPro);
		tourLinks.setTourDetObj(tourDet);
		return rootView;
	}	

}
