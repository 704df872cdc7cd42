// Stand-in for the Tencent QQ SDK: told when a share cannot be handed to QQ.
package com.tencent.tauth;

public interface IUiListener {

	/**
	 * Only onError here; the real interface also has onComplete and onCancel.
	 */
	void onError(UiError e);
}
