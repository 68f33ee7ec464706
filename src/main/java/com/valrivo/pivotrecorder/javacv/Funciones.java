package com.valrivo.pivotrecorder.javacv;

import android.graphics.Bitmap;
import android.util.Log;

import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;

import java.nio.ByteBuffer;

/**
 * Wraps one FFmpegFrameRecorder that turns Android bitmaps into a video file.
 * createVideoFromBitmaps must run before addBitmap and recordVideo, which stops the file. Failures
 * are caught and stored as a code and text for getError instead of being thrown.
 */
public class Funciones {
	private FFmpegFrameRecorder recorder;
	private String formato = "mp4";
	private int prog_video = 0;
	
	/**
	 * Codes: "0" none, "1" start failed, "2" a frame or the stop failed; only the latest failure
	 * is kept.
	 */
	private String error = "0";
	private String error_text = "";

	public void createVideoFromBitmaps(int width, int height, String directorio, int fps){
		// Finishes any earlier recorder before replacing it.
		if (recorder != null)
			recordVideo();
		recorder = new FFmpegFrameRecorder(directorio, width, height);
		recorder.setFrameRate(fps);
		recorder.setPixelFormat(0); // YUV420P
		recorder.setFormat(formato);
		recorder.setVideoQuality(0);
		try {
			recorder.start();
			
			
		} catch (com.googlecode.javacv.FrameRecorder.Exception e) {
			e.printStackTrace();
			error = "1";
			error_text = e.toString();
			Log.e(error, error_text);
		}
	}
	
	public void addBitmap(Bitmap bmp){
		// Four bytes per pixel match the four-channel 8-bit image below; for example, 640x480
		// gives 1,228,800 bytes.
		int bytes = bmp.getWidth() * bmp.getHeight() * 4; //calculate how many bytes our image consists of.
		ByteBuffer buffer = ByteBuffer.allocate(bytes); //Create a new buffer
		bmp.copyPixelsToBuffer(buffer); //move the byte data to the buffer

		opencv_core.IplImage image = opencv_core.IplImage.create(bmp.getWidth(), bmp.getHeight(), opencv_core.IPL_DEPTH_8U, 4);
		// Both buffers hold width*height*4 bytes, so the whole pixel array is copied into the
		// image in one put.
		image.getByteBuffer().put(buffer.array());
		try {
			recorder.record(image);
		} catch (Exception e) {
			e.printStackTrace();
			error = "2";
			error_text = e.toString();
			Log.e(error, error_text);
		}
		// Counts the frame even when record threw.
		prog_video ++;
		System.gc();
	}
	
	public void recordVideo(){
		// Reset first, so the count is zero even if stop fails.
		prog_video = 0;
		try {
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
			error = "2";
			error_text = e.toString();
			Log.e(error, error_text);
		}
	}
	
	public int getProgVideo(){
		return prog_video;
	}
	
	public String[] getError(){
		return new String[]{error, error_text};
	}
	
}
