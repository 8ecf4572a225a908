/*
 * Caches an ImgUrl list for each cid in the local xUtils database, one row per cid holding the
 * list as JSON from FastJsonUtils. save writes the row and get reads and parses it; errors are
 * printed and logged, not thrown.
 */
package com.melvatia.xds.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.melvatia.xds.bean.ImgUrl;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.List;

public class DBStuImgsUtils {

    public static final String TAG = "DBCommendCourseUtils";


    public static void save(Context context, String cid, List<ImgUrl> list) {
        if (context != null && list != null) {
            String imgsStr = FastJsonUtils.getJSONString(list);
            DBStuImgsBean bean = new DBStuImgsBean();
            bean.setId(cid);
            bean.setImgsStr(imgsStr);
            DbUtils dbUtils = DbUtils.create(context);
            try {
                // saveOrUpdate overwrites any row already stored under this cid, so the latest
                // list for each cid wins.
                dbUtils.saveOrUpdate(bean);
            } catch (DbException e) {
                e.printStackTrace();
                Logger.d(TAG, "===== 数据库异常 save() =====");
            }
        }
    }

    public static List<ImgUrl> get(Context context, String cid) {
        if (context == null) {
            // Null is returned for a null context, a cid with no row, or a database error.
            return null;
        }
        DbUtils dbUtils = DbUtils.create(context);
        List<ImgUrl> list = null;
        try {
            DBStuImgsBean bean = dbUtils.findById(DBStuImgsBean.class, cid);
            if (bean == null) {
                Logger.d(TAG, "===== 本地没有学员头像数据 =====");
            } else {
                list = FastJsonUtils.getStuImgList(bean.getImgsStr());
            }
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(TAG, "===== 数据库异常 get() =====");
        }
        return list;
    }

}
