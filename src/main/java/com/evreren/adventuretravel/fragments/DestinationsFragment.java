/*
 * Lets the user pick a destination region, by a button or by touching a coloured area of a map
 * image, then opens a CountriesFragment for it. Country data sits in a static map shared by all
 * instances. If the map is empty, a pick starts a CountriesLoading task that fetches the data in
 * the background. On success the task fills the map and repeats the navigation; on an error it
 * shows a dialog offering a retry. Tour duration and activity come in through the arguments and
 * are passed unchanged to the next screen.
 */
package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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
import com.evreren.adventuretravel.entities.CountriesData;
import com.evreren.adventuretravel.webservices.CountriesListWebService;

import java.util.ArrayList;
import java.util.HashMap;

public class DestinationsFragment extends SherlockFragment implements View.OnClickListener{

	/**
	 * Button ids wired to onClick in onCreateView; each button's label serves as the region name.
	 */
	private int[] regions = {R.id.region1,R.id.region2,R.id.region3,R.id.region4,R.id.region5,R.id.region6,R.id.region7,R.id.region8,R.id.region9};
	private Button regionsBtn;

	/**
	 * Static, so fetched data survives leaving and re-creating this screen; an empty map is what
	 * makes goToCountries start a download.
	 */
	public static HashMap<String, ArrayList<CountriesData>> regionsList;

	private String tourDuration;
	private String tourActivity;

	private CountriesLoading countryLoad;
	private Tracker tracker;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = EasyTracker.getInstance(getActivity());

	}
	@Override
	public void onResume() {
		super.onResume();
		// "&cd" is the screen name field
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(MapBuilder
				.createAppView()
				.build()
				);
	}


	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.destinations_fragment, container, false);

		if(regionsList == null)
		{
			regionsList = new HashMap<String, ArrayList<CountriesData>>();
		}else{
			Log.e("list Size", regionsList.size()+"");
		}

		// getArguments() must be non-null here, and missing keys become empty strings, so the next
		// fragment gets "" rather than null.
		tourDuration = getArguments().getString("tourDuration") != null ? getArguments().getString("tourDuration") : "";
		tourActivity = getArguments().getString("activity") != null ? getArguments().getString("activity") : "";


		TextView pagenameTv = (TextView) view.findViewById(R.id.pageName);
		pagenameTv.setText(getArguments().getString("pageName"));

		Button backBtn = (Button) view.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		ImageView mapImg = (ImageView) view.findViewById(R.id.mapImage);

		// Regions are picked by the colour of the touched map pixel
		mapImg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				int x = 	(int) event.getX();    //--get the x pixel coordinate
				int y = 	(int) event.getY();    //--get the y pixel coordinate

				ImageView imageview = 	(ImageView) v;

				// Assumes the drawable is a BitmapDrawable; the touch coordinates are used
				// directly as bitmap pixel coordinates.
				BitmapDrawable drawable = (BitmapDrawable) imageview.getDrawable();

				Bitmap bitmap = drawable.getBitmap();

				int cur_pix = 	bitmap.getPixel(x, y);


				Log.i("Pixel", cur_pix+"");


				int redValue = Color.red(cur_pix);
				int blueValue = Color.blue(cur_pix);
				int greenValue = Color.green(cur_pix);

				Log.i("RGB color", redValue+","+greenValue+","+blueValue);

				// Transparent pixels are ignored, and an opaque colour not listed below falls to
				// default and does nothing.
				if(cur_pix != Color.TRANSPARENT){

					// Each case is a packed ARGB colour value as returned by getPixel; two of the
					// values lead to the same region.
					switch (cur_pix) {
					case -8750444:
						goToCountries(getResources().getString(R.string.arctic_america));
						break;
					case -16748973:
						goToCountries(getResources().getString(R.string.africa));
						break;
					case -6964775:
						goToCountries(getResources().getString(R.string.uk_europe_dest));
						break;
					case -5712776:
						goToCountries(getResources().getString(R.string.new_zealand));
						break;
					case -14986633:
						goToCountries(getResources().getString(R.string.australia));
						break;
					case -4083962:
						goToCountries(getResources().getString(R.string.pacific_island));
						break;
					case -5712777:
						goToCountries(getResources().getString(R.string.new_zealand));
						break;
					case -3926757:
						goToCountries(getResources().getString(R.string.north_america));
						break;
					case -4756975:
						goToCountries(getResources().getString(R.string.latin_america));
						break;
					case -7791032:
						goToCountries(getResources().getString(R.string.asia));
						break;

					default:

						break;
					}
				}

				// Returning false leaves the event unconsumed, so the image's own touch handling
				// still runs.
				return false;
			}
		});

		for(int i = 0; i < regions.length; i++){

			regionsBtn = (Button) view.findViewById(regions[i]);				
			regionsBtn.setOnClickListener(this);
		}

		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply that comes after the screen is gone has no activity to show it in.
		if (countryLoad != null) {
			countryLoad.cancel(true);
			countryLoad.dialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {

		Button btn = (Button) v;
		String selectedRegion = btn.getText().toString();
		goToCountries(selectedRegion);
	}

	private void goToCountries(String pageName){
		// Navigates only once data is cached; otherwise it loads first, and CountriesLoading calls
		// this method again with the same region after filling the map.
		if(regionsList.size()>0){
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
			Bundle bundleVal = new Bundle();
			CountriesFragment countriesFragment = new CountriesFragment();
			bundleVal.putString("pageName", pageName);
			bundleVal.putString("tourDuration", tourDuration);
			bundleVal.putString("activity", tourActivity);
			countriesFragment.setArguments(bundleVal);
			fragmentTransaction.replace(R.id.containerLayout, countriesFragment);
			// Added to the back stack so popping it returns to this screen.
			fragmentTransaction.addToBackStack("countriesFrag");
			fragmentTransaction.commit();

		}else{
			
			try{
				// A new task every time, because an AsyncTask can be executed only once.
				countryLoad = new CountriesLoading();
				countryLoad.execute(pageName);
			}catch(Exception e){
				Log.e("Exception",e.toString());
			}

		}

	}

	private class CountriesLoading extends AsyncTask<String, Integer, HashMap<String, ArrayList<CountriesData>>>{

		/**
		 * Built with the activity at construction, so the task must be created while the fragment
		 * is attached.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				getActivity());
		private CountriesListWebService countriesService = new CountriesListWebService();
		protected String selectedRegion;

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {

			this.dialog.setMessage("Loading....");
			this.dialog.setCancelable(false);
			this.dialog
			.show();
			super.onPreExecute();
		}
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected HashMap<String, ArrayList<CountriesData>> doInBackground(String... params) {
			// Kept so onPostExecute, on the UI thread, knows which region to open after the load.
			selectedRegion = params[0];
			return countriesService.getCountries();
		}
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(
				HashMap<String, ArrayList<CountriesData>> result) {
			super.onPostExecute(result);
			Log.i("listSize", result.size()+"");
			if(dialog.isShowing()){
				dialog.dismiss();
			}

			// A non-empty service error takes priority over the result, and an empty result with
			// no error only closes the dialog.
			if(!countriesService.errorMsg.equalsIgnoreCase("")){
				displayAlertWithRetry(countriesService.errorMsg, getActivity(),
						selectedRegion);
			}else if(result.size()>0){
				// Filling the shared map first makes the size check in goToCountries pass, so the
				// call navigates instead of loading again.
				regionsList.putAll(result);
				goToCountries(selectedRegion);
			}
		}

	}
	public void displayAlertWithRetry(String msg,
			final Activity activity, final String selectedRegion) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity)
		.setMessage(msg)
		.setTitle(R.string.app_name)
		.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int whichButton) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int whichButton) {

				try {

					// Repeats the load for the region the user originally picked.
					countryLoad = new CountriesLoading();
					countryLoad.execute(selectedRegion);

				} catch (Exception e) {
					Log.e("Exception", e.toString());
				}


			}
		});

		// Not cancelable, so the user must choose Cancel or Retry.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.show();


	}
}
