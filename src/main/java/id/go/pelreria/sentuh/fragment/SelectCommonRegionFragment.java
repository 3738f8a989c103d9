/*
 * Refreshes the token, then loads the regions under parentId for one level in the background and
 * lists their titles. A tap on a row, or on a search suggestion, reports the chosen RegionData and
 * level to the Listener found through FragmentListener. The options menu's SearchView filters the
 * cached regionList through SearchSuggestionCreator, which keeps each region's list index so a
 * clicked suggestion maps back to the same object. Because the instance is retained, regionList
 * survives recreation and is shown again without a new load.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.CommonRegion;
import id.go.pelreria.sentuh.repository.CommonRegionRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Picks a region of one level (0 province, 1 district, 2 sub-district, 3 village) under the parent
 * id. Create it through newInstance, which builds SelectCommonRegionFragment_.
 */
@EFragment(R.layout.fragment_list)
public class SelectCommonRegionFragment extends Fragment implements MessageDialogFragment.Listener {

    private static final Logger logger = LoggerFactory.getLogger(SelectCommonRegionFragment.class);

    /**
     * Filled from the arguments that newInstance stores under SelectCommonRegionFragment_'s keys.
     */
    @FragmentArg
    protected String parentId;

    @FragmentArg
    protected int level;

    @ViewById
    protected SwipeRefreshLayout swipeContainer;

    @ViewById
    protected ViewSwitcher switcher;

    @ViewById
    protected ListView listView;

    private SearchView searchView;

    /**
     * getListener is given null as its fallback, so this can be null, and both selection paths
     * check it before calling.
     */
    private Listener listener;

    private SearchSuggestionCreator suggestionCreator;

    /**
     * The last loaded regions. Both the row positions and the suggestion ids index into this list,
     * so it must be the same list that show was given.
     */
    private List<CommonRegion.RegionData> regionList;

    /**
     * Guards loadRegion, so a second call during a load returns at once.
     */
    private boolean inProgress;

    public interface Listener {
        void onItemSelected(CommonRegion.RegionData selected, int level);
    }

    public static SelectCommonRegionFragment newInstance(String parentId, int level) {
        Bundle args = new Bundle();
        args.putString(SelectCommonRegionFragment_.PARENT_ID_ARG, parentId);
        args.putInt(SelectCommonRegionFragment_.LEVEL_ARG, level);
        // The subclass is instantiated, and its constants supply the bundle keys above.
        SelectCommonRegionFragment fragment = new SelectCommonRegionFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Enables the options menu that carries the region search view.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pull-to-refresh is switched off, so a load happens only when no list is cached.
        swipeContainer.setEnabled(false);

        listener = FragmentListener.getListener(this, Listener.class, null);
        suggestionCreator = new SearchSuggestionCreator(getActivity());

        if (regionList == null) {
            switcher.setDisplayedChild(1);
            loadRegion(getActivity(), parentId, level);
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
        // The search menu item must have a SearchView as its action view, because the cast and the
        // calls below assume one is present.
        searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.lbl_search_region));
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each keystroke rebuilds the suggestions from regionList. Until the load finishes
                // the list is null, so no suggestions appear.
                suggestionCreator.showRegionSuggestion(searchView, regionList, query);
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
                // The suggestion position is mapped to a region through the row id the creator
                // stored, since filtering changes positions. For example, a query matching only
                // regions 3 and 7 gives suggestion 1 the id 7, which returns regionList.get(7).
                CommonRegion.RegionData region = (CommonRegion.RegionData) suggestionCreator.findSuggestionItem(searchView, regionList, position);
                if (region != null && listener != null) {
                    listener.onItemSelected(region, level);
                }
                // Returning true marks the click as handled, so SearchView does not act on it
                // itself.
                return true;
            }
        });
    }

    @Background
    protected void loadRegion(Context context, String parentId, int level) {
        if (inProgress) {
            return;
        }

        inProgress = true;

        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        CommonRegionRepository regionRepository = new CommonRegionRepository(context);
        try {
            // The token is refreshed before the region request, and a failure in either step is
            // reported with its message.
            refreshTokenRepository.refreshTokenAndSave();
            onLoadRegionDone(true, regionRepository.getRegionList(parentId, level), null);
        }
        catch (RepositoryException e) {
            logger.debug("Failed to get common region list", e);
            onLoadRegionDone(false, null, e.getMessage());
        }
        // Cleared after either outcome, so a later onActivityCreated with no cached list can load
        // again.
        inProgress = false;
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onLoadRegionDone(boolean success, List<CommonRegion.RegionData> result, String errorMessage) {
        if (success) {
            regionList = result;
            show(result);
        }
        else {
            MessageDialogFragment fragment = MessageDialogFragment.newInstance(
                    getString(R.string.lbl_process_failed), errorMessage);
            // Setting the target routes this dialog's OK to onOkButtonClicked.
            fragment.setTargetFragment(this, 1);
            fragment.show(getFragmentManager(), "get_common_region_list_failed");
        }
    }

    private void show(final List<CommonRegion.RegionData> regionList) {
        List<String> names = new ArrayList<>();
        // Rows are the titles in list order, so a row position is also the index into regionList.
        for (CommonRegion.RegionData region : regionList) {
            names.add(region.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        switcher.setDisplayedChild(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Uses the list passed to show, which on success is the same list cached in
                    // regionList.
                    listener.onItemSelected(regionList.get(position), level);
                }
            }
        });
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment fragment) {
        // A failed load has no retry. Dismissing the dialog leaves this screen.
        getFragmentManager().popBackStack();
    }
}
