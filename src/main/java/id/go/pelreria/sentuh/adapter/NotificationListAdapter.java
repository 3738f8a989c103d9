/*
 * Renders notifications in an ArrayAdapter, with each row built from item_notification. A row
 * shows the title, the summary and a date string from this adapter's own BpnDate. getView inflates
 * a row only when no recycled view is offered and stores its three TextViews in a ViewHolder tag.
 * It then rebinds every field, so a reused row never keeps the text or weight of its previous
 * item.
 */
package id.go.pelreria.sentuh.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.NotificationContent;
import id.go.pelreria.sentuh.util.BpnDate;

import java.util.List;

public class NotificationListAdapter extends ArrayAdapter<NotificationContent> {
    private LayoutInflater inflater;
    private BpnDate bpnDate;

    public NotificationListAdapter(Context context, List<NotificationContent> objects) {
        // Both resource ids are 0 because getView inflates its own layout instead of relying on
        // ArrayAdapter's default view creation.
        super(context, 0, 0, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bpnDate = new BpnDate();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notification, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        NotificationContent item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Unread notifications are shown in bold
        if (!item.getReadStatus().equals("T")) {
            holder.summaryView.setTypeface(holder.summaryView.getTypeface(), Typeface.BOLD);
            holder.dateView.setTypeface(holder.dateView.getTypeface(), Typeface.BOLD);
        } else {
            holder.summaryView.setTypeface(Typeface.create(holder.summaryView.getTypeface(), Typeface.NORMAL));
            holder.dateView.setTypeface(Typeface.create(holder.dateView.getTypeface(), Typeface.NORMAL));
        }

        holder.titleView.setText(item.getTitle());
        holder.summaryView.setText(item.getSummary());
        holder.dateView.setText(bpnDate.differenceDateFormat(getContext(), item.getCreatedAt()));

        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        TextView summaryView;
        TextView dateView;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.title_view);
            summaryView = view.findViewById(R.id.summary_view);
            dateView = view.findViewById(R.id.date_view);
        }
    }
}
