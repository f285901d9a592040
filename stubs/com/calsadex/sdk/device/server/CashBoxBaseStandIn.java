/*
 * Stand-in for the terminal's cash box base (a device of the server app), not the real one: status 1
 * while open, 0 once closed.
 */
package com.calsadex.sdk.device.server;

import com.calsadex.sdk.device.aidl.ICashBoxBase;

public class CashBoxBaseStandIn extends ICashBoxBase.Stub {

    /** 1 open, 0 closed; a test or the example may open it again. */
    public int status = 1;

    @Override
    public int close() {
        status = 0;
        return 0;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
