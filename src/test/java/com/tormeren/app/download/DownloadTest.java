package com.tormeren.app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.tormeren.app.MainActivity;
import com.tormeren.app.MainActivityTest;
import com.tormeren.app.jni.JniInterface;
import com.tormeren.app.manager.AppConfig;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.resource.ResourceFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Downloads as the native side runs them through JniInterface, from a Jetty file server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder served = new TemporaryFolder();

	private final byte[] apk = new byte[3 << 20];
	private Server server;
	private String url;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		new Random(7).nextBytes(apk);
		Files.write(served.getRoot().toPath().resolve("game.apk"), apk);
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ResourceHandler files = new ResourceHandler();
		files.setBaseResource(ResourceFactory.of(files).newResource(served.getRoot().toPath()));
		server.setHandler(files);
		server.start();
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/game.apk";
		activity = MainActivityTest.launch();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	private Intent awaitInstaller() throws InterruptedException {
		MainActivityTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private File downloaded() {
		return new File(AppConfig.downloadDir + "game.apk");
	}

	private int awaitSavedSize(String packageName) throws InterruptedException {
		DownloadDao dao = new DownloadDao(activity);
		int[] saved = new int[1];
		MainActivityTest.await(() -> {
			List<DownloadInfo> records = dao.queryByPackage(packageName);
			saved[0] = records.isEmpty() ? 0 : records.get(0).getCompleteSize();
			return saved[0] > 0;
		});
		// the paused thread returns right after it saved
		Thread.sleep(200);
		return saved[0];
	}

	@Test
	public void freshDownloadIsHandedToTheInstaller() throws Exception {
		DownloadProgress progress = JniInterface.startDownload("com.game.fresh", url);
		assertEquals(apk.length, progress.getTotalSize());
		assertEquals(0, progress.getCompleteSize());

		Intent installer = awaitInstaller();

		assertEquals(Uri.fromFile(downloaded()), installer.getData());
		assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
		assertTrue(new DownloadDao(activity).hasNoTasks("com.game.fresh"));
		assertFalse(JniInterface.isDownloading("com.game.fresh"));
	}

	@Test
	public void pausedDownloadResumesFromItsSavedSize() throws Exception {
		JniInterface.startDownload("com.game.paused", url);
		JniInterface.pauseDownload("com.game.paused");
		int saved = awaitSavedSize("com.game.paused");
		assertTrue(saved > 0 && saved < apk.length);
		assertFalse(JniInterface.isDownloading("com.game.paused"));

		JniInterface.resumeDownload("com.game.paused");
		assertTrue(JniInterface.isDownloading("com.game.paused"));
		awaitInstaller();

		assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
	}

	@Test
	public void deletedDownloadStartsAgainFromZero() throws Exception {
		JniInterface.startDownload("com.game.deleted", url);
		JniInterface.pauseDownload("com.game.deleted");
		awaitSavedSize("com.game.deleted");

		JniInterface.deleteDownload("com.game.deleted");
		assertFalse(downloaded().exists());
		assertTrue(new DownloadDao(activity).hasNoTasks("com.game.deleted"));

		DownloadProgress again = JniInterface.startDownload("com.game.deleted", url);
		assertEquals(0, again.getCompleteSize());
		assertEquals(apk.length, again.getTotalSize());
		awaitInstaller();
	}

	@Test
	public void failedDownloadStopsAndLogsTheError() throws Exception {
		JniInterface.startDownload("com.game.missing", url.replace("game.apk", "missing.apk"));
		MainActivityTest.await(() -> ShadowLog.getLogsForTag("download").size() == 1);
		assertFalse(JniInterface.isDownloading("com.game.missing"));

		server.stop();
		JniInterface.startDownload("com.game.down", url);
		MainActivityTest.await(() -> ShadowLog.getLogsForTag("download").size() == 2);
		assertFalse(JniInterface.isDownloading("com.game.down"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// no record with a bogus range: once the server is back, resume starts afresh from the url
		assertTrue(new DownloadDao(activity).hasNoTasks("com.game.down"));
		((ServerConnector) server.getConnectors()[0]).setPort(URI.create(url).getPort());
		server.start();
		JniInterface.resumeDownload("com.game.down");
		awaitInstaller();
		assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
	}
}
