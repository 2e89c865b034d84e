/*
 * Shows one tour's detail screen: the title, code, thumbnail and a description that can be
 * expanded, plus buttons that each open a sub-screen for dates and prices, itinerary, practical
 * details, images, sharing, private departures or reviews. The full detail record is fetched once
 * by the inner background task and kept in tourDetObj; a button tapped before it arrives is
 * remembered in lastClicked and passed to the task, whose onPostExecute then opens that
 * sub-screen. Every sub-screen is swapped into the activity's container and added to the back
 * stack, so Back returns to this fragment, which keeps its loaded record.
 */
package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.activities.MainActivity;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.entities.TourDetail;
import com.evreren.adventuretravel.utilities.ImageLoader;
import com.evreren.adventuretravel.webservices.TourDetailWebService;

import java.util.ArrayList;

public class TourDetailFragment extends SherlockFragment implements OnClickListener{
	/**
	 * Cached detail record; while null, button taps trigger a fetch instead of navigating.
	 */
	public TourDetail tourDetObj;
	public TourDetailLoading tourDetailLoad;
	/**
	 * lastClicked holds the label of the last tapped sub-screen button, so Retry after a failed
	 * fetch can repeat the same navigation.
	 */
	public String tourDesc,tourCode,tourProviderId,lastClicked,tourCodeWithPro;
	public boolean success=false;
	private TourData tourFullObj;
	private Button doShare,getItinerary,getPracticalDet,getDates,getImages,doPrivateBooking,getReviews;
	private String imageFile,imageFolder;
	private boolean practicalDetStatus=false;
	public ImageLoader imageLoader;
	private Tracker tracker;
	private TourPagesBottom tourLinks;
		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics tracker is fetched once here and reused on every resume.
		tracker = EasyTracker.getInstance(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The screen is reported under the class's simple name, and a view hit is sent on every
		// resume, not only the first.
		tracker.set(Fields.SCREEN_NAME,this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
		
	}
	
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply that comes after the screen is gone has no activity to show it in.
		if (tourDetailLoad != null) {
			tourDetailLoad.cancel(true);
			tourDetailLoad.dialog.dismiss();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		imageLoader=new ImageLoader(getActivity());
		View v = inflater.inflate(R.layout.tour_detail_fragment, container,false);
		// When the activity's footer is showing, this screen hides it and makes the container fill
		// the parent.
		if(MainActivity.footerLayout.getVisibility()==View.VISIBLE)
		{
			MainActivity.containerLayout.setLayoutParams( new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
			MainActivity.footerLayout.setVisibility(View.GONE);
		}		
		ImageView contactUsBtn=(ImageView) v.findViewById(R.id.contactUsBtn);
		contactUsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToContactUs();
			}
		});	
		
		// All of these arguments come from the fragment that opened this one; the bundle must also
		// hold a non-empty "tourFullObjList", whose first entry is used.
		tourCode=getArguments().getString("tourCode");
		tourProviderId=getArguments().getString("tourProvider");			
		imageFile=getArguments().getString("imageFile");
		imageFolder=getArguments().getString("imageFolder");
		tourCodeWithPro=getArguments().getString("tourCodeWithPro");
		
		ArrayList<Parcelable> fullObjList =getArguments().getParcelableArrayList("tourFullObjList");
		tourFullObj=(TourData) fullObjList.get(0);
		
		getPracticalDet=(Button) v.findViewById(R.id.getPracticalDet);
		
		// Instance fields outlive the view, so when the user comes back from a sub-screen the
		// record loaded earlier is reused and no new fetch is made; on a first show the fetch
		// starts and the practical-details button stays hidden until the result says there is text
		// for it.
		if(tourDetObj==null)
		{
			tourDetailLoad=new TourDetailLoading();
			// The third argument is the label to open once loaded; here it is empty, since no
			// button has been tapped yet.
			tourDetailLoad.execute(tourCode,tourProviderId,"",tourFullObj.getTourId());
			getPracticalDet.setVisibility(View.GONE);
		}
		else
		{
			// The practical-details button is shown only when that text is non-empty.
			if(!tourDetObj.getTourPracticalDetail().equalsIgnoreCase(""))
			{
				getPracticalDet.setVisibility(View.VISIBLE);
			}
			else
				getPracticalDet.setVisibility(View.GONE);
		}
		
		getDates=(Button) v.findViewById(R.id.getDates);
		getItinerary=(Button) v.findViewById(R.id.getItinerary);
		getImages=(Button) v.findViewById(R.id.getImages);
		doShare=(Button) v.findViewById(R.id.doShare);
		doPrivateBooking=(Button) v.findViewById(R.id.privateDep);	
		getReviews=(Button) v.findViewById(R.id.getReviews);
		// All seven sub-screen buttons share this fragment's onClick, which tells them apart by
		// their visible label.
		getDates.setOnClickListener(this);
        getItinerary.setOnClickListener(this);
        getPracticalDet.setOnClickListener(this);
        getImages.setOnClickListener(this);
        doShare.setOnClickListener(this);
        doPrivateBooking.setOnClickListener(this);
        getReviews.setOnClickListener(this);
        
		
		Button backBtn=(Button) v.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStackImmediate();
			}
		});
		TextView pageName=(TextView) v.findViewById(R.id.pageName);
		pageName.setText(getStr(R.string.trip_details));
		
		TextView tourTitle=(TextView) v.findViewById(R.id.tourTitle);
		tourTitle.setText(getArguments().getString("tourTitle"));
		
		TextView tourOtherDet=(TextView) v.findViewById(R.id.otherDetails);
		tourOtherDet.setText(getArguments().getString("tourOtherDet"));
		
		TextView tourCodeTv=(TextView) v.findViewById(R.id.tourCode);
		// The shown code is the provider-qualified form, not the bare tourCode sent to the web
		// service.
		tourCodeTv.setText("Code :"+tourCodeWithPro);
		
		final Button readMoreBtn=(Button) v.findViewById(R.id.readMore);
		final TextView tourDescTv = (TextView) v
				.findViewById(R.id.tourDesc);
		tourDesc=getArguments().getString("tourShortDesc");
		// Long descriptions are cut to 200 characters until "Read more" is tapped
		if(tourDesc.length()>200)
		{			
			// For example, a 350-character description is shown as its first 200 characters,
			// trimmed, plus "..." until the button is tapped.
			String less = tourDesc.substring(0, 200).trim();				
			tourDescTv.setText(Html.fromHtml(less+"..."));
		}
		else
		{
			tourDescTv.setText(Html.fromHtml(tourDesc));
			readMoreBtn.setVisibility(View.GONE);
		}
		readMoreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Button btnTex=(Button)v;
				// The button's own text holds the toggle state: "Read more" expands to the full
				// HTML, anything else collapses back to the 200-character cut.
				if(btnTex.getText().toString().equalsIgnoreCase("Read more"))
				{
					readMoreBtn.setText("Less");
					tourDescTv.setText(Html.fromHtml(tourDesc));
				}
				else
				{
					readMoreBtn.setText("Read more");
					// This branch can only run for descriptions over 200 characters, because the
					// button is hidden for shorter ones, so the substring cannot go out of range.
					String less = tourDesc.substring(0, 200).trim();				
					tourDescTv.setText(Html.fromHtml(less+"..."));
				}				
			}
		});
		
		ImageView tourThumbIv=(ImageView) v.findViewById(R.id.tourThumb);
		// Spaces in the file name become %20; for example "red rock.jpg" is requested as
		// "red%20rock.jpg" from the 245x169 folder.
		String imageUrl=Splash.util.WEB+imageFolder+"245x169/"+imageFile.replaceAll(" ", "%20");
		imageLoader.DisplayImage(imageUrl, tourThumbIv);
		
		// A fresh TourPagesBottom is built for each new view; when an instance already exists, the
		// record loaded earlier is handed to the new one as well.
		if(tourLinks==null)
			tourLinks=new TourPagesBottom(getActivity(), getFragmentManager(), v,tourFullObj,getArguments().getString("tourTitle"),imageFile,imageFolder,tourCodeWithPro);
		else{
			tourLinks=new TourPagesBottom(getActivity(), getFragmentManager(), v,tourFullObj,getArguments().getString("tourTitle"),imageFile,imageFolder,tourCodeWithPro);
			tourLinks.setTourDetObj(tourDetObj);
		}
		return v;
	}
	
	/**
	 * Opens the contact screen with the tour title and adds it to the back stack so Back returns
	 * here.
	 */
	private void goToContactUs() {
		FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
		ContactUsFragment contactUsFragment = new ContactUsFragment();
		Bundle bundleVal = new Bundle();
		bundleVal.putString("tourTitle",getArguments().getString("tourTitle"));		
		contactUsFragment.setArguments(bundleVal);
		fragmentTransaction.replace(R.id.containerLayout,contactUsFragment);
		fragmentTransaction.addToBackStack("toursDetailFrag");
		fragmentTransaction.commit();
	}

	protected void makeToastMsg(String favResponse) {
		Toast toast= Toast.makeText(getActivity(), favResponse, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Fetches the tour detail off the main thread while a blocking progress dialog shows; params
	 * are the tour code, the provider id and the button label to open once the data arrives.
	 */
	private class TourDetailLoading extends AsyncTask<String, Integer, TourDetail> {
        /**
         * The dialog is built from the activity at the time the task is created, so the task must
         * be created while the fragment is attached.
         */
        private final ProgressDialog dialog = new ProgressDialog(getActivity());
        private TourDetailWebService tourDetailService = new TourDetailWebService();
        private String calledMethod;
       
        @Override
        protected void onPreExecute() {
        	this.dialog.setMessage("Loading tour detail....");
        	// Not cancelable, so the user waits until onPostExecute (or onDestroy) dismisses it.
        	dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected TourDetail doInBackground(String... params) {
        	// The currency comes from the default shared preferences and falls back to "AUD" when
        	// none is stored.
        	SharedPreferences globPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String currencyFormat = globPref.getString("currencyType", "AUD");
        	// Stored so onPostExecute knows which sub-screen the user asked for.
        	this.calledMethod=params[2];
			// The tour id comes from the tourFullObj field, not from the params array.
			return tourDetailService.getTourDetail(tourFullObj.getTourId(),params[0],params[1],currencyFormat);
			
        }
        
        @Override
        protected void onPostExecute(TourDetail result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A non-empty errorMsg on the service counts as failure; the result is then ignored
            // and the user is offered a retry.
            if(!this.tourDetailService.errorMsg.equalsIgnoreCase(""))
    		{    
    			displayAlertWithRetry(this.tourDetailService.errorMsg,getActivity());
    			
    		}
            else
            {
	            // The record is cached and handed to the bottom links before navigating, so the
	            // sub-screen and later taps see the same data.
	            tourDetObj=result;
	            tourLinks.setTourDetObj(tourDetObj);
	            if(!tourDetObj.getTourPracticalDetail().equalsIgnoreCase(""))
	    		{
	    			getPracticalDet.setVisibility(View.VISIBLE);
	    		}
	            // After the first automatic load the label is empty and after a retry of that load
	            // it may be null; in the null case goToSubDetails does nothing.
	            goToSubDetails(calledMethod);
            }            
        }
    }
		
	/**
	 * Shows a dialog that cannot be dismissed by tapping outside; Cancel just closes it and Retry
	 * starts a new fetch that ends on the sub-screen last asked for.
	 */
	public void displayAlertWithRetry(String msg,Activity activity)
	{
		AlertDialog.Builder b=new AlertDialog.Builder(activity).setMessage(msg)
		.setTitle(R.string.app_name)
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int whichButton) {
            	dialog.dismiss();
			}
		})
		.setPositiveButton("Retry", new DialogInterface.OnClickListener()
    	{       		
    		public void onClick(DialogInterface dialog,int whichButton){
    			try{
    				tourDetailLoad=new TourDetailLoading();
    				// A new task is needed because an AsyncTask instance can be executed only
    				// once.
    				tourDetailLoad.execute(tourCode,tourProviderId,lastClicked);
    			}
    			catch(Exception e)
    			{
    				// A failure to start the task is only logged; no further message is shown to
    				// the user.
    				Log.e("Exception",e.toString());
    			}		
    		}
    	}).setCancelable(false);
		b.show();
        
	}

	@Override
	public void onClick(View v) {
		Button clickedBtn=(Button) v;
		// The label, not the view id, decides the target, so it must match one of the string
		// resources tested in goToSubDetails.
		lastClicked=clickedBtn.getText().toString();
		if(tourDetObj!=null)
		{
			// With data already cached, navigation happens at once; otherwise the fetch carries
			// the label and onPostExecute navigates when it finishes.
			goToSubDetails(lastClicked);
		}
		else
		{
			tourDetailLoad=new TourDetailLoading();
			tourDetailLoad.execute(tourCode,tourProviderId,lastClicked);
		}		
	}

	/**
	 * Matches the label case-insensitively against the localized button strings and opens the
	 * matching sub-screen; a null label or one that matches no string does nothing.
	 */
	private void goToSubDetails(String last) {
		if(last != null)
		{
			// Each branch replaces the activity's container with a slide animation and adds it to
			// the back stack under "toursSubDetailFrag", so Back comes back to this screen.
			FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
			// The detail and full tour objects are passed as one-element lists, the same form this
			// fragment reads "tourFullObjList" from.
			ArrayList<Parcelable> tourDetailList=new ArrayList<Parcelable>();
			tourDetailList.add(tourDetObj);
			ArrayList<Parcelable> fullObjList =new ArrayList<Parcelable>();
			fullObjList.add(tourFullObj);
			if(last.equalsIgnoreCase(getStr(R.string.dates_prices)))
			{
				DatesAndPricesFragment datesPriceFrag = new DatesAndPricesFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("tourTitle",getArguments().getString("tourTitle"));
				bundleVal.putString("imageFile",imageFile);
				bundleVal.putString("imageFolder",imageFolder);
				bundleVal.putString("tourCodeWithPro",tourCodeWithPro);
				bundleVal.putParcelableArrayList("tourDetailList",tourDetailList);
				bundleVal.putParcelableArrayList("tourFullObjList",fullObjList);
				datesPriceFrag.setArguments(bundleVal);
				fragmentTransaction.replace(R.id.containerLayout,datesPriceFrag);
				fragmentTransaction.addToBackStack("toursSubDetailFrag");
				fragmentTransaction.commit();
			}
			else if(last.equalsIgnoreCase(getStr(R.string.itinerary_map)))
			{
				SubDetailsFragment subDetailFrag = new SubDetailsFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("tourTitle",getArguments().getString("tourTitle"));
				bundleVal.putString("mapFile",tourDetObj.getTourMap());					
				bundleVal.putString("imageFile",imageFile);
				bundleVal.putString("imageFolder",imageFolder);
				bundleVal.putString("tourCodeWithPro",tourCodeWithPro);
				bundleVal.putParcelableArrayList("tourDetailList",tourDetailList);
				bundleVal.putParcelableArrayList("tourFullObjList",fullObjList);
				bundleVal.putString("itinerary",tourDetObj.getTourItinerary());
				// detailType "1" tells SubDetailsFragment to show the itinerary and map; "2" below
				// selects practical details with an empty map file.
				bundleVal.putString("detailType","1");
				
				subDetailFrag.setArguments(bundleVal);
				fragmentTransaction.replace(R.id.containerLayout,subDetailFrag);
				fragmentTransaction.addToBackStack("toursSubDetailFrag");
				fragmentTransaction.commit();
			}
			else if(last.equalsIgnoreCase(getStr(R.string.practical_details)))
			{
				SubDetailsFragment subDetailFrag = new SubDetailsFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("tourTitle",getArguments().getString("tourTitle"));
				bundleVal.putString("mapFile","");					
				bundleVal.putString("imageFile",imageFile);
				bundleVal.putString("imageFolder",imageFolder);
				bundleVal.putString("tourCodeWithPro",tourCodeWithPro);
				bundleVal.putParcelableArrayList("tourDetailList",tourDetailList);
				bundleVal.putParcelableArrayList("tourFullObjList",fullObjList);
				bundleVal.putString("practicalDetails",tourDetObj.getTourPracticalDetail());
				bundleVal.putString("detailType","2");
				
				subDetailFrag.setArguments(bundleVal);
				fragmentTransaction.replace(R.id.containerLayout,subDetailFrag);
				fragmentTransaction.addToBackStack("toursSubDetailFrag");
				fragmentTransaction.commit();
			}
			else if(last.equalsIgnoreCase(getStr(R.string.images)))
			{
				TourImagesFragment tourImagesFrag = new TourImagesFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("tourTitle",getArguments().getString("tourTitle"));
				bundleVal.putString("galleryType","singleTour");
				bundleVal.putString("imageFile",imageFile);
				 bundleVal.putString("imageFolder",imageFolder);
				bundleVal.putString("tourCodeWithPro",tourCodeWithPro);
				// The gallery receives the image list from the loaded record, tagged "singleTour".
				bundleVal.putParcelableArrayList("imagesList",tourDetObj.getTourImagesList());
				bundleVal.putParcelableArrayList("tourDetailList",tourDetailList);
				bundleVal.putParcelableArrayList("tourFullObjList",fullObjList);
				tourImagesFrag.setArguments(bundleVal);
				fragmentTransaction.replace(R.id.containerLayout,tourImagesFrag);
				fragmentTransaction.addToBackStack("toursSubDetailFrag");
				fragmentTransaction.commit();
			}
			else if(last.equalsIgnoreCase(getStr(R.string.share)))
			{
				TourShareFragment tourShareFrag = new TourShareFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("galleryType","singleTour");
				bundleVal.putString("tourTitle",getArguments().getString("tourTitle"));
				// The tour URL comes from this fragment's own arguments, while the
				// private-departures branch below takes it from the loaded record.
				bundleVal.putString("tourUrl",getArguments().getString("tourUrl"));
				bundleVal.putString("imageFile",imageFile);
				 bundleVal.putString("imageFolder",imageFolder);
				bundleVal.putString("tourCodeWithPro",tourCodeWithPro);
				bundleVal.putParcelableArrayList("tourDetailList",tourDetailList);
				bundleVal.putParcelableArrayList("tourFullObjList",fullObjList);
				bundleVal.putString("tourShortDesc",getArguments().getString("tourShortDesc"));
				tourShareFrag.setArguments(bundleVal);
				fragmentTransaction.replace(R.id.containerLayout,tourShareFrag);
				fragmentTransaction.addToBackStack("toursSubDetailFrag");
				fragmentTransaction.commit();
			}
			else if(last.equalsIgnoreCase(getStr(R.string.private_departures)))
			{
				PrivateDepartureFragment privateDepartureFrag = new PrivateDepartureFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("tourTitle",getArguments().getString("tourTitle"));
				bundleVal.putString("imageFile",imageFile);
				bundleVal.putString("imageFolder",imageFolder);
				bundleVal.putString("tourCodeWithPro",tourCodeWithPro);
				bundleVal.putParcelableArrayList("tourDetailList",tourDetailList);
				bundleVal.putParcelableArrayList("tourFullObjList",fullObjList);
				bundleVal.putString("tourId",tourDetObj.getTourId());
				bundleVal.putString("tourUrl",tourDetObj.getTourUrl());
				
				privateDepartureFrag.setArguments(bundleVal);
				
				fragmentTransaction.replace(R.id.containerLayout,privateDepartureFrag);
				fragmentTransaction.addToBackStack("toursSubDetailFrag");
				fragmentTransaction.commit();
			}
			else if(last.equalsIgnoreCase(getStr(R.string.reviews)))
			{
				AllReviewsFragment reviewsFrag= new AllReviewsFragment();
				Bundle bundleVal = new Bundle();
				bundleVal.putString("tourTitle",getArguments().getString("tourTitle"));
				bundleVal.putString("imageFile",imageFile);
				bundleVal.putString("imageFolder",imageFolder);
				// Reviews get the raw code and provider id rather than the detail list, which this
				// branch does not pass.
				bundleVal.putString("tourCode",tourCode);
				bundleVal.putString("tourProviderId", tourProviderId);
				bundleVal.putString("tourCodeWithPro",tourCodeWithPro);				
				bundleVal.putParcelableArrayList("tourFullObjList",fullObjList);
				
				reviewsFrag.setArguments(bundleVal);
				
				fragmentTransaction.replace(R.id.containerLayout,reviewsFrag);
				fragmentTransaction.addToBackStack("toursSubDetailFrag");
				fragmentTransaction.commit();
			}
			
		}		
	}
	
	/**
	 * Looks up a string resource; it needs the fragment to be attached, since it goes through
	 * getResources().
	 */
	public String getStr(int id){
    	return getResources().getString(id);
    }
	
}
