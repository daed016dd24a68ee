/*
 * Layout parameters that add toolbar flags, a position and a span to BaseLayoutParams. The three
 * constructors only pass a size, XML attributes or another params object to the superclass, so the
 * added fields start at false and zero.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ToolbarLayoutParams extends BaseLayoutParams {

    public boolean isFixed;

    public int position, span;

    public boolean isHidden, isFirst, isLast;


    public ToolbarLayoutParams(int width, int height) {
        super(width, height);
    }

    public ToolbarLayoutParams(
        Context c, AttributeSet attrs
    ) { super(c, attrs); }

    public ToolbarLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

}
