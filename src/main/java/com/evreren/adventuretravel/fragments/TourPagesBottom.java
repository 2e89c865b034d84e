/*
 * Wires the five buttons of a tour page's bottom bar to navigation and to a favorites store. A
 * constructor stores the host activity, fragment manager, tour data and display strings, and looks
 * up the five button layouts in the given root view. No click handlers exist until setTourDetObj
 * stores the tour detail and attaches them. Home returns to or creates the dashboard, and favorite
 * saves the tour and toasts the reply. Send-to-friend, enquiry and booking each swap a new
 * fragment into the container layout with tour data in a Bundle, while pageName disables the
 * button for the page already shown.
 */
package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.entities.TourDetail;
import com.evreren.adventuretravel.sqlite.FavoriteToursSource;

import java.util.ArrayList;

public class TourPagesBottom {
	
	LinearLayout homeLayout; 
	LinearLayout favIcon;
	LinearLayout sendToFriendIco; 
	LinearLayout makeEnquiry;
	LinearLayout bookingIco;
	
	private Activity activity;
	private FragmentManager frgManager;
	
	private FavoriteToursSource favoriteToursSource;
	
	private String tourTitle;
	private String imageFile;
	private String imageFolder;
	private String tourCodeWithProvider;
	/**
	 * Defaults to empty so that, with the first constructor, the equalsIgnoreCase checks in the
	 * send-to-friend and booking handlers never match and both buttons always navigate.
	 */
	private String pageName = "";
	
	/**
	 * Null until setTourDetObj runs; the send-to-friend and booking actions read its id, URL and
	 * the object itself.
	 */
	private TourDetail tourDetObj;
	private TourData tourFullObj;
	
	
	
	
	public TourPagesBottom(Activity activity, FragmentManager frgManager, View rootView, TourData tourFullObj, String tourTitle, String imageFile, String imageFolder, String tourCodeWithProvider){
		this.activity = activity;
		this.frgManager = frgManager;
		this.tourTitle = tourTitle;
		this.imageFile = imageFile;
		this.imageFolder = imageFolder;
		this.tourCodeWithProvider = tourCodeWithProvider;
		this.tourFullObj = tourFullObj;
		
		// Created once and reused; each favorite click opens it, adds the tour and closes it
		// again.
		favoriteToursSource = new FavoriteToursSource(activity);
		
		homeLayout = (LinearLayout) rootView.findViewById(R.id.homeLayout); 
		favIcon = (LinearLayout) rootView.findViewById(R.id.favoriteLayout);
		sendToFriendIco = (LinearLayout) rootView.findViewById(R.id.sendToFriendLayout); 
		makeEnquiry = (LinearLayout) rootView.findViewById(R.id.contactLayout);
		bookingIco = (LinearLayout) rootView.findViewById(R.id.bookingLayout);
		
	}
	/**
	 * Same as the first constructor but also sets pageName, for example "booking" makes the
	 * booking button do nothing.
	 */
	public TourPagesBottom(Activity activity, FragmentManager frgManager, View rootView, TourData tourFullObj, String tourTitle, String imageFile, String imageFolder, String tourCodeWithProvider,String pageName){
		this.activity = activity;
		this.frgManager = frgManager;
		this.tourTitle = tourTitle;
		this.imageFile = imageFile;
		this.imageFolder = imageFolder;
		this.tourCodeWithProvider = tourCodeWithProvider;
		this.tourFullObj = tourFullObj;
		this.pageName = pageName;
		
		favoriteToursSource = new FavoriteToursSource(activity);
		
		homeLayout = (LinearLayout) rootView.findViewById(R.id.homeLayout); 
		favIcon = (LinearLayout) rootView.findViewById(R.id.favoriteLayout);
		sendToFriendIco = (LinearLayout) rootView.findViewById(R.id.sendToFriendLayout); 
		makeEnquiry = (LinearLayout) rootView.findViewById(R.id.contactLayout);
		bookingIco = (LinearLayout) rootView.findViewById(R.id.bookingLayout);
		
	}
	
	
	/**
	 * Must be called before any button responds, because putLinks is the only place listeners are
	 * set; calling it again replaces each listener with one that reads the new detail.
	 */
	public void setTourDetObj(TourDetail tourDetObj){
		this.tourDetObj = tourDetObj;
		putLinks();
	}
	
	private void putLinks(){
		homeLayout.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// The transaction is begun before the pop attempt but only committed when no
				// "home" entry exists.
				FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
				 fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
				 
				 // Pops every entry above the one named "home" and leaves that entry showing; it
				 // returns false when no such entry exists, so the first visit builds a dashboard
				 // and records it under "home" for later presses.
				 boolean fragmentPopped = frgManager.popBackStackImmediate ("home", 0);
				 if(!fragmentPopped){
					// Commit a transaction 
					  DashboardFragment dashboardFragment = new DashboardFragment();
					  Bundle bundleVal = new Bundle();
					  fragmentTransaction.replace(R.id.containerLayout, dashboardFragment);
					  Log.e("backStackEntry",   frgManager.getBackStackEntryCount()+"" );
					  fragmentTransaction.addToBackStack("home");
					  fragmentTransaction.commit();
					}
				
			}
		});
		
		favIcon.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// The store is opened just for this call, and whatever string addTour returns is
				// shown unchanged to the user.
				favoriteToursSource.open();
				String favResponse = favoriteToursSource.addTour(tourFullObj);
				makeToastMsg(favResponse);
				favoriteToursSource.close();
				
			}
		});
		
		sendToFriendIco.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// The comparison ignores case, so "SendToFriend" also suppresses navigation.
				if(!pageName.equalsIgnoreCase("sendToFriend")){
					// The detail and the full tour travel as one-element lists because the bundle
					// carries them through putParcelableArrayList.
					ArrayList<TourDetail> tourDetailList = new ArrayList<TourDetail>();
					tourDetailList.add(tourDetObj);
					
					
					ArrayList<TourData> tourFullObjList = new ArrayList<TourData>();
					tourFullObjList.add(tourFullObj);
					
					FragmentTransaction fragTrans = frgManager.beginTransaction();
					fragTrans.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
					SendToFriendFragment sendToFriendFragment = new SendToFriendFragment();
					Bundle bundleVal = new Bundle();
					bundleVal.putString("tourTitle", tourTitle);
					bundleVal.putString("tourId", tourDetObj.getTourId());
					bundleVal.putString("imageFile", imageFile);
					bundleVal.putString("imageFolder", imageFolder);
					bundleVal.putString("tourCodeWithPro", tourCodeWithProvider);
					bundleVal.putParcelableArrayList("tourDetailList", tourDetailList);
					bundleVal.putParcelableArrayList("tourFullObjList", tourFullObjList);
					bundleVal.putString("tourUrl", tourDetObj.getTourUrl());
					sendToFriendFragment.setArguments(bundleVal);
					fragTrans.replace(R.id.containerLayout, sendToFriendFragment);
					// Shares the back stack name with the booking page, while the contact page
					// uses "toursDetailFrag".
					fragTrans.addToBackStack("toursSubDetailFrag");
					fragTrans.commit();
				}
				
			}
		});
		
		makeEnquiry.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				goToContactUs();
				
			}
		});
		
		bookingIco.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(!pageName.equalsIgnoreCase("booking")){
					goToBookingPage();
				}
				
			}
		});
		
		
		
	}
	
	/**
	 * Sends the same payload as send-to-friend except the tour id and tour URL.
	 */
	private void goToBookingPage(){
		ArrayList<TourDetail> tourDetailList = new ArrayList<TourDetail>();
		tourDetailList.add(tourDetObj);
		
		
		ArrayList<TourData> tourFullObjList = new ArrayList<TourData>();
		tourFullObjList.add(tourFullObj);
		
		FragmentTransaction fragTrans = frgManager.beginTransaction();
		fragTrans.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
		DatesAndPricesFragment datesAndPricesFragment = new DatesAndPricesFragment();
		Bundle bundleVal = new Bundle();
		bundleVal.putString("tourTitle", tourTitle);
		bundleVal.putString("imageFile", imageFile);
		bundleVal.putString("imageFolder", imageFolder);
		bundleVal.putString("tourCodeWithPro", tourCodeWithProvider);
		bundleVal.putParcelableArrayList("tourDetailList", tourDetailList);
		bundleVal.putParcelableArrayList("tourFullObjList", tourFullObjList);
		datesAndPricesFragment.setArguments(bundleVal);
		fragTrans.replace(R.id.containerLayout, datesAndPricesFragment);
		fragTrans.addToBackStack("toursSubDetailFrag");
		fragTrans.commit();
	}
	
	/**
	 * Only the tour title goes to the contact page, so it does not depend on tourDetObj.
	 */
	private void goToContactUs(){
		
		FragmentTransaction fragTrans = frgManager.beginTransaction();
		fragTrans.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
		ContactUsFragment contactUsFragment = new ContactUsFragment();
		Bundle bundleVal = new Bundle();
		bundleVal.putString("tourTitle", tourTitle);
		contactUsFragment.setArguments(bundleVal);
		fragTrans.replace(R.id.containerLayout, contactUsFragment);
		fragTrans.addToBackStack("toursDetailFrag");
		fragTrans.commit();
	}
	
	/**
	 * Shows the favorites store's reply for the long toast duration.
	 */
	protected void makeToastMsg(String favResponse) {
		Toast.makeText(activity, favResponse, Toast.LENGTH_LONG).show();
		
	}
}
