package com.tormeren.app.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.tormeren.app.MainActivity;
import com.tormeren.app.MainActivityTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

/** The system helpers that the native side calls with JniInterface.mContext, the launched MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainActivity activity;
	private ShadowPackageManager packages;

	@Before
	public void setUp() {
		activity = MainActivityTest.launch();
		packages = shadowOf(activity.getPackageManager());
	}

	private PackageInfo install(String packageName, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = versionName;
		packages.installPackage(info);
		return info;
	}

	private ComponentName addLauncher(String packageName, String className) {
		ComponentName component = new ComponentName(packageName, className);
		packages.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(component, filter);
		return component;
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void installedPackages() {
		PackageInfo one = install("com.game.one", "1");
		SystemUtils.refreshInstalledPackages(activity);
		assertTrue(SystemUtils.isPackageInstalled(activity, "com.game.one"));
		assertFalse(SystemUtils.isPackageInstalled(activity, "com.game.two"));

		// a later refresh sees what was installed since
		install("com.game.two", "1");
		SystemUtils.refreshInstalledPackages(activity);
		assertTrue(SystemUtils.isPackageInstalled(activity, "com.game.two"));

		assertTrue(SystemUtils.checkPackageInstalled(activity, "com.game.one"));
		assertFalse(SystemUtils.checkPackageInstalled(activity, "com.game.three"));

		assertTrue(SystemUtils.isPackageInList(activity, "com.game.one", Arrays.asList(null, one)));
		assertFalse(SystemUtils.isPackageInList(activity, "com.game.two", Arrays.asList(one)));
		assertFalse(SystemUtils.isPackageInList(activity, "com.game.one", null));
		assertFalse(SystemUtils.isPackageInList(activity, "com.game.one", new ArrayList()));
	}

	@Test
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 30, 20);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 50, 10, 5);
		assertTrue(SystemUtils.isExternalStorageMounted());
		assertEquals(100L * ShadowStatFs.BLOCK_SIZE, SystemUtils.getExternalTotalBytes());
		assertEquals(20L * ShadowStatFs.BLOCK_SIZE, SystemUtils.getExternalAvailableBytes());
		assertEquals(50L * ShadowStatFs.BLOCK_SIZE, SystemUtils.getDataTotalBytes());
		assertEquals(5L * ShadowStatFs.BLOCK_SIZE, SystemUtils.getDataAvailableBytes());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(SystemUtils.isExternalStorageMounted());
		assertEquals(0, SystemUtils.getExternalTotalBytes());
		assertEquals(0, SystemUtils.getExternalAvailableBytes());
	}

	@Test
	public void files() throws Exception {
		File source = folder.newFile("driver.apk");
		byte[] bytes = new byte[5000];
		Arrays.fill(bytes, (byte) 7);
		Files.write(source.toPath(), bytes);

		File copy = new File(folder.getRoot(), "copy.apk");
		assertTrue(SystemUtils.copyFile(source.getPath(), copy.getPath()));
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

		File none = new File(folder.getRoot(), "none.apk");
		assertTrue(SystemUtils.copyFile(new File(folder.getRoot(), "missing.apk").getPath(), none.getPath()));
		assertFalse(none.exists());

		assertFalse(SystemUtils.copyFile(source.getPath(), new File(folder.getRoot(), "no/such/dir.apk").getPath()));

		File moved = new File(folder.getRoot(), "moved.apk");
		assertTrue(SystemUtils.moveFileAsync(copy.getPath(), moved.getPath()));
		MainActivityTest.await(() -> moved.exists());
		assertFalse(copy.exists());
		assertArrayEquals(bytes, Files.readAllBytes(moved.toPath()));
	}

	@Test
	public void intents() throws Exception {
		SystemUtils.openUrl(activity, "http://example.invalid/page");
		assertEquals(Uri.parse("http://example.invalid/page"), started().getData());

		SystemUtils.playVideo(activity, "file:///sdcard/intro.mp4");
		Intent video = started();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(Uri.parse("file:///sdcard/intro.mp4"), video.getData());

		assertFalse(SystemUtils.isPlayStoreInstalled(activity));
		SystemUtils.openUrlInPlayStore(activity, "market://details?id=com.game.one");
		assertNull(started().getComponent());
		ComponentName store = addLauncher("com.android.vending", "com.android.vending.AssetBrowserActivity");
		assertTrue(SystemUtils.isPlayStoreInstalled(activity));
		assertEquals(store.getClassName(), SystemUtils.getLauncherActivityName(activity, "com.android.vending"));
		SystemUtils.openUrlInPlayStore(activity, "market://details?id=com.game.one");
		Intent market = started();
		assertEquals(store, market.getComponent());
		assertEquals(Uri.parse("market://details?id=com.game.one"), market.getData());

		ComponentName game = addLauncher("com.game.one", "com.game.one.Main");
		SystemUtils.launchApp(activity, "com.game.one");
		assertEquals(game, started().getComponent());
		SystemUtils.launchApp(activity, "com.game.none");
		assertNull(started());

		ComponentName elf = addLauncher("com.android.motionelf", "com.android.motionelf.Main");
		SystemUtils.startMotionElf(activity);
		assertEquals(elf, started().getComponent());

		File apk = folder.newFile("game.APK");
		SystemUtils.installApk(activity, apk.getPath());
		Intent installer = started();
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		SystemUtils.installApk(activity, new File(folder.getRoot(), "missing.apk").getPath());
		SystemUtils.installApk(activity, folder.newFile("notes.txt").getPath());
		assertNull(started());

		SystemUtils.uninstallApp(activity, "com.game.one");
		Intent uninstall = started();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:com.game.one"), uninstall.getData());

		SystemUtils.openWandoujiaAppPage(activity, "com.game.one");
		Intent page = started();
		assertEquals(new ComponentName("com.wandoujia.phoenix2", "com.wandoujia.phoenix2.activities.NewAppDetailActivity"), page.getComponent());
		assertEquals(Uri.parse("http://apps.wandoujia.com/apps/com.game.one"), page.getData());
	}

	@Test
	public void versions() {
		assertEquals("com.tormeren.app", activity.getPackageName());
		assertEquals("1.0", SystemUtils.getAppVersionName(activity));
		assertEquals("", SystemUtils.getMotionElfVersion(activity));
		install("com.android.motionelf", "2.4.1");
		assertEquals("2.4.1", SystemUtils.getMotionElfVersion(activity));
	}

	@Test
	public void state() {
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.process = "com.game.one";
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service));
		assertFalse(SystemUtils.isMotionElfRunning(activity));
		service.process = "com.android.motionelf";
		assertTrue(SystemUtils.isMotionElfRunning(activity));

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(SystemUtils.isNetworkConnected(activity));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.CONNECTED));
		assertFalse(SystemUtils.isNetworkConnected(activity));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(SystemUtils.isNetworkConnected(activity));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(SystemUtils.isNetworkConnected(activity));
	}
}
