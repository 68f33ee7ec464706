/*
 * Robolectric tests that drive the Daemon service only through Messenger messages and check its
 * replies, toasts, logs and the written video file. Each test sends a start message (what 1) with
 * a 64x48 size and an output path, then optionally frames (what 2) and a stop (what 3). The `send`
 * helper queues every reply in `replies`, and `assertError` asks for the last error with what 0.
 */
package com.valrivo.pivotrecorder.javacv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DaemonTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final List<Message> replies = new ArrayList<>();
	/**
	 * JUnit makes a new instance per test, so each test binds a freshly created Daemon and starts
	 * with an empty `replies` list.
	 */
	private final Messenger service = new Messenger(Robolectric.buildService(Daemon.class).create().get().onBind(new Intent()));

	private void send(int what, Bundle data) throws Exception {
		Message msg = Message.obtain(null, what);
		if (data != null)
			msg.setData(data);
		// The reply is copied with Message.obtain(m) because Android recycles the delivered
		// message once the handler returns.
		msg.replyTo = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(Message.obtain(m))));
		service.send(msg);
		// Running the paused main looper until idle dispatches the request and any replies, so
		// they are in `replies` when send returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bundle start(String directorio) {
		Bundle b = new Bundle();
		b.putInt("width", 64);
		b.putInt("height", 48);
		b.putString("directorio", directorio);
		return b;
	}

	private void addFrame() throws Exception {
		Bundle b = new Bundle();
		b.putParcelable("addBitmap", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		send(2, b);
	}

	/**
	 * An empty expected text means the reply's text must be exactly empty; otherwise it only has
	 * to contain the expected text.
	 */
	private void assertError(String error, String text) throws Exception {
		send(0, null);
		Bundle b = replies.get(replies.size() - 1).getData();
		assertEquals(error, b.getString("error"));
		String got = b.getString("error_text");
		assertTrue(got, text.isEmpty() ? got.isEmpty() : got.contains(text));
	}

	@Test
	public void recordsTheFramesSentIntoAVideo() throws Exception {
		File video = new File(folder.getRoot(), "out.mp4");
		Bundle b = start(video.getPath());
		b.putInt("fps", 10);
		send(1, b);
		for (int i = 0; i < 3; i++)
			addFrame();
		send(3, null);
		// Five messages give four replies, three frame acknowledgements (what 2) then the stop
		// (what 3), so start is expected to reply with nothing.
		assertEquals(4, replies.size());
		assertEquals(2, replies.get(2).what);
		assertEquals(3, replies.get(3).what);
		assertEquals("Video Create", ShadowToast.getTextOfLatestToast());
		try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(video)) {
			grabber.start();
			int frames = 0;
			while (grabber.grabImage() != null)
				frames++;
			assertEquals(3, frames);
			assertEquals(64, grabber.getImageWidth());
			assertEquals(48, grabber.getImageHeight());
		}
		assertError("0", "");
	}

	@Test
	public void reportsTheLastError() throws Exception {
		assertError("0", "");
		// The parent folder "missing" is never created, so starting the recorder fails with error
		// 1, and the later frame reports error 2.
		String directorio = new File(folder.getRoot(), "missing/out.mp4").getPath();
		Bundle b = start(directorio);
		b.putInt("fps", 10);
		send(1, b);
		assertError("1", directorio);
		addFrame();
		assertError("2", "start");
	}

	@Test
	public void startsNothingWithoutFps() throws Exception {
		File video = new File(folder.getRoot(), "out.mp4");
		// The start bundle has no "fps" key, so the daemon should only log and create no file.
		send(1, start(video.getPath()));
		assertTrue(ShadowLog.getLogsForTag("fps vacio").size() > 0);
		assertFalse(video.exists());
		assertError("0", "");
	}
}
