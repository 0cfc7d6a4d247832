/*
 * Drives the login screen under Robolectric against the stub server. Each test starts MainActivity
 * afresh through Screens.start, with a device number that picks the activation case. Tests poll
 * with Screens.await until background work settles. They then check texts found by view tag,
 * toasts, dialogs and the stored credentials. signIn holds the dialog steps shared by the refusal
 * cases.
 */
package com.jalrivik.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.StubServerSupport;

/** What the login screen does, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Test public void showsTheSupportConfigTextsAndItsButtons() throws Exception {
        MainActivity activity = Screens.start(5);
        Screens.await(() -> Screens.view(activity, "login-title").getVisibility() == View.VISIBLE);
        assertEquals("Bem-vindo ao Lumia Player", Screens.text(activity, "login-title"));
        assertEquals("Entre com os dados da sua conta", Screens.text(activity, "login-subtitle"));
        assertEquals("GERAR TESTE GRÁTIS", Screens.text(activity, "login-free-trial"));
        assertEquals("Precisa de ajuda?", Screens.text(activity, "login-help"));
        assertEquals("ID do dispositivo: X518HVQ", Screens.text(activity, "login-device-id"));
        // Edits the support config both in memory and in the stored prefs. The await then shows
        // the title picking up the change, with {app_name} replaced by Lumia Player, without a
        // restart.
        activity.panel.supportConfig.put("login_title", "OLÁ, {app_name}").put("login_enter_text", "Acessar");
        activity.panel.prefs.edit().putString("support_config", activity.panel.supportConfig.toString()).commit();
        Screens.await(() -> Screens.text(activity, "login-title").equals("OLÁ, Lumia Player"));
        assertEquals("Acessar", Screens.text(activity, "login-enter"));
    }

    /** Clicks Entrar, types user and password and submits; returns the toast shown, if any. */
    static String signIn(MainActivity activity, String user, String password) throws Exception {
        // Clears earlier toasts so the returned text belongs to this attempt; otherwise a toast
        // from a previous call would end the wait at once.
        ShadowToast.reset();
        Screens.view(activity, "login-enter").performClick();
        ((TextView) Screens.inDialog("login-user")).setText(user);
        ((TextView) Screens.inDialog("login-password")).setText(password);
        Screens.inDialog("login-submit").performClick();
        // Stops on either outcome: home for success or a toast for refusal. The return is null
        // when home appears with no toast.
        Screens.await(() -> Screens.home(activity) || ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test public void signsInWithUserAndPasswordShowingProgress() throws Exception {
        MainActivity activity = Screens.start(5);
        Screens.await(() -> Screens.settled(activity));
        List<String> shown = new ArrayList<>();
        TextView status = (TextView) Screens.view(activity, "login-status");
        Screens.view(activity, "login-enter").performClick();
        ((TextView) Screens.inDialog("login-user")).setText("demo");
        ((TextView) Screens.inDialog("login-password")).setText("demo123");
        Screens.inDialog("login-submit").performClick();
        // Records each status text until home appears, waiting each time for home or for a text
        // that differs from the last one recorded. Only texts present at a poll are captured.
        while (!Screens.home(activity)) {
            shown.add(status.getText().toString());
            Screens.await(() -> Screens.home(activity) || !status.getText().toString().equals(shown.get(shown.size() - 1)));
        }
        // Passing shown as the message prints every recorded status when the check fails.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("Sintonizando seu catálogo de canais ao vivo…")));
        assertEquals("demo", activity.panel.username);
        assertFalse(activity.panel.snapshotOf("series").items.isEmpty());
    }

    @Test public void refusesEmptyFieldsWrongPasswordAndExpiredAccount() throws Exception {
        MainActivity activity = Screens.start(5);
        Screens.await(() -> Screens.settled(activity));
        assertEquals("Informe usuário e senha.", signIn(activity, "demo", ""));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so the next signIn works on the dialog it opens itself, since inDialog reads
        // the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("Usuário ou senha incorretos.", signIn(activity, "demo", "errada"));
        // The expired account's refusal appears both as a toast and on the status line, and the
        // credentials key stays empty.
        assertEquals("Conta expirada. Renove sua assinatura.", signIn(activity, "vencido", "1234"));
        assertEquals("Conta expirada. Renove sua assinatura.", Screens.text(activity, "login-status"));
        assertFalse(Screens.home(activity));
        assertEquals("", activity.panel.prefs.getString("credentials", ""));
    }

    @Test public void appliesAnActiveActivationWithNothingTyped() throws Exception {
        // Device 2, the active panel-list activation, reaches home with nothing typed and marks
        // the session remote.
        MainActivity activity = Screens.start(2);
        Screens.await(() -> Screens.home(activity));
        assertTrue(activity.panel.remoteSession);
        assertEquals("demo", activity.panel.username);
    }

    @Test public void staysOnLoginForAnInactiveActivation() throws Exception {
        MainActivity activity = Screens.start(4);
        Screens.await(() -> Screens.settled(activity));
        assertEquals("Conta desativada. Fale com o suporte para continuar assistindo.", Screens.text(activity, "login-status"));
        assertFalse(Screens.home(activity));
        assertEquals("", activity.panel.prefs.getString("credentials", ""));
    }

    @Test public void freeTrialSignsInOnTheTrialServer() throws Exception {
        MainActivity activity = Screens.start(5);
        Screens.await(() -> Screens.settled(activity));
        Screens.view(activity, "login-free-trial").performClick();
        Screens.await(() -> Screens.home(activity));
        assertTrue(activity.panel.username.startsWith("teste"));
        assertEquals(StubServerSupport.base(), activity.panel.trialServer);
        // exp_date is in Unix seconds, so the current milliseconds are divided by 1000 before
        // comparing. The trial server must also be inside the decrypted credentials JSON.
        long expiry = Long.parseLong(activity.panel.accountInfo.getString("exp_date"));
        assertTrue(expiry > System.currentTimeMillis() / 1000L);
        assertEquals(activity.panel.trialServer, new JSONObject(activity.panel.crypto.decrypt(activity.panel.prefs.getString("credentials", ""))).getString("trial_server"));
    }

    @Test public void helpOpensTheHelpMenuWithTheDeviceId() throws Exception {
        MainActivity activity = Screens.start(5);
        // Clicks without waiting for the start to settle, so the help dialog must be open as soon
        // as the click returns.
        Screens.view(activity, "login-help").performClick();
        ArrayList<View> titles = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches contained text ignoring case, so exactly one match means no
        // other view in the dialog holds Ajuda.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(titles, "Ajuda", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        assertEquals("Conta e suporte", ((TextView) Screens.inDialog("choice-0")).getText().toString());
        assertEquals("ID: " + activity.panel.getDeviceId(), ((TextView) Screens.inDialog("choice-1")).getText().toString());
    }
}
