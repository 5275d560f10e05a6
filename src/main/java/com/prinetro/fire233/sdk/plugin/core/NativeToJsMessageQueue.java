/*
 * Buffers scripts and callback results bound for the page and delivers them on the UI thread. Each
 * enqueue posts toJsRunnable through the activity unless the queue is paused; the runnable drains
 * the whole queue into one chained script and runs it with loadUrl. GameBridge pauses the queue
 * around each plugin call and resumes it afterwards, so results produced during the call are sent
 * once it returns. The queue is guarded by this object's monitor.
 */
package com.prinetro.fire233.sdk.plugin.core;

import android.text.TextUtils;
import android.util.Log;

import com.prinetro.fire233.sdk.browser.GameInterface;
import com.prinetro.fire233.sdk.browser.base.GameWebView;
import com.prinetro.fire233.sdk.util.LOG;

import org.json.JSONObject;

import java.util.LinkedList;
import java.util.Objects;

/**
 * JS和Native的消息队列，所有通过回调函数的js传递。
 */
public class NativeToJsMessageQueue {

    private static final boolean DISABLE_EXEC_CHAINING = false;
    private static final String TAG = "NativeToJsMessageQueue";

    /**
     * 等待发送给JavaScript的消息队列。
     */
    private final LinkedList<JsMessage> queue = new LinkedList<JsMessage>();
    private final GameInterface mInterface;
    private final GameWebView mWebView;
    private boolean paused;

    public NativeToJsMessageQueue(GameInterface aInterface, GameWebView webView) {
        this.mInterface = aInterface;
        this.mWebView = webView;
    }

    /**
     * Resets the state of the message queue.
     */
    public void reset() {
        synchronized (this) {
            queue.clear();
        }
    }


    private void packMessage(JsMessage message, StringBuilder sb) {
        message.encodeAsMessage(sb);
    }


    /**
     * 清空队列中的所有消息，始终返回null。
     */
    public String popAndEncode() {
        // Messages removed here are discarded rather than encoded, so they never reach the page.
        synchronized (this) {
            if (queue.isEmpty()) {
                return null;
            }
            int count = queue.size();
            for (int i = 0; i < count; i++) {
                queue.removeFirst();
            }
        }
        return null;
    }


    /**
     * 取出所有消息并编码为可执行的JavaScript语句。
     */
    private String popAndEncodeAsJs() {
        synchronized (this) {
            int count = queue.size();
            if (count == 0) {
                return null;
            }

            // 全部消息都会发送时，最后一条不包裹try
            boolean willSendAllMessages = count == queue.size();

            // count was read from queue.size() in the same locked block, so willSendAllMessages is
            // always true and the last message always goes unwrapped.
            StringBuilder sb = new StringBuilder();
            // Every message but the last is wrapped so that a throw in one still runs the ones
            // after it. For messages A, B, C the text is try{A}finally{try{B}finally{C, and the
            // closing loop adds the two braces that finish it. With one message no try is written
            // and no brace is added.
            for (int i = 0; i < count; ++i) {
                JsMessage message = queue.removeFirst();
                //如果是最后一条 直接over
                if (!willSendAllMessages || i + 1 != count) {
                    sb.append("try{");
                    message.encodeAsJsMessage(sb);
                    sb.append("}finally{");
                } else {
                    message.encodeAsJsMessage(sb);
                }
            }
            for (int i = willSendAllMessages ? 1 : 0; i < count; ++i) {
                sb.append("}");
            }
            return sb.toString();
        }
    }


    /**
     * 添加一条直接执行的JavaScript语句到队列。
     *
     * @param statement    JavaScript语句
     * @param functionName 回调函数名
     */
    public void addJavaScript(String statement, String functionName) {
        enqueueMessage(new JsMessage(statement, functionName));
    }

    /**
     * Adds a JavaScript plugin result to the MessageQueue.  This Callback will be used to switch from Native to JS
     * 向MessageQueue添加JavaScript插件结果。此回调函数将用于从Native切换到JS
     */
    public void addPluginResult(GamePluginResult result, String callbackString, String functionName) {
        // A result without a callback id is logged and dropped, while a null result or function
        // name throws NullPointerException from the JsMessage constructor.
        if (callbackString == null) {
            LOG.d(TAG, "got plugin result with no callback id");
            return;
        }
        enqueueMessage(new JsMessage(callbackString, result, functionName));
    }

    private void enqueueMessage(JsMessage message) {
        synchronized (this) {
            queue.add(message);
            // Each unpaused enqueue posts its own runnable. The first to run drains everything;
            // later ones find an empty queue, get null, and toJsRunnable skips it.
            if (!paused) {
                onNativeToJsMessageAvailable();
            }
        }
    }

    /**
     * 设置暂停状态；恢复时若队列非空则立即发送。
     */
    public void setPaused(boolean value) {
        // Messages queued while paused wait here, and resuming posts one flush for all of them.
        paused = value;
        if (!paused) {
            synchronized (this) {
                if (!queue.isEmpty()) {
                    onNativeToJsMessageAvailable();
                }
            }
        }
    }

    final Runnable toJsRunnable = new Runnable() {
        @Override
        public void run() {
            String js = popAndEncodeAsJs();
            if (!TextUtils.isEmpty(js)) {
                Log.i(TAG, "loadUrl tojS:" + js);
                mWebView.loadUrl("javascript:" + js);
            }
        }
    };

    /**
     * 通知主线程,有可用的消息需要发送
     */
    private void onNativeToJsMessageAvailable() {
        // On the UI thread runOnUiThread runs the runnable at once, inside enqueueMessage's
        // synchronized block; the nested lock in popAndEncodeAsJs succeeds because Java monitors
        // are reentrant.
        mInterface.getActivity().runOnUiThread(toJsRunnable);
    }


    /**
     * Holds either a raw statement, with pluginResult null, or a callback result. For a result,
     * jsPayloadOrCallbackId keeps the callback id, but encoding uses only jsCallbackName.
     */
    private static class JsMessage {
        final String jsPayloadOrCallbackId;
        final GamePluginResult pluginResult;
        final String jsCallbackName;

        public JsMessage(String js, GamePluginResult pluginResult, String functionName) {
            if (js == null || pluginResult == null || functionName == null) {
                throw new NullPointerException();
            }
            this.jsPayloadOrCallbackId = js;
            this.pluginResult = pluginResult;
            this.jsCallbackName = functionName;
        }


        public JsMessage(String statement, String functionName) {
            Objects.requireNonNull(statement);
            jsPayloadOrCallbackId = statement;
            pluginResult = null;
            this.jsCallbackName = functionName;
        }


        protected void encodeAsJsMessage(StringBuilder message) {
            if (pluginResult == null) {
                message.append(jsPayloadOrCallbackId);
            } else {
                // An empty result calls the callback with no arguments. Otherwise the result is
                // passed as one quoted string, for example cb('x') for callback cb and result x.
                // It is escaped as a JavaScript string, so a quote in it stays part of the text.
                if (TextUtils.isEmpty(pluginResult.getPackageResultStr())) {
                    message.append(jsCallbackName + "()");
                } else {
                    // JSONObject.quote wraps the text in double quotes and escapes it, and the
                    // substring strips the outer quotes. For the result a"b and callback cb, quote
                    // gives "a\"b" and the output is cb('a\"b').
                    String quoted = JSONObject.quote(pluginResult.getPackageResultStr());
                    message.append(jsCallbackName + "('");
                    message.append(quoted.substring(1, quoted.length() - 1).replace("'", "\\'"));
                    message.append("')");
                }
            }
        }


        private void encodeAsMessage(StringBuilder sb) {
        }
    }
}
