// Stand-in for the push SDK's scheduler (the SDK is served by no registry here); see README.
// It schedules nothing: it records and prints each call that it gets.
package com.batch.android.f;

import java.util.ArrayList;
import java.util.List;

public class f {

    private static final f INSTANCE = new f();

    public final List<String> calls = new ArrayList<String>();

    public static f a() {
        return INSTANCE;
    }

    /** A recheck after that many ms. */
    public void b(long delay) {
        record("recheck " + delay);
    }

    /** A resend after that many ms. */
    public void a(long delay) {
        record("resend " + delay);
    }

    public void c(int value) {
        record("bump " + value);
    }

    private void record(String call) {
        calls.add(call);
        System.out.println("scheduler: " + call);
    }
}
