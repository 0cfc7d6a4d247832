package unnamed;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;

/**
 * Event listener of one call to the app's API server: a call for any other URL is cancelled, so
 * the connection header and token go nowhere else.
 */
public final class UrlBoundInterceptor extends EventListener {
    public final HttpUrl url;

    public UrlBoundInterceptor(HttpUrl url) {
        this.url = url;
    }

    @Override public void callStart(Call call) {
        if (!call.request().url().equals(url)) call.cancel();
    }
}
