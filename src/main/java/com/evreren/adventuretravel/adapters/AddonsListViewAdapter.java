/*
 * Lists a tour's add-ons, each with a traveller-count spinner and checkable options, and keeps
 * add-on prices and the booking total in step with the user's choices. Each row binds one
 * TourAddon, and both the spinner and the option checkboxes write their state back into that
 * add-on. A checkbox change adjusts the add-on's per-traveller price and multiplies it by the
 * chosen travellers to get its total. A spinner change only recomputes that total. Both then call
 * calculateTotalBooking, which writes the base price plus all add-on totals into the static
 * BookingStepTwoFragment.totalBookingAmount view.
 */
package com.evreren.adventuretravel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.AddonViewHolder;
import com.evreren.adventuretravel.entities.TourAddon;
import com.evreren.adventuretravel.entities.TourAddonOption;
import com.evreren.adventuretravel.fragments.BookingStepTwoFragment;
import com.evreren.adventuretravel.utilities.CurrencyUtil;
import com.evreren.adventuretravel.utilities.Util;

import java.util.ArrayList;

/**
 * Prices are handled as formatted currency strings that are stripped back to digits and parsed as
 * int whenever they are recalculated.
 */
public class AddonsListViewAdapter extends BaseAdapter implements OnClickListener {

	private Context mContext;
	private LayoutInflater inflater; 
	/**
	 * The constructor replaces this with the caller's list reference, so the price and selection
	 * changes made here are visible to whoever holds that list.
	 */
	public ArrayList<TourAddon> tourAddonsList = new ArrayList<TourAddon>();
	public ArrayList<String> numberOfTravellerList = new ArrayList<String>();
	/**
	 * numberOfTraveller and previousTotal hold the traveller count and the booking price before
	 * add-ons; both must parse as int.
	 */
	public String currencyCode,numberOfTraveller,previousTotal;
	public CurrencyUtil curUtil;
	
	
	/**
	 * travellerCount must be an integer string, or parseInt throws here.
	 */
	public AddonsListViewAdapter(Context context,
			ArrayList<TourAddon> addonsList,String travellerCount,String totalPrice,String singlePrice,String currencyCode) {
		mContext = context;
		this.tourAddonsList = addonsList;
		inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.currencyCode = currencyCode;
		numberOfTraveller =travellerCount;
		previousTotal = totalPrice;
		curUtil = new CurrencyUtil();
		numberOfTravellerList.add("All");
		
		// For 3 travellers the spinner list becomes ["All","1","2","3"], so index k means k
		// travellers and index 0 means everyone; with one traveller only "All" is offered.
		if(Integer.parseInt(travellerCount)>1){
			for(int i=1;i<=Integer.parseInt(travellerCount);i++){
				numberOfTravellerList.add(i+"");
			}
		}

	}

	@Override
	public int getCount() {

		return tourAddonsList.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View vi, ViewGroup parent) {

		AddonViewHolder addonHolder;
		// A recycled row reuses the AddonViewHolder stored as its tag, so views are looked up only
		// when the row is first inflated.
		if (vi == null) {

			vi = inflater.inflate(R.layout.addons_list_adapter, null);

			addonHolder = new AddonViewHolder();

			// Views Initialize
			addonHolder.addonTitleTv = (TextView) vi.findViewById(R.id.addonName);
			addonHolder.addonCostTv = (TextView) vi.findViewById(R.id.addonCost);
			addonHolder.addonTotalCostTv = (TextView) vi.findViewById(R.id.addonTotalCost);
			addonHolder.addonOptionContainer = (LinearLayout) vi.findViewById(R.id.addonOptionContainer);
			addonHolder.travellerCountSp = (Spinner)vi.findViewById(R.id.travellerCountSp);

			vi.setTag(addonHolder);
			vi.setTag(R.id.addonName, addonHolder.addonTitleTv);
			vi.setTag(R.id.addonCost, addonHolder.addonCostTv);
			vi.setTag(R.id.addonTotalCost, addonHolder.addonTotalCostTv);
			vi.setTag(R.id.addonOptionContainer, addonHolder.addonOptionContainer);
			vi.setTag(R.id.travellerCountSp, addonHolder.travellerCountSp);

		} else {
			addonHolder = (AddonViewHolder) vi.getTag();
		}
		
		// A fresh spinner adapter is built on every bind, but all of them share
		// numberOfTravellerList.
		ArrayAdapter<String> travellerCountAdapter = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_dropdown_item, numberOfTravellerList);
		travellerCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		addonHolder.travellerCountSp.setAdapter(travellerCountAdapter);


		String addonName = tourAddonsList.get(position).getAddonTitle();
		addonHolder.addonTitleTv.setText(addonName);

		String addonSinglePrice = (tourAddonsList.get(position).getAddonSinglePrice()!=null) ? tourAddonsList.get(position).getAddonSinglePrice():"";
		addonHolder.addonCostTv.setText(addonSinglePrice);
		
		String addonTotalPrice = (tourAddonsList.get(position).getAddonTotalPrice()!=null) ? tourAddonsList.get(position).getAddonTotalPrice():"";
		addonHolder.addonTotalCostTv.setText(addonTotalPrice);
		
		// A recycled row may still hold another add-on's options, so the container is cleared
		// before this add-on's options are added.
		addonHolder.addonOptionContainer.removeAllViews();

		int optionsSize = tourAddonsList.get(position).getAddonOptionsList().size();
		
		for (int i = 0; i < optionsSize; i++) {
			addOptionsView(position,addonHolder.addonOptionContainer, i,
					tourAddonsList.get(position).getAddonOptionsList().get(i),addonHolder.addonCostTv,addonHolder.addonTotalCostTv);
		}
		
		// addonUserPos must be an integer string within the spinner list's index range.
		addonHolder.travellerCountSp.setSelection(Integer.parseInt(tourAddonsList.get(position).getAddonUserPos()));
		
		addonHolder.travellerCountSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int positionSp,
					long id) {
				tourAddonsList.get(position).setAddonUserPos(positionSp+"");
				// position 0 is "All", i.e. every traveller
				String totalAddonUser=positionSp+"";
				if(totalAddonUser.equalsIgnoreCase("0")){totalAddonUser=numberOfTraveller;}
				updatePrices(tourAddonsList.get(position).getAddonSinglePrice(),position,totalAddonUser);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		return vi;
	}
	
	/**
	 * The traveller total is recomputed only when a per-traveller price exists. Either way the
	 * booking total is refreshed. For example, with a single price of "$500" and 2 travellers, the
	 * add-on total becomes 1000.
	 */
	private void updatePrices(String oldSingleValue, int mainPos, String totalAddonUser){
		int addingPriceToTotal;
		String formattedTotalVal;
		if(!oldSingleValue.equalsIgnoreCase("")){
			addingPriceToTotal = Integer.parseInt(removeCharacters(oldSingleValue))* Integer.parseInt(totalAddonUser);
			formattedTotalVal = curUtil.currencyFormatWithoutDecimal(currencyCode,addingPriceToTotal);
			tourAddonsList.get(mainPos).setAddonTotalPrice(formattedTotalVal);
		}
		calculateTotalBooking();
	}
	

	private void addOptionsView(final int mainPos,
			LinearLayout addonOptionContainer, int position,
			final TourAddonOption tourAddonOption,final TextView addonCostTv,final TextView addonTotalCostTv) {
		
		View vi = inflater.inflate(R.layout.addon_options_list_adapter, null);
		
		final TextView addonOptionDesc = (TextView) vi.findViewById(R.id.addonOptionDesc);
		final TextView addonOptionShortDesc = (TextView) vi.findViewById(R.id.addonOptionShortDesc);
		final TextView detailTv = (TextView) vi.findViewById(R.id.detailOptionBtn);
		CheckBox addonCheckBox = (CheckBox) vi.findViewById(R.id.addonCheck);
		
		// The saved "true"/"false" string is applied before the listener below is attached, so
		// restoring the state does not run the price logic again.
		if(tourAddonOption.getIsSelected().equalsIgnoreCase("true")){
			addonCheckBox.setChecked(true);
		}
		else{
			addonCheckBox.setChecked(false);
		}
		
		addonCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// The add-on's travellers as chosen now: its spinner may have changed since the
				// row was built, and a rebuilt row's spinner starts again at "All".
				String travellers = tourAddonsList.get(mainPos).getAddonUserPos();
				if(travellers.equalsIgnoreCase("0")){travellers=numberOfTraveller;}
				if(isChecked){
					tourAddonOption.setIsSelected("true");
					addSinglePrice(addonCostTv, tourAddonOption.getAddonOptionPrice(),mainPos,travellers);
				}else{
					tourAddonOption.setIsSelected("false");
					minusSinglePrice(addonCostTv, tourAddonOption.getAddonOptionPrice(),mainPos,travellers);
				}
				
			}
		});

		String addonName =  tourAddonOption.getAddonOptionName();
		addonOptionShortDesc.setText(addonName);
		
		String addonDesc =  tourAddonOption.getAddonOptionDesc();
		addonOptionDesc.setText(addonDesc);

		// The label parses the price as a double for display. The add and subtract paths parse the
		// same string with Integer.parseInt, so it must hold a whole number.
		String addonCheckBoxTxt = "+ "+tourAddonOption.getAddonOptionCurrency()+" "+ Util.doubleToInt(Double.parseDouble(tourAddonOption.getAddonOptionPrice()));
		addonCheckBox.setText(addonCheckBoxTxt);

		detailTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (addonOptionDesc.getVisibility() == View.GONE) {
					addonOptionDesc.setVisibility(View.VISIBLE);
					detailTv.setText("<<Hide");
				} else {
					addonOptionDesc.setVisibility(View.GONE);
					detailTv.setText("Detail>>");
				}
			}
		});

		addonOptionContainer.addView(vi);
	}
	
	/**
	 * Reads the current per-traveller price from the row's cost view rather than from the model.
	 * An empty view counts as 0.
	 */
	private void addSinglePrice(TextView singleAddonTv,
			String addonPrice,int mainPos,String totalAddonUser) {
		String oldSingleValue = singleAddonTv.getText().toString();
		if(oldSingleValue.equalsIgnoreCase("")){
			oldSingleValue = "0";
		}
		
		// For example, if the cost view shows "$1,200" and the option costs "300", the new single
		// price is 1500. With 3 travellers the total becomes 4500.
		int addingPrice = Integer.parseInt(removeCharacters(oldSingleValue)) + Integer.parseInt(addonPrice);
		String formattedSingleVal = curUtil.currencyFormatWithoutDecimal(currencyCode,addingPrice);
		tourAddonsList.get(mainPos).setAddonSinglePrice(formattedSingleVal);
		
		int addingPriceToTotal = addingPrice * Integer.parseInt(totalAddonUser);
		String formattedTotalVal = curUtil.currencyFormatWithoutDecimal(currencyCode,addingPriceToTotal);
		tourAddonsList.get(mainPos).setAddonTotalPrice(formattedTotalVal);

		calculateTotalBooking();
		// Refreshing the adapter rebinds every row, so each cost view shows the updated model
		// values.
		BookingStepTwoFragment.addonAdapter.notifyDataSetChanged();

	}
	
	/**
	 * This mirrors addSinglePrice but subtracts the option price. There is no empty-string default
	 * here, so the cost view must already show a number.
	 */
	private void minusSinglePrice(TextView singleAddonTv, String addonPrice, int mainPos, String totalAddonUser) {
		String oldSingleValue = singleAddonTv.getText().toString();
		int addingPrice = Integer.parseInt(removeCharacters(oldSingleValue)) - Integer.parseInt(addonPrice);
		String formattedSingleVal = curUtil.currencyFormatWithoutDecimal(currencyCode, addingPrice);
		tourAddonsList.get(mainPos).setAddonSinglePrice(formattedSingleVal);
		
		int addingPriceToTotal = addingPrice * Integer.parseInt(totalAddonUser);
		String formattedTotalVal = curUtil.currencyFormatWithoutDecimal(currencyCode,addingPriceToTotal);
		tourAddonsList.get(mainPos).setAddonTotalPrice(formattedTotalVal);

		calculateTotalBooking();
		BookingStepTwoFragment.addonAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Keeps only digits and dots, turning a formatted value such as "USD 1,250" into "1250".
	 */
	public String removeCharacters(String value)
	{
		return value.replaceAll("[^\\d.]", "");
	}
	
	

	@Override
	public void onClick(View v) {
		
	}
	

/**
 * Rebuilds the total from scratch on every call: the base price plus every add-on's current total.
 */
public void calculateTotalBooking(){
	int totalAmount=0,addingPriceToTotal=0;
	int addOnsSize=0;
	
	addOnsSize = tourAddonsList.size();
	// Starting from previousTotal each time keeps repeated calls from adding the same add-on
	// totals twice.
	totalAmount= Integer.parseInt(previousTotal);
	
	for (int i=0;i<addOnsSize;i++){
		// An add-on with an empty total contributes 0.
		String addonTotalVal = (!"".equals(tourAddonsList.get(i).getAddonTotalPrice())) ? tourAddonsList.get(i).getAddonTotalPrice():"0";
		addingPriceToTotal=  Integer.parseInt(removeCharacters(addonTotalVal));
		totalAmount+=addingPriceToTotal;
	}
	
	// Writes the result into a static view owned by BookingStepTwoFragment, so that view must
	// exist before any price change happens.
	BookingStepTwoFragment.totalBookingAmount.setText(curUtil.currencyFormatWithoutDecimal(currencyCode, totalAmount));
}

}
