/*
 * Binds each registration note of a certificate to one item_registration_note row, in list order.
 * The row count is the list's size at the moment RecyclerView asks.
 */
package id.go.pelreria.sentuh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.CertificateDetail;
import id.go.pelreria.sentuh.util.TextUtil;

import java.util.List;

/**
 * Registration notes of a certificate: column 1 above column 3. The list is held by reference.
 */
public class CertDetailRegNoteAdapter extends RecyclerView.Adapter<CertDetailRegNoteAdapter.ViewHolder> {
    private List<CertificateDetail.RegistrationNote> list;

    public CertDetailRegNoteAdapter(List<CertificateDetail.RegistrationNote> list) {
        this.list = list;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as RecyclerView adds the row to the parent itself;
        // passing the parent still lets the row's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_registration_note, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CertificateDetail.RegistrationNote item = list.get(position);
        holder.column1View.setText(TextUtil.valueOf(item.getColumn1()));
        holder.column3View.setText(TextUtil.valueOf(item.getColumn3()));
    }

    @Override
    public int getItemCount() {
        // The list must not be null. Entries added to it appear only after the owner calls a
        // notify method on this adapter.
        return list.size();
    }

    /**
     * Static, and the view lookups are done once per inflated row, so rebinding only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView column1View;
        private TextView column3View;

        public ViewHolder(@NonNull View view) {
            super(view);
            column1View = view.findViewById(R.id.column1_view);
            column3View = view.findViewById(R.id.column3_view);
        }
    }
}
