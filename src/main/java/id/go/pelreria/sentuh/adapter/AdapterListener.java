package id.go.pelreria.sentuh.adapter;

/**
 * Receives a tap on a row of a RecyclerView adapter.
 */
public interface AdapterListener<T> {
    void onItemClicked(T item, int position);
}
