/*
 * Checks the activity's startup path under Robolectric. A first start unpacks program files and
 * loads index.html behind a splash screen. A Startup.json with lpass false raises a debug alert.
 * An encrypted file list whose sizes disagree with the files on disk blocks the page with a system
 * error. Tests share the files directory and the static key on EncryptClass.
 */
package com.velnenix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void lock() {
		// Resets the shared static key after every test so a key set in one test is not used in
		// the next.
		EncryptClass.cKey = "";
	}

	/**
	 * Returns the message of the most recent dialog, or null when none has been created.
	 */
	private static String alert() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void write(String cFile, String cText) throws IOException {
		FileWriter w = new FileWriter(cFile);
		w.write(cText);
		w.close();
	}

	@Test
	public void firstStartUnpacksTheProgramAndShowsItsStartPage() {
		TestAndroidActivity activity = Robolectric.setupActivity(TestAndroidActivity.class);
		String cPrg = activity.getFilesDir() + "/System/";
		assertTrue(new File(cPrg + "index.html").isFile());
		assertTrue(new File(cPrg + "css/main.css").isFile());
		assertTrue(new File(activity.getFilesDir() + "/Local/Spec/").isDirectory());
		assertEquals("file://" + cPrg + "index.html", shadowOf(activity.wvFolder).getLastLoadedUrl());
		View splash = activity.findViewById(R.id.splashscreen);
		assertEquals(View.VISIBLE, splash.getVisibility());
		// Robolectric's WebView records URLs without rendering, so the page-finished callback is
		// fired by hand; the splash must be hidden only after it.
		shadowOf(activity.wvFolder).getWebViewClient().onPageFinished(activity.wvFolder, "file://" + cPrg + "index.html");
		assertEquals(View.GONE, splash.getVisibility());
		assertNull(alert());
	}

	@Test
	public void withoutLpassTheDebugAlertShowsAndThePageStillLoads() throws IOException {
		// Written before the activity starts so startup reads it.
		write(Utils.FILEDIR + "System/Startup.json", "{\"server\":\"Local\",\"lpass\":false}");
		TestAndroidActivity activity = Robolectric.setupActivity(TestAndroidActivity.class);
		assertEquals("debug", alert());
		assertTrue(shadowOf(activity.wvFolder).getLastLoadedUrl().endsWith("/System/index.html"));
	}

	@Test
	public void programFilesMustHaveTheListedSizes() {
		// Set before SaveFile so the list is written with this key.
		EncryptClass.cKey = "*9109";
		String cPrg = Utils.FILEDIR + "System/";
		// Lists each file with its current size on disk, so the check passes; the css entry uses a
		// backslash separator.
		String cList = "{\"ID\":{\"File\":[{\"@F\":\"index.html\",\"@S\":\"" + new File(cPrg + "index.html").length()
				+ "\"},{\"@F\":\"css\\\\main.css\",\"@S\":\"" + new File(cPrg + "css/main.css").length() + "\"}]}}";
		EncryptClass.SaveFile(cPrg + "Filelist.xml", cList);
		TestAndroidActivity activity = Robolectric.setupActivity(TestAndroidActivity.class);
		assertNull(alert());
		assertTrue(shadowOf(activity.wvFolder).getLastLoadedUrl().endsWith("/System/index.html"));

		// Rewrites only the first size, the one for index.html. If that file is 512 bytes,
		// "@S":"512" becomes "@S":"1", so startup should stop at index.html.
		EncryptClass.SaveFile(cPrg + "Filelist.xml", cList.replaceFirst("\"@S\":\"\\d+", "\"@S\":\"1"));
		activity = Robolectric.setupActivity(TestAndroidActivity.class);
		assertEquals("System Error(index.html)", alert());
		// No URL loaded shows the size mismatch stopped startup before the page.
		assertNull(shadowOf(activity.wvFolder).getLastLoadedUrl());
	}
}
