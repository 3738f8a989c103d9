/*
 * Downloads a PDF for the URL passed in the arguments and opens it in PdfViewerActivity, finishing
 * the host activity either way. URLs that are not http or https are rejected with a toast.
 * Otherwise a background task refreshes the user token, fetches the bytes and writes them to one
 * fixed file in the app's files directory. onLoadDone then runs on the UI thread: it launches the
 * viewer, or shows a non-cancelable error dialog whose OK button finishes the activity. Both
 * outcomes are sent as analytics events, and the instance is retained so the loading flag survives
 * activity recreation.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.PdfViewerActivity;
import id.go.pelreria.sentuh.repository.DownloadPdfRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.util.TrackerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PdfDownloaderFragment handles download pdf in background using {@link RefreshTokenRepository} and {@link DownloadPdfRepository}
 */
@EFragment(R.layout.fragment_pdf_downloader)
public class PdfDownloaderFragment extends Fragment implements MessageDialogFragment.Listener
{
    private static final Logger logger = LoggerFactory.getLogger(PdfDownloaderFragment.class);

    private static final String FILE_NAME = "pdf-document.pdf";
    /**
     * Checked and set at the start of downloadAndShow and cleared at its end. Since the fragment
     * is retained, a repeated onActivityCreated while a download runs does not start a second one.
     */
    private boolean loading;

    public static PdfDownloaderFragment newInstance(String pdfUrl)
    {
        Bundle args = new Bundle();
        args.putString("url", pdfUrl);
        // The subclass is what sends downloadAndShow to a background thread and onLoadDone to the
        // UI thread; a plain instance would run both on the caller's thread.
        PdfDownloaderFragment fragment = new PdfDownloaderFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // set this fragment runtime-retain mode
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Reads the key written by newInstance.
        String pdfUrl = bundle.getString("url");
        checkDomain(pdfUrl);
    }

    private void checkDomain(String url)
    {
        if (!isUrlAllowed(url)) {
            Toast.makeText(getActivity(), R.string.msg_pdf_domain_not_supported,
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            // The application context is passed, so it stays valid if the activity finishes or is
            // recreated during the download.
            downloadAndShow(getActivity().getApplicationContext(), url);
        }
    }

    private boolean isUrlAllowed(String url)
    {
        return isHttpProtocol(url);
    }

    private boolean isHttpProtocol(String url)
    {
        // Locale.ENGLISH keeps the lowercasing of the scheme independent of the device locale.
        String checkedUrl = url.toLowerCase(Locale.ENGLISH);
        return checkedUrl.startsWith("http://") || checkedUrl.startsWith("https://");
    }

    @Background
    protected void downloadAndShow(Context context, String url)
    {
        // Only one download runs at a time; a second call while loading returns immediately and
        // reports nothing.
        if (loading) {
            // prevent double task
            return;
        } else {
            loading = true;
        }
        RefreshTokenRepository tokenRepository = new RefreshTokenRepository(context);
        DownloadPdfRepository downloadPdfRepository = new DownloadPdfRepository(context);
        FileOutputStream fos = null;
        try {
            // refresh logged in user token before downloading
            tokenRepository.refreshTokenAndSave();
            byte[] pdfBytes = downloadPdfRepository.downloadPdfDocument(url);
            File tmpFolder = context.getFilesDir();

            // use single file name instead, so we have single instance of pdf document.
            // pdf document will be replace with latest one.
            File tmpFile = new File(tmpFolder, FILE_NAME);
            logger.debug("Using temp PDF path: {}", tmpFile);
            fos = new FileOutputStream(tmpFile);
            fos.write(pdfBytes);
            fos.flush();
            onLoadDone(true, tmpFile, null);
        } catch (RepositoryException e) {
            logger.debug("Failed to get pdf document", e);
            onLoadDone(false, null, e.getMessage());
        } catch (IOException e) {
            logger.debug("Failed write temporary pdf document", e);
            // File-writing failures show a fixed localized message rather than the exception text.
            onLoadDone(false, null, context.getString(R.string.msg_can_not_write_tmp_pdf));
        } finally {
            // closeQuietly is given null when the failure happens before the stream is opened.
            IOUtils.closeQuietly(fos);
        }
        // Reached after onLoadDone has been dispatched on every caught path, allowing a later call
        // to download again.
        loading = false;
    }

    /**
     * Skipped while the fragment is detached, and the subclass also drops the call if there is no
     * activity.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onLoadDone(final boolean success, final File file, final String message)
    {
        if (success) {
            // The downloader activity finishes after starting the viewer, so it is not left behind
            // the viewer.
            startActivity(PdfViewerActivity.newIntent(getActivity(), Uri.fromFile(file)));
            getActivity().finish();
            TrackerHelper.trackingEvent(getActivity(), getString(R.string.analytics_qrcode_event_category),
                    getString(R.string.analytics_qrcode_success_action));
        } else {
            MessageDialogFragment errorDialog = MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed),
                    message);
            // Targeting this fragment routes the dialog's OK to onOkButtonClicked. Making it
            // non-cancelable means OK is the only way to dismiss it.
            errorDialog.setTargetFragment(this, 0);
            errorDialog.setCancelable(false);
            errorDialog.show(getFragmentManager(), "download_pdf_failed");
            TrackerHelper.trackingEvent(getActivity(), getString(R.string.analytics_qrcode_event_category),
                    getString(R.string.analytics_qrcode_failed_action));
        }
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment fragment)
    {
        // close this activity if user click ok button
        getActivity().finish();
    }
}
