package unnamed;

import android.widget.PopupWindow;

/**
 * Once the list holds more items than it shows, the popup stops making room for the soft keyboard
 * so the list can use the full height.
 */
public final class ScrollCheckRunnable implements Runnable {
    public final DropDownPopup popup;

    public ScrollCheckRunnable(DropDownPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        DropDownListView listView = this.popup.getListView();
        // More items than children means some are off screen: 50 items in a 300-pixel popup pass
        // this check.
        if (listView.getCount() > listView.getChildCount()) {
            this.popup.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            // update() applies the new mode to a popup that is already showing.
            this.popup.popupWindow.update();
        }
    }
}
