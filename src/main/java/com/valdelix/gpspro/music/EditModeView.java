/*
 * Hosts a music-backed recording screen. The user picks a track in the embedded SelectMusicView
 * and confirms in a dialog. toggleRecording then hands the track path to
 * PreviewController.playFile, with a callback whose onStart and onStop drive the UI. The video
 * button's tag holds a Boolean recording flag that onClick and the callback share, and
 * selectedMusic is the track every later step reads. A chronometer advances the progress bar once
 * per tick and ends recording when it reaches the track length in seconds plus two.
 */
package com.valdelix.gpspro.music;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.callback.ErrorCallback;
import app.camera.control.PreviewController;

import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.gps.pro.R;

import java.io.IOException;

public class EditModeView extends RelativeLayout implements View.OnClickListener {

    private TextView musicText;

    private CustomButton videoButton;

    private ImageButton closeButton;

    private Chronometer chronometer;

    private ProgressBar progressBar;

    private SelectMusicView selectMusicView;

    /**
     * Null until an item with a non-empty path is picked, and reset to null when an empty-path
     * item is picked; the video button refuses to record while it is null.
     */
    private MusicItem selectedMusic;

    /**
     * Player for the track during recording; created in onStart only when null, and released and
     * nulled in onStop or when preparation fails.
     */
    private MediaPlayer mediaPlayer;

    public EditModeView(Context context) {
        this(context, null);
    }

    public EditModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_edit_music, this);

        closeButton = findViewById(R.id.close_btn);
        musicText = findViewById(R.id.music_tv);
        videoButton = findViewById(R.id.video_btn);
        chronometer = findViewById(R.id.video_time_chronometer);
        // The tag must start as a Boolean because onClick casts it straight to boolean.
        videoButton.setTag(false);
        progressBar = findViewById(R.id.progress_bar);
        selectMusicView = findViewById(R.id.select_music_view);

        musicText.setOnClickListener(this);
        videoButton.setOnClickListener(this);

        // Chronometer ticks about once a second, so the bar counts seconds; with max set to
        // seconds plus two in onStart, a 30000 ms track stops after 32 ticks.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                progressBar.setProgress(progressBar.getProgress() + 1);
                if (progressBar.getProgress() >= progressBar.getMax()) {
                    LogUtils.info("倒计时结束");
                    toggleRecording(false);
                }
            }
        });

        // A tap on this layout's own area closes the music picker if it is open.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DensityUtils.isVisible(selectMusicView))
                    selectMusicView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Passes the flag and the selected track path to PreviewController.playFile; selectedMusic
     * must be non-null, which onClick checks before either branch. The UI changes sit in the
     * callback, so they happen when playFile invokes onStart or onStop.
     */
    public void toggleRecording(boolean start) {

        ErrorCallback errorCallback = new ErrorCallback() {
            @Override
            public void onStart() {
                // Reuses an existing player; otherwise prepares synchronously and starts the
                // track, and on IOException releases and clears it so onStop and later starts see
                // null.
                if (mediaPlayer == null){
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(selectedMusic.getPath());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }


                videoButton.setTag(true);
                videoButton.setBackgroundResource(R.drawable.ic_music_record_on);

                // Integer division truncates: 30999 ms gives 30, and the 1 ms fallback duration
                // gives 0, so the bar max becomes 2.
                int sec = (int) (selectedMusic.getDurationMs() / 1000);
                LogUtils.infoMulti("sec",sec);
                progressBar.setMax(sec + 2);
                progressBar.setProgress(0);
                progressBar.setVisibility(VISIBLE);
                chronometer.setVisibility(VISIBLE);
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                // Disabling the label and close button keeps the track and screen fixed while
                // recording.
                musicText.setEnabled(false);
                DensityUtils.setViewEnabled(closeButton, false);
            }

            @Override
            public void onStop() {

                videoButton.setTag(false);
                videoButton.setBackgroundResource(R.drawable.ic_music_record_off);
                progressBar.setVisibility(GONE);
                chronometer.setVisibility(INVISIBLE);
                chronometer.stop();

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                musicText.setEnabled(true);
                DensityUtils.setViewEnabled(closeButton,true);

                Toast.makeText(getContext(), R.string.save_success,Toast.LENGTH_SHORT).show();
            }
        };

        PreviewController.playFile(start,selectedMusic.getPath(),errorCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_tv:
                // The listener is reinstalled on each label tap; an empty path resets the label
                // and clears the selection, otherwise the label shows the formatted name and
                // duration and the item becomes selectedMusic.
                selectMusicView.setOnSelectListener(new SelectMusicView.OnMusicSelectListener() {
                    @Override
                    public void onMusicSelected(MusicItem item) {
                        if(ByteUtils.isEmpty(item.getPath())){
                            musicText.setTextColor(Color.WHITE);
                            musicText.setText(R.string.click_select_music);

                                selectedMusic = null;
                        }else {
                            musicText.setTextColor(Color.parseColor("#118BD6"));
                            String text = String.format(getResources().getString(R.string.selected_music_hint),
                                    item.getName(), item.getDurationText());
                            musicText.setText(text);
                            selectedMusic = item;
                        }
                    }
                });

                if(DensityUtils.isVisible(selectMusicView)){
                    selectMusicView.setVisibility(GONE);
                }else {
                    selectMusicView.setVisibility(VISIBLE);
                }

                break;
            case R.id.video_btn:
                if(DensityUtils.isVisible(selectMusicView)){
                    selectMusicView.setVisibility(GONE);
                }

                if(selectedMusic == null){
                    Toast.makeText(getContext(),R.string.please_choose_music,Toast.LENGTH_SHORT).show();
                    return;
                }

                // Not recording: ask for confirmation first, the message formatted from the name
                // and the duration text passed twice. Recording: stop at once without a dialog.
                boolean isRecording = (boolean) videoButton.getTag();
                if (!isRecording) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    String title = String.format(getResources().getString(R.string.selected_music_dialog_title),
                            selectedMusic.getName(), selectedMusic.getDurationText(),
                            selectedMusic.getDurationText());
                    alertDialog.setMessage(title);
                    alertDialog.setNegativeButton(R.string.cancel, null);
                    alertDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toggleRecording(true);
                        }
                    });
                    alertDialog.show();
                } else {
                    toggleRecording(false);
                }
                break;
        }

    }

    /**
     * The host supplies the close behaviour; onStart disables the button while recording.
     */
    public void setOnCloseListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }


}
