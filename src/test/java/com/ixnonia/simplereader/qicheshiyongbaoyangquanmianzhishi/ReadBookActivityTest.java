/*
 * Tests the reader screen: paging by tapping the top or bottom, the question about moving to the
 * next or previous chapter at either end, double-tap auto scroll, and settings chosen in
 * SettingsActivity showing in the text. Helpers open a reader for a chapter, send taps, and check
 * or accept the latest alert dialog. Time moves forward on the main looper through idle, and
 * through Thread.sleep where real time must pass.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.evteria.view.NewProcess;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBookActivityTest {

	@Before
	public void start() throws Exception {
		NewProcess.start();
	}

	private static void idle(long millis) {
		// Runs the main-looper tasks due within the given virtual time; idle(0) runs only those
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Builds a reader for the chapter index, where 0 is the first, and runs its pending
	 * main-thread work before returning.
	 */
	private static ActivityController<ReadBookActivity> open(int chapter) {
		ActivityController<ReadBookActivity> controller = Robolectric.buildActivity(ReadBookActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReadBookActivity.class).putExtra("chapter", chapter)).setup();
		idle(0);
		return controller;
	}

	/**
	 * A down and an up at x 50 and the given y, 20 ms apart, which the reader sees as one short
	 * tap.
	 */
	private static void tap(View view, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, y, 0));
	}

	private static boolean asked() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing();
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	@Test
	public void tapsPageAndChapterEndsAskToMoveOn() {
		ReadBookActivity reader = open(0).get();
		CustomTxtView text = reader.textView;
		// A tap at three quarters of the screen height pages down; 400 ms of looper time let the
		// scroll settle.
		tap(text, reader.screenHeight * 3 / 4);
		idle(400);
		int paged = text.getScrollY();
		assertTrue(paged > 0);
		// A tap near the top pages back up, here all the way to 0.
		tap(text, 10);
		idle(400);
		assertEquals(0, text.getScrollY());
		// At most 20 page-downs reach the end of the chapter, where the reader asks whether to go
		// on.
		for (int i = 0; i < 20 && !asked(); i++) {
			reader.scrollPageDown();
		}
		yes();
		// Accepting opens the second chapter at the top.
		assertTrue(text.getText().toString().startsWith("第二章"));
		assertEquals(0, text.getScrollY());
		// Paging up at the top of a chapter asks to go back, and accepting returns to the first
		// chapter.
		reader.scrollPageUp();
		yes();
		assertTrue(text.getText().toString().startsWith("第一章"));
	}

	@Test
	public void noChapterBeforeTheFirstNorAfterTheLast() {
		ReadBookActivity first = open(0).get();
		// Nothing is asked before the first chapter or after the last.
		first.scrollPageUp();
		assertFalse(asked());
		ReadBookActivity last = open(2).get();
		for (int i = 0; i < 20; i++) {
			last.scrollPageDown();
		}
		assertFalse(asked());
		assertTrue(last.textView.getText().toString().startsWith("第三章"));
	}

	@Test
	public void doubleTapTogglesAutoScrollAtTheSetSpeed() throws Exception {
		// Stored before opening so the reader starts with speed 4.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("scrollSpeed", 4).commit();
		ActivityController<ReadBookActivity> controller = open(0);
		CustomTxtView text = controller.get().textView;
		// Two taps 100 ms apart at the same spot form the double tap.
		tap(text, 300);
		idle(100);
		tap(text, 300);
		assertEquals("开始滚屏", ShadowToast.getTextOfLatestToast());
		idle(0);
		// Auto scroll moves in real time, so 450 ms of sleep are needed; by then at least 10 px
		// have scrolled, always in multiples of 5.
		Thread.sleep(450);
		idle(0);
		int scrolled = text.getScrollY();
		assertTrue(scrolled >= 10);
		assertEquals(0, scrolled % 5);
		idle(400);
		tap(text, 300);
		idle(100);
		tap(text, 300);
		assertEquals("停止滚屏", ShadowToast.getTextOfLatestToast());
		idle(0);
		int stopped = text.getScrollY();
		// After stopping, 300 ms of real time move nothing.
		Thread.sleep(300);
		idle(0);
		assertEquals(stopped, text.getScrollY());
		controller.pause();
	}

	@Test
	public void settingsFromTheMenuShowInTheReader() {
		ActivityController<ReadBookActivity> controller = open(0);
		// Menu item 1 starts SettingsActivity, which is built here from the recorded intent.
		shadowOf(controller.get()).clickMenuItem(1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

		// Item 0 opens the colour dialog, whose picker sits in the dialog's widget_frame.
		settings.getListView().performItemClick(null, 0, 0);
		View picker = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.widget_frame)).getChildAt(0);
		// A press and release on the ring at (100, 172) picks a hue; a press and release at the
		// centre then chooses it and closes the dialog.
		touch(picker, MotionEvent.ACTION_DOWN, 100, 172);
		touch(picker, MotionEvent.ACTION_UP, 100, 172);
		touch(picker, MotionEvent.ACTION_DOWN, 100, 100);
		touch(picker, MotionEvent.ACTION_UP, 100, 100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Item 2 opens the size dialog, and each progress change is stored as textSize at once.
		settings.getListView().performItemClick(null, 2, 2);
		Dialog size = ShadowDialog.getLatestDialog();
		SeekBar bar = find(size.getWindow().getDecorView());
		bar.setProgress(30);
		assertEquals(30, PreferenceManager.getDefaultSharedPreferences(settings).getInt("textSize", 0));
		// The last value, 25, is stored before the dialog is cancelled, and cancelling does not
		// roll it back.
		bar.setProgress(25);
		size.cancel();

		// Pause and resume make the reader apply the stored colour 0xff7f00ff and size 25.
		controller.pause().resume();
		assertEquals(0xff7f00ff, controller.get().textView.getCurrentTextColor());
		assertEquals(25f, controller.get().textView.getTextSize(), 0.01f);
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Depth-first search for the first SeekBar; returns null if the tree holds none.
	 */
	private static SeekBar find(View view) {
		if (view instanceof SeekBar) {
			return (SeekBar) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SeekBar bar = find(((ViewGroup) view).getChildAt(i));
			if (bar != null) {
				return bar;
			}
		}
		return null;
	}
}
