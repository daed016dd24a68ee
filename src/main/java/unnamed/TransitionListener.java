/*
 * Callbacks for a transition's start, end and cancellation.
 */
package unnamed;

public interface TransitionListener {
    void onStart();

    void onEnd();

    void onCancel();
}
