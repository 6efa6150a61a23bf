/*
 * Checks which scheduler call ResponseHandler makes for each kind of service response and for a
 * failure, by reading the calls that the stub scheduler f records.
 */
package com.batch.android.l.a.a;

import static org.junit.Assert.assertEquals;

import com.batch.android.FailReason;
import com.batch.android.f.f;
import com.batch.android.h.a.a;
import com.batch.android.h.a.a.Kind;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ResponseHandlerTest {

    private final ResponseHandler handler = new ResponseHandler();

    /**
     * The scheduler is a shared singleton, so its record is cleared before each response and only
     * that response's calls are compared.
     */
    private List<String> callsFor(Kind kind, Long delay, int value) {
        f.a().calls.clear();
        handler.a(new a(kind, delay, value));
        return f.a().calls;
    }

    @Test
    public void recheckAndResendDelays() {
        // A missing delay means 15000 for a recheck but 0 for a resend; a negative delay gives 0
        // for both.
        assertEquals(Arrays.asList("recheck 15000"), callsFor(Kind.RECHECK, null, 0));
        assertEquals(Arrays.asList("recheck 0"), callsFor(Kind.RECHECK, -5L, 0));
        assertEquals(Arrays.asList("recheck 700"), callsFor(Kind.RECHECK, 700L, 0));
        assertEquals(Arrays.asList("resend 0"), callsFor(Kind.RESEND, null, 0));
        assertEquals(Arrays.asList("resend 0"), callsFor(Kind.RESEND, -5L, 0));
        assertEquals(Arrays.asList("resend 300"), callsFor(Kind.RESEND, 300L, 0));
    }

    @Test
    public void bumpOkAndFailure() {
        // A positive value is bumped as given; zero or negative falls back to a 15000 recheck, as
        // a network failure does. OK schedules nothing.
        assertEquals(Arrays.asList("bump 4"), callsFor(Kind.BUMP, null, 4));
        assertEquals(Arrays.asList("recheck 15000"), callsFor(Kind.BUMP, null, 0));
        assertEquals(Arrays.asList("recheck 15000"), callsFor(Kind.BUMP, null, -1));
        assertEquals(Arrays.asList(), callsFor(Kind.OK, null, 0));
        f.a().calls.clear();
        handler.a(FailReason.NETWORK_ERROR);
        assertEquals(Arrays.asList("recheck 15000"), f.a().calls);
    }
}
