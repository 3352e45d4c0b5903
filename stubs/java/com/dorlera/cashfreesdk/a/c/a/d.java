// Stand-in for the payment gateway SDK's request base class (billing: never charges, answers unpaid).
package com.dorlera.cashfreesdk.a.c.a;

public abstract class d {

    public d() {
    }

    /** The gateway's base address for the stage; a fixed local text that is never dialled. */
    protected String a(String stage) {
        return "TEST".equals(stage) ? "https://test.gateway.invalid/api/" : "https://gateway.invalid/api/";
    }

    /** The request helper. */
    protected e a() {
        return e.instance;
    }

    /** The auth text for the order token. */
    protected String b(String token) {
        return "Bearer " + token;
    }
}
