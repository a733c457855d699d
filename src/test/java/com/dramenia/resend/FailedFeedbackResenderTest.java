/*
 * Robolectric tests for resending failed feedback. Records are written straight into the
 * "feedback" preferences, and then the test waits for their entries' states to settle.
 */
package com.dramenia.resend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.evteria.view.NewProcess;
import com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi.MainActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FailedFeedbackResenderTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences stored = app.getSharedPreferences("feedback", Context.MODE_PRIVATE);

	@Before
	public void startServer() throws Exception {
		// StandInServer and NewProcess are started before each test.
		StandInServer.start();
		NewProcess.start();
	}

	private static String entry(String id, String state, String content) {
		return "{\"feedback_id\":\"" + id + "\",\"state\":\"" + state + "\",\"content\":\"" + content + "\"}";
	}

	/**
	 * Polls every 50 ms, up to 100 times (about 5 s), until the entry reads awaited and no entry
	 * in the record still reads "resending". It returns the last state seen, so on timeout the
	 * assertion shows the actual state.
	 */
	private String stateOf(String id, int index, String awaited) throws Exception {
		String state = null;
		for (int i = 0; i < 100 && !(awaited.equals(state) && !stored.getString(id, "").contains("resending")); i++) {
			Thread.sleep(50);
			state = new JSONArray(stored.getString(id, null)).getJSONObject(index).getString("state");
		}
		return state;
	}

	@Test
	public void startSendsFailedFeedbackAgain() throws Exception {
		// Record r1 has one sent entry and one failed entry. Only index 1 should need resending.
		stored.edit().putString("r1", "[" + entry("r1", "sent", "hello") + "," + entry("r1", "fail", "it stops on start") + "]").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("sent", stateOf("r1", 1, "sent"));
		assertEquals("sent", stateOf("r1", 0, "sent"));
		// Reading the URL gives what the server last received.
		String received = new String(new URL("http://feedback.example/feedback").openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The posted body carries state "resending", the mark that the entry has while its resend
		// is under way.
		assertTrue(received.contains(entry("r1", "resending", "it stops on start")));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "postFeedbackFinished".equals(i.getAction())));
	}

	@Test
	public void onlyFailedEntriesAreResentAndAFailedResendStaysFailed() throws Exception {
		String normal = "[" + entry("r2", "sent", "it fails to scroll") + "]";
		String pureSending = "[" + entry("r3", "sending", "failure") + "]";
		// Unterminated JSON that still contains the text "fail". Parsing it throws, and the record
		// must be left as is.
		String broken = "[{\"state\":\"fail\"";
		stored.edit().putString("r2", normal).putString("r3", pureSending).putString("r4", broken)
				.putString("r5", "[" + entry("r5", "fail", "no network") + "]").commit();
		// With the server down, the post throws an IOException, so the entry must stay failed.
		StandInServer.stop();
		try {
			new FailedFeedbackResender(app).run();
			assertEquals("fail", stateOf("r5", 0, "fail"));
		} finally {
			// Restarted in finally so that a failed assertion still leaves the server running.
			StandInServer.start();
		}
		// Compared as exact strings: records without a failed entry are not even rewritten.
		assertEquals(normal, stored.getString("r2", null));
		assertEquals(pureSending, stored.getString("r3", null));
		assertEquals(broken, stored.getString("r4", null));
	}
}
