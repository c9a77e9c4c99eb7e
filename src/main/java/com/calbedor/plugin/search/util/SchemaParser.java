/*
 * Handles a tapped scheme string in one of three ways. Anything containing "tel:" starts a
 * phone-call flow that asks for the call permission and then shows a confirmation dialog. Schemes
 * whose host is in interceptHosts are opened directly, and only while the app is in the
 * foreground. All others are passed to SchemeUtil.jumpToSchemeV2. Each path returns whether it
 * took the scheme.
 */
package com.calbedor.plugin.search.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.BackgroundUtils;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.cardbox.operate.util.SchemeUtil;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.common.util.UriUtil;
import com.calbedor.plugin.search.pv.AHUMSpv;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的Schema解析类
 *
 */
public class SchemaParser {

    /**
     * 需要拦截的域
     */
    private static List<String> interceptHosts = new ArrayList<String>();

    static {
        // Hosts are compared after trimming and lower-casing, so entries here must be lower case.
        interceptHosts.add("liveshow");
    }

    /**
     * 解析Scheme
     */
    public static boolean parse(final Activity activity, String scheme) {
        // "tel:" is matched anywhere in the string, not just at the start.
        if (!TextUtils.isEmpty(scheme) && scheme.contains("tel:")) {
            return handlePhone(activity, scheme);
        }
        if (interceptScheme(scheme)) {
            //如果该scheme是内部定义的scheme，需要拦截使用，则调用jumpToScheme()方法
            return jumpToScheme(activity, scheme);
        } else {
            return SchemeUtil.jumpToSchemeV2(activity, scheme);
        }
    }

    /**
     * 是否需要拦载
     */
    private static boolean interceptScheme(String scheme) {
        // A scheme with no host is never intercepted.
        String host = UriUtil.getHost(scheme);
        if (!TextUtils.isEmpty(host)) {
            host = host.trim().toLowerCase();
            return interceptHosts.contains(host);
        }
        return false;
    }

    /**
     * 跳转
     */
    private static boolean jumpToScheme(Activity activity, String scheme) {
        // Returns false when the URI cannot be built, when the activity is null or finishing, or
        // when the app is not in the foreground.
        boolean result = false;
        Uri uri = UriUtil.createUri(scheme);
        if (uri != null && activity != null && !activity.isFinishing()) {
            if (!BackgroundUtils.isForeground(activity,activity.getPackageName()))
                return  result;
            UriUtil.startActivity(activity, uri);
            result = true;
        }
        return result;
    }

    /**
     * 拔打电话
     */
    private static boolean handlePhone(final Activity activity, String phoneNumber) {
        boolean result = false;
        int index = phoneNumber.lastIndexOf("tel:") + 4;
        final String number = phoneNumber.substring(index);
        if (!TextUtils.isEmpty(number)) {
            // Returns true as soon as a number exists, even though the call waits on the
            // permission result and the dialog.
            result = true;
            String[] permissions = {Manifest.permission.CALL_PHONE};
            // Both branches end at the same confirmation dialog. Without the permission, the
            // dialog waits for the grant callback.
            if (AHPermission.hasPermissions(activity, permissions)) {
                //已经获取电话权限
                openCaller(activity, number, false);
            } else {
                AHPermission.with(activity)
                        .runtime()
                        .permission(permissions)
                        .rationale(new RuntimeRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                openCaller(activity, number, false);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {
                                //用户选择了拒绝，并且不再提示
                                if (AHPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                                    showCustomPermissionRequsetDialog(activity);
                                }
                            }
                        }).start();
            }
        }
        return result;
    }

    private static void showCustomPermissionRequsetDialog(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            // The cancel button finishes the host activity, and setCancelable(false) below means
            // the user has to pick one of the two buttons.
            AHCustomDialog ahCustomDialog = AHCustomDialog.showOKAndCancelDialog(activity, "提示", "为了您使用拨打电话功能请您请开启电话权限", "同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPermission(activity);
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
            if (ahCustomDialog != null) {
                ahCustomDialog.setCancelable(false);
            }
        }
    }

    /**
     * 拔打电话
     */
    private static void openCaller(final Context context, final String phoneNumber, final boolean finishTop) {
        // The first page view is counted when the dialog appears, and the second one only when the
        // user presses call.
        AHUMSpv.pvCarAskPrice();//综合搜索--经销商价格电话一次确认
        AHCustomDialog.showOKAndCancelDialog(context, "", phoneNumber, "呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call has already been placed before finishTop is checked. Both callers shown
                // here pass false.
                openCaller(context, phoneNumber);
                if (finishTop) {
                    ((Activity) context).finish();
                }
                AHUMSpv.pvCarAskPriceConfirm();//综合搜索--经销商价格电话二次确认
                UMengHelper.addUMengCount("v400_other_saleKey", "电话二次确认来源-综合搜索结果");
            }
        }, "取消", null);
    }

    /**
     * 拔打电话
     */
    private static void openCaller(final Context context, final String phoneNumber) {
        Intent intentcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        // The permission is checked again at press time. If it has been revoked, nothing happens
        // and no error is shown.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            context.startActivity(intentcall);
        }
    }

    /**
     * Opens the app's permission settings screen. The empty comeback action means nothing is
     * rechecked when the user returns.
     */
    private static void setPermission(Context context) {
        AHPermission.with(context)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                    }
                })
                .start();
    }
}
