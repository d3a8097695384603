/*
 * Holds order data shared with the Alipay payment result screen.
 */
package com.galvadex.carWash.pay.alipay;

public class Constants
{
    /**
     * 交易数据
     */
    public static String mPayInfo;
}
