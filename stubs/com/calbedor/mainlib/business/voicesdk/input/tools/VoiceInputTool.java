package com.calbedor.mainlib.business.voicesdk.input.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.calbedor.mainlib.business.voicesdk.input.callback.IVoiceCallBack;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * Stand-in for the host app's voice input (stubs/, not the real library; no speech recognition):
 * callInputKeyBoard opens one popup, an AlertDialog with an EditText whose typed text stands for
 * the speech. OK answers callBack(true, text); cancel (button or back) answers callBack(false, "").
 * The popup needs an activity and callers pass only the callback, so the tool follows the resumed
 * activity through ActivityLifecycleCallbacks registered on AHBaseApplication.getContext() at
 * getInstance(); a request made while no activity is resumed is shown when the next one resumes.
 * A test types into {@link #input} and clicks a button of {@link #dialog}.
 */
public class VoiceInputTool {
    private static VoiceInputTool instance;

    /** The open popup, or null. */
    public AlertDialog dialog;
    /** The popup's text field, or null. */
    public EditText input;

    private Activity resumed;
    private IVoiceCallBack pending;

    public static synchronized VoiceInputTool getInstance() {
        if (instance == null) {
            instance = new VoiceInputTool();
        }
        return instance;
    }

    private VoiceInputTool() {
        Application app = (Application) AHBaseApplication.getContext().getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed = activity;
                if (pending != null) {
                    IVoiceCallBack callBack = pending;
                    pending = null;
                    show(activity, callBack);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumed == activity) {
                    resumed = null;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (dialog != null && dialog.getOwnerActivity() == activity) {
                    closePopupWindow();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void callInputKeyBoard(IVoiceCallBack callBack) {
        closePopupWindow();
        if (resumed != null) {
            show(resumed, callBack);
        } else {
            pending = callBack;
        }
    }

    public void closePopupWindow() {
        pending = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        input = null;
    }

    private void show(Activity activity, final IVoiceCallBack callBack) {
        final EditText field = new EditText(activity);
        field.setHint("请说出要搜索的内容");
        AlertDialog d = new AlertDialog.Builder(activity)
                .setTitle("语音输入")
                .setView(field)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        dialog = null;
                        input = null;
                        callBack.callBack(true, field.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        dialog = null;
                        input = null;
                        callBack.callBack(false, "");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface di) {
                        dialog = null;
                        input = null;
                        callBack.callBack(false, "");
                    }
                })
                .create();
        d.setOwnerActivity(activity);
        dialog = d;
        input = field;
        d.show();
    }
}
