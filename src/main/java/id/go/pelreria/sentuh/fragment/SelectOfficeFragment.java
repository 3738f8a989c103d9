/*
 * Shows a list of offices to pick from, loads it on a background thread and hands the chosen
 * office to a Listener. onActivityCreated either starts loadOffice or redraws a list kept from an
 * earlier load. loadOffice refreshes the token, fetches the list filtered by showKanwil and passes
 * the outcome to onLoadOfficeDone on the UI thread. That method either stores and shows the list
 * or opens an error dialog whose OK button pops the back stack. A tap on a list row and a tap on a
 * search suggestion both end in listener.onItemSelected, and the suggestions are built from the
 * same officeList the list shows.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.adapter.OfficeListAdapter;
import id.go.pelreria.sentuh.model.Office;
import id.go.pelreria.sentuh.repository.OfficeRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_list)
public class SelectOfficeFragment extends Fragment implements MessageDialogFragment.Listener {

    private static final Logger logger = LoggerFactory.getLogger(SelectOfficeFragment.class);
    /**
     * Passed to the repository on every load. It is read from the fragment arguments under
     * SHOW_KANWIL_ARG and stays false when the key is absent.
     */
    @FragmentArg protected boolean showKanwil;
    @ViewById protected ViewSwitcher switcher;
    @ViewById protected ListView listView;
    @ViewById protected SwipeRefreshLayout swipeContainer;
    private Listener listener;
    /**
     * Null until the first successful load. The search suggestion calls read it too, so before
     * that they receive null.
     */
    private List<Office> officeList;
    /**
     * Set while loadOffice runs, so a second call made before the first finishes returns at once
     * instead of loading twice.
     */
    private boolean inProgress;
    private SearchView searchView;
    private SearchSuggestionCreator suggestionCreator;

    public static SelectOfficeFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Builds the subclass rather than this class, so the background, UI-thread and view-binding
     * annotations take effect. The flag is stored under the same key the subclass reads back in
     * onCreate.
     */
    public static SelectOfficeFragment newInstance(boolean showKanwil) {
        Bundle args = new Bundle();
        args.putBoolean(SelectOfficeFragment_.SHOW_KANWIL_ARG, showKanwil);
        SelectOfficeFragment fragment = new SelectOfficeFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation, so officeList survives and
        // onActivityCreated can show it without loading again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.lbl_select_office);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull-to-refresh stays off. A load starts only from onActivityCreated while officeList is
        // null.
        swipeContainer.setEnabled(false);
        suggestionCreator = new SearchSuggestionCreator(getActivity());
        // The listener may come back null, which is why both selection paths check it before
        // calling.
        listener = FragmentListener.getListener(this, Listener.class, null);
        if (officeList == null) {
            // Shows the switcher's second child while loading; show() turns back to child 0 when
            // the list is ready.
            switcher.setDisplayedChild(1);
            // The search text is null here. Filtering as the user types happens later through
            // suggestions built from the loaded list.
            loadOffice(getActivity(), null);
        } else {
            show(officeList);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_select_city, menu);
        MenuItem searchCityItem = menu.findItem(R.id.search_city);
        searchView = (SearchView) searchCityItem.getActionView();
        searchView.setQueryHint(getString(R.string.lbl_search_city));
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each keystroke rebuilds the suggestions from the loaded list; returning true
                // marks the change as handled.
                suggestionCreator.showSuggestion(searchView, officeList, query);
                return true;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The position indexes the suggestions built for the current query, not
                // officeList. For that reason the item is looked up through the creator.
                Office office = (Office) suggestionCreator.findSuggestionItem(searchView, officeList,
                        position);
                if (office != null && listener != null) {
                    listener.onItemSelected(office);
                }
                return true;
            }
        });
    }

    @Background
    protected void loadOffice(Context context, String searchText) {
        if (inProgress) {
            return;
        }
        inProgress = true;
        RefreshTokenRepository tokenRepository = new RefreshTokenRepository(context);
        OfficeRepository officeRepository = new OfficeRepository(context);
        try {
            // The token is refreshed first. If that throws, the list is not fetched and the error
            // path runs with that exception's message.
            tokenRepository.refreshTokenAndSave();
            onLoadOfficeDone(true, officeRepository.getOfficeList(searchText, showKanwil), null);
        } catch (RepositoryException e) {
            logger.debug("Failed to get office list", e);
            onLoadOfficeDone(false, null, e.getMessage());
        }
        // Reset once the result has been handed to onLoadOfficeDone, which only queues work on the
        // UI thread. The list may not be on screen yet at this point.
        inProgress = false;
    }

    /**
     * Skipped when the fragment is detached, so a late result touches neither views nor the
     * fragment manager. On success the list is kept for later recreation. On failure an error
     * dialog targets this fragment with request code 1.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    protected void onLoadOfficeDone(boolean success, List<Office> offices, String errorMessage) {
        if (success) {
            officeList = offices;
            show(offices);
        } else {
            MessageDialogFragment fragment = MessageDialogFragment.newInstance(
                    getString(R.string.lbl_process_failed), errorMessage);
            fragment.setTargetFragment(this, 1);
            fragment.show(getFragmentManager(), "get_office_list_failed");
        }
    }

    /**
     * Sets a new adapter and click listener on each call. The click handler reads the tapped item
     * from the adapter rather than from officeList.
     */
    private void show(List<Office> offices) {
        OfficeListAdapter adapter = new OfficeListAdapter(getActivity(), offices);
        listView.setAdapter(adapter);
        switcher.setDisplayedChild(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Office office = (Office) parent.getItemAtPosition(position);
                if (office != null && listener != null) {
                    listener.onItemSelected(office);
                }
            }
        });
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment dialog) {
        // Closing the error dialog leaves this screen, since there is no list to choose from.
        getFragmentManager().popBackStack();
    }

    public interface Listener {
        void onItemSelected(Office office);
    }
}
