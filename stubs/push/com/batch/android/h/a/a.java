// Stand-in for the push SDK's service response (the SDK is served by no registry here); see README.
package com.batch.android.h.a;

public class a {

    public enum Kind { OK, RECHECK, RESEND, BUMP }

    private final Kind kind;
    /** The delay in ms, or null when the service gave none. */
    public Long b;
    public int a_4;

    public a(Kind kind, Long delay, int value) {
        this.kind = kind;
        this.b = delay;
        this.a_4 = value;
    }

    public Kind a() {
        return kind;
    }
}
