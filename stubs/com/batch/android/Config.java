// Stand-in for the Batch push SDK (com.batch.android), which no registry serves here: the SDK's configuration.
package com.batch.android;

/** The API key the SDK is set up with. */
public class Config {
    private final String mApiKey;

    public Config(String apiKey) { mApiKey = apiKey; }

    public String getApiKey() { return mApiKey; }
}
