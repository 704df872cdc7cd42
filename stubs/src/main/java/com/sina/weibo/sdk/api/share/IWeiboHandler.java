// Stand-in for the Weibo SDK: receiver of the Weibo client's answer.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	public interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
