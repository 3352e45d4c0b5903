// Stand-in for the payment gateway SDK's error listener.
package com.dorlera.cashfreesdk.a.c.a;

public interface a {
    void a(String error);
}
