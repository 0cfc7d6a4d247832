/*
 * Derives device identifiers from ANDROID_ID and adds identity fields to outgoing JSON API
 * requests. Each identifier is a SHA-256 of a namespace prefix, the package name and the
 * normalized ANDROID_ID, so different namespaces give unrelated values for the same device. enrich
 * changes only requests under the client's /api/ base that carry device_id. If the current
 * deviceId differs from the one saved by registered, it also adds the previous ids and the
 * decrypted stored remote token.
 */
package com.jalrivik.tv.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PanelClient;

public final class StableDeviceIdentity {
    public static void enrich(PanelClient client, String url, JSONObject request)
            throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableKeyException,
            CertificateException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        // Null requests, URLs outside the API base and requests without device_id are left
        // unchanged.
        if (request == null || !url.startsWith(client.apiBase + "/api/")
                || !request.has("device_id")) {
            return;
        }
        request.put("identity_version", 1);
        if (AccountRecovery.allowed(client, url)) {
            request.put("auto_recovery_version", 1);
            // The proof and recovery version are sent only while AccountRecovery permits recovery
            // for this URL.
            request.put("recovery_proof", recoveryProof(client.identityContext));
        }
        SharedPreferences prefs = client.prefs;
        String storedDeviceId = prefs.getString("device_id", "");
        // An empty stored id means nothing has been saved yet, so no previous identity is added.
        if (!storedDeviceId.isEmpty()
                && !storedDeviceId.equals(deviceId(client.identityContext))) {
            String storedFriendlyId = prefs.getString(
                    "friendly_device_id", "");
            // Previous ids are sent only if the stored friendly id has the 7-character shape that
            // friendlyDeviceId produces.
            if (storedFriendlyId.matches("[A-Z0-9]{7}")) {
                request.put("previous_device_id", storedDeviceId);
                request.put("previous_friendly_id", storedFriendlyId);
                String protectedRemoteToken = prefs.getString(
                        "remote_token", "");
                if (!protectedRemoteToken.isEmpty()) {
                    // The token stays encrypted in preferences and is decrypted only into this
                    // request.
                    request.put("previous_remote_token",
                            client.crypto.decrypt(protectedRemoteToken));
                }
            }
        }
        if (url.endsWith("/api/device.php")) {
            // Only the device endpoint gets the client's password added.
            request.put("password", client.password);
        }
    }

    public static String recoveryProof(Context context) {
        // Same inputs as deviceId under a different namespace, giving a different 64-character hex
        // value.
        return hex(digestNamespace(context, "FusionRecoveryProof:v1:"));
    }

    public static void registered(PanelClient client) {
        Context context = client.identityContext;
        SharedPreferences.Editor editor = client.prefs.edit();
        editor.putString("device_id", deviceId(context));
        editor.putString("friendly_device_id", friendlyDeviceId(context));
        // A failed save throws because enrich compares later requests against these stored values.
        if (!editor.commit()) {
            throw new IllegalStateException("Não foi possível salvar a identificação.");
        }
    }

    public static String deviceId(Context context) {
        return hex(digest(context));
    }

    public static String friendlyDeviceId(Context context) {
        // Each of the first 7 digest bytes picks one of 36 characters; e.g. byte 0xff is 255 % 36
        // = 3, giving 'D'.
        byte[] digest = digest(context);
        StringBuilder id = new StringBuilder();
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < 7; i++) {
            id.append(alphabet.charAt((digest[i] & 0xff) % alphabet.length()));
        }
        return id.toString();
    }

    private static byte[] digest(Context context) {
        return digestNamespace(context, "FusionDeviceIdentity:v1:");
    }

    private static byte[] digestNamespace(Context context, String namespace) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Rejects a missing id, anything other than 1 to 16 hex digits after trimming, and
            // all-zero values.
            if (androidId == null || !androidId.trim().matches("(?i)[0-9a-f]{1,16}")
                    || androidId.trim().matches("0+")) {
                throw new IllegalStateException("Não foi possível identificar este dispositivo.");
            }
            // Lowercasing with a fixed locale makes "ABC" and "abc" hash the same whatever the
            // device locale.
            String stableAndroidId = androidId.trim().toLowerCase(Locale.US);
            String material = namespace + context.getPackageName() + ":"
                    + stableAndroidId;
            // Yields 32 bytes, which hex turns into 64 characters.
            return MessageDigest.getInstance("SHA-256")
                    .digest(material.getBytes("UTF-8"));
        } catch (Throwable error) {
            // Lets the checked exceptions from getInstance and getBytes escape a method that
            // declares none.
            throw sneakyThrow(error);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking maps negative bytes to 0..255 so both table indexes stay in range.
            int unsigned = bytes[i] & 0xff;
            // High nibble first; e.g. byte 0xa5 is 165, giving 'a' then '5'.
            hex.append("0123456789abcdef".charAt(unsigned >>> 4));
            hex.append("0123456789abcdef".charAt(unsigned & 0x0f));
        }
        return hex.toString();
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
