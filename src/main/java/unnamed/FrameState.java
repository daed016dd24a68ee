/*
 * A mutable holder for one int frame value, set at construction and open to change.
 */
package unnamed;

public final class FrameState {
    public int frame;

    public FrameState(int frame) {
        this.frame = frame;
    }
}
