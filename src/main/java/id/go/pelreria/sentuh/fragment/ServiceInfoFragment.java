/*
 * A retained fragment that fetches the service list and shows it in a list view, with a label for
 * the empty case. On first creation it switches to the loading child and loads off the main
 * thread. After recreation it shows the kept list again without a request. A swipe reloads. The
 * result comes back on the main thread: success stores and shows the list, and failure opens a
 * message dialog whose OK closes the activity.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.adapter.ServiceInfoListAdapter;
import id.go.pelreria.sentuh.model.ServiceInfo;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.ServiceInfoRepository;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists the land office's services by name. Create it through ServiceInfoFragment_.builder().
 */
@EFragment(R.layout.fragment_list)
public class ServiceInfoFragment extends Fragment implements MessageDialogFragment.Listener {

    private static final Logger logger = LoggerFactory.getLogger(ServiceInfoFragment.class);

    @ViewById
    protected SwipeRefreshLayout swipeContainer;

    @ViewById
    protected TextView noDataView;

    @ViewById
    protected TextView staticInfoView;

    @ViewById
    protected ViewSwitcher switcher;

    @ViewById
    protected ListView listView;

    /**
     * Last list shown; the instance is retained, so a non-null value is shown again without a new
     * request.
     */
    private List<ServiceInfo> serviceInfoList;

    /**
     * True for the whole of loadServiceInfo, so a request arriving meanwhile is dropped.
     */
    private boolean running;

    /**
     * Set only by a swipe refresh, so show() stops the spinner once.
     */
    private boolean refresh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention keeps serviceInfoList across recreation, which the null check in
        // onActivityCreated relies on.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null == serviceInfoList) {
            // Child 1 stays displayed until show() switches the switcher to child 0.
            switcher.setDisplayedChild(1);
            loadServiceInfo(getActivity());
        } else {
            show(serviceInfoList);
        }

        // The listener is set on every onActivityCreated, because the views are new after
        // recreation.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before loading so show() stops the spinner; if a load is already running
                // this call is dropped, and that load's show() clears the flag on success.
                refresh = true;
                loadServiceInfo(getActivity());
            }
        });
        swipeContainer.setColorSchemeResources(R.color.color_accent);
    }

    @Background
    protected void loadServiceInfo(Context context) {
        if (running) {
            return;
        }
        running = true;

        ServiceInfoRepository serviceInfoRepository = new ServiceInfoRepository(context);
        try {
            // The list is fetched on the background thread and handed to onLoadListDone, which
            // runs on the main thread and is skipped once the fragment is detached.
            onLoadListDone(true, serviceInfoRepository.getServiceInfoList(), null);
        } catch (RepositoryException e) {
            logger.debug("Failed to get service info list", e);
            onLoadListDone(false, null, e.getMessage());
        }
        running = false;
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onLoadListDone(boolean success, List<ServiceInfo> serviceInfoList, String errorMessage) {
        if (success) {
            // Stored so a recreated view can show it without a new request.
            this.serviceInfoList = serviceInfoList;
            show(serviceInfoList);
        } else {
            // The dialog targets this fragment, and its OK button finishes the host activity.
            MessageDialogFragment messageDialog =
                    MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), errorMessage);
            messageDialog.setTargetFragment(this, 1);
            messageDialog.show(getFragmentManager(), "get_service_info_failed");
        }
    }

    private void show(List<ServiceInfo> serviceInfoList) {
        listView.setAdapter(new ServiceInfoListAdapter(getActivity(), serviceInfoList));
        switcher.setDisplayedChild(0);
        if (refresh) {
            swipeContainer.setRefreshing(false);
            refresh = false;
        }
        // An empty list shows noDataView and any other size hides it; for example, size 0 gives
        // VISIBLE and size 3 gives GONE.
        noDataView.setVisibility(serviceInfoList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment dialogFragment) {
        // Reached from the failure dialog, whose target fragment is this one.
        getActivity().finish();
    }
}
