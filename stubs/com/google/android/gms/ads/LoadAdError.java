// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves here: why an ad did not load.
package com.google.android.gms.ads;

/** An ad load failure: a code, a message and the domain that reported it. */
public class LoadAdError {
    private final int mCode;
    private final String mMessage;
    private final String mDomain;

    public LoadAdError(int code, String message, String domain) {
        mCode = code;
        mMessage = message;
        mDomain = domain;
    }

    public int getCode() { return mCode; }

    public String getMessage() { return mMessage; }

    public String getDomain() { return mDomain; }

    @Override
    public String toString() {
        return "{ \"Code\": " + mCode + ", \"Message\": \"" + mMessage + "\", \"Domain\": \"" + mDomain + "\" }";
    }
}
