// Stand-in for the Batch push SDK (com.batch.android), which no registry serves here: the notification channel settings.
package com.batch.android;

/** Which notification channel the pushes are posted to, when overridden. */
public class BatchNotificationChannelsManager {
    private String mChannelIdOverride;

    public void setChannelIdOverride(String channelId) { mChannelIdOverride = channelId; }

    public String getChannelIdOverride() { return mChannelIdOverride; }
}
