/*
 * Stand-in for the sign-in and wall-post service's error answer (written for this project): an
 * error with a message, given to the onFacebookError callbacks.
 */
package com.facebook.android;

public class FacebookError extends Throwable {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
