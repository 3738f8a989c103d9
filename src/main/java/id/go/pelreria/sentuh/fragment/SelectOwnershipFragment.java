/*
 * Shows the list of ownership rights to pick from and reports the pick to a Listener.
 * onActivityCreated starts loadOwnershipList on a background thread unless a list from an earlier
 * load is kept. The result reaches onLoadOwnershipListDone on the UI thread, which either shows
 * the list or opens an error dialog whose OK button pops the back stack. Unlike the office screen,
 * there is no search, no token refresh before loading and no retained instance.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.adapter.OwnershipListAdapter;
import id.go.pelreria.sentuh.model.OwnershipRight;
import id.go.pelreria.sentuh.repository.OwnershipRightService;
import id.go.pelreria.sentuh.repository.RepositoryException;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_list)
public class SelectOwnershipFragment extends Fragment implements MessageDialogFragment.Listener {

    private static final Logger logger = LoggerFactory.getLogger(SelectOwnershipFragment.class);
    @ViewById protected ViewSwitcher switcher;
    @ViewById protected ListView listView;
    @ViewById protected SwipeRefreshLayout swipeContainer;
    private Listener listener;
    /**
     * Kept after the first successful load, so a recreated view can be filled without another
     * request.
     */
    private List<OwnershipRight> ownershipRightList;
    /**
     * Guards against overlapping loads. It is checked and set on the worker thread, at the start
     * of loadOwnershipList.
     */
    private boolean inProgress;

    /**
     * Creates the subclass with an empty argument bundle, so its annotations take effect.
     */
    public static SelectOwnershipFragment newInstance() {
        Bundle args = new Bundle();
        SelectOwnershipFragment fragment = new SelectOwnershipFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.lbl_select_ownership);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull-to-refresh stays off; loading starts only from this method.
        swipeContainer.setEnabled(false);
        // May yield null; the click handler checks before calling it.
        listener = FragmentListener.getListener(this, Listener.class, null);
        // The list is non-null here only when the view is recreated for the same instance, for
        // example on return from the back stack. A result that came while the view was gone was
        // dropped, so the list is still null and loads again.
        if (ownershipRightList == null) {
            // Shows the second child while loading; show() turns back to child 0 once the list
            // arrives.
            switcher.setDisplayedChild(1);
            loadOwnershipList(getActivity());
        } else {
            show(ownershipRightList);
        }
    }

    @Background
    protected void loadOwnershipList(Context context) {
        if (inProgress) {
            return;
        }
        inProgress = true;
        OwnershipRightService service = new OwnershipRightService(context);
        try {
            // getOwnershipList runs on the worker thread. A RepositoryException sends its message
            // to the error dialog instead.
            onLoadOwnershipListDone(true, service.getOwnershipList(), null);
        } catch (RepositoryException e) {
            logger.debug("Failed to get ownership list", e);
            onLoadOwnershipListDone(false, null, e.getMessage());
        }
        // Cleared after the result has been posted to the UI thread, not after it is shown.
        inProgress = false;
    }

    /**
     * Ignored once the view is destroyed, because show() and the dialog need a live view. The
     * office screen checks only for detachment. On failure the dialog targets this fragment with
     * request code 1.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void onLoadOwnershipListDone(boolean success, List<OwnershipRight> list,
                                           String errorMessage) {
        if (success) {
            ownershipRightList = list;
            show(list);
        } else {
            MessageDialogFragment fragment = MessageDialogFragment.newInstance(
                    getString(R.string.lbl_process_failed), errorMessage);
            fragment.setTargetFragment(this, 1);
            fragment.show(getFragmentManager(), "get_ownership_list_failed");
        }
    }

    /**
     * Sets a new adapter and click listener on each call. The tapped item comes from the adapter,
     * not from the stored list.
     */
    private void show(List<OwnershipRight> ownershipRightList) {
        OwnershipListAdapter adapter = new OwnershipListAdapter(getActivity(), ownershipRightList);
        listView.setAdapter(adapter);
        switcher.setDisplayedChild(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OwnershipRight ownershipRight = (OwnershipRight) parent.getItemAtPosition(position);
                if (ownershipRight != null && listener != null) {
                    listener.onItemSelected(ownershipRight);
                }
            }
        });
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment dialog) {
        // Leaves this screen after an error, since there is nothing to choose from.
        getFragmentManager().popBackStack();
    }

    public interface Listener {
        void onItemSelected(OwnershipRight ownershipRight);
    }
}
