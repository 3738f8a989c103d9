/*
 * Settings screen that shows the stored username, last login time, identity number state and app
 * version, and offers password change, account verification and logout. Views and click handlers
 * are bound by SettingFragment_, which calls setupView once the views exist; the version line is
 * filled later, in onActivityCreated.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.onesignal.OneSignal;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.AccountWniVerificationActivity;
import id.go.pelreria.sentuh.activity.ChangePasswordActivity;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.util.VersionUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_setting)
public class SettingFragment extends Fragment {

    /**
     * Creates the SettingFragment_ subclass so view binding and click wiring take effect; a plain
     * SettingFragment would leave the view fields null.
     */
    public static SettingFragment newInstance() {
        Bundle bundle = new Bundle();

        SettingFragment fragment = new SettingFragment_();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // versionView is already bound here, because binding happens in onViewCreated, which runs
        // before onActivityCreated.
        updateVersionInfo();
    }

    @ViewById protected TextView usernameView;
    @ViewById protected TextView userIdentityView;
    @ViewById protected TextView lastLoginView;
    @ViewById protected TextView versionView;
    @ViewById protected LinearLayout identityStatusView;
    @ViewById protected LinearLayout accountVerificationButton;
    @ViewById protected View verificationSeparatorView;

    private void updateVersionInfo() {
        String versionName = VersionUtil.getVersionName(getActivity());
        versionView.setText(getString(R.string.lbl_version, versionName));
    }

    @AfterViews
    protected void setupView() {
        UserConfig userConfig = new UserConfig(getActivity());
        usernameView.setText(getString(R.string.lbl_username_prefix, userConfig.getUsername()));
        lastLoginView.setText(userConfig.getLastLogin());
        // With no identity number the identity status block is hidden and the verification button
        // stays; otherwise the button and its separator are hidden and the number is shown.
        if (userConfig.getIdentityNumber() == null) {
            identityStatusView.setVisibility(View.GONE);
        } else {
            accountVerificationButton.setVisibility(View.GONE);
            verificationSeparatorView.setVisibility(View.GONE);
            userIdentityView.setText(userConfig.getIdentityNumber());
        }
    }

    @Click
    protected void changePasswordButtonClicked() {
        Intent i = ChangePasswordActivity.newIntent(getActivity());
        startActivity(i);
    }

    @Click
    protected void accountVerificationButtonClicked() {
        Intent i = AccountWniVerificationActivity.newIntent(getActivity());
        startActivity(i);
    }

    @Click
    protected void logoutButtonClicked() {
        // Logout stops OneSignal push delivery, deletes the stored user settings, and finishes
        // this activity together with the activities below it in the task that share its affinity.
        OneSignal.setSubscription(false);
        new UserConfig(getActivity()).delete();
        getActivity().finishAffinity();
    }

}
