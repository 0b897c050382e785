/*
 * Fluent holder for a url, a tag and a Cq listener; each setter returns the same builder for
 * chaining, and package code reads values through the static getters. tag starts null, and url and
 * listener stay null until set.
 */
package app.factory;

import com.google.android.gms.internal.ads.Cq;

public final class RequestBuilder {
    private String url;
    private Cq listener;
    private String tag;

    public RequestBuilder() {
        this.tag = null;
    }

    static Cq getListener(RequestBuilder builder) {
        return builder.listener;
    }

    static String getUrl(RequestBuilder builder) {
        return builder.url;
    }

    static String getTag(RequestBuilder builder) {
        return builder.tag;
    }

    public final RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public final RequestBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public final RequestBuilder setListener(Cq listener) {
        this.listener = listener;
        return this;
    }
}
