/*
 * A serializable response base with a result code that defaults to -1 and a message that defaults
 * to empty.
 */
package com.galvadex.carWash.net;

import com.galvadex.carWash.library.base.DontProguard;

import java.io.Serializable;

/**
* Volley响应返回统一status和message
* 
*/
public class BaseResponse implements DontProguard, Serializable {

	public int code = -1;
	public String msg = "";
}
