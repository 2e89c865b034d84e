/*
 * Shows every review of one tour in a list under the tour's title, code and map image, loading the
 * reviews in the background. onCreateView reads the tour data from the fragment arguments, binds
 * an adapter to an empty list and starts a TourReviewsLoading task. That task shows a blocking
 * progress dialog and fetches through TourReviewsWebService. On success it appends to the same
 * list and refreshes the adapter; on failure it opens a Retry alert that starts a fresh task.
 * onDestroy cancels whichever task the field holds, tapping the map opens
 * ImageZoomFragmentActivity with the original-size image URL, and the back button pops the
 * fragment stack.
 */
package com.evreren.adventuretravel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.activities.ImageZoomFragmentActivity;
import com.evreren.adventuretravel.adapters.AllReviewsListAdapter;
import com.evreren.adventuretravel.entities.TourReview;
import com.evreren.adventuretravel.utilities.ImageLoader;
import com.evreren.adventuretravel.webservices.TourReviewsWebService;

import java.util.ArrayList;

public class AllReviewsFragment extends SherlockFragment implements AdapterView.OnItemClickListener
{
    public ArrayList<TourReview> tourReviewsList;
    public String tourCode;
    public String tourProviderId;
    private ListView reviewsLv;
    public AllReviewsListAdapter reviewAdapter;
    public String imgUrl;
    public String originalImageUrl;
    public TourReviewsLoading tourReviewsLoadTask;
    public ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        imageLoader = new ImageLoader(getActivity());
        // Argument keys read here are tourCode, tourProviderId, imageFile, imageFolder, tourTitle
        // and tourCodeWithPro; imageFile must be non-null since replaceAll is called on it below.
        tourCode = getArguments().getString("tourCode");
        tourProviderId = getArguments().getString("tourProviderId");
        View v = inflater.inflate(R.layout.all_reviews_fragment, container, false);
        ((TextView)v.findViewById(R.id.pageName)).setText(getActivity().getResources().getString(R.string.reviews));
        
        TextView tourTitle = (TextView)v.findViewById(R.id.tourTitle);
        // This local TextView shadows the tourCode field, which is why the task below is started
        // with this.tourCode.
        TextView tourCode = (TextView)v.findViewById(R.id.tourCode);
        ImageView tourMap = (ImageView)v.findViewById(R.id.tourMap);
        String imageFile = getArguments().getString("imageFile");
        String imageFolder = getArguments().getString("imageFolder");
       
        reviewsLv = (ListView)v.findViewById(R.id.reviewsLv);
        reviewsLv.setOnItemClickListener(this);
       
        tourReviewsList = new ArrayList<TourReview>();
        // The adapter and the fragment share this one list instance, so appending to
        // tourReviewsList and calling notifyDataSetChanged is enough to show new reviews.
        reviewAdapter = new AllReviewsListAdapter(getActivity(), tourReviewsList);
        reviewsLv.setAdapter(reviewAdapter);
        try
        {
            // The task runs asynchronously, so its result arrives on the UI thread only after this
            // method has returned the view.
            tourReviewsLoadTask = new TourReviewsLoading();
            tourReviewsLoadTask.execute(this.tourCode, tourProviderId);
        }
        catch (Exception e)
        {
            Log.e("Exception", e.toString());
            
        }
        // Spaces become %20 so the name can sit in a URL; for folder "tours/" and file "a b.jpg"
        // this gives WEB + "tours/245x169/a%20b.jpg". The full-size link below uses the
        // OriginalImage/ subfolder instead.
        imgUrl =  Splash.util.WEB + imageFolder + "245x169/" + imageFile.replaceAll(" ", "%20");
        originalImageUrl = Splash.util.WEB + imageFolder + "OriginalImage/" + imageFile.replaceAll(" ", "%20");
        tourTitle.setText(getArguments().getString("tourTitle"));
        tourCode.setText("Code : " + getArguments().getString("tourCodeWithPro"));
        imageLoader.DisplayImage(imgUrl, tourMap);
        tourMap.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getActivity(), ImageZoomFragmentActivity.class);
                i.putExtra("imgUrl",originalImageUrl);
                startActivity(i);
            }
        });
        
        Button backBtn = (Button)v.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
           
            @Override
            public void onClick(View v)
            {
               getFragmentManager().popBackStackImmediate();
            }
        });
        return v;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A reply that comes after the screen is gone has no activity to show it in.
        if (tourReviewsLoadTask != null)
        {
            // cancel(true) makes AsyncTask skip onPostExecute, so the dialog that method would
            // have closed has to be dismissed here.
            tourReviewsLoadTask.cancel(true);
            tourReviewsLoadTask.dialog.dismiss();
        }
    }

    public void displayAlertWithRetry(String str, Activity activity)
    {

        // Not cancelable: the user must choose Cancel, which leaves the list as it is, or Retry.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity)
        .setMessage(str)
        .setTitle(R.string.app_name)
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
                dialog.dismiss();
            }
        })
        .setPositiveButton("Retry", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
            	try
            	{
                    // A new task is needed because an AsyncTask instance can run only once;
                    // storing it in the field lets onDestroy cancel this newer task.
                    tourReviewsLoadTask = new TourReviewsLoading();
                    tourReviewsLoadTask.execute(tourCode, tourProviderId);
                }
                catch (Exception e)
                {
                    Log.e("Exception", e.toString());
                    
                }

            }
            
        }).setCancelable(false);

        alert.show();

    }
    
    private class TourReviewsLoading extends AsyncTask<String, Integer, ArrayList<TourReview>>
    {
        /**
         * Built with getActivity() when the task is created, so the task must be constructed while
         * the fragment is attached.
         */
        private final ProgressDialog dialog = new ProgressDialog(
                getActivity());
        private TourReviewsWebService tourReviewsService = new TourReviewsWebService();
        private String calledMethod;


        @Override
        protected void onPreExecute()
        {
            this.dialog.setMessage("Loading....");
            this.dialog.setCancelable(false);
            this.dialog.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<TourReview> doInBackground(String... args)
        {
        	// args[0] is the tour code and args[1] the provider id, matching both execute calls.
        	return tourReviewsService.getReviews(args[0], args[1]);
        }
        
        @Override
        protected void onPostExecute(ArrayList<TourReview> result)
        {
            super.onPostExecute(result);
            if (dialog.isShowing())
            {
                dialog.dismiss();

            }
            
            
            
            // An empty errorMsg on the service signals success; Retry is offered only on the other
            // branch, where nothing was added, so a retry cannot duplicate entries.
            if (tourReviewsService.errorMsg.equalsIgnoreCase(""))
            {
            	
            	tourReviewsList.addAll(result);
            	reviewAdapter.notifyDataSetChanged();
            	
            }
            
            else
            {
            	displayAlertWithRetry(tourReviewsService.errorMsg, getActivity());
            }
            
           
        }
    }

    // Toggles the detail and comment text of the tapped review.
    @Override
    public void onItemClick(AdapterView<?> parent, View vi, int position, long id)
    {
        TextView reviewDetail = (TextView)vi.findViewById(R.id.reviewDetail);
        TextView reviewComment = (TextView)vi.findViewById(R.id.reviewComment);
        // Only reviewDetail is tested and reviewComment is set to match it, so after each tap both
        // share one state.
        if(reviewDetail.getVisibility() == View.GONE)
            {
                reviewDetail.setVisibility(View.VISIBLE);
                reviewComment.setVisibility(View.VISIBLE);
            }
        else
            {
                reviewDetail.setVisibility(View.GONE);
                reviewComment.setVisibility(View.GONE);
            }
        
    }
}
