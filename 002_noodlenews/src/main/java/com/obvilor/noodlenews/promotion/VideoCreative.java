package com.obvilor.noodlenews.promotion;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A video shown in the visual dialog. It downloads into the video cache directory under a name
 * ending in _<expiry in ms>, which CacheManager.cleanVideoCache sweeps once expired; it is ready
 * once that file is there.
 */
public class VideoCreative extends Creative {
	
	public final String videoUrl;
	private final File videoFile;
	
	public VideoCreative(Campaign campaign, JSONObject jsonData) throws JSONException {
		super(Type.VIDEO, campaign, jsonData);
		videoUrl = jsonData.getString("video_url");
		String directory = NoodleNewsClient.internal(key).getVideoCacheDirectoryPath();
		videoFile = directory == null ? null
				: new File(directory, "video-" + campaign.id + "-" + id + "_" + jsonData.getLong("expires"));
		if (videoFile != null && !videoFile.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			}).start();
		}
	}
	
	private void download() {
		// The partial file's expiry of 0 lets the next sweep remove it if the download dies.
		File part = new File(videoFile.getPath() + ".part_0");
		try (InputStream in = new URL(videoUrl).openStream()) {
			Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.move(part.toPath(), videoFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ex) {
			Timber.e("Video " + videoUrl + " failed to download: " + ex.getMessage());
			part.delete();
		}
	}
	
	@Override
	public boolean isReady() {
		return videoFile != null && videoFile.exists();
	}
	
	@Override
	public void show(Activity activity) {
		Bundle args = new Bundle();
		args.putString("video_path", videoFile.getPath());
		showInDialog(activity, args, new VideoCreativeFragment());
	}
	
	public static class VideoCreativeFragment extends VisualCreativeFragment {
		
		@Override
		public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (savedInstanceState != null) parseBundle(savedInstanceState);
			android.view.View dialogView = setupDialog(inflater, R.id.news_video);
			applyBranding(dialogView);
			VideoView videoView = (VideoView)dialogView.findViewById(R.id.news_video);
			// A video that can't play ends the showing as an abort.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					abortView();
					return true;
				}
			});
			videoView.setVideoPath(getArguments().getString("video_path"));
			videoView.start();
			return dialogView;
		}
	}
}
