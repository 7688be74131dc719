/*
 * Builds one flight record at a time on the write thread. start creates a RecordBean with a start
 * time and an empty point list. The setters raise the record's maxima and append points. save
 * stamps the end time and duration, stores the record through LiteDao and returns to idle. Before
 * start and after save, every update is ignored because mRecordBean is null.
 */
package com.valdelix.gpspro.dao;

import app.flight.log.FlightLog;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.bean.PointBean;
import com.valdelix.gpspro.bean.RecordBean;

import java.util.ArrayList;

/**
 * 飞行记录保存
 */
class WriteOrmManager {

    private static final String TAG = "LiteOrmManager";

    private RecordBean mRecordBean;

    private ArrayList<PointBean> mPointBeans;

    private static WriteOrmManager mInstance;

    private boolean isStarted = false;


    private WriteOrmManager() {
    }

    public static WriteOrmManager getInstance() {
        if (mInstance == null) {
            mInstance = new WriteOrmManager();
        }
        return mInstance;
    }

    /**
     * Duration is end minus start in milliseconds: a record started at 1000 and saved at 61000
     * gets 60000. A save with no open record does nothing.
     */
    public void save() {
        if (!isStarted) return;
        FlightLog.logSeparator("保存飞行数据");
        LogUtils.debug("保存飞行数据");
        mRecordBean.setPoints(mPointBeans);
        mRecordBean.setEndTime(System.currentTimeMillis());
        mRecordBean.setDuration(mRecordBean.getEndTime() - mRecordBean.getStartTime());
        LiteDao.save(mRecordBean);
        mRecordBean = null;
        mPointBeans.clear();
        mPointBeans = null;
        isStarted = false;
    }

    /**
     * Keeps the larger of the new and stored values, so altitudes 12.5 then 10.0 leave 12.5;
     * setMileage likewise keeps only the largest mileage reported.
     */
    public void setAltitude(float altitude) {
        if (mRecordBean == null) return;
        mRecordBean.setAltitude(Math.max(altitude,mRecordBean.getAltitude()));
    }

    public void setMaxHorizontalSpeed(float altitude) {
        if (mRecordBean == null) return;
        mRecordBean.setMaxHorizontalSpeed(Math.max(altitude,mRecordBean.getMaxHorizontalSpeed()));
    }

    public void setMaxVerticalSpeed(float altitude) {
        if (mRecordBean == null) return;
        mRecordBean.setMaxVerticalSpeed(Math.max(altitude,mRecordBean.getMaxVerticalSpeed()));
    }

    public void setMileage(float altitude) {
        if (mRecordBean == null) return;
        mRecordBean.setMileage(Math.max(altitude,mRecordBean.getMileage()));
    }

    public void setPointBean(PointBean pointBean) {
        if (mRecordBean == null) return;
        if (mPointBeans != null) {
            mPointBeans.add(pointBean);
        }
    }

    public void start() {
        if (!isStarted) {
            isStarted = true;
            LogUtils.debug("开始记录飞行数据");
            FlightLog.logSeparator("开始记录飞行数据");
            mRecordBean = new RecordBean();
            mRecordBean.setStartTime(System.currentTimeMillis());
            mPointBeans = new ArrayList<>();
        }
    }
}
