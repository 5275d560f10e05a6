package com.prinetro.fire233;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinetro.fire233.download.DownloadBaseInfo;
import com.prinetro.fire233.download.DownloadService;
import com.prinetro.fire233.privacy.SPUtil;
import com.prinetro.fire233.sdk.util.MsaOaidUtils;
import com.prinetro.fire233.view.RoundCornerProgressBar;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oaid.OaidSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch screen as the host starts MainActivity: privacy, channel SDK init, loading states, exit. */
public class LaunchScreenTest extends GameTestSupport {

    /**
     * Launch screen titles in the order a full start shows them; a failed base download stops
     * after LOADING.
     */
    private static final String LOADING = "游戏加载中";
    private static final String OPENING = "打开游戏";
    private static final List<String> STATES_1_7_8_5 = Arrays.asList("正在初始化", "请求游戏", LOADING, OPENING);

    /**
     * Filled by the watcher that start attaches and cleared on each start, so it holds only the
     * latest launch.
     */
    private final List<String> titles = new ArrayList<>();
    /** The launch screen's views, kept as the game page replaces them. */
    private TextView title;
    private TextView message;
    private RoundCornerProgressBar bar;
    private View startButton;

    /** Launches; while the launch screen shows, records the titles it goes through. */
    private MainActivity start(boolean privacyAccepted) {
        titles.clear();
        launch(privacyAccepted);
        title = activity.findViewById(R.id.info_text_title);
        message = activity.findViewById(R.id.info_text_message);
        bar = activity.findViewById(R.id.info_text_progress_bar);
        startButton = activity.findViewById(R.id.start_game);
        // When the game page has already replaced the launch screen, no watcher is attached and
        // titles stays empty.
        if (title == null) {
            return activity; // the game page replaced it already
        }
        // Attached only after launch returns, so a title set before that point is not recorded.
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                titles.add(s.toString());
            }
        });
        return activity;
    }

    /**
     * Null while the launch screen still shows, since no WebView is in the window then.
     */
    private WebView gamePage() {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void firstRunPrivacyLinksOpenTheirPagesAndRefusalFinishesAndAsksAgain() {
        Dialog privacy = showPrivacy();
        TextView tips = privacy.findViewById(R.id.tv_privacy_tips);
        assertTrue(tips.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) tips.getText();
        String[] keys = {activity.getString(R.string.privacy_tips_key1), activity.getString(R.string.privacy_tips_key2)};
        String[] names = {activity.getString(R.string.opt_terms), activity.getString(R.string.opt_privacy)};
        // Expected URL path segments, in the same order as keys and names.
        String[] pages = {"yhxy", "yszc"};
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, colours.length);
        assertEquals(2, links.length);
        // The loop pairs colours[i] and links[i] with keys[i] by index, so it relies on getSpans
        // giving the spans in text order.
        for (int i = 0; i < 2; i++) {
            assertEquals(keys[i], spanned(text, colours[i]));
            assertEquals(activity.getColor(R.color.privacy_title), colours[i].getForegroundColor());
            assertEquals(keys[i], spanned(text, links[i]));

            links[i].onClick(tips);
            // getNextStartedActivity consumes the intent, so each pass sees only its own click.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(WebInstructionsActivity.class.getName(), intent.getComponent().getClassName());
            String url = intent.getStringExtra("url");
            assertTrue(url, url.startsWith("https://cdn.gamehost.example/landpages/template/" + pages[i] + "/fire233.html?t="));
            // The intent is run in a real activity to check its title and the URL it loads.
            WebInstructionsActivity page = Robolectric.buildActivity(WebInstructionsActivity.class, intent).setup().get();
            assertEquals(names[i], page.getTitle().toString());
            assertEquals(url, shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        }

        privacy.findViewById(R.id.btn_exit).performClick();
        idle();
        assertFalse(privacy.isShowing());
        assertTrue(activity.isFinishing());
        // The title never changed, so the SDK start never ran.
        assertTrue("the SDK must not start after a refusal", titles.isEmpty());

        // A new dialog shows because the refusal is not stored.
        assertNotSame(privacy, showPrivacy());
    }

    @Test
    public void acceptStartsTheSdkThroughStates1_7_8_5ToTheGameAndIsRememberedUntilTheVersionChanges() {
        // The ids are set before start so that the init reads these values.
        OaidSdk.setIds("oaid-1", "vaid-1", "aaid-1");
        // On Wi-Fi the start button could show, so its staying hidden below is a real check.
        onWifi();
        Dialog privacy = accept(null);
        assertFalse(privacy.isShowing());
        assertEquals(STATES_1_7_8_5, titles);
        // The game opened before the start button was due: it never shows.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, startButton.getVisibility());
        assertEquals("oaid-1", MsaOaidUtils.getOaid());
        assertEquals(MCConfig.getInstance().getMcIndexUrl(), shadowOf(gamePage()).getLastLoadedUrl());
        assertNull(MicroClientManager.getBaseFileName());

        start(false);
        idle();
        assertSame("same version: no dialog", privacy, ShadowDialog.getLatestDialog());
        assertNotNull("the SDK started at once", gamePage());

        // The stored acceptance is for the version before an update.
        SPUtil.put(app(), "sp_version_code", (long) BuildConfig.VERSION_CODE - 1);
        assertNotSame(privacy, showPrivacy());
    }

    /**
     * First run as the host does it: the privacy dialog, then accept. The base-file URL is set once
     * onCreate has loaded res/xml/config, whose empty baseFileUrl would overwrite an earlier one.
     */
    private Dialog accept(String baseFileUrl) {
        Dialog privacy = showPrivacy();
        // Null leaves the baseFileUrl from res/xml/config in place.
        if (baseFileUrl != null) {
            MCConfig.getInstance().setPref("baseFileUrl", baseFileUrl);
        }
        privacy.findViewById(R.id.btn_enter).performClick();
        idle();
        return privacy;
    }

    private Dialog showPrivacy() {
        start(false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_enter));
        // Nothing starts before the dialog is answered.
        assertTrue(titles.isEmpty());
        return dialog;
    }

    private static String spanned(Spanned text, Object span) {
        // Returns the text the span covers.
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void baseFileIsFetchedWhileLoadingShowsAndItsEventOpensTheGameOnXwalk() throws Exception {
        // 1,040,000 bytes / 1,000,000 = 1.04, cut down to "1M".
        accept(serve("/base/xwalk.zip", new byte[1_040_000]));
        // The download completes after acceptance, so poll until the base file name is set.
        waitFor(() -> "xwalk".equals(MicroClientManager.getBaseFileName()));
        assertEquals(STATES_1_7_8_5, titles);
        assertEquals(1_040_000, new File(activity.getFilesDir(), "xwalk.zip").length());
        // Progress text: whole percent, then megabytes of 1,000,000 bytes, both cut down.
        assertEquals("100 %  (1M)", message.getText().toString());
        // 42.9 is cut down to 42 and 1,999,999 bytes to 1M; neither is rounded up.
        activity.onEventMainThread(new DownloadService.DownloadProgressInfo(42.9f, 1_999_999));
        assertEquals("42 %  (1M)", message.getText().toString());
        assertEquals(MCConfig.getInstance().getMcIndexUrl(), shadowOf(gamePage()).getLastLoadedUrl());

        // Not on Wi-Fi: no start-game button.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, startButton.getVisibility());
    }

    @Test
    public void failedBaseDownloadKeepsLoadingAndTheStartButtonOnWifiOpensTheGameInstead() throws Exception {
        onWifi();
        // Only /base/ is served, so this path gets a 404.
        accept(serve("/base/xwalk.zip", new byte[1000]).replace("/base/", "/missing/"));
        // Waits until the service has logged the failure and the progress loop has moved the bar.
        waitFor(() -> !ShadowLog.getLogsForTag("DownloadService").isEmpty() && progress(bar) > 0);

        // The 404 posts nothing: loading stays with its progress loop, no game yet.
        idle();
        assertEquals(Arrays.asList("正在初始化", "请求游戏", LOADING), titles);
        // No progress event was posted, so the message stays empty.
        assertEquals("", message.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNull(gamePage());

        // At 4.9 s the button is still hidden; 0.2 s later it shows.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.GONE, startButton.getVisibility());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, startButton.getVisibility());

        // A core type without a view of its own opens the game in the X5 view.
        MCConfig.getInstance().setMcOpenGameType(MCConfig.MC_OPEN_GAME_TYPE_NORMAL);
        startButton.performClick();
        idle();
        assertEquals(STATES_1_7_8_5, titles);
        assertEquals(MCConfig.getInstance().getMcIndexUrl(), shadowOf(gamePage()).getLastLoadedUrl());
        assertEquals(View.GONE, startButton.getVisibility());
        // The bar becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // A base file arriving after the tap does not reopen the game on it.
        activity.onEventMainThread(new DownloadBaseInfo(activity.getFilesDir() + File.separator, "xwalk.zip"));
        idle();
        assertNull(MicroClientManager.getBaseFileName());
        assertEquals(STATES_1_7_8_5, titles);
    }

    private void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Reads the private mProgress field; a rename fails the test with an AssertionError instead of
     * skipping the check.
     */
    private static float progress(RoundCornerProgressBar bar) {
        try {
            Field f = RoundCornerProgressBar.class.getDeclaredField("mProgress");
            f.setAccessible(true);
            return f.getFloat(bar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void failedSdkInitShowsStartGameDialogWhoseButtonAsksForPermissions() {
        // Set before start so that the first launch's SDK init fails.
        System.setProperty("poolsdk.init", "-1");
        start(true);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No state title is shown after the failed init.
        assertEquals("", title.getText().toString());

        dialog.findViewById(R.id.start_game).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.READ_PHONE_STATE"));

        // Back before any game page is consumed: no exit dialog, no finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyShowsLocalExitDialogOrTheSdksWhoseOkFinishes() {
        startGame();
        back();
        Dialog local = ShadowDialog.getLatestDialog();
        assertTrue(local.isShowing());
        local.findViewById(R.id.bt_cancel).performClick();
        assertFalse(local.isShowing());
        assertFalse(activity.isFinishing());

        // From here on, back opens the SDK's AlertDialog instead of the local one.
        System.setProperty("poolsdk.exitDialog", "true");
        back();
        AlertDialog sdk = (AlertDialog) ShadowDialog.getLatestDialog();
        // No bt_ok, so this is not the local exit dialog.
        assertNull(sdk.findViewById(R.id.bt_ok));
        // The negative button closes the dialog without finishing the activity.
        sdk.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        // A second back press is needed because the negative button closed the first dialog.
        back();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    private void back() {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
    }

    @Test
    public void spUtilReadsBackEachTypeByTheDefaultsType() {
        // Each row holds a key, a value and a default. The defaults are the zero of each type, so
        // the first get sees an empty store. 1L << 40 = 1,099,511,627,776 is beyond int range, so
        // the row fails if the value is cut to an int.
        Object[][] cases = {{"s", "text", ""}, {"i", 7, 0}, {"b", true, false}, {"f", 1.5f, 0f}, {"l", 1L << 40, 0L}};
        for (Object[] c : cases) {
            assertEquals(c[2], SPUtil.get(app(), (String) c[0], c[2]));
            SPUtil.put(app(), (String) c[0], c[1]);
            assertEquals(c[1], SPUtil.get(app(), (String) c[0], c[2]));
        }
        // A double is read back as its text with a String default and as null with a Double
        // default.
        SPUtil.put(app(), "d", 2.5d);
        assertEquals("2.5", SPUtil.get(app(), "d", ""));
        assertNull(SPUtil.get(app(), "d", 2.5d));
    }
}
