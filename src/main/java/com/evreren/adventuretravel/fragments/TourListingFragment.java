/*
 * Shows a paged list of tours in a ListView, or the user's saved favorites. The arguments set the
 * search filters and pick one of three sources: favorites read from a local SQLite source, special
 * offers, or the regular tour service. Remote pages are fetched ten at a time by the inner
 * AsyncTask. Its result is appended to the shared tourDataList, and the pageNo, startIndex and
 * lastIndex window moves forward only after a successful page. A footer button asks for the next
 * page while the service reports more tours, and because the list and window live in fields, a
 * view rebuilt from the back stack reuses them without fetching again.
 */
package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.activities.MainActivity;
import com.evreren.adventuretravel.adapters.ToursListViewAdapter;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.sqlite.FavoriteToursSource;
import com.evreren.adventuretravel.webservices.SpecialOffersListingWebService;
import com.evreren.adventuretravel.webservices.TourListingWebService;

import java.util.ArrayList;

public class TourListingFragment extends SherlockFragment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	
	private FavoriteToursSource favoriteTourSource;
	/**
	 * This list is kept across view rebuilds. It is null only before the first onCreateView, which
	 * is how that method tells a first build from a return.
	 */
	private ArrayList<TourData> tourDataList;
	private ToursListViewAdapter toursAdapter;
	private ListView tourListLv;
	private View footerView;
	private ToursLoading tourLoad;
	/**
	 * These fields form a one-based, inclusive request window sent as strings. Each successful
	 * page moves the page up by one and both indices up by ten.
	 */
	public String pageNo="1";
	public String startIndex="1";
	public String lastIndex="10";
	/**
	 * This flag is true while a load-more request runs. It blocks a second tap and stops the modal
	 * progress dialog from showing for that request.
	 */
	private boolean reload= false;
	/**
	 * This is the total reported by the last successful page. It is compared with the list size to
	 * decide whether the footer is shown when the view is rebuilt.
	 */
	public int toursCount=0;
	public ProgressBar loadMoreBar;
	private String countryUrl,searchText,tourDuration,tourActivity,favoriteTrips;
	private Tracker tracker;
	private LinearLayout mytripLayout;
    private ImageView mytripIcon;
    private TextView mytripText;
    /**
     * Only the value "true", in any case, makes ToursLoading use the special-offers service
     * instead of the regular one.
     */
    public String isSpecialTours;
    private TextView noFav;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker= EasyTracker.getInstance(getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		// The screen view is sent here rather than in onCreate, so each return to this screen is
		// counted.
		tracker.set(Fields.SCREEN_NAME, getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This undoes the tab highlight set in onCreateView, so the favorites tab looks unselected
		// once this list leaves the screen.
		if(favoriteTrips.equalsIgnoreCase("true")){
        	mytripLayout.setBackgroundColor(getResources().getColor(R.color.TabsBg));
			mytripIcon.setImageResource(R.drawable.mytrip_icon);  
			mytripText.setTextColor(getResources().getColor(R.color.fontPurple));
        }
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply that comes after the screen is gone has no activity to show it in.
		if(tourLoad!=null){
			tourLoad.cancel(true);
			tourLoad.dialog.dismiss();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v= inflater.inflate(R.layout.tours_list_fragment, container,false);
		noFav = (TextView) v.findViewById(R.id.noFav);
		// Each missing argument becomes an empty filter. The two flags default to "false", so a
		// plain country listing loads from the regular service.
		countryUrl=getArguments().getString("countryUrl")!=null?getArguments().getString("countryUrl"):"";
		searchText=getArguments().getString("searchText")!=null?getArguments().getString("searchText"):"";
		tourDuration=getArguments().getString("tourDuration")!=null?getArguments().getString("tourDuration"):"";
		tourActivity=getArguments().getString("activity")!=null?getArguments().getString("activity"):"";
		isSpecialTours=getArguments().getString("isSpecialTours")!=null?getArguments().getString("isSpecialTours"):"false";
		favoriteTrips=getArguments().getString("favoriteTrips")!=null?getArguments().getString("favoriteTrips"):"false";
		
		// If the activity's bottom bar was hidden, it is shown again and the container is resized
		// to MainActivity.containerHeight so the bar has room.
		if(MainActivity.footerLayout.getVisibility()==View.GONE){
			MainActivity.containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.containerHeight));
			MainActivity.footerLayout.setVisibility(View.VISIBLE);
		}
		if(favoriteTrips.equalsIgnoreCase("true")){
        	// These views belong to the activity layout, not to this fragment's view, so they are
        	// looked up through getActivity().
        	mytripLayout = (LinearLayout) getActivity().findViewById(R.id.mytripLayout);
            mytripIcon =(ImageView) getActivity().findViewById(R.id.mytripIcon);
            mytripText= (TextView) getActivity().findViewById(R.id.mytripText);
            mytripLayout.setBackgroundResource(R.drawable.tabs_hover_bg);
            mytripIcon.setImageResource(R.drawable.mytrip_hover_icon);  
            mytripText.setTextColor(getResources().getColor(R.color.White));
        }
		tourListLv = (ListView) v.findViewById(R.id.toursListView);
		tourListLv.setOnItemClickListener(this);
		LayoutInflater activityInflater = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		footerView= activityInflater.inflate(R.layout.tour_list_footer,null,false);
		TextView pagenameTv= (TextView) v.findViewById(R.id.pageName);
		if(favoriteTrips.equalsIgnoreCase("true"))
		{
			pagenameTv.setText(getResources().getString(R.string.favorites));
			footerView.setVisibility(View.GONE);
		}
		else
		{
			pagenameTv.setText(getArguments().getString("countryName"));
		}
		// This is the first build of the view: a fresh list and adapter are created.
		if(tourDataList==null){
			tourDataList= new ArrayList<>();
			toursAdapter= new ToursListViewAdapter(getActivity(), tourDataList, getFragmentManager());
			// The footer is added before setAdapter, as older ListView versions require, and stays
			// hidden until a page reports more tours.
			tourListLv.addFooterView(footerView);
			footerView.setVisibility(View.GONE);
			tourListLv.setAdapter(toursAdapter);
			tourListLv.setOnScrollListener(this);
			if(favoriteTrips.equalsIgnoreCase("false")){
			try{
				tourLoad = new ToursLoading();
				tourLoad.execute(countryUrl,searchText,tourDuration,pageNo,startIndex,lastIndex,tourActivity);
			}catch(Exception e){
				Log.e("Exception",e.toString());
			}}
			else{
				// Favorites are read synchronously, opening and closing the source around the one
				// query. The footer stays hidden, so this list never pages, and an empty result
				// shows the noFav message.
				favoriteTourSource=new FavoriteToursSource(getActivity());
				favoriteTourSource.open();
				tourDataList.addAll(favoriteTourSource.GetAllFavoriteTours());
				toursAdapter.notifyDataSetChanged();
				favoriteTourSource.close();
				int favTourSize = tourDataList.size();
				if(favTourSize==0)
				{
					noFav.setVisibility(View.VISIBLE);
				}
			}
		}else{
			// A rebuilt view has a new ListView, so the adapter is recreated over the kept list
			// and nothing is fetched.
			toursAdapter= new ToursListViewAdapter(getActivity(), tourDataList, getFragmentManager());
			tourListLv.addFooterView(footerView);
			// The footer stays while fewer tours are loaded than the service reported. For
			// example, with 25 tours after two pages, 20 < 25 keeps it.
			if(tourDataList.size()<toursCount)
				footerView.setVisibility(View.VISIBLE);
			else{
			tourListLv.removeFooterView(footerView);
			}
			tourListLv.setAdapter(toursAdapter);
			Log.e("Values",lastIndex+" "+toursCount);
		}
		// These views live inside the footer, so they are found after the footer is set up in
		// either branch.
		loadMoreBar= (ProgressBar) footerView.findViewById(R.id.loadMoreBar);
		Button loadmore= (Button) footerView.findViewById(R.id.loadMore);
		loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap while the page still loads would fetch and append it twice.
				if(reload)
					return;
				reload=true;
				try{
					tourLoad = new ToursLoading();
					tourLoad.execute(countryUrl,searchText,tourDuration,pageNo,startIndex,lastIndex,tourActivity);
				}catch(Exception e){
					Log.e("Exception",e.toString());
				}
				// The small spinner replaces the modal dialog for this request, and every branch
				// of onPostExecute hides it again.
				loadMoreBar.setVisibility(View.VISIBLE);
			}
		});
		Button backBtn = (Button) v.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves this screen immediately and returns to whatever fragment is below it on
				// the back stack.
				getFragmentManager().popBackStackImmediate();
				
			}
		});
		return v;
	}

	
	/**Class to load the list of the tours based on the search parameters
	 * provided by the user.
	 *
	 */
	private class ToursLoading extends AsyncTask<String, Integer, ArrayList<TourData>>{
		/**
		 * The dialog is built with the activity when the task is constructed. onDestroy reaches it
		 * directly to dismiss it.
		 */
		private final ProgressDialog dialog= new ProgressDialog(getActivity());
		private TourListingWebService tourWebService= new TourListingWebService();
		private SpecialOffersListingWebService specialTourWebService= new SpecialOffersListingWebService();
		
		@Override
		protected void onPreExecute() {
			// Only the first load blocks the screen; a load-more request shows the footer spinner
			// instead.
			if(!reload){
			dialog.setMessage("Loading tours....");
			dialog.setCancelable(false);
			dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected ArrayList<TourData> doInBackground(String... params) {
			// Prices are requested in the currency stored in the default preferences, with "AUD"
			// used when none is saved.
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String currencyFormat= settings.getString("currencyType", "AUD");

			// The special-offers call takes one more argument than the regular call, which is
			// passed as an empty string.
			if(isSpecialTours.equalsIgnoreCase("true"))
				return specialTourWebService.getTours(params[0],params[1],params[2],params[3],params[4],params[5],currencyFormat,params[6],"");
			else
				return tourWebService.getTours(params[0],params[1],params[2],params[3],params[4],params[5],currencyFormat,params[6]);
		}

		@Override
		protected void onPostExecute(ArrayList<TourData> result) {
			super.onPostExecute(result);
			String errorMsg;
			int totalTours=0;
			// The error message and total count are read from whichever service ran, after the
			// call returns.
			if(isSpecialTours.equalsIgnoreCase("true")){
			errorMsg= specialTourWebService.errorMsg;
			totalTours = Integer.parseInt(specialTourWebService.totalTours);}
			else{
			errorMsg	=tourWebService.errorMsg;
			totalTours=Integer.parseInt(tourWebService.totalTours);}
			Log.i("listSize", String.valueOf(result.size()));
			if(dialog.isShowing())
				dialog.dismiss();
			// A non-empty error message takes priority over any result. The flag and spinner are
			// reset so another request can start.
			if(!errorMsg.equalsIgnoreCase("")){
				displayAlertWithRetry(errorMsg, getActivity());
				reload=false;
				loadMoreBar.setVisibility(View.GONE);
			}
			else if(result.size()>0){
				tourDataList.addAll(result);
				toursAdapter.notifyDataSetChanged();
				// With 25 tours in total, page 1 ends at 10, and 25 > 10 moves the window to page
				// 2, tours 11 to 20. After page 2 the window becomes 21 to 30, and after page 3,
				// 25 > 30 fails and the footer is removed.
				int endTour = Integer.parseInt(lastIndex);
				toursCount= totalTours;
				if(totalTours > endTour) {
					footerView.setVisibility(View.VISIBLE);
					pageNo=String.valueOf(Integer.parseInt(pageNo)+1);
					startIndex=String.valueOf(Integer.parseInt(lastIndex)+1);
					lastIndex=String.valueOf(Integer.parseInt(lastIndex)+10);
				} else {
					tourListLv.removeFooterView(footerView);
				}
				reload=false;
				loadMoreBar.setVisibility(View.GONE);
			}else{
				displayAlertWithOk("No tours found.", getActivity());
				reload=false;
				loadMoreBar.setVisibility(View.GONE);
			}
		}
	}//Class ends.

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}
/**This method displays the alert with the "ok" button which pops the current fragment and is used when no tours are found.  
	 * @param msg
	 * @param activity
	 */
	public void displayAlertWithOk(String msg,Activity activity){
		 new AlertDialog.Builder(activity)
	            .setMessage(msg)
	            .setTitle(R.string.app_name)
	            .setPositiveButton("Ok",
	                    new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                        	// Leaves the listing when the user confirms that no tours were
	                        	// found.
	                        	getFragmentManager().popBackStackImmediate();
	                        }
	                    }
	            )
	            .setCancelable(false)
	            .show();
	}
	/**This method displays the alert with cancel and retry buttons used when loading the tours
	 * returns an error.
	 * @param msg
	 * @param activity
	 */
	public void displayAlertWithRetry(String msg,Activity activity){
		 new AlertDialog.Builder(activity)
	            .setMessage(msg)
	            .setTitle(R.string.app_name)
	            .setNegativeButton(android.R.string.cancel,
	                    new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                        	// Only closes the alert. The list and window stay as they are.
	                        	dialog.dismiss();
	                        }
	                    }
	            )
	            .setPositiveButton("Retry",
	                    new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                        	try{
	                        		// Sends the same window as the failed request, since the
	                        		// indices move only after a successful page.
	                        		tourLoad= new ToursLoading();
	                        		tourLoad.execute(countryUrl,searchText,tourDuration,pageNo,startIndex,lastIndex,tourActivity);
	                        		}
	                        		catch(Exception e){
	                        		Log.e("Exception",e.toString());
	                        		}
	                        }
	                    }
	            )
	            .setCancelable(false)
	           .show();
	}

	/**
	 * Scrolling triggers no action here; more tours load only through the footer button or a
	 * retry.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}
}
