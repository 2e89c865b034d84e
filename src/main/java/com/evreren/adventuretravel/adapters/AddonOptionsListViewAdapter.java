/*
 * Builds the rows of a list of tour add-on options, each showing the option's name, its
 * description, and a checkbox labelled with currency and price. The constructor keeps the caller's
 * list and fetches a LayoutInflater. getView reuses a recycled row when one is given, fills it
 * from the option at that position, and attaches a fresh listener to the row's detail text that
 * shows or hides the description.
 */
package com.evreren.adventuretravel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.TourAddonOption;

import java.util.ArrayList;

public class AddonOptionsListViewAdapter extends BaseAdapter implements View.OnClickListener{
	
	private ArrayList<TourAddonOption> tourAddonsListOption=new ArrayList<TourAddonOption>();
	private Context mContext;
	private LayoutInflater inflater=null;
	
	
	public AddonOptionsListViewAdapter(Context mContext,ArrayList<TourAddonOption> tourAddonsListOption) {
		
		this.mContext =mContext;
		this.tourAddonsListOption=tourAddonsListOption;
		
		inflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	

	@Override
	public int getCount() {
		
		return tourAddonsListOption.size();
		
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi=convertView;
		
		if(convertView==null){
			vi = inflater.inflate(R.layout.addon_options_list_adapter, null);
		}
		
		final TextView addonOptionDesc=(TextView)vi.findViewById(R.id.addonOptionDesc);
		TextView addonOptionShortDesc=(TextView)vi.findViewById(R.id.addonOptionShortDesc);
	    final TextView detailTv=(TextView)vi.findViewById(R.id.detailOptionBtn);
	    CheckBox addonCheckBox=(CheckBox)vi.findViewById(R.id.addonCheck);
		
	    String addonName=tourAddonsListOption.get(position).getAddonOptionName();
	    addonOptionShortDesc.setText(addonName);
		
		String addonDesc=tourAddonsListOption.get(position).getAddonOptionDesc();
		addonOptionDesc.setText(addonDesc);
		
		// For an option whose currency getter returns USD and price getter returns 20, the label
		// reads "+ USD 20", with both values concatenated as their getters return them.
		String addonCheckBoxTxt="+ "+tourAddonsListOption.get(position).getAddonOptionCurrency()+" "+tourAddonsListOption.get(position).getAddonOptionPrice();
		addonCheckBox.setText(addonCheckBoxTxt);
		
		// Toggles the visibility of the option description
		View.OnClickListener detailListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(addonOptionDesc.getVisibility()==View.GONE){
					addonOptionDesc.setVisibility(View.VISIBLE);
					detailTv.setText("<<Hide");
				}
				else{
					addonOptionDesc.setVisibility(View.GONE);
					detailTv.setText("Detail>>");
				}


			}
		};
		// A new listener is set on every getView call, replacing the one from the row's earlier
		// use, so clicks always act on the views captured for the current binding.
		detailTv.setOnClickListener(detailListener);

		
		return vi;
	}


	@Override
	public void onClick(View view) {
		
	}
	

	
}
