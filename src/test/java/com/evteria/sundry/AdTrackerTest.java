package com.evteria.sundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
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

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdTrackerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void noAds() {
		System.setProperty("standin.ads", "stubs/server/no-ads.json");
	}

	private ResponseBean fetch(String ad) throws Exception {
		StandInServer.start();
		File file = folder.newFile();
		Files.writeString(file.toPath(), "{\"ads\": [" + ad + "]}");
		System.setProperty("standin.ads", file.getPath());
		return new AdTracker(app).fetchAd();
	}

	@Test
	public void fetchAdFillsOptionalFieldsWithEmptyAndRefusesABrokenAnswer() throws Exception {
		String picture = "\"picurl\": \"http://adserver.example/SmartphoneServer/files/logo.png\", \"message\": \"m\", \"time\": \"1000\", \"website\": \"w\"";
		ResponseBean bean = fetch("{" + picture + ", \"type\": \"3\", \"clickEvent\": \"4\"}");
		assertEquals(3, bean.getType());
		assertEquals(4, bean.getClickEvent());
		assertEquals("", bean.getAid());
		assertEquals("", bean.getAppAdId());
		assertEquals("", bean.getMessage2());
		assertEquals("", bean.getIntegral());
		assertEquals(123, bean.getPicture().length);
		assertNull(fetch("{" + picture + ", \"clickEvent\": \"4\"}"));
		assertNull(fetch("{" + picture + ", \"type\": \"three\", \"clickEvent\": \"4\"}"));
	}

	@Test
	public void reinstallIsNotReportedAsAnInstall() {
		List<String> installs = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				installs.add(msg.what + " " + msg.getData().getString("packageNameStr"));
			}
		};
		MyBroadCast receiver = new MyBroadCast(app, null, handler);
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.a")));
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.a")));
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.a")));
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.b")));
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.a")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("5 com.example.b", "5 com.example.a"), installs);
	}
}
