/*
 * Checks that the build stamp's entry point prints its stamp line and that the stamp is made from
 * the version, build number and time. System.out is swapped for a UTF-8 buffer around the call and
 * restored in a finally block, so later output still reaches the console.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelsator.monkeytalk.BuildStamp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The build stamp's main prints its STAMP line.
 */
public class BuildStampTest {

	@Test
	public void mainPrintsStampLine() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// Restored in the finally block even if main throws.
			BuildStamp.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		// One stamp line ended by the platform's line separator, as println writes it.
		assertEquals(BuildStamp.STAMP + System.lineSeparator(), out.toString("UTF-8"));
		// The stamp names this build's version, build number and time
		assertEquals(BuildStamp.VERSION + "_" + BuildStamp.BUILD_NUMBER + " - " + BuildStamp.TIMESTAMP, BuildStamp.VERSION_INFO);
		assertTrue(BuildStamp.STAMP.startsWith("MonkeyTalk v" + BuildStamp.VERSION_INFO + " - "));
	}
}
