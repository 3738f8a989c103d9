/*
 * Shows ownership rights in an ArrayAdapter, with one title per row taken from the item's name.
 * getView reuses a recycled row when given one; otherwise it inflates item_ownership and attaches
 * a ViewHolder as the row's tag. The holder caches the title TextView, so rebinding is a single
 * setText.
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
import id.go.pelreria.sentuh.model.OwnershipRight;

import java.util.List;

public class OwnershipListAdapter extends ArrayAdapter<OwnershipRight> {
    private LayoutInflater inflater;

    public OwnershipListAdapter(Context context, List<OwnershipRight> objects) {
        // Layout and text view ids are 0 because rows come from getView, not from ArrayAdapter's
        // own inflation.
        super(context, 0, 0, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ownership, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        OwnershipRight item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.titleView.setText(item.getName());

        return convertView;
    }

    static class ViewHolder {
        TextView titleView;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.title_view);
        }
    }
}
