package com.ellevik.ybcomponent.widget.video;

import androidx.annotation.NonNull;

/**
 * Callbacks for source changes, player info and playback progress.
 */
public interface OnVideoInfoListener {

	 /**
	  * 视频源改变
	  *
	  * @param src       视频源
	  * @param srcType   视频源类型：url/uri/...
	  */
	 void onSource(@NonNull Object src,@NonNull Class<?> srcType);

	 /**
	  * 信息监听
	  * @param what  Info的类型
	  * @param extra Info的额外信息
	  */
	 @SuppressWarnings({"unused", "RedundantSuppression"})
	 void onInfo(int what, int extra);

	 /**
	  * 进度监听
	  * @param time	播放时间
	  */
	 @SuppressWarnings({"unused", "RedundantSuppression"})
	 void onProgress(int time);
}
