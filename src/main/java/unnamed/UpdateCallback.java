package unnamed;

/**
 * An update step of an AnimationState; the int picks the step.
 */
public final class UpdateCallback {
    /**
     * Holds only the step and its state; nothing here runs the step.
     */
    public final int step;
    public final AnimationState state;

    public UpdateCallback(int step, AnimationState state) {
        this.step = step;
        this.state = state;
    }
}
