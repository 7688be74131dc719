/*
 * Static facade over one LiteOrm database that saves, queries and deletes entities by class; init
 * must run first, because every other method calls the shared liteOrm field.
 */
package com.valdelix.gpspro.dao;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

import java.util.List;

/**
 * 数据库访问接口
 */
public class LiteDao {

    private static LiteOrm liteOrm;

    public static <T> void delete(Class<T> tClass) {
        liteOrm.delete(tClass);
    }

    public static <T> void deleteAll(Class<T> tClass) {
        liteOrm.deleteAll(tClass);
    }

    public static <T> List<T> getAll(Class<T> tClass) {
        return liteOrm.query(tClass);
    }

    public static <T> T getAllById(long id, Class<T> tClass) {
        return liteOrm.queryById(id, tClass);
    }

    /**
     * A repeated init keeps the first database instance but still applies the new debug flag.
     */
    public static void init(Context mContext, boolean debug) {
        if (liteOrm == null) {
            liteOrm = LiteOrm.newSingleInstance(mContext, "vs_gps_pro.db");
        }
        liteOrm.setDebugged(debug);
    }

    public static <T> void save(T t) {
        liteOrm.save(t);
    }


}
