/*
 * Supplies a ListView with one row per TourActivity, showing only the activity's name. The
 * constructor keeps the caller's list and gets a LayoutInflater from the context. getCount follows
 * the list's size, and getView inflates a row only when no recycled view is passed in, then writes
 * the name of the activity at that position into the row's text view.
 */
package com.evreren.adventuretravel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.TourActivity;

import java.util.ArrayList;

public class ActivitiesListViewAdapter extends BaseAdapter{
	
	private ArrayList<TourActivity> activitiesList= new ArrayList<TourActivity>();
	private Context mContext;
	private LayoutInflater inflater=null;
	private String activityName;

	
	public ActivitiesListViewAdapter(Context context, ArrayList<TourActivity> list) {
		
		this.mContext =context;
		this.activitiesList=list;
		 
		inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	

	public int getCount() {
		
		return activitiesList.size();
		
	}

	
	public Object getItem(int position) {
		
		return position;
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi=convertView;
		
		if(convertView==null){
			vi = inflater.inflate(R.layout.countries_fragment_adapter, null);
		}
		
		
		// The name goes into a field shared by every call, so it holds only the most recently
		// bound row's name.
		activityName=activitiesList.get(position).getActivityName();
		TextView mActivityNameTv=(TextView)vi.findViewById(R.id.countryName);
		
		mActivityNameTv.setText(activityName);

		
		return vi;
	}
	
	

	
}
