/*
 * Opens a frameless dialog whose WebView loads the page at the more_games_url argument, with
 * platform and bundle_id added as query parameters. A progress bar shows until a page finishes
 * loading, and the dialog closes from its own close button.
 */
package com.obvilor.noodlenews.promotion;

import android.app.DialogFragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvilor.noodlenews.R;

/** The more-games page in a dialog: a WebView on more_games_url, for this platform and game. */
public class MoreGamesFragment extends DialogFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME drops the dialog's own frame, so the inflated layout and the library's
		// dialog style decide the look.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.NoodleNewsDialog);
	}
	
	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		android.view.View dialogView = inflater.inflate(R.layout.news_more_games, container, false);
		final android.view.View progressBar = dialogView.findViewById(R.id.progress_bar);
		dialogView.findViewById(R.id.close_button).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View view) {
				dismiss();
			}
		});
		
		WebView webView = (WebView)dialogView.findViewById(R.id.web_view);
		// Setting a WebViewClient keeps link navigation inside this WebView, and this one hides
		// the progress bar whenever a page finishes.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(android.view.View.GONE);
			}
		});
		// The arguments must hold all three keys. appendQueryParameter encodes each value, so a
		// base url with no query ends up with ?platform=android&bundle_id= followed by the game's
		// id.
		Bundle args = getArguments();
		webView.loadUrl(Uri.parse(args.getString("more_games_url")).buildUpon()
				.appendQueryParameter("platform", args.getString("platform"))
				.appendQueryParameter("bundle_id", args.getString("bundle_id"))
				.build().toString());
		return dialogView;
	}
}
