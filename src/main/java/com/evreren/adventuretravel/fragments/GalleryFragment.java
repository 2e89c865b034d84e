/*
 * Shows a list of tour activities fetched from a web service and, on a tap, opens
 * GalleryImagesFragment for the chosen activity. onCreateView binds the shared static list to an
 * adapter and, only while that list is null or empty, starts an ActivitiesLoading task. The task
 * shows a progress dialog, fetches on a worker thread, then back on the UI thread either shows a
 * retry alert for a non-empty error message or appends the results and refreshes the adapter.
 * onDestroy cancels a pending task and closes its dialog.
 */
package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.adapters.ActivitiesListViewAdapter;
import com.evreren.adventuretravel.entities.TourActivity;
import com.evreren.adventuretravel.webservices.ActivitiesListWebService;

import java.util.ArrayList;

public class GalleryFragment extends SherlockFragment implements AdapterView.OnItemClickListener{
	
	private ListView activitiesLv;
	/**
	 * Static, so the list outlives this fragment and is shared by every instance; it is fetched
	 * only while it is still null or empty.
	 */
	public static ArrayList<TourActivity> activitiesList;
	private ActivitiesListViewAdapter activitiesAdapter;
	/**
	 * The latest fetch task, kept so onDestroy can cancel it; each Retry replaces it, and it stays
	 * null when this instance found the list already filled.
	 */
	public com.evreren.adventuretravel.fragments.GalleryFragment.ActivitiesLoading activityLoading;
	private Tracker tracker;

	public GalleryFragment() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tracker is fetched once here so that every onResume can send a screen view for this
		// fragment.
		tracker = EasyTracker.getInstance(getActivity());
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  // Setting "&cd" before sending gives the app-view hit the simple class name,
	  // "GalleryFragment", as its screen name.
	  tracker.set("&cd", getClass().getSimpleName());
	  tracker.send(MapBuilder
	      .createAppView()
	      .build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply that comes after the screen is gone has no activity to show it in.
		if (activityLoading != null) {
			activityLoading.cancel(true);
			// The outer class can reach the inner class's private dialog field directly.
			activityLoading.dialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.gallery_fragment, container, false);
			
		activitiesLv = (ListView) v.findViewById(R.id.activitiesListView);
		activitiesLv.setOnItemClickListener(this);
		
		TextView pageName = (TextView) v.findViewById(R.id.pageName);
		pageName.setText("Gallery");
		
		// Returning through the back stack finds the list already filled, so no fetch runs;
		// otherwise a fresh empty list is put in place before the task starts, so the adapter
		// below has a list to bind and the task appends to that same list.
		if(activitiesList == null || activitiesList.isEmpty()){			
			activitiesList = new ArrayList<TourActivity>();
			try{
				// we'll load the data using an AsyncTask
				activityLoading = new ActivitiesLoading();
				activityLoading.execute();	
			} catch (Exception e) {
			}
		}
		
		// execute returns at once and onPostExecute runs later on the UI thread, so
		// activitiesAdapter is set before the task uses it.
		activitiesAdapter = new ActivitiesListViewAdapter(getActivity(), activitiesList);
		activitiesLv.setAdapter(activitiesAdapter);

		Button backBtn = (Button) v.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		
		return v;
	}
	
	/**
	 * Shows a non-cancelable alert with the message; Cancel only closes it, while Retry builds a
	 * new ActivitiesLoading, which replaces activityLoading and shows its own progress dialog.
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
    			activityLoading = new ActivitiesLoading();
    			activityLoading.execute();	
	    	} catch (Exception e) {
	    		Log.e("Exception", e.toString());
	    	}
	    }
	    }).setCancelable(false).show();
	}
	
	private class ActivitiesLoading extends AsyncTask<String, Integer, ArrayList<TourActivity>>{

		
		/**
		 * Built when the task is constructed, so the fragment must be attached to an activity at
		 * that moment.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());
		//service layer instance used to load the data
		private ActivitiesListWebService activitiesLoad = new ActivitiesListWebService();
		protected String selectedRegion;
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading....");
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<TourActivity> doInBackground(String... params) {						
			// Runs on a worker thread; any error text the service records is read from
			// activitiesLoad.errorMsg afterwards in onPostExecute.
			return activitiesLoad.getActivities();
		}
		
		@Override
		protected void onPostExecute(ArrayList<TourActivity> result) {
			super.onPostExecute(result);
			
			//for check if data loaded properly
			String listSize = String.valueOf(result.size());
			Log.i("listSize", listSize);
			
			if (dialog.isShowing()) {
			      dialog.dismiss();
			}
			
			// A non-empty error takes precedence, and the result is discarded even if it holds
			// items. With no error and zero items, nothing is shown and the list stays empty, so
			// the next onCreateView fetches again.
			if(!activitiesLoad.errorMsg.equalsIgnoreCase("")){
				displayAlertWithRetry(activitiesLoad.errorMsg, getActivity(), this.selectedRegion);
			} else if(result.size() > 0){
				activitiesList.addAll(result);
				activitiesAdapter.notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> aprent, View view, int position,
			long id) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
		
		Bundle bundleVal;
		
		bundleVal = new Bundle();
		GalleryImagesFragment galleryImagesFragment = new GalleryImagesFragment();
		// position indexes activitiesList directly; for example, tapping the third row sends the
		// id and name of the item at index 2.
		bundleVal.putString("activityId", activitiesList.get(position).getActivityId());
		bundleVal.putString("activityName", activitiesList.get(position).getActivityName());
		// GalleryImagesFragment treats every value other than "singleTour" the same way, fetching
		// images by activityId.
		bundleVal.putString("galleryType", "multiple");
		galleryImagesFragment.setArguments(bundleVal);
		fragmentTransaction.replace(R.id.containerLayout, galleryImagesFragment);
		
		// Adding the transaction to the back stack lets back return to this list, whose static
		// data is already filled, so it is not fetched again.
		fragmentTransaction.addToBackStack("toursImagesListFrag");
		fragmentTransaction.commit();
	}

}
