package com.eg.smscontroller;

/**
 * Callback for an incoming SMS, receiving its text, the sender number and sms_name.
 */
public interface SmsListener {
    void onMessageReceived(String messageText, String tel, String sms_name);
}
