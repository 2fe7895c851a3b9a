package android.telephony;

import android.content.Context;

/**
 * Stands in for the device maker's framework class of the same name, which hands out the
 * FtTelephony of the device.
 */
public class FtTelephonyAdapter {

    public static FtTelephony getFtTelephony(Context context) {
        return new FtTelephony(context);
    }
}
