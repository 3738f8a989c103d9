package id.go.pelreria.sentuh.model;

import java.io.Serializable;

/**
 * Read from res/raw/ownership. The id is "BT" followed by the right's code digit.
 */
public class OwnershipRight implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
