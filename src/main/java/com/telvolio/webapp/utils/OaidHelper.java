/*
 * Starts the device identifier SDK with this object as its listener and hands the OAID it reports
 * to an OaidCallback.
 */
package com.telvolio.webapp.utils;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class OaidHelper implements IIdentifierListener {

    public interface OaidCallback {
        public void OnIdsAvalid(String oaid);
    }

    private OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        _supplier.shutDown();
        if (callback != null) {
            callback.OnIdsAvalid(oaid);
        }
    }

    public int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }
}
