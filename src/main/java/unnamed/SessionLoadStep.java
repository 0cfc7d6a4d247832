/*
 * Runs on the main thread, since every kind touches views or dialogs. The network work happens in
 * a SessionLoadTask on the panel's single executor, which posts kinds 10 and 11 back through the
 * activity's handler. Kind 0 builds a mode-1 task and its dialog, and the dialog's button wraps
 * that same task as kind 12. So the dialog, its fields and then the typed credentials all live on
 * one task object.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;

/**
 * Main-thread steps of the login screen and of a SessionLoadTask, by kind: 0 asks for user and
 * password (target a LoginScreen), 1 starts a free trial (a LoginScreen), 9 shows a load's
 * progress, 10 opens home after it (a reload redraws the open catalogue screen instead), 11 shows
 * its error (an activation check only in the status line), 12 starts the sign-in typed in its
 * dialog (a SessionLoadTask).
 */
public final class SessionLoadStep implements Runnable {
    public final Object target;
    public final int kind;

    public SessionLoadStep(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // target must match the kind: a LoginScreen for 0 and 1, and a SessionLoadTask otherwise;
        // a mismatch fails at the cast.
        switch (kind) {
            case 0: {
                LoginScreen screen = (LoginScreen) target;
                MainActivity activity = screen.activity;
                // The task gets the login card's status line, so its progress and errors show
                // there.
                SessionLoadTask job = new SessionLoadTask(activity, (TextView) screen.card.findViewWithTag("login-status"), 1);
                job.dialog = new AppDialog(activity, "Entrar");
                job.userField = activity.createInput("Usuário", false);
                job.userField.setTag("login-user");
                job.passwordField = activity.createInput("Senha", true);
                job.passwordField.setTag("login-password");
                for (View field : new View[]{job.userField, job.passwordField}) {
                    // Each field is 52 dp tall with 14 dp above it.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, job.dialog.ui.dp(52));
                    params.topMargin = job.dialog.ui.dp(14);
                    job.dialog.content.addView(field, params);
                }
                job.dialog.addButton("Entrar", new SessionLoadStep(job, 12)).setTag("login-submit");
                job.dialog.show(job.userField);
                return;
            }
            case 1: {
                LoginScreen screen = (LoginScreen) target;
                // A free trial needs no typed input, so the mode-3 task goes straight to the
                // executor.
                screen.activity.panel.singleExecutor.execute(new SessionLoadTask(screen.activity, (TextView) screen.card.findViewWithTag("login-status"), 3));
                return;
            }
            case 9: {
                SessionLoadTask job = (SessionLoadTask) target;
                // loaded holds one bit per kind, so bitCount is the number done: a value of 5
                // (bits 0 and 2) shows 2 of 3.
                if (job.status != null) job.status.setText(job.loaded == 0 ? job.message : job.message + " (" + Integer.bitCount(job.loaded) + " de 3)");
                return;
            }
            case 10: {
                MainActivity activity = ((SessionLoadTask) target).activity;
                // For a mode-4 reload with a BaseScreen open, only its content is reloaded in
                // place; every other case goes home.
                if (((SessionLoadTask) target).mode == 4 && activity.currentScreen instanceof BaseScreen) ((BaseScreen) activity.currentScreen).loadContent();
                else activity.showHome();
                return;
            }
            case 11: {
                SessionLoadTask job = (SessionLoadTask) target;
                // Mode 2 errors skip the popup message and appear only in the status line.
                if (job.mode != 2) job.activity.showMessage(job.error);
                if (job.status != null) job.status.setText(job.error);
                return;
            }
            default: {
                SessionLoadTask job = (SessionLoadTask) target;
                // Only the user name is trimmed; the password is kept exactly as typed, spaces
                // included.
                job.username = job.userField.getText().toString().trim();
                job.password = job.passwordField.getText().toString();
                // A blank field keeps the dialog open so the user can correct it.
                if (job.username.isEmpty() || job.password.isEmpty()) {
                    job.activity.showMessage("Informe usuário e senha.");
                    return;
                }
                // The same task object then runs in mode 1, now holding the typed credentials.
                job.dialog.dialog.dismiss();
                job.activity.panel.singleExecutor.execute(job);
            }
        }
    }
}
