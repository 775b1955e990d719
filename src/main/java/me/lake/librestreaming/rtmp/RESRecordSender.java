/*
 * Writes encoded audio and video samples into an MP4 file through MediaMuxer, in a folder under
 * external storage. addTrack opens the muxer on first use and stores each codec's output format.
 * Until both tracks are registered, each feedRecordData call registers at most one stored format,
 * video first, and starts the muxer once both are in; samples passed during this phase are not
 * written. After start() and registration, video samples are written as given and audio samples
 * are filtered by timestamp. stop and destory stop the muxer only if it was started, release it,
 * and delete the file if it is smaller than 1000 bytes.
 */
package me.lake.librestreaming.rtmp;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RESRecordSender {

    /**
     * Stays -1 until feedRecordData registers the track with the muxer; the muxer starts only when
     * both indices are set.
     */
    private int audioIndex = -1;//音轨id
    private int videoIndex = -1;//视频轨id

    private boolean isRecording = false;
    private MediaFormat audioFormat;
    private MediaFormat videoFormat;

    /**
     * Largest audio timestamp seen so far, or -1 before the first audio sample; samples earlier
     * than it are dropped.
     */
    private long lastAudioPresentationTime = -1;//上次的音轨时间戳

    private MediaMuxer mediaMuxer;//将音轨和视频轨混合成视频文件用

    private String localFilePath;//文件本地存放地址
    private String recordPath ;

    public RESRecordSender() {
        localFilePath = Environment.getExternalStorageDirectory()+"/ONAIR-Live";
        recordPath = "";
        File file = new File(localFilePath);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    public void setAudioIndex(int audioIndex) {
        this.audioIndex = audioIndex;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    /**
     * 初始化音轨或者视频轨，等待时机写入编码后的数据
     *
     * @param mediaCodec codec that should not be null
     */

    public void addTrack(MediaCodec mediaCodec, boolean isVideo) {
        // The first call opens the muxer and its output file. The format is only stored here, and
        // feedRecordData adds it to the muxer later.
        if(mediaMuxer == null) mediaMuxerInit();

        if(isVideo) {
            videoFormat = mediaCodec.getOutputFormat();
        }else {
            audioFormat = mediaCodec.getOutputFormat();
        }
    }

    /**
     * Only enables writing; samples are still dropped until both tracks are registered and the
     * muxer has started.
     */
    public void start() {
        if(!isRecording) {
            isRecording = true;
        }
    }

    /**
     * 写入录制数据（需要保证传入的数据为 encoder 后的数据）
     * @param isVideo true 代表视频，false 声音
     * @param byteBuffer 编码后的数据
     * @param bufferInfo bufferInfo
     */
    public void feedRecordData(boolean isVideo, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Write path: it needs start(), an open muxer and both tracks. Otherwise each call
        // registers at most one track, video first, and the sample passed in is not written.
        if(isRecording && mediaMuxer != null && audioIndex != -1 && videoIndex != -1){
            if(isVideo) {
                mediaMuxer.writeSampleData(getVideoIndex(), byteBuffer, bufferInfo);
            }else {
                if(lastAudioPresentationTime == -1) {
                    lastAudioPresentationTime = bufferInfo.presentationTimeUs;
                }else if(lastAudioPresentationTime < bufferInfo.presentationTimeUs){
                    lastAudioPresentationTime = bufferInfo.presentationTimeUs;
                }

                if(bufferInfo.size != 0 && lastAudioPresentationTime <= bufferInfo.presentationTimeUs) {
                    // Narrows the buffer to the encoded bytes the codec reported before writing;
                    // samples with size 0 are skipped.
                    byteBuffer.position(bufferInfo.offset);
                    byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    mediaMuxer.writeSampleData(getAudioIndex(), byteBuffer, bufferInfo);
                }
            }
        }else if(mediaMuxer != null && videoIndex == -1){
            // 两条轨道都加入后才启动混合器
            if(videoFormat != null) {
                setVideoIndex(mediaMuxer.addTrack(videoFormat));
                if(audioIndex != -1) {
                    // MediaMuxer accepts tracks only before start, so start follows the second
                    // registration, whichever track that is.
                    mediaMuxer.start();
                }
            }
        }else if(mediaMuxer != null && audioIndex == -1 && audioFormat != null){
            setAudioIndex(mediaMuxer.addTrack(audioFormat));
            if(videoIndex != -1) {
                mediaMuxer.start();
            }
        }

    }

    public void stop() {
        if(mediaMuxer != null) {
            isRecording = false;
            // The muxer is stopped only when both tracks were added, which is exactly when start
            // ran.
            if(audioIndex != -1 && videoIndex != -1) {
                mediaMuxer.stop();
            }
            mediaMuxer.release();
            // The indices are reset so the next addTrack opens a new file and the tracks are
            // registered again.
            mediaMuxer = null;
            audioIndex = -1;
            videoIndex = -1;
        }

        // Failures while checking or deleting the file are ignored.
        try {
            deleteUnavailableFile();
        }catch (Exception e){

        }
    }

    private void mediaMuxerInit() {
        // The file is named from the current month, day and time to the second, inside the folder
        // the constructor made. A failure to open it becomes a RuntimeException thrown through
        // addTrack.
        recordPath = localFilePath+"/" + getCurrTime()  + ".mp4";
        try {
             mediaMuxer = new MediaMuxer(recordPath,
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }catch (IOException e){
            throw new RuntimeException("初始化MediaMuxer失败");
        }
    }

    private String getCurrTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("MMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    //删除录制的长度不足1000字节的文件
    private void deleteUnavailableFile() throws Exception {
        File file = new File(recordPath);
        if(file.exists()) {
            FileInputStream  fis= new FileInputStream(file);
            int size;
            try {
                // available() is taken as the file length here; files under 1000 bytes are
                // deleted.
                size = fis.available();
            } finally {
                fis.close();
            }
            if(size < 1000){
                file.delete();
            }
        }
    }

    /**
     * Like stop, but leaves isRecording and the track indices unchanged.
     */
    public void destory() {
        if(mediaMuxer != null) {
            if(audioIndex != -1 && videoIndex != -1) {
                mediaMuxer.stop();
            }
            mediaMuxer.release();
            mediaMuxer = null;
        }
        try {
            deleteUnavailableFile();
        }catch (Exception e){

        }
    }
}
