package br.com.calmerio.fiam2011.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import br.com.calmerio.fiam2011.core.Main;
import br.com.calmerio.fiam2011.fragments.FiamTwitterListFragment;

/**
 * Started by FiamTwitterListFragment: has the fragment that Main keeps load the newest tweets,
 * then stops itself.
 */
public class UpdateTwitterService extends Service {

	/**
	 * This runs on the main thread. If Main does not yet hold the fragment, the call below throws
	 * NullPointerException.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		((Main) getApplication()).getTwitterFragment().loadTweetsInBackground(
				FiamTwitterListFragment.ID_NEWESTS);
		// The service stops at once and leaves the loading to the fragment.
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
