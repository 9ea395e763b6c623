// Stand-in for the YouTube Android Player API's standalone player intents: the YouTube app is not rebuilt here,
// so the intent is only handled where that app is installed.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {

    /** An intent for the YouTube app to play videoId from startMillis. */
    public static Intent createVideoIntent(Activity activity, String apiKey, String videoId, int startMillis,
                                           boolean autoplay, boolean lightbox) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        intent.setPackage("com.google.android.youtube");
        intent.putExtra("developer_key", apiKey);
        intent.putExtra("video_id", videoId);
        intent.putExtra("start_time_millis", startMillis);
        intent.putExtra("autoplay", autoplay);
        intent.putExtra("lightbox_mode", lightbox);
        intent.putExtra("app_package", activity.getPackageName());
        return intent;
    }
}
