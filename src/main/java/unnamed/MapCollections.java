package unnamed;

import java.util.ArrayList;

/**
 * A map kept in two parallel arrays, in the order its keys were first put.
 */
public final class MapCollections implements MapStore {
    public final ArrayList<Object> keys = new ArrayList<>();
    public final ArrayList<Object> values = new ArrayList<>();
    /**
     * Entry count; put and removeAt keep it equal to keys.size().
     */
    public int size;

    @Override
    public final Object keyAt(int index) {
        return this.keys.get(index);
    }

    @Override
    public final Object valueAt(int index) {
        return this.values.get(index);
    }

    @Override
    public final Object setValueAt(int index, Object value) {
        // Returns the old value; the key keeps its position.
        return this.values.set(index, value);
    }

    /**
     * Later entries move down by one.
     */
    public final void removeAt(int index) {
        this.keys.remove(index);
        this.values.remove(index);
        this.size--;
    }

    public final void put(Object key, Object value) {
        // indexOf compares with equals, so the lookup is linear in the number of entries.
        int index = this.keys.indexOf(key);
        if (index >= 0) {
            // An existing key keeps its place: putting b again after a, b, c leaves the order a,
            // b, c.
            this.values.set(index, value);
            return;
        }
        this.keys.add(key);
        this.values.add(value);
        this.size++;
    }
}
