/*
 * Stand-in for the sign-in and wall-post service (written for this project): a request listener
 * whose error callback does nothing; subclasses give onComplete.
 */
package com.facebook.android;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	public void onFacebookError(FacebookError e, Object state) {
	}
}
