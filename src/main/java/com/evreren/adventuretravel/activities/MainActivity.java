/*
 * Hosts the app's main screen. It has a fragment container sized to most of the display and a
 * footer bar of five tabs that swap the container's fragment. onCreate measures the display,
 * splits its height between container and footer, tags each tab layout with a key and loads the
 * home tab. Tab taps go through onClick to loadFragment, which maps each key to a named back-stack
 * entry and either pops back to that entry or pushes a new fragment under that name. A back-stack
 * listener keeps selectedVal in step with the entry on top, and Back closes the activity once one
 * entry or none remains.
 */
package com.evreren.adventuretravel.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.fragments.DashboardFragment;
import com.evreren.adventuretravel.fragments.DepartLoungeFragment;
import com.evreren.adventuretravel.fragments.ExpertHelpFragment;
import com.evreren.adventuretravel.fragments.ShareFragment;
import com.evreren.adventuretravel.fragments.TourListingFragment;
import com.evreren.adventuretravel.utilities.Util;

public class MainActivity extends SherlockFragmentActivity implements OnClickListener{

	private RelativeLayout.LayoutParams footParam,conParam;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private LinearLayout homeLayout,expertLayout,mytripLayout,departLayout,shareLayout;
	private TextView homeText,expertText,mytripText,departText,shareText;
	private ImageView homeIcon,expertIcon,mytripIcon,departIcon,shareIcon;
	/**
	 * Tab key of the screen on top. It starts as home, matching the first fragment onCreate loads,
	 * and is empty when the top entry belongs to no tab.
	 */
	private String selectedVal="home";
	/**
	 * Filled from the display in onCreate and shared as statics, so other classes see real values
	 * only after this activity's onCreate has run.
	 */
	public static int containerHeight,footerHeight,densityDpi,width,height;
	private DisplayMetrics dm;
	/**
	 * Set in onCreate to the inflated footer and container views, so they refer to the most
	 * recently created instance of this activity.
	 */
	public static RelativeLayout footerLayout,containerLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		dm=getResources().getDisplayMetrics();
		densityDpi=dm.densityDpi;
		width=dm.widthPixels;
		height=dm.heightPixels;
		Log.e("DISPLAY Metrics", "Density="+densityDpi+" width="+width+" height="+height);
		// Transaction for fragment
		fragmentManager = getSupportFragmentManager();

		// container takes most of the screen, the footer gets the rest
		containerLayout=(RelativeLayout) findViewById(R.id.containerLayout);
		// Small screens give the container 80 percent of the height and others 85.5 percent. For
		// example, height 800 gives 800*85.5/100 = 684.0, and at height 320 the int product
		// 25600/100 is 256.
		if(height<=320){
			containerHeight=Util.doubleToInt((height*80)/100);}
		else{
			containerHeight=Util.doubleToInt((height*85.5)/100);}
		conParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, containerHeight);
		containerLayout.setLayoutParams(conParam);
		//footer
		footerLayout=(RelativeLayout) findViewById(R.id.footerNav);
		// The footer takes exactly the remaining pixels, so the two always add up to height:
		// 800-684 leaves 116.
		footerHeight=height-containerHeight;
		footParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, footerHeight);
		// A top margin equal to the container height places the footer directly below the
		// container.
		footParam.topMargin=containerHeight;
		footerLayout.setLayoutParams(footParam);
		
		homeLayout=(LinearLayout) findViewById(R.id.homeLayout);
		// The tag is the key onClick reads and loadFragment matches, so each tab's tag must be one
		// of the five keys loadFragment knows.
		homeLayout.setTag("home");
		homeLayout.setOnClickListener(this);
		expertLayout=(LinearLayout) findViewById(R.id.expertLayout);
		expertIcon= (ImageView) findViewById(R.id.expertIcon);
		expertText=(TextView)findViewById(R.id.expertText);
		expertLayout.setTag("expert");
		expertLayout.setOnClickListener(this);
		mytripLayout=(LinearLayout) findViewById(R.id.mytripLayout);
		mytripIcon= (ImageView) findViewById(R.id.mytripIcon);
		mytripText =(TextView)findViewById(R.id.mytripText);
		mytripLayout.setTag("mytrip");
		mytripLayout.setOnClickListener(this);
		departLayout=(LinearLayout) findViewById(R.id.departLayout);
		departIcon= (ImageView) findViewById(R.id.departIcon);
		departText=(TextView) findViewById(R.id.departText);
		departLayout.setTag("depart");
		departLayout.setOnClickListener(this);
		shareLayout=(LinearLayout) findViewById(R.id.shareLayout);
		shareIcon= (ImageView) findViewById(R.id.shareIcon);
		shareText =(TextView)findViewById(R.id.shareText);
		shareLayout.setTag("share");
		shareLayout.setOnClickListener(this);
		
		homeIcon=(ImageView) findViewById(R.id.homeIcon);
		homeText=(TextView)findViewById(R.id.homeText);
		// Runs before the listener below is added; selectedVal is already home, so the two agree
		// from the start.
		loadFragment(selectedVal);
		// selectedVal follows the screen on top, also after Back or a screen opened from a tab, so
		// a tab tap is skipped only while that tab's own screen shows.
		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				int count = fragmentManager.getBackStackEntryCount();
				String top = count > 0 ? fragmentManager.getBackStackEntryAt(count - 1).getName() : null;
				// Back-stack names differ from tab keys for three tabs: favorites, website and
				// sharePage map back to mytrip, depart and share. Any other name, or an empty
				// stack, yields the empty key, so any tab tap then loads.
				selectedVal = "home".equals(top) ? "home" : "expert".equals(top) ? "expert"
						: "favorites".equals(top) ? "mytrip" : "website".equals(top) ? "depart"
						: "sharePage".equals(top) ? "share" : "";
			}
		});
		
	}
@Override
public void onClick(View v) {
	String clickedVal =v.getTag().toString();
	// Skips the tap only when it is for the tab already recorded as on top. Otherwise it loads the
	// tab and records its key at once, before any queued commit has run.
	if (selectedVal!=clickedVal){
		loadFragment(clickedVal);
		selectedVal=clickedVal;}

}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) 
{
    boolean value;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
    	// With one entry or none, popping would leave the container empty, so the activity
    	// finishes instead; super still handles the key afterwards.
    	if (fragmentManager.getBackStackEntryCount() <= 1){
    	    finish();}
        
        value = super.onKeyDown(keyCode, event);         
    }     
    else
        value = super.onKeyDown(keyCode, event);
    return value;
}
/**
 * Shows the tab for a key, matched ignoring case. It first calls popBackStackImmediate with the
 * tab's entry name and flag 0, which removes every entry above the newest one of that name. For
 * example, with home, expert and favorites stacked, the expert key pops only favorites. Only when
 * nothing was popped (name absent or already on top) is a new fragment pushed under that name.
 * Keys matching no branch change nothing.
 */
private void loadFragment(String clickedVal) {
	fragmentTransaction = fragmentManager.beginTransaction();
	// These animations apply to the replace made in this transaction; when a pop succeeds the
	// transaction is left uncommitted.
	fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,R.anim.left_out);
	if (clickedVal.equalsIgnoreCase("home")){
		boolean fragmentPopped = fragmentManager.popBackStackImmediate ("home", 0);
		if (!fragmentPopped){
			DashboardFragment dashboardFragment=new DashboardFragment();
			Bundle bundleVal = new Bundle();
			fragmentTransaction.replace(R.id.containerLayout, dashboardFragment);
			
			
			Log.e("backStackEntry", fragmentManager.getBackStackEntryCount()+"");
			fragmentTransaction.addToBackStack("home");
			fragmentTransaction.commit();
			}}
	else if (clickedVal.equalsIgnoreCase("expert")){
		boolean fragmentPopped = fragmentManager.popBackStackImmediate ("expert", 0);
		if (!fragmentPopped){
			ExpertHelpFragment helperExpertFragment=new ExpertHelpFragment();
			fragmentTransaction.replace(R.id.containerLayout, helperExpertFragment);
			fragmentTransaction.addToBackStack("expert");
			fragmentTransaction.commit();}}
	else if (clickedVal.equalsIgnoreCase("mytrip")){
		// The mytrip tab keeps its entry under the name favorites, the same name the back-stack
		// listener checks.
		boolean fragmentPopped = fragmentManager.popBackStackImmediate ("favorites", 0);
		if (!fragmentPopped){
			Bundle bundleVal = new Bundle();
			TourListingFragment tourListingFragment=new TourListingFragment();
			// This tab's listing is built with favoriteTrips set to the string true in its
			// arguments; no other branch passes arguments.
			bundleVal.putString("favoriteTrips", "true");
			tourListingFragment.setArguments(bundleVal);
			fragmentTransaction.replace(R.id.containerLayout, tourListingFragment);
			fragmentTransaction.addToBackStack("favorites");
			fragmentTransaction.commit();}
		}
	else if (clickedVal.equalsIgnoreCase("depart")){
		// The depart tab's entry is named website, matching the back-stack listener.
		boolean fragmentPopped = fragmentManager.popBackStackImmediate ("website", 0);
		if (!fragmentPopped){
			DepartLoungeFragment departLoungeFragment =new DepartLoungeFragment();
			fragmentTransaction.replace(R.id.containerLayout, departLoungeFragment);
			fragmentTransaction.addToBackStack("website");
			fragmentTransaction.commit();}
		}
	else if (clickedVal.equalsIgnoreCase("share")){
		// The share tab's entry is named sharePage, matching the back-stack listener.
		boolean fragmentPopped = fragmentManager.popBackStackImmediate ("sharePage", 0);
		if (!fragmentPopped){
			ShareFragment shareFragment = new ShareFragment();
			fragmentTransaction.replace(R.id.containerLayout, shareFragment);
			fragmentTransaction.addToBackStack("sharePage");
			fragmentTransaction.commit();}
		}
	
}

// Restores the default look of a footer tab
private void unselectingOld(String selectedVal) {
	// Keys are the same tab keys used as tags, compared ignoring case, and any other key leaves
	// every tab unchanged. Each branch resets background colour, icon and text colour.
	if (selectedVal.equalsIgnoreCase("home")){
		homeLayout.setBackgroundColor(getResources().getColor(R.color.TabsBg));
		homeIcon.setImageResource(R.drawable.home_icon);
		homeText.setTextColor(getResources().getColor(R.color.fontPurple));}
	else if (selectedVal.equalsIgnoreCase("expert")){
		expertLayout.setBackgroundColor(getResources().getColor(R.color.TabsBg));
		expertIcon.setImageResource(R.drawable.expert_icon);
		expertText.setTextColor(getResources().getColor(R.color.fontPurple));}
	else if (selectedVal.equalsIgnoreCase("mytrip")){
		mytripLayout.setBackgroundColor(getResources().getColor(R.color.TabsBg));
		mytripIcon.setImageResource(R.drawable.mytrip_icon);
		mytripText.setTextColor(getResources().getColor(R.color.fontPurple));}
	else if (selectedVal.equalsIgnoreCase("depart")){
		departLayout.setBackgroundColor(getResources().getColor(R.color.TabsBg));
		departIcon.setImageResource(R.drawable.depart_icon);
		departText.setTextColor(getResources().getColor(R.color.fontPurple));}
	else if (selectedVal.equalsIgnoreCase("share")){
		shareLayout.setBackgroundColor(getResources().getColor(R.color.TabsBg));
		shareIcon.setImageResource(R.drawable.share_icon);
		shareText.setTextColor(getResources().getColor(R.color.fontPurple));}
}

}
