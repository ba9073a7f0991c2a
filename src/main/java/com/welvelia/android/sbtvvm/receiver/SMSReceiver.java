/*
 * Handles data SMS broadcasts. Each PDU is hex-encoded and checked for a fixed byte sequence, and
 * the PDUs are parsed as compressed SMS only if every one of them matches. For each parsed message
 * whose sender is "8860", VVMService is started with an "sms" extra and the broadcast is aborted.
 */
package com.welvelia.android.sbtvvm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvelia.android.api_compatibility.sms.CompressedSms;
import com.welvelia.android.sbtvvm.service.VVMService;
import com.welvelia.vvm.download.Logger;

public class SMSReceiver extends BroadcastReceiver {

    /**
     * Any exception during encoding or matching, for example a null array, leaves the result
     * false, so the message is treated as not being a trigger.
     */
    private static boolean isTriggerSms(byte[] data) {
        boolean result = false;
        try {
            String str = toHex(data);
            if (Logger.isVerboseEnabled()) {
                String message = "onReceiveIntent:  [" + str + "]";
            }
            Logger.isVerboseEnabled();
            if (str.contains("0605041b330000")) {
                Logger.isVerboseEnabled();
                result = true;
            } else {
                Logger.isVerboseEnabled();
            }
        } catch (Exception e) {
        }
        return result;
    }

    private static String toHex(byte[] res) {

        String sOut = "";

        for (int i = 0; i < res.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, leaving
            // two lowercase digits per byte. For example, 0x0A becomes 266, then "10a", then "0a",
            // and byte -1 masks to 255, then 511, "1ff" and "ff".
            sOut += Integer.toString((res[i] & 0xff) + 0x100, 16).substring(1);
        }
        return sOut;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.DATA_SMS_RECEIVED")) {
            StringBuilder stringBuilder = new StringBuilder();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                CompressedSms[] msgs = new CompressedSms[pdus.length];
                for (int i = 0; i < msgs.length; i++) {

                    byte[] data = (byte[]) pdus[i];
                    try {
                        String message = "onReceiveIntent: " + stringBuilder + " [" + toHex(data) + "]";
                    } catch (Exception e) {
                        String message = "onReceiveIntent: " + stringBuilder;
                    }

                    // One PDU that does not match ends handling for the whole broadcast, so no PDU
                    // is parsed and no service is started.
                    if (!isTriggerSms(data)) {
                        Logger.isWarnEnabled();
                        return;
                    }
                    msgs[i] = CompressedSms.parse(data);
                }

                // This loop is reached only when every slot in msgs was filled, because the loop
                // above returns on the first mismatch.
                for (CompressedSms msg : msgs) {
                    stringBuilder.append("Received compressed SMS\nFrom: ");
                    String sender = msg.getSender();
                    stringBuilder.append(sender);
                    stringBuilder.append("\n----Message----\n");
                    String body = msg.getBody();
                    stringBuilder.append(body);
                    if (sender.equals("8860")) {
                        String logStr = "startService " + VVMService.class.getName() + "... ";
                        Intent start = new Intent(context, VVMService.class);
                        start.putExtra("sms", "sms received");
                        context.startService(start);
                        // Aborting has an effect only when the broadcast is ordered, and it then
                        // keeps receivers of lower priority from getting this SMS.
                        this.abortBroadcast();
                    }
                }
            }
        }
    }
}
