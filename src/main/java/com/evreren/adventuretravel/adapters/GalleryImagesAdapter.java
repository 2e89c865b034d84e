/*
 * Fills rows with tour image thumbnails: each row's ImageView is handed to one shared ImageLoader,
 * together with a URL built from the image's folder and file name.
 */
package com.evreren.adventuretravel.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.TourImage;
import com.evreren.adventuretravel.utilities.ImageLoader;

import java.util.ArrayList;

public class GalleryImagesAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  public ImageLoader imageLoader;
  private Context mContext;
  private ArrayList<TourImage> imagesList = new ArrayList<TourImage>();

  public GalleryImagesAdapter(Context c, ArrayList<TourImage> imagesList) {
    mContext = c;
    this.imagesList = imagesList;
    inflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // One ImageLoader per adapter serves the DisplayImage call of every row.
    imageLoader = new ImageLoader(mContext);
  }

  public int getCount() {
    return imagesList.size();
  }

  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    View vi = convertView;
    if (convertView == null)
      vi = inflater.inflate(R.layout.gallery_images_adapter, null);

    ImageView tourThumb = (ImageView) vi.findViewById(R.id.tourImage);
    String imageFolder = imagesList.get(position).getTourImageFolder();
    String imageFile = imagesList.get(position).getTourImageFile();
    // The URL is Splash.util.WEB, then the folder, then the fixed "245x169/" subfolder, then the
    // file name with each space replaced by "%20". No other characters are escaped, and the folder
    // part is used as given.
    String imageUrl = Splash.util.WEB + imageFolder + "245x169/"
        + imageFile.replaceAll(" ", "%20");
    imageLoader.DisplayImage(imageUrl, tourThumb);

    // Logs every built URL at error level each time a row is bound.
    Log.e("image URL", imageUrl);

    return vi;
  }

}
