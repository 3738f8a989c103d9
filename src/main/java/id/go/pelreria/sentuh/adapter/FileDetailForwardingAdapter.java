/*
 * Shows a file's forwarding history in a RecyclerView, one item_file_forwarding row per step.
 * onBindViewHolder hands each entry to its ViewHolder's bind, which converts the step's date with
 * the caller's BpnDate and passes every field through TextUtil.valueOf.
 */
package id.go.pelreria.sentuh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.FileDetail;
import id.go.pelreria.sentuh.util.BpnDate;
import id.go.pelreria.sentuh.util.TextUtil;

import java.util.List;

/**
 * The forwarding history of a file: date, description, profile and staff of each step, in list
 * order.
 */
public class FileDetailForwardingAdapter extends RecyclerView.Adapter<FileDetailForwardingAdapter.ViewHolder> {
    /**
     * Both come from the caller and are kept as given. The list's size is the row count, so the
     * list must not be null.
     */
    private BpnDate bpnDate;
    private List<FileDetail.FileForwarding> list;

    public FileDetailForwardingAdapter(BpnDate bpnDate, List<FileDetail.FileForwarding> list) {
        this.bpnDate = bpnDate;
        this.list = list;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_forwarding, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Not static, so bind can reach the adapter's bpnDate; each holder keeps a reference to the
     * adapter that created it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView descriptionView;
        private TextView profileNameView;
        private TextView staffView;

        public ViewHolder(@NonNull View view) {
            super(view);
            dateView = view.findViewById(R.id.date_view);
            descriptionView = view.findViewById(R.id.description_view);
            profileNameView = view.findViewById(R.id.profile_name_view);
            staffView = view.findViewById(R.id.staff_view);
        }

        /**
         * Sets all four views on each bind, since a holder is reused for other positions as the
         * list scrolls.
         */
        public void bind(FileDetail.FileForwarding item) {
            dateView.setText(TextUtil.valueOf(bpnDate.convertDateStringFormat(item.getDate())));
            descriptionView.setText(TextUtil.valueOf(item.getDescription()));
            profileNameView.setText(TextUtil.valueOf(item.getProfileName()));
            staffView.setText(TextUtil.valueOf(item.getStaffName()));
        }
    }
}
