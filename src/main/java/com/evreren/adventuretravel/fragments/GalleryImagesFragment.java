/*
 * Shows a grid of tour images in one of two modes chosen by the "galleryType" argument.
 * "singleTour" takes a ready-made image list from the arguments; any other value starts an
 * ImagesLoading task that fetches images for "activityId", then either shows a retry alert or
 * appends the results and refreshes the adapter. In both modes the contact button opens
 * ContactUsFragment with a tour title, and a grid tap opens GalleryImageZoomActivity with the
 * whole list and the tapped position. onDestroy cancels a pending fetch and closes its dialog.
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
import com.evreren.adventuretravel.entities.TourImage;
import com.evreren.adventuretravel.webservices.GalleryImagesWebService;

import java.util.ArrayList;

public class GalleryImagesFragment extends SherlockFragment {
	
	private GridView imagesGv;
	/**
	 * Held per instance, not static, so each visit in fetch mode loads the images again.
	 */
	private ArrayList<TourImage> imagesList;
	private GalleryImagesAdapter galleryAdapter;
	public String selectedActivityName;
	/**
	 * Set in onCreateView before the task starts, and read by doInBackground on the worker thread.
	 */
	public String selectedActivityId;
	public String galleryType;
	/**
	 * Stays null in singleTour mode, which is why onDestroy checks it.
	 */
	public ImagesLoading imagesLoading;
	private Tracker tracker;

	public GalleryImagesFragment() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = EasyTracker.getInstance(getActivity());
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  tracker.set("&cd", getClass().getSimpleName());
	  tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply that comes after the screen is gone has no activity to show it in.
		if (imagesLoading != null) {
			imagesLoading.cancel(true);
			imagesLoading.dialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The arguments must carry "galleryType", because the value is dereferenced just below.
		galleryType = getArguments().getString("galleryType");
		
		View v = inflater.inflate(R.layout.gallery_images_fragment, container, false);
		
		TextView pagenameTv = (TextView) v.findViewById(R.id.pageName);
		
		// The match ignores case, so "SINGLETOUR" also selects this branch.
		if(galleryType.equalsIgnoreCase("singleTour")){
			// The passed list is used as it stands, with no fetch and no task, so imagesLoading
			// remains null.
			imagesList = getArguments().getParcelableArrayList("imagesList");
			
			String imagesTitle = getResources().getString(R.string.images);
			pagenameTv.setText(imagesTitle);
			
			ImageView contactUsBtn = (ImageView) v.findViewById(R.id.contactUsBtn);
			contactUsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
					ContactUsFragment contactUsFragment = new ContactUsFragment();
					Bundle bundleVal = new Bundle();
					// The title is read from the arguments at click time; in fetch mode the
					// activity name is sent instead.
					bundleVal.putString("tourTitle", getArguments().getString("tourTitle"));
					contactUsFragment.setArguments(bundleVal);
					fragmentTransaction.replace(R.id.containerLayout, contactUsFragment);
					fragmentTransaction.addToBackStack("toursImagesFrag");
					fragmentTransaction.commit();
				}
			});
		} else {
			selectedActivityId = getArguments().getString("activityId");

			selectedActivityName = getArguments().getString("activityName");
			pagenameTv.setText(selectedActivityName);
			// The task appends to this empty list once its results arrive.
			imagesList = new ArrayList<TourImage>();
			
			try{
				// we'll load the data using an AsyncTask
				imagesLoading = new ImagesLoading();
				imagesLoading.execute();	
			} catch (Exception e) {
				
			}
			
			ImageView contactUsBtn = (ImageView) v.findViewById(R.id.contactUsBtn);
			contactUsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
					ContactUsFragment contactUsFragment = new ContactUsFragment();
					Bundle bundleVal = new Bundle();
					bundleVal.putString("tourTitle", selectedActivityName);
					contactUsFragment.setArguments(bundleVal);
					fragmentTransaction.replace(R.id.containerLayout, contactUsFragment);
					fragmentTransaction.addToBackStack("toursImagesFrag");
					fragmentTransaction.commit();
				}
			});
		}
		
		
		imagesGv = (GridView) v.findViewById(R.id.galleryGrid);
		// The task was started above, but its onPostExecute runs later on the UI thread, so
		// galleryAdapter is assigned before it is used.
		galleryAdapter = new GalleryImagesAdapter(getActivity(), imagesList);
		imagesGv.setAdapter(galleryAdapter);
		
		imagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(), GalleryImageZoomActivity.class);
				// The zoom screen receives the full list plus the tapped index, so for example a
				// tap on the fifth cell opens at position 4; listType is passed as 1.
				i.putExtra("imagesList", imagesList);
				i.putExtra("position", position);
				i.putExtra("listType", 1);
				startActivity(i);
				// Called right after startActivity, so the slide-in animation applies to this
				// transition, with the outgoing screen held in place.
				getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.hold);
			}
		});
		
		Button backBtn = (Button) v.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops synchronously, whereas GalleryFragment's back button uses the asynchronous
				// popBackStack.
				getFragmentManager().popBackStackImmediate();
			}
		});
		
		return v;
	}
	
	/**
	 * Shows a non-cancelable alert; Cancel only closes it, while Retry builds a new ImagesLoading
	 * for the same selectedActivityId and stores it in imagesLoading.
	 */
	public void displayAlertWithRetry(String msg, Activity activity, final String selectedRegion){
	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
	    alertDialog.setMessage(msg)
	    .setTitle(R.string.app_name)
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    }
		})
	    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	        // we'll load the data using an AsyncTask
	    	try {	    		
    			imagesLoading = new ImagesLoading();
    			imagesLoading.execute();	
	    	} catch (Exception e) {
	    		Log.e("Exception", e.toString());
	    	}
	    }
	    }).setCancelable(false).show();
	}
	
	private class ImagesLoading extends AsyncTask<String, Integer, ArrayList<TourImage>>{

		
		/**
		 * Built when the task is constructed, so the fragment must be attached to an activity at
		 * that moment.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());
		//service layer instance used to load the data
		private GalleryImagesWebService galleryImagesLoad = new GalleryImagesWebService();
		protected String selectedRegion;
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading....");
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<TourImage> doInBackground(String... params) {						
			// Reads the outer fragment's selectedActivityId, so a retry asks for the same
			// activity's images.
			return galleryImagesLoad.getImages(selectedActivityId);
		}
		
		@Override
		protected void onPostExecute(ArrayList<TourImage> result) {
			super.onPostExecute(result);
			
			//for check if data loaded properly
			String listSize = String.valueOf(result.size());
			Log.i("listSize", listSize);
			
			if (dialog.isShowing()) {
			      dialog.dismiss();
			}
			
			// A non-empty error shows the retry alert and discards the result; with no error and
			// zero images, the grid simply stays empty.
			if(!galleryImagesLoad.errorMsg.equalsIgnoreCase("")){
				displayAlertWithRetry(galleryImagesLoad.errorMsg, getActivity(), this.selectedRegion);
			} else if(result.size() > 0){
				imagesList.addAll(result);
				galleryAdapter.notifyDataSetChanged();
			}
		}
		
	}

}
