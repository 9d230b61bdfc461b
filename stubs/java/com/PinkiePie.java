// Plain stand-in: the app's ad helpers call PinkiePie.DianePie() where the first commit's ad load
// and show calls were. The ad SDK is itself only a stand-in here (the package registry does not
// serve it in a usable version and no ad server exists), so this does nothing.
package com;

public final class PinkiePie {
    private PinkiePie() {
    }

    /** Does nothing. */
    public static void DianePie() {
    }
}
