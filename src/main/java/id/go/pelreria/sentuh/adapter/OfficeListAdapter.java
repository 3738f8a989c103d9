/*
 * Lists offices in an ArrayAdapter, with each item_office row showing the office name and address.
 * A row view is inflated only when the list offers none to recycle. Its TextViews are looked up
 * once and kept in a ViewHolder stored as the view's tag, so later binds skip findViewById.
 */
package id.go.pelreria.sentuh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.Office;

import java.util.List;

public class OfficeListAdapter extends ArrayAdapter<Office> {
    private LayoutInflater inflater;

    public OfficeListAdapter(Context context, List<Office> objects) {
        // The zero layout ids are unused, since getView inflates item_office itself.
        super(context, 0, 0, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_office, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        Office item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Both fields are set on every call because a recycled row still shows the previous
        // office.
        holder.titleView.setText(item.getName());
        holder.addressView.setText(item.getAddress());

        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        TextView addressView;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.title_view);
            addressView = view.findViewById(R.id.address_view);
        }
    }
}
