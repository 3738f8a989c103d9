/*
 * Shows discussion entries in a RecyclerView, one item_file_discussion row each, in the order of
 * the given list. Each holder sets its row background from whether the entry came from staff. It
 * formats the entry's date through one BpnDate instance shared by all rows, passing the row view's
 * context.
 */
package id.go.pelreria.sentuh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.FileDiscussionItem;
import id.go.pelreria.sentuh.util.BpnDate;

import java.util.List;

/**
 * Questions and answers about a file, oldest first. Answers from the land office staff are set
 * apart by their background.
 */
public class FileDiscussionAdapter extends RecyclerView.Adapter<FileDiscussionAdapter.ViewHolder> {
    private List<FileDiscussionItem> list;
    /**
     * Created once for each adapter and shared by all holders, rather than created on every bind.
     */
    private BpnDate bpnDate;

    public FileDiscussionAdapter(List<FileDiscussionItem> list) {
        this.list = list;
        this.bpnDate = new BpnDate();
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating from the parent's context means the adapter needs no context of its own.
        // Passing false leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_discussion, parent, false);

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

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView senderView;
        private TextView commentView;
        private TextView dateView;

        public ViewHolder(@NonNull View view) {
            super(view);
            senderView = view.findViewById(R.id.sender_view);
            commentView = view.findViewById(R.id.comment_view);
            dateView = view.findViewById(R.id.date_view);
        }

        public void bind(FileDiscussionItem item) {
            // 0 clears the background of a holder last bound to a staff answer.
            itemView.setBackgroundResource(item.isFromStaff() ? R.color.color_staff_answer : 0);
            senderView.setText(item.getSenderName());
            commentView.setText(item.getComment());
            // The row view's context is passed in, so formatting uses that view's resources.
            dateView.setText(bpnDate.differenceDateFormat(itemView.getContext(), item.getDate()));
        }
    }
}
