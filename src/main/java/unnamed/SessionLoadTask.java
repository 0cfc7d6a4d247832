package unnamed;

import android.widget.TextView;

import com.jalrivik.tv.MainActivity;

import org.json.JSONObject;

/**
 * One sign-in or catalogue load, run off the main thread on PanelClient.singleExecutor. Mode 0
 * restores the saved session, 1 signs in with the user and password typed, 2 applies the
 * activation of this device, 3 signs in with a free trial, 4 loads the catalogue again. Progress
 * and outcome reach the main thread through SessionLoadStep; a success opens home.
 */
public final class SessionLoadTask implements Runnable {
    public final MainActivity activity;
    public final TextView status;
    public final int mode;
    public AppDialog dialog;
    public AppEditText userField, passwordField;
    public String username = "", password = "";
    /** The last progress text, set by MediaTrackHolder.onProgress. */
    public volatile String message = "";
    /** One bit per catalogue kind loaded, set by LoadedKindMarker. */
    public volatile int loaded;
    public volatile String error = "";

    public SessionLoadTask(MainActivity activity, TextView status, int mode) {
        this.activity = activity;
        this.status = status;
        this.mode = mode;
    }

    @Override
    public final void run() {
        PanelClient panel = activity.panel;
        MediaTrackHolder listener = new MediaTrackHolder(this, new LoadedKindMarker(this), activity, 0);
        try {
            switch (mode) {
                case 0: {
                    JSONObject saved = new JSONObject(panel.crypto.decrypt(panel.prefs.getString("credentials", "")));
                    panel.m3uUrl = saved.optString("m3u");
                    if (panel.m3uUrl.isEmpty()) {
                        panel.loadServers();
                        panel.login(saved.optString("username"), saved.optString("password"), listener, saved.optString("trial_server"));
                    }
                    panel.loadCatalog(false, listener);
                    panel.remoteSession = saved.optBoolean("remote_session");
                    panel.remoteRevision = saved.optInt("remote_revision");
                    break;
                }
                case 2:
                    panel.loadConfig();
                    panel.applyActivation(panel.activateRemote(), listener);
                    break;
                case 3: {
                    listener.onProgress("Gerando seu teste grátis…");
                    JSONObject response = new JSONObject(panel.fetchBody(panel.apiBase + "/api/trial.php", new JSONObject().put("device_id", panel.getDeviceId()).put("friendly_device_id", panel.getFriendlyDeviceId())));
                    JSONObject trial = response.optJSONObject("data");
                    if (!response.optBoolean("success") || trial == null) UserMessages.show(response.optString("error", "Teste grátis indisponível."));
                    panel.loadServers();
                    panel.login(trial.getString("username"), trial.getString("password"), listener, trial.getString("server"));
                    panel.loadCatalog(false, listener);
                    break;
                }
                case 4:
                    panel.loadCatalog(true, listener);
                    break;
                default:
                    panel.loadServers();
                    panel.login(username, password, listener, "");
                    panel.loadCatalog(false, listener);
            }
            activity.handler.post(new SessionLoadStep(this, 10));
        } catch (Exception e) {
            error = e.getMessage() == null ? "Não foi possível conectar." : e.getMessage();
            activity.handler.post(new SessionLoadStep(this, 11));
        }
    }
}
