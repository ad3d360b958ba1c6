/*
 * Reads the SIM operator code through TelephonyManager and turns it into a small integer group.
 * getOpertor passes the result of getOperator, which yields a code only for a ready SIM, to
 * getOperatorByMnc, which groups known codes into 0, 1 or 2 and returns 4 when no code is
 * available.
 */
package cn.solteto.xlddz;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class Utils {

    public Utils() {
    }

    public static int getOpertor(Context context) {
        String operator = getOperator(context);
        return getOperatorByMnc(operator);
    }

    /**
     * Yields "" when the SIM is not ready or the code is null, so getOperatorByMnc returns 4
     * instead of receiving a null.
     */
    public static String getOperator(Context context) {
        if (getSimState(context)) {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            if (operator != null) {
                return operator;
            }
        }
        return "";
    }

    /**
     * True only for SIM_STATE_READY; absent, locked or unknown states all count as not ready.
     */
    public static boolean getSimState(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    public static int getOperatorByMnc(String operator) {
        if (TextUtils.isEmpty(operator)) {
            return 4;
        }
        // A non-numeric code fails the parse and leaves 0, which matches no case below and ends in
        // the default return of 0.
        int operatorCode = 0;
        try {
            operatorCode = Integer.parseInt(operator);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (operatorCode == 46000 || operatorCode == 46002 || operatorCode == 46020 || operatorCode == 46007) {
            return 0;
        }

        if (operatorCode == 46001) {
            return 1;
        }

        if (operatorCode == 46003 || operatorCode == 46005 || operatorCode == 46011) {
            return 2;
        }

        // 46006 and 46009 are checked separately but return the same 1 as 46001.
        if (operatorCode == 46006) {
            return 1;
        }

        if (operatorCode == 46009) {
            return 1;
        }

        // Any other parsed code, such as 46004, lands in group 0 together with the first list.
        return 0;
    }
}
