package unnamed;

import org.json.JSONObject;

/**
 * Text rules of the panel login and the catalogue: server addresses, account refusals, adult names.
 */
public final class TextUtils2 {
    /** Adds http:// when no scheme is given and drops trailing slashes. */
    public static String normalizeUrl(String url) {
        var value = url.trim();
        if (!value.contains("://")) value = "http://" + value;
        return value.replaceAll("/+$", "");
    }

    public static String normalizeText(String text) {
        return TextNormalizer.normalize(text);
    }

    public static boolean isAdultText(String text) {
        return text.matches("(?s).*(\\+ ?18|18 ?\\+).*") || normalizeText(text).matches("(.* )?(xxx|adult[oa]?s?|porn[oa]?|erotic[oa]?s?)( .*)?");
    }

    /**
     * Null when the panel's user_info describes a usable account, else the message for the user.
     */
    public static String accountError(JSONObject userInfo, long nowSeconds) {
        if (userInfo.optInt("auth", 1) == 0) return "Usuário ou senha incorretos.";
        var status = normalizeText(userInfo.optString("status"));
        var expiresAt = userInfo.optLong("exp_date", 0L);
        if (status.equals("disabled")) return "Conta desativada pelo servidor.";
        if (status.equals("banned")) return "Conta bloqueada pelo servidor.";
        if (status.equals("expired") || expiresAt > 0L && expiresAt <= nowSeconds) return "Conta expirada. Renove sua assinatura.";
        if (!status.isEmpty() && !status.equals("active")) return "Conta indisponível (" + userInfo.optString("status") + ").";
        return null;
    }
}
