package com.melvatia.xds.base;

import com.melvatia.xds.bean.LocateInfo;

/**
 * 定位信息显示者
 */
public interface LocateObserver {
	/**
	 * 通知定位结果
	 * 
	 * @param isSuccess
	 *            定位是否成功
	 * @param info
	 *            定位信息
	 */
	public void locateSucceed(boolean isSuccess, LocateInfo info);

}
