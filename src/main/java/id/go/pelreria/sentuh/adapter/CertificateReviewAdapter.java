package id.go.pelreria.sentuh.adapter;

import id.go.pelreria.sentuh.model.CertReviewItem;
import id.go.pelreria.sentuh.util.BpnDate;

import java.util.List;

/**
 * A certificate review has the same fields and row (item_file_review) as a file review, so the
 * file review adapter binds it. The listener gets back the CertReviewItem objects of the list.
 */
public class CertificateReviewAdapter extends FileReviewAdapter {

    @SuppressWarnings("unchecked")
    public CertificateReviewAdapter(BpnDate bpnDate, List<CertReviewItem> list, AdapterListener<CertReviewItem> listener) {
        super(bpnDate, (List) list, (AdapterListener) listener);
    }
}
