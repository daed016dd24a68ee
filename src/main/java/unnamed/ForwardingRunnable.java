package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * The delayed steps of a touch on ForwardingListener's host; the int picks the step.
 */
public final class ForwardingRunnable implements Runnable {
    public final ForwardingListener listener;
    public final int step;

    public ForwardingRunnable(ForwardingListener listener, int step) {
        this.listener = listener;
        this.step = step;
    }

    @Override
    public final void run() {
        View host = this.listener.host;
        // Any other step value does nothing.
        switch (this.step) {
            case 0:
                // After the tap timeout the parent no longer takes over the gesture
                host.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case 1:
                // After the long-press timeout forwarding starts without a drag
                this.listener.cancelPendingRunnables();
                if (host.isEnabled() && this.listener.onForwardingStarted()) {
                    host.getParent().requestDisallowInterceptTouchEvent(true);
                    long now = SystemClock.uptimeMillis();
                    // The host gets a cancel so it drops its own press state before the popup
                    // takes the touches.
                    MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                    host.onTouchEvent(cancel);
                    // Recycled right after use, so the event must not be kept anywhere.
                    cancel.recycle();
                    // Set only when the host is enabled and the popup accepted; otherwise
                    // forwarding stays off.
                    this.listener.forwarding = true;
                }
                break;
        }
    }
}
