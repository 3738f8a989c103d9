package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import id.go.pelreria.sentuh.model.SuggestionItem;
import id.go.pelreria.sentuh.model.SuggestionRegionItem;

import java.util.List;
import java.util.Locale;

/**
 * Filters a loaded list locally: the items whose title contains the query, ignoring case, become
 * the SearchView's suggestions. Each suggestion row keeps the item's index in the list as its id,
 * so a clicked position maps back to the item.
 */
public class SearchSuggestionCreator {

    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_SUMMARY = "summary";

    private Context context;

    public SearchSuggestionCreator(Context context) {
        this.context = context;
    }

    /**
     * A null list gives no suggestions.
     */
    public void showSuggestion(SearchView searchView, List<? extends SuggestionItem> items, String query) {
        MatrixCursor cursor = createCursor();
        for (int i = 0; items != null && i < items.size(); i++) {
            SuggestionItem item = items.get(i);
            if (matches(item.getTitle(), query)) {
                cursor.addRow(new Object[]{i, item.getTitle(), item.getSummary()});
            }
        }
        setCursor(searchView, cursor);
    }

    /**
     * The same for items without a summary.
     */
    public void showRegionSuggestion(SearchView searchView, List<? extends SuggestionRegionItem> items, String query) {
        MatrixCursor cursor = createCursor();
        for (int i = 0; items != null && i < items.size(); i++) {
            SuggestionRegionItem item = items.get(i);
            if (matches(item.getTitle(), query)) {
                cursor.addRow(new Object[]{i, item.getTitle(), null});
            }
        }
        setCursor(searchView, cursor);
    }

    /**
     * Returns the item shown at the suggestion position, or null when there is none.
     */
    public Object findSuggestionItem(SearchView searchView, List<?> items, int position) {
        CursorAdapter adapter = searchView.getSuggestionsAdapter();
        Cursor cursor = adapter == null ? null : adapter.getCursor();
        if (items == null || cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return items.get(cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
    }

    private static boolean matches(String title, String query) {
        return title != null && query != null
                && title.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT));
    }

    private static MatrixCursor createCursor() {
        return new MatrixCursor(new String[]{BaseColumns._ID, COLUMN_TITLE, COLUMN_SUMMARY});
    }

    private void setCursor(SearchView searchView, Cursor cursor) {
        CursorAdapter adapter = searchView.getSuggestionsAdapter();
        if (adapter == null) {
            searchView.setSuggestionsAdapter(new SimpleCursorAdapter(context,
                    android.R.layout.simple_list_item_2, cursor,
                    new String[]{COLUMN_TITLE, COLUMN_SUMMARY},
                    new int[]{android.R.id.text1, android.R.id.text2}, 0));
        } else {
            adapter.changeCursor(cursor);
        }
    }
}
