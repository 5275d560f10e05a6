package com.prinetro.fire233;

import android.net.Uri;
import android.text.TextUtils;

import com.prinetro.fire233.download.DownloadService;
import com.prinetro.fire233.sdk.GameBaseActivity;
import com.prinetro.fire233.sdk.browser.base.GameBaseFactory;

import java.io.File;

/**
 * Drives the launch screen: reports its states to the listener, fetches the base file named by
 * the "baseFileUrl" preference if any, and opens the game in the activity.
 * States: 1 initialising, 7 requesting the game, 8 loading, 5 opening the game.
 * Tasks: 5 open the game with the base file at path (named e.g. "xwalk"), 6 open the game,
 * 16 stop the base-file download.
 */
public class MicroClientManager {

    /**
     * Name of the base file the game was opened with by task 5, or null. Static so that a plugin
     * holding only the activity can read it.
     */
    private static String sBaseFileName;

    private final GameBaseActivity mActivity;
    private MicroClientStatusChangeListener mListener;
    private DownloadService mBaseDownloadService;

    public interface MicroClientStatusChangeListener {
        void onMicroClientStatusChange(int state);
    }

    public MicroClientManager(GameBaseActivity activity) {
        mActivity = activity;
        sBaseFileName = null;
    }

    public static String getBaseFileName() {
        return sBaseFileName;
    }

    public void setMicroClientStatusChangeListener(MicroClientStatusChangeListener listener) {
        mListener = listener;
    }

    public void startMicroClient() {
        notifyStatus(1);
        notifyStatus(7);
        notifyStatus(8);

        String url = MCConfig.getInstance().getString("baseFileUrl", "");
        String name = Uri.parse(url).getLastPathSegment();
        if (!TextUtils.isEmpty(name)) {
            // Its DownloadBaseInfo event makes MainActivity start task 5.
            String path = mActivity.getFilesDir().getAbsolutePath() + File.separator;
            mBaseDownloadService = new DownloadService(url, new File(path, name), true);
            mBaseDownloadService.start();
        } else {
            startTask(new Task(6));
        }
    }

    public void startTask(Task task) {
        switch (task.type) {
            case 5: {
                sBaseFileName = task.name;
                notifyStatus(5);
                openGame();
                break;
            }
            case 6: {
                notifyStatus(5);
                openGame();
                break;
            }
            case 16: {
                if (mBaseDownloadService != null) {
                    mBaseDownloadService.stop();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void notifyStatus(final int state) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onMicroClientStatusChange(state);
                }
            }
        });
    }

    private void openGame() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String openType = MCConfig.getInstance().getMcOpenGameType();
                GameBaseFactory.HGameCoreType coreType;
                if (MCConfig.MC_OPEN_GAME_TYPE_X5.equals(openType)) {
                    coreType = GameBaseFactory.HGameCoreType.X5_WEB_VIEW;
                } else if (MCConfig.MC_OPEN_GAME_TYPE_XWALK.equals(openType)) {
                    coreType = GameBaseFactory.HGameCoreType.XWALK_WEB_VIEW;
                } else {
                    coreType = GameBaseFactory.HGameCoreType.SYSTEM_WEB_VIEW;
                }
                mActivity.loadUrl(MCConfig.getInstance().getMcIndexUrl(), coreType, false);
            }
        });
    }

    public static class Task {
        private final int type;
        private final String path;
        private final String name;

        public Task(int type) {
            this(type, null, null);
        }

        public Task(int type, String path, String name) {
            this.type = type;
            this.path = path;
            this.name = name;
        }
    }
}
