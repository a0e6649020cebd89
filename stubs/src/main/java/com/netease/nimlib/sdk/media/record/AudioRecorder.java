// Replaces the NetEase IM SDK's AudioRecorder: records with the platform MediaRecorder.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import java.io.File;
import java.util.UUID;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    /** maxDuration in seconds; the recording completes by itself when it is reached. */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        // Every recording goes into its own folder, which callers may empty after a cancel.
        File dir = new File(context.getCacheDir(), "nim/audio");
        dir.mkdirs();
        file = new File(dir, UUID.randomUUID().toString().replace("-", "") + recordType.getFileSuffix());
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The output is always AAC in an ADTS stream. The SDK's recorder can also record AMR,
            // which this stub cannot.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.setMaxDuration(maxDuration * 1000);
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    callback.onRecordReachedMaxTime(maxDuration);
                    completeRecord(false);
                }
            });
            mediaRecorder.prepare();
            // prepare() opens the output file on a device; make sure it is there where it does not.
            file.createNewFile();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            file.delete();
            callback.onRecordFail();
            return;
        }
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, recordType);
    }

    public void completeRecord(boolean cancel) {
        MediaRecorder mediaRecorder = recorder;
        if (mediaRecorder == null) {
            return;
        }
        recorder = null;
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean stopped = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing usable was recorded.
            stopped = false;
        } finally {
            mediaRecorder.release();
        }
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else if (!stopped) {
            file.delete();
            callback.onRecordFail();
        } else {
            callback.onRecordSuccess(file, duration, recordType);
        }
    }
}
