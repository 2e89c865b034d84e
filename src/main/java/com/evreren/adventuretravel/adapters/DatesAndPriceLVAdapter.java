/*
 * Lists the departures of one tour, each row showing a start/end date pair and a whole-number
 * price in the currency chosen in shared preferences. getView adds the tour's first local payment,
 * converted at the tour's local-payment rate, to each date's adult price, then formats the total
 * through CurrencyUtil.
 */
package com.evreren.adventuretravel.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.entities.TourDates;
import com.evreren.adventuretravel.entities.TourDetail;
import com.evreren.adventuretravel.utilities.CurrencyUtil;
import com.evreren.adventuretravel.utilities.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatesAndPriceLVAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private Context mContext;
  private ArrayList<TourDates> tourDates = new ArrayList<TourDates>();
  private String isSpecialOffer, discountedPrice;
  private SharedPreferences SP;
  /**
   * Read once in the constructor from the "currencyType" preference, defaulting to "AUD"; a later
   * change to that preference is seen only by a new adapter.
   */
  private String currencyFormat;
  private CurrencyUtil currencyUtil;
  private TourDetail tourObj;

  public DatesAndPriceLVAdapter(Context c, ArrayList<TourDates> tourDates,
      TourDetail tourObj) {
    mContext = c;
    this.tourDates = tourDates;
    inflater = (LayoutInflater) c
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    isSpecialOffer = tourObj.getIsSpecialOffer();
    discountedPrice = tourObj.getDiscountedPrice();
    this.tourObj = tourObj;
    currencyUtil = new CurrencyUtil();
    SP = PreferenceManager.getDefaultSharedPreferences(mContext);
    currencyFormat = SP.getString("currencyType", "AUD");
  }

  public int getCount() {
    return tourDates.size();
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
      vi = inflater.inflate(R.layout.tours_dates_list_adapter, null);

    String startDate = (tourDates.get(position).getStartDate());
    String endDate;
    // Hourly tours start and end on the same day
    if (tourObj.getDurationType().equalsIgnoreCase("h")) {
      endDate = (startDate);
    } else {
      endDate = (tourDates.get(position).getEndDate());
    }
    String adultPrice = tourDates.get(position).getAdultPrice();
    // Only entry 0 of the local payment list is added; the other entries are ignored.
    int localPaymentSize = tourObj.getLocalPaymentList().size();
    double totalPrice = Double.parseDouble(adultPrice);
    if (localPaymentSize > 0) {
      double currencyRateLpOriginal = Double.parseDouble(tourObj
          .getCurrencyRateLp());
      double tourLocalPriceOriginal = Double.parseDouble(tourObj
          .getLocalPaymentList().get(0).getPrice());
      // For example, an adult price of "1200", a rate of "0.75" and a local price of "100" give
      // 0.75 × 100 = 75.0, which Util.doubleToInt turns into an int before it is added to 1200.
      double localPaymentPriceWithCR = (currencyRateLpOriginal * tourLocalPriceOriginal);

      totalPrice += Util.doubleToInt(localPaymentPriceWithCR);
    }
    TextView dateTv = (TextView) vi.findViewById(R.id.date);
    String dateText = getFormatedDate((startDate)) + " / "
        + getFormatedDate((endDate)) + "\nAvailable";
    dateTv.setText(dateText);

    TextView priceTv = (TextView) vi.findViewById(R.id.price);
    String priceText = currencyUtil.currencyFormatWithoutDecimal(currencyFormat,
        Util.doubleToInt(totalPrice));
    priceTv.setText(priceText);

    return vi;
  }

  /**
   * Expects text starting with yyyy-MM-dd, optionally followed by "T" and a time, which is
   * dropped. The date is parsed only to find the weekday. The day, month and year come from the
   * split text, with the month name looked up from its number and the year cut to its last two
   * digits.
   */
  private String getFormatedDate(String fullDate) {
    String[] arrOfStr = fullDate.split("T");
    String date = arrOfStr[0].replaceAll("-", "/");

    String[] separated = date.split("/");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    Date dateTemp = null;
    try {
      dateTemp = dateFormat.parse(date);
    } catch (ParseException e) {

      // If parsing fails, the exception is only printed and dateTemp stays null, so cal.setTime
      // below throws.
      e.printStackTrace();
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(dateTemp);

    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

    // Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, and month numbers
    // run from 1 to 12.
    String daysArray[] = { "", "Sun", "Mon", "Tues", "Wed", "Thu", "Fri",
        "Sat" };
    String monthsArray[] = { "", "Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

    String formattedDate = daysArray[dayOfWeek] + ", " + separated[2] + " "
        + monthsArray[Integer.parseInt(separated[1])] + " "
        + separated[0].substring(2);

    return formattedDate;
  }

}
