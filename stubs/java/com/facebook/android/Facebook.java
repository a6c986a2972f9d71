/*
 * Stand-in for the sign-in and wall-post service's client, written for this project from its
 * callers. No network and no login screen: authorize signs in at once with a made-up access token
 * that expires in one hour; the "feed" dialog posts at once (nothing is shown) and answers with
 * the new post's post_id. Posts made through this object are kept here so that
 * AsyncFacebookRunner can read them back. Other dialogs are unknown and answer with an error.
 */
package com.facebook.android;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	private static final long EXPIRES_IN_SECONDS = 3600;

	private final String mAppId;
	private String mAccessToken = null;
	private long mAccessExpires = 0;
	private final Map<String, Long> mPosts = new HashMap<String, Long>();

	public Facebook(String appId) {
		mAppId = appId;
	}

	/**
	 * Callbacks of authorize and dialog.
	 */
	public static interface DialogListener {
		public void onComplete(Bundle values);
		public void onFacebookError(FacebookError e);
		public void onError(DialogError e);
		public void onCancel();
	}

	/**
	 * Signs in at once: a new token for this app, valid for EXPIRES_IN_SECONDS.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		// The activity and permissions are ignored; any request is granted.
		mAccessToken = mAppId + "|" + UUID.randomUUID();
		mAccessExpires = System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
		listener.onComplete(values);
	}

	/**
	 * authorize starts no activity, so there is no result to take.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The "feed" dialog posts to the wall at once and answers with the post_id.
	 */
	public void dialog(Context context, String action, DialogListener listener) {
		if (!"feed".equals(action)) {
			listener.onError(new DialogError("Unknown dialog: " + action));
			return;
		}
		String postId = UUID.randomUUID().toString();
		mPosts.put(postId, System.currentTimeMillis());
		Bundle values = new Bundle();
		values.putString("post_id", postId);
		listener.onComplete(values);
	}

	/**
	 * Time of the post made through this object, or null if there is none with that id.
	 */
	Long getPostTime(String postId) {
		return mPosts.get(postId);
	}

	public boolean isSessionValid() {
		// An expiry of 0 counts as expired here; the SDK treats 0 as never expiring.
		return mAccessToken != null && System.currentTimeMillis() < mAccessExpires;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}
}
