// Stand-in for the payment gateway SDK's logger.
package com.dorlera.cashfreesdk.d;

import android.util.Log;

public class c {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
