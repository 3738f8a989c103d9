/*
 * Collects a report form made of an office, a region within that office, an ownership right, a
 * five-character certificate number and at least one photo, all kept in one UnregisteredCertData
 * object that is saved with the instance state. Office, region and ownership are picked in
 * selector fragments pushed onto the back stack. Each pick arrives through an onItemSelected
 * overload, which writes it into data, redraws the form and pops the selector. Photos come in
 * through onApplyImage from a capture dialog and leave through the capture group's delete
 * callback. Submitting validates every field, asks for confirmation and, on yes, starts the
 * sending activity with data.
 */
package id.go.pelreria.sentuh.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.SendUnregisteredCertDataActivity;
import id.go.pelreria.sentuh.model.Office;
import id.go.pelreria.sentuh.model.OwnershipRight;
import id.go.pelreria.sentuh.model.Region;
import id.go.pelreria.sentuh.model.UnregisteredCertData;
import id.go.pelreria.sentuh.util.TrackerHelper;
import id.go.pelreria.sentuh.view.CaptureImageInputGroup;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_report_unregistered_cert)
public class ReportUnregisteredCertFragment extends Fragment
        implements SelectOfficeFragment.Listener, SelectRegionFragment.Listener,
        SelectOwnershipFragment.Listener, ConfirmYesNoDialogFragment.Listener, CaptureImageDialogFragment.Listener {
    private static final Logger logger = LoggerFactory.getLogger(ReportUnregisteredCertFragment.class);


    public static ReportUnregisteredCertFragment newInstance() {
        Bundle args = new Bundle();
        ReportUnregisteredCertFragment f = new ReportUnregisteredCertFragment_();
        f.setArguments(args);
        return f;
    }


    // field
    @InstanceState
    protected UnregisteredCertData data;

    // view
    @ViewById protected EditText officeView;
    @ViewById protected EditText regionView;
    @ViewById protected EditText ownershipView;
    @ViewById protected EditText certificateNoView;
    @ViewById protected TextView photoLabel;
    @ViewById protected CaptureImageInputGroup captureGroupView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The subclass restores data from saved state before calling this method, so the null
        // check below creates a new object only on a fresh start.
        super.onCreate(savedInstanceState);
        // The fragment is not retained across configuration changes; the form survives through the
        // data field, which the subclass saves and reads back.
        setRetainInstance(false);

        // start with empty data when nothing was restored
        if(data == null) {
            data = new UnregisteredCertData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Copies the typed certificate number into data so it is part of the state saved after the
        // pause; the other fields go into data as soon as they are picked.
        updateDataFromView();
    }

    @AfterViews
    protected void afterViews() {
        // Runs once the subclass has bound the views, so the widgets are non-null here; data may
        // already hold restored values, and this draws them into the form.
        updateViewFromData();
        addCaptureGroupListener();

        // Reports a view of this screen to the analytics helper each time the view is created.
        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_cert_report_screen));
    }


    // region: handle capture images

    private void addCaptureGroupListener() {
        captureGroupView.setListener(new CaptureImageInputGroup.Listener() {
            @Override
            public void onCaptureButtonClicked(int index) {
                captureImage();
            }

            @Override
            public void onDeleteButtonClicked(int index) {
                // Ignores a delete for a slot that has no stored image; with two images, for
                // example, index 2 or above is dropped.
                if(data.getImageCount() > index) {
                    deleteImageAt(index);
                }
            }
        });
    }

    private void captureImage() {
        // Opens the capture dialog with this fragment as target; this fragment implements the
        // dialog's Listener, whose onApplyImage adds the image path to data.
        CaptureImageDialogFragment f = CaptureImageDialogFragment.newInstance(null);
        f.setTargetFragment(this, 1);
        f.show(getFragmentManager(), "capture_image");
    }

    @Override
    public void onApplyImage(String imageFile) {
        data.addImage(imageFile);
        // Saves the typed certificate number first, because updateViewFromData rewrites every
        // widget from data and would otherwise put back the older number.
        updateDataFromView();
        updateViewFromData();
    }

    private void deleteImageAt(int index) {
        // Reads the path before removing it from the list so the file on disk can still be deleted
        // afterwards.
        String imageFile = data.getImages().get(index);
        data.getImages().remove(index);

        // delete image file
        File file = new File(imageFile);
        // Removes the photo file from storage as well as from the form.
        file.delete();

        updateDataFromView();
        updateViewFromData();
    }

    // endregion

    public boolean canDiscardForm() {
        // Syncs the typed number first so text entered since the last pause counts when deciding
        // whether the form is empty.
        updateDataFromView();
        return data.isEmpty();
    }


    // region: handle select office

    @FocusChange(R.id.office_view)
    protected void focusChangeOnOfficeView(View v, boolean isFocus) {
        // Focus and click both open the selector: the first tap on an unfocused field only moves
        // focus, and later taps on the focused field arrive as clicks.
        if(isFocus) {
            openOfficeSelector();
        }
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
        // Clears errors left by a failed validate so they do not stay once the user starts fixing
        // the form.
        clearErrorInfo();

        SelectOfficeFragment f = SelectOfficeFragment.newInstance();
        // Sets this fragment as target; it implements SelectOfficeFragment.Listener, whose
        // onItemSelected(Office) handles the pick.
        f.setTargetFragment(this, 1);
        // Adds the selector over the form in content_frame instead of replacing it, and records
        // the add on the back stack so popBackStack or the back button removes just the selector.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame, f, "select_office_fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onItemSelected(Office item) {
        data.setOffice(item);
        // The region selector is opened with the office id, so a region picked earlier is cleared
        // whenever the office changes.
        data.setRegion(null);
        updateDataFromView();
        updateViewFromData();

        // close fragment
        getFragmentManager().popBackStack();
    }

    // endregion


    // region: handle select region

    @FocusChange(R.id.region_view)
    protected void focusChangeOnRegionView(View v, boolean hasFocus) {
        if(hasFocus) {
            openRegionSelector();
        }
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
        // Region choices are tied to an office, so without one the user gets a message dialog and
        // no selector opens.
        if(data.getOffice() == null) {
            MessageDialogFragment.newInstance(getString(R.string.msg_select_office_first))
                    .show(getFragmentManager(), "inform_incomplete");
            return;
        }

        clearErrorInfo();

        SelectRegionFragment f = SelectRegionFragment.newInstance(data.getOffice().getOfficeId());
        f.setTargetFragment(this, 1);
        getFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame, f, "select_region_fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onItemSelected(Region item) {
        data.setRegion(item);
        updateDataFromView();
        updateViewFromData();

        // close fragment
        getFragmentManager().popBackStack();
    }

    // endregion


    // region: handle select ownership

    @FocusChange(R.id.ownership_view)
    protected void focusChangeOnOwnershipView(View v, boolean hasFocus) {
        if(hasFocus) {
            openOwnershipSelector();
        }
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
        clearErrorInfo();

        SelectOwnershipFragment f = SelectOwnershipFragment.newInstance();
        f.setTargetFragment(this, 1);
        getFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame, f, "select_ownership_fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onItemSelected(OwnershipRight item) {
        data.setOwnershipRight(item);
        updateDataFromView();
        updateViewFromData();
        // Closes the ownership selector that openOwnershipSelector added.
        getFragmentManager().popBackStack();
    }

    // endregion


    // region: handle update data and view

    private void updateViewFromData() {
        // The title is set here so it is put back on every redraw, including each return from a
        // selector.
        getActivity().setTitle(R.string.lbl_report_unregistered_cert);

        officeView.setText(data.getOfficeName());
        regionView.setText(data.getRegionName());
        ownershipView.setText(data.getOwnershipName());
        certificateNoView.setText(data.getCertificateNo());
        captureGroupView.setImages(data.getImagesOrEmpty());

        // Every redraw clears field errors, so errors shown by validate last only until the next
        // change to data.
        clearErrorInfo();
    }

    private void updateDataFromView() {
        // Only the certificate number is typed; the other fields come from selectors and are
        // already in data.
        data.setCertificateNo(certificateNoView.getText().toString());
    }

    private void clearErrorInfo() {
        officeView.setError(null);
        regionView.setError(null);
        ownershipView.setError(null);
        photoLabel.setError(null);
        certificateNoView.setError(null);
    }

    // endregion


    // region: handle submit button

    @Click
    protected void submitButtonClicked() {
        // validate marks each failing field before returning, so nothing is confirmed or sent
        // unless every check passes.
        if(!validate()) {
            return;
        }

        ConfirmYesNoDialogFragment f =
                ConfirmYesNoDialogFragment.newInstance(getString(R.string.msg_confirm_send_unregistered_cert));
        f.setTargetFragment(this, 1);
        f.show(getFragmentManager(), "confirm_send_data");
    }

    private boolean validate() {
        final String msgRequired = getString(R.string.lbl_required_field);

        // Each check runs even after an earlier one fails, so every missing field shows its error
        // at once.
        boolean success = true;

        if(data.getOffice() == null) {
            success = false;
            officeView.setError(msgRequired);
        }

        if(data.getRegion() == null) {
            success = false;
            regionView.setError(msgRequired);
        }

        if(data.getOwnershipRight() == null) {
            success = false;
            ownershipView.setError(msgRequired);
        }

        if(data.getImageCount() == 0) {
            success = false;
            photoLabel.setError(getString(R.string.lbl_images_required));
        }

        // Reads the field directly because the number may have been edited since the last sync.
        String certNo = certificateNoView.getText().toString();
        // Stores the untrimmed text, while the length check uses the trimmed text; for example "
        // 12345 " trims to five characters and passes, while "1234" fails.
        data.setCertificateNo(certNo);
        // certificate number must have exactly 5 characters
        if(certNo.trim().length() != 5) {
            success = false;
            certificateNoView.setError(getString(R.string.lbl_must_5_digit));
        }

        return success;
    }

    /**
     * A yes from the confirmation dialog sends the whole data object to
     * SendUnregisteredCertDataActivity.
     */
    @Override
    public void onYes(ConfirmYesNoDialogFragment sender) {
        // start process send data
        startActivity(
                SendUnregisteredCertDataActivity.newIntent(getActivity(), data));
    }

    @Override
    public void onNo(ConfirmYesNoDialogFragment sender) {
        // nothing to do
    }

    // endregion
}
