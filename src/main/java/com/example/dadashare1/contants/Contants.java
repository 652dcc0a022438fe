/*
 * Mutable static fields that screens read and write directly; Url and imgUrl stay null until they
 * are set, and isLastPage starts at 0.
 */
package com.example.dadashare1.contants;

/**
 * Values shared by the screens. Url and imgUrl are read from the string resources server_url and
 * img_url when the application starts.
 */
public class Contants {
    //接口地址
    public static String Url;
    //图片地址
    public static String imgUrl;
    //分页：1 表示已是最后一页
    public static int isLastPage = 0;
    //支付中的订单号和资源id
    public static String ORDER_ID;
    public static String MSG_ID;
}
