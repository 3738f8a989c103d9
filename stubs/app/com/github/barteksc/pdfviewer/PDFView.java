/*
 * Stand-in for the PDF viewer com.github.barteksc.pdfviewer.PDFView (the 2.x API that
 * fragment/PdfViewFragment calls). The real one renders pages with native code; this one checks
 * that the document is a PDF, counts its pages and draws nothing.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    /**
     * A page object; "/Type /Pages" is the page tree, not a page.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private Uri uri;
    private int pageCount;
    private ScrollBar scrollBar;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    public ScrollBar getScrollBar() {
        return scrollBar;
    }

    /**
     * The document last loaded.
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * The pages found in the document; 0 when it could not be read or is not a PDF. Pages kept in
     * compressed object streams are not seen.
     */
    public int getPageCount() {
        return pageCount;
    }

    private void load(Uri uri) {
        this.uri = uri;
        pageCount = 0;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF-")) {
                throw new IOException("Not a PDF document: " + uri);
            }
            Matcher matcher = PAGE.matcher(text);
            while (matcher.find()) {
                pageCount++;
            }
        } catch (IOException e) {
            Log.e("PDFView", "load pdf error", e);
        }
    }

    /**
     * Swiping, double taps and annotations belong to the drawn pages, and nothing is drawn here.
     */
    public class Configurator {
        private final Uri uri;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public void load() {
            PDFView.this.load(uri);
        }
    }
}
