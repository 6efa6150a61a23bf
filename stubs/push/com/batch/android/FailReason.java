// Stand-in for the push SDK's failure reason (the SDK is served by no registry here); see README.
package com.batch.android;

public enum FailReason {
    NETWORK_ERROR
}
