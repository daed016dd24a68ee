package unnamed;

/**
 * Index-based access to a map's entries.
 */
public interface MapStore {
    /**
     * Indices run from 0 to one less than the entry count.
     */
    Object keyAt(int index);

    Object valueAt(int index);

    Object setValueAt(int index, Object value);
}
