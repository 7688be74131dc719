/*
 * Picks a player screen for a local video file from its lower-cased name and starts it with the
 * file path as an extra. The optional screen classes in AppConfig route some formats elsewhere.
 * Files with any other extension, and .h264 files when no listenerClass is set, start nothing.
 */
package app.media.ui;

import android.content.Context;
import android.content.Intent;

import app.album.model.AppConfig;

import com.bravetra.activity.VideoPlayActivity;

import java.io.File;

public class VideoLauncher {

    public static void launchVideo(Context context, File item) {
        Intent videoIntent;
        // Lower-casing makes the checks below ignore case, so CLIP.MP4 and clip.mp4 take the same
        // branch.
        String videoName = item.getName().toLowerCase();
        // These two extensions pass getPath. Every other branch passes the absolute path.
        if (videoName.endsWith(".avi") || videoName.endsWith(".mov")) {
            context.startActivity(VideoPlayActivity.createIntent(context, item.getPath()));
        } else if (videoName.endsWith(".h264")) {
            // .h264 files need a configured listenerClass. Without one, the method returns without
            // starting anything.
            if (AppConfig.listenerClass == null) {
                return;
            }

            videoIntent = new Intent(context, AppConfig.listenerClass);
            videoIntent.putExtra("VIDEO_URL", item.getAbsolutePath());
            context.startActivity(videoIntent);
        } else if (videoName.endsWith(".mp4")) {
            // The mj test runs before the prefix tests. Example: video_mj.mp4 takes this branch,
            // not the video-prefix one.
            if (videoName.contains("mj")) {
                if (AppConfig.receiverClass != null) {
                    videoIntent = new Intent(context, AppConfig.receiverClass);
                } else {
                    videoIntent = new Intent(context, VideoPlayActivity.class);
                }
                videoIntent.putExtra("VIDEO_URL", item.getAbsolutePath());
                context.startActivity(videoIntent);
            } else if (videoName.startsWith("video") || videoName.startsWith("gl")) {
                context.startActivity(VideoPlayActivity.createIntent(context, item.getAbsolutePath()));
            } else if (AppConfig.activityClass != null) {
                videoIntent = new Intent(context, AppConfig.activityClass);
                videoIntent.putExtra("VIDEO_URL", item.getAbsolutePath());
                context.startActivity(videoIntent);
            } else {
                context.startActivity(VideoPlayActivity.createIntent(context, item.getAbsolutePath()));
            }
        }
    }

}
