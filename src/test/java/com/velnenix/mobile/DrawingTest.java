/*
 * Checks drawing mode. Clicking the Paint item of the page toolbar sets Utils.kind to "d", adds
 * mView2 as the top child of the main layout and replaces the menu. Strokes are driven by
 * synthetic touch events; the send item then saves the layout as a PNG under _SDpath and offers it
 * through ACTION_SEND, and the back key leaves the mode. Native graphics mode is needed so the
 * saved PNGs hold real pixels.
 */
package com.velnenix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
	ActivityTest page = new ActivityTest();

	@Before
	public void paint() {
		page.start();
		page.toolbar("Page", ActivityTest.PAGE_TOP, ActivityTest.BOTTOM);
		// Item 1 is Paint, the second top button in PAGE_TOP.
		assertTrue(shadowOf(page.activity).clickMenuItem(1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Draws one horizontal line at height y: down at x1, a move to the midpoint and then to x2,
	 * and up, which commits the stroke to the overlay's bitmap.
	 */
	void stroke(View view, float x1, float x2, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y, 0));
	}

	static Bitmap png(String cFile) throws IOException {
		// Decodes a saved PNG so that single pixels can be checked.
		byte[] bs = Files.readAllBytes(Paths.get(cFile));
		return BitmapFactory.decodeByteArray(bs, 0, bs.length);
	}

	@Test
	public void strokesInTwoColoursAreSavedAndSentAsAPicture() throws IOException {
		assertEquals("d", Utils.kind);
		Menu menu = page.menu();
		// Two untitled items come first, clicked below as FIRST + 1 to send and FIRST + 2 to
		// clear, followed by the four colours.
		String[] titles = {"", "", "Red", "Yellow", "Green", "Blue"};
		assertEquals(6, menu.size());
		for (int i = 0; i < 6; i++) {
			assertEquals(titles[i], menu.getItem(i).getTitle());
		}
		View drawing = page.activity.mView2;
		assertEquals(drawing, Utils.Mainlayout.getChildAt(Utils.Mainlayout.getChildCount() - 1));
		stroke(drawing, 20, 120, 40);
		// FIRST + 6 picks Blue; the red stroke at y 40 keeps its colour because it is already in
		// the bitmap.
		shadowOf(page.activity).clickMenuItem(Menu.FIRST + 6);
		stroke(drawing, 20, 120, 80);

		shadowOf(page.activity).clickMenuItem(Menu.FIRST + 1);
		// The file is named after the page title.
		Bitmap png = png(Utils._SDpath + "Page.png");
		assertEquals(Color.RED, png.getPixel(70, 40));
		assertEquals(Color.BLUE, png.getPixel(70, 80));
		Intent chooser = shadowOf(page.activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals("Page:Page", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Date:"));
		assertEquals(Uri.parse("file:///sdcard/Svtemp/Page.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));

		shadowOf(page.activity).clickMenuItem(Menu.FIRST + 2);
		Utils.saveScreen("Cleared.png");
		// After a clear, the saved screen no longer has red where the first stroke was.
		assertFalse(png(Utils._SDpath + "Cleared.png").getPixel(70, 40) == Color.RED);
	}

	@Test
	public void backKeyLeavesDrawing() {
		int nViews = Utils.Mainlayout.getChildCount();
		// In drawing mode the back key is not taken: it returns false after leaving the mode and
		// removing the overlay, and the page toolbar menu comes back once the looper runs.
		assertFalse(page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("n", Utils.kind);
		assertEquals(nViews - 1, Utils.Mainlayout.getChildCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Paint", page.menu().getItem(0).getTitle());
	}
}
