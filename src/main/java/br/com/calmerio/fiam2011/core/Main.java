package br.com.calmerio.fiam2011.core;

import android.app.Application;

import br.com.calmerio.fiam2011.fragments.FiamTwitterListFragment;

/**
 * The application: gives the entities its content resolver, and keeps the tweet manager and the
 * Twitter fragment that UpdateTwitterService asks to load tweets.
 */
public class Main extends Application {

	private static Main instance;

	private FiamTwitterListFragment twitterFragment;

	@Override
	public void onCreate() {
		super.onCreate();
		// ContentResolver() reads this field, so it may only be called once onCreate has run.
		instance = this;
	}

	public static android.content.ContentResolver ContentResolver() {
		return instance.getContentResolver();
	}

	public TweetManager getTweetManager() {
		// Each call returns the shared TweetManager instance; this Application holds no copy of
		// its own.
		return TweetManager.getInstance();
	}

	public FiamTwitterListFragment getTwitterFragment() {
		return twitterFragment;
	}

	public void setTwitterFragment(FiamTwitterListFragment twitterFragment) {
		this.twitterFragment = twitterFragment;
	}
}
