/*
 * Feeds a ListView with file rows using convertView recycling. getView inflates item_file only
 * when no recycled view is given and stores a ViewHolder in the new view's tag. On every call it
 * refills the three text views from the File at that position.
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
import id.go.pelreria.sentuh.model.File;
import id.go.pelreria.sentuh.util.BpnDate;
import id.go.pelreria.sentuh.util.TextUtil;

import java.util.List;
import java.util.Locale;

/**
 * Lists files as "Nomor/Tahun", procedure and creation date. The resource ids stay 0 because
 * getView inflates item_file itself.
 */
public class FileListAdapter extends ArrayAdapter<File> {
    private LayoutInflater inflater;
    private BpnDate bpnDate;

    public FileListAdapter(Context context, List<File> objects) {
        super(context, 0, 0, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One BpnDate instance serves all rows.
        bpnDate = new BpnDate();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled view already carries its holder in its tag, so findViewById runs only once
        // for each inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_file, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        File item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Locale.ENGLISH keeps the output independent of the device locale. %s prints a missing
        // number or year as "null", unlike the TextUtil-wrapped fields below.
        holder.titleView.setText(String.format(Locale.ENGLISH, "%s/%s", item.getNumber(), item.getYear()));
        holder.procedureNameView.setText(TextUtil.valueOf(item.getProcedureName()));
        // The creation date is first converted by BpnDate, and that result then passes through
        // TextUtil.valueOf.
        holder.dateView.setText(TextUtil.valueOf(bpnDate.convertDateStringFormat(item.getCreateDate())));

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter. Its package-level fields are read directly
     * by getView.
     */
    static class ViewHolder {
        TextView titleView;
        TextView procedureNameView;
        TextView dateView;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.title_view);
            procedureNameView = view.findViewById(R.id.procedure_name_view);
            dateView = view.findViewById(R.id.date_view);
        }
    }
}
