/*
 * Gates startup on a privacy consent that is stored with the app version code, then starts the
 * pool SDK and, once it reports success, the X5 web core, OAID setup and a MicroClientManager. The
 * flow runs onCreate → privacyCheck → either showPrivacy or initPoolSDK → initChannel, and after
 * that the manager's status codes drive the loading screen through onMicroClientStatusChange.
 * Download events arrive through EventBus: progress events update the percentage text, and a
 * finished base download queues task 5 unless the start button was tapped first. Most lifecycle
 * and window callbacks call super and then forward to PoolSdkHelper.
 */
package com.prinetro.fire233;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzyouai.fengniao.sdk.framework.PoolExitDialogListener;
import com.gzyouai.fengniao.sdk.framework.PoolSDKCallBackListener;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.gzyouai.fengniao.sdk.framework.PoolSdkLog;
import com.tencent.smtt.sdk.QbSdk;
import com.prinetro.fire233.download.DownloadBaseInfo;
import com.prinetro.fire233.download.DownloadService;
import com.prinetro.fire233.privacy.AppUtil;
import com.prinetro.fire233.privacy.PrivacyDialog;
import com.prinetro.fire233.privacy.SPUtil;
import com.prinetro.fire233.sdk.GameBaseActivity;
import com.prinetro.fire233.sdk.util.MsaOaidUtils;
import com.prinetro.fire233.utils.NetworkUtils;
import com.prinetro.fire233.view.RoundCornerProgressBar;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Receives loader status codes from MicroClientManager through onMicroClientStatusChange once
 * initChannel has registered this activity as the listener.
 */
public class MainActivity extends GameBaseActivity implements MicroClientManager.MicroClientStatusChangeListener {
    private String Tag = MainActivity.class.getSimpleName();

    private TextView mProgressInfoTitle;
    private TextView mProgressInfoMessage;
    private RoundCornerProgressBar mProgressInfoProgress;
    private ImageView mImageScreenView;
    private RelativeLayout mProgressInfoView;
    private TextView mStartGameButton;

    private String mGameUrl;
    /**
     * Null until initChannel runs, which happens only after the SDK reports init code 11; the
     * start button's click and the DownloadBaseInfo handler both call into it.
     */
    private MicroClientManager mMicroClientManager;
    /**
     * Holds the running progress loop; null until startProgressLoop first runs, which is why
     * stopProgressLoop checks for null.
     */
    private Subscription mSubscription;

    /**
     * Set once the user taps the start button; after that, DownloadBaseInfo events no longer queue
     * task 5.
     */
    private boolean escXwalkDownload = false;

    /**
     * Message code for mHandle, used both to post the delayed button and to cancel it.
     */
    private static int SHOW_START_GAME = 1;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views.
     */
    protected Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_START_GAME) {
                showStartGameButton();
            }
        }
    };


    // 隐私和版本检测
    private String SP_PRIVACY = "sp_privacy";
    /**
     * Preference key holding the version code at which the privacy dialog was last answered; both
     * dialog buttons write it.
     */
    private String SP_VERSION_CODE = "sp_version_code";

    private String SP_PERMISSION_FLAG = "sp_permission_flag";
    /**
     * Stored consent flag; it is only honoured together with a matching version code.
     */
    private boolean isCheckPrivacy = false;
    /**
     * Version code saved with the last answer, 0 if none was saved yet.
     */
    private long versionCode;
    private long currentVersionCode;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestFeature and the fullscreen flag must come before setContentView, because a window
        // feature cannot be requested once content has been added.
        setContentView(R.layout.main);

        // Immersive sticky mode hides the status and navigation bars; a swipe shows them only
        // briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 延伸进刘海屏区域
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Lets content extend into the display cutout on the short edges; guarded because this
            // field exists only from API 28.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // The views are found and reset before any status callback can run, since those callbacks
        // write to them.
        initMainScreenViews();

        PoolSdkLog.setIsShowLog(true);
        // Registration lets the onEventMainThread methods below receive download events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Runs last, so the dialog or the SDK init starts only once the screen exists.
        privacyCheck();
    }


    /**
     * 隐私协议检查
     */
    private void privacyCheck() {

        currentVersionCode = AppUtil.getAppVersionCode(this);
        versionCode = (Long) SPUtil.get(this, SP_VERSION_CODE, 0L);

        isCheckPrivacy = (Boolean) SPUtil.get(this, SP_PRIVACY, false);
        // Consent counts only if it was given for this exact version: on first run the defaults
        // are false and 0, so the dialog shows, and a stored 12 against a current 13 also shows it
        // again after an update.
        if (isCheckPrivacy && versionCode == currentVersionCode) {
            initPoolSDK();
        } else {
            showPrivacy();
        }
    }

    private void showPrivacy() {
        PrivacyDialog dialog = new PrivacyDialog(this);
        TextView tv_privacy = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = dialog.findViewById(R.id.btn_exit);
        TextView btn_enter = dialog.findViewById(R.id.btn_enter);

        dialog.show();

        String content = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);
        // Each key must occur inside the tips text, because indexOf returns -1 when it is absent
        // and setSpan rejects a negative start; only the first occurrence of each key is styled.
        int start1 = content.indexOf(key1);
        int start2 = content.indexOf(key2);

        SpannableString spannableString = new SpannableString(content);
        // 设置颜色部分
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.privacy_title));
        spannableString.setSpan(colorSpan1, start1, start1 + key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.privacy_title));
        spannableString.setSpan(colorSpan2, start2, start2 + key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置大小
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(sizeSpan1, start1, start1 + key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(sizeSpan2, start2, start2 + key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置点击部分
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), WebInstructionsActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("name", getResources().getString(R.string.opt_terms));
                // The current-millis query makes every click request a distinct URL, so a cache
                // keyed on the URL cannot return an older page.
                intent.putExtra("url", "https://cdn.gamehost.example/landpages/template/yhxy/"
                        + getString(R.string.union_sdk) + ".html?t=" + System.currentTimeMillis());
                getApplicationContext().startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overridden without calling super, so the default link colour and underline are
                // skipped and the ForegroundColorSpan colour stays visible.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan1, start1, start1 + key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), WebInstructionsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("name", getResources().getString(R.string.opt_privacy));
                // Same as the terms link, but it opens the privacy-policy page under its own name.
                intent.putExtra("url", "https://cdn.gamehost.example/landpages/template/yszc/" + getString(R.string.union_sdk) + ".html?t="
                        + System.currentTimeMillis());
                getApplicationContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan2, start2, start2 + key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        // A transparent highlight stops a tapped link from flashing a coloured background.
        tv_privacy.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans'
        // onClick.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy.setText(spannableString);

        //获取屏幕宽度
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        //指定宽度
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);


        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消弹框
                dialog.dismiss();
                // Records a refusal for this version, so privacyCheck sees false on the next
                // launch and shows the dialog again before the activity closes.
                SPUtil.put(MainActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(MainActivity.this, SP_PRIVACY, false);
                finish();
            }
        });

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Records consent for this version, so later launches of the same build go
                // straight to initPoolSDK.
                SPUtil.put(MainActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(MainActivity.this, SP_PRIVACY, true);
                initPoolSDK();
            }
        });
    }

    private void initPoolSDK() {
        PoolSdkHelper.init(MainActivity.this, new PoolSDKCallBackListener() {
            @Override
            public void poolSdkCallBack(int i, final String s) {
                PoolSdkLog.logInfo("callback: code:" + i + "msg:" + s);
                // Only two codes act: 11 continues startup through initChannel, and -1 shows the
                // start-game dialog; every other code is only logged.
                switch (i) {
                    // 初始化成功
                    case 11: {
                        PoolSdkLog.logInfo("游戏中POOLSDK_INIT_SUCCESS");
                        initChannel();
                        break;
                    }
                    // 初始化失败
                    case -1: {
                        startGameView();
                        break;
                    }
                }
            }
        });

    }

    private void initChannel() {
        // The X5 init callbacks are left empty, so nothing further waits for the core to finish.
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), callback);
        MsaOaidUtils.initOaidSetting(this, new MsaOaidUtils.OaidInitListener() {
            @Override
            public void onInit() {
                PoolSdkLog.i("initOaidSetting onSuccess: ");
            }
        });
        mMicroClientManager = new MicroClientManager(this);
        // The listener is attached before startMicroClient, so status changes reported from the
        // start reach onMicroClientStatusChange.
        mMicroClientManager.setMicroClientStatusChangeListener(this);
        mMicroClientManager.startMicroClient();
    }
    @Override
    public void onStart() {

        super.onStart();
        // Like the other lifecycle callbacks below, it calls super first and then mirrors the
        // event to PoolSdkHelper.
        PoolSdkHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PoolSdkHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The progress loop and a pending start button would otherwise keep updating its views.
        stopProgressLoop();
        // Removes a delayed start-button message that would otherwise fire after the activity is
        // gone.
        mHandle.removeMessages(SHOW_START_GAME);
        PoolSdkHelper.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PoolSdkHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PoolSdkHelper.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        PoolSdkHelper.onRestart();
    }

    @Override
    public void onCloseApp() {
        // Uses the SDK's own exit dialog when it provides one and finishes only on result 1;
        // otherwise it shows the local exit dialog.
        if (PoolSdkHelper.hasExitDialog()) {
            PoolSdkHelper.showExitDialog(new PoolExitDialogListener() {
                @Override
                public void onDialogResult(int i, String s) {
                    // 确认退出
                    if (i == 1) {
                        finish();
                    }
                }
            });
        } else {
            showGameExitTips();
        }
    }

    private void showGameExitTips() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_view);
        Button btCancel = dialog.getWindow().findViewById(R.id.bt_cancel);
        Button btOk = dialog.getWindow().findViewById(R.id.bt_ok);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Confirming ends the whole process with System.exit(0), rather than only
                // finishing this activity.
                System.exit(0);
            }
        });
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showPermissionTips() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.permission_view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void startGameView() {
        // Shown only when the SDK init reports -1; tapping its button asks PoolSdkHelper to start
        // the permission flow.
        final Dialog startGameDialog = new Dialog(MainActivity.this, R.style.StartGameDialogStyle);
        startGameDialog.setContentView(R.layout.startgame_view);
        startGameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        startGameDialog.setCanceledOnTouchOutside(false);
        Button start_game = startGameDialog.getWindow().findViewById(R.id.start_game);

        start_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check makes a second tap after dismissal do nothing.
                if (startGameDialog != null && startGameDialog.isShowing()) {
                    PoolSdkHelper.startPermission(MainActivity.this);
                    startGameDialog.dismiss();
                }
            }
        });

        if (!startGameDialog.isShowing()) {
            startGameDialog.show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed, so the default finish never runs; the exit prompt appears
            // only once appView exists, and before that Back does nothing.
            if (appView != null) {
                onCloseApp();
            }
            return true;
        }
        // Menu, search and volume keys are posted to appView by GameBaseActivity.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        PoolSdkHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        PoolSdkHelper.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PoolSdkHelper.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PoolSdkHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PoolSdkHelper.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        PoolSdkHelper.onWindowAttributesChanged(params);
    }

    /***************************************************************
     **********************     MainScreen    **********************
     ***************************************************************/
    private void initMainScreenViews() {
        //Find view for the main screen.
        mImageScreenView = findViewById(R.id.welcome_screen_image);
        mProgressInfoView = findViewById(R.id.progress_info_view);
        mProgressInfoTitle = findViewById(R.id.info_text_title);
        mProgressInfoMessage = findViewById(R.id.info_text_message);
        mProgressInfoProgress = findViewById(R.id.info_text_progress_bar);
        mStartGameButton = findViewById(R.id.start_game);

        //Set to default value.
        mProgressInfoView.setVisibility(View.GONE);

        mProgressInfoTitle.setText("");
        mProgressInfoMessage.setText("");
        mProgressInfoProgress.setProgress(0);
        mStartGameButton.setVisibility(View.GONE);

        // setBackground exists only from API 16, so older devices keep the layout's default
        // background.
        if (Build.VERSION.SDK_INT >= 16) {
            mImageScreenView.setBackground(getResources().getDrawable(R.drawable.load_page));
        }
    }

    private void startProgressLoop() {
        mProgressInfoProgress.setVisibility(View.VISIBLE);
        // Emits 0, 1, 2 … every 500 ms starting at once, on a new thread, with the view updates
        // moved to the main thread.
        mSubscription = Observable.timer(0, 500, TimeUnit.MILLISECONDS)//每隔500毫秒, 生成一个数字给我们
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        // Scales the tick to a wrapping percentage: tick 9 gives 90, tick 10 gives
                        // 100, which wraps to 0, and tick 15 gives 50.
                        int ceil = (int) (aLong * 10);
                        if (ceil >= 100) {
                            ceil = ceil % 100;
                        }
                        return ceil;
                    }
                })
                .subscribeOn(Schedulers.newThread())//这句是说, 指定之前的代码段, 执行在一个新建的线程上.
                .observeOn(AndroidSchedulers.mainThread())//这句是说接下来的代码段, 在主线程执行.
                .take(100)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Runs on the main thread because of observeOn, so the progress bar can be
                        // updated here.
                        mProgressInfoProgress.setProgress(integer);
                    }
                });
    }

    private void stopProgressLoop() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift.
        mProgressInfoProgress.setVisibility(View.INVISIBLE);
    }

    private void onStartDownloadProgress(float progress, float max, String title) {

        mProgressInfoView.setVisibility(View.VISIBLE);

        mProgressInfoProgress.setVisibility(View.VISIBLE);
        mProgressInfoMessage.setVisibility(View.VISIBLE);

        // Progress is set before max; with the only call here, (0, 100, ""), the message reads "0
        // %  ".
        mProgressInfoProgress.setProgress(progress);
        mProgressInfoProgress.setMax(max);
        String newTitle = title + String.valueOf((int) progress) + "  %  ";
        mProgressInfoMessage.setText(newTitle);
    }

    private void onUpdateDownloadProgressTitle(float percent, long soFarTotalBytes) {
        mProgressInfoMessage.setVisibility(View.VISIBLE);
        // MB here means 1,000,000 bytes: 2,500,000 bytes shows as "2M".
        int currentMB = (int) (soFarTotalBytes / 1000000);

        // For example, 37.6 percent with 2,500,000 bytes displays "37 %  (2M)".
        String info = String.valueOf((int) percent) + " %  "
                + "(" + String.valueOf(currentMB) + "M" + ")";
        mProgressInfoMessage.setText(info);
    }

    private void onChangeTitle(String title) {
        mProgressInfoView.setVisibility(View.VISIBLE);
        // Hides the bar and the message, so any caller that wants them visible must show them
        // after this call.
        mProgressInfoProgress.setVisibility(View.INVISIBLE);
        mProgressInfoMessage.setVisibility(View.INVISIBLE);

        mProgressInfoTitle.setText(title);
    }

    /**
     * 显示开始游戏
     */
    private void showStartGameButton() {
        mStartGameButton.setVisibility(View.VISIBLE);
        // The listener is replaced on each call; a tap marks the base download as skipped, then
        // starts task 16 followed by task 6.
        mStartGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the tasks start, so a DownloadBaseInfo event that arrives afterwards
                // does not queue task 5 as well.
                escXwalkDownload = true;

                MicroClientManager.Task task1 = new MicroClientManager.Task(16);
                mMicroClientManager.startTask(task1);

                MicroClientManager.Task task2 = new MicroClientManager.Task(6);
                mMicroClientManager.startTask(task2);
            }
        });
    }

    /**
     * 延迟显示开始游戏
     */
    private void showStartGameButtonWithDelay(long delay) {
        // The delayed message goes through mHandle, whose handler shows the button only for
        // SHOW_START_GAME. dismissStartGameButton() removes it, so it cannot show the button after
        // state 5.
        mHandle.sendEmptyMessageDelayed(SHOW_START_GAME, delay);
    }

    private void dismissStartGameButton() {
        // Cancelling the pending message first keeps the delayed handler from showing the button
        // again after it is dismissed.
        mHandle.removeMessages(SHOW_START_GAME);
        mStartGameButton.setVisibility(View.GONE);
        // Clearing the listener means a tap on the hidden button cannot start the tasks.
        mStartGameButton.setOnClickListener(null);
    }


    /***************************************************************
     * **************     MicroClientStatusChange    **************
     ***************************************************************/

    @Override
    public void onMicroClientStatusChange(int state) {
        //Modify the main info according the state.
        switch (state) {
            // Handles codes 1, 2, 3, 4, 7, 8 and 5; every other code leaves the screen unchanged.
            case 1: {
                onChangeTitle("正在初始化");
                break;
            }
            case 2: {
                onChangeTitle("游戏登录中");
                break;
            }
            case 3: {
                onChangeTitle("下载最新版本");
                // Must follow onChangeTitle, because that call hides the bar and message that this
                // call makes visible again.
                onStartDownloadProgress(0, 100, "");
                break;
            }
            case 4: {
                onChangeTitle("开始安装游戏");
                break;
            }
            case 7: {
                onChangeTitle("请求游戏");
                break;
            }
            case 8: {
                onChangeTitle("游戏加载中");

                //Modify the progress.
                startProgressLoop();

                // The start button appears after 5000 ms only on Wi-Fi; on other networks it is
                // never shown in this state.
                if (NetworkUtils.isConnectedWithWifi(this)) {
                    showStartGameButtonWithDelay(5 * 1000);
                }
                break;
            }
            case 5: {
                // Stops the loop, and dismissStartGameButton also cancels a start button still
                // waiting on its 5 s delay.
                stopProgressLoop();
                onChangeTitle("打开游戏");
                dismissStartGameButton();
                break;
            }
            default: {
                break;
            }
        }
    }


    /***************************************************************
     * *************           Download events        **************
     ***************************************************************/
    public void onEventMainThread(DownloadService.DownloadProgressInfo info) {
        // Under greenrobot EventBus's naming convention, this method is called on the main thread
        // for each posted event of this parameter type.
        if (info != null) {
            onUpdateDownloadProgressTitle(info.progressPercent, info.currentSize);
        }
    }

    public void onEventMainThread(DownloadBaseInfo info) {
        if (info != null) {
            // Once the start button has been tapped, a finished base download is ignored.
            if (escXwalkDownload) {
                return;
            }
            // A plain concatenation: no separator is inserted between the directory and the file
            // name.
            String path = info.baseFilePath + info.baseFileName;
            // Hands the downloaded file to the manager as a task with code 5 and the label
            // "xwalk".
            MicroClientManager.Task task = new MicroClientManager.Task(5, path, "xwalk");
            mMicroClientManager.startTask(task);
        }

    }

}
