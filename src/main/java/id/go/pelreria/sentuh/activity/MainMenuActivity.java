/*
 * Runs the app's main menu. A logged-out user is sent straight to login. Otherwise the screen
 * registers the device's push player id with the server whenever it or the username changed since
 * the last success. On every resume it refreshes the token and, off the main thread, fetches
 * update info and the unread notification count, handing results to main-thread methods that show
 * the updater dialog or the badge. The updaterData field, set by the update check, is what the
 * dialog's OK and ignore callbacks act on, and the ignored version kept in UserConfig decides
 * whether the dialog comes back.
 */
package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.config.OneSignalConfig;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.fragment.UpdaterDialogFragment;
import id.go.pelreria.sentuh.model.OneSignalCallback;
import id.go.pelreria.sentuh.model.Updater;
import id.go.pelreria.sentuh.repository.NotificationRepository;
import id.go.pelreria.sentuh.repository.NotificationSubscriptionRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.UpdaterRepository;
import id.go.pelreria.sentuh.util.TrackerHelper;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity
public class MainMenuActivity extends AppCompatActivity implements OneSignalCallback.Listener, UpdaterDialogFragment.Listener {

    private static final Logger logger = LoggerFactory.getLogger(MainMenuActivity.class);
    private UserConfig userConfig;
    private OneSignalConfig oneSignalConfig;
    @ViewById
    protected TextView badgeView;
    /**
     * Written by checkingNewUpdate on a background thread and read by the dialog callbacks; it
     * stays null until a check succeeds, so both buttons do nothing before then.
     */
    private Updater.UpdaterData updaterData;

    /**
     * Targets MainMenuActivity_ rather than this class, because that subclass is where badgeView
     * is bound, clicks are wired and the background and main-thread methods are dispatched.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainMenuActivity_.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // GONE only until the first count arrives; updateNotificationBadge then switches between
        // INVISIBLE and VISIBLE, so the badge keeps its space once loaded.
        badgeView.setVisibility(View.GONE);

        // Both configs must exist before the login check and before onResume starts background
        // work that reads userConfig.
        userConfig = new UserConfig(this);
        oneSignalConfig = new OneSignalConfig(this);

        if (!userConfig.isLoggedIn()) {
            startActivity(LoginActivity.newIntent(this));
            // finish() inside onCreate skips onResume, so a logged-out user triggers none of the
            // server calls below.
            finish();
            return;
        }
        setTitle(null);
        // A push received while this listener is set calls onNotificationReceived, which recounts
        // unread notifications.
        OneSignalCallback.getInstance().setListener(this);
        validateOneSignalSubscription();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkingNewUpdate();
        // Counted on every return, so notifications read meanwhile leave the badge.
        getIncomingNotificationCount();
    }

    protected void validateOneSignalSubscription() {
        OneSignal.setSubscription(true);
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        String currentPlayerId = status.getSubscriptionStatus().getUserId();
        String playerId = oneSignalConfig.getPlayerId();

        String username = userConfig.getUsername();
        String oneSignalUsername = oneSignalConfig.getUsername();

        // Subscribes only when both the current player id and the username are known and either
        // differs from what was saved. A saved id of "abc" against a current "ABC" for the same
        // user counts as unchanged and returns. A saved id of null never equals, so the first run
        // with an id always subscribes.
        if (!(currentPlayerId != null && username != null &&
                (!currentPlayerId.equalsIgnoreCase(playerId) || !username.equals(oneSignalUsername)))) {
            return;
        }
        subscribeNotification(status.getSubscriptionStatus().getUserId());
    }

    @Click(R.id.notif_action)
    protected void notificationClicked() {
        startActivity(NotificationActivity.newIntent(this));
    }

    @Click
    protected void fileInfoButtonClicked() {
        startActivity(FileActivity.newIntent(this));
    }

    @Click
    protected void certificateInfoButtonClicked() {
        startActivity(CertificateActivity.newIntent(this));
    }

    @Click
    protected void serviceInfoButtonClicked() {
        startActivity(ServiceInfoActivity.newIntent(this));
    }

    @Click
    protected void areaLocationButtonClicked() {
        startActivity(SearchAreaLocationActivity.newIntent(this));
    }

    @Click
    protected void plotAreaButtonClicked() {
        startActivity(PlotAreaActivity.newIntent(this));
    }

    @Click(R.id.scan_qrcode_button)
    protected void scanQrcodeButtonClicked() {
        startActivity(ScanQrCodePermissionActivity.newIntent(this));
    }

    @Click
    protected void settingActionClicked() {
        startActivity(SettingActivity.newIntent(this));
    }

    @Background
    protected void subscribeNotification(String playerId) {
        NotificationSubscriptionRepository notificationSubscriptionRepository = new NotificationSubscriptionRepository(this);
        try {
            String username = userConfig.getUsername();
            if (username != null) {
                // Player id and username are stored only when the server reports success, so a
                // failed call leaves the old values and the next onCreate tries again.
                if (notificationSubscriptionRepository.subscribeNotification(userConfig.getUsername(), playerId).getStatus()) {
                    oneSignalConfig.savePlayerId(playerId);
                    oneSignalConfig.saveUsername(username);
                }
            }
        } catch (RepositoryException e) {
            logger.debug("Failed to subscribe", e);
        }
    }

    @Override
    public void onNotificationReceived() {
        getIncomingNotificationCount();
    }

    @Background
    protected void getIncomingNotificationCount() {
        // Refreshes the token before the request so the notification call runs with a current one.
        // Only the content count of the reply is used, with 0 and 0 as the last two arguments. Any
        // RepositoryException is logged and leaves the badge as it was.
        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(this);
        NotificationRepository notificationRepository = new NotificationRepository(this);
        try {
            refreshTokenRepository.refreshTokenAndSave();
            updateNotificationBadge(notificationRepository.getNotification(userConfig.getUsername(), 0, 0).getContentCount());
        } catch (RepositoryException e) {
            logger.debug("Failed to get notification count", e);
        }
    }

    @Background
    protected void checkingNewUpdate() {
        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(this);
        UpdaterRepository updaterRepository = new UpdaterRepository(this);
        try {
            refreshTokenRepository.refreshTokenAndSave();
            Updater updaterInfo = updaterRepository.getNewUpdateInfo();
            if (!updaterInfo.isError() && updaterInfo.getData() != null) {
                updaterData = updaterInfo.getData();
                UpdaterDialogFragment dialog = UpdaterDialogFragment.newInstance(updaterData.getUpgradeInfo(),
                        updaterData.isForceUpgrade());
                if (updaterData.isForceUpgrade()) {
                    userConfig.deleteIgnoreUpdateVersion();
                }
                if (userConfig.getIgnoreUpdateVersion() == null) {
                    showUpdaterDialog(dialog);
                } else {
                    if (!userConfig.getIgnoreUpdateVersion().equals(updaterData.getNewAppVersion())) {
                        userConfig.deleteIgnoreUpdateVersion();
                        showUpdaterDialog(dialog);
                    }
                }
            }
        } catch (RepositoryException e) {
            logger.debug("Failed to get New App Update Info", e);
        }
    }

    /**
     * One updater dialog at a time. A check that ends after the state was saved still adds it, and
     * it shows when the user comes back.
     */
    @UiThread
    protected void showUpdaterDialog(UpdaterDialogFragment dialog) {
        if (getSupportFragmentManager().findFragmentByTag("updater_dialog") == null) {
            getSupportFragmentManager().beginTransaction().add(dialog, "updater_dialog").commitAllowingStateLoss();
        }
    }

    @UiThread
    protected void updateNotificationBadge(int count) {
        String contentCount = String.valueOf(count);
        // A count of 0 still sets the text but hides the badge with INVISIBLE; any other count
        // shows it.
        if (count == 0) {
            badgeView.setText(contentCount);
            badgeView.setVisibility(View.INVISIBLE);
        } else {
            badgeView.setText(contentCount);
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOkButtonClicked(UpdaterDialogFragment dialog) {
        if (updaterData != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(updaterData.getUrl()));
            // Limiting the intent to the Play Store package opens the update URL in that app
            // instead of a browser. The analytics screen is recorded after the start.
            intent.setPackage("com.android.vending");
            startActivity(intent);
            TrackerHelper.trackingScreen(this, getString(R.string.analytics_app_updater_screen));
        }
    }

    @Override
    public void onIgnoreButtonClicked(UpdaterDialogFragment dialog) {
        if (updaterData != null) {
            // checkingNewUpdate compares the next offer with this value, so the same version stays
            // quiet until another version or a forced upgrade arrives.
            userConfig.saveIgnoreUpdateVersion(updaterData.getNewAppVersion());
        }
    }
}
