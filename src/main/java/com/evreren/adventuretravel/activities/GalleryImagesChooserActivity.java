/*
 * Lets the user pick one tour image from a grid loaded over the network and returns its web path
 * to the caller as an activity result. onCreate starts an ImagesLoading task and binds the grid
 * adapter to the same list that the task later fills, so the grid refreshes through
 * notifyDataSetChanged. A failed load shows a retry dialog that starts a fresh task, and the back
 * button returns RESULT_CANCELED.
 */
package com.evreren.adventuretravel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.adapters.GalleryImagesAdapter;
import com.evreren.adventuretravel.entities.TourImage;
import com.evreren.adventuretravel.webservices.GalleryImagesWebService;

import java.util.ArrayList;

public class GalleryImagesChooserActivity extends SherlockFragmentActivity {
	private GridView imagesGv;
	public ImagesLoading imagesLoading;
	/**
	 * Shared by reference with galleryAdapter and only appended to in onPostExecute, on the UI
	 * thread.
	 */
	private ArrayList<TourImage> imagesList;
	private GalleryImagesAdapter galleryAdapter;

	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		setContentView(R.layout.gallery_images_fragment);
		TextView pagenameTv = (TextView) findViewById(R.id.pageName);
		pagenameTv.setText(getResources().getString(
				R.string.choose_image));
		imagesList = new ArrayList<TourImage>();
		try {
			imagesLoading = new ImagesLoading();
			imagesLoading.execute();
		} catch (Exception e) {
			Log.e("exception in images service", e.toString());
		}

		imagesGv = (GridView) findViewById(R.id.galleryGrid);
		galleryAdapter = new GalleryImagesAdapter(this, imagesList);
		imagesGv.setAdapter(galleryAdapter);
		imagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String thumbFolder = imagesList.get(position)
						.getTourImageFolder();
				String thumbFile = imagesList.get(position).getTourImageFile();
				// The path is Splash.util.WEB + folder + "245x169/" + file, with spaces in the
				// file name turned into %20. For example, folder "tours/" and file "a b.jpg" give
				// WEB + "tours/245x169/a%20b.jpg".
				String imgPath = Splash.util.WEB + thumbFolder + "245x169/"
						+ thumbFile.replaceAll(" ", "%20");

				// The caller reads the chosen path from the "imgPath" extra when the result code
				// is RESULT_OK.
				Intent i = new Intent();
				i.putExtra("imgPath", imgPath);
				setResult(RESULT_OK, i);
				finish();

			}
		});
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				setResult(RESULT_CANCELED, i);
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A reply that comes after the screen is gone has no activity to show it in.
		if (imagesLoading != null) {
			// A task cancelled through AsyncTask gets onCancelled instead of onPostExecute, so its
			// progress dialog is dismissed here directly.
			imagesLoading.cancel(true);
			imagesLoading.dialog.dismiss();
		}
	}

	/**
	 * Retry replaces imagesLoading with a new task, so onDestroy always cancels the most recent
	 * one. Cancel only closes the dialog and leaves the grid as it is, and setCancelable(false)
	 * blocks closing it with back.
	 */
	public void displayAlertWithRetry(String msg, final Activity activity,
			final String selectedRegion) {
		new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setTitle(R.string.app_name)
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("Retry",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
									imagesLoading = new ImagesLoading();
									imagesLoading.execute();
								} catch (Exception e) {
									Log.e("Exception", e.toString());
								}

							}
						}).setCancelable(false).show();

	}

	private class ImagesLoading extends
			AsyncTask<String, Integer, ArrayList<TourImage>> {

		/**
		 * Not cancelable, so the screen stays blocked until onPostExecute or onDestroy dismisses it.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				GalleryImagesChooserActivity.this);
		private GalleryImagesWebService galleryImagesLoad = new GalleryImagesWebService();
		protected String selectedRegion;

		// can use UI thread here
		protected void onPreExecute() {

			this.dialog.setMessage("Loading....");
			this.dialog.setCancelable(false);
			this.dialog.show();
			super.onPreExecute();
		}

		// automatically done on worker thread (separate from UI thread)
		protected ArrayList<TourImage> doInBackground(final String... args) {
			// Failures are reported through galleryImagesLoad.errorMsg rather than by an
			// exception, and that field is checked in onPostExecute.
			return galleryImagesLoad.getImages("");
		}

		// can use UI thread here
		protected void onPostExecute(final ArrayList<TourImage> result) {
			super.onPostExecute(result);
			Log.i("listSize", String.valueOf(result.size()));
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			// A non-empty errorMsg takes priority over result: the retry dialog is shown and
			// nothing is added. On success, an empty result leaves the grid unchanged.
			if (!galleryImagesLoad.errorMsg.equalsIgnoreCase("")) {
				displayAlertWithRetry(galleryImagesLoad.errorMsg,
						GalleryImagesChooserActivity.this, selectedRegion);
			} else {
				if (result.size() > 0) {
					imagesList.addAll(result);
					galleryAdapter.notifyDataSetChanged();
				}
			}
		}

	}
}
