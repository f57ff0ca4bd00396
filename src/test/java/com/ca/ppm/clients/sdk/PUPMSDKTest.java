/*
 * Tests PUPMSDK by running real checkouts through the external acpwd program. They cover five
 * behaviours: the command-line entry prints a password or a usage line; checkout passes each value
 * as one argument; it keeps the caller's interrupt flag set; it returns "" when acpwd cannot
 * start; and it appends one audit line per checkout. Tests that swap System.out or os.name restore
 * them in finally blocks.
 */
package com.ca.ppm.clients.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import org.junit.Test;

// Runs against the acpwd stand-in installed at /opt/CA/AccessControl/bin/acpwd and stubs/acpwd.vault.
public class PUPMSDKTest {

	@Test
	public void commandLinePrintsPasswordOrUsage() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush is on so that each printed line reaches the buffer before it is read.
		System.setOut(new PrintStream(buffer, true));
		try {
			PUPMSDK.main(new String[] {"TERMINAL", "localhost", "admin", "TERMINAL_*"});
			PUPMSDK.main(new String[] {"TERMINAL", "localhost", "admin"});
		} finally {
			System.setOut(out);
		}
		// The \R pattern splits on any line break, giving one line from each main call: the
		// password from the four-argument call and usage from the three-argument call.
		String[] lines = buffer.toString().split("\\R");
		assertEquals("S3cret!pw", lines[0]);
		assertTrue(lines[1].startsWith("Please input: "));
		assertEquals(2, lines.length);
	}

	@Test
	public void checkoutKeepsEachValueOneArgument() {
		PUPMSDKInterface sdk = new PUPMSDK();
		// Moving "one" from the host to the account gives a different lookup that finds nothing,
		// so spaces must not shift words between arguments.
		assertEquals("space pass 42", sdk.checkout("All", "db host one", "service account", "All_*"));
		assertEquals("", sdk.checkout("All", "db host", "one service account", "All_*"));
	}

	@Test
	public void checkoutKeepsCallersInterrupt() {
		PUPMSDKInterface sdk = new PUPMSDK();
		// waitFor throws only while acpwd has not yet been reaped, so a few calls are made.
		for (int i = 0; i < 5; i++) {
			Thread.currentThread().interrupt();
			sdk.checkout("TERMINAL", "localhost", "admin", "TERMINAL_*");
			// Thread.interrupted both checks and clears the flag, so each pass starts clear before
			// interrupting again.
			assertTrue(Thread.interrupted());
		}
	}

	@Test
	public void checkoutReturnsEmptyWhenAcpwdCannotRun() {
		String os = System.getProperty("os.name");
		System.setProperty("os.name", "Windows 10");
		try {
			// On Windows acpwd comes from PATH, where this machine has none.
			assertEquals("", new PUPMSDK().checkout("TERMINAL", "localhost", "admin", "TERMINAL_*"));
		} finally {
			System.setProperty("os.name", os);
		}
	}

	@Test
	public void auditLogGetsSuccessAndFailedLines() throws Exception {
		// The file outlives a run, so only what these checkouts append is read.
		long start = new File("PupmJavaSDKLog/log4j.log").length();
		PUPMSDKInterface sdk = new PUPMSDK();
		sdk.checkout("TERMINAL", "localhost", "admin", "TERMINAL_*");
		sdk.checkout("TERMINAL", "localhost", "nobody", "TERMINAL_*");
		RandomAccessFile log = new RandomAccessFile("PupmJavaSDKLog/log4j.log", "r");
		byte[] appended = new byte[(int) (log.length() - start)];
		log.seek(start);
		log.readFully(appended);
		log.close();
		String[] lines = new String(appended).split("\\R");
		String values = "{endpointType=\"TERMINAL\";endpointName=\"localhost\";accountName=\"%s\";accountContainer=\"TERMINAL_*\"}";
		assertEquals(2, lines.length);
		assertTrue(lines[0], lines[0].contains(" INFO  Success, ") && lines[0].endsWith(String.format(values, "admin")));
		// The unknown account "nobody" makes the checkout fail, and it is logged at ERROR with
		// code 1.
		assertTrue(lines[1], lines[1].contains(" ERROR Failed: 1, ") && lines[1].endsWith(String.format(values, "nobody")));
	}
}
