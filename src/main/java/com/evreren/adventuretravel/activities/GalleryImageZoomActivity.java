/*
 * Shows a swipeable pager of tour images passed in the launching Intent, opened at a chosen index,
 * with a back button that simply closes the screen. The image list arrives in one of two forms,
 * chosen by the "listType" extra, and is handed unchanged to GalleryImagesPagerAdapter.
 */
package com.evreren.adventuretravel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.adapters.GalleryImagesPagerAdapter;
import com.evreren.adventuretravel.entities.TourImage;

import java.util.ArrayList;

public class GalleryImageZoomActivity extends SherlockFragmentActivity {

	private ViewPager imagesPager;
	private int position;
	private GalleryImagesPagerAdapter pagerAdapter;
	private ArrayList<TourImage> imagesList;
	private int listType; // 0-Bundle, otherwise ArrayList
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.gallery_image_zoom);
		Intent i = getIntent();
		position = i.getIntExtra("position", 0);
		listType = i.getIntExtra("listType", 0);
		// When listType is 0, which is also the default if the extra is missing, the caller must
		// have put a Bundle under "imagesBundle" holding "imagesList"; any other value reads
		// "imagesList" directly from the Intent.
		if (listType==0)
			imagesList = i.getBundleExtra("imagesBundle").getParcelableArrayList("imagesList");
		else imagesList = i.getParcelableArrayListExtra("imagesList");
		
		pagerAdapter = new GalleryImagesPagerAdapter(this, imagesList);
		imagesPager = (ViewPager) findViewById(R.id.imagesPager);
		imagesPager.setAdapter(pagerAdapter);
		// Set after the adapter is attached so the index refers to a filled pager; without the
		// "position" extra the first image (index 0) is shown.
		imagesPager.setCurrentItem(position);
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
