/*
 * Callbacks for video states from ready through release, plus completion with play counts,
 * buffering percent and an error's what and extra codes.
 */
package com.ellevik.ybcomponent.widget.video;

/**
 * 视频播放状态监听
 */
public interface OnVideoStatusListener {
	void onVideoReady();

	void onVideoPlay();

	void onVideoPause();

	void onVideoStop();

	void onVideoReset();

	void onVideoRelease();

	void onVideoCompletion(int currentPlayNum, int playTotal, boolean isCompletion);

	void onBufferingUpdate(int percent);

	void onVideoError(int what, int extra);
}
