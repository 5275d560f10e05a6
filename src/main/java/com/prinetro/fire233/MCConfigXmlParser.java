package com.prinetro.fire233;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.gzyouai.fengniao.sdk.framework.PoolUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads res/xml/config into the MCConfig singleton, one tag type at a time.
 */
public class MCConfigXmlParser {

    private String mIndexUrl = "https://portal.example";
    public static final String TAG = "ConfigXmlParser";

    public void parse(Activity activity) {

        // Looks the resource up under the activity class's package first, then the application
        // package. If neither has it, nothing is parsed and MCConfig keeps its prior values.
        int id = activity.getResources().getIdentifier("config", "xml", activity.getClass().getPackage().getName());
        if (id == 0) {
            id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
            if (id == 0) {
                return;
            }
        }

        XmlResourceParser xml = activity.getResources().getXml(id);
        parse(xml);
        xml.close();
    }

    public void parse(XmlResourceParser xml) {
        // Starts at -1, so the first pass only advances the parser to the first event.
        int eventType = -1;

        String channel = PoolUtils.getChannelId();
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            if (eventType == XmlResourceParser.START_TAG) {
                String strNode = xml.getName();
                if (strNode.equals("content")) {
                    String value = xml.getAttributeValue(null, "name");

                    String descValue = xml.getAttributeValue(null, "description");
                    String appvalue = xml.getAttributeValue(null, "appVersion");
                    String gameId = xml.getAttributeValue(null, "gameId");
                    String appid = xml.getAttributeValue(null, "appId");

                    String indexurl = xml.getAttributeValue(null, "indexUrl");
                    String type = xml.getAttributeValue(null, "coreType");

                    String opengametype = xml.getAttributeValue(null, "openGameType");

                    // These ids are set before makeIndexByChannel runs, so ids taken from the
                    // channel overwrite the ones from the XML.
                    MCConfig.getInstance().setMcName(value);
                    MCConfig.getInstance().setMcDescription(descValue);
                    MCConfig.getInstance().setMcAppVersion(appvalue);
                    MCConfig.getInstance().setMcGameId(gameId);
                    MCConfig.getInstance().setMcAppId(appid);
                    MCConfig.getInstance().setMcCoreType(type);
                    MCConfig.getInstance().setMcOpenGameType(opengametype);

                    Log.i("sss","获取到抖音channel start:"+channel+" url:"+indexurl);
                    String index = makeIndexByChannel(channel,indexurl);
                    Log.i("sss","获取到抖音channel end:"+channel+" url:"+index);
                    // Stored with any "{gamechannelid}" placeholder still in place.
                    // MCConfig.getMcIndexUrl fills it in later.
                    MCConfig.getInstance().setMcIndexUrl(index);
                } else if(strNode.equals("icon")){
                    String iconname = xml.getAttributeValue(null, "name");
                    String icontype = xml.getAttributeValue(null, "type");
                    String iconsuffix = xml.getAttributeValue(null, "suffix");
                    MCConfig.getInstance().setIconName(iconname);
                    MCConfig.getInstance().setIconType(icontype);
                    MCConfig.getInstance().setIconSuffix(iconsuffix);
                } else if (strNode.equals("share")) {
                    String value = xml.getAttributeValue(null, "name");
                    String id = xml.getAttributeValue(null, "id");
                    String key = xml.getAttributeValue(null, "key");
                    String scope = xml.getAttributeValue(null, "scope");
                    String callback = xml.getAttributeValue(null, "callback");

                    MCConfig.MCShareItem shareItem = new MCConfig.MCShareItem(value,id,key,callback,scope);
                    MCConfig.getInstance().addShareItem(shareItem);
                } else if (strNode.equals("pay")) {
                    String value = xml.getAttributeValue(null, "name");
                    String id = xml.getAttributeValue(null, "id");
                    String key = xml.getAttributeValue(null, "key");
                    String scope = xml.getAttributeValue(null, "scope");

                    MCConfig.MCPayItem payItem = new MCConfig.MCPayItem(value,id,key,scope);
                    MCConfig.getInstance().addPayItem(payItem);
                } else if (strNode.equals("preference")) {
                    String name = xml.getAttributeValue(null, "name");
                    String valueStr = xml.getAttributeValue(null, "value");
                    // The name is lower-cased by setPref. A missing value attribute stores null,
                    // which the getters treat as absent.
                    MCConfig.getInstance().setPref(name,valueStr);
                }
            }

            // On a parse error the event type is left unchanged and the loop tries to advance
            // again.
            try {
                eventType = xml.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getIndexUrl() {
        return mIndexUrl;
    }

    /**
     * A channel id of the form "a{appId}_g{gameId}" sets the app and game ids
     * and appends them to the index url.
     */
    private static String makeIndexByChannel(String channelStr, String indexStr) {
        // Any channel id that does not split into exactly two "_" parts leaves the url unchanged
        // and sets no ids.
        if (channelStr == null || "".equals(channelStr)) {
            return indexStr;
        }
        String[] channels = channelStr.split("_");
        if (channels == null || channels.length != 2) {
            return indexStr;
        }
        int index = indexStr.indexOf("/index/");
        if (index > 0) {
            indexStr = indexStr.substring(0,index);
        } else {
            indexStr = "https://portal.example/xdpt/douyin/index";
        }

        Log.i("sss",channels[0] + " " + channels[1] + " ");

        String appId = "";
        String gameId = "";
        // Each id is applied on its own. "a12_x34" still sets the app id to "12" even though
        // nothing is appended to the url.
        if (channels[0].startsWith("a")) {
            appId = channels[0].substring(1);

            MCConfig.getInstance().setMcAppId(appId);
        }

        if (channels[1].startsWith("g")) {
            gameId = channels[1].substring(1);

            MCConfig.getInstance().setMcGameId(gameId);
        }

        String result = indexStr;
        // Ids are appended only when both prefixes matched and both ids are non-empty. Otherwise
        // the trimmed or fixed base is returned as it is.
        if (!"".equals(appId) && !"".equals(gameId)) {
            result = indexStr.concat("/"+appId+"/"+gameId);
        }

        Log.i("sss",MCConfig.getInstance().getMcAppId() + " "+MCConfig.getInstance().getMcGameId());
        return result;
    }



}
