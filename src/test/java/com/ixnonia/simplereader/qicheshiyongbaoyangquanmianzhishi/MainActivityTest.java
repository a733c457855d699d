/*
 * Tests the four-tab main screen: titles, icons and slide animations, the chapter list, resuming
 * reading, the recommended web page, the offers tab, the double-back exit and lifecycle calls seen
 * through log tags. Each test builds MainActivity afresh after resetting static state that would
 * otherwise carry over from an earlier test. Each tab's activity is reached through the
 * LocalActivityManager by its tab id, "0" to "3".
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evteria.view.NewProcess;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private TabHost host;

	@Before
	public void start() throws Exception {
		NewProcess.start();
		// Tab2Activity's exit flags are static; resetting them makes each test start as if back
		// had not been pressed and the exit timer had run out.
		Tab2Activity.exitPressed = false;
		Tab2Activity.exitTimerDone = true;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		host = (TabHost) main.findViewById(android.R.id.tabhost);
	}

	/**
	 * Reads a private Animation field of CustomTabHost from the host, so the test compares the
	 * exact instances the host gives to the views.
	 */
	private Animation animation(String name) throws Exception {
		java.lang.reflect.Field field = CustomTabHost.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Animation) field.get(host);
	}

	@Test
	public void showsTheFourTabsWithIconsAndSlidesAround() throws Exception {
		String[] titles = { "继续阅读", "章节目录", "好玩好看", "推荐美文" };
		// The last two tabs share the same icon.
		int[] icons = { R.drawable.concern, R.drawable.list, R.drawable.function, R.drawable.function };
		for (int i = 0; i < 4; i++) {
			View tab = host.getTabWidget().getChildTabViewAt(i);
			assertEquals(titles[i], ((TextView) tab.findViewById(R.id.title)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) tab.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}
		View first = host.getCurrentView();
		host.setCurrentTab(1);
		// Going forward from tab 0 to tab 1 gives the old view slideLeftOut and the new one
		// slideLeftIn; going back uses slideRightIn.
		assertEquals(animation("slideLeftOut"), first.getAnimation());
		assertEquals(animation("slideLeftIn"), host.getCurrentView().getAnimation());
		host.setCurrentTab(0);
		assertEquals(animation("slideRightIn"), host.getCurrentView().getAnimation());
		// wrap-around: first to last slides back, last to first slides forward
		host.setCurrentTab(3);
		assertEquals(animation("slideRightIn"), host.getCurrentView().getAnimation());
		host.setCurrentTab(0);
		assertEquals(animation("slideLeftIn"), host.getCurrentView().getAnimation());
	}

	@Test
	public void chapterListOpensTheChosenChapter() {
		host.setCurrentTab(1);
		// Selecting the tab creates its activity, which is then fetched by tab id "1".
		Tab2Activity list = (Tab2Activity) main.getLocalActivityManager().getActivity("1");
		assertEquals(3, list.getListView().getCount());
		// Position 1 is the second of the three chapters. Robolectric only records the intent the
		// click starts, so the reader is built from it by hand.
		list.getListView().performItemClick(null, 1, 1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ReadBookActivity reader = Robolectric.buildActivity(ReadBookActivity.class, intent).setup().get();
		assertTrue(reader.textView.getText().toString().startsWith("第二章"));
	}

	@Test
	public void continueReadingShowsWhereReadingWasLeft() {
		// Tab "0" is the reader; with no reading saved yet it shows the first chapter at the top.
		ReadBookActivity tab1 = (ReadBookActivity) main.getLocalActivityManager().getActivity("0");
		assertTrue(tab1.textView.getText().toString().startsWith("第一章"));
		assertEquals(0, tab1.textView.getScrollY());
		// The main activity is torn down so the later one starts from what was saved.
		controller.pause().stop().destroy();

		ActivityController<ReadBookActivity> reader = Robolectric.buildActivity(ReadBookActivity.class,
				new Intent(main, ReadBookActivity.class).putExtra("chapter", 1)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Two page-downs move the reading point to a nonzero character offset.
		reader.get().scrollPageDown();
		reader.get().scrollPageDown();
		int offset = reader.get().textView.getCharOffset();
		assertTrue(offset > 0);
		// The reader is only paused, not destroyed, so the position must already be kept at this
		// point.
		reader.pause();

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 200 ms of looper time let posted work finish before the tab is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		tab1 = (ReadBookActivity) again.getLocalActivityManager().getActivity("0");
		assertTrue(tab1.textView.getText().toString().startsWith("第二章"));
		// The new tab reopens the second chapter at the same character offset, not merely the same
		// scroll position.
		assertEquals(offset, tab1.textView.getCharOffset());
	}

	@Test
	public void recommendedPageLoadsWithProgressAndHandsApkLinksOn() {
		host.setCurrentTab(3);
		Tab4Activity tab4 = (Tab4Activity) main.getLocalActivityManager().getActivity("3");
		WebView web = (WebView) tab4.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		// Tab 3 loads the URL held in the recommend_url string resource.
		assertEquals(main.getString(R.string.recommend_url), shadow.getLastLoadedUrl());
		WebViewClient client = shadow.getWebViewClient();
		// Starting any page shows the progress bar, and progress of 100 hides it.
		client.onPageStarted(web, "http://recommend.example/next.html", null);
		assertEquals(View.VISIBLE, tab4.progressBar.getVisibility());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, tab4.progressBar.getVisibility());

		// The client handles both kinds of link and returns true. An ordinary page loads in the
		// same WebView, while an .apk link, even one with a query after it, goes to the system as
		// ACTION_VIEW.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://recommend.example/next.html"));
		assertEquals("http://recommend.example/next.html", shadow.getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, "http://recommend.example/a.apk?from=list"));
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://recommend.example/a.apk?from=list", view.getDataString());
	}

	@Test
	public void offersTabOpensTheWallAndReturnsToTheFirstTab() {
		host.setCurrentTab(2);
		// Selecting tab 2 opens the offers wall and puts the host back on tab 0.
		assertEquals(0, host.getCurrentTab());
		// The offers call is seen through its log line, which names the activity and the value 1.
		assertTrue(ShadowLog.getLogsForTag("YoumiOffersManager").stream().anyMatch(log -> log.msg.startsWith("showOffers(MainActivity, 1)")));
	}

	@Test
	public void secondBackWithinTheTimeLeaves() throws Exception {
		host.setCurrentTab(1);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is sent to the chapter-list activity; the first press only shows the warning.
		main.getLocalActivityManager().getActivity("1").onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Waiting 2.2 s of real time lets the exit window pass, so the next press again only
		// warns.
		Thread.sleep(2200);
		main.getLocalActivityManager().getActivity("1").onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		// A third press straight after falls within the window and finishes the tab's activity.
		main.getLocalActivityManager().getActivity("1").onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.getLocalActivityManager().getActivity("1").isFinishing());
	}

	@Test
	public void lifecycleReachesTheStandIns() {
		// A full pause, resume, pause, stop and destroy run. The stats tag must log both a pause
		// and a resume for MainActivity, and the other tag exactly one line in total.
		controller.pause().resume().pause().stop().destroy();
		assertTrue(ShadowLog.getLogsForTag("StatsAgent").stream().anyMatch(log -> log.msg.equals("onPause(MainActivity)")));
		assertTrue(ShadowLog.getLogsForTag("StatsAgent").stream().anyMatch(log -> log.msg.equals("onResume(MainActivity)")));
		assertEquals(1, ShadowLog.getLogsForTag("AdMogoManager").size());
	}
}
