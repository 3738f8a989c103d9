/*
 * Lazily created singleton relaying an office choice to one registered listener. setSelectedOffice
 * stores nothing: it only forwards to the current listener, and the choice is lost if none is set.
 */
package id.go.pelreria.sentuh.model;

public class SelectOfficeCallback {
    private static SelectOfficeCallback instance;

    private Listener listener;

    public static SelectOfficeCallback getInstance() {
        if (instance == null) {
            instance = new SelectOfficeCallback();
        }
        return instance;
    }

    public interface Listener {
        void onItemSelected(Office office);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSelectedOffice(Office selectedOffice) {
        if (listener != null) {
            listener.onItemSelected(selectedOffice);
        }
    }
}
