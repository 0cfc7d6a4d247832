/*
 * An EditText subclass that adds nothing beyond the Context constructor.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

public final class AppEditText extends EditText {
    public AppEditText(Context context) {
        super(context);
    }
}
