/*
 * Shows the country name of each CountriesData entry as one row, reusing recycled row views and
 * reading the caller's list by position.
 */
package com.evreren.adventuretravel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.CountriesData;

import java.util.ArrayList;

public class CountriesListViewAdapter extends BaseAdapter {

  /**
   * Scratch value only: it holds the name last bound in getView and is overwritten for each row.
   */
  private String countryName;
  private LayoutInflater inflater;
  private Context mContext;
  private ArrayList<CountriesData> countryList = new ArrayList<CountriesData>();

  public CountriesListViewAdapter(Context c,
      ArrayList<CountriesData> countryList) {
    mContext = c;
    this.countryList = countryList;
    inflater = (LayoutInflater) c
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public int getCount() {
    return countryList.size();
  }

  /**
   * Returns the index, not the CountriesData entry.
   */
  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    View vi = convertView;
    // Inflation happens only when no recycled view is given; with a null parent, the root's layout
    // parameters are not taken from the list.
    if (convertView == null)
      vi = inflater.inflate(R.layout.countries_fragment_adapter, null);
    countryName = countryList.get(position).getCountryName();
    TextView countryNameTv = (TextView) vi.findViewById(R.id.countryName);
    countryNameTv.setText(countryName);

    return vi;
  }
}
