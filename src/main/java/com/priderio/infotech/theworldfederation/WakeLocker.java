package com.priderio.infotech.theworldfederation;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock while the registration screen handles a message broadcast.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		// Any earlier lock is released first, so a second acquire never leaves an older lock held
		// with no reference to it.
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TWF:WakeLock");
		wakeLock.acquire();
	}

	/**
	 * Releases the lock; does nothing when none is held.
	 */
	public static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// The field is cleared even when the lock was not held, so the next acquire always starts
		// from a fresh lock.
		wakeLock = null;
	}
}
