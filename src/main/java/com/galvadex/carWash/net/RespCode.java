/*
 * Success codes where SUCCESS and RET_SUCCESS are both 1, unlike ErrorCode.SUCCESS, which is 0.
 */
package com.galvadex.carWash.net;

/**
 * 返回码
 */

public class RespCode {

	public static final int SUCCESS		= 1;
	public static final int RET_SUCCESS		= 1;
	/** 验证码错误 */
	public static final int AUTH_CODE_ERROR = 2;

}
