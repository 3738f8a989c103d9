/*
 * Binds file review items into a RecyclerView, with one item_file_review row per item. Each row
 * shows the review text, a star rating and a date string that BpnDate builds from the item's date.
 * onCreateViewHolder inflates a row, onBindViewHolder passes the item at a position to
 * ViewHolder.bind, and a tap on a row goes back to the AdapterListener with that item and its
 * position. Every holder reaches the list, listener and BpnDate through the enclosing adapter
 * instance.
 */
package id.go.pelreria.sentuh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.FileReviewItem;
import id.go.pelreria.sentuh.util.BpnDate;

import java.util.List;

public class FileReviewAdapter extends RecyclerView.Adapter<FileReviewAdapter.ViewHolder> {
    /**
     * The caller's list object itself is stored, so changes the caller makes to it show up once
     * the adapter is notified. getItemCount, onBindViewHolder and the click handler all read this
     * same list.
     */
    private List<FileReviewItem> list;
    private AdapterListener<FileReviewItem> listener;
    private BpnDate bpnDate;

    public FileReviewAdapter(BpnDate bpnDate, List<FileReviewItem> list, AdapterListener<FileReviewItem> listener) {
        this.list = list;
        this.listener = listener;
        this.bpnDate = bpnDate;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_review, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileReviewItem item = list.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Not static, so bind and onClick can reach the adapter's list, listener and bpnDate. The
     * holder registers itself as the click listener on the whole row.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView feedbackView;
        private RatingBar ratingView;
        private TextView dateView;

        public ViewHolder(@NonNull View view) {
            super(view);
            feedbackView = view.findViewById(R.id.feedback_view);
            ratingView = view.findViewById(R.id.rating_view);
            dateView = view.findViewById(R.id.date_view);

            view.setOnClickListener(this);
        }

        public void bind(FileReviewItem item) {
            feedbackView.setText(item.getReview());
            ratingView.setRating(item.getRating());

            dateView.setText(bpnDate.differenceDateFormat(itemView.getContext(), item.getDate()));
        }

        @Override
        public void onClick(View v) {
            final int position = getBindingAdapterPosition();
            // NO_POSITION while the row is being removed or before the next layout.
            if (position == RecyclerView.NO_POSITION)
                return;
            final FileReviewItem item = list.get(position);

            listener.onItemClicked(item, position);
        }
    }
}
