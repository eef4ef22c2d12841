// Stand-in for the host platform: the SMS gateway; each message (to, text, signature) is written to the log.
package kd.bos.login.utils;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class MessageUtils {

    private static final Log log = LogFactory.getLog(MessageUtils.class);

    public static void sendMessage(String phone, String message, String signature) {
        log.info("SMS to {}: {} [{}]", phone, message, signature);
    }
}
