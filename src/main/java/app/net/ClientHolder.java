package app.net;

import app.prefs.PrefsStore;

import okhttp3.G_2;

/**
 * Pairs prefs with the HTTP client; both references are fixed at construction.
 */
public final class ClientHolder {
    public final PrefsStore config;
    public final G_2 client;

    public ClientHolder(final PrefsStore config, final G_2 client) {
        this.config = config;
        this.client = client;
    }
}
