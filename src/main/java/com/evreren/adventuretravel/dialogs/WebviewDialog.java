/*
 * An empty dialog fragment built on ActionBarSherlock's dialog base class.
 */
package com.evreren.adventuretravel.dialogs;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class WebviewDialog extends SherlockDialogFragment {

}
