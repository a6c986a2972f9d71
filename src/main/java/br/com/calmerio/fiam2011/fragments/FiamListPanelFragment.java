/*
 * Builds the left navigation panel of the event app and routes its taps into the shared content
 * frame. Section buttons slide their submenu in or out, with only one open at a time. Item buttons
 * replace the fragment in R.id.flInformations with a list, map, info or home fragment configured
 * through Bundle arguments, and highlight the tapped item. The Facebook item restores or creates a
 * session and opens the feed dialog, reporting login and post results through SessionEvents and a
 * toast. The open-section pair, the highlighted item and a click gate are fields shared by
 * onClick, toggleSubMenu, toggleItemSelection and hideViewDelayed.
 */
package br.com.calmerio.fiam2011.fragments;

import java.util.List;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.activities.FiamActivity;
import br.com.calmerio.fiam2011.entities.Company;
import br.com.calmerio.fiam2011.entities.Schedule;
import br.com.calmerio.fiam2011.entities.Speaker;
import br.com.calmerio.fiam2011.utils.FiamUtils;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseDialogListener;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;

/**
 * One listener serves every button and the home icon; onClick tells them apart by reference
 * comparison against the fields filled in putSectionClickListener and putItemClickListener.
 */
public class FiamListPanelFragment extends Fragment implements View.OnClickListener {

	/**
	 * Section ids 1 to 5 are switch labels in toggleSubMenu, so they must stay final with literal
	 * initializers to remain constant expressions.
	 */
	private final int ID_FIAM = 1;
	private final int ID_CIDE = 2;
	private final int ID_MAPAS = 3;
	private final int ID_FAVORITOS = 4;
	private final int ID_MAIS = 5;
	
	/**
	 * Place ids 0 to 6 are sent to FiamMapFragment as LOCAL_ID, one distinct value per hotel or
	 * sponsor button.
	 */
	private final int ID_CONFORT_IN = 0;
	private final int ID_HOLIDAY_IN = 1;
	private final int ID_NOVOTEL = 2;
	private final int ID_QUALITY_IN = 3;
	private final int ID_SENAI = 4;
	private final int ID_SUFRAMA = 5;
	private final int ID_STUDIO5 = 6;
	
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	private Button btFiam;
	private Button btCide;
	private Button btMapas;
	private Button btFavoritos;
	private Button btMais;
	private Button btExhibitorsBookMark;
	private Button btSpeakersBookMark;
	private Button btProgramacaoBookMark;
	private Button btItemExpositores;
	private Button btItemPalestrantes;
	private Button btItemProgramacao;
	private Button btItemTwitter;
	private Button btItemFacebook;
	private Button btConfortIn;
	private Button btHolidayIn;
	private Button btNovotel;
	private Button btQualityIn;
	private Button btSenai;
	private Button btSuframa;
	private Button btStudio5;
	private Button mapaFeira;
	private Button btCideAbout;
	private Button btCideFounders;
	private Button btCideAssociatedComp;
	private Button btCideResidentComp;
	private Button btMaisSuframa;
	private Button btMaisLegalAm;
	private Button btMaisInfoTour;
	private Button btMaisCredits;
	private ImageView btHome;
	
	/**
	 * A single instance is registered with SessionEvents for both auth and logout callbacks.
	 */
	private SessionListener mSessionListener = new SessionListener();
	
	/**
	 * Replaced by a new client on every Facebook tap; mAsyncRunner wraps whichever client was
	 * created last.
	 */
	private Facebook mFB;
	private AsyncFacebookRunner mAsyncRunner;

	/**
	 * Cleared by hideViewDelayed and set again 200 ms later, so section taps made while a submenu
	 * is collapsing are ignored.
	 */
	private boolean isSectionClickable = true;
	/**
	 * Always set or cleared together with sectionSubMenuSelected; both are null when no section is
	 * open.
	 */
	private Button sectionButtonSelected = null;
	private LinearLayout sectionSubMenuSelected = null;
	/**
	 * The item currently highlighted; it keeps its last value when toggleItemSelection is called
	 * with null.
	 */
	private Button itemButtonSelected = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so getView() already returns the inflated lista_panel layout
		// used by both lookups.
		super.onActivityCreated(savedInstanceState);
		putSectionClickListener();
		putItemClickListener();
	}
	
	/**
	 * Method that finds each navigation tab and adds a click listener to it.
	 */
	private void putItemClickListener() {
		// Each id must exist in the inflated layout, otherwise findViewById returns null and the
		// setOnClickListener call that follows throws NullPointerException.
		btItemExpositores = (Button) getView().findViewById(R.id.btExhibitors);
		btItemExpositores.setOnClickListener(this);
		
		btItemPalestrantes = (Button) getView().findViewById(R.id.btSpeakers);
		btItemPalestrantes.setOnClickListener(this);
		
		btItemProgramacao = (Button) getView().findViewById(R.id.btSchedule);
		btItemProgramacao.setOnClickListener(this);
		
		btItemTwitter = (Button) getView().findViewById(R.id.btTwitter);
		btItemTwitter.setOnClickListener(this);
		
		btItemFacebook = (Button) getView().findViewById(R.id.btFacebook);
		btItemFacebook.setOnClickListener(this);
		
		btConfortIn = (Button) getView().findViewById(R.id.btHotelComfortIn);
		btConfortIn.setOnClickListener(this);
		
		btHolidayIn = (Button) getView().findViewById(R.id.btHotelHolidayIn);
		btHolidayIn.setOnClickListener(this);
		
		btNovotel = (Button) getView().findViewById(R.id.btHotelNovotel);
		btNovotel.setOnClickListener(this);
		
		btQualityIn = (Button) getView().findViewById(R.id.btHotelQualityIn);
		btQualityIn.setOnClickListener(this);
		
		btSenai = (Button) getView().findViewById(R.id.btSenai);
		btSenai.setOnClickListener(this);
		
		btSuframa = (Button) getView().findViewById(R.id.btSuframa);
		btSuframa.setOnClickListener(this);
		
		btStudio5 = (Button) getView().findViewById(R.id.btStudio5);
		btStudio5.setOnClickListener(this);
		
		mapaFeira = (Button) getView().findViewById(R.id.btMapaFeira);
		mapaFeira.setOnClickListener(this);
		
		btExhibitorsBookMark = (Button) getView().findViewById(R.id.btExhibitorsBookMark);
		btExhibitorsBookMark.setOnClickListener(this);
		
		btSpeakersBookMark = (Button) getView().findViewById(R.id.btSpeakersBookMark);
		btSpeakersBookMark.setOnClickListener(this);
		
		btProgramacaoBookMark = (Button) getView().findViewById(R.id.btProgramacaoBookMark);
		btProgramacaoBookMark.setOnClickListener(this);
		
		btCideFounders = (Button) getView().findViewById(R.id.bt_cide_founders);
		btCideFounders.setOnClickListener(this);
		
		btCideAbout = (Button) getView().findViewById(R.id.bt_cide_about);
		btCideAbout.setOnClickListener(this);
		
		btCideAssociatedComp = (Button) getView().findViewById(R.id.bt_cide_associated_comp);
		btCideAssociatedComp.setOnClickListener(this);
		
		btCideResidentComp = (Button) getView().findViewById(R.id.bt_cide_resident_comp);
		btCideResidentComp.setOnClickListener(this);
		
		btMaisSuframa = (Button) getView().findViewById(R.id.btMaisSuframa);
		btMaisSuframa.setOnClickListener(this);
		
		btMaisLegalAm = (Button) getView().findViewById(R.id.btMaisAmLegal);
		btMaisLegalAm.setOnClickListener(this);
		
		btMaisInfoTour = (Button) getView().findViewById(R.id.btMaisInfoTour);
		btMaisInfoTour.setOnClickListener(this);
		
		btMaisCredits = (Button) getView().findViewById(R.id.btMaisCredits);
		btMaisCredits.setOnClickListener(this);
				
		// The home control is an ImageView, but it is matched by reference in onClick just like
		// the buttons.
		btHome = (ImageView) getView().findViewById(R.id.bt_icone_home);
		btHome.setOnClickListener(this);
	}

	/**
	 * Method that finds each section tab of the left side of the app and adds a click listener to it.
	 */
	private void putSectionClickListener() {
		btFiam = (Button) getView().findViewById(R.id.btFiam);
		btFiam.setOnClickListener(this);

		btCide = (Button) getView().findViewById(R.id.btCide);
		btCide.setOnClickListener(this);

		btMapas = (Button) getView().findViewById(R.id.btMapas);
		btMapas.setOnClickListener(this);
		
		btFavoritos = (Button) getView().findViewById(R.id.btFav);
		btFavoritos.setOnClickListener(this);
		
		btMais = (Button) getView().findViewById(R.id.btMais);
		btMais.setOnClickListener(this);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.lista_panel, container, false);
		
		return v;
	}

	/**
	 * Method that activates the proper section tab when it is clicked, hiding the current active one.
	 * Also, it puts the main frame of the app with the list of subitems inside it.
	 */
	public void onClick(View v) {
		
		// Only the five section buttons are gated by the flag; item taps are handled even while a
		// submenu is still hiding.
		if(isSectionClickable) {

			if (v == btFiam) {
				toggleSubMenu((Button) v, ID_FIAM);
			}

			if (v == btCide) {
				toggleSubMenu((Button) v, ID_CIDE);
			}
			
			if (v == btMapas) {
				toggleSubMenu((Button) v, ID_MAPAS);
			}
			
			if (v == btMais) {
				toggleSubMenu((Button) v, ID_MAIS);
			}
			
			if (v == btFavoritos) {
				toggleSubMenu((Button) v, ID_FAVORITOS);
			}
		}

		/*
		 * FIAM 11 - ITENS
		 * 
		 * Exhibitors
		 */
		if (v == btItemExpositores) {
			FiamExhibitorsListFragment exhibitorsFrag = FiamExhibitorsListFragment.newInstance();
			Bundle bundle = new Bundle();
			// false here, and true in the bookmark branches further down, which pass it only after
			// confirming that bookmarked rows exist.
			bundle.putBoolean("BOOKMARK_EXTRAS",	false); // #exhibitors
			exhibitorsFrag.setArguments(bundle);
			changeFrameFragment(exhibitorsFrag);
			toggleItemSelection((Button) v);
		}

		// Speakers
		if (v == btItemPalestrantes) {
			changeFrameFragment(FiamSpeakersListFragment.newInstance());
			toggleItemSelection((Button) v);
		}

		// Schedule
		if (v == btItemProgramacao) {
			// Only the highlight changes here; the frame for this button is replaced in the later
			// block that checks the same button.
			toggleItemSelection((Button) v);
		}

		// Twitter
		if (v == btItemTwitter) {
			toggleItemSelection((Button) v);
		}
		
		// Facebook
		if (v == btItemFacebook) {
			/*
			 * Methods that authenticate and post a new message on the user wall!
			 * 
			 */
			callFacebookAPI();
		}

		/*
		 * FIAM 11 - ITENS - MAPAS
		 * 
		 * Hotels
		 */
		if (v == btConfortIn) {
			FiamMapFragment maps = FiamMapFragment.newInstance();
			Bundle bundle = new Bundle();
			// The place id is the only argument the map fragment gets; for example, the Novotel
			// button sends 2 and the Senai button sends 4.
			bundle.putInt("LOCAL_ID", ID_CONFORT_IN);
			maps.setArguments(bundle);
			changeFrameFragment(maps);
			toggleItemSelection((Button) v);
		}
		
		if (v == btHolidayIn) {
			FiamMapFragment maps = FiamMapFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt("LOCAL_ID", ID_HOLIDAY_IN);
			maps.setArguments(bundle);
			changeFrameFragment(maps);
			toggleItemSelection((Button) v);
		}
		
		if (v == btNovotel) {
			FiamMapFragment maps = FiamMapFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt("LOCAL_ID", ID_NOVOTEL);
			maps.setArguments(bundle);
			changeFrameFragment(maps);
			toggleItemSelection((Button) v);
		}
		
		if (v == btQualityIn) {
			FiamMapFragment maps = FiamMapFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt("LOCAL_ID", ID_QUALITY_IN);
			maps.setArguments(bundle);
			changeFrameFragment(maps);
			toggleItemSelection((Button) v);
		}
		
		// Sponsors
		if (v == btSenai) {
			FiamMapFragment maps = FiamMapFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt("LOCAL_ID", ID_SENAI);
			maps.setArguments(bundle);
			changeFrameFragment(maps);
			toggleItemSelection((Button) v);
		}
		
		if (v == btSuframa) {
			FiamMapFragment maps = FiamMapFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt("LOCAL_ID", ID_SUFRAMA);
			maps.setArguments(bundle);
			changeFrameFragment(maps);
			toggleItemSelection((Button) v);
		}
		
		if (v == btStudio5) {
			FiamMapFragment maps = FiamMapFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt("LOCAL_ID", ID_STUDIO5);
			maps.setArguments(bundle);
			changeFrameFragment(maps);
			toggleItemSelection((Button) v);
		}
		
		// Mapa da Feira
		if (v == mapaFeira) {
			
			// The floor-plan fragment is shown without arguments.
			PlantaFragment planta = PlantaFragment.newInstance();
			changeFrameFragment(planta);
			
			toggleItemSelection((Button) v);
		}

		if (v == btItemPalestrantes) {
			FiamSpeakersListFragment speakersFrag = FiamSpeakersListFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putBoolean("BOOKMARK_EXTRAS",	false); // #speakers
			speakersFrag.setArguments(bundle);
			changeFrameFragment(speakersFrag);
			toggleItemSelection((Button) v);
		}

		if (v == btItemProgramacao) {
			FiamSchedulesListFragment scheduleFrag = FiamSchedulesListFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putBoolean("BOOKMARK_EXTRAS",	false); // #schedules
			scheduleFrag.setArguments(bundle);
			changeFrameFragment(scheduleFrag);
			toggleItemSelection((Button) v);
		}

		if (v == btItemTwitter) {
			changeFrameFragment(FiamTwitterListFragment.newInstance());
			toggleItemSelection((Button) v);
		}
		
		/*
		 * FIAM 11 - ITENS - FAVORITOS
		 */
		if (v == btExhibitorsBookMark) {
			
			// Selects only rows whose is_bookmark column equals the bound value "1"; the third
			// argument is passed as null.
			List<Company> companies = Company.getInstancesFromDatabaseByQuery("is_bookmark= ?", new String[] {"1"} , null); 
			
			// With no bookmarked rows a dialog is shown and onClick returns at once, leaving the
			// content frame and the item highlight as they were.
			if (companies.size() <= 0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle(getString(R.string.tab_name_bookmarks));
				alert.setMessage(getString(R.string.there_are_no_bookmarks_msg));
				// A null listener means the OK button only dismisses the dialog.
				alert.setNegativeButton(getString(R.string.dialog_ok_bt), null);
				alert.show();
				
				return;
			}
			
			FiamExhibitorsListFragment exhibitorsFrag = FiamExhibitorsListFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putBoolean("BOOKMARK_EXTRAS",	true); 
			exhibitorsFrag.setArguments(bundle);
			changeFrameFragment(exhibitorsFrag);
			toggleItemSelection((Button) v);
		}

		if (v == btSpeakersBookMark) {
			List<Speaker> speakers = Speaker.getInstancesFromDatabaseByQuery("is_bookmark= ?", new String[] {"1"} , null); 
			
			if (speakers.size() <= 0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle(getString(R.string.tab_name_bookmarks));
				alert.setMessage(getString(R.string.there_are_no_bookmarks_msg));
				alert.setNegativeButton(getString(R.string.dialog_ok_bt), null);
				alert.show();
				
				return;
			}
			
			FiamSpeakersListFragment speakersFrag = FiamSpeakersListFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putBoolean("BOOKMARK_EXTRAS",	true); 
			speakersFrag.setArguments(bundle);
			changeFrameFragment(speakersFrag);
			toggleItemSelection((Button) v);
		}

		if (v == btProgramacaoBookMark) {
			List<Schedule> schedules = Schedule.getInstancesFromDatabaseByQuery("is_bookmark= ?", new String[] {"1"} , null); 
			
			if (schedules.size() <= 0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle(getString(R.string.tab_name_bookmarks));
				alert.setMessage(getString(R.string.there_are_no_bookmarks_msg));
				alert.setNegativeButton(getString(R.string.dialog_ok_bt), null);
				alert.show();
				
				return;
			}
			
			FiamSchedulesListFragment scheduleFrag = FiamSchedulesListFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putBoolean("BOOKMARK_EXTRAS",	true); 
			scheduleFrag.setArguments(bundle);
			changeFrameFragment(scheduleFrag);
			toggleItemSelection((Button) v);
		}

		/*
		 * FIAM 11 - ITENS - CIDE
		 */
		if (v == btCideAbout) {
			FiamCideFragment cideFrag = FiamCideFragment.newInstance();
			Bundle bundle = new Bundle();
			// The CIDE fragment picks its page from this int; each of the four CIDE buttons sends
			// a different FiamUtils id under the same key.
			bundle.putInt(FiamUtils.EXTRA_CIDE, FiamUtils.CIDE_ABOUT_ID);
			cideFrag.setArguments(bundle);
			changeFrameFragment(cideFrag);
			toggleItemSelection((Button) v);
		}
		
		if (v == btCideFounders) {
			FiamCideFragment cideFrag = FiamCideFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt(FiamUtils.EXTRA_CIDE, FiamUtils.CIDE_FOUNDERS_ID);
			cideFrag.setArguments(bundle);
			changeFrameFragment(cideFrag);
			toggleItemSelection((Button) v);
		}
		
		if (v == btCideAssociatedComp) {
			FiamCideFragment cideFrag = FiamCideFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt(FiamUtils.EXTRA_CIDE, FiamUtils.CIDE_ASSOCIATED_COMP);
			cideFrag.setArguments(bundle);
			changeFrameFragment(cideFrag);
			toggleItemSelection((Button) v);
		}
		
		if (v == btCideResidentComp) {
			FiamCideFragment cideFrag = FiamCideFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt(FiamUtils.EXTRA_CIDE, FiamUtils.CIDE_RESIDENT_COMP);
			cideFrag.setArguments(bundle);
			changeFrameFragment(cideFrag);
			toggleItemSelection((Button) v);
		}
		
		/*
		 * FIAM 11 - ITENS - MAIS
		 */
		if (v == btMaisSuframa) {
			FiamMaisFragment maisFrag = FiamMaisFragment.newInstance();
			Bundle bundle = new Bundle();
			// Same pattern as the CIDE buttons, keyed by FiamUtils.EXTRA_MAIS with one constant
			// per button.
			bundle.putInt(FiamUtils.EXTRA_MAIS, FiamUtils.MAIS_SUFRAMA);
			maisFrag.setArguments(bundle);
			changeFrameFragment(maisFrag);
			toggleItemSelection((Button) v);
		}
		
		if (v == btMaisLegalAm) {
			FiamMaisFragment maisFrag = FiamMaisFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt(FiamUtils.EXTRA_MAIS, FiamUtils.MAIS_AM_LEGAL);
			maisFrag.setArguments(bundle);
			changeFrameFragment(maisFrag);
			toggleItemSelection((Button) v);
		}
		
		if (v == btMaisInfoTour) {
			FiamMaisFragment maisFrag = FiamMaisFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt(FiamUtils.EXTRA_MAIS, FiamUtils.MAIS_INFO_TOUR);
			maisFrag.setArguments(bundle);
			changeFrameFragment(maisFrag);
			toggleItemSelection((Button) v);
		}
		
		if (v == btMaisCredits) {
			FiamMaisFragment maisFrag = FiamMaisFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt(FiamUtils.EXTRA_MAIS, FiamUtils.MAIS_CREDITS);
			maisFrag.setArguments(bundle);
			changeFrameFragment(maisFrag);
			toggleItemSelection((Button) v);
		}
		
		/*
		 * FIAM 11 - HOME
		 */
		if (v == btHome) {
			// Passing nulls makes toggleSubMenu close any open section and makes
			// toggleItemSelection clear the highlight without selecting a new item.
			toggleSubMenu(null, null);
			toggleItemSelection(null);
			changeFrameFragment(FiamHomeFragment.newInstance());
		}
	}

	/**
	 * Each call builds a fresh client, reloads any stored session into it, and then either posts
	 * or logs in; only one of the two happens per tap.
	 */
	private void callFacebookAPI() {
		
		mFB = new Facebook(APP_ID); 
		mAsyncRunner = new AsyncFacebookRunner(mFB);
		// The activity hands sign-in results on to this client.
		((FiamActivity) getActivity()).setFacebookObject(mFB);

		// The saved session has to be restored before isSessionValid is checked, or a user who
		// already logged in would be asked to authorize again.
		SessionStore.restore(mFB, getActivity());
		// Registration happens on every Facebook tap, and the same mSessionListener instance is
		// passed each time.
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);

		/*
		 * Only call authorize if the session is not valid.
		 */
		if (mFB.isSessionValid()) {
			// With a valid session the feed dialog opens directly, and SampleDialogListener
			// receives its result.
			mFB.dialog(getActivity(), "feed", new SampleDialogListener());
		} else {
			// Login asks for an empty permission list. A successful login only triggers
			// SessionEvents, so the feed dialog opens on a later tap.
			mFB.authorize(getActivity(), new String[] {}, new LoginDialogListener());
		}
	}

	/**
	 * Translates every outcome of the login dialog into a SessionEvents call. A cancel is reported
	 * as a login error with a fixed message.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
		}
		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}
		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}
		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	/**
	 * Handles the feed dialog's result; the returned post id, when present, is fetched through the
	 * async runner.
	 */
	public class SampleDialogListener extends BaseDialogListener {
		public void onComplete(Bundle values) {
			final String postId = values.getString("post_id");
			// When the result has no post_id, nothing is requested and no toast appears.
			if (postId != null) {
				mAsyncRunner.request(postId, new WallPostRequestListener());
			}
		}
	}

	/**
	 * Keeps the stored session in step with login and logout events; failures and the start of a
	 * logout are ignored.
	 */
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
		@Override
		public void onAuthSucceed() {
			// Saving here lets the SessionStore.restore call in callFacebookAPI reuse the session
			// on later taps.
			SessionStore.save(mFB, getActivity().getBaseContext());
		}
		@Override
		public void onAuthFail(String error) {
		}
		@Override
		public void onLogoutBegin() {	
		}
		@Override
		public void onLogoutFinish() {
			SessionStore.clear(getActivity().getBaseContext());
		}
	}

	public class WallPostRequestListener extends BaseRequestListener {
		@Override
		public void onComplete(final String response, final Object state) {
			// The async runner's callback can arrive off the UI thread, so the toast is posted to
			// the activity's UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.facebook_message_sent),
									Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * Removes the highlight from the previous item before highlighting v. For example, tapping
	 * Speakers after Exhibitors leaves only Speakers selected; passing null only clears the
	 * highlight.
	 */
	private void toggleItemSelection(Button v) {
		if(itemButtonSelected != null){
			itemButtonSelected.setSelected(false);
		}

		if(v != null) {
			itemButtonSelected = v;
			itemButtonSelected.setSelected(true);
		}
	}
	
	/**
	 * Method that checks the section button selected and shows/hides the proper left menu.
	 * 
	 * @param v - The button that is clicked right now.
	 */
	private void toggleSubMenu(Button v, Integer id) {
		LinearLayout subMenu = null;
		// Both slide animations are loaded on every call, whichever branch is taken afterwards.
		final Animation animLeftRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_right);
		final Animation animRightLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_to_left);
		
		// Only the home tap passes two nulls; section taps always pass a button together with its
		// id.
		if(v == null && id == null) {

			// The checks keep a home tap from failing when no section is open.
			if(sectionButtonSelected != null && sectionSubMenuSelected != null) {
				hideViewDelayed(sectionSubMenuSelected);
				sectionSubMenuSelected.startAnimation(animRightLeft);
				sectionButtonSelected.setSelected(false);
			}
			
			sectionButtonSelected = null;
			sectionSubMenuSelected = null;
			
		} else {
			
			// id is unboxed here; a value outside 1 to 5 leaves subMenu null.
			switch (id) {
			case ID_FIAM:
				subMenu = (LinearLayout) getView().findViewById(R.id.llFiam);
				break;
			case ID_CIDE:
				subMenu = (LinearLayout) getView().findViewById(R.id.llCide);
				break;
			case ID_MAPAS:
				subMenu = (LinearLayout) getView().findViewById(R.id.llMapas);
				break;
			case ID_FAVORITOS:
				subMenu = (LinearLayout) getView().findViewById(R.id.llFavoritos);
				break;
			case ID_MAIS:
				subMenu = (LinearLayout) getView().findViewById(R.id.llMais);
				break;
			}
			
			if(sectionButtonSelected != null) { 
				
				// Tapping the open section again collapses it and leaves no section open.
				if(sectionButtonSelected == v) {
					
					sectionSubMenuSelected.startAnimation(animRightLeft);
					hideViewDelayed(sectionSubMenuSelected);
					sectionButtonSelected.setSelected(false);
					sectionButtonSelected = null;
					sectionSubMenuSelected = null;
					
				} else {
					
					// Switching sections: for example, with FIAM open a CIDE tap slides llFiam out
					// and hides it after 200 ms, while llCide is made visible, slides in, and
					// btCide becomes selected.
					sectionSubMenuSelected.startAnimation(animRightLeft);
					hideViewDelayed(sectionSubMenuSelected);
					sectionButtonSelected.setSelected(false);
										
					sectionSubMenuSelected = subMenu;
					sectionSubMenuSelected.setVisibility(View.VISIBLE);
					sectionSubMenuSelected.startAnimation(animLeftRight);
					sectionButtonSelected = v;
					sectionButtonSelected.setSelected(true);
				}
				
			} else {
				
				// No section was open, so the chosen submenu only has to be shown and selected.
				sectionSubMenuSelected = subMenu;
				sectionButtonSelected = v;
				
				sectionSubMenuSelected.setVisibility(View.VISIBLE);
				sectionSubMenuSelected.startAnimation(animLeftRight);
				sectionButtonSelected.setSelected(true);
			}	
		}
	}
	
	/**
	 * Method that waits a bit for the sub-menu slide out animation finish it's work, 
	 * then it sets the visibility to GONE and enable the menu clicks again.
	 * 
	 * @param llSubMenu
	 */
	private void hideViewDelayed(final LinearLayout llSubMenu) {
		// Clearing the flag first blocks section taps until the runnable below re-enables them.
		isSectionClickable = false;
			
		// The Handler is bound to the calling thread's looper; onClick runs on the UI thread, so
		// the runnable may change the view.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Setting GONE only after the delay lets the slide-out animation play on a view
				// that is still visible.
				llSubMenu.setVisibility(View.GONE);
				isSectionClickable = true;
			}	
		}, 200);
	}
	
	/**
	 * Method that replaces the fragment from the frameLayout in the content fragment.
	 * 
	 * @param newFragment 
	 */
	private void changeFrameFragment( Fragment newFragment ) {


		FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
			
		// replace removes whatever fragment is in flInformations before adding the new one, so
		// only one content fragment is shown at a time.
		fragTransaction.replace( R.id.flInformations, newFragment );
		fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// No back-stack entry is recorded, so the Back button does not bring back the previous
		// content fragment.
		fragTransaction.disallowAddToBackStack();
		fragTransaction.commit();		
	}
}
