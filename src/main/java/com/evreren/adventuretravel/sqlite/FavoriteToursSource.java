/*
 * Stores and reads favorite tours and their local payments in the SQLite database laid out by
 * FavoriteToursDbHelper. open() puts a writable database into a static field shared by every
 * instance, and each query or insert method uses that field, so open() must run first and again
 * after any close(). Saving goes through addTour, which checks with checkTourId that the tour id
 * is not stored yet, writes each local payment with addLocalPayment and then the tour row. Reading
 * goes through GetAllFavoriteTours, which rebuilds each TourData and fills its payment list with
 * getAllLocalPayments for that tour's id.
 */
package com.evreren.adventuretravel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evreren.adventuretravel.entities.LocalPayment;
import com.evreren.adventuretravel.entities.TourData;

import java.util.ArrayList;

/**
 * 
 * @category Data Source Connecter
 * @Description This class contains functions related with favorite tours
 *              and their local payments
 * 
 */
public class FavoriteToursSource {
	/**
	 * Static, so one instance's open() or close() changes the database that every instance uses.
	 */
	private static SQLiteDatabase database;
	private FavoriteToursDbHelper dbHelper;
	
	private String[] allColumns = {FavoriteToursDbHelper.COLUMN_ID,
			FavoriteToursDbHelper.tourId, FavoriteToursDbHelper.tourProvider,
			FavoriteToursDbHelper.tourTitle, FavoriteToursDbHelper.tourPrice,
			FavoriteToursDbHelper.tourImage, FavoriteToursDbHelper.tourImageFolder,
			FavoriteToursDbHelper.tourCode, FavoriteToursDbHelper.tourUrl,
			FavoriteToursDbHelper.tourCodeWithPro, FavoriteToursDbHelper.tourDays,
			FavoriteToursDbHelper.durationType,FavoriteToursDbHelper.isSpecialOffer};

	public FavoriteToursSource(Context context) {
		dbHelper = new FavoriteToursDbHelper(context);
	}

	/**
	 * 
	 * @return <ArrayList>TourData <br>
	 *         This method gets the locally saved favorite tours together with
	 *         their local payments
	 */
	public ArrayList<TourData> GetAllFavoriteTours() {
		// One query for the tours plus one payment query per tour, so 3 saved tours cost 4
		// queries.
		ArrayList<TourData> listOfTours = new ArrayList<TourData>();
		String sqlLoaded = "Select * from " + FavoriteToursDbHelper.tblFavoriteTours;
		Cursor cursorLoaded = database.rawQuery(sqlLoaded, null);
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned.
		cursorLoaded.moveToFirst();
		if (cursorLoaded != null) {
			while (!cursorLoaded.isAfterLast()) {
				TourData tour = new TourData();
				// Columns are found by name, so their order in the table does not matter.
				tour.setDurationType(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.durationType)));
				tour.setIsSpecialOffer(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.isSpecialOffer)));
				tour.setTourCode(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.tourCode)));
				tour.setTourCodeWithPro(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.tourCodeWithPro)));
				tour.setTourDays(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.tourDays)));
				tour.setTourId(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.tourId)));
				tour.setTourImage(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.tourImage)));
				tour.setTourImageFolder(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.tourImageFolder)));
				tour.setTourPrice(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.tourPrice)));
				tour.setTourProvider(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.tourProvider)));
				tour.setTourShortDesc(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.tourShortDesc)));
				tour.setTourTitle(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.tourTitle)));
				tour.setTourUrl(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.tourUrl)));
				tour.setCurrencyRateLp(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.currencyRateLp)));
				// Links payments by the tour id read from this row, matching the tourId column
				// that addLocalPayment wrote.
				tour.setLocalPaymentList(getAllLocalPayments(tour.getTourId()));
				
				listOfTours.add(tour);
				cursorLoaded.moveToNext();
			}
			cursorLoaded.close();
			return listOfTours;
		} else {
			return listOfTours;
		}
	}
	public ArrayList<LocalPayment> getAllLocalPayments(String tourId) {
		ArrayList<LocalPayment> listOfLocalPayment = new ArrayList<LocalPayment>();
		// The id is bound as a parameter rather than spliced into the SQL text.
		String sqlLoaded = "Select * from " + FavoriteToursDbHelper.tblLocalPayment + " WHERE " + FavoriteToursDbHelper.tourId + "=?";
		// String.valueOf turns a null id into the text "null" rather than SQL NULL.
		Cursor cursorLoaded = database.rawQuery(sqlLoaded, new String[] {String.valueOf(tourId)});
		cursorLoaded.moveToFirst();
		if (cursorLoaded != null) {
			while (!cursorLoaded.isAfterLast()) {
				LocalPayment localPayment = new LocalPayment();
				localPayment.setPrice(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.price)));
				localPayment.setCurrency(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.currency)));
				localPayment.setIsMandatory(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.isMandatory)));
				localPayment.setDescription(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.description)));
				localPayment.setSeasonId(cursorLoaded.getString(cursorLoaded
						.getColumnIndex(FavoriteToursDbHelper.seasonId)));
				
				listOfLocalPayment.add(localPayment);
				cursorLoaded.moveToNext();
			}
			cursorLoaded.close();
			return listOfLocalPayment;
		} else {
			return listOfLocalPayment;
		}
	}

	/**
	 * 
	 * @param tour
	 * @return Success or Error string <br>
	 *         This method is used to add a tour and its local payments in db
	 */
	public String addTour(TourData tour) {
		// checkTourId returns true only when no saved tour has this id, so a repeat save returns
		// the "already" message and writes nothing.
		if(checkTourId(tour.getTourId())) {
			// getLocalPaymentList must not be null here; an empty list just skips the loop.
			int localPaymentSize = tour.getLocalPaymentList().size();
			// Payments are written before the tour row; their results are not checked, and the
			// returned message depends only on the tour insert.
			for(int i=0; i<localPaymentSize; i++) {
				addLocalPayment(tour.getLocalPaymentList().get(i), tour.getTourId());
			}
			
			ContentValues tourVal = new ContentValues();
			tourVal.put(FavoriteToursDbHelper.durationType, tour.getDurationType());
			tourVal.put(FavoriteToursDbHelper.isSpecialOffer, tour.getIsSpecialOffer());
			tourVal.put(FavoriteToursDbHelper.tourCode, tour.getTourCode());
			tourVal.put(FavoriteToursDbHelper.tourCodeWithPro, tour.getTourCodeWithPro());
			tourVal.put(FavoriteToursDbHelper.tourDays, tour.getTourDays());
			tourVal.put(FavoriteToursDbHelper.tourId, tour.getTourId());
			tourVal.put(FavoriteToursDbHelper.tourImage, tour.getTourImage());
			tourVal.put(FavoriteToursDbHelper.tourImageFolder, tour.getTourImageFolder());
			tourVal.put(FavoriteToursDbHelper.tourPrice, tour.getTourPrice());
			tourVal.put(FavoriteToursDbHelper.tourProvider, tour.getTourProvider());
			tourVal.put(FavoriteToursDbHelper.tourShortDesc, tour.getTourShortDesc());
			tourVal.put(FavoriteToursDbHelper.tourTitle, tour.getTourTitle());
			tourVal.put(FavoriteToursDbHelper.tourUrl, tour.getTourUrl());
			tourVal.put(FavoriteToursDbHelper.currencyRateLp, tour.getCurrencyRateLp());
			
			// insert returns the new row id, or -1 when the row could not be written.
			long successInsert = database.insert(
					FavoriteToursDbHelper.tblFavoriteTours, null, tourVal);
			return (successInsert == -1) ? ("Tour not added. Try again") : ("Tour successfully added to your favorites list.");
		}
		else {
			return "Tour already in your favorites list.";
		}
	}
	
	public boolean addLocalPayment(LocalPayment localPayment, String tourId)
	{
		ContentValues paymentValues = new ContentValues();
		paymentValues.put(FavoriteToursDbHelper.tourId, tourId);
		paymentValues.put(FavoriteToursDbHelper.price, localPayment.getPrice());
		paymentValues.put(FavoriteToursDbHelper.currency, localPayment.getCurrency());
		paymentValues.put(FavoriteToursDbHelper.isMandatory, localPayment.getIsMandatory());
		paymentValues.put(FavoriteToursDbHelper.description, localPayment.getDescription());
		paymentValues.put(FavoriteToursDbHelper.seasonId, localPayment.getSeasonId());
		long successInsert = database.insert(
				FavoriteToursDbHelper.tblLocalPayment, null, paymentValues);
		
		// true for any row id, false only for -1.
		return (successInsert == -1) ? (false) : (true);
	}

	/**
	 * 
	 * @throws SQLException
	 *             <br>
	 *             This method is used to open the Database connection
	 */
	public void open() throws SQLException {
		// The first call creates the database through the helper's onCreate, or rebuilds it
		// through onUpgrade when the version has risen.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * <br>
	 *             This method is used to close the Database connections <br>
	 */
	public void close() {
		// Closes the database the helper opened; the static field still refers to it, so open()
		// must be called again before further queries.
		dbHelper.close();
	}

	public boolean checkTourId(String tourId) {
		// COUNT(*) always yields exactly one row, so moveToFirst cannot land past the end here.
		Cursor cursor = database.rawQuery("SELECT COUNT(*) AS TOTAL FROM " + FavoriteToursDbHelper.tblFavoriteTours + " WHERE " + FavoriteToursDbHelper.tourId + "=?", new String[] {String.valueOf(tourId)});
		cursor.moveToFirst();
		// The count is read as text; for example one saved row with id 42 gives "1", so free is
		// false and addTour refuses the tour.
		boolean free = cursor.getString(cursor.getColumnIndex("TOTAL")).equalsIgnoreCase("0");
		cursor.close();
		return free;
	}
}
