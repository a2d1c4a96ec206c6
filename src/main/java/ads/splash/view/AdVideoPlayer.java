/*
 * Plays one video URI through MediaPlayer on a SurfaceView and exposes the MediaController control
 * methods. Two fields drive it: currentState is what the player has reached, and targetState is
 * what callers asked for. That lets start() and seekTo() calls made before preparation be recorded
 * and carried out later. Playback needs both a prepared player and a surface. surfaceCreated opens
 * the video, and both onPrepared and surfaceChanged start it when the target is playing and the
 * surface matches a known video size. surfaceDestroyed saves the position and releases the player,
 * and setCompleted blocks every later start.
 */
package ads.splash.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

/**
 * 基于 SurfaceView 的视频播放控件
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class AdVideoPlayer extends SurfaceView implements MediaController.MediaPlayerControl {
    public Context        context;
    public Uri            videoUri;
    /**
     * Last size reported by surfaceChanged, compared with the video size before auto-start.
     */
    public int            surfaceWidth;
    public int            surfaceHeight;
    public int            videoWidth;
    public int            videoHeight;
    public SurfaceHolder  surfaceHolder         = null;
    public MediaPlayer    mediaPlayer           = null;
    /**
     * Cached duration in ms; -1 means not yet read.
     */
    public int            videoDuration;
    public int            bufferPercent;
    /**
     * Any pending seek is applied when onPrepared runs.
     */
    public int            seekWhenPrepared;     // recording the seek position while preparing
    public int            currentState          = STATE_IDLE;
    public int            targetState           = STATE_IDLE;
    /**
     * Set together with suppressPlayback by setCompleted; either one makes start() leave the
     * player alone.
     */
    public boolean        suppressStart         = false;
    public boolean        suppressPlayback      = false;
    public int            savedPosition;
    /**
     * False until onPrepared sets all three capability flags to true.
     */
    public boolean        seekForwardAllowed;
    public boolean        seekBackwardAllowed;
    public boolean        pauseAllowed;

    // currentState is this view's current state.
    // targetState is the state that a method caller intends to reach.
    // For instance, regardless of the current state,
    // calling pause() intends to bring the object to a target state of STATE_PAUSED.
    private static final int STATE_ERROR         = -1;
    /**
     * isInPlaybackState accepts every state except ERROR, IDLE and PREPARING, so PREPARED,
     * PLAYING, PAUSED, HALTED and PLAYBACK_COMPLETED all allow player calls.
     */
    private static final int STATE_IDLE          = 0;
    private static final int STATE_PREPARING     = 1;
    private static final int STATE_PREPARED      = 2;
    private static final int STATE_PLAYING       = 3;
    private static final int STATE_PAUSED        = 4;
    private static final int STATE_HALTED        = 5;
    private static final int STATE_PLAYBACK_COMPLETED = 6;
    public MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Size is read back from the player; a zero in either dimension means unknown, and
            // then the holder is left as it is.
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                // Asking the holder for the video's size makes the next surfaceChanged report
                // matching dimensions, which is what lets it auto-start.
                getHolder().setFixedSize(videoWidth, videoHeight);
            }
        }
    };
    
    public MediaPlayer.OnPreparedListener onPreparedListener;
    public MediaPlayer.OnPreparedListener onPreparedListenerInternal = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            seekForwardAllowed = seekBackwardAllowed = pauseAllowed = true;
            // The caller's listener runs before the pending seek and the auto-start, so it sees a
            // prepared player that has not started yet.
            if (onPreparedListener != null)
                onPreparedListener.onPrepared(mediaPlayer);
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // State is PREPARED by now, so seekTo moves the player at once and resets
            // seekWhenPrepared to 0, and surfaceChanged will not seek again.
            if (seekWhenPrepared != 0)
                seekTo(seekWhenPrepared);
            // With a known video size, the surface is fixed to that size, and playback starts here
            // only if the surface already has it. Otherwise surfaceChanged starts it once the sizes
            // match. With an unknown size (0), it starts at once.
            if(videoWidth != 0 && videoHeight != 0){
                getHolder().setFixedSize(videoWidth, videoHeight);
                // Example: a 640x360 video on a 1080x1920 surface asks for 640x360 and does not
                // start; the following surfaceChanged(640, 360) starts it if targetState is still
                // PLAYING.
                if(surfaceWidth == videoWidth && surfaceHeight == videoHeight){
                    if (targetState == STATE_PLAYING) {
                        start();
                    }
                }
            }else{
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }


        }
    };
    
    public MediaPlayer.OnCompletionListener onCompletionListener;
    public MediaPlayer.OnCompletionListener onCompletionListenerInternal = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            currentState   = STATE_HALTED;
            targetState    = STATE_HALTED;
            currentState = STATE_PLAYBACK_COMPLETED;
            // targetState stays HALTED, so a later surfaceChanged does not restart the video
            // unless start() is called again.
            if (onCompletionListener != null)
                onCompletionListener.onCompletion(mediaPlayer);
        }
    };
    
    public MediaPlayer.OnErrorListener onErrorListener;
    public MediaPlayer.OnErrorListener onErrorListenerInternal = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            /* If an error handler has been supplied, use it and finish. */
            if (onErrorListener != null) {
                if (onErrorListener.onError(mediaPlayer, what, extra)) {
                    return true;
                }
            }
            // Returns true whether or not the caller's listener handled it, so MediaPlayer treats
            // the error as handled and does not go on to call the completion listener.
            return true;
        }
    };
    public MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListenerInternal = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Kept only for getBufferPercentage.
            bufferPercent = percent;
        }
    };
    
    public AdVideoPlayer(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }
    
    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        // This registration is what triggers openVideo once the surface is created.
        getHolder().addCallback(surfaceCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }
    
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            surfaceWidth = w;
            surfaceHeight = h;
            // Auto-start needs a player, a requested play, and a surface exactly the video's size,
            // which onPrepared and onVideoSizeChanged ask the holder for.
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth == w && videoHeight == h);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                // If the player is still preparing, seekTo only stores the position and start only
                // records the target; onPrepared then carries out both.
                if (seekWhenPrepared != 0)
                    seekTo(seekWhenPrepared);
                start();
            }
        }
    
        public void surfaceCreated(SurfaceHolder holder) {
            // Stored before openVideo, which returns early without a holder.
            surfaceHolder = holder;
            openVideo();
        }
    
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            // Read before the release, because getCurrentPosition returns 0 once the player is
            // gone.
            savedPosition = getCurrentPosition();
            // true also clears targetState, so a recreated surface reopens the video but does not
            // auto-start until start() is called again.
            releaseResources(true);
        }
    };
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)    {
        // The holder follows the view's new size, so auto-start in surfaceChanged then needs the
        // view's size to equal the video's.
        getHolder().setFixedSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    private void openVideo() {
        // setVideoURI calls back here once a URI exists.
        if (videoUri == null) {
            return;
        }
        if (surfaceHolder == null) {
            // Not ready for playback just yet, will try again later
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            setVisibility(View.VISIBLE);
            return;
        }
        // Tell the music player app to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);
        // false keeps targetState, so a start() requested before the surface existed survives the
        // reopen.
        releaseResources(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(onPreparedListenerInternal);
            mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            // -1 marks the duration unknown until getDuration reads it.
            videoDuration = -1;
            mediaPlayer.setOnCompletionListener(onCompletionListenerInternal);
            mediaPlayer.setOnErrorListener(onErrorListenerInternal);
            mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListenerInternal);
            bufferPercent = 0;
            mediaPlayer.setDataSource(context, videoUri);
            // The display is bound to the stored holder, which is why opening waits for
            // surfaceCreated.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once, and onPreparedListenerInternal continues the work.
            // Until then the PREPARING state makes start and seekTo defer.
            mediaPlayer.prepareAsync();
            
            currentState = STATE_PREPARING;
        } catch (Exception ex) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // Setup exceptions go through the same handler, so the caller's onErrorListener
            // receives MEDIA_ERROR_UNKNOWN with extra 0.
            onErrorListenerInternal.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Exact specs in both dimensions are used as given; otherwise SurfaceView measures itself,
        // and the video's aspect ratio is not applied here.
        if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSpecSize, heightSpecSize);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }
    
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }
    
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }
    
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }
    
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // A new URI drops any seek still pending from the previous video.
        seekWhenPrepared = 0;
        // Opens now if the surface exists; otherwise surfaceCreated does it later.
        openVideo();
        requestLayout();
        invalidate();
    }
    
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
        }
        // The target is set even when nothing was playing, so onPrepared and surfaceChanged will
        // not auto-start afterwards.
        targetState = STATE_PAUSED;
    }
    
    public void releaseResources(boolean clearTargetState) {
        // With no player this does nothing and both states stay unchanged.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState)
                targetState = STATE_IDLE;
        }
    }
    
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }
    
    public boolean canPause() {
        return pauseAllowed;
    }
    
    public void seekTo(int msec) {
        // Positions under one second are raised to 1000 ms, so seekTo(0) or seekTo(500) both go to
        // 1000, and a pending seek is therefore never 0 after a call.
        if (msec < 1000) {
            msec = 1000;
        }
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        }else {
            // Kept for onPrepared or surfaceChanged to apply once the player can seek.
            seekWhenPrepared = msec;
        }
    }
    
    public boolean canSeekForward() {
        return seekForwardAllowed;
    }
    
    public boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING);
    }
    
    public int getDuration() {
        // Outside playback the cache is reset to -1. Otherwise the first positive value is cached:
        // with a 15000 ms clip, later calls return 15000 without asking the player. A zero or
        // negative read is asked again next time.
        if (!isInPlaybackState()) {
            videoDuration = -1;
            return videoDuration;
        }else if (videoDuration > 0) {
            return videoDuration;
        }
        videoDuration = mediaPlayer.getDuration();
        return videoDuration;
    }
    
    public int getBufferPercentage() {
        // The last buffering percentage is reported only while a player exists; otherwise 0.
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }
    
    public int getCurrentPosition() {
        // 0 while idle, preparing, errored or released.
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }
    
    public boolean canSeekBackward() {
        return seekBackwardAllowed;
    }
    
    public int getAudioSessionId() {
        return 0;
    }
    
    /**
     * A completed or unbound ad's player doesn't start again, whatever the surface does later.
     */
    public void setCompleted(boolean completed) {
        suppressStart = completed;
        suppressPlayback = completed;
    }

    public void start() {
        // When suppressed or not yet prepared, the player is left alone but the PLAYING target is
        // still recorded. For example, start() during PREPARING sets only targetState, and
        // onPrepared then starts playback.
        if (!suppressStart && !suppressPlayback)
            if (isInPlaybackState()) {
                mediaPlayer.start();
                currentState = STATE_PLAYING;
            }
        targetState = STATE_PLAYING;
    }
}
