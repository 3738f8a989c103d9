/*
 * Collects a name, identity number, phone number, a four-level residence region and two photos,
 * then submits them as a verification request. Region levels are picked in child selector
 * fragments that report back through onItemSelected, and photos come from a capture dialog through
 * onApplyImage. Submitting runs validate, then a confirm dialog whose onConfirmSend copies the
 * text fields into userVerificationData and starts the background send. The outcome comes back on
 * the UI thread in onSendDone, and the success dialog's OK closes the host activity. The form
 * survives recreation through a retained instance plus saved instance state for the two model
 * objects.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.CommonRegion;
import id.go.pelreria.sentuh.model.UserVerification;
import id.go.pelreria.sentuh.model.UserVerificationResponse;
import id.go.pelreria.sentuh.repository.AccountVerificationRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.util.ImageUtil;
import id.go.pelreria.sentuh.util.TrackerHelper;

import java.io.File;
import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lifecycle order matters: onCreate makes sure both models exist, afterViews paints them into
 * freshly bound views, and onPause copies the typed text back so nothing typed is lost.
 */
@EFragment(R.layout.fragment_account_wni_verification)
public class AccountWniVerificationFragment extends Fragment implements SelectCommonRegionFragment.Listener, CaptureImageDialogFragment.Listener, SendVerificationConfirmDialogFragment.Listener, SendVerificationResponseDialogFragment.Listener {

    private static final Logger logger = LoggerFactory.getLogger(AccountWniVerificationFragment.class);

    /**
     * Saved across recreation; its ids drive validation and the parent id of each selector, while
     * its names are only displayed.
     */
    @InstanceState
    protected UserResidenceRegion userResidenceRegion;

    /**
     * The payload that is sent. The three text fields reach it only through updateDataFromView, so
     * it can lag behind the edit texts until onPause, canDiscardForm or onConfirmSend runs.
     */
    @InstanceState
    protected UserVerification userVerificationData;

    @ViewById
    protected EditText nameView;

    @ViewById
    protected EditText identityNumberView;

    @ViewById
    protected EditText phoneNumberView;


    @ViewById
    protected ImageView selfiePhotoView;

    @ViewById
    protected TextView selfiePhotoLabel;

    @ViewById
    protected ImageButton selfieDeleteButton;

    @ViewById
    protected ImageView identityPhotoView;

    @ViewById
    protected TextView identityPhotoLabel;

    @ViewById
    protected ImageButton identityDeleteButton;

    @ViewById
    protected TextView provinceView;

    @ViewById
    protected TextView districtView;

    @ViewById
    protected TextView subDistrictView;

    @ViewById
    protected TextView villageView;

    @ViewById
    protected ViewSwitcher switcher;

    /**
     * Written on the background thread and read on the UI thread, hence volatile; afterViews uses
     * it to reshow the progress child, and sendVerificationData uses it to drop a second request
     * while one is in flight.
     */
    private volatile boolean running;
    /**
     * These two flags say which slot the next onApplyImage result fills; both click handlers clear
     * both flags before setting their own, so at most one is true.
     */
    private boolean selfiePhotoOpened;
    private boolean identityPhotoOpened;

    /**
     * Returns the AndroidAnnotations-generated subclass, because only that subclass performs the
     * view binding, click wiring and instance-state handling the annotations declare; the bundle
     * is empty.
     */
    public static AccountWniVerificationFragment newInstance() {
        Bundle bundle = new Bundle();
        AccountWniVerificationFragment fragment = new AccountWniVerificationFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes lets the background send and its UI
        // callback reach the same object, along with running and the photo flags.
        setRetainInstance(true);

        // The generated code may already have restored these from instance state, so new objects
        // are created only when nothing was restored.
        if (userResidenceRegion == null) userResidenceRegion = new UserResidenceRegion();
        if (userVerificationData == null) userVerificationData = new UserVerification();

    }

    @Override
    public void onPause() {
        super.onPause();
        this.updateDataFromView();
    }

    @AfterViews
    protected void afterViews() {
        // Child 1 is the view shown while sending and child 0 is the form, so views recreated
        // mid-send reopen on the progress view.
        switcher.setDisplayedChild(running ? 1 : 0);

        updateViewFromData();
        updateSelfiePhotoView();
        updateIdentityCardPhotoView();
        updateDeleteButtonPhotoView();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TrackerHelper.trackingScreen(getActivity(),getString(R.string.analytics_acc_verification_req_screen));
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Syncs the text fields first, then reports true only when no region level has an id and the
     * data object reports itself empty.
     */
    public boolean canDiscardForm() {
        this.updateDataFromView();
        return userResidenceRegion.isEmpty() && userVerificationData.isEmptyWni();
    }

    @Click
    protected void provinceViewClicked() {
        openProvinceSelector();
    }

    @Click
    protected void districtViewClicked() {
        openDistrictSelector();
    }

    @Click
    protected void subDistrictViewClicked() {
        openSubDistrictSelector();
    }

    @Click
    protected void villageViewClicked() {
        openVillageSelector();
    }


    /**
     * Clearing both flags before setting this one makes onApplyImage fill only the selfie slot.
     */
    @Click
    protected void selfiePhotoViewClicked() {
        resetPhotoCaptureState();
        selfiePhotoOpened = true;
        captureImage();
    }

    /**
     * Nulling the path restores the placeholder and hides the delete button; validate will then
     * flag the selfie label again.
     */
    @Click
    protected void selfieDeleteButtonClicked(){
        userVerificationData.setSelfiePhoto(null);
        updateSelfiePhotoView();
        updateDeleteButtonPhotoView();

    }

    @Click
    protected void identityPhotoViewClicked() {
        resetPhotoCaptureState();
        identityPhotoOpened = true;
        captureImage();
    }

    @Click
    protected void identityDeleteButtonClicked(){
        userVerificationData.setIdentityCardPhoto(null);
        updateIdentityCardPhotoView();
        updateDeleteButtonPhotoView();
    }

    /**
     * Only validates and asks for confirmation; the send itself starts in onConfirmSend, which the
     * dialog reaches through its target fragment.
     */
    @Click
    protected void submitButtonClicked() {
        if (this.validate()){
            SendVerificationConfirmDialogFragment frag = SendVerificationConfirmDialogFragment.newInstance();
            frag.setTargetFragment(this, 1);
            frag.show(getFragmentManager(), "confirm_send_verification");
        }
    }


    /**
     * Runs on a background thread. The token is refreshed before the request, and a
     * RepositoryException from either step becomes a failure carrying the exception message. A
     * response whose isError is true is also a failure, carrying the server message.
     */
    @Background
    protected void sendVerificationData(Context context, UserVerification request){
        if (running) return;
        running = true;

        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        AccountVerificationRepository accountVerificationRepository = new AccountVerificationRepository(context);

        try {
            refreshTokenRepository.refreshTokenAndSave();
            UserVerificationResponse response = accountVerificationRepository.sendVerificationRequestForWNI(request);
            onSendDone(!response.isError(), response.getMessage());
        } catch (RepositoryException e) {
            logger.debug("Failed to send verification data", e);
            onSendDone(false, e.getMessage());
        }

        running = false;
    }

    /**
     * Posted to the UI thread and skipped when the fragment is detached. On success the response
     * dialog leads to closing the activity; on failure a message dialog leaves the form in place
     * for another try. commitAllowingStateLoss lets the dialog be added even if the result arrives
     * after state was saved.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onSendDone(boolean success, String message) {
        switcher.setDisplayedChild(0);

        if (success) {
            SendVerificationResponseDialogFragment frag = SendVerificationResponseDialogFragment.newInstance(getString(R.string.lbl_title_success), message);
            frag.setTargetFragment(this, 1);
            getFragmentManager().beginTransaction().add(frag, "send_verification_success").commitAllowingStateLoss();

            TrackerHelper.trackingEvent(getActivity(),
                    getString(R.string.analytics_acc_verification_req_event_category),
                    getString(R.string.analytics_acc_verification_success_action));

        } else {
            MessageDialogFragment frag = MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), message);
            frag.setTargetFragment(this, 1);
            getFragmentManager().beginTransaction().add(frag, "send_verification_failed").commitAllowingStateLoss();

            TrackerHelper.trackingEvent(getActivity(),
                    getString(R.string.analytics_acc_verification_req_event_category),
                    getString(R.string.analytics_acc_verification_failed_action));

        }
    }


    /**
     * Checks every field instead of stopping at the first failure, so all errors show at once. For
     * example, an empty name and no village flag both fields and return false. Region checks look
     * at ids, not names, and photo errors go on the labels because the image views carry no error
     * text.
     */
    private boolean validate() {

        boolean valid = true;
        String requiredErrorMsg = this.getString(R.string.lbl_required_field);

        if (nameView.getText().length() == 0) {
            nameView.setError(requiredErrorMsg);
            valid = false;
        }

        if (identityNumberView.getText().length() == 0) {
            identityNumberView.setError(requiredErrorMsg);
            valid = false;
        }

        if (phoneNumberView.getText().length() == 0) {
            phoneNumberView.setError(requiredErrorMsg);
            valid = false;
        }

        if (userResidenceRegion.getProvinceId()==null){
            provinceView.setError(requiredErrorMsg);
            valid = false;
        }

        if (userResidenceRegion.getDistrictId()==null){
            districtView.setError(requiredErrorMsg);
            valid = false;
        }

        if (userResidenceRegion.getSubDistrictId()==null){
            subDistrictView.setError(requiredErrorMsg);
            valid = false;
        }

        if (userResidenceRegion.getVillageId()==null){
            villageView.setError(requiredErrorMsg);
            valid = false;
        }

        if (userVerificationData.getSelfiePhoto() == null){
            selfiePhotoLabel.setError(requiredErrorMsg);
            valid = false;
        }

        if (userVerificationData.getIdentityCardPhoto() == null){
            identityPhotoLabel.setError(requiredErrorMsg);
            valid = false;
        }


        return valid;
    }


    /**
     * Levels 0 to 3 are province, district, sub-district and village. Picking a level nulls every
     * deeper level, because those ids belonged to the old parent. For example, a new district at
     * level 1 clears the sub-district and village, so the village selector stays blocked until a
     * sub-district is picked again. Any level outside 0 to 3 changes nothing but still pops the
     * selector.
     */
    @Override
    public void onItemSelected(CommonRegion.RegionData selected, int level) {
        Log.d("SELECTED REGION", "-------->>>>>>> "+ selected.getRegionName());

        if(level == 0){
            userResidenceRegion.setProvinceId(selected.getRegionId());
            userResidenceRegion.setProvinceName(selected.getRegionName());
            userResidenceRegion.setDistrictId(null);
            userResidenceRegion.setDistrictName(null);
            userResidenceRegion.setSubDistrictId(null);
            userResidenceRegion.setSubDistrictName(null);
            userResidenceRegion.setVillageId(null);
            userResidenceRegion.setVillageName(null);
        }

        if(level == 1){
            userResidenceRegion.setDistrictId(selected.getRegionId());
            userResidenceRegion.setDistrictName(selected.getRegionName());
            userResidenceRegion.setSubDistrictId(null);
            userResidenceRegion.setSubDistrictName(null);
            userResidenceRegion.setVillageId(null);
            userResidenceRegion.setVillageName(null);
        }

        if (level == 2){
            userResidenceRegion.setSubDistrictId(selected.getRegionId());
            userResidenceRegion.setSubDistrictName(selected.getRegionName());
            userResidenceRegion.setVillageId(null);
            userResidenceRegion.setVillageName(null);
        }

        if (level == 3){
            userResidenceRegion.setVillageId(selected.getRegionId());
            userResidenceRegion.setVillageName(selected.getRegionName());
        }

        updateViewFromData();
        // Removes the selector fragment, which was added to the back stack when it was opened.
        getFragmentManager().popBackStack();
    }

    /**
     * The top level has no parent, so the selector gets a null parent id and level 0.
     */
    private void openProvinceSelector() {
        clearErrorInfo();
        String parentId = null;
        int level = 0;
        SelectCommonRegionFragment frag = SelectCommonRegionFragment.newInstance(parentId, level);
        frag.setTargetFragment(this, 1);
        // The selector is added over content_frame with a back-stack entry so that onItemSelected
        // can pop it.
        getFragmentManager().beginTransaction().add(R.id.content_frame, frag, "select_province_fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
    }

    /**
     * A district list needs the chosen province as its parent; without one, an information dialog
     * is shown and nothing is opened.
     */
    private void openDistrictSelector() {
        clearErrorInfo();
        if (userResidenceRegion.getProvinceId() == null) {
            MessageDialogFragment frag = MessageDialogFragment.newInstance(getString(R.string.msg_select_province_first));
            frag.show(getFragmentManager(), "inform_province_incomplete");
            return;
        }

        String parentId = userResidenceRegion.getProvinceId();
        int level = 1;

        SelectCommonRegionFragment frag = SelectCommonRegionFragment.newInstance(parentId, level);
        frag.setTargetFragment(this, 1);
        getFragmentManager().beginTransaction().add(R.id.content_frame, frag, "select_district_fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same guard one level down: the chosen district id becomes the parent for level 2.
     */
    private void openSubDistrictSelector() {
        clearErrorInfo();
        if (userResidenceRegion.getDistrictId() == null) {
            MessageDialogFragment frag = MessageDialogFragment.newInstance(getString(R.string.msg_select_district_first));
            frag.show(getFragmentManager(), "inform_district_incomplete");
            return;
        }
        String parentId = userResidenceRegion.getDistrictId();
        int level = 2;

        SelectCommonRegionFragment frag = SelectCommonRegionFragment.newInstance(parentId, level);
        frag.setTargetFragment(this, 1);
        getFragmentManager().beginTransaction().add(R.id.content_frame, frag, "select_sub_district_fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
    }


    /**
     * Same guard for villages, using the sub-district id as the parent for level 3.
     */
    private void openVillageSelector() {
        clearErrorInfo();
        if (userResidenceRegion.getSubDistrictId() == null) {
            MessageDialogFragment frag = MessageDialogFragment.newInstance(getString(R.string.msg_select_sub_district_first));
            frag.show(getFragmentManager(), "inform_sub_district_incomplete");
            return;
        }
        String parentId = userResidenceRegion.getSubDistrictId();
        int level = 3;

        SelectCommonRegionFragment frag = SelectCommonRegionFragment.newInstance(parentId, level);
        frag.setTargetFragment(this, 1);
        getFragmentManager().beginTransaction().add(R.id.content_frame, frag, "select_village_fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Refreshes only the title and the four region labels; the text fields are not written back
     * from userVerificationData here. It also clears all error marks, so a region pick removes
     * earlier validation errors.
     */
    private void updateViewFromData(){

        getActivity().setTitle(R.string.lbl_title_wni_account_verification);

        provinceView.setText(userResidenceRegion.getProvinceName());
        districtView.setText(userResidenceRegion.getDistrictName());
        subDistrictView.setText(userResidenceRegion.getSubDistrictName());
        villageView.setText(userResidenceRegion.getVillageName());

        clearErrorInfo();
    }

    private void updateDataFromView(){

        userVerificationData.setName(nameView.getText().toString());
        userVerificationData.setIdentityNumber(identityNumberView.getText().toString());
        userVerificationData.setPhoneNumber(phoneNumberView.getText().toString());
        // The region id sent is the deepest level, the village id, and it stays null until a
        // village is chosen.
        userVerificationData.setRegionId(userResidenceRegion.getVillageId());
    }

    private void clearErrorInfo(){
        nameView.setError(null);
        identityNumberView.setError(null);
        phoneNumberView.setError(null);
        provinceView.setError(null);
        districtView.setError(null);
        subDistrictView.setError(null);
        villageView.setError(null);
        selfiePhotoLabel.setError(null);
        identityPhotoLabel.setError(null);
    }

    private void captureImage() {
        clearErrorInfo();
        // The dialog is created with a null argument, and its result comes back through
        // onApplyImage via the target fragment.
        CaptureImageDialogFragment frag = CaptureImageDialogFragment.newInstance(null);
        frag.setTargetFragment(this, 1);
        frag.show(getFragmentManager(), "capture_photo");
    }

    /**
     * The path goes to whichever slot is flagged; if neither flag is set it is ignored, but both
     * previews and the delete buttons are still refreshed. The flags are then cleared for the next
     * capture.
     */
    @Override
    public void onApplyImage(String photoPath) {
        Log.d("PHOTO PATH", "-->>> "+photoPath);
        if (selfiePhotoOpened){
            userVerificationData.setSelfiePhoto(photoPath);
        }
        if (identityPhotoOpened){
            userVerificationData.setIdentityCardPhoto(photoPath);
        }
        updateSelfiePhotoView();
        updateIdentityCardPhotoView();
        updateDeleteButtonPhotoView();
        resetPhotoCaptureState();
    }

    private void resetPhotoCaptureState(){
        selfiePhotoOpened = false;
        identityPhotoOpened = false;
    }

    private void updateDeleteButtonPhotoView(){
        // A delete button is shown only while its slot holds a path, so there is never one for an
        // empty placeholder.
        selfieDeleteButton.setVisibility(userVerificationData.getSelfiePhoto() != null ? View.VISIBLE : View.GONE);
        identityDeleteButton.setVisibility(userVerificationData.getIdentityCardPhoto() != null ? View.VISIBLE : View.GONE);
    }

    /**
     * A stored path is loaded from the file as a centre-cropped 320 by 240 image; a null path
     * shows the selfie placeholder.
     */
    private void updateSelfiePhotoView() {
        if (userVerificationData.getSelfiePhoto() != null) {
            File file = new File(userVerificationData.getSelfiePhoto());
            ImageUtil.loadImageCenterCrop(selfiePhotoView, Uri.fromFile(file), 320, 240);
        } else {
            selfiePhotoView.setImageResource(R.drawable.img_selfie_placeholder);
        }
    }

    /**
     * Same as the selfie preview, but with the identity-card placeholder when no path is stored.
     */
    private void updateIdentityCardPhotoView() {
        if (userVerificationData.getIdentityCardPhoto() != null) {
            File file = new File(userVerificationData.getIdentityCardPhoto());
            ImageUtil.loadImageCenterCrop(identityPhotoView, Uri.fromFile(file), 320, 240);
        } else {
            identityPhotoView.setImageResource(R.drawable.img_nik_placeholder);
        }
    }


    /**
     * The nationality and identity type are fixed values set before syncing the text fields. The
     * switcher moves to the progress child before the background call, and the activity is passed
     * as the repositories' context.
     */
    @Override
    public void onConfirmSend(SendVerificationConfirmDialogFragment sender) {
        userVerificationData.setNationality("Indonesia");
        userVerificationData.setIdentityType("KTP");

        updateDataFromView();
        switcher.setDisplayedChild(1);
        Log.d("VERIFICATION DATA", "------->>>> "+ userVerificationData.toString());
        sendVerificationData(getActivity(), userVerificationData);
    }

    /**
     * Cancelling leaves the form and its data untouched.
     */
    @Override
    public void onCancelSend(SendVerificationConfirmDialogFragment sender) {

    }

    /**
     * Reached only from the success dialog, so finishing the activity ends the flow after a send
     * succeeds.
     */
    @Override
    public void onOkButtonClicked(SendVerificationResponseDialogFragment sender) {
        getActivity().finish();
    }

    public static class UserResidenceRegion implements Serializable{
        private String provinceId;
        private String provinceName;
        private String districtId;
        private String districtName;
        private String subDistrictId;
        private String subDistrictName;
        private String villageName;
        private String villageId;

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getDistrictId() {
            return districtId;
        }

        public void setDistrictId(String districtId) {
            this.districtId = districtId;
        }

        public String getSubDistrictName() {
            return subDistrictName;
        }

        public void setSubDistrictName(String subDistrictName) {
            this.subDistrictName = subDistrictName;
        }

        public String getSubDistrictId() {
            return subDistrictId;
        }

        public void setSubDistrictId(String subDistrictId) {
            this.subDistrictId = subDistrictId;
        }

        public String getVillageName() {
            return villageName;
        }

        public void setVillageName(String villageName) {
            this.villageName = villageName;
        }

        public String getVillageId() {
            return villageId;
        }

        public void setVillageId(String villageId) {
            this.villageId = villageId;
        }

        /**
         * Only the ids are checked; names are set alongside them and cannot make the form look
         * filled on their own.
         */
        public boolean isEmpty()
        {
            return provinceId == null &&
                    districtId == null &&
                    subDistrictId == null &&
                    villageId == null;
        }
    }
}
