/*
 * Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.ScrollBar (the 2.x API that
 * fragment/PdfViewFragment calls): the page scroller beside a PDFView, which here draws nothing.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ScrollBar extends View {
    public ScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
