// Stand-in for the Sina Weibo SDK, which is not rebuilt here: a failed sign-in or post.
package com.peldarix.m.moneyspinner.weibo;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
