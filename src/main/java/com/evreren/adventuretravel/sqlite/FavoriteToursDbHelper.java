/*
 * Defines the SQLite schema for saved favorite tours and their local payments, as shared table and
 * column name constants and the CREATE statements built from them. SQLiteOpenHelper opens the
 * database by name and version and calls onCreate on first use, or onUpgrade when the version
 * rises; upgrading discards every stored row.
 */
package com.evreren.adventuretravel.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteToursDbHelper extends SQLiteOpenHelper {

	
	public static String DATABASE_NAME = "adventureTravel";

	/**
	 * Raising this number makes the helper call onUpgrade on existing databases, which drops both
	 * tables with all saved favorites.
	 */
	public static int DATABASE_VERSION = 1;

	
	/**
	 * These column names feed both the CREATE statements and the queries in the data source; an
	 * existing database keeps its old columns until DATABASE_VERSION changes and onUpgrade
	 * rebuilds it.
	 */
	public static String tblFavoriteTours = "tblFavoriteTours";
	public static String COLUMN_ID = "id";
	public static String tourId = "tourId";
	public static String tourTitle="tourTitle";
	public static String tourPrice = "tourPrice";
	public static String currencyRateLp="currencyRateLp";
	public static String tourImage = "tourImage";
	public static String tourImageFolder = "tourImageFolder";
	public static String tourCode = "tourCode";
	public static String tourUrl = "tourUrl";
	public static String tourCodeWithPro="tourCodeWithPro";
	public static String tourDays = "tourDays";
	public static String durationType="durationType";
	public static String tourProvider = "tourProvider";
	public static String tourString = "tourProvider";
	public static String isSpecialOffer = "isSpecialOffer";
	public static String tourShortDesc = "tourShortDesc";
	
	
	
	
	public static String tblLocalPayment = "tblLocalPayment";
	public static String price = "price";
	public static String currency = "currency";
	public static String description="description";
	public static String isMandatory="isMandatory";
	public static String seasonId="seasonId";

	
	/**
	 * tourId has INTEGER affinity, so a numeric string such as "42" is stored as the integer 42,
	 * and a comparison with a bound text "42" still matches because SQLite applies the column's
	 * numeric affinity to the text operand. The other tour fields are plain text.
	 */
	public static final String tblFavoriteToursCreate = "CREATE TABLE "
			+ tblFavoriteTours + " (" + COLUMN_ID
			+ " integer primary key autoincrement, " + tourId
			+ " INTEGER DEFAULT 50, " + tourTitle + " text, "
			+ currencyRateLp + " text, "
			+ tourPrice + " text, " + tourImage + " text, "
			+ tourImageFolder + " text, " + tourCode + " text, "
			+ tourUrl + " text, " + tourCodeWithPro + " text, "
			+ tourDays + " text, " + durationType + " text, "
			+ tourProvider + " text, " + isSpecialOffer + " text, "
			+ tourShortDesc + " text);";
	
	public static final String tblLocalPaymentCreate = "CREATE TABLE "
			+ tblLocalPayment + " (" + COLUMN_ID
			+ " integer primary key autoincrement, " + tourId
			+ " INTEGER DEFAULT 50, " + price + " text, "
			+ currency + " VARCHAR DEFAULT 5, "
			+ description + " text, " + isMandatory + " text, "
			+ seasonId + " integer DEFAULT 11);";
	

	/**
	 * Lets a caller choose the file name, cursor factory and version; the one-argument constructor
	 * below uses DATABASE_NAME, the default factory and DATABASE_VERSION.
	 */
	public FavoriteToursDbHelper(Context context, String name,
			CursorFactory factory, int version) {

		super(context, name, factory, version);
	}

	public FavoriteToursDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the database file does not exist yet, and from onUpgrade, creating both tables
		// in one pass.
		db.execSQL(tblFavoriteToursCreate);
		db.execSQL(tblLocalPaymentCreate);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped, so no payments stay behind their tours, and created afresh.
		String tblFavoriteToursDrop = "drop table if exists "
				+ tblFavoriteTours;
		
		db.execSQL(tblFavoriteToursDrop);
		db.execSQL("drop table if exists " + tblLocalPayment);
		onCreate(db);
	}

}
