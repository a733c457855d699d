/*
 * Drives the ad banner end to end under Robolectric. Each test writes an ad list and an update
 * offer to a temporary JSON file and sets the standin.ads property to it. It then opens a
 * ReadBookActivity whose layout holds the AdView and polls until the expected ad shows. Assertions
 * check the banner's layouts, the dialogs and intents a click produces, and the requests the
 * server kept, read back through its reported page. Static state in AdView and the AdPollingThread
 * singleton carries across tests, so setup clears the install receiver and teardown turns ads off
 * and restores the empty list.
 */
package com.evteria.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.animation.PopupAnimationFactory;
import com.evteria.animation.SlideAnimationFactory;
import com.evteria.animation.ZoomAnimationFactory;
import com.evteria.crypto.DesCipher;
import com.evteria.entity.RequestParams;
import com.evteria.image.GifView;
import com.evteria.sundry.AdListener;

import com.evteria.sundry.AdPollingThread;
import com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi.R;
import com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi.ReadBookActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Banner of the reader built by the latest serve call; each serve replaces it, so checks after
	 * a later serve look at the newest reader's banner.
	 */
	private AdView adView;

	/**
	 * Written into the update block's type field by serve; JUnit makes a new instance per test, so
	 * only the test that sets "1" sees anything but "0".
	 */
	private String updateType = "0";

	@Before
	public void start() throws Exception {
		// The app-ad and update downloads end up under external storage (their install paths end
		// in /Zhidian/Download), so storage is reported as mounted before anything runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandInServer.start();
		// Clears AdView's static receiver fields so this test's reader registers the install
		// receiver afresh.
		NewProcess.start();
	}

	@After
	public void stopPolling() {
		// The polling thread is a singleton that outlives the test; ads are turned off on it here.
		AdPollingThread.getInstance(AdView.adTracker, AdView.handler).setAdEnabled(false);
		// Points the ads property back at the empty list, so a reader built later sees no ads
		// until a test serves its own.
		System.setProperty("standin.ads", "stubs/server/no-ads.json");
	}

	/**
	 * Each call builds a fresh reader, so calling it again mid-test switches to a new ad list and
	 * a new banner while the earlier reader stays alive.
	 */
	private void serve(String... ads) throws Exception {
		File file = folder.newFile();
		// The ads are joined into one JSON array; with no arguments the array is empty, which the
		// no-ad and animation tests rely on. The update block always goes along, with its type
		// taken from updateType.
		Files.writeString(file.toPath(), "{\"ads\": [" + String.join(",", ads) + "], \"update\": {\"type\": \"" + updateType + "\", \"title\": \"Reader 1.1\", "
				+ "\"des\": \"A new version.\", \"url\": \"http://adserver.example/SmartphoneServer/files/reader-ad.apk\"}}");
		System.setProperty("standin.ads", file.getPath());
		// Chapter 0 is the first chapter; window focus is delivered after setup because the banner
		// reacts to gaining focus.
		ReadBookActivity reader = Robolectric.buildActivity(ReadBookActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReadBookActivity.class).putExtra("chapter", 0)).setup().windowFocusChanged(true).get();
		adView = (AdView) reader.findViewById(R.id.adView);
	}

	/**
	 * Builds one ad object in which every value, numbers included, is a JSON string. picture is a
	 * file name under the server's files directory, and message is "ad " plus aid, so aid "11"
	 * gives "ad 11"; time is the ad's time in milliseconds.
	 */
	private static String ad(String aid, int type, int click, String picture, String website, long time) {
		return "{\"aid\": \"" + aid + "\", \"type\": \"" + type + "\", \"clickEvent\": \"" + click + "\", \"time\": \"" + time
				+ "\", \"message\": \"ad " + aid + "\", \"picurl\": \"http://adserver.example/SmartphoneServer/files/" + picture
				+ "\", \"website\": \"" + website + "\"}";
	}

	/**
	 * Checks the condition at most 600 times, 50 ms apart, so it fails after about 30 s. Each
	 * round idles the main looper so that work posted to the main thread is handled before the
	 * next check.
	 */
	private static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue(i < 600);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private boolean showing(String aid) {
		// Both parts are needed: the current bean is static and shared, while the layout check
		// ties the ad to this test's banner.
		return AdView.currentBean != null && aid.equals(AdView.currentBean.getAid()) && adView.currentLayout != null && adView.currentLayout.getParent() == adView;
	}

	// How many requests to page whose form holds part the ad server kept.
	private static long reported(String page, String part) {
		try {
			String kept = new String(new URL("http://adserver.example/SmartphoneServer/reported").openStream().readAllBytes(), StandardCharsets.UTF_8);
			// Matching is by prefix on page and by substring on part, so part can be any fragment
			// of the request, such as "&action=click".
			return Arrays.stream(kept.split("\n")).filter(line -> line.startsWith(page) && line.contains(part)).count();
		} catch (IOException e) {
			// Rethrown unchecked so the method can be called inside the BooleanSupplier lambdas
			// given to await.
			throw new UncheckedIOException(e);
		}
	}

	@Test
	public void bannerShowsEachLayoutType() throws Exception {
		// Layout types 1, 2, 3 and 5 are served one after another, each to a new reader; a time of
		// 60000 ms keeps each ad up while its checks run.
		serve(ad("11", 1, 1, "logo.png", "x", 60000));
		await(() -> showing("11"));
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertTrue(adView.animations != null);
		// In this layout the child with id 2 holds the message text and the child with id 1 holds
		// the picture.
		assertEquals("ad 11", ((TextView) adView.currentLayout.findViewById(2)).getText().toString());
		assertTrue(((ImageView) adView.currentLayout.findViewById(1)).getDrawable() != null);
		serve(ad("12", 2, 1, "banner.gif", "x", 60000));
		await(() -> showing("12"));
		// A GIF picture is shown through a GifView as the layout's first child.
		assertTrue(((ViewGroup) adView.currentLayout).getChildAt(0) instanceof GifView);
		serve(ad("13", 3, 1, "logo.png", "x", 60000));
		await(() -> showing("13"));
		assertTrue(adView.currentLayout instanceof AdLayoutWithOnlyMessage);
		assertEquals("ad 13", ((TextView) adView.currentLayout.findViewById(2)).getText().toString());
		serve(ad("15", 5, 1, "page.html", "x", 60000));
		await(() -> showing("15"));
		assertTrue(adView.currentLayout instanceof WebAdLayout);
		// By now at least one init request carrying the app id has reached the server.
		assertTrue(reported("init.shtml", "appid=reader-app-0001") > 0);
	}

	@Test
	public void noAdLeavesTheBannerHidden() throws Exception {
		serve();
		List<String> heard = new ArrayList<String>();
		adView.setAdListener(new AdListener() {
			public void onFailedToReceiveAd() { heard.add("failed"); }
			public void onReceiveAd() { heard.add("received"); }
		});
		// Only the first callback is checked, since later polls may add more entries.
		await(() -> !heard.isEmpty());
		assertEquals("failed", heard.get(0));
		assertEquals(View.GONE, adView.getVisibility());
	}

	@Test
	public void webAdClickOpensThePageAndReportsTheClick() throws Exception {
		// Click event 1 with an http website opens that page inside the app.
		serve(ad("21", 1, 1, "logo.png", "http://adserver.example/SmartphoneServer/files/page.html", 60000));
		await(() -> showing("21"));
		adView.performClick();
		// The page opens in an AdDialog, and the first child of the dialog's content view is the
		// WebView.
		AdDialog dialog = (AdDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AdDialog).findFirst().get();
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://adserver.example/SmartphoneServer/files/page.html", shadowOf(web).getLastLoadedUrl());
		// The static progress dialog is showing from the click until the page reports progress.
		assertTrue(AdDialog.progressDialog.isShowing());
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		// Progress of 40 is enough to close it; it does not wait for 100.
		assertFalse(AdDialog.progressDialog.isShowing());
		// The click report names the ad by its aid encrypted with the app id and written as hex.
		await(() -> reported("click.shtml", "&action=click&aid=" + DesCipher.encryptToHex("21", RequestParams.appId)) > 0);
	}

	@Test
	public void appAdClickDownloadsInstallsAndReports() throws Exception {
		// a reader closed before this one leaves the install events to it
		Robolectric.buildActivity(ReadBookActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReadBookActivity.class).putExtra("chapter", 0)).setup().destroy();
		// Click event 3 with an APK website downloads the app; the click report carries appAdId 41
		// rather than aid 31.
		serve("{\"aid\": \"31\", \"appAdId\": \"41\", \"type\": \"3\", \"clickEvent\": \"3\", \"time\": \"60000\", \"message\": \"app\", "
				+ "\"picurl\": \"http://adserver.example/SmartphoneServer/files/logo.png\", \"website\": \"http://adserver.example/SmartphoneServer/files/reader-ad.apk\"}");
		await(() -> showing("31"));
		adView.performClick();
		assertEquals("开始下载请稍后。。", ShadowToast.getTextOfLatestToast());
		await(() -> reported("click.shtml", "appadid=" + DesCipher.encryptToHex("41", RequestParams.appId)) > 0);
		Intent[] install = new Intent[1];
		// Polled because the install intent arrives some time after the click, once the download
		// has finished.
		await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(install[0].getData().getPath().endsWith("/Zhidian/Download/reader-ad.apk"));
		// After the download, the notification with id 0 carries the finished text.
		Notification done = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("下载完成,点击安装。", shadowOf(done).getContentText().toString());
		// The download and install reports name the app by its package name encrypted with the app
		// id, not by the ad's ids.
		String app = "aid=" + DesCipher.encryptToHex("com.example.adapp", RequestParams.appId);
		await(() -> reported("down.shtml", app) > 0);
		// Simulates the system announcing the package install, which the reader's install receiver
		// turns into an install report.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adapp")));
		// reported with the source of the download that this reader started
		await(() -> reported("install.shtml", app + "&appadid=" + DesCipher.encryptToHex("1", RequestParams.appId)) > 0);
	}

	@Test
	public void dialAndSmsAdsOpenTheDialerAndTheComposer() throws Exception {
		// The first ad stands twice: a new polling thread asks at once, and again when the window
		// gets focus. The next comes after the ad's time.
		serve(ad("51", 3, 4, "logo.png", "10086", 3000), ad("51", 3, 4, "logo.png", "10086", 3000), ad("52", 3, 5, "logo.png", "10086&A&B", 60000));
		await(() -> showing("51"));
		// Counted before the click so that the await below waits for a new click report rather
		// than one the server already kept.
		long clicks = reported("click.shtml", "&action=click");
		adView.performClick();
		// Click event 4 starts the dialer with the website as the tel: number.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		await(() -> reported("click.shtml", "&action=click") > clicks);
		// Ad 52 appears once ad 51's time of 3000 ms has run out.
		await(() -> showing("52"));
		adView.performClick();
		// Click event 5 splits the website at its first &: "10086&A&B" gives the recipient 10086
		// and the body "A&B", so later & signs stay in the body.
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("A&B", sms.getStringExtra("sms_body"));
	}

	@Test
	public void updateOfferedByTheAdServerDownloadsOnYes() throws Exception {
		// checkUpdate is private on the polling singleton, so it is set through reflection for the
		// served update to be offered.
		Field checkUpdate = AdPollingThread.class.getDeclaredField("checkUpdate");
		checkUpdate.setAccessible(true);
		checkUpdate.set(AdPollingThread.getInstance(AdView.adTracker, AdView.handler), true);
		updateType = "1";
		serve(ad("61", 3, 1, "logo.png", "x", 60000));
		await(() -> adView.updateDialog != null && adView.updateDialog.isShowing());
		assertEquals("Reader 1.1", shadowOf(adView.updateDialog).getTitle().toString());
		assertEquals("A new version.", shadowOf(adView.updateDialog).getMessage().toString());
		// The negative button closes the dialog and starts no download.
		adView.updateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(adView.updateDialog.isShowing());
		assertEquals(null, adView.downloadTask);

		// Kept so the second await can tell a new dialog apart from this one.
		AlertDialog first = adView.updateDialog;
		// The flag is set again and focus is delivered again, so the update is offered a second
		// time.
		checkUpdate.set(AdPollingThread.getInstance(AdView.adTracker, AdView.handler), true);
		adView.onWindowFocusChanged(true);
		await(() -> adView.updateDialog != first && adView.updateDialog.isShowing());
		// Yes downloads the served APK and then starts its install.
		adView.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertTrue(install[0].getData().getPath().endsWith("/Zhidian/Download/reader-ad.apk"));
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
	}

	@Test
	public void animationIsChosenAmongSlidePopupAndZoom() throws Exception {
		serve();
		Set<Class<?>> chosen = new HashSet<Class<?>>();
		// Sixty calls give each strategy many chances; set equality then requires exactly the
		// three factory classes and no other.
		for (int i = 0; i < 60; i++) {
			adView.createAnimation();
			assertTrue(adView.animations.inAnimation != null && adView.animations.outAnimation != null);
			chosen.add(adView.animationStrategy.getClass());
		}
		assertEquals(Set.of(SlideAnimationFactory.class, PopupAnimationFactory.class, ZoomAnimationFactory.class), chosen);
	}
}
