/*
 * Subclass of MainMenuActivity that carries out its annotations. After each setContentView it
 * binds badgeView and sets a click listener for each menu view. It sends the background-annotated
 * methods to the shared BackgroundExecutor and the main-thread ones to UiThreadExecutor, in both
 * cases by calling the parent's body. onCreate must put this instance's notifier in place before
 * super.onCreate, so the layout set there reaches onViewChanged before the parent touches
 * badgeView. IntentBuilder_ builds intents for this class and can start it for a result from an
 * activity, a platform fragment or a support fragment.
 */
package id.go.pelreria.sentuh.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.UpdaterDialogFragment;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMenuActivity_
    extends MainMenuActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its only listener and fires after each of the three setContentView
     * overloads.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on whichever notifier is current, so swapping in our own first makes the
        // setContentView call inside super.onCreate bind badgeView before the parent calls
        // setVisibility on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_) ;
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so later registrations elsewhere do not land on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The lookup that onViewChanged reaches through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids without an explicit value follow the method names with the Clicked suffix dropped,
        // such as file_info_button for fileInfoButtonClicked. A view missing from the layout is
        // simply left without a listener instead of causing a crash.
        badgeView = ((TextView) hasViews.internalFindViewById(R.id.badge_view));
        View view_notif_action = hasViews.internalFindViewById(R.id.notif_action);
        View view_file_info_button = hasViews.internalFindViewById(R.id.file_info_button);
        View view_certificate_info_button = hasViews.internalFindViewById(R.id.certificate_info_button);
        View view_service_info_button = hasViews.internalFindViewById(R.id.service_info_button);
        View view_area_location_button = hasViews.internalFindViewById(R.id.area_location_button);
        View view_plot_area_button = hasViews.internalFindViewById(R.id.plot_area_button);
        View view_scan_qrcode_button = hasViews.internalFindViewById(R.id.scan_qrcode_button);
        View view_setting_action = hasViews.internalFindViewById(R.id.setting_action);
        if (view_notif_action!= null) {
            view_notif_action.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    notificationClicked();
                }



            });
        }
        if (view_file_info_button!= null) {
            view_file_info_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    fileInfoButtonClicked();
                }



            });
        }
        if (view_certificate_info_button!= null) {
            view_certificate_info_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    certificateInfoButtonClicked();
                }



            });
        }
        if (view_service_info_button!= null) {
            view_service_info_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    serviceInfoButtonClicked();
                }



            });
        }
        if (view_area_location_button!= null) {
            view_area_location_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    areaLocationButtonClicked();
                }



            });
        }
        if (view_plot_area_button!= null) {
            view_plot_area_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    plotAreaButtonClicked();
                }



            });
        }
        if (view_scan_qrcode_button!= null) {
            view_scan_qrcode_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    scanQrcodeButtonClicked();
                }



            });
        }
        if (view_setting_action!= null) {
            view_setting_action.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    settingActionClicked();
                }



            });
        }
    }

    @Override
    protected void updateNotificationBadge(final int count) {
        // Passes the call to the main thread with no delay, so the background count can update
        // badgeView.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MainMenuActivity_ .super .updateNotificationBadge(count);
            }



        }, 0L);
    }

    @Override
    protected void showUpdaterDialog(final UpdaterDialogFragment dialog) {
        // Same main-thread hand-off, so the fragment transaction started from the update check
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MainMenuActivity_ .super .showUpdaterDialog(dialog);
            }



        }, 0L);
    }

    @Override
    protected void subscribeNotification(final String playerId) {
        // Empty id and serial put no ordering on these tasks, so work started together, such as
        // the update check and count launched in onResume, may run at the same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    MainMenuActivity_ .super .subscribeNotification(playerId);
                } catch (Throwable e) {
                    // A Throwable escaping the parent body goes to the default uncaught handler,
                    // the same path as a crash on any other thread, so it is not silently lost in
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }



        });
    }

    @Override
    protected void getIncomingNotificationCount() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    MainMenuActivity_ .super .getIncomingNotificationCount();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }



        });
    }

    @Override
    protected void checkingNewUpdate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    MainMenuActivity_ .super .checkingNewUpdate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }



        });
    }

    /**
     * Builds an intent aimed at MainMenuActivity_. Each constructor takes its context from what it
     * is given, and the fragment variants also remember the fragment so a result returns to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainMenuActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainMenuActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainMenuActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
