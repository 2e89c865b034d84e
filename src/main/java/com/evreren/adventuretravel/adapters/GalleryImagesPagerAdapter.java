/*
 * Supplies ViewPager pages, one per TourImage, each showing the image from its "OriginalImage/"
 * folder rather than the thumbnail folder. instantiateItem creates and attaches a fresh page view
 * and returns that same view as the page key. isViewFromObject compares that key by identity, and
 * destroyItem removes it from the pager.
 */
package com.evreren.adventuretravel.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.TourImage;
import com.evreren.adventuretravel.utilities.ImageLoader;

import java.util.ArrayList;

public class GalleryImagesPagerAdapter extends PagerAdapter {

  private LayoutInflater inflater;
  public ImageLoader imageLoader;
  private Context mContext;
  private ArrayList<TourImage> imagesList = new ArrayList<TourImage>();

  public GalleryImagesPagerAdapter(Context c, ArrayList<TourImage> imagesList) {
    mContext = c;
    this.imagesList = imagesList;
    inflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    imageLoader = new ImageLoader(mContext);
  }

  @Override
  public int getCount() {
    return imagesList.size();
  }

  @Override
  public Object instantiateItem(View collection, int position) {

    // A new view is inflated for every page, using an inflater from the pager's own context.
    LayoutInflater inflater = (LayoutInflater) collection.getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.image_zoom, null);

    ImageView tourThumb = (ImageView) view.findViewById(R.id.imageFromUrl);
    String imageFolder = imagesList.get(position).getTourImageFolder();
    String imageFile = imagesList.get(position).getTourImageFile();
    // As in the thumbnail adapter, spaces in the file name become "%20", and other characters pass
    // through unchanged.
    String imageUrl = Splash.util.WEB + imageFolder + "OriginalImage/"
        + imageFile.replaceAll(" ", "%20");
    imageLoader.DisplayImage(imageUrl, tourThumb);

    Log.e("image URL", imageUrl);

    ((ViewPager) collection).addView(view, 0);
    return view;
  }

  /**
   * object is the view returned by instantiateItem, so it is cast back and detached from the
   * pager.
   */
  @Override
  public void destroyItem(View container, int position, Object object) {

    ((ViewPager) container).removeView((View) object);

  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == ((View) object);
  }

}
