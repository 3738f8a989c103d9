/*
 * Subclass of AccountWniVerificationFragment that does the lifecycle wiring the base class depends
 * on. It inflates the verification layout when the base returns no view, binds the form widgets to
 * the inherited fields, and sends their clicks to the handler methods before calling afterViews.
 * Binding runs through the OnViewChangedNotifier installed during onCreate, so onCreate must come
 * before onViewCreated fires onViewChanged. The residence region and verification data survive
 * recreation through the saved-state bundle. sendVerificationData runs on a background executor,
 * and onSendDone is posted back to the UI thread.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.UserVerification;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountWniVerificationFragment_
    extends AccountWniVerificationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance: init_ registers this fragment on it while it is the current
     * notifier, and onViewCreated later fires it to bind the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; internalFindViewById returns null while this is null, that is
     * before the view exists and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so that the registration inside init_ lands on
        // it, and the previous notifier is put back afterwards so the static notifier is left as
        // it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Saved state is restored before super.onCreate runs, so the base class already sees the
        // restored region and verification data.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a caller that asks for the wrong widget type gets a
        // ClassCastException at its own cast rather than here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; fragment_account_wni_verification is inflated
        // only when it returns null, with attachToRoot false because the fragment manager attaches
        // the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_account_wni_verification, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound widget releases the old view hierarchy while the
        // fragment instance itself lives on; onViewChanged binds them again when a new view is
        // created.
        contentView_ = null;
        switcher = null;
        nameView = null;
        identityNumberView = null;
        phoneNumberView = null;
        provinceView = null;
        districtView = null;
        subDistrictView = null;
        villageView = null;
        selfiePhotoView = null;
        selfieDeleteButton = null;
        identityPhotoView = null;
        identityDeleteButton = null;
        selfiePhotoLabel = null;
        identityPhotoLabel = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registering here, while this fragment's notifier is current, is what later makes
        // notifyViewChanged call onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired only after super.onViewCreated, when contentView_ already holds the inflated
        // hierarchy that the lookups search.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating this fragment with arguments; build() returns an instance of this
     * subclass, not the bare base class.
     */
    public static AccountWniVerificationFragment_.FragmentBuilder_ builder() {
        return new AccountWniVerificationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is absent from the current layout. The listener blocks
        // below skip null widgets, so a missing view leaves its handler unattached instead of
        // throwing.
        switcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.switcher));
        nameView = ((EditText) hasViews.internalFindViewById(R.id.name_view));
        identityNumberView = ((EditText) hasViews.internalFindViewById(R.id.identity_number_view));
        phoneNumberView = ((EditText) hasViews.internalFindViewById(R.id.phone_number_view));
        provinceView = ((TextView) hasViews.internalFindViewById(R.id.province_view));
        districtView = ((TextView) hasViews.internalFindViewById(R.id.district_view));
        subDistrictView = ((TextView) hasViews.internalFindViewById(R.id.sub_district_view));
        villageView = ((TextView) hasViews.internalFindViewById(R.id.village_view));
        selfiePhotoView = ((ImageView) hasViews.internalFindViewById(R.id.selfie_photo_view));
        selfieDeleteButton = ((ImageButton) hasViews.internalFindViewById(R.id.selfie_delete_button));
        identityPhotoView = ((ImageView) hasViews.internalFindViewById(R.id.identity_photo_view));
        identityDeleteButton = ((ImageButton) hasViews.internalFindViewById(R.id.identity_delete_button));
        selfiePhotoLabel = ((TextView) hasViews.internalFindViewById(R.id.selfie_photo_label));
        identityPhotoLabel = ((TextView) hasViews.internalFindViewById(R.id.identity_photo_label));
        // The submit button is looked up only to attach its click handler and is not kept in a
        // field.
        View view_submit_button = hasViews.internalFindViewById(R.id.submit_button);
        if (provinceView!= null) {
            provinceView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountWniVerificationFragment_.this.provinceViewClicked();
                }

            }
            );
        }
        if (districtView!= null) {
            districtView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountWniVerificationFragment_.this.districtViewClicked();
                }

            }
            );
        }
        if (subDistrictView!= null) {
            subDistrictView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountWniVerificationFragment_.this.subDistrictViewClicked();
                }

            }
            );
        }
        if (villageView!= null) {
            villageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountWniVerificationFragment_.this.villageViewClicked();
                }

            }
            );
        }
        if (selfiePhotoView!= null) {
            selfiePhotoView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountWniVerificationFragment_.this.selfiePhotoViewClicked();
                }

            }
            );
        }
        if (selfieDeleteButton!= null) {
            selfieDeleteButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountWniVerificationFragment_.this.selfieDeleteButtonClicked();
                }

            }
            );
        }
        if (identityPhotoView!= null) {
            identityPhotoView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountWniVerificationFragment_.this.identityPhotoViewClicked();
                }

            }
            );
        }
        if (identityDeleteButton!= null) {
            identityDeleteButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountWniVerificationFragment_.this.identityDeleteButtonClicked();
                }

            }
            );
        }
        if (view_submit_button!= null) {
            view_submit_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountWniVerificationFragment_.this.submitButtonClicked();
                }

            }
            );
        }
        // afterViews runs last, once every widget field is assigned and every click listener is
        // attached.
        afterViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values go in through putSerializable, so their types must stay Serializable; the
        // keys must match the ones read in restoreSavedInstanceState_.
        outState.putSerializable("userResidenceRegion", userResidenceRegion);
        outState.putSerializable("userVerificationData", userVerificationData);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so both fields keep their initial values.
        if (savedInstanceState == null) {
            return;
        }
        userResidenceRegion = ((AccountWniVerificationFragment.UserResidenceRegion) savedInstanceState.getSerializable("userResidenceRegion"));
        userVerificationData = ((UserVerification) savedInstanceState.getSerializable("userVerificationData"));
    }

    @Override
    protected void onSendDone(final boolean success, final String message) {
        // Posted to the UI thread with no delay. The base handler is skipped when the fragment has
        // no activity, so a result that arrives after the screen has closed is dropped.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    AccountWniVerificationFragment_.super.onSendDone(success, message);
                }
            }

        }
        , 0L);
    }

    @Override
    protected void sendVerificationData(final Context context, final UserVerification userVerificationData) {
        // The base implementation runs on a background thread so the caller returns at once; any
        // Throwable goes to the default uncaught exception handler instead of being lost with the
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AccountWniVerificationFragment_.super.sendVerificationData(context, userVerificationData);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder whose args bundle becomes the fragment's arguments in build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AccountWniVerificationFragment_.FragmentBuilder_, AccountWniVerificationFragment>
    {


        @Override
        public AccountWniVerificationFragment build() {
            // Instantiates this subclass so that the view binding, state saving and thread
            // hand-offs above are in place.
            AccountWniVerificationFragment_ fragment_ = new AccountWniVerificationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
