/*
 * Prepares storage when the application starts: if Utils.Init succeeds it creates the Svtemp
 * folder and unpacks system.zip, then records that folder's path.
 */
package com.velnenix.mobile;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class SVApplication extends Application {
	@Override
    public void onCreate() {
		Log.i("Application", "onCreate");
		super.onCreate();
		String cPath = Environment.getExternalStorageDirectory().toString() + "/Svtemp";
    	File dir = new File(cPath);
    	if (Utils.Init(this)) {
			dir.mkdirs();
			Utils.UnZipFile("system.zip", Utils.FILEDIR + "System/");
    	}
    	// Set even when Init returns false, always ending in a slash.
    	Utils._SDpath = dir.toString() + "/";
    }
}
