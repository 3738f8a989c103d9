/*
 * Runs a form that collects an office, a region, an ownership right, a certificate number, photos
 * and a plot polygon into the one PlotAreaData held in plotAreaData, then hands it to
 * SendPlotDataActivity. The three pickers open as child fragments over R.id.content_frame on the
 * back stack. Each picker's onItemSelected callback writes its choice, refreshes the views through
 * updateViewFromData and pops the stack. The polygon comes back from MapActivity as an activity
 * result, and photos come from a capture dialog through onApplyImage. Submit runs validate, then a
 * confirm dialog whose onConfirmSend starts the send screen.
 */
package id.go.pelreria.sentuh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.MapActivity;
import id.go.pelreria.sentuh.activity.SendPlotDataActivity;
import id.go.pelreria.sentuh.model.Office;
import id.go.pelreria.sentuh.model.OwnershipRight;
import id.go.pelreria.sentuh.model.PlotAreaData;
import id.go.pelreria.sentuh.model.Point;
import id.go.pelreria.sentuh.model.Region;
import id.go.pelreria.sentuh.util.TrackerHelper;
import id.go.pelreria.sentuh.view.CaptureImageInputGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plot Area Fragment.
 */
@EFragment(R.layout.fragment_plot_area)
public class PlotAreaFragment extends Fragment
		implements SelectOfficeFragment.Listener, SelectRegionFragment.Listener, SelectOwnershipFragment.Listener,
		SendPlotConfirmDialogFragment.Listener, CaptureImageDialogFragment.Listener {

	private static final Logger logger = LoggerFactory.getLogger(PlotAreaFragment.class);
	/**
	 * Must stay equal to the literal case 2675 in PlotAreaFragment_.onActivityResult, which routes
	 * results to onPlotAreaResult.
	 */
	private static final int REQUEST_PLOT_AREA = 2675;

	@ViewById protected TextView      officeView;
	@ViewById protected TextView      regionView;
	@ViewById protected TextView      ownershipView;
	@ViewById protected EditText      plotDataView;
	@ViewById protected EditText      certificateNoView;
	@ViewById protected TextView      photoLabel;
	@ViewById protected CaptureImageInputGroup captureGroupView;
	/**
	 * Filled from the arguments before onCreate runs; it only seeds plotAreaData when no saved
	 * state was restored.
	 */
	@FragmentArg      protected PlotAreaData   initialData;
	/**
	 * The working form state; it is saved under "plotAreaData" and restored before onCreate, so it
	 * survives recreation.
	 */
	@InstanceState    protected PlotAreaData   plotAreaData;


	/**
	 * Creates the PlotAreaFragment_ subclass, because that class injects the arguments and binds
	 * the views. The "initialData" key matches its INITIAL_DATA_ARG.
	 */
	public static PlotAreaFragment newInstance(PlotAreaData data){
		Bundle args = new Bundle();
		args.putSerializable("initialData", data);

		PlotAreaFragment fragment = new PlotAreaFragment_();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);

		// A non-null value here means saved state was restored, and that state takes precedence
		// over initialData.
		if(plotAreaData == null){
			initPlotArea();
		}
	}

	private void initPlotArea(){
		if(initialData != null){
			plotAreaData = initialData;
		} else {
			plotAreaData = new PlotAreaData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The certificate number is the only field read back from its view; copying it here keeps
		// typed text in plotAreaData.
		updateDataFromView();
	}

	@AfterViews
	protected void afterViews(){
		updateViewFromData();
		addCaptureGroupListener();

		String screenName = getString(R.string.analytics_plot_screen);
		TrackerHelper.trackingScreen(getActivity(), screenName);
	}

	private void addCaptureGroupListener(){
		final PlotAreaFragment self = this;
		captureGroupView.setListener(new CaptureImageInputGroup.Listener() {
			@Override
			public void onCaptureButtonClicked(int index) {
				self.captureImage();
			}

			@Override
			public void onDeleteButtonClicked(int index) {
				// Delete clicks on slots past the stored image count are ignored, so get(index)
				// below stays in range.
				if(self.plotAreaData.getImageCount() > index) {
					self.deleteImageAt(index);
				}
			}
		});
	}

	private void captureImage(){
		// Because this fragment is set as the target, the chosen path returns through
		// onApplyImage.
		CaptureImageDialogFragment dialog = CaptureImageDialogFragment.newInstance(null);
		dialog.setTargetFragment(this,1);
		dialog.show(getFragmentManager(), "capture_image");
	}

	@Override
	public void onApplyImage(String imagePath) {
		plotAreaData.addImage(imagePath);
		updateViewFromData();
	}

	private void deleteImageAt(int index){
		String imagePath = plotAreaData.getImages().get(index);
		// The path is removed from the list before its file is deleted; the boolean result of
		// delete is ignored.
		plotAreaData.getImages().remove(index);
		(new File(imagePath)).delete();
		updateViewFromData();
	}

	public boolean canDiscardForm(){
		// Syncs the typed certificate number first, so text in that field alone makes the form
		// count as non-empty.
		updateDataFromView();
		return plotAreaData.isEmpty();
	}

	@Click
	protected void officeViewClicked(){
		openOfficeSelector();
	}

	@Click
	protected void officeButtonClicked(){
		openOfficeSelector();
	}

	private void openOfficeSelector(){
		// Removes any validation markers before the picker covers the form.
		clearErrorInfo();

		SelectOfficeFragment fragment = SelectOfficeFragment.newInstance();
		fragment.setTargetFragment(this, 1);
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
		// Region lists are fetched per office id (see openRegionSelector), so a region picked
		// under the previous office is cleared.
		plotAreaData.setRegion(null);
		updateViewFromData();
		// Removes the picker added by openOfficeSelector, which shows the form again.
		getFragmentManager().popBackStack();
	}

	@Click
	protected void regionViewClicked(){
		openRegionSelector();
	}

	@Click
	public void regionButtonClicked() {
		openRegionSelector();
	}

	private void openRegionSelector(){
		// The region picker needs an office id, so without an office the user gets a message and
		// no picker opens.
		if(plotAreaData.getOffice() == null){
			String message = getString(R.string.msg_select_office_first);
			MessageDialogFragment dialog = MessageDialogFragment.newInstance(message);
			dialog.show(getFragmentManager(), "inform_incomplete");
			return;
		}

		clearErrorInfo();

		String officeId = plotAreaData.getOffice().getOfficeId();
		SelectRegionFragment fragment = SelectRegionFragment.newInstance(officeId);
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
	protected void ownershipViewClicked(){
		openOwnershipSelector();
	}

	@Click
	public void ownershipButtonClicked() {
		openOwnershipSelector();
	}

	private void openOwnershipSelector(){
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
	public void onItemSelected(OwnershipRight data) {
		plotAreaData.setOwnershipRight(data);
		updateViewFromData();
		getFragmentManager().popBackStack();
	}

	/**
	 * Rewrites every field from plotAreaData, including the certificate number, and ends by
	 * clearing all error markers. Any refresh after validate therefore hides earlier errors.
	 */
	private void updateViewFromData(){
		getActivity().setTitle(R.string.lbl_plot_certificate_data);
		officeView.setText(plotAreaData.getOfficeName());
		regionView.setText(plotAreaData.getRegionName());
		ownershipView.setText(plotAreaData.getOwnershipName());
		certificateNoView.setText(plotAreaData.getCertificateNo());
		captureGroupView.setImages(plotAreaData.getImagesOrEmpty());
		plotDataView.setText(toText(plotAreaData.getPlotArea()));
		clearErrorInfo();
	}

	private void updateDataFromView(){
		plotAreaData.setCertificateNo(certificateNoView.getText().toString());
	}

	private void clearErrorInfo(){
		officeView.setError(null);
		regionView.setError(null);
		ownershipView.setError(null);
		photoLabel.setError(null);
		plotDataView.setError(null);
		certificateNoView.setError(null);
	}

	/**
	 * Example: points (-6.2, 106.8) and (-6.21, 106.81) give "-6.200,106.800 -6.210,106.810".
	 * Locale.ENGLISH keeps the dot as the decimal separator, and no space follows the last point.
	 * A null or empty list gives "".
	 */
	private String toText(ArrayList<Point> plotArea){
		if(plotArea == null || plotArea.size() == 0){
			return "";
		}

		StringBuilder buff = new StringBuilder();
		int size  = plotArea.size();
		int limit = size - 1;

		for(int i = 0; i < size; i++){
			Point p = plotArea.get(i);
			String text = String.format(Locale.ENGLISH, "%.3f,%.3f", p.getLatitude(), p.getLongitude());
			buff.append(text);
			if(i < limit){
				buff.append(" ");
			}
		}

		return buff.toString();
	}

	@FocusChange (R.id.plot_data_view)
	protected void focusChangeOnPlotDataView(View v, boolean hasFocus){
		// Focusing the field opens the map instead of the keyboard, so the polygon is never typed.
		if(hasFocus){
			openPlotDataSelector();
		}
	}

	@Click
	protected void plotDataViewClicked(){
		openPlotDataSelector();
	}

	@Click
	protected void plotDataButtonClicked(){
		openPlotDataSelector();
	}

	private void openPlotDataSelector(){
		// Passes the current polygon, which may be null, so the map can start from it.
		Intent intent = MapActivity.newIntent(getActivity(), plotAreaData.getPlotArea());
		startActivityForResult(intent, REQUEST_PLOT_AREA);
	}

	@OnActivityResult (REQUEST_PLOT_AREA)
	protected void onPlotAreaResult(int resultCode, Intent data){
		// A cancelled map screen leaves the stored polygon unchanged.
		if(resultCode != Activity.RESULT_OK){
			return;
		}

		@SuppressWarnings("unchecked")
		ArrayList<Point> plotArea = (ArrayList<Point>)data.getSerializableExtra("plot_area");
		plotAreaData.setPlotArea(plotArea);
		updateViewFromData();
	}

	@Click
	protected void submitButtonClicked(){
		if(!validate()){
			return;
		}

		SendPlotConfirmDialogFragment dialog = SendPlotConfirmDialogFragment.newInstance();
		dialog.setTargetFragment(this, 1);
		dialog.show(getFragmentManager(), "confirm_send_plot");
	}

	/**
	 * Checks every rule instead of stopping at the first failure, so all faulty fields are marked
	 * at once. Returns true only when none failed.
	 */
	private boolean validate(){
		boolean hasError  = false;
		String  reqErrMsg = getString(R.string.lbl_required_field);

		if(plotAreaData.getOffice() == null){
			officeView.setError(reqErrMsg);
			hasError = true;
		}

		if(plotAreaData.getRegion() == null){
			regionView.setError(reqErrMsg);
			hasError = true;
		}

		if(plotAreaData.getOwnershipRight() == null){
			ownershipView.setError(reqErrMsg);
			hasError = true;
		}


		if(plotAreaData.getImageCount() == 0){
			photoLabel.setError(getString(R.string.lbl_images_required));
			hasError = true;
		}


		ArrayList<Point> plotArea = plotAreaData.getPlotArea();

		if(plotArea == null){
			plotDataView.setError(reqErrMsg);
			hasError = true;
		}

		// An empty list is not null, so it gets the three-point message and not the required-field
		// message.
		if(plotArea != null && plotArea.size() < 3){
			plotDataView.setError(getString(R.string.msg_plot_min_3_point));
			hasError = true;
		}

		String certNo = certificateNoView.getText().toString();
		// Stores the untrimmed text, but checks the trimmed length. " 1234 " trims to 4 characters
		// and fails; "12345" passes.
		plotAreaData.setCertificateNo(certNo);
		if(certNo.trim().length() != 5){
			certificateNoView.setError(getString(R.string.lbl_must_5_digit));
			hasError = true;
		}

		return !hasError;
	}

	@Override
	public void onConfirmSend(SendPlotConfirmDialogFragment dialog) {
		// The whole plotAreaData goes to the send screen.
		startActivity(SendPlotDataActivity.newIntent(getActivity(), plotAreaData));
	}

	/**
	 * Cancelling only closes the dialog; the form and its data stay as they are.
	 */
	@Override
	public void onCancelSend(SendPlotConfirmDialogFragment dialog) {
	}

}
