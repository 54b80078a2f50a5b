/*
 * Implements every OnVideoStatusListener callback as an empty method, so a listener can extend it
 * and override only the events it needs while the rest do nothing.
 */
package com.ellevik.ybcomponent.widget.video;

public class OnVideoStatusAdapter implements OnVideoStatusListener {
	@Override
	public void onVideoReady() {

	}

	@Override
	public void onVideoPlay() {

	}

	@Override
	public void onVideoPause() {

	}

	@Override
	public void onVideoStop() {

	}

	@Override
	public void onVideoReset() {

	}

	@Override
	public void onVideoRelease() {

	}

	@Override
	public void onVideoCompletion(int currentPlayNum, int playTotal, boolean isCompletion) {

	}

	@Override
	public void onBufferingUpdate(int percent) {

	}

	@Override
	public void onVideoError(int what, int extra) {

	}
}
