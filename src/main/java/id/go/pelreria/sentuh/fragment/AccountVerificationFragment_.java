/*
 * Subclass that AccountVerificationFragment.newInstance creates. It copies the verificationCode
 * argument into the field and binds the switcher, code field and submit button. It also moves
 * verifyAccount onto a background executor and onVerifyAccountDone onto the UI thread. Binding
 * happens when onViewCreated fires the per-instance notifier registered during onCreate, and
 * onDestroyView drops the view references again.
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
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountVerificationFragment_ extends AccountVerificationFragment implements HasViews, OnViewChangedListener {

    /**
     * Must match the key newInstance writes, or injectFragmentArguments_ finds nothing and
     * verificationCode stays null.
     */
    public static final String VERIFICATION_CODE_ARG = "verificationCode";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one only around init_, so the
        // registration there lands on onViewChangedNotifier_; the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null while no content view exists, before onCreateView and after onDestroyView; the cast
        // to T is unchecked.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a superclass view if there is one, otherwise inflates without attaching, because
        // the fragment manager adds the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_account_verification, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared because the retained instance would otherwise hold the old views until
        // onViewChanged binds new ones.
        contentView_ = null;
        switcher = null;
        verificationCodeView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so verificationCode is set before any lifecycle code of the
        // superclass reads it.
        injectFragmentArguments_();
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
    public void onViewChanged(HasViews hasViews) {
        // Either lookup yields null if the id is absent from the layout; only the submit button is
        // null-checked.
        switcher = (ViewSwitcher) hasViews.internalFindViewById(R.id.switcher);
        verificationCodeView = (EditText) hasViews.internalFindViewById(R.id.verification_code_view);
        View view_submit_button = hasViews.internalFindViewById(R.id.submit_button);
        if (view_submit_button != null) {
            view_submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountVerificationFragment_.this.submitButtonClicked();
                }
            });
        }
        // Called after both fields are bound, since afterViews reads switcher and
        // onActivityCreated later writes verificationCodeView.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key leaves the field unchanged, which is null for a fresh instance.
            if (args.containsKey(VERIFICATION_CODE_ARG)) {
                verificationCode = args.getString(VERIFICATION_CODE_ARG);
            }
        }
    }

    /**
     * Builder alternative to newInstance; verificationCode stores the value under the same key
     * that injectFragmentArguments_ reads.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AccountVerificationFragment> {

        @Override
        public AccountVerificationFragment build() {
            AccountVerificationFragment_ fragment_ = new AccountVerificationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ verificationCode(String verificationCode) {
            args.putString(VERIFICATION_CODE_ARG, verificationCode);
            return this;
        }
    }

    @Override
    protected void onVerifyAccountDone(final boolean status, final String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Skips the callback once the fragment has no activity, matching the DETACHED rule
                // on the superclass method; the result is then dropped.
                if (getActivity() != null) {
                    AccountVerificationFragment_.super.onVerifyAccountDone(status, errorMessage);
                }
            }
        }, 0L);
    }

    @Override
    protected void verifyAccount(final Context context, final String verificationCode) {
        // Queues the superclass body on the executor, so the click handler returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    AccountVerificationFragment_.super.verifyAccount(context, verificationCode);
                } catch (Throwable e) {
                    // Any throwable from the body goes to the process-wide default
                    // uncaught-exception handler rather than vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
