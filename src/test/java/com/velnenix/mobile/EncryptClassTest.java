/*
 * Runs the bridge's save and load calls against EncryptClass, first with the static key unset and
 * then with it set. With no key, loading gives an empty string. With a key, text with non-ASCII
 * characters survives SaveFile and LoadContent, SaveContent encrypts a plain file into another,
 * and LoadContent64 decrypts base64 of an encrypted file. lock resets cKey after each test because
 * the field is static.
 */
package com.velnenix.mobile;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page saves and loads encrypted files through the bridge; only the test's own call unlocks them. */
@RunWith(RobolectricTestRunner.class)
public class EncryptClassTest {
	static final String TEXT = "first line\nZweite Zeile: äöü ß\n第三行 €";
	ActivityTest page = new ActivityTest();

	@Before
	public void start() {
		page.start();
	}

	@After
	public void lock() {
		EncryptClass.cKey = "";
	}

	String base64(String cFile) throws IOException {
		// Base64 of the raw file bytes, in the form LoadContent64 takes.
		return Base64.encodeToString(Files.readAllBytes(Paths.get(Utils._DirSvr + cFile)), Base64.DEFAULT);
	}

	@Test
	public void lockedContentLoadsAsNothing() throws IOException {
		page.bridge.SaveFile("notes.dat", TEXT);
		assertEquals("", page.bridge.LoadContent("notes.dat"));
		assertEquals("", page.bridge.LoadContent64(base64("notes.dat")));
	}

	@Test
	public void unlockedContentIsSavedEncryptedAndLoadedBack() throws IOException {
		EncryptClass.cKey = "*9109";
		page.bridge.SaveFile("notes.dat", TEXT);
		assertEquals(TEXT, page.bridge.LoadContent("notes.dat"));

		FileWriter plain = new FileWriter(Utils._DirSvr + "plain.txt");
		plain.write(TEXT);
		plain.close();
		page.bridge.SaveContent("plain.txt", "plain.dat");
		assertEquals(TEXT, page.bridge.LoadContent("plain.dat"));
		assertEquals(TEXT, page.bridge.LoadContent64(base64("plain.dat")));
		// Content that was never encrypted also loads as an empty string.
		assertEquals("", page.bridge.LoadContent("plain.txt"));
	}
}
