/*
 * Runs MainActivity under Robolectric against the local StandInServer and checks what the update
 * check shows. It expects a dialog offering a newer version at most once a day, an "already
 * latest" dialog when the check is asked for directly, and nothing for a broken answer or no
 * server. Before each test the server and NewProcess are started. answer() points the server at a
 * temporary folder holding a chosen version answer, and the After method undoes that. shown()
 * waits for the version-check threads and then drains the main looper, so dialogs they post exist
 * before the assertions.
 */
package com.ixnonia.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi.MainActivity;
import com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi.R;

import com.evteria.view.NewProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

	/**
	 * Gives each test fresh folders for answer(), deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		NewProcess.start();
	}

	@After
	public void defaultAnswers() {
		System.clearProperty("standin.root");
	}

	private void answer(String json) throws Exception {
		// nanoTime keeps folder names distinct when answer() is called twice in one test; the file
		// sits in a "json" subfolder because the server resolves /json/<name> against the root,
		// which is set to that subfolder's parent.
		File dir = folder.newFolder("json" + System.nanoTime(), "json");
		// The package_info string resource is the file name the server is asked for under /json/.
		Files.writeString(dir.toPath().resolve(app.getString(R.string.package_info)), json);
		System.setProperty("standin.root", dir.getParent());
	}

	private static AlertDialog showing() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null both when no dialog was ever built and when the latest one is no longer showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	// What shows once the version checks have answered.
	private static AlertDialog shown() throws InterruptedException {
		// Joins only the VersionCheckThread instances alive at this moment.
		for (Thread check : Thread.getAllStackTraces().keySet()) {
			if (check instanceof VersionCheckThread) {
				check.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return showing();
	}

	@Test
	public void startOffersANewerVersionOnceADay() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog dialog = shown();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		assertEquals("当前版本：1.0\n发现新版本：1.1\n是否更新?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		Robolectric.buildActivity(MainActivity.class).setup();
		// A second start within the same day shows nothing.
		assertNull(shown());
		long lastUpdate = PreferenceManager.getDefaultSharedPreferences(app).getLong("lastUpdate", 0);
		// Moves the stored time back one day plus one second (86,400,000 + 1,000 ms), so the next
		// start sees more than a day gone and checks again.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("lastUpdate", lastUpdate - 24 * 60 * 60 * 1000 - 1000).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(shown() != null);
	}

	@Test
	public void updateDownloadsWithProgressThenOpensTheInstaller() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在下载,请稍候...", ShadowToast.getTextOfLatestToast());
		Intent install = null;
		// The download runs off the main thread, so this polls up to 100 times at 50 ms, about
		// five seconds, for the installer intent.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		File apk = new File(Environment.getExternalStorageDirectory(), "reader-1.1.apk");
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved file must match the served one byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/www/json/reader-1.1.apk")), Files.readAllBytes(apk.toPath()));

		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(19780903);
		TextView percent = (TextView) done.contentView.apply(app, null).findViewById(R.id.notificationPercent);
		assertEquals("下载完成，点击安装。", percent.getText().toString());
		assertEquals(apk.getPath(), shadowOf(done.contentIntent).getSavedIntent().getData().getPath());
	}

	@Test
	public void sameOrLowerVersionIsOnlyReportedWhenAsked() throws Exception {
		// Both codes, with name 1.0, must give the same up-to-date answer.
		for (String code : new String[] { "1", "0" }) {
			answer("[{\"verCode\": \"" + code + "\", \"verName\": \"1.0\", \"apkname\": \"reader.apk\"}]");
			// Clearing removes lastUpdate, so the start-up check is not skipped by the once-a-day
			// rule and is shown to display nothing on its own.
			PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertNull(shown());
			new UpdateChecker(main).checkForUpdate();
			// the UI thread does not wait for the network
			assertNull(showing());
			assertEquals("当前版本:1.0,\n已是最新版,无需更新!", shadowOf(shown()).getMessage().toString());
			assertEquals("确定", shown().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			shown().dismiss();
		}
	}

	@Test
	public void brokenAnswerOrNoServerShowsNothing() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		// One answer is not JSON; the other lacks verCode.
		for (String broken : new String[] { "not json", "[{\"verName\": \"9.0\", \"apkname\": \"reader.apk\"}]" }) {
			answer(broken);
			new UpdateChecker(main).checkForUpdate();
			assertNull(shown());
		}
		// With the server stopped the check cannot connect; the finally restarts it so later tests
		// find it running.
		StandInServer.stop();
		try {
			new UpdateChecker(main).checkForUpdate();
			assertNull(shown());
			// nor is a download that fails handed to the installer
			UpdateChecker checker = new UpdateChecker(main);
			checker.apkFileName = "reader-1.1.apk";
			// run() is called on this thread, so the failed download has ended before the looper
			// is drained and checked.
			new ApkDownloadThread(checker, "https://apk.update.example/json/reader-1.1.apk").run();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			StandInServer.start();
		}
	}
}
