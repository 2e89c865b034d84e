/*
 * Builds a share page for one tour from the fragment arguments: the first TourDetail and TourData
 * in their parcelable lists, the title, image fields, and optionally a description and link. The
 * description and link fall back to the detail object and then to an empty string, so shareTour
 * never joins a null. The view shows the title and the HTML description, wires Contact Us, Share
 * and Back, hands the bottom tour links to TourPagesBottom, and opens the chooser once on first
 * creation. Each time the fragment resumes, it sends an analytics app-view hit.
 */
package com.evreren.adventuretravel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.entities.TourDetail;

/**
 * Tour page that shares one tour (title, short description and link) through Android's share
 * chooser. Everything it shows comes from the fragment arguments.
 */
public class TourShareFragment extends SherlockFragment {
	private TourDetail tourDet;
	private TourData tourFullObj;
	private TourPagesBottom tourLinks;
	private String tourTitle, tourShortDesc, tourUrl;
	// The chooser opens by itself only the first time the view is made, not again when the page
	// comes back from the back stack.
	private boolean chooserShown = false;
	private Tracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the hit's screen name by its raw field key to the simple class name,
		// "TourShareFragment", before sending.
		tracker.set("&cd", this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tour_share_fragment, container, false);

		// Only the first element of each parcelable list is used.
		tourDet = (TourDetail) getArguments().getParcelableArrayList("tourDetailList").get(0);
		// The arguments must hold both lists with at least one element each, or get(0) throws.
		tourFullObj = (TourData) getArguments().getParcelableArrayList("tourFullObjList").get(0);

		// The image fields and tour code are not used here; they are passed unchanged to
		// TourPagesBottom.
		final String imageFile = getArguments().getString("imageFile");
		final String imageFolder = getArguments().getString("imageFolder");
		final String tourCodeWithPro = getArguments().getString("tourCodeWithPro");
		tourTitle = getArguments().getString("tourTitle");

		// The description and link come from the tour list; the loaded detail fills in when the
		// caller had none.
		tourShortDesc = getArguments().getString("tourShortDesc");
		if (tourShortDesc == null || tourShortDesc.equalsIgnoreCase("")) {
			tourShortDesc = tourDet.tourShortDesc;
		}
		// The detail may lack a description too. The empty default keeps null away from
		// Html.fromHtml and shareTour.
		if (tourShortDesc == null) {
			tourShortDesc = "";
		}
		tourUrl = getArguments().getString("tourUrl");
		if (tourUrl == null || tourUrl.equalsIgnoreCase("")) {
			tourUrl = tourDet.getTourUrl();
		}
		// With the empty default, the shared text ends with two line breaks and no link.
		if (tourUrl == null) {
			tourUrl = "";
		}

		ImageView contactUsBtn = (ImageView) rootView.findViewById(R.id.contactUsBtn);
		contactUsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Contact Us replaces this page in containerLayout, sliding in from the right. It
				// is added to the back stack, so Back returns here, and only the tour title is
				// passed on.
				FragmentTransaction fragNew = getFragmentManager().beginTransaction();
				fragNew.setCustomAnimations(R.anim.right_slide_in, R.anim.left_out);
				ContactUsFragment conUsFrag = new ContactUsFragment();
				Bundle bundleVal = new Bundle();
				// This reads the argument again rather than the tourTitle field; both hold the
				// same value.
				bundleVal.putString("tourTitle", getArguments().getString("tourTitle"));
				conUsFrag.setArguments(bundleVal);
				fragNew.replace(R.id.containerLayout, conUsFrag);
				fragNew.addToBackStack("toursSubDetailFrag");
				fragNew.commit();
			}
		});

		TextView pageNameTv = (TextView) rootView.findViewById(R.id.pageName);
		pageNameTv.setText(getResources().getString(R.string.share));

		TextView tourTitleTv = (TextView) rootView.findViewById(R.id.tourTitle);
		tourTitleTv.setText(tourTitle);

		TextView tourDescTv = (TextView) rootView.findViewById(R.id.tourDesc);
		// The description holds HTML, so it is rendered with its formatting instead of showing the
		// tags.
		tourDescTv.setText(Html.fromHtml(tourShortDesc));

		Button shareBtn = (Button) rootView.findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareTour();
			}
		});

		Button backBtn = (Button) rootView.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back pops this page off the back stack at once.
				getFragmentManager().popBackStackImmediate();
			}
		});

		// TourPagesBottom works on rootView, so it must be built after inflation; the detail
		// object is handed over separately after construction.
		tourLinks = new TourPagesBottom(getActivity(), getFragmentManager(), rootView, tourFullObj, tourTitle, imageFile, imageFolder, tourCodeWithPro);
		tourLinks.setTourDetObj(tourDet);

		// The user tapped Share on the tour, so the chooser opens at once; the button opens it
		// again.
		if (!chooserShown && savedInstanceState == null) {
			chooserShown = true;
			shareTour();
		}
		return rootView;
	}

	/**
	 * Opens the share chooser with the title as subject and the title, the description without its
	 * HTML and the tour link as text.
	 */
	private void shareTour() {
		// Example: title "Coast Walk" and description "<p>Five days</p>" give "Coast Walk", a
		// blank line, "Five days", a blank line, then the link. trim drops the line breaks
		// fromHtml leaves around the paragraph.
		String shareText = tourTitle + "\n\n" + Html.fromHtml(tourShortDesc).toString().trim() + "\n\n" + tourUrl;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, tourTitle);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
	}
}
