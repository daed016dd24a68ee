package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class ForwardingListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public ForwardingRunnable pendingTap;
    public int activePointerId;
    public ForwardingRunnable pendingLongPress;
    public final int longPressTimeout;
    public final View host;
    public final int[] location = new int[2];
    public final float touchSlop;
    public boolean forwarding;
    public final int tapTimeout;

    public ForwardingListener(View view) {
        this.host = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        int n = ViewConfiguration.getTapTimeout();
        this.tapTimeout = n;
        int n2 = ViewConfiguration.getLongPressTimeout();
        this.longPressTimeout = (n2 + n) / 2;
    }

    public final void cancelPendingRunnables() {
        if (this.pendingTap != null) {
            ForwardingRunnable pendingTap = this.pendingTap;
            this.host.removeCallbacks(pendingTap);
        }
        if (this.pendingLongPress != null) {
            ForwardingRunnable pendingLongPress = this.pendingLongPress;
            this.host.removeCallbacks(pendingLongPress);
        }
    }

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
        this.forwarding = false;
        this.activePointerId = -1;
        ForwardingRunnable forwardingRunnable = this.pendingLongPress;
        if (forwardingRunnable != null) {
            this.host.removeCallbacks(forwardingRunnable);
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
                    motionEvent2.offsetLocation((float)nArray[0], (float)nArray[1]);
                    dropDownListView.getLocationOnScreen(nArray);
                    motionEvent2.offsetLocation((float)(-nArray[0]), (float)(-nArray[1]));
                    boolean handled = dropDownListView.onForwardedEvent(motionEvent2, this.activePointerId);
                    motionEvent2.recycle();
                    int n = motionEvent.getActionMasked();
                    boolean bl4 = n == 1 || n == 3;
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
            if (view2.isEnabled()) {
                int n = motionEvent.getActionMasked();
                if (n != 0) {
                    if (n != 1) {
                        if (n != 2) {
                            if (n == 3) {
                                this.cancelPendingRunnables();
                            }
                        } else {
                            int n2 = motionEvent.findPointerIndex(this.activePointerId);
                            if (n2 >= 0) {
                                boolean bl3;
                                float f = motionEvent.getX(n2);
                                float f2 = motionEvent.getY(n2);
                                float f3 = this.touchSlop;
                                float f4 = -f3;
                                if (f >= f4 && f2 >= f4 && f < (float)(view2.getRight() - view2.getLeft()) + f3 && f2 < (float)(view2.getBottom() - view2.getTop()) + f3) {
                                    bl3 = false;
                                } else {
                                    this.cancelPendingRunnables();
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
                    if (this.pendingLongPress == null) {
                        this.pendingLongPress = new ForwardingRunnable(this, 0);
                    }
                    int n3 = this.tapTimeout;
                    view2.postDelayed(this.pendingLongPress, (long)n3);
                    if (this.pendingTap == null) {
                        this.pendingTap = new ForwardingRunnable(this, 1);
                    }
                    int n4 = this.longPressTimeout;
                    view2.postDelayed(this.pendingTap, (long)n4);
                }
            }
            if (bl) {
                // Cancel the host's own handling of the gesture once forwarding starts
                long l = SystemClock.uptimeMillis();
                MotionEvent motionEvent3 = MotionEvent.obtain(l, l, 3, 0.0f, 0.0f, 0);
                view2.onTouchEvent(motionEvent3);
                motionEvent3.recycle();
            }
        }
        this.forwarding = bl;
        return bl || bl2;
    }
}
