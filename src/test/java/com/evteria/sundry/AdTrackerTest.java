/*
 * Robolectric tests of AdTracker against StandInServer. The server's answers come from the JSON
 * file named by the standin.ads system property.
 */
package com.evteria.sundry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdTrackerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void noAds() {
		// Points the property back at the no-ads file so that the next test starts without ads.
		System.setProperty("standin.ads", "stubs/server/no-ads.json");
	}

	/**
	 * The fields that every ad needs, shared by the tests below.
	 */
	private static final String picture = "\"picurl\": \"http://adserver.example/SmartphoneServer/files/logo.png\", \"message\": \"m\", \"time\": \"1000\", \"website\": \"w\"";

	/**
	 * Writes the answer to a temporary file, points standin.ads at it, and builds a fresh tracker.
	 */
	private AdTracker serve(String data) throws Exception {
		StandInServer.start();
		File file = folder.newFile();
		Files.writeString(file.toPath(), data);
		System.setProperty("standin.ads", file.getPath());
		return new AdTracker(app);
	}

	private ResponseBean fetch(String ad) throws Exception {
		return serve("{\"ads\": [" + ad + "]}").fetchAd();
	}

	@Test
	public void fetchAdFillsOptionalFieldsWithEmptyAndRefusesABrokenAnswer() throws Exception {
		// Numeric strings such as "3" and "4" come back as ints.
		ResponseBean bean = fetch("{" + picture + ", \"type\": \"3\", \"clickEvent\": \"4\"}");
		assertEquals(3, bean.getType());
		assertEquals(4, bean.getClickEvent());
		assertEquals("", bean.getAid());
		assertEquals("", bean.getAppAdId());
		assertEquals("", bean.getMessage2());
		assertEquals("", bean.getIntegral());
		assertEquals(123, bean.getPicture().length);
		// An ad without a type is refused as a whole.
		assertNull(fetch("{" + picture + ", \"clickEvent\": \"4\"}"));
		// A type that does not parse as a number is refused as well.
		assertNull(fetch("{" + picture + ", \"type\": \"three\", \"clickEvent\": \"4\"}"));
		// an ad whose picture can't be had still shows, with storage there to cache pictures, and
		// without the picture of the ad before it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String ad = "{" + picture + ", \"type\": \"3\", \"clickEvent\": \"4\"}";
		AdTracker tracker = serve("{\"ads\": [" + ad + ", " + ad.replace("logo.png", "gone.png") + "]}");
		// The first ad's picture downloads in full.
		assertEquals(123, tracker.fetchAd().getPicture().length);
		// The second ad's picture is gone, so getPicture is null rather than the previous ad's
		// bytes.
		assertNull(tracker.fetchAd().getPicture());
	}

	@Test
	public void beanComesBackWholeFromAParcel() throws Exception {
		// Every field is set so that the round trip checks each one.
		ResponseBean bean = fetch("{\"aid\": \"7\", \"appAdId\": \"8\", \"integral\": \"9\", \"message2\": \"n\", " + picture + ", \"type\": \"2\", \"clickEvent\": \"3\"}");
		Parcel parcel = Parcel.obtain();
		bean.writeToParcel(parcel, 0);
		// Rewound so that reading starts where writing began.
		parcel.setDataPosition(0);
		ResponseBean back = (ResponseBean) ResponseBean.CREATOR.createFromParcel(parcel);
		// Strings and numbers are compared in one list, with the three ints joined into one
		// string.
		assertEquals(List.of("7", "8", "9", "m", "n", "w", bean.getPicUrl(), "2 3 1000"), List.of(back.getAid(), back.getAppAdId(), back.getIntegral(),
				back.getMessage(), back.getMessage2(), back.getWebsite(), back.getPicUrl(), back.getType() + " " + back.getClickEvent() + " " + back.getTime()));
		assertArrayEquals(bean.getPicture(), back.getPicture());
	}

	@Test
	public void eachRequestTakesItsOwnAnswer() throws Exception {
		// One answer file holds both an empty ad list and an update.
		AdTracker tracker = serve("{\"ads\": [], \"update\": {\"type\": \"1\", \"title\": \"t\", \"des\": \"d\", \"url\": \"u\"}}");
		assertEquals("d", tracker.fetchUpdate().getDes());
		assertEquals("success", tracker.fetchInit());
	}

	@Test
	public void cancelledPollingEnds() throws Exception {
		// The singleton is reached by reflection: the running instance is saved, the field is
		// cleared so that getInstance builds a fresh thread, and the saved instance is put back in
		// finally.
		Field instance = AdPollingThread.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object running = instance.get(null);
		instance.set(null, null);
		try {
			AdPollingThread polling = AdPollingThread.getInstance(new AdTracker(app), new Handler(Looper.getMainLooper()));
			// With ads disabled, the thread fetches nothing while it runs.
			polling.setAdEnabled(false);
			polling.start();
			polling.cancel();
			// wakeUp comes after cancel, so a thread that is waiting sees the cancel.
			polling.wakeUp();
			// Waits at most 5 s, and then the thread must have ended.
			polling.join(5000);
			assertFalse(polling.isAlive());
		} finally {
			instance.set(null, running);
		}
	}

	@Test
	public void reinstallIsNotReportedAsAnInstall() {
		List<String> installs = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Records the message code and the package name of each report.
				installs.add(msg.what + " " + msg.getData().getString("packageNameStr"));
			}
		};
		MyBroadCast receiver = new MyBroadCast(app, null, handler);
		// For a, removal followed directly by an add is a reinstall and must go unreported. A's
		// later add comes after b's add, so it is reported, which gives the expected list.
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.a")));
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.a")));
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.a")));
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.b")));
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.a")));
		// Runs the messages posted to the main looper before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("5 com.example.b", "5 com.example.a"), installs);
	}
}
