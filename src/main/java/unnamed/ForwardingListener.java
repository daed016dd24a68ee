/*
 * Turns a drag that starts on a host view into touch input for a popup's list. A press that moves
 * outside the host's bounds plus touch slop can start forwarding. From then on each event is
 * converted to the list's coordinates and passed to its DropDownListView. Subclasses supply the
 * popup and decide in onForwardingStarted whether forwarding begins. On a press two
 * ForwardingRunnable callbacks are posted on the host, and up, cancel, detach or the start of
 * forwarding remove them. The forwarding field carries state between onTouch calls.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class ForwardingListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public ForwardingRunnable triggerLongPress;
    public int activePointerId;
    public ForwardingRunnable disallowIntercept;
    public final int longPressTimeout;
    public final View host;
    public final int[] location = new int[2];
    public final float touchSlop;
    public boolean forwarding;
    public final int tapTimeout;

    public ForwardingListener(View view) {
        this.host = view;
        view.setLongClickable(true);
        // Registering for attach state lets a detach reset the forwarding state.
        view.addOnAttachStateChangeListener(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.tapTimeout = ViewConfiguration.getTapTimeout();
        // Halfway between the tap and long-press timeouts; timeouts of 100 ms and 500 ms would
        // give 300 ms.
        this.longPressTimeout = (ViewConfiguration.getLongPressTimeout() + this.tapTimeout) / 2;
    }

    public final void cancelPendingRunnables() {
        if (this.triggerLongPress != null) {
            this.host.removeCallbacks(this.triggerLongPress);
        }
        if (this.disallowIntercept != null) {
            this.host.removeCallbacks(this.disallowIntercept);
        }
    }

    /**
     * Always returns true, so in onTouch forwarding ends whenever the list does not keep the
     * event.
     */
    public boolean dismissPopup() {
        ListPopup listPopup = this.getPopup();
        if (listPopup != null && listPopup.isShowing()) {
            listPopup.dismiss();
        }
        return true;
    }

    public abstract ListPopup getPopup();

    @Override
    public final void onViewAttachedToWindow(View view) {}

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Detach clears forwarding and the pointer, but removes only the disallowIntercept
        // callback.
        this.forwarding = false;
        this.activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (this.disallowIntercept != null) {
            this.host.removeCallbacks(this.disallowIntercept);
        }
    }

    public abstract boolean onForwardingStarted();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean bl;
        boolean bl2 = this.forwarding;
        View view2 = this.host;
        if (bl2) {
            boolean bl3 = false;
            ListPopup listPopup = this.getPopup();
            if (listPopup != null && listPopup.isShowing()) {
                DropDownListView dropDownListView = listPopup.getListView();
                if (dropDownListView != null && dropDownListView.isShown()) {
                    // Translate the event into the list's coordinates before handing it over
                    MotionEvent motionEvent2 = MotionEvent.obtainNoHistory(motionEvent);
                    int[] nArray = this.location;
                    view2.getLocationOnScreen(nArray);
                    // Adding the host's screen position and subtracting the list's turns
                    // host-local into list-local coordinates. Example: host at (10, 500), list at
                    // (0, 600), so point (5, 20) becomes (15, -80).
                    motionEvent2.offsetLocation(nArray[0], nArray[1]);
                    dropDownListView.getLocationOnScreen(nArray);
                    motionEvent2.offsetLocation(-nArray[0], -nArray[1]);
                    boolean handled = dropDownListView.onForwardedEvent(motionEvent2, this.activePointerId);
                    motionEvent2.recycle();
                    int n = motionEvent.getActionMasked();
                    boolean bl4 = n == MotionEvent.ACTION_UP || n == MotionEvent.ACTION_CANCEL;
                    // Forwarding continues only while the list handles the events and the gesture
                    // has not ended with up or cancel.
                    bl3 = handled && !bl4;
                }
            }
            if (bl3) {
                bl = true;
            } else {
                bl = !this.dismissPopup();
            }
        } else {
            bl = false;
            // A disabled host never starts forwarding.
            if (view2.isEnabled()) {
                int n = motionEvent.getActionMasked();
                if (n != MotionEvent.ACTION_DOWN) {
                    if (n != MotionEvent.ACTION_UP) {
                        if (n != MotionEvent.ACTION_MOVE) {
                            if (n == MotionEvent.ACTION_CANCEL) {
                                this.cancelPendingRunnables();
                            }
                        } else {
                            // Only the pointer recorded on down is followed; if it is gone the
                            // move is ignored.
                            int n2 = motionEvent.findPointerIndex(this.activePointerId);
                            if (n2 >= 0) {
                                boolean bl3;
                                float f = motionEvent.getX(n2);
                                float f2 = motionEvent.getY(n2);
                                float f3 = this.touchSlop;
                                float f4 = -f3;
                                // The bounds are in host-local coordinates, widened by the slop on
                                // every side. Example: width 200 and slop 16 keep x from -16 up
                                // to, but not including, 216 inside.
                                if (f >= f4 && f2 >= f4 && f < view2.getRight() - view2.getLeft() + f3 && f2 < view2.getBottom() - view2.getTop() + f3) {
                                    bl3 = false;
                                } else {
                                    this.cancelPendingRunnables();
                                    // Stops the parent from taking over the gesture once it leaves
                                    // the host.
                                    view2.getParent().requestDisallowInterceptTouchEvent(true);
                                    bl3 = this.onForwardingStarted();
                                }
                                if (bl3) {
                                    bl = true;
                                }
                            }
                        }
                    } else {
                        this.cancelPendingRunnables();
                    }
                } else {
                    this.activePointerId = motionEvent.getPointerId(0);
                    if (this.disallowIntercept == null) {
                        this.disallowIntercept = new ForwardingRunnable(this, 0);
                    }
                    view2.postDelayed(this.disallowIntercept, this.tapTimeout);
                    if (this.triggerLongPress == null) {
                        this.triggerLongPress = new ForwardingRunnable(this, 1);
                    }
                    view2.postDelayed(this.triggerLongPress, this.longPressTimeout);
                }
            }
            // Runs only on the event that starts forwarding: a synthetic cancel ends the host's
            // own press handling.
            if (bl) {
                // Cancel the host's own handling of the gesture once forwarding starts
                long l = SystemClock.uptimeMillis();
                MotionEvent motionEvent3 = MotionEvent.obtain(l, l, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                view2.onTouchEvent(motionEvent3);
                motionEvent3.recycle();
            }
        }
        this.forwarding = bl;
        // The event that ends forwarding still counts as consumed, because the old state is
        // included.
        return bl || bl2;
    }
}
