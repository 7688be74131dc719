package com.valdelix.gpspro.dao;

import android.content.Context;

import c.f.a.a_2;

import java.util.List;

/**
 * 数据库访问接口
 */
public class LiteDao {

    private static a_2 liteOrm;

    /**
     * Every method here uses liteOrm, which stays null until init has run.
     */
    public static <T> void delete(Class<T> tClass) {
        liteOrm.a(tClass);
    }

    public static <T> void deleteAll(Class<T> tClass) {
        liteOrm.e(tClass);
    }

    public static <T> List<T> getAll(Class<T> tClass) {
        return liteOrm.c(tClass);
    }

    public static <T> T getAllById(long id, Class<T> tClass) {
        return liteOrm.d(id, tClass);
    }

    /**
     * Opens the database only on the first call; later calls just update the debug flag.
     */
    public static void init(Context mContext, boolean debug) {
        if (liteOrm == null) {
            liteOrm = a_2.h(mContext, "vs_gps_pro.db");
        }
        liteOrm.k(debug);
    }

    public static <T> void save(T t) {
        liteOrm.b(t);
    }


}
