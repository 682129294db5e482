/*
 * Stand-in for the app's native root helper, which is a device's and not rebuilt here: a
 * Robolectric shadow of JniInterface's three native methods. startRoot(n) and startUniEngi(n)
 * succeed only for a method index that a test has granted (none by default, as on a phone without
 * root); reboot() only counts the requests.
 */
package com.tormeren.app.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Implements(JniInterface.class)
public class ShadowJniInterface {
	public static final Set<Integer> grantedMethods = ConcurrentHashMap.newKeySet();
	public static volatile int rebootRequests;

	@Implementation
	protected static boolean startRoot(int method) {
		return grantedMethods.contains(method);
	}

	@Implementation
	protected static boolean startUniEngi(int method) {
		return grantedMethods.contains(method);
	}

	@Implementation
	protected static void reboot() {
		rebootRequests++;
	}
}
