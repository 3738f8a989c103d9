/*
 * Shows a loading dialog while a user parcel's geo data is fetched by feature id off the main
 * thread. The result either opens the map area screen, reports the error in a message dialog, or,
 * when the data has no features, asks the host activity to help plot the area. onActivityCreated
 * starts the load only when the running flag is clear, because the instance is retained across
 * activity recreation. loadUserParcel runs in the background and hands its outcome to onLoadDone
 * or onFeatureNotAvailable, which run on the UI thread and are skipped while the fragment is
 * detached.
 */
package id.go.pelreria.sentuh.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.MapAreaLocationActivity;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.UserParcelRepository;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static org.androidannotations.annotations.IgnoreWhen.State.DETACHED;

@EFragment
public class LoadUserParcelAreaDialogFragment extends DialogFragment {

    private static final Logger logger = LoggerFactory.getLogger(LoadUserParcelAreaDialogFragment.class);

    @FragmentArg
    protected String featureId;

    /**
     * Refreshed from the current activity in each onActivityCreated, so after recreation callbacks
     * reach the new activity; the cast throws if the activity does not implement Listener.
     */
    private Listener listener;

    /**
     * volatile because the background load writes it and onActivityCreated reads it on the main
     * thread.
     */
    private volatile boolean running;

    public static LoadUserParcelAreaDialogFragment newInstance(String featureId) {
        Bundle args = new Bundle();
        // This key must match the one read when featureId is injected from the arguments.
        args.putString("featureId", featureId);

        LoadUserParcelAreaDialogFragment fragment = new LoadUserParcelAreaDialogFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps running and featureId across configuration changes, which
        // is what lets onActivityCreated skip a second load.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listener = (Listener) getActivity();

        // After recreation, a load may still be in progress from before, so no second load is
        // started. The flag is set here, before the task runs, so a recreation that comes first
        // sees it too.
        if (running) {
            return;
        }

        running = true;
        loadUserParcel(getActivity(), featureId);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogBuilder.setView(inflater.inflate(R.layout.fragment_load_dialog, null))
                .setCancelable(false);
        return dialogBuilder.create();
    }

    @Background
    protected void loadUserParcel(Context context, String featureId) {
        running = true;

        UserParcelRepository userParcelRepository = new UserParcelRepository(context);
        try {
            String geoData = userParcelRepository.getUserParcelData(featureId);

            // The features array decides the branch: for example {"features":[]} has length 0 and
            // goes to onFeatureNotAvailable, while one or more entries open the map. A missing
            // features key throws JSONException and is reported as a failure.
            JSONArray features = new JSONObject(geoData).getJSONArray("features");
            if (features != null && features.length() > 0) {
                onLoadDone(true, geoData, "");
            } else {
                onFeatureNotAvailable();
            }

        } catch (RepositoryException | ClassCastException | JSONException exc) {
            logger.debug("Failed to get user parcel", exc);
            onLoadDone(false, null, exc.getMessage());
        }

        // Cleared only after the result has been posted, so a recreation in between still sees a
        // load in progress and does not start another.
        running = false;
    }

    @IgnoreWhen(DETACHED)
    @UiThread
    protected void onLoadDone(boolean success, String geoData, String message) {
        if (success) {
            // The full geoData string is handed to the map screen, not only the parsed features.
            Intent intent = MapAreaLocationActivity.newIntent(getActivity(), geoData);
            startActivity(intent);
        } else {
            DialogFragment messageDialog = MessageDialogFragment.newInstance(
                    getString(R.string.lbl_process_failed), message);
            // commitAllowingStateLoss lets the error dialog be added even after the activity has
            // saved its state.
            getFragmentManager().beginTransaction().add(messageDialog, "load_parcel_error").commitAllowingStateLoss();
        }

        // Runs in both branches, so the loading dialog always closes once a result arrives, also
        // when it arrives while the app is in the background.
        this.dismissAllowingStateLoss();
    }

    @IgnoreWhen(DETACHED)
    @UiThread
    protected void onFeatureNotAvailable() {
        logger.debug("Feature not available");
        // The host activity decides how help is asked for; this dialog then closes itself.
        listener.onAskHelpPlotArea(this);
        this.dismissAllowingStateLoss();
    }

    /**
     * Must be implemented by the hosting activity, which onActivityCreated casts to this type.
     */
    public interface Listener {
        void onAskHelpPlotArea(LoadUserParcelAreaDialogFragment dialog);
    }
}
