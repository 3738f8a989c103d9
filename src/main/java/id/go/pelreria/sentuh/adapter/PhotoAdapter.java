/*
 * Shows a list of image files, with each item_photo row showing the file name and a thumbnail that
 * ImageUtil loads from the file's URI. Rows are recycled through convertView, and their views are
 * cached in a ViewHolder tag. Every call reloads the image, so a reused row gets the new file's
 * picture.
 */
package id.go.pelreria.sentuh.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.util.ImageUtil;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends ArrayAdapter<File> {
    /**
     * This fixed 128 by 128 target is passed to ImageUtil.loadImageCenterInside for every
     * thumbnail.
     */
    private final static int WIDTH = 128;
    private final static int HEIGHT = 128;

    private LayoutInflater inflater;

    public PhotoAdapter(Context context, List<File> objects) {
        super(context, 0, 0, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        File item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // getName gives only the last path segment. Two files in different directories with the
        // same name therefore show the same title.
        holder.titleView.setText(item.getName());
        ImageUtil.loadImageCenterInside(holder.iconView, Uri.fromFile(item), WIDTH, HEIGHT);

        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        ImageView iconView;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.title_view);
            iconView = view.findViewById(R.id.icon_view);
        }
    }
}
