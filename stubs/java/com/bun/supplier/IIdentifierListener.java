// Plain stand-in for the third-party MSA device-id SDK (miitmdid) listener interface.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
