package com.eg.smscontroller;

/**
 * Callback for an incoming SMS, receiving its text, the sender number and the sending device's
 * name.
 */
public interface SmsListener {
    void onMessageReceived(String messageText, String sender, String name);
}
