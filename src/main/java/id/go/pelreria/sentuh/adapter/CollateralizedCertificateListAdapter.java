/*
 * Backs a list of collateralized certificates with an ArrayAdapter whose getView reuses rows
 * through a ViewHolder kept in the row's tag, setting two text views from each item.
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
import id.go.pelreria.sentuh.model.CollateralizedCertificate;

import java.util.List;

/**
 * Lists the collateralized certificates by number and the "since" text that the model builds. The
 * resource ids stay 0 because getView inflates item_collateralized_certificate itself.
 */
public class CollateralizedCertificateListAdapter extends ArrayAdapter<CollateralizedCertificate> {
    private LayoutInflater inflater;

    public CollateralizedCertificateListAdapter(Context context, List<CollateralizedCertificate> objects) {
        super(context, 0, 0, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Only a fresh row is inflated and given a ViewHolder. A recycled row already carries its
        // holder in the tag, so the cast below relies on every row having come through this
        // branch.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_collateralized_certificate, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        CollateralizedCertificate item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // The model's values go straight to setText, without passing through TextUtil. Both fields
        // are written each time, so a recycled row shows no stale text.
        holder.collateralNumberView.setText(item.getCollateralNumber());
        holder.validFromView.setText(item.getValidFrom());

        return convertView;
    }

    static class ViewHolder {
        TextView collateralNumberView;
        TextView validFromView;

        public ViewHolder(View view) {
            collateralNumberView = view.findViewById(R.id.collateral_number_view);
            validFromView = view.findViewById(R.id.valid_from_view);
        }
    }
}
