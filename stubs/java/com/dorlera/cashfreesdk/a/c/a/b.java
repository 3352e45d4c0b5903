// Stand-in for the payment gateway SDK's response listener.
package com.dorlera.cashfreesdk.a.c.a;

public interface b {
    void a(String response);
}
