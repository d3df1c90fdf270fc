/*
 * Holds the app's state in static fields shared by the activity, the bridge and the download task,
 * and offers file, dialog, JavaScript and screen helpers. Start-up order matters: Init sets the
 * context and FILEDIR, LoadJson reads the server name from System/Startup.json, and InitDir builds
 * the folder paths from both. Calling InitDir before LoadJson would build _DirSvr from an empty
 * server name. Helpers that touch the UI post to _Activity, so LoadJson must have set it first.
 */
package com.velnenix.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's shared state and helpers. Folder fields always end with "/". */
public class Utils {
	public static Context CONTEXT;
	public static String FILEDIR = "";
	public static Activity _Activity;
	public static WebView wvFolder;
	public static RelativeLayout Mainlayout;

	//startup info (Startup.json in the unpacked program)
	public static String _server = "";
	public static Boolean _lpass = true;

	public static String _SDpath = "";
	public static String _DirSvrPrg = "";
	public static String _DirSysSvgs = "";
	public static String _DirSvr = "";
	public static String _DirSvrSpec = "";

	//"n" browsing, "d" drawing
	public static String kind = "n";
	//toolbar handed over by the page
	public static String _pageTitle = "";
	public static String _topBtn = "";
	public static String _bottomBtn = "";
	public static String _ifw = "";
	public static String lNetoff = "false";

	//pending Checkupdate zip
	public static int nzipSize = 0;
	public static String _zippath = "";

	/** Returns true when the program is not unpacked yet, that is, on the first start. */
	public static boolean Init(Context context) {
		CONTEXT = context;
		FILEDIR = context.getFilesDir().getAbsolutePath() + "/";
		// System/ only exists once the program has been unpacked into FILEDIR, so its absence
		// marks the first start.
		return !new File(FILEDIR + "System/").exists();
	}

	/** Unpacks the file at that path or, when there is none, the asset of that name. */
	public static void UnZipFile(String cName, String cFolder) {
		try {
			// A file on disk wins over an asset of the same name; failures are only logged, so the
			// caller cannot tell whether the unpack worked.
			if (new File(cName).exists()) {
				new Decompress(cName, cFolder).unzip();
			} else {
				new Decompress(CONTEXT.getAssets().open(cName), cFolder).unzip();
			}
		} catch (IOException e) {
			Log.e("Utils", "UnZipFile", e);
		}
	}

	public static void LoadJson(Activity activity) {
		_Activity = activity;
		try {
			// A missing file or key is only logged, which leaves _server and _lpass at their
			// defaults, "" and true.
			JSONObject obj = new JSONObject(ReadText(FILEDIR + "System/Startup.json"));
			_server = obj.getString("server");
			_lpass = obj.getBoolean("lpass");
		} catch (IOException e) {
			Log.e("Utils", "LoadJson", e);
		} catch (JSONException e) {
			Log.e("Utils", "LoadJson", e);
		}
	}

	private static String ReadText(String cFile) throws IOException {
		FileInputStream input = new FileInputStream(cFile);
		// The buffer is sized by available() and filled by a single read, and the bytes are
		// decoded as UTF-8.
		byte[] bs = new byte[input.available()];
		input.read(bs);
		input.close();
		return new String(bs, "UTF-8");
	}

	public static void InitDir() {
		_DirSvrPrg = FILEDIR + "System/";
		_DirSysSvgs = _DirSvrPrg + "Svgs/";
		_DirSvr = FILEDIR + _server + "/";
		_DirSvrSpec = _DirSvr + "Spec/";
		// mkdirs also creates System/ and the server folder on the way, and does nothing when they
		// already exist.
		new File(_DirSysSvgs).mkdirs();
		new File(_DirSvrSpec).mkdirs();
	}

	public static void ShowAlert(final String cMessage) {
		_Activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(_Activity)
				.setTitle("Alert")
				.setMessage(cMessage)
				.setPositiveButton("OK", null)
				.show();
			}
		});
	}

	/** Calls cFunction of the page with the arguments as quoted strings. */
	public static void CallJavaScript(String cFunction, Object... args) {
		StringBuilder cScript = new StringBuilder(cFunction + "(");
		for (int i = 0; i < args.length; i++) {
			// Each argument goes through String.valueOf and JSONObject.quote, so it arrives as an
			// escaped JavaScript string; for example, CallJavaScript("f", 7, null) builds
			// f("7","null");.
			cScript.append(i > 0 ? "," : "").append(JSONObject.quote(String.valueOf(args[i])));
		}
		final String cCall = cScript.append(");").toString();
		_Activity.runOnUiThread(new Runnable() {
			public void run() {
				// evaluateJavascript must run on the UI thread, hence the post; the script's
				// result is ignored.
				wvFolder.evaluateJavascript(cCall, null);
			}
		});
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network the result is null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static void copyFile(String cFrom, String cTo) {
		try {
			InputStream input = new FileInputStream(cFrom);
			OutputStream output = new FileOutputStream(cTo);
			byte[] buf = new byte[4096];
			int r;
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			while ((r = input.read(buf)) != -1) {
				output.write(buf, 0, r);
			}
			input.close();
			output.close();
		} catch (IOException e) {
			Log.e("Utils", "copyFile", e);
		}
	}

	public static void EmptyDirectory(String cDir) {
		File[] list = new File(cDir).listFiles();
		// listFiles gives null when cDir is missing or is not a folder, which ends the call
		// quietly; cDir itself is always kept.
		if (list == null) return;
		for (File f : list) {
			// Subfolders are emptied first because File.delete fails on a folder that still has
			// entries.
			if (f.isDirectory()) EmptyDirectory(f.getPath());
			f.delete();
		}
	}

	/** Saves a PNG of the main layout, drawing included, as _SDpath + cFile. */
	public static void saveScreen(String cFile) {
		// The bitmap takes the layout's current size, so the layout must already have been laid
		// out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(Mainlayout.getWidth(), Mainlayout.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the layout also draws its children, including the drawing overlay when it is
		// present.
		Mainlayout.draw(new Canvas(bitmap));
		try {
			FileOutputStream fos = new FileOutputStream(_SDpath + cFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			Log.e("Utils", "saveScreen", e);
		}
	}

	public static Point GetScreenSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}
}
