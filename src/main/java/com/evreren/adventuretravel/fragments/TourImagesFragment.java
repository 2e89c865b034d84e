/*
 * Shows a grid of tour images, taken either from the fragment's arguments (gallery type
 * "singleTour") or fetched in the background for a selected activity through
 * GalleryImagesWebService. onCreateView reads the arguments and picks the image source. It wires
 * the contact button to swap in ContactUsFragment, makes grid taps open GalleryImageZoomActivity,
 * and builds the bottom links bar. ImagesLoading appends fetched images to imagesList, the list
 * handed to the adapter, then notifies the adapter; on an error message it calls
 * displayAlertWithRetry, which can start a fresh task. onResume reports a screen view and
 * onDestroy cancels any pending task.
 */
package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.activities.GalleryImageZoomActivity;
import com.evreren.adventuretravel.adapters.GalleryImagesAdapter;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.entities.TourDetail;
import com.evreren.adventuretravel.entities.TourImage;
import com.evreren.adventuretravel.webservices.GalleryImagesWebService;

import java.util.ArrayList;

/**
 * 
 * Class used to display images of Tour Page selected
 * 
 */
public class TourImagesFragment extends SherlockFragment {

	/**
	 * Either taken whole from the arguments in singleTour mode or starts empty and grows when
	 * ImagesLoading finishes; the zoom activity receives it as it stands at tap time.
	 */
	private ArrayList<TourImage> imagesList;
	private GalleryImagesAdapter galleryAdapter;
	private GridView imagesGv;
	private TourPagesBottom tourLinks;
	private TourDetail tourDet;
	private TourData tourFullObj;
	/**
	 * Assigned in onCreate, which runs before onResume uses it.
	 */
	private Tracker tracker;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the tracker for the current activity
		tracker = EasyTracker.getInstance(getActivity());
	}

	public void onResume() {
		super.onResume();
		// Set the screen name for the activity this fragment is used.
		tracker.set("&cd", this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply that comes after the screen is gone has no activity to show it in.
		if (imagesLoading != null) {
			imagesLoading.cancel(true);
			// Cancelling with true makes AsyncTask skip onPostExecute, so the dialog, which only
			// onPostExecute would otherwise close, must be dismissed here.
			imagesLoading.dialog.dismiss();
		}
	}
	/*
	 * This method sets the layout to this fragment and which initialize and
	 * assign the values to the respective views
	 * 
	 * @see
	 * com.actionbarsherlock.app.SherlockFragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	public String galleryType,selectedActivityId,selectedActivityName;
	/**
	 * Stays null in singleTour mode, so onDestroy has nothing to clean up there.
	 */
	public ImagesLoading imagesLoading;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must hold non-empty "tourDetailList" and "tourFullObjList" lists; only
		// their first element is used, and a missing list throws here.
		this.galleryType=getArguments().getString("galleryType");
		this.tourDet = (TourDetail) getArguments().getParcelableArrayList(
				"tourDetailList").get(0);
		this.tourFullObj=(TourData) getArguments().getParcelableArrayList("tourFullObjList").get(0);
		View rootView = inflater.inflate(R.layout.tour_images_fragment,
				container, false);
		TextView pagenameTv = (TextView) rootView.findViewById(R.id.pageName);
		// Any other gallery type, compared ignoring case, takes the fetch path below; a null
		// galleryType throws.
		if (galleryType.equalsIgnoreCase("singleTour")) {
			this.imagesList = getArguments().getParcelableArrayList(
					"imagesList");
			pagenameTv.setText(getResources().getString(R.string.images));
			ImageView contactUsBtn = (ImageView) rootView
					.findViewById(R.id.contactUsBtn);
			contactUsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
					// setting animation during transaction
					fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,R.anim.left_out);
					ContactUsFragment contactUsFragment = new ContactUsFragment();
					Bundle bundleVal = new Bundle();
					bundleVal.putString("tourTitle",
							getArguments().getString("tourTitle"));
					contactUsFragment.setArguments(bundleVal);
					// Now replace the contact us fragment
					fragmentTransaction.replace(R.id.containerLayout, contactUsFragment);
					fragmentTransaction.addToBackStack("toursImagesFrag");
					// Committing the transaction
					fragmentTransaction.commit();
				}
			});
		}
		else {
			this.selectedActivityId=getArguments().getString("activityId");
			this.selectedActivityName=getArguments().getString("activityName");
			pagenameTv.setText(this.selectedActivityName);
			// Starts empty so the adapter built below can be given a list that the task fills
			// later.
			imagesList = new ArrayList<TourImage>();	
				// The task starts before the grid and adapter are set up. Its onPostExecute runs
				// later on the main thread, so galleryAdapter is already assigned by then. Any
				// exception from execute is dropped without a message.
				try
				{
					imagesLoading = new ImagesLoading();
					imagesLoading.execute();
				}
				catch(Exception ex){}
			ImageView contactUsBtn = (ImageView) rootView
					.findViewById(R.id.contactUsBtn);
			contactUsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
					// setting animation during transaction
					fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,R.anim.left_out);
					ContactUsFragment contactUsFragment = new ContactUsFragment();
					Bundle bundleVal = new Bundle();
					// This path titles the contact page with the activity name instead of the
					// "tourTitle" argument.
					bundleVal.putString("tourTitle",selectedActivityName);
					contactUsFragment.setArguments(bundleVal);
					// Now replace the contact us fragment
					fragmentTransaction.replace(R.id.containerLayout, contactUsFragment);
					fragmentTransaction.addToBackStack("toursImagesFrag");
					// Committing the transaction
					fragmentTransaction.commit();
				}
			});
		}
		this.imagesGv = (GridView) rootView.findViewById(R.id.galleryGrid);
		// Both modes share this adapter over imagesList, so later additions to that list show
		// after notifyDataSetChanged.
		galleryAdapter = new GalleryImagesAdapter(getActivity(), this.imagesList);
		this.imagesGv.setAdapter(galleryAdapter);
		// Setting Item Click Listener to gallery gridview
		imagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passing selected position to zoom activity along with
				// image array list
				Intent intent = new Intent(getActivity(),
						GalleryImageZoomActivity.class);
				// The position indexes into this same list, so the zoom screen opens on the tapped
				// image.
				intent.putExtra("imagesList", imagesList);
				intent.putExtra("position", position);
				intent.putExtra("listType", 1);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_slide_in,
						R.anim.hold);
			}
		});
		// Back Button
		Button backBtn = (Button) rootView.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to the fragment that added this one to the back stack.
				getFragmentManager().popBackStackImmediate();
			}
		});
		// initializing the links page with specified arguments
		tourLinks = new TourPagesBottom(getActivity(), getFragmentManager(),
				rootView, this.tourFullObj, getArguments().getString("tourTitle"),
				getArguments().getString("imageFile"),
				getArguments().getString("imageFolder"),
				getArguments().getString("tourCodeWithPro"));
		// The links bar also needs the single tour detail taken from the arguments.
		tourLinks.setTourDetObj(this.tourDet);
		return rootView;
	}
	
	private class ImagesLoading extends AsyncTask<String, Integer, ArrayList<TourImage>>
    {
		 /**
		  * Built with getActivity() when the task is constructed, so a task may only be created
		  * while the fragment is attached.
		  */
		 private final ProgressDialog dialog = new ProgressDialog(getActivity());
		 protected String selectedRegion;
		 private GalleryImagesWebService galleryImagesLoad=new GalleryImagesWebService();
		 protected void onPreExecute()
        {
        	this.dialog.setMessage("Loading....");
        	this.dialog.setCancelable(false);
        	this.dialog.show();
        	super.onPreExecute();
        }

		@Override
		protected ArrayList<TourImage> doInBackground(String... params) {
			// The params are ignored; the id comes from the outer fragment field set in
			// onCreateView.
			return this.galleryImagesLoad.getImages(selectedActivityId);
		}
		
		protected void onPostExecute(ArrayList<TourImage> result)
		{
			super.onPostExecute(result);
			Log.i("listSize", ""+result.size());
			if(this.dialog.isShowing()){
				this.dialog.dismiss();
			}
			// The service reports failure through a non-empty errorMsg read after getImages
			// returns; in that case the result is not added.
			if(!this.galleryImagesLoad.errorMsg.equalsIgnoreCase("")){
				displayAlertWithRetry(this.galleryImagesLoad.errorMsg, getActivity(),selectedRegion);
			}
			else{
				
			// A successful but empty result leaves the grid empty and shows no message.
			if(result.size() > 0)
			{
				//setting result to adapter
		        imagesList.addAll(result);
		        //updating Adapter
				galleryAdapter.notifyDataSetChanged();
			}
			}
		}
    }
	/**
	 * Shows the error with Cancel, which only closes the dialog, and Retry, which starts another
	 * load.
	 */
	public void displayAlertWithRetry(String msg,Activity activity,String region)
    {
    	final AlertDialog.Builder adb = new AlertDialog.Builder(activity)
    	.setMessage(msg)
			.setTitle(R.string.app_name)
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
			    dialog.dismiss();
			    }
			 })
			
			.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
			        try
					{
			        	// A new task is needed because an AsyncTask runs only once; storing it in
			        	// the field lets onDestroy cancel this latest one.
			        	imagesLoading = new ImagesLoading();
					    imagesLoading.execute();
					}
					catch(Exception ex)
					{
						Log.e("Exception",ex.toString());
					}
			    }
			});
		// Not cancelable, so the user must pick Cancel or Retry to close it.
		adb.setCancelable(false);
		adb.show();
    }
}
