/*
 * Holds one payment request as public String fields that Gson maps to JSON keys equal to the field
 * names, and the trailing comments mark which fields are required. There are no setters or
 * constructor, so values are assigned directly, and every value, including amount and timestamp,
 * is written as a JSON string.
 */
package com.prinetro.fire233.sdk.plugin.ext.pay;

import com.google.gson.annotations.SerializedName;

public class HuoshuPayData {
    @SerializedName("roleID") public String roleID;//角色Id（必填！）
    @SerializedName("roleLevel") public String roleLevel;//角色等级（必填！）
    @SerializedName("roleName") public String roleName;//角色名称（必填！）
    @SerializedName("serverID") public String serverID;//服务器区号（必填！）
    @SerializedName("serverName") public String serverName;//服务器名称（必填！）
    @SerializedName("productID") public String productID;//商品ID（必填！）
    @SerializedName("productName") public String productName;//商品名称（必填！）
    @SerializedName("productDesc") public String productDesc;//商品描述（非必填，不能为空字符串或null）
    @SerializedName("timestamp")  public String timestamp;//*当前时间与1970年1.1之间的秒数
    /**
     * For example, 3 items at a unit price of 6 give amount "18", stored as text.
     */
    @SerializedName("amount")  public String amount;//*商品总量=数量*单价
    @SerializedName("tradeNo")  public String tradeNo;//* CP商支付订单号（不能带空格、汉字、符号等）
    @SerializedName("callbackUrl")  public String callbackUrl;//CP回调地址（必填！）
    @SerializedName("otherInfo")  public String otherInfo;//透传参数（非必填，不能为空字符串或null）
    @SerializedName("custom")  public String custom;//透传到服务器参数
    @SerializedName("exchange")  public String exchange;//兑换比例（如：需要10元兑换1钻，则填：0.1。不能为空字符串或null）
}
