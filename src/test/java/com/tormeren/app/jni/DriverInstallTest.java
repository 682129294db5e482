package com.tormeren.app.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.app.config.Settings;
import com.tormeren.app.MainActivity;
import com.tormeren.app.MainActivityTest;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The driver installs as the native side starts them, against the root helper's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DriverInstallTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		ShadowJniInterface.grantedMethods.clear();
		ShadowJniInterface.rebootRequests = 0;
		Settings.maxRetryCount = -1;
		activity = MainActivityTest.launch();
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void rootGrantedRebootsIntoTheDriver() throws Exception {
		ShadowJniInterface.grantedMethods.add(3);
		JniInterface.startRootAsync();
		MainActivityTest.await(() -> ShadowJniInterface.rebootRequests == 1);
		assertEquals(1, Settings.maxRetryCount);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rootRefusedOpensTheDriverInstaller() throws Exception {
		JniInterface.startRootAsync();
		MainActivityTest.await(() -> Settings.maxRetryCount == 2);
		Intent installer = shadowOf(activity).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "Android/data/com.game.motionelf/com.android.motionelf.apk");
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(0, ShadowJniInterface.rebootRequests);
	}

	private void assertEngineStart(int expectedRetryCount) throws Exception {
		install("com.android.motionelfdriver");
		install("com.android.motionelf");
		JniInterface.startEngineAsync();
		MainActivityTest.await(() -> ShadowJniInterface.rebootRequests == 1);
		Set<Uri> uninstalled = new HashSet<Uri>();
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			assertEquals(Intent.ACTION_DELETE, intent.getAction());
			uninstalled.add(intent.getData());
		}
		assertEquals(new HashSet<Uri>(Arrays.asList(Uri.parse("package:com.android.motionelfdriver"), Uri.parse("package:com.android.motionelf"))), uninstalled);
		assertEquals(expectedRetryCount, Settings.maxRetryCount);
	}

	@Test
	public void engineGrantedUninstallsOldDriversAndReboots() throws Exception {
		ShadowJniInterface.grantedMethods.add(1);
		assertEngineStart(1);
	}

	@Test
	public void engineRefusedStillReboots() throws Exception {
		assertEngineStart(0);
	}
}
