/*
 * Shows service entries in an ArrayAdapter, with one service name per item_service row. A row is
 * inflated only when the list offers none to recycle. The ViewHolder set as its tag keeps the
 * single TextView, so each later call just reads the tag and sets the name.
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
import id.go.pelreria.sentuh.model.ServiceInfo;

import java.util.List;

public class ServiceInfoListAdapter extends ArrayAdapter<ServiceInfo> {
    private LayoutInflater inflater;

    public ServiceInfoListAdapter(Context context, List<ServiceInfo> objects) {
        // Both ids are 0 since getView inflates item_service rather than using ArrayAdapter's
        // default layout.
        super(context, 0, 0, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_service, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ServiceInfo item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // This is set on every call, for new and reused rows alike, so a recycled row drops its
        // prior name.
        holder.serviceNameView.setText(item.getServiceName());

        return convertView;
    }

    static class ViewHolder {
        TextView serviceNameView;

        public ViewHolder(View view) {
            serviceNameView = view.findViewById(R.id.service_name_view);
        }
    }
}
