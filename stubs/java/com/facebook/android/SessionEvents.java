/*
 * Stand-in for the sign-in and wall-post service (written for this project): the lists of auth
 * and logout listeners, kept for the whole process; onLoginSuccess and onLoginError tell every
 * auth listener. A listener added twice is told twice.
 */
package com.facebook.android;

import java.util.ArrayList;
import java.util.List;

public class SessionEvents {

	private static final List<AuthListener> mAuthListeners = new ArrayList<AuthListener>();
	/**
	 * Kept only: no onLogoutBegin or onLogoutFinish here tells these listeners.
	 */
	private static final List<LogoutListener> mLogoutListeners = new ArrayList<LogoutListener>();

	public static interface AuthListener {
		public void onAuthSucceed();
		public void onAuthFail(String error);
	}

	public static interface LogoutListener {
		public void onLogoutBegin();
		public void onLogoutFinish();
	}

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : new ArrayList<AuthListener>(mAuthListeners)) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : new ArrayList<AuthListener>(mAuthListeners)) {
			listener.onAuthFail(error);
		}
	}
}
