/*
 * Base for web view factories: createWebView and createSubView return null here, and subclasses
 * override them to build real views. getCustomUserAgent appends a marker, the network type and
 * several device identifiers to the browser user agent. getImei supplies one of those identifiers
 * and keeps it in a hidden file, so the same value comes back on later runs.
 */
package com.prinetro.fire233.sdk.browser.base;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gzyouai.fengniao.sdk.framework.PoolSdkLog;
import com.prinetro.fire233.sdk.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class GameBaseFactory {

    /**
     * The activity used as the Context for every identifier lookup.
     */
    protected final Activity mContext;

    public enum HGameCoreType {
        SYSTEM_WEB_VIEW,
        XWALK_WEB_VIEW,
        X5_WEB_VIEW
    }

    public GameBaseFactory(final Activity context) {
        mContext = context;
    }

    /**
     * Gives null; GameBaseActivity gets its view from the GameX5ViewFactory subclass.
     */
    public GameWebView createWebView(HGameCoreType type, boolean isSubView) {
        return null;
    }
    public GameWebView createSubView(HGameCoreType type) { return null; }

    // 自定义userAgent以区分来源
    public String getCustomUserAgent(final String orgUa) {
        // Fallback used when orgUa is null or empty.
        String ua = "Mozilla/5.0 (Linux; Android 6.0) AppleWebKit/537.36 (KHTML, like Gecko) " +
                "Chrome/53.0.2785.49 Mobile Crosswalk Mobile Safari/537.36";
        if (!TextUtils.isEmpty(orgUa)) {
            ua = orgUa;
        }
        // The result looks like "<ua> PRINETRO_WD NetType/<t> IMEI<id>;imei;<t>
        // ANDROIDID<a>;androidid; OAID<o>;oaid;…". The network type appears twice.
        final StringBuilder sb = new StringBuilder(ua)
                .append(" PRINETRO_WD")
                .append(" NetType/").append(CommonUtils.getNetworkType(mContext))
                .append(" IMEI").append(getImei(mContext)).append(";imei;")
                .append(CommonUtils.getNetworkType(mContext))
                .append(" ANDROIDID").append(CommonUtils.getAndroidID(mContext)).append(";androidid;")
                .append(" OAID").append(CommonUtils.getOaid(mContext)).append(";oaid;")
                .append(" VAID").append(CommonUtils.getVaid(mContext)).append(";vaid;")
                .append(" AAID").append(CommonUtils.getAaid(mContext)).append(";aaid;");
        // Logs the full string, identifiers included.
        PoolSdkLog.i("上传的日志数据：" +sb.toString());
        return sb.toString();
    }

    /**
     * Tries, in order: the stored file, the TelephonyManager device id, ANDROID_ID, then a random
     * 16-char string. Because the file is written only when absent, the first value found stays
     * for later calls. The file is kept in the app's own files where external storage cannot be
     * written.
     */
    public static String getImei(Context context) {
        //获取sd卡路径，即：storage/sdcard0（模拟器）
        File idDir = Environment.getExternalStorageDirectory();
        // External storage is kept if the id file already exists there or the directory is
        // writable. Otherwise the app's files directory is used, for example when external storage
        // is read-only and holds no file.
        if (!new File(idDir, ".dev_id.txt").exists() && !(idDir.isDirectory() && idDir.canWrite())) {
            idDir = context.getFilesDir();
        }
        //从sd卡中读取
        String imei = recoverDeviceUuidFromSD(idDir, ".dev_id.txt");
        // Any other exception during lookup, such as from getSystemService, lands in the outer
        // catch, which still falls back to a random value.
        try {
            //判断，没有sd卡上没有，或者sd卡中未存储UUID
            if (imei == null || "".equals(imei.trim())) {
                //通过TelephonyManager获取设备号
                try {
                    imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (SecurityException e) {
                    // Without the permission, ANDROID_ID is tried next.
                    e.printStackTrace();
                }
                if (imei == null || "".equals(imei.trim())) {
                    //以android_id作为imei
                    imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                if (imei == null || "".equals(imei.trim())) {
                    //生成随机的imei
                    imei = createRandom(false, 16);
                }
            }
        } catch (Exception e) {
            //判断
            if (imei == null || "".equals(imei.trim())) {
                //生成随机的imei
                imei = createRandom(false, 16);
            }
            e.printStackTrace();
        }
        //写入SD卡
        saveDeviceUuidToSD(idDir, imei, ".dev_id.txt");
        // The value is returned as read from the file, untrimmed, because only the emptiness check
        // trims it.
        return imei;
    }

    //生成随机的imei
    private static String createRandom(boolean numberFlag, int length) {
        String retStr = "";
        // With numberFlag false the table holds the ten digits and 24 lowercase letters, without l
        // and o, so len is 34.
        String strTable = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
        int len = strTable.length();
        boolean bDone = true;
        do {
            retStr = "";
            int count = 0;
            for (int i = 0; i < length; i++) {
                double dblR = Math.random() * len;
                // Math.random is below 1, so intR always lies from 0 to len - 1.
                int intR = (int) Math.floor(dblR);
                char c = strTable.charAt(intR);
                if (('0' <= c) && (c <= '9')) {
                    count++;
                }
                retStr += strTable.charAt(intR);
            }
            // The whole string is rebuilt until it has at least two digits. With numberFlag true
            // the first pass always succeeds for length 2 or more, and length must be at least 2
            // for the loop to end.
            if (count >= 2) {
                bDone = false;
            }
        } while (bDone);
        return retStr;
    }

    //写入SD卡
    private static void saveDeviceUuidToSD(File dir, String imei, String sdFileName) {
        // dev_id.txt是一个文本文件
        File file = new File(dir, sdFileName);
        // An existing file is never overwritten, which keeps the first stored id.
        if (!file.exists()) {
            try {
                //dev_id.txt文件不存在时，采用UTF-8编码写入imei到dev_id.txt
                OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(
                        file), "utf-8");
                try {
                    osw.write(imei);
                    osw.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        osw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    //    读取SD卡
    private static String recoverDeviceUuidFromSD(File dir, String sdFileName) {
        try {
            //dev_id.txt是一个文本文件
            File file = new File(dir, sdFileName);
            // Returns null when the directory or file is missing, and also on any read exception.
            if (dir.exists() && file.exists()) {
                FileReader reader = new FileReader(file);
                StringBuilder builder = new StringBuilder();
                char[] cs = new char[100];
                while (true) {
                    // Reads in 100-char chunks until read returns -1 at end of file.
                    int n = reader.read(cs);
                    if (n <= 0) {
                        break;
                    }
                    builder.append(cs, 0, n);
                }
                reader.close();
                return builder.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
