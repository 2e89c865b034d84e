/*
 * Shows one image in an ImageViewTouch, which can be pinched to zoom. ImageLoader fetches it from
 * the URL given in the "imgUrl" extra.
 */
package com.evreren.adventuretravel.activities;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.utilities.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageZoomFragmentActivity extends SherlockFragmentActivity {
	public ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.image_zoom);
		// The loader gets this activity as its context before DisplayImage fills the view.
		imageLoader = new ImageLoader(this);
		ImageViewTouch imageView = (ImageViewTouch) findViewById(R.id.imageFromUrl);
		Intent i=getIntent();
		imageLoader.DisplayImage(i.getStringExtra("imgUrl"), imageView);

	}

}
