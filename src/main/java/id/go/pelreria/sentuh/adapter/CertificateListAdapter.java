/*
 * Backs a list of Certificate items, reusing each row's views through a ViewHolder stored in the
 * row's tag. Each bind sets the number and the right, and places the issue date, as converted by
 * the adapter's BpnDate, into the lbl_published_on text.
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
import id.go.pelreria.sentuh.model.Certificate;
import id.go.pelreria.sentuh.util.BpnDate;
import id.go.pelreria.sentuh.util.TextUtil;

import java.util.List;

/**
 * Lists the own certificates by number, right type and issue date. The resource ids stay 0
 * because getView inflates item_certificate itself.
 */
public class CertificateListAdapter extends ArrayAdapter<Certificate> {
    private LayoutInflater inflater;
    private BpnDate bpnDate;

    public CertificateListAdapter(Context context, List<Certificate> objects) {
        super(context, 0, 0, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One BpnDate is created here and reused for every bound row.
        bpnDate = new BpnDate();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A null convertView means there is no row to recycle. A new row is inflated, and its
        // ViewHolder is attached as the tag, which every later reuse reads back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_certificate, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        Certificate item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.certificateNoView.setText(TextUtil.valueOf(item.getCertificateNo()));
        holder.ownershipRightView.setText(TextUtil.valueOf(item.getOwnershipRight()));
        // All three fields are set on every call, since a recycled row still shows the previous
        // item's text. The converted date is passed as the format argument of lbl_published_on.
        holder.validFromView.setText(getContext().getString(R.string.lbl_published_on,
                TextUtil.valueOf(bpnDate.convertDateStringFormat(item.getValidFrom()))));

        return convertView;
    }

    static class ViewHolder {
        TextView certificateNoView;
        TextView ownershipRightView;
        TextView validFromView;

        public ViewHolder(View view) {
            certificateNoView = view.findViewById(R.id.certificate_no_view);
            ownershipRightView = view.findViewById(R.id.ownership_right_view);
            validFromView = view.findViewById(R.id.valid_from_view);
        }
    }
}
