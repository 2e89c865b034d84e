/*
 * Binds a list of TourData records to list rows and opens a detail screen when a row's button is
 * tapped. The constructor reads the currency code once from the default shared preferences (key
 * "currencyType", default "AUD"), so every row uses that code until a new adapter is built.
 * getView reuses the recycled row when one is passed in, fills in each field from the tour at that
 * position, and builds a click listener. The listener captures the position and the price view,
 * packs the tour's data into a Bundle, and swaps a TourDetailFragment into containerLayout on the
 * back stack, so Back returns to the list.
 */
package com.evreren.adventuretravel.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.fragments.TourDetailFragment;
import com.evreren.adventuretravel.utilities.CurrencyUtil;
import com.evreren.adventuretravel.utilities.ImageLoader;
import com.evreren.adventuretravel.utilities.Util;

import java.util.ArrayList;

public class ToursListViewAdapter extends BaseAdapter implements View.OnClickListener{

	// Declare Variables
		private Context mContext;
		/**
		 * The constructor stores the caller's list itself, so changes the caller makes to it show
		 * up on the next getView.
		 */
		private ArrayList<TourData> tourList = new ArrayList<TourData>();
		private LayoutInflater inflater;
		private FragmentManager fragmentManager;
		private CurrencyUtil currencyUtil;
		private SharedPreferences SP;
		private String currencyFormat;
	
		public ImageLoader imageLoader;


		public ToursListViewAdapter(Context context,
				ArrayList<TourData> tourList, FragmentManager fragmentManager) {
			mContext = context;
			this.tourList = tourList;
			this.fragmentManager=fragmentManager;

			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			imageLoader=new ImageLoader(mContext);
			
			currencyUtil = new CurrencyUtil();
			SP = PreferenceManager.getDefaultSharedPreferences(mContext);
			// Read only here, so a currency change in preferences needs a new adapter before rows
			// show it.
			currencyFormat = SP.getString("currencyType", "AUD");
		}

		@Override
		public int getCount() {
			return tourList.size();
		}

		@Override
		public Object getItem(int position) {
			// Hands back the position itself, not the TourData at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// A recycled row is reused as it is, and every view below is set again, so no value
			// from an earlier tour is left on it.
			if (convertView == null)
				
				vi = inflater.inflate(R.layout.tours_list_adapter, null);
				
				
				
			
		    //*************** tour name *****************
			TextView tourTitleTv=(TextView) vi
					.findViewById(R.id.tourTitle);
			String tourTitle=tourList.get(position).getTourTitle();		
			tourTitleTv.setText(tourTitle);
			
			
			//************ tour price and days *****************
			final TextView tourPriceAndDaysTv=(TextView) vi
					.findViewById(R.id.tourDayAndPrice);
			
			
			// Both values arrive as decimal strings and are cut down to whole numbers, so
			// "1200.75" becomes 1200; a non-numeric string makes Double.parseDouble throw
			// NumberFormatException.
			int tourDays=(int)Double.parseDouble(tourList.get(position).getTourDays());
			int tourPrice=(int)Double.parseDouble(tourList.get(position).getTourPrice());
			int localPaymentSize=tourList.get(position).getLocalPaymentList().size();
			double finalLp=0;
			// Only the first local payment entry is counted; it is multiplied by the tour's rate
			// and passed through Util.doubleUpTOTwoDecimal before being added. For example, rate
			// 1.5 and local price "100" give 150.0, so a base price of 1200 shows as 1350.
			if(localPaymentSize>0){
				 double currencyRateLpOriginal = Double.parseDouble(tourList.get(position).getCurrencyRateLp());
				 double tourLocalPriceOriginal = Double.parseDouble(tourList.get(position).getLocalPaymentList().get(0).getPrice());
				 finalLp=Util.doubleUpTOTwoDecimal(currencyRateLpOriginal * tourLocalPriceOriginal);
				 // The cast drops any fraction of the converted local amount before it is added.
				 tourPrice=tourPrice+(int)finalLp;
			}
			
			String durationType=tourList.get(position).getDurationType();
			// Only "h", in either case, is shown as hours; every other value is shown as days.
			if(durationType.equalsIgnoreCase("h"))
				durationType="hours";
			else
				durationType="days";
			//*************** tour price **********************
			String tourPriceText=tourDays+" "+durationType+" from "+currencyUtil.addCode(currencyFormat, ""+tourPrice)+"";			
			tourPriceAndDaysTv.setText(tourPriceText);
			
			
			//********************* tour short description **********************
			TextView tourShortDescTv=(TextView)vi
					.findViewById(R.id.tourShortDesc);
			String tourDesc=tourList.get(position).getTourShortDesc();
			
			// Descriptions longer than 60 characters keep their first 60, trimmed, plus "...". A
			// 75-character text therefore shows at most 63 characters.
			if(tourDesc.length()>60)
			{
				tourDesc=tourDesc.substring(0, 60).trim();
				tourDesc=tourDesc+"...";
			}
				
			
			// The text is read as HTML, so markup in the description is rendered rather than shown
			// as literal tags.
			Spanned s=Html.fromHtml(tourDesc);
			tourShortDescTv.setText(s);
			
			
			//============================  tour code  ===============================
			TextView tourCodeTv=(TextView)vi
					.findViewById(R.id.tourCode);
			String tourCodeText="Code: "+tourList.get(position).getTourCodeWithPro()+"";
			tourCodeTv.setText(tourCodeText);
			
			
			
			//*****************************  tour image     **************************
			ImageView tourThumb=(ImageView)vi
					.findViewById(R.id.tourThumb);
			
			String tourImageFolder=tourList.get(position).getTourImageFolder();
			String tourImage=tourList.get(position).getTourImage();
			
			// Thumbnails come from the "245x169/" subfolder of the tour's image folder. Only
			// spaces in the file name are escaped, so "my pic.jpg" becomes "my%20pic.jpg".
			String imageURL=Splash.util.WEB+tourImageFolder+"245x169/"+tourImage.replaceAll(" ", "%20");
			imageLoader.DisplayImage(imageURL, tourThumb);
			
			Log.e("image URL", imageURL);
			
			//=======================  show special offer if it is available =====================
			
			Button specialOffer=(Button)vi
					.findViewById(R.id.specialOffer);
			
			String isSpecialOffer=tourList.get(position).getIsSpecialOffer();
			
			// The badge shows only for the string "true", in any case. GONE, unlike INVISIBLE,
			// also frees the space the badge would take.
			if(isSpecialOffer.equalsIgnoreCase("true"))
				specialOffer.setVisibility(View.VISIBLE);
			else
				specialOffer.setVisibility(View.GONE);
			
			  
	
			Button viewTripBtn=(Button) vi
					.findViewById(R.id.tourViewDetail);
			
			// A new listener is made on each getView so that it captures this row's final position
			// and price view.
			View.OnClickListener viewDetailListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
	
					Bundle bundleVal=new Bundle();
					android.support.v4.app.Fragment tourDetailFragment = new TourDetailFragment();
					
					bundleVal.putString("tourTitle", tourList.get(position).getTourTitle());
					// Passes the price text exactly as shown in the row, so the detail screen
					// shows the same duration and converted price without working it out again.
					bundleVal.putString("tourOtherDet", tourPriceAndDaysTv.getText().toString());
					bundleVal.putString("tourShortDesc", tourList.get(position).getTourShortDesc());
					bundleVal.putString("imageFile", tourList.get(position).getTourImage());
					bundleVal.putString("imageFolder", tourList.get(position).getTourImageFolder());
					bundleVal.putString("tourCode", tourList.get(position).getTourCode());
					bundleVal.putString("tourCodeWithPro", tourList.get(position).getTourCodeWithPro());
					bundleVal.putString("tourProvider", tourList.get(position).getTourProvider());
					bundleVal.putString("tourUrl", tourList.get(position).getTourUrl());
					
					ArrayList<TourData> tourFullObjList=new ArrayList<TourData>();
					tourFullObjList.add(tourList.get(position));
					// The whole tour goes across as a one-element list, because
					// putParcelableArrayList takes a list of Parcelable items rather than one
					// object.
					bundleVal.putParcelableArrayList("tourFullObjList", tourFullObjList);
					
					tourDetailFragment.setArguments(bundleVal);
					fragmentTransaction.replace(R.id.containerLayout, tourDetailFragment);
					// Adding the transaction to the back stack is what lets Back undo the replace
					// and bring the list back.
					fragmentTransaction.addToBackStack("toursDetailFrag");
					fragmentTransaction.commit();
					
				}
			};

			viewTripBtn.setOnClickListener(viewDetailListener);

			
	
			return vi;
		}

		@Override
		public void onClick(View v) {
			
			
		}

		
}
