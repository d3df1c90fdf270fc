/*
 * Drives TestAndroidActivity under Robolectric by making the calls the page would make: through
 * the bridge registered as "Android", and through the WebView's chrome client, web client and
 * download listener. The checks then cover the menu, the title, the scripts sent to the page,
 * dialogs and started intents. start builds a fresh activity for each test and resets Utils.kind,
 * because Utils keeps static state across activities. DownloadTest, DrawingTest and
 * EncryptClassTest reuse start, toolbar, menu and lastScript through an instance of this class.
 */
package com.velnenix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.PopupMenu;

import java.io.File;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The page's part is played through the bridge and the WebView's clients, as the WebView would. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	/**
	 * Button lists in the JSON form that SetToolbar takes; the first button in BOTTOM has Type
	 * "Home", and the menu shows that item with an icon.
	 */
	static final String LOGIN_TOP = "[{\"Key\":\"divLogin_btn_Test\",\"Caption\":\"Test\",\"Type\":\"\"},"
			+ "{\"Key\":\"divLogin_btn_Info\",\"Caption\":\"Info\",\"Type\":\"\"}]";
	static final String PAGE_TOP = "[{\"Key\":\"divPage_btn_Back\",\"Caption\":\"Back\",\"Type\":\"\"},"
			+ "{\"Key\":\"divPage_btn_Paint\",\"Caption\":\"Paint\",\"Type\":\"\"}]";
	static final String BOTTOM = "[{\"Key\":\"divPage_btn_Home\",\"Caption\":\"Home\",\"Type\":\"Home\"},"
			+ "{\"Key\":\"divPage_btn_View\",\"Caption\":\"View\",\"Type\":\"\"}]";

	ActivityController<TestAndroidActivity> controller;
	TestAndroidActivity activity;
	JavaScriptCallFunc bridge;

	@Before
	public void start() {
		// Utils.kind is static and outlives an activity, so a test that ended while drawing would
		// otherwise leave "d" for the next one.
		Utils.kind = "n";
		controller = Robolectric.buildActivity(TestAndroidActivity.class).setup();
		activity = controller.get();
		// The bridge is taken from the WebView as the activity registered it, so its calls act on
		// the activity under test.
		bridge = (JavaScriptCallFunc) shadowOf(activity.wvFolder).getJavascriptInterface("Android");
	}

	/** The page hands its toolbar over; the menu is rebuilt on the UI thread. */
	void toolbar(String cTitle, String cTop, String cBottom) {
		bridge.SetToolbar(cTitle, cTop, cBottom);
		// SetToolbar posts ChangeMenu to the UI thread; idling the main looper runs it before the
		// test looks at the menu.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The menu as Android builds it anew after invalidateOptionsMenu. */
	Menu menu() {
		// The PopupMenu only supplies an empty Menu to fill; onCreateOptionsMenu is then called
		// directly, as it would be after invalidateOptionsMenu.
		Menu menu = new PopupMenu(activity, activity.wvFolder).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	String lastScript() {
		return shadowOf(activity.wvFolder).getLastEvaluatedJavascript();
	}

	@Test
	public void toolbarBecomesTheMenuAndItsItemsCallThePage() {
		toolbar("Login", LOGIN_TOP, BOTTOM);
		assertEquals("Login", activity.getTitle());
		Menu menu = menu();
		// Two top buttons and two bottom buttons give four items, in that order.
		assertEquals(4, menu.size());
		String[] captions = {"Test", "Info", "Home", "View"};
		for (int i = 0; i < 4; i++) {
			assertEquals(captions[i], menu.getItem(i).getTitle());
		}
		assertNotNull(menu.getItem(2).getIcon());
		assertNull(menu.getItem(3).getIcon());
		assertTrue(shadowOf(activity).clickMenuItem(3));
		// A menu click sends the item's Key to the page through js.TriggerToolbarEvent, wrapped in
		// eval of a quoted string.
		assertEquals("eval(\"js.TriggerToolbarEvent('divPage_btn_View');\");", lastScript());

		// the first top button shows only when it is the login test button
		toolbar("Page", PAGE_TOP, "[]");
		// The first button in PAGE_TOP is Back, not the login test button, so only Paint shows; an
		// empty string counts the same as an empty bottom list.
		assertEquals(1, menu().size());
		assertEquals("Paint", menu().getItem(0).getTitle());
		toolbar("Page", PAGE_TOP, "");
		assertEquals(1, menu().size());

		Utils._pageTitle = "";
		// With no page title, a tap on the splash screen sets _ifw to "ss" and the title falls
		// back to the app name.
		activity.findViewById(R.id.splashscreen).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ss", Utils._ifw);
		assertEquals("Velnenix", activity.getTitle());
	}

	@Test
	public void backKeyExitsTheLoginPageOnTheSecondPressAndIsHandedToOtherPages() {
		toolbar("Login", LOGIN_TOP, BOTTOM);
		// On the login page the first press only warns with a toast and keeps the activity; the
		// second press finishes it and kills the process.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Robolectric only records the process kill, so a fresh activity can start within the same
		// test.
		start();
		toolbar("Page", PAGE_TOP, BOTTOM);
		// On other pages the key is taken and turned into a click on the first top button.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("eval(\"js.TriggerToolbarEvent('divPage_btn_Back');\");", lastScript());
		assertFalse(activity.isFinishing());

		// with no top buttons the key is still taken, and nothing is handed on
		toolbar("Page", "[]", "");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// lastScript still holds the earlier Back call, which shows that no new script was sent.
		assertEquals("eval(\"js.TriggerToolbarEvent('divPage_btn_Back');\");", lastScript());
	}

	@Test
	public void orientationChangesAreHandedToThePage() {
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The page is told the new orientation by name, Landscape or Portrait.
		controller.configurationChange(config);
		assertEquals("eval(\"js.TriggerOrientationChanged('Landscape');\");", lastScript());
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(config);
		assertEquals("eval(\"js.TriggerOrientationChanged('Portrait');\");", lastScript());
	}

	/**
	 * Records the result that a JsResult reports through its receiver.
	 */
	static class Answer implements JsResult.ResultReceiver {
		Boolean confirmed;

		public void onJsResultComplete(JsResult result) {
			confirmed = result.getResult();
		}
	}

	boolean answer(int nButton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(nButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Reports whether the latest dialog is still showing once the click has been handled.
		return ShadowAlertDialog.getLatestAlertDialog().isShowing();
	}

	@Test
	public void thePagesAlertAndConfirmAreDialogsThatAnswerIt() {
		WebChromeClient chrome = shadowOf(activity.wvFolder).getWebChromeClient();
		Answer answer = new Answer();
		// onJsAlert returns true to take the alert over from the WebView; OK confirms the JsResult
		// and closes the dialog.
		assertTrue(chrome.onJsAlert(activity.wvFolder, "", "Saved", new JsResult(answer)));
		assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(answer(AlertDialog.BUTTON_POSITIVE));
		assertTrue(answer.confirmed);

		JsResult cancelled = new JsResult(answer);
		assertTrue(chrome.onJsConfirm(activity.wvFolder, "", "Delete?", cancelled));
		assertEquals("Confirm", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// confirmed is reset so the next check shows that the negative button reported nothing
		// through the receiver.
		answer.confirmed = null;
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(shadowOf(cancelled).wasCancelled());
		assertNull(answer.confirmed);
		chrome.onJsConfirm(activity.wvFolder, "", "Delete?", new JsResult(answer));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(answer.confirmed);
	}

	static class Picked implements ValueCallback<Uri> {
		/**
		 * Starts out non-null, so a null after a cancel proves the callback was called.
		 */
		Uri uri = Uri.EMPTY;

		public void onReceiveValue(Uri value) {
			uri = value;
		}
	}

	@Test
	public void fileInputStartsAChooserAndHandsBackThePick() throws Exception {
		WebChromeClient chrome = shadowOf(activity.wvFolder).getWebChromeClient();
		Picked picked = new Picked();
		// The openFileChooser overloads are looked up by reflection on the client's class. The
		// three-argument form starts a chooser for images, and the picked Uri is handed back.
		chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class)
				.invoke(chrome, picked, "", "");
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Uri uri = Uri.parse("content://media/1");
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(uri, picked.uri);

		// The two-argument form starts the camera instead, and a cancelled result hands back null.
		chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class).invoke(chrome, picked, "");
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(picked.uri);

		picked.uri = Uri.EMPTY;
		// The one-argument form offers any type; a cancel hands back null even when the result
		// carries data.
		chrome.getClass().getMethod("openFileChooser", ValueCallback.class).invoke(chrome, picked);
		chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("*/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent().setData(uri));
		assertNull(picked.uri);
	}

	@Test
	public void downloadLinksAreHandedToAViewer() {
		String cUrl = "http://127.0.0.1/a.pdf";
		// A download is passed to ACTION_VIEW with its URL and MIME type.
		shadowOf(activity.wvFolder).getDownloadListener().onDownloadStart(cUrl, "", "", "application/pdf", 10);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(cUrl), view.getData());
		assertEquals("application/pdf", view.getType());

		// no app can view it
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(activity.wvFolder).getDownloadListener().onDownloadStart(cUrl, "", "", "application/pdf", 10);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	static class Refusal extends SslErrorHandler {
		boolean cancelled, proceeded;

		public void cancel() {
			cancelled = true;
		}

		public void proceed() {
			proceeded = true;
		}
	}

	@Test
	public void webViewClientRefusesSslErrorsAndReportsLoadsInTitleAndToast() {
		Refusal handler = new Refusal();
		// Any SSL error is cancelled, never proceeded with.
		shadowOf(activity.wvFolder).getWebViewClient().onReceivedSslError(activity.wvFolder, handler, null);
		assertTrue(handler.cancelled);
		assertFalse(handler.proceeded);

		// A load error shows its description in a toast.
		shadowOf(activity.wvFolder).getWebViewClient().onReceivedError(activity.wvFolder, -2, "net::ERR_FAILED", "http://x/");
		assertEquals("Error : net::ERR_FAILED", ShadowToast.getTextOfLatestToast());

		WebChromeClient chrome = shadowOf(activity.wvFolder).getWebChromeClient();
		// Below 100 the title reads Loading...; at 100 it returns to the app name.
		chrome.onProgressChanged(activity.wvFolder, 40);
		assertEquals("Loading...", activity.getTitle());
		chrome.onProgressChanged(activity.wvFolder, 100);
		assertEquals("Velnenix", activity.getTitle());
	}

	@Test
	public void bridgeGivesAStableDeviceIdAndTheNetworkState() {
		String cId = bridge.GetDeviceId();
		// Parsing the id as a UUID and printing it back checks the canonical form; the second call
		// checks that the id stays the same.
		assertEquals(cId, UUID.fromString(cId).toString());
		assertEquals(cId, bridge.GetDeviceId());
		assertEquals("false", bridge.GetNetoff());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// A new activity is started so that lNetoff is set again, now with no active network.
		start();
		assertEquals("true", bridge.GetNetoff());
	}

	@Test
	public void onDestroyClearsTheWebViewCacheAndDatabases() throws Exception {
		// A file in the databases folder must be gone once onDestroy has run.
		File db = activity.getDatabasePath("webview.db");
		db.getParentFile().mkdirs();
		assertTrue(db.createNewFile());
		// The activity goes through pause and stop before destroy, as on a device.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(activity.wvFolder).wasClearCacheCalled());
		assertFalse(db.exists());
	}
}
