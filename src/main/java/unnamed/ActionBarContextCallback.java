/*
 * Tracks whether a transition on an ActionBarContextView was cancelled. onStart calls
 * ActionBarContextView.a and clears the flag, and onCancel sets it. onEnd acts only when the
 * transition was not cancelled: it clears the view's f field and passes finalVisibility to
 * ActionBarContextView.b.
 */
package unnamed;

import androidx.appcompat.widget.ActionBarContextView;

/**
 * Updates an ActionBarContextView when a transition starts, ends or is cancelled.
 */
public final class ActionBarContextCallback implements TransitionListener {

    public final ActionBarContextView view;

    public boolean canceled;
    /**
     * Must be set before the transition ends, since onEnd applies whatever value it holds then.
     */
    public int finalVisibility;


    public ActionBarContextCallback(ActionBarContextView view) {
        this.view = view;
        this.canceled = false;
    }


    @Override
    public void
    onCancel() { this.canceled = true; }

    @Override
    public void
    onStart() {
        ActionBarContextView.a(this.view);
        this.canceled = false;
    }

    @Override
    public void
    onEnd() {
        if (this.canceled) return;
        ActionBarContextView view = this.view;
        view.f = null;
        ActionBarContextView.b(view, this.finalVisibility);
    }

}
