/*
 * Plain mutable holder for a group with an id, a name and a raw list of items; every field starts
 * null until its setter runs.
 */
package sdk.model;

import java.util.List;

public class ItemGroup {
    private String id;
    private String name;
    private List items;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public List getItems() {
        return this.items;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
}
