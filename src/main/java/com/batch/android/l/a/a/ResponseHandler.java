/*
 * Picks a follow-up delay from a response status and passes it to b, a or c on the object that
 * com.batch.android.f.f.a() returns. An OK status makes no call, and a failed request calls b with
 * the 15000 ms default.
 */
package com.batch.android.l.a.a;

import com.batch.android.FailReason;
import com.batch.android.l.a.a_2;

public class ResponseHandler implements a_2 {
    private static final long DEFAULT_DELAY_MS = 15000L;

    @Override
    public void a(com.batch.android.h.a.a response) {
        boolean handled = false;
        switch (response.a()) {
            case OK:
                handled = true;
                break;
            case RECHECK:
                // A missing recheck delay falls back to 15000 ms, and a negative one such as -200
                // is clamped to 0.
                long recheckDelay = response.b != null ? response.b.longValue() : DEFAULT_DELAY_MS;
                if (recheckDelay < 0) {
                    recheckDelay = 0;
                }
                com.batch.android.f.f.a().b(recheckDelay);
                handled = true;
                break;
            case RESEND:
                // Unlike RECHECK, a missing resend delay means 0 rather than the default.
                long resendDelay = response.b != null ? response.b.longValue() : 0;
                if (resendDelay < 0) {
                    resendDelay = 0;
                }
                com.batch.android.f.f.a().a(resendDelay);
                handled = true;
                break;
            case BUMP:
                // A BUMP whose a_4 is 0 or less leaves handled false, so it ends in the default
                // b(15000) call below.
                if (response.a_4 > 0) {
                    com.batch.android.f.f.a().c(response.a_4);
                    handled = true;
                }
                break;
        }
        // Anything not handled above falls back to a recheck after the default delay
        if (!handled) {
            com.batch.android.f.f.a().b(DEFAULT_DELAY_MS);
        }
    }

    @Override
    public void a(FailReason failReason) {
        com.batch.android.f.f.a().b(DEFAULT_DELAY_MS);
    }
}
