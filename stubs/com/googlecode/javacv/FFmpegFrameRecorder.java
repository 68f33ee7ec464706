// Stand-in for com.googlecode.javacv.FFmpegFrameRecorder: hands on to org.bytedeco.javacv's, which encodes through FFmpeg.
package com.googlecode.javacv;

public class FFmpegFrameRecorder extends org.bytedeco.javacv.FFmpegFrameRecorder {
	public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight) {
		super(filename, imageWidth, imageHeight);
	}
}
