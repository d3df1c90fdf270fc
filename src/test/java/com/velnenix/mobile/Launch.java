/*
 * Boots the test activity as the platform would and prints its title, the URL its web view was
 * last told to load, and any dialog message, asserting nothing.
 */
package com.velnenix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as Android does, with Robolectric as the host, and prints what the screen holds. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		TestAndroidActivity activity = Robolectric.setupActivity(TestAndroidActivity.class);
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Page: " + shadowOf(activity.wvFolder).getLastLoadedUrl());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may be null when none was created, or already dismissed, so only one
		// still showing is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
		}
	}
}
