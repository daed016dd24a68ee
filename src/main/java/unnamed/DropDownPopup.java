/*
 * Wraps a PopupWindow around a new DropDownListView sized to its content, so ForwardingListener
 * can show, dismiss and reach the list through ListPopup. The list's scroll listener is bound to
 * this popup. A main-looper handler and a ScrollCheckRunnable are kept with it, ready for posting
 * the keyboard check onto the UI thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window whose content is a drop-down list.
 */
public final class DropDownPopup implements ListPopup {
    public final PopupWindow popupWindow;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ScrollCheckRunnable scrollCheckRunnable = new ScrollCheckRunnable(this);

    public DropDownPopup(Context context) {
        DropDownListView listView = new DropDownListView(context);
        listView.setOnScrollListener(new PopupScrollListener(this));
        this.popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final boolean isShowing() {
        return this.popupWindow.isShowing();
    }

    @Override
    public final void dismiss() {
        this.popupWindow.dismiss();
    }

    @Override
    public final DropDownListView getListView() {
        // The cast holds because the constructor makes a DropDownListView the content view.
        // Replacing the content view with another type breaks it.
        return (DropDownListView) this.popupWindow.getContentView();
    }
}
