/*
 * Walks a MapCollections container by index and is itself the Map.Entry. next returns this same
 * object, so an entry read after a later next call shows the new position. next sets valid and
 * remove clears it. While valid is false the entry methods log an error and return a neutral value
 * instead of throwing. remove deletes the current index and steps index and lastIndex back by one,
 * so the element that shifts into that slot comes next.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class MapEntryIterator implements Iterator, Map.Entry {
    public boolean valid;
    public final MapCollections container;
    public int lastIndex;
    public int index;

    public MapEntryIterator(MapCollections container) {
        this.container = container;
        // Set once from the size; afterwards only remove changes it.
        this.lastIndex = container.size - 1;
        this.index = -1;
    }

    @Override
    public final int hashCode() {
        int hashCode = 0;
        if (this.valid) {
            MapStore store = this.container;
            Object key = store.keyAt(this.index);
            Object value = store.valueAt(this.index);
            // Follows the Map.Entry hash rule: the key's hash XOR the value's hash, with null
            // counting as 0.
            return (key == null ? 0 : key.hashCode()) ^ (value != null ? value.hashCode() : hashCode);
        }
        ErrorLogger.error("This container does not support retaining Map.Entry objects");
        return 0;
    }

    @Override
    public final boolean hasNext() {
        // Example: size 3 gives lastIndex 2, so index -1, 0 and 1 return true and 2 returns false.
        return this.index < this.lastIndex;
    }

    @Override
    public final Object setValue(Object object) {
        if (this.valid) {
            MapStore store = this.container;
            int n = this.index;
            Object previous = store.setValueAt(n, object);
            return previous;
        }
        ErrorLogger.error("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final boolean equals(Object object) {
        if (this.valid) {
            if (object instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry)object;
                Object key = entry.getKey();
                MapStore store = this.container;
                int n = this.index;
                boolean bl = ObjectUtils.equal(key, store.keyAt(n));
                if (bl && ObjectUtils.equal(entry.getValue(), store.valueAt(n))) {
                    return true;
                }
            }
            return false;
        }
        ErrorLogger.error("This container does not support retaining Map.Entry objects");
        return false;
    }

    @Override
    public final Object getKey() {
        if (this.valid) {
            MapStore store = this.container;
            int n = this.index;
            Object key = store.keyAt(n);
            return key;
        }
        ErrorLogger.error("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final Object getValue() {
        if (this.valid) {
            MapStore store = this.container;
            int n = this.index;
            Object value = store.valueAt(n);
            return value;
        }
        ErrorLogger.error("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            ++this.index;
            this.valid = true;
            return this;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        if (!this.valid) {
            throw new IllegalStateException();
        }
        int n = this.index;
        this.container.removeAt(n);
        // Stepping back keeps the cursor just before the shifted element; clearing valid blocks a
        // second remove of the same entry.
        --this.index;
        --this.lastIndex;
        this.valid = false;
    }

    @Override
    public final String toString() {
        return this.getKey() + "=" + this.getValue();
    }
}
