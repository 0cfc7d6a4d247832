/*
 * Debounces text changes: each edit cancels the queued callback and posts it again on the
 * activity's handler 180 ms later, so a burst of typing ends in one call of onChange. Only
 * onTextChanged does any work; the other two TextWatcher hooks are empty.
 */
package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.jalrivik.tv.MainActivity;

public final class DebouncedTextWatcher implements TextWatcher {
    public final MainActivity activity;
    public final Runnable onChange;
    public Runnable pendingRunnable;

    public DebouncedTextWatcher(MainActivity activity, Runnable onChange) {
        this.activity = activity;
        this.onChange = onChange;
    }

    @Override
    public final void afterTextChanged(Editable editable) {}

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Restart the delay so only the last change within 180 ms runs the callback
        Handler handler = this.activity.handler;
        if (this.pendingRunnable != null) {
            handler.removeCallbacks(this.pendingRunnable);
        }
        // After the first edit pendingRunnable always holds onChange, so the removal above cancels
        // earlier posts of that same runnable before it is posted again.
        this.pendingRunnable = this.onChange;
        handler.postDelayed(this.onChange, 180L);
    }
}
