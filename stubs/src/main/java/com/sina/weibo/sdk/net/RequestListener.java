// Stand-in for the Weibo SDK: callback of AsyncWeiboRunner, called on the main thread.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
