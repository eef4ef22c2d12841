// Stand-in for the host platform: the mail gateway; each mail (to, title, text) is written to the log.
package kd.bos.servicehelper.message;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.api.EmailInfo;

public class MessageServiceHelper {

    private static final Log log = LogFactory.getLog(MessageServiceHelper.class);

    public static void sendEmail(EmailInfo emailInfo) {
        log.info("mail to {}: {}: {}", emailInfo.getReceiver(), emailInfo.getTitle(), emailInfo.getContent());
    }
}
