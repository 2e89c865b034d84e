/*
 * Shows a web page inside the app while highlighting the host activity's depart tab, and reports a
 * screen view to analytics on every resume. onCreateView restyles tab views that belong to the
 * activity, and onDestroyView restores them, so the two must stay paired. A WebViewClient shows
 * and hides the progress bar as pages load.
 */
package com.evreren.adventuretravel.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.adventuretravel.R;

public class DepartLoungeFragment extends SherlockFragment{

	private WebView  webView;
	/**
	 * Tab views owned by the host activity, kept so onDestroyView can undo the highlight applied
	 * in onCreateView.
	 */
	private LinearLayout departLayout;
	private ImageView departIcon;
	private TextView departText;
	private ProgressBar progressBar;

	private WebSettings webSet;
	private Tracker tracker;


	public DepartLoungeFragment() {
		super();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = EasyTracker.getInstance(getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		// "&cd" is the screen name field
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(MapBuilder
				.createAppView()
				.build()
				);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Resets the tab to its idle colours; without this the tab stays highlighted after the
		// user leaves this screen.
		departLayout.setBackgroundColor(getResources().getColor(R.color.TabsBg));
		departIcon.setImageResource(R.drawable.depart_icon);
		departText.setTextColor(getResources().getColor(R.color.fontPurple));

	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// Looked up on the activity, not on the inflated view, because the tab bar lives outside
		// this fragment's layout.
		departLayout = (LinearLayout) getActivity().findViewById(R.id.departLayout);
		departIcon = (ImageView) getActivity().findViewById(R.id.departIcon);
		departText = (TextView) getActivity().findViewById(R.id.departText);

		departLayout.setBackgroundResource(R.drawable.tabs_hover_bg);
		departIcon.setImageResource(R.drawable.depart_hover_icon);
		departText.setTextColor(getResources().getColor(R.color.White));
		View view = inflater.inflate(R.layout.depart_lounge_fragment, container, false);

		TextView pagenameTv = (TextView) view.findViewById(R.id.pageName);

		pagenameTv.setText(getResources().getString(R.string.depart_lounge));

		Button backBtn = (Button) view.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops at once, so the previous fragment is restored before the click handler
				// returns.
				getFragmentManager().popBackStackImmediate();
			}
		});
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

		webView = (WebView) view.findViewById(R.id.departLounge);
		webSet = webView.getSettings();
		webSet.setJavaScriptEnabled(true);
		// Overview mode with a wide viewport lays the page out at full width, then zooms out to
		// fit the screen, and the built-in controls allow zooming back in.
		webSet.setLoadWithOverviewMode(true);
		webSet.setUseWideViewPort(true);
		webSet.setBuiltInZoomControls(true);

		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hidden when a load ends and shown again at every page start, so followed links
				// also show progress.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}


		});
		webView.loadUrl("http://holiday-operator.example");

		return view;
	}
}
