// Stand-in for com.googlecode.javacv.cpp.opencv_core: an IplImage is an org.bytedeco.javacv Frame.
package com.googlecode.javacv.cpp;

import java.nio.ByteBuffer;

import org.bytedeco.javacv.Frame;

public class opencv_core {
	public static final int IPL_DEPTH_8U = Frame.DEPTH_UBYTE;

	public static class IplImage extends Frame {
		IplImage(int width, int height, int depth, int channels) {
			super(width, height, depth, channels);
		}

		public static IplImage create(int width, int height, int depth, int channels) {
			return new IplImage(width, height, depth, channels);
		}

		/**
		 * Only byte depths hold a ByteBuffer here; others throw, unlike JavaCV.
		 */
		public ByteBuffer getByteBuffer() {
			return (ByteBuffer) image[0];
		}
	}
}
