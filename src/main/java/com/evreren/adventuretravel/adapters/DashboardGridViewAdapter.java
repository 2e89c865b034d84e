/*
 * Feeds a fixed dashboard grid of seven entries, each pairing an icon resource with a label taken
 * from the same index of two parallel arrays.
 */
package com.evreren.adventuretravel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreren.adventuretravel.R;

public class DashboardGridViewAdapter extends BaseAdapter {

  /**
   * Sets the item count; pageNameArr must have an entry at every index used here, or getView
   * throws ArrayIndexOutOfBoundsException.
   */
  public Integer[] mThumbIds = { R.drawable.destination_icon,
      R.drawable.adventuretours_icon, R.drawable.daytours_icon,
      R.drawable.specialoffers_icon, R.drawable.gallery_icon,
      R.drawable.postcards_icon, R.drawable.games_icon };

  public String[] pageNameArr = { "Destinations", "Adventure Tours",
      "Day Tours / Attraction", "Special Offers", "Gallery", "Postcards",
      "Games" };

  private LayoutInflater inflater;
  private Context mContext;

  public DashboardGridViewAdapter(Context c) {
    mContext = c;
    inflater = (LayoutInflater) c
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public int getCount() {
    return mThumbIds.length;
  }

  /**
   * Returns the drawable resource id boxed as an Integer, unlike the other adapters, which return
   * the position.
   */
  public Object getItem(int position) {
    return mThumbIds[position];
  }

  public long getItemId(int position) {
    return position;
  }

  /**
   * Both the label and the icon are set on every call, so a recycled cell never keeps the previous
   * entry's content.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    View vi = convertView;
    if (convertView == null)
      vi = inflater.inflate(R.layout.dashboard_fragment_adapter, null);

    TextView pageName = (TextView) vi.findViewById(R.id.pageName);
    pageName.setText(pageNameArr[position]);

    ImageView pagePic = (ImageView) vi.findViewById(R.id.pagePic);
    pagePic.setImageResource(mThumbIds[position]);

    return vi;
  }

}
