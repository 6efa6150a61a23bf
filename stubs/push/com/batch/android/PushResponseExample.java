// Example that plays the push SDK's part: it hands ResponseHandler a few service responses and a
// failure, and the scheduler stand-in prints what it was asked to do. See README.
package com.batch.android;

import com.batch.android.h.a.a;
import com.batch.android.l.a.a.ResponseHandler;

public class PushResponseExample {

    public static void main(String[] args) {
        ResponseHandler handler = new ResponseHandler();
        handler.a(new a(a.Kind.OK, null, 0));
        handler.a(new a(a.Kind.RECHECK, null, 0));
        handler.a(new a(a.Kind.RESEND, 5000L, 0));
        handler.a(new a(a.Kind.BUMP, null, 2));
        handler.a(new a(a.Kind.BUMP, null, 0));
        handler.a(FailReason.NETWORK_ERROR);
    }
}
