// Stand-in for com.googlecode.javacv.FrameRecorder: its nested Exception is org.bytedeco.javacv's.
package com.googlecode.javacv;

public abstract class FrameRecorder extends org.bytedeco.javacv.FrameRecorder {
}
