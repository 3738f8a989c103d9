/*
 * Sends one plot's data to the server as soon as the activity is created, with no input on this
 * screen. send runs off the UI thread. It refreshes the token, uploads the plot's photos, builds a
 * closed Polygon from the plot points and tags it with the photo folder and user name. It then
 * posts the plot, deletes the local photos and hands the result to onSendDone. On the UI thread,
 * onSendDone records analytics and either returns to the main menu or shows a failure dialog whose
 * OK ends the activity.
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
import id.go.pelreria.sentuh.model.ParcelGeometry;
import id.go.pelreria.sentuh.model.ParcelPlot;
import id.go.pelreria.sentuh.model.ParcelProperties;
import id.go.pelreria.sentuh.model.PlotAreaData;
import id.go.pelreria.sentuh.model.PolygonCoordinates;
import id.go.pelreria.sentuh.model.ResponseMessage;
import id.go.pelreria.sentuh.repository.ImageUploadRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.SendParcelPlotRepository;
import id.go.pelreria.sentuh.util.TrackerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_send_plot_data)
public class SendPlotDataFragment extends Fragment implements MessageDialogFragment.Listener {

    private static final Logger logger = LoggerFactory.getLogger(SendPlotDataFragment.class);

    /**
     * Read from the arguments. toParcelPlot needs its office, region and ownership right to be
     * non-null and its point list to hold at least one point.
     */
    @FragmentArg
    protected PlotAreaData plotAreaData;

    /**
     * True while send is working. A second call made meanwhile returns at once, and isSending
     * exposes the flag to callers.
     */
    private boolean sending;

    /**
     * Set when onSendDone runs, whether the send succeeded or failed. Until then, each
     * onActivityCreated starts a send, with sending guarding against overlap.
     */
    private boolean sendingDone;

    public static SendPlotDataFragment newInstance(PlotAreaData plotAreaData) {
        Bundle args = new Bundle();
        args.putSerializable(SendPlotDataFragment_.PLOT_AREA_DATA_ARG, plotAreaData);
        SendPlotDataFragment fragment = new SendPlotDataFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so that a recreated activity does not restart a send that is running or already
        // reported.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A result dropped while detached leaves sendingDone false, so the next activity creation
        // sends again.
        if (!sendingDone) {
            send(getActivity(), plotAreaData);
        }
    }

    public boolean isSending() {
        return sending;
    }

    /**
     * Runs on a background thread through the subclass. Photos are uploaded before the plot so
     * that the upload's folder can be stored in the plot's properties. A RepositoryException at
     * any step skips the deletes, so the local photos are kept whenever the plot was not sent.
     */
    @Background
    protected void send(Context context, PlotAreaData plotAreaData) {
        if (sending) {
            return;
        }

        sending = true;

        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        SendParcelPlotRepository plotRepository = new SendParcelPlotRepository(context);
        ImageUploadRepository imageUploadRepository = new ImageUploadRepository(context);

        // Read before the try, so this call is outside the RepositoryException path.
        String username = plotRepository.getUserConfig().getUsername();

        try {
            refreshTokenRepository.refreshTokenAndSave();

            List<String> stringImagePaths = plotAreaData.getImagesOrEmpty();
            // Example: two stored paths give a two-element File array in the same order. With no
            // images, an empty array is passed to uploadImage.
            File[] imagesToUpload = new File[stringImagePaths.size()];
            for (int i=0; i < imagesToUpload.length; i++) {
                imagesToUpload[i] = new File(stringImagePaths.get(i));
            }
            ResponseMessage uploadResponse = imageUploadRepository.uploadImage(imagesToUpload);

            ParcelPlot plot = toParcelPlot(context, plotAreaData);
            ParcelProperties properties = plot.getProperties();
            properties.setPhotoFolder(uploadResponse.getFolder());
            properties.setUsername(username);

            ResponseMessage response = plotRepository.sendParcelPlot(plot);

            //Delete local images
            for (File imageFile : imagesToUpload) {
                // A failed delete is only logged and does not change the result.
                boolean deleted = imageFile.delete();
                logger.debug("deleting {} -> {}", imageFile.getName(), deleted);
            }

            onSendDone(true, response, null);
        }
        catch (RepositoryException e) {
            logger.debug("Failed to send parcel data", e);
            onSendDone(false, null, e.getMessage());
        }
        // Cleared only after the result has been posted.
        sending = false;
    }

    /**
     * Copies the office, region and ownership-right ids and the certificate number into the
     * properties, then wraps the closed point list in a geometry of type Polygon.
     */
    private ParcelPlot toParcelPlot(Context context, PlotAreaData plotAreaData) {
        ParcelProperties parcelProperties = new ParcelProperties();
        parcelProperties.setApplicationName(context.getString(R.string.app_service_name));
        parcelProperties.setOfficeId(plotAreaData.getOffice().getOfficeId());
        parcelProperties.setRegionId(plotAreaData.getRegion().getRegionId());
        parcelProperties.setOwnershipRightId(plotAreaData.getOwnershipRight().getId());
        parcelProperties.setCertificateNo(plotAreaData.getCertificateNo());

        // Close the polygon by repeating the first point
        ArrayList plotArea = new ArrayList(plotAreaData.getPlotArea());
        // Example: points A, B, C become A, B, C, A in the copy, and plotAreaData's own list is
        // left unchanged. An empty point list makes get(0) throw IndexOutOfBoundsException.
        plotArea.add(plotArea.get(0));
        PolygonCoordinates coordinates = new PolygonCoordinates(plotArea);
        ParcelGeometry geometry = new ParcelGeometry();
        geometry.setType("Polygon");
        geometry.setCoordinates(coordinates);

        ParcelPlot parcelPlot = new ParcelPlot();
        parcelPlot.setGeometry(geometry);
        parcelPlot.setProperties(parcelProperties);

        return parcelPlot;
    }

    /**
     * Skipped while detached. sendingDone is set before anything else, so a recreated activity
     * will not send again after either outcome.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onSendDone(boolean success, ResponseMessage response, String errorMessage) {
        sendingDone = true;
        if (success) {
            TrackerHelper.trackingEvent(getActivity(),
                    getString(R.string.analytics_plot_event_category),
                    getString(R.string.analytics_plot_success_action));
            Toast.makeText(getActivity(), R.string.msg_send_success, Toast.LENGTH_SHORT).show();
            showMainMenu();
        }
        else {
            TrackerHelper.trackingEvent(getActivity(),
                    getString(R.string.analytics_plot_event_category),
                    getString(R.string.analytics_plot_failed_action));

            MessageDialogFragment fragment = MessageDialogFragment.newInstance(
                    getString(R.string.lbl_process_failed), errorMessage);
            fragment.setTargetFragment(this, 1);
            fragment.show(getFragmentManager(), "send_parcel_failed");
        }
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment fragment) {
        // OK on the failure dialog ends the whole activity instead of returning to an earlier
        // screen.
        getActivity().finish();
    }

    private void showMainMenu() {
        Intent intent = MainMenuActivity.newIntent(getActivity());
        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing main menu and
        // delivers the intent to it rather than creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

}
