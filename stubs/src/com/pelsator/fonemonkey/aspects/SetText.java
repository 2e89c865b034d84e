/*
 * Stand-in for the MonkeyTalk agent's SetText aspect, which reports text changes to the recorder.
 * Without the agent the advice does nothing.
 */
package com.pelsator.fonemonkey.aspects;

import org.aspectj.lang.JoinPoint;

public class SetText {

	private static final SetText INSTANCE = new SetText();

	public static SetText aspectOf() {
		return INSTANCE;
	}

	public void ajc$before$com_pelsator_fonemonkey_aspects_SetText$1$d7d7983e(JoinPoint point) {
	}
}
