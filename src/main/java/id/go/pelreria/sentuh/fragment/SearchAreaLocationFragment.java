/*
 * Collects an office, a region of that office, an ownership right and a five-character certificate
 * number, then looks up the matching parcel and opens its GeoJSON on a map screen. Each pick is
 * made in a selector fragment stacked over the content frame, and each onItemSelected callback
 * writes into the shared plotAreaData, refreshes the labels and pops the selector. Submitting
 * validates the form, flips the switcher to its progress child and runs searchAreaLocation off the
 * main thread. That search refreshes the token, resolves the parcel id, fetches the parcel data
 * and posts the outcome back to the UI thread. An empty feature list goes to the host activity
 * through Listener, success starts MapAreaLocationActivity and failure shows a message dialog.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.MapAreaLocationActivity;
import id.go.pelreria.sentuh.model.CertificateDetail;
import id.go.pelreria.sentuh.model.Office;
import id.go.pelreria.sentuh.model.OwnershipRight;
import id.go.pelreria.sentuh.model.PlotAreaData;
import id.go.pelreria.sentuh.model.Region;
import id.go.pelreria.sentuh.repository.ParcelIdRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.UserParcelRepository;
import id.go.pelreria.sentuh.util.SoftKeyboardUtil;
import id.go.pelreria.sentuh.util.TrackerHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_area_location)
public class SearchAreaLocationFragment extends Fragment implements SelectOfficeFragment.Listener,
		SelectRegionFragment.Listener, SelectOwnershipFragment.Listener {
	private static final Logger logger = LoggerFactory.getLogger(SearchAreaLocationFragment.class);

	@ViewById protected ViewSwitcher switcher;
	@ViewById protected TextView officeView, regionView, ownershipView;
	@ViewById protected EditText certificateNoView;

	/**
	 * Kept across recreation through the saved-state bundle, so onCreate creates a fresh one only
	 * when nothing was restored.
	 */
	@InstanceState
	protected PlotAreaData plotAreaData;

	/**
	 * running is set on the background thread for the whole search and read by afterViews, so a
	 * view rebuilt mid-search shows the progress child again.
	 */
	private boolean running, inputDone;
	/**
	 * The hosting activity, cast in onActivityCreated; it must implement Listener or that cast
	 * throws ClassCastException.
	 */
	private Listener listener;

	public static SearchAreaLocationFragment newInstance() {
		Bundle args = new Bundle();
		
		// Creates the annotated subclass, because view binding, click wiring and the threading of
		// the annotated methods live there.
		SearchAreaLocationFragment fragment = new SearchAreaLocationFragment_();
		fragment.setArguments(args);
		return fragment;
	}
	
	public SearchAreaLocationFragment() { }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retaining the instance keeps running, plotAreaData and the pending search alive across
		// configuration changes, so the result callbacks still reach this object.
		setRetainInstance(true);

		if(plotAreaData == null) plotAreaData = new PlotAreaData();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listener = (Listener) getActivity();

		TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_arealoc_screen));
	}

	public PlotAreaData getPlotAreaData() {
		return plotAreaData;
	}

	public boolean isRunning() {
		return running;
	}

	@AfterViews
	protected void afterViews() {
		// Child 1 is the progress view and child 0 the form.
		switcher.setDisplayedChild(running? 1: 0);
	}

	@Click
	protected void submitButtonClicked() {
		if(!validate()) return;

		inputDone = true;
		
		SoftKeyboardUtil.dismissKeyboard(getActivity());

		switcher.setDisplayedChild(1);

		Region region = plotAreaData.getRegion();
		OwnershipRight ownership = plotAreaData.getOwnershipRight();
		String certNo = certificateNoView.getText().toString().trim();
		// substring(2) drops the first two characters of the ownership id, so an id "AB12" is sent
		// as "12"; the id must have at least two characters. The region and the ownership right
		// are assumed picked, which validate checks only through their labels being non-empty.
		searchAreaLocation(getActivity(), region.getId(), ownership.getId().substring(2), certNo);
	}

	@Background
	protected void searchAreaLocation(Context context, String regionId, String ownershipId, String certNo) {
		running = true;

		ParcelIdRepository parcelIdRepository = new ParcelIdRepository(context);
		RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
		
		try {
			// The token is refreshed and saved before both lookups; if this throws
			// RepositoryException, the lookups are skipped and the failure branch runs.
			refreshTokenRepository.refreshTokenAndSave();
			
			CertificateDetail.Parcel parcel = parcelIdRepository.getParcelId(ownershipId, certNo, regionId);
			UserParcelRepository userParcelRepository = new UserParcelRepository(context);
			String geoJson = userParcelRepository.getUserParcelData(parcel.getParcelId());

			// Only the presence of a non-empty "features" array is checked; the raw string, not
			// the parsed object, goes to the map screen. A missing "features" key throws
			// JSONException and ends in the failure dialog.
			JSONObject geoJsonObject = new JSONObject(geoJson);
			JSONArray features = geoJsonObject.getJSONArray("features");

			// An empty array, as in {"features": []}, sends the user to the host's help flow
			// instead of a map.
			if(features == null || features.length() <= 0) {
				onFeatureNotAvailable();
			}
			else {
				onSearchingDone(true, geoJson, "");
			}
		}
		catch(RepositoryException | ClassCastException | JSONException e) {
			logger.debug("Search area failed", e);
			
			onSearchingDone(false, null, e.getMessage());
		}

		// Cleared after the result callback has been posted; the callback itself runs later on the
		// main thread.
		running = false;
	}

	/**
	 * Skipped when detached, since both the switcher and listener need an attached view and
	 * activity.
	 */
	@IgnoreWhen(IgnoreWhen.State.DETACHED)
	@UiThread
	protected void onFeatureNotAvailable() {
		switcher.setDisplayedChild(0);

		listener.onAskHelpPlotArea(this);
	}

	@IgnoreWhen(IgnoreWhen.State.DETACHED)
	@UiThread
	protected void onSearchingDone(boolean result, String geoJson, String message) {
		switcher.setDisplayedChild(0);

		if(result) {
			Intent intent = MapAreaLocationActivity.newIntent(getActivity(), geoJson);
			startActivity(intent);

			TrackerHelper.trackingEvent(getActivity(),
					getString(R.string.analytics_arealoc_event_category),
					getString(R.string.analytics_arealoc_success_action));
		}
		else {
			MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), message);
			// commitAllowingStateLoss lets the dialog be added even when the activity saved its
			// state while the search ran; a plain commit would throw IllegalStateException then.
			getFragmentManager().beginTransaction().add(messageDialog, "searching_failed").commitAllowingStateLoss();

			TrackerHelper.trackingEvent(getActivity(),
					getString(R.string.analytics_arealoc_event_category),
					getString(R.string.analytics_arealoc_failed_action));
		}
	}

	private boolean validate() {
		boolean valid = true;
		
		// Every field is checked rather than stopping at the first failure, so all empty fields
		// show their error in one pass.
		if(officeView.getText().length() == 0) {
			officeView.setError(getString(R.string.lbl_required_field));
			valid = false;
		}
		
		if(regionView.getText().length() == 0) {
			regionView.setError(getString(R.string.lbl_required_field));
			valid = false;
		}
		
		if(ownershipView.getText().length() == 0) {
			ownershipView.setError(getString(R.string.lbl_required_field));
			valid = false;
		}

		String certNo = certificateNoView.getText().toString().trim();
		// Stored before the length check, so even an invalid value is kept in plotAreaData and
		// survives recreation.
		plotAreaData.setCertificateNo(certNo);
		// The text is trimmed before it is checked, stored and searched. For example, "12345 "
		// passes as "12345".
		if(certNo.length() != 5) {
			certificateNoView.setError(getString(R.string.lbl_must_5_digit));
			valid = false;
		}
		
		return valid;
	}

	@Click
	protected void officeViewClicked() {
		openOfficeSelector();
	}

	@Click
	protected void officeButtonClicked() {
		openOfficeSelector();
	}

	private void openOfficeSelector() {
		inputDone = false;
		
		// Removes leftover validation errors before the selector covers the form.
		clearErrorInfo();
		
		SelectOfficeFragment fragment = SelectOfficeFragment.newInstance();
		fragment.setTargetFragment(this, 1);

		// The selector is added over content_frame and pushed on the back stack, so the
		// popBackStack in onItemSelected, or the back key, returns to this form.
		getFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, fragment, "select_office_fragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void onItemSelected(Office office) {
		plotAreaData.setOffice(office);
		plotAreaData.setRegion(null); // reset region because office is changed.
		updateViewFromData();
		
		getFragmentManager().popBackStack();
	}

	@Click
	protected void regionViewClicked() {
		openRegionSelector();
	}

	@Click
	public void regionButtonClicked() {
		openRegionSelector();
	}

	private void openRegionSelector() {
		inputDone = false;

		// Regions are requested per office id, so the region selector cannot open until an office
		// is chosen; a dialog says so instead.
		if(plotAreaData.getOffice() == null) {
			MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(getString(R.string.msg_select_office_first));
			messageDialogFragment.show(getFragmentManager(), "inform_incomplete");
			return;
		}

		clearErrorInfo();

		SelectRegionFragment fragment = SelectRegionFragment.newInstance(plotAreaData.getOffice().getOfficeId());
		fragment.setTargetFragment(this, 1);

		getFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, fragment, "select_region_fragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void onItemSelected(Region region) {
		plotAreaData.setRegion(region);
		updateViewFromData();
		getFragmentManager().popBackStack();
	}

	@Click
	protected void ownershipViewClicked() {
		openOwnershipSelector();
	}

	@Click
	public void ownershipButtonClicked() {
		openOwnershipSelector();
	}

	private void openOwnershipSelector() {
		inputDone = false;

		clearErrorInfo();

		SelectOwnershipFragment fragment = SelectOwnershipFragment.newInstance();
		fragment.setTargetFragment(this, 1);

		getFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, fragment, "select_ownership_fragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void onItemSelected(OwnershipRight ownershipRight) {
		plotAreaData.setOwnershipRight(ownershipRight);
		updateViewFromData();
		getFragmentManager().popBackStack();
	}

	private void updateViewFromData() {
		// Sets a fixed activity title each time a selection returns to this form.
		getActivity().setTitle("Info Bidang Tanah");

		// Labels are rebuilt from plotAreaData, so a region reset by onItemSelected(Office) is
		// reflected in regionView.
		officeView.setText(plotAreaData.getOfficeName());
		regionView.setText(plotAreaData.getRegionName());
		ownershipView.setText(plotAreaData.getOwnershipName());

		clearErrorInfo();
	}

	private void clearErrorInfo() {
		officeView.setError(null);
		regionView.setError(null);
		ownershipView.setError(null);
		certificateNoView.setError(null);
	}

	/**
	 * Implemented by the host activity and called when the parcel data holds no features; this
	 * fragment is passed so the host can read getPlotAreaData.
	 */
	public interface Listener {
		void onAskHelpPlotArea(SearchAreaLocationFragment instance);
	}
}
