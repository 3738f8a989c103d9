/*
 * Shows the regions of one office as a list and reports the region the user taps, or picks from
 * search suggestions, to a Listener found through FragmentListener. When no list is held yet, the
 * regions are loaded off the UI thread. loadRegion refreshes the token, fetches the regions and
 * hands the outcome to onLoadRegionDone. That method either stores and shows the list, or adds a
 * failure dialog targeting this fragment, whose onOkButtonClicked pops the back stack. The
 * instance is retained, so regionList survives activity recreation and is shown again without a
 * new fetch. The search box builds suggestions from the same regionList through
 * SearchSuggestionCreator.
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
import id.go.pelreria.sentuh.adapter.RegionListAdapter;
import id.go.pelreria.sentuh.model.Region;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RegionRepository;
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
public class SelectRegionFragment extends Fragment implements MessageDialogFragment.Listener {

    private static final Logger logger = LoggerFactory.getLogger(SelectRegionFragment.class);

    /**
     * Office whose regions are fetched. It is read from the arguments before the parent's onCreate
     * runs, so it is set by the time onActivityCreated starts a load.
     */
    @FragmentArg
    protected String officeId;

    /**
     * The three view fields are bound when the view is created and set to null when it is
     * destroyed, so they are valid only between onViewCreated and onDestroyView.
     */
    @ViewById
    protected SwipeRefreshLayout swipeContainer;

    @ViewById
    protected ViewSwitcher switcher;

    @ViewById
    protected ListView listView;

    /**
     * Set in onCreateOptionsMenu. The query and suggestion listeners read it, so suggestions work
     * only once the menu exists.
     */
    private SearchView searchView;

    /**
     * May stay null. Both selection paths check it, so a selection made without a listener does
     * nothing.
     */
    private Listener listener;

    private SearchSuggestionCreator suggestionCreator;

    /**
     * Last successful result, or null until a load succeeds. It is kept across activity recreation
     * because the instance is retained, and it is also the source list for search suggestions.
     */
    private List<Region> regionList;

    /**
     * True while loadRegion is fetching. A call made meanwhile returns at once without loading.
     */
    private boolean inProgress;

    /**
     * Receives the region chosen either from the list or from a search suggestion.
     */
    public interface Listener {
        void onItemSelected(Region region);
    }

    /**
     * Creates the subclass that binds views and arguments, storing officeId under the key that the
     * subclass reads back in onCreate.
     */
    public static SelectRegionFragment newInstance(String officeId) {
        Bundle args = new Bundle();
        args.putString(SelectRegionFragment_.OFFICE_ID_ARG, officeId);
        SelectRegionFragment fragment = new SelectRegionFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps regionList and a running load across configuration changes. The
        // options-menu flag is needed for onCreateOptionsMenu to be called.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.lbl_select_region);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pull-to-refresh is disabled, so the list is fetched only by the load below.
        swipeContainer.setEnabled(false);

        // Looked up on each activity creation, so a recreated activity replaces the listener held
        // by the retained instance.
        listener = FragmentListener.getListener(this, Listener.class, null);
        suggestionCreator = new SearchSuggestionCreator(getActivity());

        // A null list means no result has been shown yet (one that came while the view was gone
        // was dropped), so it loads again. Switcher child 1 stays visible until show() switches to
        // child 0.
        if (regionList == null) {
            switcher.setDisplayedChild(1);
            loadRegion(getActivity(), officeId, null);
        }
        else {
            show(regionList);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_select_region, menu);

        final MenuItem item = menu.findItem(R.id.search_region);
        // The search item's action view is cast to SearchView, so the menu resource must declare
        // that class for this item.
        searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.lbl_search_region));
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false leaves submission to SearchView's default handling. The list is
            // filtered only through suggestions.
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                suggestionCreator.showSuggestion(searchView, regionList, query);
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
                // position counts within the suggestions shown for the current query, so
                // SearchSuggestionCreator maps it back to a Region in regionList. A null result is
                // ignored.
                Region region = (Region) suggestionCreator.findSuggestionItem(searchView, regionList, position);
                if (region != null && listener != null) {
                    listener.onItemSelected(region);
                }
                return true;
            }
        });
    }

    /**
     * Runs on a background thread through the subclass. The token is refreshed before the fetch,
     * so a RepositoryException from either step takes the same error path with the exception's
     * message. inProgress is cleared only after onLoadRegionDone has been posted.
     */
    @Background
    protected void loadRegion(Context context, String officeId, String regionName) {
        if (inProgress) {
            return;
        }

        inProgress = true;

        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        RegionRepository regionRepository = new RegionRepository(context);
        try {
            refreshTokenRepository.refreshTokenAndSave();
            onLoadRegionDone(true, regionRepository.getRegionList(officeId, regionName), null);
        }
        catch (RepositoryException e) {
            logger.debug("Failed to get region list", e);
            onLoadRegionDone(false, null, e.getMessage());
        }
        inProgress = false;
    }

    /**
     * Runs on the UI thread and is skipped once the view is destroyed. A result that arrives
     * without a view is therefore lost and regionList keeps its old value. On failure,
     * commitAllowingStateLoss lets the dialog be added even after the state has been saved.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    protected void onLoadRegionDone(boolean success, List<Region> result, String errorMessage) {
        if (success) {
            regionList = result;
            show(result);
        }
        else {
            MessageDialogFragment fragment = MessageDialogFragment.newInstance(
                    getString(R.string.lbl_process_failed), errorMessage);
            // Makes this fragment the dialog's target with request code 1, so its OK button can
            // reach onOkButtonClicked.
            fragment.setTargetFragment(this, 1);
            getFragmentManager().beginTransaction().add(fragment, "get_region_list_failed").commitAllowingStateLoss();
        }
    }

    /**
     * Replaces the adapter with one over the given list, then shows child 0. A click reads the
     * Region back from the adapter at the clicked position.
     */
    private void show(List<Region> regionList) {
        RegionListAdapter adapter = new RegionListAdapter(getActivity(), regionList);
        listView.setAdapter(adapter);
        switcher.setDisplayedChild(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Region region = (Region) parent.getItemAtPosition(position);
                if (region != null && listener != null) {
                    listener.onItemSelected(region);
                }
            }
        });
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment fragment) {
        // Called after a load error. It leaves the screen by popping the top back-stack entry.
        getFragmentManager().popBackStack();
    }

}
