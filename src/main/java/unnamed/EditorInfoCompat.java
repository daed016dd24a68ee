package unnamed;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoCompat {
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] stringArray) {
        editorInfo.contentMimeTypes = stringArray;
    }
}
