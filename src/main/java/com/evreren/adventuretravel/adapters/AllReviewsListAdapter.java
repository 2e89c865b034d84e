/*
 * Binds a list of TourReview objects to list rows, filling each row's name, country, title, two
 * HTML text blocks with bold headings, and a star rating. The list passed in is held by reference,
 * and both getCount and getView read it by position, so every row follows that same list.
 */
package com.evreren.adventuretravel.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.TourReview;

import java.util.ArrayList;

public class AllReviewsListAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private Context mContext;
  private ArrayList<TourReview> reviewList = new ArrayList<TourReview>();

  public AllReviewsListAdapter(Context c, ArrayList<TourReview> reviewList) {
    mContext = c;
    this.reviewList = reviewList;
    inflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public int getCount() {
    return reviewList.size();
  }

  /**
   * Returns the position index itself, not the TourReview at that position.
   */
  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  /**
   * A recycled convertView is reused as it is, so every field is set again here to replace the
   * previous row's content.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    View vi = convertView;
    if (convertView == null)
      vi = inflater.inflate(R.layout.reviews_list_adapter, null);

    TextView reviewedUser = (TextView) vi.findViewById(R.id.name);
    reviewedUser.setText(reviewList.get(position).getName());

    TextView reviewedCountry = (TextView) vi.findViewById(R.id.country);
    reviewedCountry.setText(reviewList.get(position).getCountry_name());

    TextView reviewTitle = (TextView) vi.findViewById(R.id.reviewTitle);
    reviewTitle.setText(reviewList.get(position).getReview_title());

    TextView reviewDetail = (TextView) vi.findViewById(R.id.reviewDetail);
    // The localized heading is wrapped in <b> and joined to the review text with <br>.
    // Html.fromHtml then turns the markup into styled text, so any markup inside the review text
    // is interpreted as well.
    String reviewDetailHtml = "<b>" + mContext.getResources().getString(R.string.your_review)
        + "</b><br>" + reviewList.get(position).getReview_detail();
    Spanned reviewDetailText = Html.fromHtml(reviewDetailHtml);
    reviewDetail.setText(reviewDetailText);

    TextView reviewComment = (TextView) vi.findViewById(R.id.reviewComment);

    String reviewCommentHtml = "<b>"
        + mContext.getResources().getString(R.string.do_you_have_anything_else_to_add)
        + "</b><br>" + reviewList.get(position).getComments();
    Spanned reviewCommentText = Html.fromHtml(reviewCommentHtml);
    reviewComment.setText(reviewCommentText);

    // The rating is parsed as a whole number with ".0" appended
    float ratedVal = Float.parseFloat(reviewList.get(position).getRating()
        + ".0");
    // getRating must hold digits only: "4" becomes "4.0", while "4.5" would become "4.5.0" and
    // parseFloat would throw.
    RatingBar reviewRating = (RatingBar) vi.findViewById(R.id.reviewRating);
    reviewRating.setRating(ratedVal);

    return vi;
  }

}
