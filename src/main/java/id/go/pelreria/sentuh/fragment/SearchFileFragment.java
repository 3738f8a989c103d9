/*
 * Searches for a file by office, file number and year and opens its detail screen. The office is
 * picked in SelectOfficeActivity and comes back through the SelectOfficeCallback singleton, which
 * this fragment registers with when its activity is created; onItemSelected stores it in office
 * and its name in officeView. Submitting validates the three inputs, shows the progress child of
 * the switcher and runs searchFile in the background. onSearchingDone then restores the form on
 * the UI thread and opens FileDetailActivity, a not-found dialog or a failure dialog.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.FileDetailActivity;
import id.go.pelreria.sentuh.activity.SelectOfficeActivity;
import id.go.pelreria.sentuh.model.FileSearchResult;
import id.go.pelreria.sentuh.model.Office;
import id.go.pelreria.sentuh.model.SelectOfficeCallback;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.SearchFileRepository;
import id.go.pelreria.sentuh.util.SoftKeyboardUtil;
import id.go.pelreria.sentuh.util.TrackerHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_search_file)
public class SearchFileFragment extends Fragment implements SelectOfficeCallback.Listener {
	private static final Logger logger = LoggerFactory.getLogger(SearchFileFragment.class);
	
	@ViewById protected ViewSwitcher switcher;
	@ViewById protected TextView officeView;
	@ViewById protected EditText fileNumberView, yearView;

	/**
	 * Set for the whole background search and read by afterViews, so a rebuilt view shows progress
	 * again mid-search.
	 */
	private boolean running;
	/**
	 * Set only by onItemSelected and not saved in a bundle, so it lasts as long as this retained
	 * instance.
	 */
	private Office office;

	public static SearchFileFragment newInstance() {
		Bundle args = new Bundle();

		SearchFileFragment fragment = new SearchFileFragment_();
		fragment.setArguments(args);
		return fragment;
	}
	
	public SearchFileFragment() { }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retaining the instance keeps office and running across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered each time the fragment joins an activity, so the office picked in the
		// separate activity is delivered here.
		SelectOfficeCallback.getInstance().setListener(this);

		TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_file_search_screen));
	}

	public boolean isRunning() {
		return running;
	}

	@AfterViews
	protected void afterViews() {
		switcher.setDisplayedChild(running ? 1 : 0);
	}

	@Click
	protected void submitButtonClicked() {
		if(!validate()) return;
		
		SoftKeyboardUtil.dismissKeyboard(getActivity());

		// Neither value is trimmed, so surrounding spaces reach the repository as typed.
		String fileNumber = fileNumberView.getText().toString();
		String year = yearView.getText().toString();

		switcher.setDisplayedChild(1);

		// The office captured at submit time travels with the search and back to onSearchingDone,
		// so a later pick does not change this result's office type.
		searchFile(getActivity(), office, fileNumber, year);
	}

	@Background
	protected void searchFile(Context context, Office office, String fileNumber, String year) {
		running = true;

		SearchFileRepository searchFileRepository = new SearchFileRepository(context);

		try {
			FileSearchResult result = searchFileRepository.searchFile(office, fileNumber, year);
			// A null result still counts as success and is shown as "file not found" in
			// onSearchingDone.
			onSearchingDone(true, result, office, null, null);
		}
		catch(RepositoryException e) {
			logger.debug("Search file failed", e);
			
			// RepositoryException carries its own title; when it is null, onSearchingDone falls
			// back to the generic failure label.
			onSearchingDone(false, null, null, e.getMessageTitle(), e.getMessage());
		}

		running = false;
	}

	@IgnoreWhen(IgnoreWhen.State.DETACHED)
	@UiThread
	protected void onSearchingDone(boolean result, FileSearchResult searchResult, Office office,
								   String title, String message) {
		switcher.setDisplayedChild(0);

		if(result) {
			if(searchResult == null) {
				MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(
						getString(R.string.msg_file_not_found));
				getFragmentManager().beginTransaction().add(messageDialog, "searching_failed").commitAllowingStateLoss();
				return;
			}

			// The detail screen gets the file id together with the office type id of the office
			// that was searched.
			showFileDetail(searchResult.getFileId(), office.getOfficeTypeId());

			TrackerHelper.trackingEvent(getActivity(),
					getString(R.string.analytics_file_event_category), getString(R.string.analytics_file_success_action));
		}
		else {
			MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(title != null? title :
					getString(R.string.lbl_process_failed), message);
			getFragmentManager().beginTransaction().add(messageDialog, "searching_failed").commitAllowingStateLoss();

			TrackerHelper.trackingEvent(getActivity(),
					getString(R.string.analytics_file_event_category),
					getString(R.string.analytics_file_failed_action));
		}
	}

	private void showFileDetail(String fileId, String officeTypeId) {
		// The wait toast is shown before the detail activity is started.
		final Toast toast = Toast.makeText(getActivity(), getString(R.string.msg_please_wait), Toast.LENGTH_SHORT);
		toast.show();
		
		Intent intent = FileDetailActivity.newIntent(getActivity(), fileId, officeTypeId, false, false);
		getActivity().startActivity(intent);
	}

	@Click
	protected void officeViewClicked() {
		openOfficeSelector();
	}

	@Click
	protected void officeButtonClicked() {
		openOfficeSelector();
	}

	private void openOfficeSelector() {
		// The pick happens in a separate activity, and the result arrives through onItemSelected
		// via SelectOfficeCallback rather than through an activity result.
		getActivity().startActivity(SelectOfficeActivity.newIntent(getActivity(), true));
	}

	@Override
	public void onItemSelected(Office office) {
		this.office = office;

		this.officeView.setText(office.getName());
	}

	private boolean validate() {
		boolean valid = true;
		
		// Only emptiness is checked, on every field in turn, so all missing inputs show errors
		// together; the office is judged by its label text.
		if(officeView.getText().length() == 0) {
			officeView.setError(getString(R.string.lbl_required_field));
			valid = false;
		}
		
		if(fileNumberView.getText().length() == 0) {
			fileNumberView.setError(getString(R.string.lbl_required_field));
			valid = false;
		}
		
		if(yearView.getText().length() == 0) {
			yearView.setError(getString(R.string.lbl_required_field));
			valid = false;
		}

		return valid;
	}
}
