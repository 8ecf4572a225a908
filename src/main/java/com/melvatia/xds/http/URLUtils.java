/*
 * Builds the request URLs for the mobile server API. Each public method picks a fixed channel
 * (auth, course, order, pay or support) and an action name, then passes them to assembleUrl.
 * assembleUrl joins them onto SERVER_URL. When an AccessToken is given, it also appends the user
 * id as another path segment and the URL-encoded token as a query parameter. The push-setting and
 * version methods build their URLs inline instead. The class holds no mutable state, so every URL
 * comes from constants plus the caller's arguments.
 */
package com.melvatia.xds.http;

import com.melvatia.xds.bean.AccessToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求的URL管理类，用于生成请求的URL
 * 
 */
public class URLUtils {
	// 与服务器交互的基地址; the system property xds.server points it at another server
	public static final String SERVER_URL = System.getProperty("xds.server", "http://www.edu-app.example/mobile/");
	// 网站首页
	public static final String WEB_SITE = "http://www.edu-app.example/";
	// 服务器接口分类
	// 登录注册相关的接口
	private static final String CHANNEL_AUTH = "auth";
	// 课程相关的接口
	private static final String CHANNEL_COURSE = "course";
	// 订单相关的接口
	private static final String CHANNEL_ORDER = "order";
	// 支付及退款相关的接口
	private static final String CHANNEL_PAY = "pay";
	// 支持及设备注册相关的接口
	private static final String CHANNEL_SUPPORT = "support";

	/**
	 * Separates the channel from the action and the action from the uid; no separator is added
	 * between SERVER_URL and the channel.
	 */
	private static final String CONNECTOR = "/";
	// -----登录、注册等相关的Action
	// 登录
	private static final String ACTION_LOGIN = "login";
	// 注册
	private static final String ACTION_REGISTER = "register";
	// 获取验证码
	private static final String ACTION_GET_VCODE = "getVcode";
	// 修改密码
	private static final String ACTION_ALTER_PASSWORD = "alterPassword";
	// 完善基本资料
	private static final String ACTION_ALTER_USERINFO = "alterUserinfo";
	// 修改用户头像
	private static final String ACTION_MODIFY_IMAGE = "modifyImage";
	// 获取用户基本资料
	private static final String ACTION_GET_USERINFO = "userinfo";
	// -----设备注册相关Action
	// 上传设备标识
	private static final String ACTION_UPLOAD_DEVICETOKEN = "devicetoken";
	// 获取最新版本信息
	private static final String ACTION_GET_VERSION = "latestinfo";

	// -----课程相关的Action
	// 推荐课程
	private static final String ACTION_GET_RECOMMEND_COURSE = "recomCourse";
	// 课程详情
	private static final String ACTION_GET_COURSE_DETAIL = "courseDetail";
	// 课程教师简介
	private static final String ACTION_GET_TEACHER = "getTeacher";
	// 课程学员介绍
	private static final String ACTION_GET_STUDENT = "getStudent";
	// 获取课程评论
	private static final String ACTION_GET_COURSE_COMMENT = "courseComment";
	// 添加评论
	private static final String ACTION_ADD_COMMENT = "addComment";
	// 搜索课程
	private static final String ACTION_SEARCH_COURSE = "searchCourse";
	// 获取热门课程
	private static final String ACTION_GET_HOT_COURSE = "hotCourse";
	// 获取常见问题
	private static final String ACTION_GET_FREQUENT_WORD = "freqword";

	// -----订单相关Action
	// 购物车
	// 向购物车中添加数据
	private static final String ACTION_ADD_CART = "addCart";
	// 获取购物车
	private static final String ACTION_GET_CART = "getCart";
	// 删除购物车中的课程
	private static final String ACTION_DELETE_CART = "delCart";
	// 将课程添加到我的课程
	private static final String ACTION_ENROLL_COURSE = "enrollCourse";
	// 订单
	// 获取我的订单
	private static final String ACTION_GET_ORDER = "getOrder";
	// 获取我的单个订单
	private static final String ACTION_GET_ORDER_DETAIL = "orderDetail";
	// 我的消息列表
	private static final String ACTION_GET_MESSAGE = "myMessage";
	// 我的评论列表
	private static final String ACTION_GET_MY_COMMENT = "myComment";
	// 我的钱包
	private static final String ACTION_GET_MY_WALLET = "myWallet";
	// 我的余额
	private static final String ACTION_GET_MY_BALANCE = "myCurrency";
	// 我的奖学金
	private static final String ACTION_GET_MY_SCHOLARSHIP = "myScholarship";
	// 我的积分
	private static final String ACTION_GET_MY_POINTS = "myScore";
	// 批量删除订单
	private static final String ACTION_DELETE_ORDERS = "delOrders";

	// -----支付及退款相关的Action
	// 支付订单
	private static final String ACTION_PAY_ORDER = "payOrder";
	// 申请退款
	private static final String ACTION_APPLY_REFUND = "appRefund";
	// 申请退款并填写退款原因
	private static final String ACTION_APPLY_REFUND_WITH_REASON = "appRefundWithReason";
	// 获取支付渠道
	private static final String ACTION_PAY_CHANNEL = "payChannel";

	/**
	 * 登录
	 * @return
	 */
	public static String loginURL() {
		// The auth actions login, register, getVcode and alterPassword pass null. Their URLs are
		// therefore just SERVER_URL plus channel/action, for example auth/login, with no uid
		// segment or token query.
		return assembleUrl(CHANNEL_AUTH, ACTION_LOGIN, null);
	}

	/**
	 * 注册用户
	 * @return
	 */
	public static String registerURL() {
		return assembleUrl(CHANNEL_AUTH, ACTION_REGISTER, null);
	}

	/**
	 * 获取验证码
	 * @return
	 */
	public static String getVcodeURL() {
		return assembleUrl(CHANNEL_AUTH, ACTION_GET_VCODE, null);
	}

	/**
	 * 修改密码
	 * @return
	 */
	public static String alterPasswordURL() {
		return assembleUrl(CHANNEL_AUTH, ACTION_ALTER_PASSWORD, null);
	}

	/**
	 * 完善基本资料
	 * @return
	 */
	public static String alterUserinfoURL(AccessToken aToken) {
		// From here on the caller's token is passed through. A null token still yields the bare
		// channel/action form, while a non-null one adds /uid?token=... to it.
		return assembleUrl(CHANNEL_AUTH, ACTION_ALTER_USERINFO, aToken);
	}

	/**
	 * 修改用户头像
	 * @return
	 */
	public static String updatePortraitURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_AUTH, ACTION_MODIFY_IMAGE, aToken);
	}

	/**
	 * 获取用户基本资料
	 * @return
	 */
	public static String getUserinfoURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_AUTH, ACTION_GET_USERINFO, aToken);
	}

	/**
	 * 推荐课程
	 * @return
	 */
	public static String recomCourseURL(AccessToken aToken) {
		// Course-channel URLs differ from one another only in the action segment, for example
		// course/recomCourse/uid?token=...
		return assembleUrl(CHANNEL_COURSE, ACTION_GET_RECOMMEND_COURSE, aToken);
	}

	/**
	 * 课程详情
	 * @return
	 */
	public static String getCourseDetailURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_COURSE, ACTION_GET_COURSE_DETAIL, aToken);
	}

	/**
	 * 课程对应教师的简介
	 * 
	 * @return
	 */
	public static String getTeacherURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_COURSE, ACTION_GET_TEACHER, aToken);
	}

	/**
	 * 课程对应的学员简介
	 * 
	 * @return
	 */
	public static String getStudentURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_COURSE, ACTION_GET_STUDENT, aToken);
	}

	/**
	 * 获取课程评论信息
	 * 
	 * @return
	 */
	public static String getCourseCommentURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_COURSE, ACTION_GET_COURSE_COMMENT, aToken);
	}

	/**
	 * 添加评论
	 * 
	 * @return
	 */
	public static String addCommentURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_COURSE, ACTION_ADD_COMMENT, aToken);
	}

	/**
	 * 搜索课程
	 * 
	 * @return
	 */
	public static String searchCourseURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_COURSE, ACTION_SEARCH_COURSE, aToken);
	}

	/**
	 * 获取热门课程
	 * 
	 * @return
	 */
	public static String getHotCourseURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_COURSE, ACTION_GET_HOT_COURSE, aToken);
	}

	/**
	 * 获取常见问题
	 * 
	 * @return
	 */
	public static String getFreqWordURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_COURSE, ACTION_GET_FREQUENT_WORD, aToken);
	}

	/**
	 * 向购物车中添加数据
	 * 
	 * @param aToken
	 * @return
	 */
	public static String addCartURL(AccessToken aToken) {
		// Cart and enrolment actions live under the order channel, so addCart builds
		// order/addCart/uid?token=...
		return assembleUrl(CHANNEL_ORDER, ACTION_ADD_CART, aToken);
	}

	/**
	 * 获取购物车
	 * 
	 * @return
	 */
	public static String getCartURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_ORDER, ACTION_GET_CART, aToken);
	}

	/**
	 * 删除购物车中的课程
	 * 
	 * @param aToken
	 * @return
	 */
	public static String deleteCartURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_ORDER, ACTION_DELETE_CART, aToken);
	}

	/**
	 * 将课程添加到我的课程
	 * 
	 * @return
	 */
	public static String enrollCourseURL(AccessToken aToken) {
		return assembleUrl(CHANNEL_ORDER, ACTION_ENROLL_COURSE, aToken);
	}

	// -----订单相关Action
	// 获取我的订单
	/**
	 * 获取所有订单
	 * 
	 * @return
	 */
	public static String getOrderUrl(AccessToken aToken) {
		return assembleUrl(CHANNEL_ORDER, ACTION_GET_ORDER, aToken);
	}

	/**
	 * 获取单个订单详情
	 * 
	 * @return
	 */
	public static String getOrderDetailUrl(AccessToken aToken) {
		return assembleUrl(CHANNEL_ORDER, ACTION_GET_ORDER_DETAIL, aToken);
	}

	/**
	 * 消息
	 * 
	 * @return
	 */
	public static String getMessageUrl(AccessToken aToken) {
		// Messages, my comments, wallet, balance, scholarship and points are all served from the
		// order channel rather than the auth channel.
		return assembleUrl(CHANNEL_ORDER, ACTION_GET_MESSAGE, aToken);
	}

	/**
	 * 我的评论
	 * 
	 * @return
	 */
	public static String getMyCommentUrl(AccessToken aToken) {
		return assembleUrl(CHANNEL_ORDER, ACTION_GET_MY_COMMENT, aToken);
	}

	/**
	 * 我的钱包
	 * 
	 * @return
	 */
	public static String getMyWalletUrl(AccessToken aToken) {
		return assembleUrl(CHANNEL_ORDER, ACTION_GET_MY_WALLET, aToken);
	}

	/**
	 * 我的余额
	 * 
	 * @return
	 */
	public static String getMyBalanceUrl(AccessToken aToken) {
		// The balance URL uses the action myCurrency and the points URL uses myScore. Method names
		// and server action names differ here, so trace a request by its constant rather than by
		// the method name.
		return assembleUrl(CHANNEL_ORDER, ACTION_GET_MY_BALANCE, aToken);
	}

	/**
	 * 我的奖学金
	 * 
	 * @return
	 */
	public static String getMyScholarshipUrl(AccessToken aToken) {
		return assembleUrl(CHANNEL_ORDER, ACTION_GET_MY_SCHOLARSHIP, aToken);
	}

	/**
	 * 我的积分
	 * 
	 * @return
	 */
	public static String getMyPointsUrl(AccessToken aToken) {
		return assembleUrl(CHANNEL_ORDER, ACTION_GET_MY_POINTS, aToken);
	}

	/**
	 * 批量删除订单
	 * 
	 * @return
	 */
	public static String deleteOrdersUrl(AccessToken aToken) {
		return assembleUrl(CHANNEL_ORDER, ACTION_DELETE_ORDERS, aToken);
	}

	// -----支付及退款相关的Action
	/**
	 * 支付订单
	 * 
	 * @return
	 */
	public static String payOrderUrl(AccessToken aToken) {
		// Payment and refund actions use the pay channel, for example pay/payOrder/uid?token=...
		// The refund with a reason is reached through its own action name, appRefundWithReason.
		return assembleUrl(CHANNEL_PAY, ACTION_PAY_ORDER, aToken);
	}

	/**
	 * 申请退款
	 * 
	 * @return
	 */
	public static String applyRefundUrl(AccessToken aToken) {
		return assembleUrl(CHANNEL_PAY, ACTION_APPLY_REFUND, aToken);
	}

	/**
	 * 申请退款并填写退款原因
	 * 
	 * @return
	 */
	public static String applyRefundWithReasonUrl(AccessToken aToken) {
		return assembleUrl(CHANNEL_PAY, ACTION_APPLY_REFUND_WITH_REASON, aToken);
	}

	/**
	 * 获取支付渠道
	 * 
	 * @return
	 */
	public static String getPayChannelUrl(AccessToken aToken) {
		return assembleUrl(CHANNEL_PAY, ACTION_PAY_CHANNEL, aToken);
	}

	// -----设备注册相关Action
	// 上传推送设置
	public static String uploadPushSettingURL(AccessToken aToken, String setting) {
		// Starts empty, so if encoding throws, the method returns an empty string rather than a
		// partial URL.
		String url = "";
		try {
			// The path is support/subscribe/uid, with notify and token as query parameters. Both
			// values are URL-encoded, so a setting such as "1,0" becomes notify=1%2C0. aToken and
			// setting must be non-null, because getUid, getToken and the encoder are applied to
			// them directly.
			url = SERVER_URL + CHANNEL_SUPPORT + CONNECTOR + "subscribe"
					+ CONNECTOR + aToken.getUid() + "?" + "notify="
					+ URLEncoder.encode(setting, "utf-8") + "&" + "token="
					+ URLEncoder.encode(aToken.getToken(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	// 上传设备标识
	public static String uploadDeviceToken(AccessToken aToken) {
		// Follows the standard token form, support/devicetoken/uid?token=...; the device token
		// value itself is not part of the URL.
		return assembleUrl(CHANNEL_SUPPORT, ACTION_UPLOAD_DEVICETOKEN, aToken);
	}

	// 获取最新版本信息
	public static String getLastestVersion(String version) {
		// Builds support/latestinfo/<version> with no token and no encoding, so version is
		// inserted exactly as given. For version 2.1 the result ends in support/latestinfo/2.1.
		return SERVER_URL + CHANNEL_SUPPORT + CONNECTOR
				+ ACTION_GET_VERSION + CONNECTOR + version;
	}

	/**
	 * 组装URL
	 * 
	 * @param channel
	 *            接口分类
	 * @param action
	 *            分类中的具体Action
	 * @param aToken
	 *            令牌
	 * @return
	 */
	private static String assembleUrl(String channel, String action,
			AccessToken aToken) {
		String url;
		// A null token selects the bare form. Any non-null token takes the branch that reads uid
		// and token, so getToken must then return non-null text for the encoder.
		if (aToken == null) {
			url = SERVER_URL + channel + CONNECTOR + action;
		} else {
			// Set before the try so the catch path still returns a defined value, the empty
			// string.
			url = "";
			try {
				url = SERVER_URL + channel + CONNECTOR + action
						+ CONNECTOR + aToken.getUid() + "?" + "token"
						+ "=" + URLEncoder.encode(aToken.getToken(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not expected to run;
				// it only prints the stack trace.
				e.printStackTrace();
			}
		}
		return url;
	}

}
