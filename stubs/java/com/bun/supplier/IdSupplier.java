// Plain stand-in for the third-party MSA device-id SDK (miitmdid) id supplier interface.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
