/*
 * Displays outgoing shared certificates in a RecyclerView, with each item_share_cert_outbox row
 * showing the recipient username, the remaining time from BpnDate and an overlay on the selected
 * row. The adapter holds a single selected index. setSelectedIndex and clearSelectedIndex change
 * that index and rebind every row. bind compares the index with the row's layout position to show
 * or hide the overlay. Taps and long presses on a row go to the ShareCertOutboxListener with the
 * item and its position.
 */
package id.go.pelreria.sentuh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.ShareCertOutboxItem;
import id.go.pelreria.sentuh.util.BpnDate;

import java.util.List;

public class ShareCertOutboxAdapter extends RecyclerView.Adapter<ShareCertOutboxAdapter.ViewHolder> {
    private List<ShareCertOutboxItem> list;
    private ShareCertOutboxListener listener;
    private BpnDate bpnDate;
    /**
     * Index of the selected row, or -1 when no row is selected. Because it is a single int, at
     * most one row is selected at a time.
     */
    private int selected;

    public ShareCertOutboxAdapter(List<ShareCertOutboxItem> list, BpnDate bpnDate, ShareCertOutboxListener listener) {
        this.list = list;
        this.listener = listener;
        this.bpnDate = bpnDate;
        this.selected = -1;
    }

    public void setSelectedIndex(int selected) {
        this.selected = selected;
        // A full notify is needed because both the old and the new selected rows must redraw their
        // overlay. For example, moving the selection from 2 to 5 needs rows 2 and 5 to be rebound.
        this.notifyDataSetChanged();
    }

    public void clearSelectedIndex() {
        this.selected = -1;
        this.notifyDataSetChanged();
    }

    /**
     * Returns true for any index of 0 or above. After construction or clearSelectedIndex the index
     * is -1, so this returns false.
     */
    public boolean isSelectionActive() {
        return this.selected >= 0;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_cert_outbox, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShareCertOutboxItem item = list.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView recipientView;
        private TextView endWithinView;
        private View selectedOverlay;

        public ViewHolder(@NonNull View view) {
            super(view);
            recipientView = view.findViewById(R.id.recipient_view);
            endWithinView = view.findViewById(R.id.end_within_view);
            selectedOverlay = view.findViewById(R.id.selected_overlay);

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = getBindingAdapterPosition();
                    // Returning true consumes the long press, even when the position is gone, so
                    // the view does not also deliver a click for the same touch.
                    if (position == RecyclerView.NO_POSITION) return true;
                    final ShareCertOutboxItem item = list.get(position);

                    listener.onLongPress(item, position);
                    return true;
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    final ShareCertOutboxItem item = list.get(position);

                    listener.onPress(item, position);
                }
            });
        }

        public void bind(ShareCertOutboxItem item) {
            final Context context = recipientView.getContext();
            // With selected at 3, only the row at layout position 3 shows the overlay. Every other
            // row hides it, and all rows hide it while selected is -1.
            final boolean selectedItem = selected == getLayoutPosition();

            final String endWithin = bpnDate.computeRemainingTime(context, item.getEndAt());

            // The recipient username is passed as the format argument of the lbl_username_prefix
            // string.
            recipientView.setText(context.getString(R.string.lbl_username_prefix, item.getRecipientUsername()));
            endWithinView.setText(endWithin);

            selectedOverlay.setVisibility(!selectedItem ? View.GONE : View.VISIBLE);
        }
    }
}
