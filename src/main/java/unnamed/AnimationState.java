/*
 * Holds animation bookkeeping for one host: a pending list, a running flag, a scale starting at 1,
 * and frame and update callbacks that are each built with this instance. currentState is a
 * ThreadLocal, so each thread sees its own value.
 */
package unnamed;

import java.util.ArrayList;

public final class AnimationState {

    public static final ThreadLocal
        currentState = new ThreadLocal<>();


    public AnimationHost lastHost;

    public final FrameState frameState = new FrameState(0);
    public final ArrayList pending = new ArrayList<>();

    public final FrameCallback frameRunnable = new FrameCallback(3, this);
    public final UpdateCallback updateRunnable = new UpdateCallback(1, this);

    public boolean running = false;
    public float scale = 1;

    public final AnimationHost host;


    public AnimationState(AnimationHost host) {
        this.host = host;
    }

}
