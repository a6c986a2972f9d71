/*
 * Stand-in for the sign-in and wall-post service's request runner, written for this project from
 * its callers. No network: request(path) looks the path up among the posts made through the
 * Facebook object and, on a background thread, answers with the post as JSON, or with a
 * FacebookError when there is no such post.
 */
package com.facebook.android;

public class AsyncFacebookRunner {

	private final Facebook mFb;

	public AsyncFacebookRunner(Facebook fb) {
		mFb = fb;
	}

	/**
	 * Callbacks of request; they are called on the background thread.
	 */
	public static interface RequestListener {
		/**
		 * Lacks the SDK's onIOException, onFileNotFoundException and onMalformedURLException
		 * callbacks.
		 */
		public void onComplete(String response, Object state);
		public void onFacebookError(FacebookError e, Object state);
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				Long time = mFb.getPostTime(graphPath);
				if (time == null) {
					listener.onFacebookError(new FacebookError("Unknown object: " + graphPath), null);
				} else {
					listener.onComplete("{\"id\":\"" + graphPath + "\",\"created_time\":" + time / 1000 + "}", null);
				}
			}
		}.start();
	}
}
