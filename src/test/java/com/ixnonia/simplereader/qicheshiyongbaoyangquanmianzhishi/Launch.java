/*
 * Runs MainActivity against StandInServer and reports what is shown, for a person to read; nothing
 * is asserted, so it passes whenever the steps complete.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evteria.view.NewProcess;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Starts the stand-in server and the app as the system would (mvn -q test -Dtest=Launch): prints
 * the tabs, the text on the screen and the dialogs that show, and writes the screen to
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// Clears the property so that no ad file set by an earlier test in the same JVM carries
		// over.
		System.clearProperty("standin.ads");
		StandInServer.start();
		// The static receiver fields survive earlier tests in the same run; clearing them lets
		// this launch register the install receiver itself.
		NewProcess.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the banner's ad comes from the polling thread, in real time
		for (int i = 0; i < 20; i++) {
			// Each round sleeps 100 ms of real time for the polling thread and advances the main
			// looper by 100 ms so its posts run, giving about 2 s of each over 20 rounds.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		TabHost host = (TabHost) activity.findViewById(android.R.id.tabhost);
		TabWidget tabs = host.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("tab " + i + ": " + ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		printText(host.getCurrentView());
		// Sized from the decor view that setup has laid out; native graphics mode makes draw write
		// real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/launch.png");
		// getShownDialogs lists every dialog shown so far, so only those still showing are
		// printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				printText(dialog.getWindow().getDecorView());
			}
		}
	}

	/**
	 * Walks the tree depth first and prints the text of every TextView, subclasses such as buttons
	 * included; other leaf views print nothing.
	 */
	private static void printText(View view) {
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printText(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
