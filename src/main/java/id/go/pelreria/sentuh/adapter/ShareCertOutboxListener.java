/*
 * Receives outbox row events: onLongPress for a long press and onPress for a tap, each with the
 * item and its adapter position.
 */
package id.go.pelreria.sentuh.adapter;

import id.go.pelreria.sentuh.model.ShareCertOutboxItem;

public interface ShareCertOutboxListener {
    void onLongPress(ShareCertOutboxItem item, int position);
    void onPress(ShareCertOutboxItem item, int position);
}
