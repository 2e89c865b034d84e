/*
 * A view holder grouping the views of one add-on row: title, cost, traveller-count spinner, option
 * container and total.
 */
package com.evreren.adventuretravel.entities;

import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class AddonViewHolder {

	public TextView addonTitleTv;
	public TextView addonCostTv;
	public Spinner travellerCountSp;
	public LinearLayout addonOptionContainer;
	public TextView addonTotalCostTv;
}
