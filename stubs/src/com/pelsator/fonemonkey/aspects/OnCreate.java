/*
 * Stand-in for the MonkeyTalk agent's OnCreate aspect, which records activity and fragment
 * creation for the test recorder. Without the agent the advice does nothing.
 */
package com.pelsator.fonemonkey.aspects;

import org.aspectj.lang.JoinPoint;

public class OnCreate {

	private static final OnCreate INSTANCE = new OnCreate();

	public static OnCreate aspectOf() {
		return INSTANCE;
	}

	public void ajc$before$com_pelsator_fonemonkey_aspects_OnCreate$1$8193de2(JoinPoint point) {
	}

	public void ajc$after$com_pelsator_fonemonkey_aspects_OnCreate$2$8193de2(JoinPoint point) {
	}
}
