/*
 * A retained fragment with no controls of its own that starts the send once its activity is
 * created, unless a send has already finished. Off the main thread it refreshes the token, uploads
 * the listed photos and builds an UnregisteredCertificate from the form data, the returned photo
 * folder and the stored username. It reports that certificate, then deletes the local photos. The
 * outcome comes back on the main thread. On success the app returns to the main menu; on failure a
 * message dialog opens, and its OK closes the activity.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.MainMenuActivity;
import id.go.pelreria.sentuh.model.ResponseMessage;
import id.go.pelreria.sentuh.model.UnregisteredCertData;
import id.go.pelreria.sentuh.model.UnregisteredCertificate;
import id.go.pelreria.sentuh.repository.ImageUploadRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.UnregisteredCertificateRepository;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the report of an unregistered certificate as soon as the fragment attaches, the way
 * SendPlotDataFragment sends a plot: the photos first, then the data with their folder.
 */
@EFragment(R.layout.fragment_load_dialog)
public class SendUnregisteredCertDataFragment extends Fragment implements MessageDialogFragment.Listener {

    private static final Logger logger = LoggerFactory.getLogger(SendUnregisteredCertDataFragment.class);

    /**
     * Form data read from the arguments; newInstance stores it under
     * SendUnregisteredCertDataFragment_.DATA_ARG.
     */
    @FragmentArg
    protected UnregisteredCertData data;

    /**
     * True while send runs, so any second call in that time returns at once.
     */
    private boolean sending;

    /**
     * Set once a result has been shown; because the instance is retained, a recreated activity
     * then does not start another send.
     */
    private boolean sendingDone;

    public static SendUnregisteredCertDataFragment newInstance(UnregisteredCertData data) {
        Bundle args = new Bundle();
        args.putSerializable(SendUnregisteredCertDataFragment_.DATA_ARG, data);
        // Creates the subclass so that the argument injection and the @Background and @UiThread
        // behaviour apply; the method bodies here contain no threading of their own.
        SendUnregisteredCertDataFragment fragment = new SendUnregisteredCertDataFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so that the report is not sent twice across rotation.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // While a send is still running, sendingDone is false, so a recreated activity calls send
        // again; the sending flag makes that second call return at once.
        if (!sendingDone) {
            send(getActivity(), data);
        }
    }

    @Background
    protected void send(Context context, UnregisteredCertData data) {
        if (sending) {
            return;
        }

        sending = true;

        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        UnregisteredCertificateRepository reportRepository = new UnregisteredCertificateRepository(context);
        ImageUploadRepository imageUploadRepository = new ImageUploadRepository(context);

        // The username from the stored user config is read before any network call and goes into
        // the report.
        String username = reportRepository.getUserConfig().getUsername();

        try {
            // The token is refreshed first so the upload and the report use it; any step that
            // throws RepositoryException skips every later step, including the photo deletion.
            refreshTokenRepository.refreshTokenAndSave();

            List<String> stringImagePaths = data.getImagesOrEmpty();
            // One File per stored path, in the same order; with no images the array is empty and
            // is still passed to uploadImage.
            File[] imagesToUpload = new File[stringImagePaths.size()];
            for (int i = 0; i < imagesToUpload.length; i++) {
                imagesToUpload[i] = new File(stringImagePaths.get(i));
            }
            ResponseMessage uploadResponse = imageUploadRepository.uploadImage(imagesToUpload);

            // The form has checked that office, region and ownership right are set.
            UnregisteredCertificate certificate = new UnregisteredCertificate();
            certificate.setApplicationName(context.getString(R.string.app_service_name));
            certificate.setOfficeId(data.getOffice().getOfficeId());
            certificate.setRegionId(data.getRegion().getRegionId());
            certificate.setOwnershipRightId(data.getOwnershipRight().getId());
            certificate.setCertificateNo(data.getCertificateNo());
            // Links the report to the photos through the folder name the upload response returned.
            certificate.setPhotoFolder(uploadResponse.getFolder());
            certificate.setUsername(username);
            reportRepository.report(certificate);

            //Delete local images
            for (File imageFile : imagesToUpload) {
                boolean deleted = imageFile.delete();
                logger.debug("deleting {} -> {}", imageFile.getName(), deleted);
            }

            onSendDone(true, null);
        } catch (RepositoryException e) {
            logger.debug("Failed to send unregistered certificate data", e);
            // The exception message becomes the text of the failure dialog.
            onSendDone(false, e.getMessage());
        }
        sending = false;
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onSendDone(boolean success, String errorMessage) {
        // Set on both outcomes, so a recreated activity does not send again from this instance.
        sendingDone = true;
        if (success) {
            Toast.makeText(getActivity(), R.string.msg_send_success, Toast.LENGTH_SHORT).show();
            // CLEAR_TOP with SINGLE_TOP goes back to the main menu and closes the screens above it.
            Intent intent = MainMenuActivity.newIntent(getActivity());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            MessageDialogFragment fragment = MessageDialogFragment.newInstance(
                    getString(R.string.lbl_process_failed), errorMessage);
            // Targeting this fragment makes the dialog's OK arrive at onOkButtonClicked below.
            fragment.setTargetFragment(this, 1);
            fragment.show(getFragmentManager(), "send_unregistered_cert_failed");
        }
    }

    /**
     * After a failure, finishing goes back to the report form, which still holds the data.
     */
    @Override
    public void onOkButtonClicked(MessageDialogFragment fragment) {
        getActivity().finish();
    }
}
