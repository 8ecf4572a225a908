// Stand-in for the WeChat SDK of package com.tencent.mm.sdk (not served by any registry), written
// from this app's callers:
// what IWXAPI.sendReq takes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
