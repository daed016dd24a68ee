package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list that takes a drag forwarded from another view, pressing the item under the finger and
 * clicking the one it is lifted over.
 */
public final class DropDownListView extends ListView {
    /**
     * The child shown pressed by the drag, or null.
     */
    public View pressedView;

    public DropDownListView(Context context) {
        super(context);
    }

    /**
     * The event is in this list's coordinates. Returns true while the drag is being handled.
     */
    public boolean onForwardedEvent(MotionEvent event, int activePointerId) {
        int action = event.getActionMasked();
        int pointerIndex = event.findPointerIndex(activePointerId);
        // A cancel or a lost pointer ends the drag and drops the press.
        if (action == MotionEvent.ACTION_CANCEL || pointerIndex < 0) {
            clearPressedItem();
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int position = pointToPosition((int) event.getX(pointerIndex), (int) event.getY(pointerIndex));
            // Cleared on every move and lift, so at most one child is ever pressed.
            clearPressedItem();
            if (position != INVALID_POSITION) {
                // Children count from the first visible position: position 12 with 10 first
                // visible is child 2.
                View child = getChildAt(position - getFirstVisiblePosition());
                if (action == MotionEvent.ACTION_UP) {
                    performItemClick(child, position, getItemIdAtPosition(position));
                } else {
                    child.setPressed(true);
                    this.pressedView = child;
                }
            }
        }
        // Every action except the lift keeps the drag going.
        return action != MotionEvent.ACTION_UP;
    }

    public final void clearPressedItem() {
        if (this.pressedView != null) {
            this.pressedView.setPressed(false);
            this.pressedView = null;
        }
    }
}
