/*
 * Named integer result codes for server replies, each with a distinct value, with notes on the
 * meaning of most of them. SUCCESS here is 0 while RespCode.SUCCESS is 1, so a caller that tests
 * the code passed to CalListener against one class will not match a success value from the other.
 * AUTH_CODE_ERROR is 2 in both classes. The codes are plain int constants, not an enum, so any int
 * a server sends can reach callers, including values not named here.
 */
package com.galvadex.carWash.net;

/**
 * 项目返回返回码
 * 
 */

public class ErrorCode {

	public static final int SUCCESS = 0;				// 成功
	
	public static final int ACCOUNT_PWD_ERROR = 14;
	/**二维码解析失败*/
	public static final int QR_CODE_FAILURE = 13;
	/** 找不到该人员 */
	public static final int TEL_NUMBER_NOT_REISTER = 11;
	public static final int TEL_NUMBER_REISTERED = 12;
	/** 验证码错误 */
	public static final int AUTH_CODE_ERROR = 2;
	/** 验证码过期 */
	public static final int AUTH_CODE_OVER = 9;
	/** 不是活动成员，无权限 */
	public static final int NO_PERMISSION = 10;
	/** 登录超时 */
	public static final int LOGIN_TIMEOUT_ERROR = 16;
	/**活动选手已满*/
	public static final int PLAYERS_IS_FULL = 17;
	/**改活动已经存在该选手*/
	public static final int PLAYERS_VALUE_FAILED = 22;

	/**报名信息为空*/
	public static final int EVENT_NO_EXIST = 3;

	/**已报名人数已达该级别限制要求*/
	public static final int ATTENDESS_NUM_FULL = 23;

	/**已报名人数+本次报名人数超过限制人数*/
	public static final int ATTENDESS_OVER_LIMITNUM = 24;

	/**已报名人数+本次报名人数大于等于余额*/
	public static final int ATTENDESS_OVER_SURPLUSNUM = 25;


	/**该级别报名人数已达最大人数*/
	public static final int APPLICANT_NUM_FULL = 26;

	/**级别人数报名余额不足*/
	public static final int APPLICANT_OVER_SURPLUSNUM = 27;

	/**该级别本次报名超过用户所提交的个人报名信息的总人数限制*/
	public static final int APPLICANT_OVER_LIMITNUM = 28;

	/**未提交个人报名信息*/
	public static final int UNREGISTERED = 29 ;

	/**报名用户未审核完成*/
	public static final int CANNOT_CANCEL_SIGNUP_VERIFY = 30;

}
