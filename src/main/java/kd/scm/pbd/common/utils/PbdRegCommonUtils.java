/*
 * Drives the verification-code step of registration and password-reset forms. getMsgValid checks
 * an account before a code is requested. getMsg then makes a six-digit code, caches it per account
 * in the given IAppCache for 300 seconds, and sends it by email or SMS. It also swaps the "getmsg"
 * control for the "htmlap" countdown and starts the "progressbarap" bar; a listener registered
 * through addOnProgressListener reverses that swap when the bar reports progress. validateVerycode
 * compares an entered code with a stored one, and isPhone and validatePhone check numbers through
 * the platform's i18n telephone verification.
 */
package kd.scm.pbd.common.utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.plugin.support.util.CollectionUtils;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.i18n.api.model.TelephoneVerifyResult;
import kd.bos.i18n.mservice.I18nServiceHelper;
import kd.bos.login.utils.MessageUtils;
import kd.bos.message.api.EmailInfo;
import kd.bos.servicehelper.message.MessageServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * @Description 注册/忘记密码 获取验证码重复代码
 **/
public class PbdRegCommonUtils {
	//验证码有效期（秒）
	private static int verifyCodeExpireTime = 300;

	/**
	 * The control keys are passed in, while getMsg uses the fixed keys "getmsg", "htmlap" and
	 * "progressbarap", so callers must pass matching keys for the two halves to line up.
	 */
	public static void addOnProgressListener(AbstractFormPlugin dataModelPlugin, String progress, String getmsg, String htmlap) {
		((ProgressBar) dataModelPlugin.getControl(progress)).addProgressListener(progressEvent -> {
			final ProgressBar progressBar = ((ProgressBar) dataModelPlugin.getControl(progress));
			// Stopping the bar and showing getmsg again while hiding the countdown undoes what
			// getMsg set up, so the user can ask for a fresh code.
			progressBar.stop();

			dataModelPlugin.getView().setVisible(true, new String[]{getmsg});
			dataModelPlugin.getView().setVisible(false, new String[]{htmlap});
			dataModelPlugin.getView().updateView();
		});
	}

	/**
	 * Returns "success" (Boolean) and, on failure, "msg" (a StringBuilder). A blank account is
	 * rejected first. Anything that is an email, a valid phone number or contains "-" passes the
	 * format check. A code still in the cache for the account blocks a new one.
	 */
	public static Map<String, Object> getMsgValid(String account, IAppCache verifyCodeExpire) {
		Map<String, Object> resultMap = new HashMap<>(8);

		resultMap.put("success", true);
		StringBuilder msg = new StringBuilder();

		if (StringUtils.isNotBlank(account)) {
			// Removes a "+86" prefix by keeping the 11 characters after the first three, so "+86"
			// followed by an 11-digit mobile number becomes the bare number that the cache keys
			// use.
			if (account.contains("+86")) {
				account = account.substring(3, 14);
			}

			if (!StringUtils.isEmail(account) && !StringUtils.isPhoneNumberValid(account) && !account.contains("-")) {
				msg.append(ResManager.loadKDString("手机号/邮箱输入错误。", "PbdRegCommonUtils_1", "scm-pbd-common", new Object[0]));
				resultMap.put("success", false);
				resultMap.put("msg", msg);
			} else if (verifyCodeExpire != null && verifyCodeExpire.get(account, String.class) != null) {
				// A non-null entry means getMsg cached a code for this account less than 300
				// seconds ago; with a null cache this check is skipped and any well-formed account
				// passes.
				msg.append(ResManager.loadKDString("验证码仍有效，无需再次获取。", "PbdRegCommonUtils_0", "scm-pbd-common", new Object[0]));
				resultMap.put("success", false);
				resultMap.put("msg", msg);
			}
		} else {
			msg.append(ResManager.loadKDString("请输入手机号/邮箱。", "PbdRegCommonUtils_2", "scm-pbd-common", new Object[0]));
			resultMap.put("success", false);
			resultMap.put("msg", msg);
		}

		return resultMap;
	}

	public static void getMsg(AbstractFormPlugin dataModelPlugin, IAppCache verifyCodeExpire, String fun) {
		// One code is used for both the SMS and the email text; %1$s takes the code and %2$s the
		// function name given in fun.
		String randomStr = PbdRegCommonUtils.createRandNum();
		IFormView view = dataModelPlugin.getView();

		String msg = String.format(ResManager.loadKDString("验证码：%1$s。您正在使用短信验证码%2$s功能，该验证码仅用于身份验证，有效期5分钟，请勿泄露给他人使用。", "PbdRegCommonUtils_3", "scm-pbd-common", new Object[0]), randomStr, fun);
		String emailmsg = String.format(ResManager.loadKDString("验证码：%1$s。您正在使用邮箱验证码%2$s功能，该验证码仅用于身份验证，有效期5分钟，请勿泄露给他人使用。", "PbdRegCommonUtils_4", "scm-pbd-common", new Object[0]), randomStr, fun);
		view.getPageCache().put("randomStr", randomStr);

		// String.valueOf turns an empty field into the text "null", which is neither an email nor
		// a phone number and has no "-", so nothing is sent and nothing is cached.
		String account = String.valueOf(dataModelPlugin.getView().getModel().getValue("number"));
		EmailInfo emailInfo = new EmailInfo();
		emailInfo.setContentMimeType("TEXT");
		List<String> receivers = new ArrayList<>();
		// The receiver is the raw field value, taken before any "+86" prefix is stripped.
		receivers.add(account);
		emailInfo.setReceiver(receivers);
		emailInfo.setTitle(String.format(ResManager.loadKDString("邮箱%1$s验证码", "PbdRegCommonUtils_5", "scm-pbd-common", new Object[0]), fun));
		emailInfo.setContent(emailmsg);

		if (account.contains("+86")) {
			account = account.substring(3, 14);
		}

		// The cache key is the normalized account, the same key getMsgValid looks up; with a null
		// cache no code is cached and nothing is sent, although the form still switches to the
		// countdown.
		if (StringUtils.isEmail(account)) {
			if (verifyCodeExpire != null) {
				// The cache entry lives for verifyCodeExpireTime seconds (300, which is the five
				// minutes the message text promises). It is written before sending, so a send that
				// throws still leaves a code cached.
				verifyCodeExpire.put(account, randomStr, verifyCodeExpireTime);

				MessageServiceHelper.sendEmail(emailInfo);
			}

		} else if (StringUtils.isPhoneNumberValid(account) || account.contains("-")) {
			if (verifyCodeExpire != null) {
				verifyCodeExpire.put(account, randomStr, verifyCodeExpireTime);

				AppParam appParam = new AppParam();
				appParam.setViewType("15");
				appParam.setAppId("XV1IC150UR4");
				appParam.setOrgId(OrgUnitServiceHelper.getRootOrgId());
				// The root org's app parameters are read from the cache; "codesignal" is passed as
				// the third argument to sendMessage and stays null when the parameter map or that
				// key is missing.
				Map<String, Object> systemMap = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
				String signal = null;
				if (Objects.nonNull(systemMap)) {
					Object codesignal = systemMap.get("codesignal");
					if (Objects.nonNull(codesignal)) {
						signal = codesignal.toString();
					}
				}

				MessageUtils.sendMessage(account, msg,signal);
			}
		}

		// This replaces the earlier randomStr entry with the code followed by the normalized
		// account, so a later check has to compare against that combined value.
		view.getPageCache().put("randomStr", randomStr + account);

		view.setVisible(false, new String[]{"getmsg"});
		view.setVisible(true, new String[]{"htmlap"});

		// This applies only when the form has an "isdebug" control and its flag is true; the code
		// is then copied straight into the "validate" field.
		Control control = view.getControl("isdebug");
		if (control != null) {
			boolean isDebug = view.getModel().getDataEntity().getBoolean("isdebug");
			if (isDebug) {
				view.getModel().setValue("validate", randomStr);
			}
		}

		Html html = view.getControl("htmlap");
		html.setConent(getHtmlStr());

		ProgressBar progress = view.getControl("progressbarap");
		progress.start();
	}

	/**
	 * 生成随机数6位
	 *
	 * @return String
	 */
	public static String createRandNum() {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		// The loop runs six times (i = 0 to 5) and appends one digit from 0 to 9 each time, so
		// leading zeros are kept, for example "042917".
		for (int i = 0; i <= 5; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * Returns an empty string when the codes match. It checks in this order: a blank entry gives
	 * the "cannot be empty" message, an empty stored code gives "expired", and a different code
	 * gives "incorrect".
	 */
	public static String validateVerycode(String randomStr, String validate) {
		StringBuilder sb = new StringBuilder();
		if (StringUtils.isNotBlank(validate)) {
			if (StringUtils.isEmpty(randomStr)) {
				sb.append(ResManager.loadKDString("验证码已过期，请重新获取。", "PbdRegCommonUtils_6", "scm-pbd-common", new Object[0]));
				return sb.toString();
			}
			if (!StringUtils.equals(randomStr, validate)) {
				sb.append(ResManager.loadKDString("验证码不正确，请重新输入。", "PbdRegCommonUtils_7", "scm-pbd-common", new Object[0]));
			}
		} else {
			sb.append(ResManager.loadKDString("验证码不能为空，请填写。", "PbdRegCommonUtils_8", "scm-pbd-common", new Object[0]));
		}
		return sb.toString();
	}

	/**
	 * The num block is 60em tall and moves up by 1em per step over 60 seconds (steps(60)), so it
	 * shows one label per second from (59) to (0). The "go" animation keeps the cell visible until
	 * 99.84% and then shrinks it away.
	 */
	private static String getHtmlStr() {
		StringBuilder content = new StringBuilder();
		content.append("<html><style>.cell{font-family:'Microsoft YaHei';");
		content.append("width:7em;height:1em;font-size:1em;overflow:hidden;position:relative;line-height:1em;top:28%;left:5%;margin:0;opacity:0;animation:go 60s;transform-origin:left bottom;}");
		content.append(".num{display:inline;position:absolute;margin-top:-1px;margin-left:2px;width:1.8em;color:#333;line-height:1em;text-align:center;text-shadow:0px 0px 0px rgba(255,255,255,.3);animation:run 60s steps(60);}");
		content.append("@keyframes run{0%{top:0;}100%{top:-60em;}}");
		content.append("@keyframes go{0%{opacity:1;}99.84%{opacity:1;transform:rotate(0deg)scale(1);}100%{opacity:0;transform:rotate(0deg)scale(.01);}}.main{display:inline-block;width:90px;height:28px;border:1px solid#BBB;background-color:#DDD;}");
		content.append(".content{margin-left:3px;margin-right:2px}</style><body><div class='main'><div class='cell'><span class='content'>");
		content.append(ResManager.loadKDString("重新获取", "PbdRegCommonUtils_10", "scm-pbd-common", new Object[0]));
		content.append("</span><div class='num'>(59) (58) (57) (56) (55) (54) (53) (52) (51) (50) (49) (48) (47) (46) (45) (44) (43) (42) (41) (40) (39) (38) (37) (36) (35) (34) (33) (32) (31) (30) (29) (28) (27) (26) (25) (24) (23) (22) (21) (20)");
		content.append("(19) (18) (17) (16) (15) (14) (13) (12) (11) (10) (9) (8) (7) (6) (5) (4) (3) (2) (1) (0)</div></div></div></body></html>");
		return content.toString();
	}

	/**
	 * @param email
	 * @return boolean
	 * @Description 判断邮箱是否符合邮箱规范，邮箱格式的合理性
	 **/
	public static boolean isEmail(String email) {
		String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		return Pattern.matches(regex, email);
	}


	/**
	 * A number with no "+" and no "-" is treated as mainland China: "13800000000" becomes
	 * "+86-13800000000". One that has a dash only gains a "+": "852-1234" becomes "+852-1234". A
	 * number that already starts with "+" is returned unchanged.
	 */
	public static String getFullPhoneFormat(String phone) {
		if (!phone.startsWith("+")) {
			if (phone.contains("-")) {
				phone = "+" + phone;
			} else {
				phone = "+86-" + phone;
			}
		}
		return phone;
	}



	/**
	 * @param phoneNum
	 * @return Map
	 * @Description 手机号校验 验证手机号是否合理
	 **/

	public static Map<String, Object> isPhone(String phoneNum) {

		// Keys are "succed" (Boolean) and, on failure, "message" holding the exception text;
		// callers must read these exact spellings.
		Map<String,Object> resultMap = new HashMap<>();
		resultMap.put("succed",Boolean.TRUE);

		try {
			phoneNum = getFullPhoneFormat(phoneNum);
			List<String> phoneList = Collections.singletonList(phoneNum);
			validatePhone(phoneList);
		}catch (KDBizException e){
			resultMap.put("succed",Boolean.FALSE);
			resultMap.put("message",e.getMessage());
		}

		return resultMap;
	}

	public static void validatePhone(List<String> phoneList){
		// 校验手机号码合法性
		List<TelephoneVerifyResult> resultList = I18nServiceHelper.batchVerifyTelephoneNumber(phoneList);

		StringBuilder msg = new StringBuilder();
		// The first parse failure throws with the service's own message. A verify failure throws
		// only when the result map carries a non-blank "message", so a failure with an empty map
		// passes silently.
		for (TelephoneVerifyResult item : resultList) {
			if (!item.isParseSuccess()) {
				throw new KDBizException(item.getParseErrorMsg());
			}
			if (!item.isVerifySuccess()) {
				Map<String, String> result = item.getVerifyResult();
				String message = CollectionUtils.isEmpty(result) ? "" : result.get("message");
				if (StringUtils.isNotBlank(message)) {
					msg.append(String.format(ResManager.loadKDString("账号：%1$s。", "PbdRegCommonUtils_9", "scm-pbd-common", new Object[0]), message));
					throw new KDBizException(msg.toString());
				}
			}
		}
	}


}
