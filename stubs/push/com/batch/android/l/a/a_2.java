// Stand-in for the push SDK's response callback type (the SDK is served by no registry here); see README.
package com.batch.android.l.a;

import com.batch.android.FailReason;

public interface a_2 {
    void a(com.batch.android.h.a.a response);

    void a(FailReason failReason);
}
