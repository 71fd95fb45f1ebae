// Stand-in for the ads SDK's AdListener, which is not on Maven Central: no ad ever calls it.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
