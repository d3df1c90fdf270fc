/*
 * Exercises the download task that the bridge starts, against a local HttpServer whose answers
 * each test sets through served, status and lengthKnown. overrideExecutor makes the background
 * part run inside Download, so only the result step waits for the main looper, which download then
 * idles. Checkupdate asks before unpacking and remembers the zip size in shared preferences.
 * Checkall unpacks the zip and moves Styles and Svgs. PortalImages:n saves an image and tells the
 * page to enable cockpit image n.
 */
package com.velnenix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The product's server is played by an HTTP server on 127.0.0.1 that serves what each test made. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {
	/**
	 * An ActivityTest instance supplies the activity, the bridge and the helpers without running
	 * as a test itself.
	 */
	ActivityTest page = new ActivityTest();
	Map<String, byte[]> served = new HashMap<String, byte[]>();
	HttpServer server;
	String cUrl;
	int status = 200;
	boolean lengthKnown = true;

	@Before
	public void serve() throws IOException {
		page.start();
		// Port 0 lets the system pick a free port, which is read back to build cUrl.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().getPath());
			// Unknown paths get 404 with no body; otherwise the chosen status is sent, and a
			// length of 0 makes the server send the body chunked, with no Content-Length.
			exchange.sendResponseHeaders(body == null ? 404 : status, body == null ? -1 : lengthKnown ? body.length : 0);
			if (body != null) exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		cUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// the task runs at once; its result is handed back on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	static byte[] zip(String... namesAndTexts) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Even indexes are entry names and odd indexes their UTF-8 contents; an odd count throws
		// on the missing text.
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
			zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
		}
		zip.close();
		return bytes.toByteArray();
	}

	void download(String cFile, String cKind) {
		// a kind from the page is a new string, never a constant of the app
		page.bridge.Download(cUrl + cFile, cFile, new String(cKind));
		shadowOf(Looper.getMainLooper()).idle();
	}

	String answer(int nButton) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Every dialog this helper answers must be the synchronize question; it returns the
		// message of whichever dialog is latest after the click.
		assertEquals("Application not identical with the version on server, synchronize it?", shadowOf(dialog).getMessage());
		dialog.getButton(nButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	int storedSize() {
		// Local_zipsize in the shared_file preferences, or 0 when it was never stored.
		return page.activity.getSharedPreferences("shared_file", 0).getInt("Local_zipsize", 0);
	}

	@Test
	public void checkupdateAsksBeforeItUnpacksAChangedProgram() throws IOException {
		byte[] program = zip("js/app.js", "var v = 2;");
		served.put("/update.zip", program);
		download("update.zip", "Checkupdate");
		// Declining leaves no stored size and nothing unpacked.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, storedSize());
		assertFalse(new File(Utils._DirSvrPrg + "js/app.js").exists());

		download("update.zip", "Checkupdate");
		// Accepting unpacks into the program folder, stores the zip's byte count and shows a
		// reboot message; "var v = 2;" is 10 bytes.
		assertEquals("Application synchronized completed,Please Reboot!", answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals(program.length, storedSize());
		assertEquals(10, new File(Utils._DirSvrPrg + "js/app.js").length());

		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		download("update.zip", "Checkupdate");
		// Once the stored size matches the served zip, no question is asked.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void checkallSpreadsStylesAndSvgs() throws IOException {
		served.put("/all.zip", zip("Styles/a.css", "p{}", "Styles/spec.json", "{}", "Svgs/b.svg", "<svg/>", "Data/c.txt", "c"));
		// unpacked by the task itself, before its result reaches the UI thread
		page.bridge.Download(cUrl + "all.zip", "all.zip", new String("Checkall"));
		// Styles/a.css goes to System/css, Styles/spec.json to the server's Spec folder and Svgs
		// to System/Svgs, leaving those source folders empty, while Data stays under the server
		// folder.
		assertTrue(new File(Utils._DirSvrPrg + "css/a.css").exists());
		assertTrue(new File(Utils._DirSvrSpec + "spec.json").exists());
		assertTrue(new File(Utils._DirSysSvgs + "b.svg").exists());
		assertTrue(new File(Utils._DirSvr + "Data/c.txt").exists());
		assertEquals(0, new File(Utils._DirSvr + "Styles/").list().length);
		assertEquals(0, new File(Utils._DirSvr + "Svgs/").list().length);
		// Checkall shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void portalImagesAreSavedAndEnabledInThePage() throws IOException {
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.GREEN);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		served.put("/cockpit7.png", bytes.toByteArray());
		// The number after the colon is the cockpit image index handed to js.EnableCockpitImage.
		download("cockpit7.png", "PortalImages:7");
		assertEquals(Color.GREEN, DrawingTest.png(Utils._DirSvr + "cockpit7.png").getPixel(1, 1));
		assertEquals("eval(\"js.EnableCockpitImage(7);\");", page.lastScript());

		// sent without its length, an image is saved all the same
		served.put("/cockpit8.png", bytes.toByteArray());
		lengthKnown = false;
		download("cockpit8.png", "PortalImages:8");
		assertEquals(Color.GREEN, DrawingTest.png(Utils._DirSvr + "cockpit8.png").getPixel(1, 1));

		// an error answer, a missing file or no server leave the saved image as it was
		served.put("/cockpit7.png", "Server error".getBytes("UTF-8"));
		// A 500 answer, a 404 and a stopped server each leave cockpit7.png green and send no new
		// script, so the last script is still the one for image 8.
		status = 500;
		download("cockpit7.png", "PortalImages:9");
		download("missing.png", "PortalImages:10");
		assertFalse(new File(Utils._DirSvr + "missing.png").exists());
		server.stop(0);
		download("cockpit7.png", "PortalImages:11");
		assertEquals(Color.GREEN, DrawingTest.png(Utils._DirSvr + "cockpit7.png").getPixel(1, 1));
		assertEquals("eval(\"js.EnableCockpitImage(8);\");", page.lastScript());
	}
}
