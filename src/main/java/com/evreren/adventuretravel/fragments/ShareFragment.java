/*
 * Shows a share page under the host activity's Share tab. onCreateView highlights that tab in the
 * activity's own layout, inflates the page and opens Android's share chooser once, and
 * onDestroyView puts the tab colours back. The tab views are cached in fields between those two
 * calls, so onDestroyView relies on onCreateView having run first. Each time the fragment resumes,
 * it sends an analytics app-view hit through the tracker fetched in onCreate.
 */
package com.evreren.adventuretravel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;

/**
 * Footer tab that shares the app through Android's share chooser. The share tab in the host
 * activity stays highlighted while this view exists.
 */
public class ShareFragment extends SherlockFragment {

	/**
	 * Tab views come from the activity layout, not this fragment's view, so they outlive the page;
	 * they are set in onCreateView and reset in onDestroyView.
	 */
	private LinearLayout shareLayout;
	private ImageView shareIcon;
	private TextView shareText;
	// Kept by the fragment instance, so the chooser opens by itself only the first time the view is
	// made, not again when the screen comes back from the back stack.
	private boolean chooserShown = false;
	private Tracker tracker;

	public ShareFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tracker is fetched once here because onResume uses it every time the screen returns.
		tracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen name is the simple class name, "ShareFragment". It is set before send so that
		// the hit carries it.
		tracker.set(Fields.SCREEN_NAME, getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Undoes the tab highlight applied in onCreateView.
		shareLayout.setBackgroundColor(getResources().getColor(R.color.TabsBg));
		shareIcon.setImageResource(R.drawable.share_icon);
		shareText.setTextColor(getResources().getColor(R.color.fontPurple));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The tab views belong to the activity layout, so they are looked up through getActivity().
		shareLayout = (LinearLayout) getActivity().findViewById(R.id.shareLayout);
		shareIcon = (ImageView) getActivity().findViewById(R.id.shareIcon);
		shareText = (TextView) getActivity().findViewById(R.id.shareText);

		// The hover background, icon and white text mark the Share tab as selected; onDestroyView
		// reverses all three.
		shareLayout.setBackgroundResource(R.drawable.tabs_hover_bg);
		shareIcon.setImageResource(R.drawable.share_hover_icon);
		shareText.setTextColor(getResources().getColor(R.color.White));

		View view = inflater.inflate(R.layout.share_fragment, container, false);

		TextView pageNameTv = (TextView) view.findViewById(R.id.pageName);
		pageNameTv.setText(getResources().getString(R.string.share));

		Button backBtn = (Button) view.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops this page off the back stack at once, which then runs onDestroyView and
				// restores the tab colours.
				getFragmentManager().popBackStackImmediate();
			}
		});

		Button shareBtn = (Button) view.findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareApp();
			}
		});

		// Tapping the Share tab means the user wants to share, so the chooser opens at once; the
		// button opens it again. A restored fragment (savedInstanceState set) does not reopen it.
		if (!chooserShown && savedInstanceState == null) {
			chooserShown = true;
			shareApp();
		}

		return view;
	}

	/**
	 * Opens the share chooser with the app's message as plain text.
	 */
	private void shareApp() {
		// ACTION_SEND with type text/plain lets any app that accepts plain text appear in the
		// chooser; the subject is the app name.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_message));
		// createChooser always shows the picker, titled with the share string, even if the user
		// has set a default app.
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
	}
}
