/*
 * Stand-in for the sign-in and wall-post service's dialog error (written for this project): an
 * error with a message, given to Facebook.DialogListener.onError.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
