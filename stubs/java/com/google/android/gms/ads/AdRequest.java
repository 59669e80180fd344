package com.google.android.gms.ads;

/** Stand-in for an ad request: it carries nothing, as the stand-in serves no ads. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
