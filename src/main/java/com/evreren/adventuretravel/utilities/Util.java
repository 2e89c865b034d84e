/*
 * Static helpers with no state: showing field errors and toasts, regex checks on input, rounding
 * to cents or whole numbers, and dp to pixel conversion.
 */
package com.evreren.adventuretravel.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Small helpers shared by the screens: field errors, toasts, input checks and number rounding.
 */
public class Util {

	/**
	 * Shows the message as the field's error and moves the focus there.
	 */
	public static void setErrorToET(EditText editText, String msg) {
		editText.setError(msg);
		// The focus moves as well, so the user lands on the field that has the error.
		editText.requestFocus();
	}

	public static String getStr(int resId, Activity activity) {
		return activity.getResources().getString(resId);
	}

	public static void makeToast(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * True for a non-empty run of digits only, so "4111 1111" or "12a" fail.
	 */
	public static boolean isValidNumber(String value) {
		// matches needs the whole string to be digits, so null and "" give false.
		return value != null && value.matches("\\d+");
	}

	public static boolean isValidEmail(String value) {
		// Uses the platform's email address pattern over the whole string; null gives false.
		return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
	}

	/**
	 * Rounds half up to two decimals, e.g. 97.456 gives 97.46.
	 */
	public static double doubleUpTOTwoDecimal(double value) {
		// For negatives, Math.round rounds halves toward positive infinity, so -0.125 gives -0.12.
		return Math.round(value * 100.0) / 100.0;
	}

	/**
	 * Rounds to the nearest whole number, so an amount such as 1025.9999999 in cents is not cut
	 * down to 1025.
	 */
	public static int doubleToInt(double value) {
		return (int) Math.round(value);
	}

	public static float convertDpToPixel(float dp, Context context) {
		// Scales by densityDpi over 160: 10 dp on a 240 dpi screen gives 15 px.
		return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}
}
