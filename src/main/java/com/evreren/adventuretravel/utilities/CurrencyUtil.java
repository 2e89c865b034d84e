/*
 * Turns a currency code and an amount into display text. The code maps to a symbol, and unknown
 * codes fall back to the code plus a space. The amount is rounded to a whole number and grouped
 * with commas.
 */
package com.evreren.adventuretravel.utilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Writes amounts with the symbol of the chosen currency code. The symbols hold no digits and
 * amounts carry no decimals, so stripping everything but digits gives the whole amount back.
 */
public class CurrencyUtil {

	/**
	 * Fixed US symbols keep the grouping a comma whatever the device locale.
	 */
	private final DecimalFormat wholeAmount = new DecimalFormat("#,##0", new DecimalFormatSymbols(Locale.US));

	/**
	 * For example ("AUD", 1250) gives "AU$1,250" and ("EUR", 99.6) gives "€100".
	 */
	public String currencyFormatWithoutDecimal(String code, double amount) {
		// Math.round rounds halves up, so 99.5 gives 100.
		return symbol(code) + wholeAmount.format(Math.round(amount));
	}

	/**
	 * Puts the currency symbol in front of an amount that is already written out.
	 */
	public String addCode(String code, String amount) {
		return symbol(code) + amount;
	}

	private String symbol(String code) {
		// Matching ignores case, so "aud" also gives the AUD symbol.
		if (code.equalsIgnoreCase("AUD")) {
			return "AU$";
		} else if (code.equalsIgnoreCase("NZD")) {
			return "NZ$";
		} else if (code.equalsIgnoreCase("USD")) {
			return "US$";
		} else if (code.equalsIgnoreCase("EUR")) {
			return "\u20AC";
		} else if (code.equalsIgnoreCase("GBP")) {
			return "\u00A3";
		}
		// An unknown code keeps its letters: ("JPY", 1250) gives "JPY 1,250".
		return code + " ";
	}
}
