/*
 * Subclass of SettingFragment that binds the fragment_setting views and routes their clicks,
 * through the AndroidAnnotations runtime. onCreate registers the fragment on its own
 * OnViewChangedNotifier, and onCreateView stores the root view. onViewCreated fires that notifier,
 * so onViewChanged finds each view by id, attaches click listeners for the password, verification
 * and logout buttons, then calls setupView. onDestroyView clears the root and every bound view
 * field.
 */
package id.go.pelreria.sentuh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.go.pelreria.sentuh.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingFragment_
    extends SettingFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier before init_ makes the registration land there;
        // restoring the previous one keeps later registrations out of it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null when no root view exists, that is before onCreateView or after onDestroyView.
        return ((contentView_ == null)?null:(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The settings layout is inflated only when the superclass supplies no view; the container
        // gives layout parameters but is not attached to.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling these keeps no reference to the destroyed hierarchy; onViewChanged binds them
        // again when a new view is created.
        contentView_ = null;
        identityStatusView = null;
        usernameView = null;
        userIdentityView = null;
        lastLoginView = null;
        versionView = null;
        verificationSeparatorView = null;
        accountVerificationButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingFragment_.FragmentBuilder_ builder() {
        return new SettingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        identityStatusView = ((LinearLayout) hasViews.internalFindViewById(R.id.identity_status_view));
        usernameView = ((TextView) hasViews.internalFindViewById(R.id.username_view));
        userIdentityView = ((TextView) hasViews.internalFindViewById(R.id.user_identity_view));
        lastLoginView = ((TextView) hasViews.internalFindViewById(R.id.last_login_view));
        versionView = ((TextView) hasViews.internalFindViewById(R.id.version_view));
        verificationSeparatorView = hasViews.internalFindViewById(R.id.verification_separator_view);
        accountVerificationButton = ((LinearLayout) hasViews.internalFindViewById(R.id.account_verification_button));
        // The password and logout buttons are needed only to attach listeners, so they stay local
        // instead of becoming fields.
        View view_changePasswordButton = hasViews.internalFindViewById(R.id.change_password_button);
        View view_logoutButton = hasViews.internalFindViewById(R.id.logout_button);
        // A listener is attached only when the layout contains that id; a missing button leaves
        // its action without a handler.
        if (view_changePasswordButton!= null) {
            view_changePasswordButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.changePasswordButtonClicked();
                }

            }
            );
        }
        // accountVerificationButton is both a field that setupView may hide and the click target
        // for verification.
        if (accountVerificationButton!= null) {
            accountVerificationButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.accountVerificationButtonClicked();
                }

            }
            );
        }
        if (view_logoutButton!= null) {
            view_logoutButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.logoutButtonClicked();
                }

            }
            );
        }
        // setupView runs last so every field it reads is already bound.
        setupView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingFragment_.FragmentBuilder_, SettingFragment>
    {


        @Override
        public SettingFragment build() {
            SettingFragment_ fragment_ = new SettingFragment_();
            // args holds the arguments the builder has collected.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
