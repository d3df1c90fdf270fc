/*
 * Gives the page, as window.Android, a way to hand over its toolbar and have the menu rebuilt,
 * start downloads, read the device id and network state, and save or load encrypted files, with
 * each file name it passes joined to Utils._DirSvr. Init must run first, because it sets the
 * activity that SetToolbar and GetDeviceId use and then loads index.html from the unpacked program
 * folder.
 */
package com.velnenix.mobile;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The page's way into the app, registered as window.Android. File names are relative to the
 * server folder Utils._DirSvr.
 */
public class JavaScriptCallFunc {
	private TestAndroidActivity _activity;

	public void Init(Activity activity) {
		// The cast means only a TestAndroidActivity may be passed here.
		_activity = (TestAndroidActivity) activity;
		Utils.wvFolder.loadUrl("file://" + Utils._DirSvrPrg + "index.html");
	}

	/** cTopBtn and cBottomBtn are JSON arrays of {Key, Caption, Type}. */
	@JavascriptInterface
	public void SetToolbar(String cTitle, String cTopBtn, String cBottomBtn) {
		Utils._pageTitle = cTitle;
		Utils._topBtn = cTopBtn;
		Utils._bottomBtn = cBottomBtn;
		// Bridge calls arrive on a WebView background thread, so the menu change is posted to the
		// UI thread; the Utils fields are set first so that ChangeMenu reads the new toolbar.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				_activity.ChangeMenu(MenuType.TOOLBAR);
			}
		});
	}

	@JavascriptInterface
	public void Download(String cUrl, String cFile, String cKind) {
		// The kind tells the download task what to do with the file; the tests use Checkupdate,
		// Checkall and PortalImages:n.
		new download(cKind).execute(cUrl, Utils._DirSvr + cFile);
	}

	@JavascriptInterface
	public String GetDeviceId() {
		return DeviceUuidFactory.id(_activity);
	}

	@JavascriptInterface
	public String GetNetoff() {
		return Utils.lNetoff;
	}

	@JavascriptInterface
	public void SaveFile(String cFile, String xContent) {
		EncryptClass.SaveFile(Utils._DirSvr + cFile, xContent);
	}

	@JavascriptInterface
	public void SaveContent(String cInFile, String cOutFile) {
		EncryptClass.SaveContent(Utils._DirSvr + cInFile, Utils._DirSvr + cOutFile);
	}

	@JavascriptInterface
	public String LoadContent(String cFile) {
		return EncryptClass.LoadContent(Utils._DirSvr + cFile);
	}

	@JavascriptInterface
	public String LoadContent64(String xData) {
		return EncryptClass.LoadContent64(xData);
	}
}
