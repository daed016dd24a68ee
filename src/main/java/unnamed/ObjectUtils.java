/*
 * Compares two objects where either may be null; two nulls count as equal.
 */
package unnamed;

public abstract class ObjectUtils {
    /**
     * Null-safe equality.
     */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
