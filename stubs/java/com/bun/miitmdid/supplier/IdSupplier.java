// Stand-in for the MSA device-identifier SDK, which no registry serves: only what OaidHelper calls.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    void shutDown();
}
