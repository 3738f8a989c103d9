/*
 * Concrete LoginFragment that inflates fragment_login when the parent returns no view, binds the
 * three annotated views and the three buttons, and moves login and onLoginDone onto their threads.
 * onCreate registers this fragment as the listener on its own notifier. After onViewCreated the
 * notifier calls onViewChanged, which finds views through internalFindViewById in the stored
 * content view, attaches click listeners and then calls afterViews. onDestroyView nulls the view
 * and the field references so the retained instance holds no old views.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import id.go.pelreria.sentuh.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class LoginFragment_
    extends LoginFragment
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, which
        // is why this fragment's notifier is installed first and the previous one is restored
        // afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent defines no layout of its own, so the view normally comes from this inflation;
        // attachToRoot is false because the fragment system adds the view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The retained instance outlives its views; these references stay null until onViewChanged
        // binds the new views.
        switcher = null;
        usernameView = null;
        passwordView = null;
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // A lookup returns null for an absent id; the three fields are assigned without a check,
        // while button listeners are attached only when the button is found.
        switcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.switcher));
        usernameView = ((EditText) hasViews.internalFindViewById(R.id.username_view));
        passwordView = ((EditText) hasViews.internalFindViewById(R.id.password_view));
        View view_login_button = hasViews.internalFindViewById(R.id.login_button);
        View view_forgot_password_button = hasViews.internalFindViewById(R.id.forgot_password_button);
        View view_registration_button = hasViews.internalFindViewById(R.id.registration_button);
        if (view_login_button!= null) {
            view_login_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.loginButtonClicked();
                }

            });
        }
        if (view_forgot_password_button!= null) {
            view_forgot_password_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.forgotPasswordButtonClicked();
                }

            });
        }
        if (view_registration_button!= null) {
            view_registration_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.registrationButtonClicked();
                }

            });
        }
        // Called last so afterViews works with a switcher that is already bound.
        afterViews();
    }

    @Override
    protected void onLoginDone(final boolean success, final String message) {
        // Posted to the main thread and dropped when the fragment has no activity at run time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity() == null) {
                    return ;
                }

                LoginFragment_ .super.onLoginDone(success, message);
            }

        }, 0L);
    }

    @Override
    protected void login(final Context context, final String username, final String password) {
        // The parent's login body runs on a background thread, so the click handler returns
        // immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LoginFragment_ .super.login(context, username, password);
                } catch (Throwable e) {
                    // Throwables escaping the parent's login are passed to the default
                    // uncaught-exception handler instead of vanishing on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, LoginFragment>
    {


        @Override
        public LoginFragment build() {
            // This builder has no argument setters of its own, so build only attaches the
            // builder's bundle.
            LoginFragment_ fragment_ = new LoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
