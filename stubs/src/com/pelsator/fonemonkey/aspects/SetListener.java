/*
 * Stand-in for the MonkeyTalk agent's SetListener aspect, which wraps listeners so the recorder
 * sees taps. Without the agent the advice does nothing.
 */
package com.pelsator.fonemonkey.aspects;

import android.view.View;

public class SetListener {

	private static final SetListener INSTANCE = new SetListener();

	public static SetListener aspectOf() {
		return INSTANCE;
	}

	public void ajc$after$com_pelsator_fonemonkey_aspects_SetListener$1$bfeaeda5(View view) {
	}
}
