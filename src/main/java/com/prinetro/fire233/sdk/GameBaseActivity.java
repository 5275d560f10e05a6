/*
 * Hosts a web-view game: onCreate builds the plugin list, starts preferences and the SDK, and
 * makes the window full screen. The first loadUrl call builds the web view through init, which
 * registers the plugins, lays out the content with a splash image on top, and then starts the
 * plugins. A handler removes the splash 2.5 seconds later. Lifecycle events, key presses and
 * activity results are passed to appView once it exists, and plugin results flow back through
 * onPostResult.
 */
package com.prinetro.fire233.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.prinetro.fire233.sdk.browser.GameInterface;
import com.prinetro.fire233.sdk.browser.base.GameBaseFactory;
import com.prinetro.fire233.sdk.browser.base.GameWebView;
import com.prinetro.fire233.sdk.browser.x5webview.GameX5ViewFactory;
import com.prinetro.fire233.sdk.config.GamePreferences;
import com.prinetro.fire233.sdk.plugin.core.GamePluginEntry;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

import java.util.ArrayList;

public class GameBaseActivity extends Activity implements GameInterface {

	/**
	 * Stays null until the first loadUrl, which is why most callbacks below check it before use.
	 */
	protected GameWebView appView;
	/**
	 * Filled in loadConfig, in the order the entries are added, and handed to appView.initPlugins
	 * in init; each entry pairs a name with a class name string.
	 */
	protected ArrayList<GamePluginEntry> pluginEntries;

	private FrameLayout root;
	private PopupWindow mPopupWindow;
	private ImageView mSplashImageView;
	/**
	 * The what-code that the handler below turns into a dismissSplashView call.
	 */
	private static final int DISMISS_SPLASH = 100;
	/**
	 * Created on the activity's thread, so dismissSplashView runs on the UI thread. It only acts
	 * on DISMISS_SPLASH.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case DISMISS_SPLASH:
					//隐藏启动页
					dismissSplashView();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Set by showSplashView and cleared by dismissSplashView, so a second dismiss does nothing.
	 */
	private boolean mSplashShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadConfig runs first so pluginEntries exist before any loadUrl can reach init.
		loadConfig();
		// The window feature request below has to come before setContentView; that holds here
		// because setContentView only runs later, in createViews, when loadUrl is first called.
		GameSDKAndroid.initWithHGameActivity(this);
		//去除标题栏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		//去除通知栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void loadConfig() {
		pluginEntries = new ArrayList<GamePluginEntry>();
		//app插件
		GamePluginEntry plugin = new GamePluginEntry("App","com.prinetro.fire233.sdk.plugin.GameAppPlugin",true);
		pluginEntries.add(plugin);
		//支付插件
		plugin = new GamePluginEntry("Pay","com.prinetro.fire233.sdk.plugin.GamePayPlugin",true);
		pluginEntries.add(plugin);
		//上报角色信息插件
		plugin = new GamePluginEntry("RoleData","com.prinetro.fire233.sdk.plugin.GameRoleDataPlugin",true);
		pluginEntries.add(plugin);
		//游戏登录插件
		plugin = new GamePluginEntry("Login","com.prinetro.fire233.sdk.plugin.GameLoginPlugin",true);
		pluginEntries.add(plugin);
		//数据配置插件
		plugin = new GamePluginEntry("Info","com.prinetro.fire233.sdk.plugin.GameInfoPlugin",true);
		pluginEntries.add(plugin);

		plugin = new GamePluginEntry("ShortCut","com.prinetro.fire233.sdk.plugin.GameShortCutPlugin",true);
		pluginEntries.add(plugin);

		plugin = new GamePluginEntry("Share","com.prinetro.fire233.sdk.plugin.GameSharePlugin",true);
		pluginEntries.add(plugin);

		plugin = new GamePluginEntry("SSOLogin","com.prinetro.fire233.sdk.plugin.GameSSOLoginPlugin",true);
		pluginEntries.add(plugin);

		plugin = new GamePluginEntry("MC","com.prinetro.fire233.sdk.plugin.GameMCPlugin",true);
		pluginEntries.add(plugin);

		// Runs after the entries are added; preferences get this activity as their context.
		GamePreferences.initialize(this);
	}

	public void loadUrl(String url, GameBaseFactory.HGameCoreType coreType, boolean isSubview) {
		// The view is built once: later calls reuse it, so their coreType and isSubview are
		// ignored and only the new URL is loaded.
		if (appView == null) {
			init(coreType, isSubview);
		}
		appView.loadUrl(url);
		// Both messages are posted right after the load is started, on every call.
		appView.postMessage("reportDeviceInfo",null);
		appView.postMessage("reportInstallapp",null);
	}

	private void init(GameBaseFactory.HGameCoreType coreType, boolean isSubView) {
		// Only the X5 core has a factory, so every core type gets the X5 view, which runs on the
		// system web view when the X5 core is not installed.
		appView = new GameX5ViewFactory(this).createWebView(coreType,isSubView);

		// init all plugins entries
		if (appView.mPluginManager == null) {
			// Registers entries only if the view has no plugin manager yet.
			appView.initPlugins(this, pluginEntries);
		}
		
		// create all views
		createViews();

		// initialize plugins
		if (appView.mPluginManager != null) {
			// Plugins start only after createViews has set the content view.
			appView.mPluginManager.init();
		}
	}

	private void createViews() {
		root = new FrameLayout(this);
		root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		//通过SDK获取webview的布局添加进frameLayout
		LinearLayout content = appView.getMainContentView();
		content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// If the content view is already attached to another parent, it is detached first, because
		// adding a view that has a parent throws IllegalStateException.
		ViewParent vp = content.getParent();
		if(vp != null && vp != root){
			((ViewGroup)vp).removeView(content);
		}

		// The content goes in before the splash, so in the FrameLayout the splash is drawn on top
		// of the web view.
		root.addView(content);
		setContentView(root);
		showSplashView();
		root.setBackgroundColor(Color.BLACK);
		// Removes the splash after 2500 ms, whether or not the page has finished loading.
		mHandler.sendEmptyMessageDelayed(DISMISS_SPLASH, 2500);
	}


	/**
	 * 显示启动页
	 */
	private void showSplashView() {
		mSplashImageView = new ImageView(this);
		// Looks up the drawable named load_page at runtime; getIdentifier returns 0 when no such
		// resource exists.
		int id = getResources().getIdentifier("load_page", "drawable", getActivity().getApplication().getPackageName());
		mSplashImageView.setImageResource(id);
		mSplashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mSplashImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(mSplashImageView);
		mSplashShowing = true;
	}

	/**
	 * 隐藏启动页
	 */
	private void dismissSplashView() {
		if (mSplashImageView != null) {
			if(mSplashShowing) {
				mSplashImageView.setVisibility(View.GONE);
				root.removeView(mSplashImageView);
				mSplashShowing = false;
			}
		}
	}

	@Override
	public Object onMessage(String id, Object data) {
		// Gives null for every id and data.
		return null;
	}

	@Override
	public void onPostResult(String messageTitle, GamePluginResult pluginResult) {
		if (null != appView) {
			appView.onPostResult(messageTitle, pluginResult);
		}
	}

	@Override
	public void onReload() {
		// Relies on appView having been created by loadUrl.
		appView.onReload();
	}

	@Override
	public void onCloseApp() {
		this.finish();
	}

	@Override
	protected void onResume() {
		if (null != appView) {
			// The web view resumes before super.onResume, and in onPause it pauses before
			// super.onPause.
			appView.resume();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		if (null != appView) {
			appView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (null != appView) {
			appView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If back key
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed and skips super, so it never finishes the activity.
			return true;
			// If menu key
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (appView != null) {
				appView.postMessage("menuButton", null);
			}
			// If search key
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (appView != null) {
				appView.postMessage("searchButton", null);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (appView != null) {
				appView.postMessage("volumeButton", "up");
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (appView != null) {
				appView.postMessage("volumeButton", "down");
			}
		}

		// Menu, search and volume keys are posted to the page and still go to super, so their
		// default handling still runs.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		// Toggles the popup: one that is showing is dismissed, one that is hidden is shown at the
		// bottom centre of the web content.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else if (mPopupWindow != null) {
			mPopupWindow.showAtLocation(appView.getMainContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is cleared and rebuilt every time it is prepared, so it always holds one item,
		// id 2.
		menu.clear();
		menu.add(0, 2, 0, "刷新");
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add("menu");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reports every item as handled without acting on it here.
		super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (appView != null) {
			// Forwarded after super so the web view's plugins also get the result.
			appView.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
