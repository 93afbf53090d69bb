/*
 * Holds static string constants. DSN and PRODUCT_ID are not final and can be reassigned at run
 * time, while the other fields are fixed.
 */
package com.velvitix;

public class DemoConstant {
    public static String DSN = "";
    public static String PRODUCT_ID = "";
    public static final String APP_ID_WX = "";

  public static final String APP_ID_QQ_OPEN = "";

  public static final String QQ_MUSIC_APP_ID = "";

  public static final String QQ_MUSIC_CALLBACK_URL = "qqmusic://";

  public static final String QQ_MUSIC_DOWNLOAD_URL = "https://sj.qq.com/myapp/detail.htm?apkName=com.tencent.qqmusic";

  public static final String AppPrivateKey = "";
}
