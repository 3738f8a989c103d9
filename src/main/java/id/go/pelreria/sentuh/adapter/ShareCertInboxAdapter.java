/*
 * Displays incoming shared certificates in a RecyclerView, with one item_share_cert_inbox row per
 * item. Each row shows the certificate number, the right type and a remaining-time string that
 * BpnDate computes from the item's end time. Rows are created in onCreateViewHolder and filled by
 * ViewHolder.bind from onBindViewHolder. A tap reports the item and its position to the
 * AdapterListener. The list, listener and BpnDate belong to the adapter and are read by every
 * holder.
 */
package id.go.pelreria.sentuh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.ShareCertInboxItem;
import id.go.pelreria.sentuh.util.BpnDate;

import java.util.List;

public class ShareCertInboxAdapter extends RecyclerView.Adapter<ShareCertInboxAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference and read at bind time and at tap time. Changes to it
     * should be followed by a notify call so that positions and item counts stay in step.
     */
    private List<ShareCertInboxItem> list;
    private AdapterListener<ShareCertInboxItem> listener;
    private BpnDate bpnDate;

    public ShareCertInboxAdapter(List<ShareCertInboxItem> list, BpnDate bpnDate, AdapterListener<ShareCertInboxItem> listener) {
        this.list = list;
        this.listener = listener;
        this.bpnDate = bpnDate;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_cert_inbox, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShareCertInboxItem item = list.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner rather than static, so the click handler and bind can use the adapter's list, listener
     * and bpnDate.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView certNoView;
        private TextView rightTypeView;
        private TextView endWithinView;

        public ViewHolder(@NonNull View view) {
            super(view);
            certNoView = view.findViewById(R.id.cert_no_view);
            rightTypeView = view.findViewById(R.id.right_type_view);
            endWithinView = view.findViewById(R.id.end_within_view);

            // Registered once per holder. The adapter position is read when the tap happens, because
            // the holder may have been rebound to another row or the list changed since; a row
            // being removed has none, and its tap is ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    final ShareCertInboxItem item = list.get(position);

                    listener.onItemClicked(item, position);
                }
            });
        }

        public void bind(ShareCertInboxItem item) {
            // The remaining time is computed only at bind time, so the shown text changes only
            // when the row is bound again.
            final String endWithin = bpnDate.computeRemainingTime(itemView.getContext(), item.getEndAt());

            rightTypeView.setText(item.getRightType());
            certNoView.setText(item.getNumber());
            endWithinView.setText(endWithin);
        }
    }
}
