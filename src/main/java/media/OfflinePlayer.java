package media;

import android.content.Context;

import com.selveno.bdplayer.player.ExoPlayer;

/**
 * Player for local sources (file, asset and content addresses). It plays through the same media3
 * engine as {@link ExoPlayer}, whose data source factory reads local addresses as well as http.
 */
public class OfflinePlayer extends ExoPlayer {

    public OfflinePlayer(Context context, String tag) {
        super(context, tag);
    }
}
