/*
 * Binds a list of file parties to RecyclerView rows built from item_file_party, with one row for
 * each list element. Each holder looks up its three text views once, in its constructor. On each
 * bind, every party field passes through TextUtil.valueOf before it is set.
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
import id.go.pelreria.sentuh.model.FileDetail;
import id.go.pelreria.sentuh.util.TextUtil;

import java.util.List;

/**
 * The parties of a file: name, party type, and place and date of birth.
 */
public class FileDetailPartyAdapter extends RecyclerView.Adapter<FileDetailPartyAdapter.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * The adapter keeps the caller's list by reference, so the owner's later edits reach it, and
     * the rows redraw once the owner notifies the adapter.
     */
    private List<FileDetail.Party> list;

    public FileDetailPartyAdapter(Context context, List<FileDetail.Party> list) {
        // The inflater is taken from the given context once and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        return new ViewHolder(inflater.inflate(R.layout.item_file_party, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() minus one, so get stays in bounds as long as the
        // list has not changed since the last notify.
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView ownerTypeView;
        private TextView birthView;

        public ViewHolder(@NonNull View view) {
            super(view);
            nameView = view.findViewById(R.id.name_view);
            ownerTypeView = view.findViewById(R.id.owner_type_view);
            birthView = view.findViewById(R.id.birth_view);
        }

        public void bind(FileDetail.Party item) {
            nameView.setText(TextUtil.valueOf(item.getName()));
            ownerTypeView.setText(TextUtil.valueOf(item.getOwnerType()));
            birthView.setText(TextUtil.valueOf(item.getBirthDateAndPlace()));
        }
    }
}
