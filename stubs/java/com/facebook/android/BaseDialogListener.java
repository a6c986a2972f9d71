/*
 * Stand-in for the sign-in and wall-post service (written for this project): a dialog listener
 * whose error and cancel callbacks do nothing; subclasses give onComplete.
 */
package com.facebook.android;

public abstract class BaseDialogListener implements Facebook.DialogListener {

	public void onFacebookError(FacebookError e) {
	}

	public void onError(DialogError e) {
	}

	public void onCancel() {
	}
}
