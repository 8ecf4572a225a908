// Stand-in for the WeChat SDK of package com.tencent.mm.sdk (not served by any registry), written
// from this app's callers:
// a payment request; sending it pays nothing here.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
