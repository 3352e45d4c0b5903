// Stand-in for the Facebook SDK's login behaviour (a sign-in service that can't be had here).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_VIEW_ONLY
}
