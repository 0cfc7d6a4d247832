/*
 * Carries one search-screen action, chosen by code, as a Runnable that can be handed to listeners.
 * Codes 1 and 2 keep MainActivity.searchScreen pointing at this screen only while it is showing.
 * Codes 0, 2, 3 and the default refresh results through SearchScreen. Code 4 launches the platform
 * speech recognizer, whose answer returns to SearchScreen.onActivityResult under VOICE_REQUEST.
 */
package unnamed;

import android.content.Intent;
import android.speech.RecognizerIntent;

import com.jalrivik.tv.MainActivity;

/**
 * The search screen's actions by code: 0 the header's search button, 1 leaving, 2 coming back,
 * 3 clearing the query, 4 voice search, 5 a changed query.
 */
public final class SearchAction implements Runnable {
    public final SearchScreen search;
    public final int code;

    public SearchAction(SearchScreen search, int code) {
        this.search = search;
        this.code = code;
    }

    @Override
    public final void run() {
        MainActivity activity = search.activity;
        switch (code) {
            case 0:
                search.submit();
                return;
            case 1:
                // Clears the reference only if it still points at this screen, so leaving an older
                // screen does not drop one registered later by code 2.
                if (activity.searchScreen == search) activity.searchScreen = null;
                return;
            case 2:
                activity.searchScreen = search;
                search.showRecents();
                search.updateResults();
                return;
            case 3:
                search.queryField.setText("");
                search.updateResults();
                return;
            case 4: {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // resolveActivity gives null when no installed app handles speech recognition;
                // starting the intent anyway would throw, so a message is shown instead.
                if (intent.resolveActivity(activity.getPackageManager()) == null) activity.showMessage("Busca por voz indisponível neste aparelho.");
                else activity.startActivityForResult(intent, SearchScreen.VOICE_REQUEST);
                return;
            }
            // Code 5 and any other unlisted code just recompute the results.
            default:
                search.updateResults();
        }
    }
}
