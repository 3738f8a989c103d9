/*
 * Lists regions in an ArrayAdapter, with each item_region row showing the region's name and code.
 * getView inflates a row only when no recycled view is passed in. It keeps the row's two TextViews
 * in a ViewHolder stored as the tag and reads that holder back on every call.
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
import id.go.pelreria.sentuh.model.Region;

import java.util.List;

public class RegionListAdapter extends ArrayAdapter<Region> {
    private LayoutInflater inflater;

    public RegionListAdapter(Context context, List<Region> objects) {
        // The 0 ids leave ArrayAdapter's own inflation unused; getView supplies the item_region
        // rows.
        super(context, 0, 0, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_region, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        Region item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Both texts are overwritten each time, since a recycled row still holds the last region
        // it showed.
        holder.titleView.setText(item.getName());
        holder.codeView.setText(item.getCode());

        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        TextView codeView;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.title_view);
            codeView = view.findViewById(R.id.code_view);
        }
    }
}
