package android.telephony;

import android.content.Context;

/**
 * Stands in for the device maker's framework class of the same name: SIM state per slot, asked
 * of TelephonyManager.
 */
public class FtTelephony {

    public static final int SIM_SLOT_1 = 0;
    public static final int SIM_SLOT_2 = 1;

    private final TelephonyManager mTelephonyManager;

    FtTelephony(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public boolean isSimInserted(int slot) {
        int state = mTelephonyManager.getSimState(slot);
        return state != TelephonyManager.SIM_STATE_ABSENT
                && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
