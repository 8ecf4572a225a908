// Stand-in for the WeChat SDK of package com.tencent.mm.sdk (not served by any registry), written
// from this app's callers:
// the handle WXAPIFactory makes.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	/** True only when the package com.tencent.mm is installed on the device. */
	boolean isWXAppInstalled();

	boolean registerApp(String appId);

	/** Accepts the request and keeps it as WXAPIFactory.lastRequest; nothing is sent. */
	boolean sendReq(BaseReq req);
}
