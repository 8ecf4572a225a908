package com.melvatia.xds.utils;

/**
 * Holds app-wide constants: the supported city names, the market channel, an image ratio and the
 * WeChat app id used by WXShareTool.
 */
public class ConstantsUtils {

	public static final String[] nowCitys = { "深圳","北京","上海","广州","天津","重庆","苏州","武汉","成都","杭州","南京","西安","郑州" };
	public static final String CLIENT_MARKET = "Wandoujia";
	public static final float IMAGE_RATIO = 0.8f;
	// 微信APPID
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

}
