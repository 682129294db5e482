package com.tormeren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;


import com.tormeren.app.jni.JniInterface;
import com.tormeren.app.manager.AppConfig;
import com.tormeren.app.system.SystemUtils;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: MainActivity launched as Android's launcher would do it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Launches the app through its launcher intent; the README's start command runs this class. */
	public static MainActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, launchers.size());
		main.setClassName(app, launchers.get(0).activityInfo.name);
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/** Runs the main thread's messages until done holds, for at most 20 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void launcherStartsTheApp() {
		PackageInfo driver = new PackageInfo();
		driver.packageName = "com.android.motionelf";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(driver);

		MainActivity activity = launch();

		assertSame(activity, JniInterface.mContext);
		assertTrue(SystemUtils.isPackageInstalled(activity, "com.android.motionelf"));
		assertTrue(new File(AppConfig.downloadDir).isDirectory());
	}
}
