/*
 * Checks the verification code flow of a register form and the account format checks in
 * PbdRegCommonUtils. setUp builds a form view with the getmsg, htmlap, progressbarap and isdebug
 * controls and binds an anonymous plugin to it. Sent mails and text messages are caught as log
 * records of two named loggers. tearDown detaches the handler and clears the countdown and app
 * parameter properties.
 */
package kd.scm.pbd.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;

/**
 * The verification code of a register form and the account format checks.
 */
class PbdRegCommonUtilsTest {

    /**
     * Messages in the order they were logged; each test reads the first.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Keeps only record.getMessage(), the raw message text.
     */
    private final Handler gateway = new Handler() {
        @Override
        public void publish(LogRecord record) {
            sent.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    /**
     * A new cache per test instance; codes are stored under the account they were sent to.
     */
    private final AppCache cache = new AppCache();
    private DynamicObject form;
    private FormView view;
    private AbstractFormPlugin plugin;

    @BeforeEach
    void setUp() {
        DataStore.clear();
        // Loggers are global, so the handler is removed in tearDown; left attached, it would keep
        // collecting into the lists of earlier test instances.
        Logger.getLogger("kd.bos.servicehelper.message.MessageServiceHelper").addHandler(gateway);
        Logger.getLogger("kd.bos.login.utils.MessageUtils").addHandler(gateway);
        form = BusinessDataServiceHelper.newDynamicObject("test_register");
        // The control keys are the ones the tests later pass to the helper or read back: button,
        // countdown text, progress bar and debug flag.
        view = new FormView(new DataModel(form), new Control("getmsg"), new Html("htmlap"), new ProgressBar("progressbarap"), new Control("isdebug"));
        plugin = new AbstractFormPlugin() { };
        plugin.setView(view);
    }

    @AfterEach
    void tearDown() {
        Logger.getLogger("kd.bos.servicehelper.message.MessageServiceHelper").removeHandler(gateway);
        Logger.getLogger("kd.bos.login.utils.MessageUtils").removeHandler(gateway);
        System.clearProperty("host.progressbar.seconds");
        System.clearProperty("host.appparam.XV1IC150UR4.codesignal");
    }

    @Test
    void accountIsCheckedBeforeACodeIsSent() {
        // Checks run in order: a blank account, then the account format, then a code still in the
        // cache; a valid phone number gives success true and no message.
        assertEquals("请输入手机号/邮箱。", PbdRegCommonUtils.getMsgValid(" ", cache).get("msg").toString());
        assertEquals("手机号/邮箱输入错误。", PbdRegCommonUtils.getMsgValid("not an account", cache).get("msg").toString());
        cache.put("a@example.com", "123456", 300);
        assertEquals("验证码仍有效，无需再次获取。", PbdRegCommonUtils.getMsgValid("a@example.com", cache).get("msg").toString());
        Map<String, Object> valid = PbdRegCommonUtils.getMsgValid("+8613800138000", cache);
        assertEquals(true, valid.get("success"));
        assertNull(valid.get("msg"));
    }

    @Test
    void mailCodeIsSentCachedAndFilledOnADebugForm() {
        // On a debug form the code is also written into the validate field; without debug it stays
        // null.
        form.set("number", "a@example.com");
        form.set("isdebug", true);
        PbdRegCommonUtils.getMsg(plugin, cache, "注册");
        String code = cache.get("a@example.com", String.class);
        assertTrue(code.matches("\\d{6}"));
        assertEquals(code + "a@example.com", view.getPageCache().get("randomStr"));
        assertTrue(sent.get(0).contains("a@example.com") && sent.get(0).contains(code));
        assertEquals(code, form.getString("validate"));
        // Sending hides the get-code button and shows the countdown area.
        assertFalse(view.getControl("getmsg").isVisible());
        assertTrue(view.getControl("htmlap").isVisible());
        ((ProgressBar) view.getControl("progressbarap")).stop();
    }

    @Test
    void smsCodeGoesToTheNumberWithoutItsPrefixAndTheButtonReturnsAfterTheCountdown() throws InterruptedException {
        // A zero-second countdown ends at once; the loop below waits at most 100 × 20 ms = 2 s for
        // the button to return.
        System.setProperty("host.progressbar.seconds", "0");
        // This text is expected in brackets at the end of the message.
        System.setProperty("host.appparam.XV1IC150UR4.codesignal", "Supplier portal");
        form.set("number", "+8613800138000");
        // The listener is added before sending so that the end of the countdown shows the button
        // again and hides the countdown area.
        PbdRegCommonUtils.addOnProgressListener(plugin, "progressbarap", "getmsg", "htmlap");
        PbdRegCommonUtils.getMsg(plugin, cache, "注册");
        // The code is cached under the number without its +86 prefix, "13800138000".
        String code = cache.get("13800138000", String.class);
        assertTrue(sent.get(0).startsWith("SMS to 13800138000: 验证码：" + code));
        assertTrue(sent.get(0).endsWith("[Supplier portal]"));
        assertNull(form.getString("validate"));
        for (int i = 0; i < 100 && !view.getControl("getmsg").isVisible(); i++) {
            Thread.sleep(20);
        }
        assertTrue(view.getControl("getmsg").isVisible());
        assertFalse(view.getControl("htmlap").isVisible());
    }

    @Test
    void typedCodeIsCheckedAgainstTheCachedOne() {
        // The first argument is the cached code and the second the typed one; a blank typed code
        // is reported before a missing cached code, and a match gives an empty string.
        assertEquals("验证码不能为空，请填写。", PbdRegCommonUtils.validateVerycode("042917", " "));
        assertEquals("验证码已过期，请重新获取。", PbdRegCommonUtils.validateVerycode(null, "042917"));
        assertEquals("验证码不正确，请重新输入。", PbdRegCommonUtils.validateVerycode("042917", "042918"));
        assertEquals("", PbdRegCommonUtils.validateVerycode("042917", "042917"));
    }

    @Test
    void accountFormatsAreChecked() {
        assertTrue(PbdRegCommonUtils.isEmail("a.b@x-y.com"));
        // A domain with no dot is rejected.
        assertFalse(PbdRegCommonUtils.isEmail("a.b@x"));
        // A bare number gets "+86-" in front, and a number that already has an area code gets only
        // "+".
        assertEquals("+86-13800138000", PbdRegCommonUtils.getFullPhoneFormat("13800138000"));
        assertEquals("+852-61234567", PbdRegCommonUtils.getFullPhoneFormat("852-61234567"));
        assertEquals(true, PbdRegCommonUtils.isPhone("13800138000").get("succed"));
        // A 7-digit number fails, and its message starts with the account label.
        Map<String, Object> invalid = PbdRegCommonUtils.isPhone("1380013");
        assertEquals(false, invalid.get("succed"));
        assertTrue(invalid.get("message").toString().startsWith("账号："));
        // A number with letters in the list throws KDBizException instead of returning a result.
        assertThrows(KDBizException.class, () -> PbdRegCommonUtils.validatePhone(Collections.singletonList("+86-abc")));
    }
}
