/*
 * Handles account-mode activation responses and a saved flag that blocks automatic recovery after
 * sign-out. allowed gates only the activation endpoint, using the "auto_recovery_signed_out"
 * preference that signedOut sets and registered clears. startIfAccount logs in with credentials
 * from an account-mode response and then loads the catalog, while accept stores an encrypted
 * device token and PIN hash from one. Both ignore other modes and throw an IOException with a
 * user-facing message when recovery is blocked or the data is unusable.
 */
package com.jalrivik.tv.identity;

import android.content.SharedPreferences;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CatalogListener;
import unnamed.PanelClient;

public final class AccountRecovery {
    public static boolean allowed(PanelClient client, String url) {
        // Any URL not ending in the activation path is allowed; e.g. "/api/device.php" returns
        // true even after sign-out.
        return !url.endsWith("/api/activation.php") || !client.prefs.getBoolean("auto_recovery_signed_out", false);
    }

    public static boolean startIfAccount(PanelClient client, JSONObject activation,
                                  CatalogListener listener)
            throws IOException, InterruptedException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            CertificateException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        // A false result tells the caller nothing was started for this response.
        if (!"account".equals(activation.optString("mode"))) {
            return false;
        }
        // Passing the fixed activation path reduces the check to the signed-out flag.
        if (!allowed(client, "/api/activation.php") || !activation.optBoolean("active")) {
            throw new IOException("Não foi possível recuperar a conta. Fale com o suporte.");
        }
        String username = activation.getString("username");
        String password = activation.getString("password");
        String panelUrl = activation.getString("server");
        // getString already throws JSONException for missing keys; this also rejects keys that are
        // present but empty.
        if (username.isEmpty() || password.isEmpty() || panelUrl.isEmpty()) {
            throw new IOException("Não foi possível recuperar a conta. Fale com o suporte.");
        }
        // Login runs before the catalog load, and both receive the same listener.
        client.login(username, password, listener, panelUrl);
        client.loadCatalog(false, listener);
        return true;
    }

    public static void accept(PanelClient client, JSONObject document) throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            CertificateException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        if (!"account".equals(document.optString("mode"))) {
            return;
        }
        if (allowed(client, "/api/activation.php")) {
            String recoveredToken = document.getString("device_token");
            // Only a string of exactly 64 lowercase hex characters is stored; anything else falls
            // through to the IOException below.
            if (recoveredToken.matches("[a-f0-9]{64}")) {
                String protectedRemoteToken = client.crypto.encrypt(recoveredToken);
                SharedPreferences.Editor editor = client.prefs.edit();
                editor.putString("device_token", protectedRemoteToken);
                // optString stores an empty string when the response has no pin_hash.
                editor.putString("pin_hash",
                        document.optString("pin_hash"));
                // commit writes synchronously, so the method returns only after both values are
                // saved; a failed write also ends in the IOException.
                if (editor.commit()) {
                    return;
                }
            }
        }
        throw new IOException("Não foi possível restaurar o acesso. Tente novamente.");
    }

    public static void registered(PanelClient client) {
        SharedPreferences.Editor editor = client.prefs.edit();
        // Clearing the flag lets allowed permit the activation URL again.
        editor.putBoolean("auto_recovery_signed_out", false);
        editor.commit();
    }

    public static void signedOut(PanelClient client) {
        SharedPreferences.Editor editor = client.prefs.edit();
        // From now on allowed rejects the activation URL, so startIfAccount and accept throw for
        // account-mode responses.
        editor.putBoolean("auto_recovery_signed_out", true);
        editor.commit();
    }
}
