/*
 * Records voice while the button is held: a press creates a recorder writing to a new file, and
 * release or cancel hands the file to finishRecording. The recorder, file and start time are
 * shared between the two steps. finishRecording ends early when no recorder is held, so a failed
 * start, a second finish or a detach with nothing recording all do nothing.
 */
package com.zennorel.business.im.widget.record.manager;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.zennorel.business.R;
import com.zennorel.business.im.widget.record.util.FileUtils;

import java.io.File;
import java.util.UUID;

/**
 * Press-and-hold voice button: recording starts when the button is pressed and stops when it is
 * released. A recording of at least one second is handed to the finish listener with its length
 * in whole seconds and its file in the record folder; shorter or cancelled ones are deleted.
 */
public class AudioRecordButton extends AppCompatButton {

    public interface AudioFinishRecorderListener {
        void onFinish(int seconds, String filePath);
    }

    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button starts with the hold-to-talk label and finishRecording sets it back to that
        // label.
        setText(R.string.record_hold_to_talk);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action returns true, so the button keeps receiving the rest of the gesture after
        // the press.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // Release keeps the recording when it is long enough, while cancel throws it away.
                finishRecording(true);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                finishRecording(false);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startRecording() {
        // Each press gets a new file in the record folder, named by a random UUID with its dashes
        // removed.
        mFile = new File(FileUtils.getRecordFolder(getContext()), UUID.randomUUID().toString().replace("-", "") + ".amr");
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On any failure the recorder is released and the partial file removed. mRecorder
            // stays null, so the later release does nothing.
            recorder.release();
            mFile.delete();
            mFile = null;
            return;
        }
        // Assigned only after start succeeded; finishRecording relies on this null check.
        mRecorder = recorder;
        mStartTime = SystemClock.elapsedRealtime();
        setText(R.string.record_release_to_send);
    }

    private void finishRecording(boolean deliver) {
        setText(R.string.record_hold_to_talk);
        if (mRecorder == null) {
            return;
        }
        // Integer division drops the remainder: 1999 ms gives 1 second and is delivered, 999 ms
        // gives 0 and is deleted.
        int seconds = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded
            stopped = false;
        }
        // Released even when stop threw, so the recorder is never left open.
        mRecorder.release();
        mRecorder = null;
        // Delivery needs a release rather than a cancel, a clean stop, at least one second and a
        // listener. Otherwise the file is deleted.
        if (deliver && stopped && seconds >= 1 && mListener != null) {
            mListener.onFinish(seconds, mFile.getAbsolutePath());
        } else {
            mFile.delete();
        }
        mFile = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window mid-press discards the recording instead of delivering it.
        finishRecording(false);
    }
}
