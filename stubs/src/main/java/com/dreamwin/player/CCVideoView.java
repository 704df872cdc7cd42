// Stand-in for the CC video player: a VideoView that plays the video named by a CC user id and
// video id.
package com.dreamwin.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CCVideoView extends VideoView {
	private static final String VIDEO_HOST = "http://backend.example/videos/";

	public CCVideoView(Context context) {
		super(context);
	}

	public CCVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoCCUri(String userId, String videoId) {
		setVideoURI(Uri.parse(VIDEO_HOST + userId + "/" + videoId + ".mp4"));
	}
}
