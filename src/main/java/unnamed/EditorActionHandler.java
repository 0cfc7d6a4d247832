package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * A text field's editor action (the keyboard's search or done key), by kind: 1 runs the target
 * Runnable.
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final Object target;
    public final int kind;

    public EditorActionHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (kind) {
            // The search field's search key finishes the search.
            case 0:
                ((SearchScreen) target).submit();
                return true;
            case 1:
                ((Runnable) target).run();
                return true;
            default:
                return false;
        }
    }
}
