package unnamed;

/**
 * A frame step of an AnimationState; the int picks the step.
 */
public final class FrameCallback {
    /**
     * Holds only the step and its state; nothing here runs the step.
     */
    public final int step;
    public final AnimationState state;

    public FrameCallback(int step, AnimationState state) {
        this.step = step;
        this.state = state;
    }
}
