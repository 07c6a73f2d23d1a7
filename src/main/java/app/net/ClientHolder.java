/*
 * Holds a PrefsStore and an OkHttpClient in final fields, both set once by the constructor.
 */
package app.net;

import app.prefs.PrefsStore;

import okhttp3.OkHttpClient;

public final class ClientHolder {
    public final PrefsStore config;
    public final OkHttpClient client;

    public ClientHolder(final PrefsStore config, final OkHttpClient client) {
        this.config = config;
        this.client = client;
    }
}
