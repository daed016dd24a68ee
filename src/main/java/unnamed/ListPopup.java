package unnamed;

/**
 * A popup that shows a list, as ForwardingListener drives it.
 */
public interface ListPopup {
    boolean isShowing();

    void dismiss();

    /**
     * Must return the list that receives the forwarded drag events.
     */
    DropDownListView getListView();
}
