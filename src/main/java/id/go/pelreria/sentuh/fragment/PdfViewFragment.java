/*
 * Shows the PDF at the Uri passed in the arguments using PDFView, with swipe, annotation
 * rendering, double-tap and a scroll bar. onCreateView inflates the layout and finds both views.
 * Loading waits for onActivityCreated, which runs after the views exist.
 */
package id.go.pelreria.sentuh.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.ScrollBar;

import id.go.pelreria.sentuh.R;

/**
 * Fragment to handle Pdf View
 */
public class PdfViewFragment extends Fragment
{

    private PDFView pdfView;
    private ScrollBar scrollBar;

    private Uri uri;

    public static PdfViewFragment newInstance(Uri uri)
    {
        Bundle args = new Bundle();
        PdfViewFragment fragment = new PdfViewFragment();
        args.putParcelable("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Reads the key written by newInstance.
        uri = getArguments().getParcelable("uri");

        // enable useful features for pdf view
        pdfView.fromUri(uri)
                .enableSwipe(true)
                .enableAnnotationRendering(true)
                .enableDoubletap(true)
                .load();
        // The scroll bar found in onCreateView is attached after loading has been started.
        pdfView.setScrollBar(scrollBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup root,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_pdf_view, root, false);
        pdfView = view.findViewById(R.id.pdf_view);
        scrollBar = view.findViewById(R.id.scroll_bar);
        return view;
    }
}
