/*
 * On a touch scroll of the DropDownPopup's list, when its window may use the input method and has
 * content, the owner's pending scrollCheckRunnable is cancelled on its handler and run at once.
 * onScroll does nothing.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class PopupScrollListener implements AbsListView.OnScrollListener {
    public final DropDownPopup owner;

    public PopupScrollListener(DropDownPopup dropDownPopup) {
        this.owner = dropDownPopup;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        DropDownPopup dropDownPopup = this.owner;
        ScrollCheckRunnable scrollCheckRunnable = dropDownPopup.scrollCheckRunnable;
        PopupWindow popupWindow = dropDownPopup.popupWindow;
        // Flings and returns to idle do not trigger this.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && popupWindow.getInputMethodMode() != PopupWindow.INPUT_METHOD_NOT_NEEDED && popupWindow.getContentView() != null) {
            dropDownPopup.handler.removeCallbacks(scrollCheckRunnable);
            scrollCheckRunnable.run();
        }
    }
}
