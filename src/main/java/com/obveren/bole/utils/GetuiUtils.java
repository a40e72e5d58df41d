/*
 * Thin static facade over the push SDK's PushManager singleton: each method gets the instance
 * through getPushManager, forwards its arguments and returns the SDK's result unchanged. No state
 * is kept here, and initPushSDK is the call that hands the SDK a context to initialize with.
 */
package com.obveren.bole.utils;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

/**
 * 推送
 */
public class GetuiUtils {
    //getuisdk 接入
    public static synchronized PushManager getPushManager() {
        // The lock on the class covers only fetching the instance; the forwarded SDK calls run
        // after it returns, outside this lock.
        return PushManager.getInstance();
    }

    /**
     * 初始化推送
     *
     * @param context
     */
    public static void initPushSDK(Context context) {
        PushManager pushManager = getPushManager();
        // The context is passed on as given; unlike FontsUtils, it is not swapped for the
        // application context here.
        pushManager.initialize(context);
    }

    /**
     * 获取个推Sdk的版本号
     * 方法：getVersion
     * 参数：[android.content.Context]
     * 返回值：String
     */
    public static String getVersion(Context context) {
        return getPushManager().getVersion(context);
    }

    /**
     * 申请个推Sdk的tag标签
     * 方法：setTag
     * 参数：[android.content.Context, com.igexin.sdk.Tag[]]
     * 返回值：int
     */
    public static int setTag(Context context, Tag[] tag) {
        return getPushManager().setTag(context, tag);
    }

    /**
     * 申请后台静默时间段
     * 方法：setSilentTime
     * 参数：[android.content.Context, int, int]
     * 返回值：boolean
     */
    public static boolean setSilentTime(Context context, int sBeginHour, int sDuration) {
        // The begin hour and duration go straight to the SDK with no range check here, and the
        // boolean result is whatever the SDK returns.
        return getPushManager().setSilentTime(context, sBeginHour, sDuration);
    }

    /**
     * 停止个推Sdk服务
     * 方法：stopService
     * 参数：[android.content.Context]
     * 返回值：void
     */
    public static void stopService(Context context) {
        getPushManager().stopService(context);
    }

    /**
     * 判断sdk开启和关闭状态
     * 方法：isPushTurnedOn
     * 参数：[android.content.Context]
     * 返回值：boolean
     */
    public static boolean isPushTurnedOn(Context context) {
        return getPushManager().isPushTurnedOn(context);
    }

    /**
     * 开启推送服务
     * 方法：turnOnPush
     * 参数：[android.content.Context]
     * 返回值：void
     */
    public static void turnOnPush(Context context) {
        getPushManager().turnOnPush(context);
    }

    /**
     * 关闭推送服务
     * 方法：turnOffPush
     * 参数：[android.content.Context]
     * 返回值：void
     */
    public static void turnOffPush(Context context) {
        getPushManager().turnOffPush(context);
    }

    /**
     * 反馈回执
     * 方法：sendFeedbackMessage
     * 参数：[android.content.Context, java.lang.String, java.lang.String, int]
     * 返回值：boolean
     */
    public static boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        // The task id, message id and action id are forwarded unvalidated, so null or empty ids
        // reach the SDK as they are.
        return getPushManager().sendFeedbackMessage(context, taskid, messageid, actionid);
    }

    /**
     * 获取clientid
     * 方法：getClientid
     * 参数：[android.content.Context]
     * 返回值：java.lang.String
     */
    public static String getClientid(Context context) {
        return getPushManager().getClientid(context);
    }

    /**
     * 绑定别名
     * 方法：bindAlias
     * 参数：[android.content.Context, java.lang.String]
     * 返回值：boolean
     */
    public static boolean bindAlias(Context context, String userId) {
        // The userId is used as the alias itself, and unBindAlias takes the same kind of value;
        // success is whatever the SDK reports.
        return getPushManager().bindAlias(context, userId);
    }

    /**
     * 解绑别名
     * 方法：unBindAlias
     * 参数：[android.content.Context, java.lang.String]
     * 返回值：boolean
     */
    public static boolean unBindAlias(Context context, String userId) {
        return getPushManager().unBindAlias(context, userId);
    }
}
