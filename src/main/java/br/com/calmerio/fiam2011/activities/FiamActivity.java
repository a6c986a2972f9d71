/*
 * Main screen activity. On creation it inflates the main layout, starts UpdateDataService and
 * places the home fragment in the flInformations frame; on destruction it stops that same service.
 * It also keeps a Facebook object passed in through setFacebookObject and forwards every activity
 * result to it, so that Facebook authorization flows can complete.
 */
package br.com.calmerio.fiam2011.activities;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.fragments.FiamHomeFragment;
import br.com.calmerio.fiam2011.services.UpdateDataService;

import com.facebook.android.Facebook;

public class FiamActivity extends Activity {

	private Facebook mFB;   
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_principal);
		
		// Start Update Data Service
		final Intent svc = new Intent(this, UpdateDataService.class);
		startService(svc);	
		
		beginInitialState();
	    
	}
	
	@Override
	protected void onDestroy() {
		// Stop Update Data Service
		final Intent svc = new Intent(this, UpdateDataService.class);
		stopService(svc);
		super.onDestroy();
	}

	
	private void beginInitialState(){	
		final FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.flInformations, FiamHomeFragment.newInstance());
		ft.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Results that arrive before setFacebookObject has been called are dropped instead of
	    // being passed on.
	    if(mFB != null) {
	        mFB.authorizeCallback(requestCode, resultCode, data);
	    }
	}
	
	public void setFacebookObject(Facebook f) {
	    mFB = f;
	}
	
	@Override
	protected void onResume() {
		Log.w("resume","resme");
		super.onResume();
	}
	
}
