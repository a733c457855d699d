/*
 * Checks the colour picker's touch handling on a view that starts at 0xff8000ff and adds each
 * chosen colour to a list. Events go to fixed points: a bar along y 220, a hue ring through (172,
 * 100) and (28, 100), and a centre disc at (100, 100).
 */
package com.ixnonia.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerViewTest {

	private final List<Integer> chosen = new ArrayList<Integer>();
	private final ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication(), chosen::add, 0xff8000ff);

	private void touch(int action, float x, float y) {
		picker.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void barBlendsTowardsBlackOnTheLeftAndWhiteOnTheRight() {
		// At x 50 each channel of the start colour is halved: 0x80, 0x00 and 0xff become 0x40,
		// 0x00 and 0x80.
		touch(MotionEvent.ACTION_DOWN, 50, 220);
		assertEquals(0xff400080, picker.getColor());
		// At x 150 each channel moves halfway to 0xff: 0x80 becomes 0xc0, 0x00 becomes 0x80, and
		// 0xff stays.
		touch(MotionEvent.ACTION_MOVE, 150, 220);
		assertEquals(0xffc080ff, picker.getColor());
		assertTrue(chosen.isEmpty());
	}

	@Test
	public void ringPicksTheHueUnderTheFinger() {
		// The point to the right of the centre gives pure red, and the opposite point gives pure
		// cyan.
		touch(MotionEvent.ACTION_DOWN, 172, 100);
		assertEquals(0xffff0000, picker.getColor());
		touch(MotionEvent.ACTION_MOVE, 28, 100);
		assertEquals(0xff00ffff, picker.getColor());
	}

	@Test
	public void onlyAPressAndReleaseOnTheDiscChooses() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// A press that starts on the disc and slides onto the ring neither chooses nor changes the
		// colour.
		touch(MotionEvent.ACTION_MOVE, 100, 172);
		touch(MotionEvent.ACTION_UP, 100, 172);
		assertTrue(chosen.isEmpty());
		assertEquals(0xff8000ff, picker.getColor());
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// A release a few pixels off the centre still counts as on the disc and chooses the
		// current colour.
		touch(MotionEvent.ACTION_UP, 105, 95);
		assertEquals(List.of(0xff8000ff), chosen);
	}
}
