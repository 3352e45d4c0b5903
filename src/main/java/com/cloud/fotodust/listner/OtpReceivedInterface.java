/*
 * Callback contract that delivers a received OTP or reports a timeout.
 */
package com.cloud.fotodust.listner;

public interface OtpReceivedInterface {
    void onOtpReceived(String otp);
    void onOtpTimeout();
}
