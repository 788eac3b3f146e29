package app.theme.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.theme.R;
import app.theme.night.city.home.path.bar.weather.umAdTopActivity;

/**
 * The Beautify tab: the theme's preview with an Apply button, and the launcher's download button
 * once the theme server has named it.
 */
public class ThemesFragment extends Fragment {

    private Button downloadButton;
    private String downloadUrl;
    private String downloadText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.themes_fragment, container, false);
        view.findViewById(R.id.theme_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((umAdTopActivity) getActivity()).applyTheme();
            }
        });
        downloadButton = view.findViewById(R.id.theme_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDownload makes the button visible only once a URL has been set.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            }
        });
        // Shows an answer that came in before this view existed.
        showDownload();
        return view;
    }

    /**
     * Shows a button labelled text that opens url. The answer may come before the view exists, so
     * it is kept and shown when the view is made.
     */
    public void load(String url, String text) {
        // The values are kept even when the view is not there yet, because onCreateView calls
        // showDownload again.
        downloadUrl = url;
        downloadText = text;
        showDownload();
    }

    private void showDownload() {
        // Needs both the view and a URL, and either may come first.
        if (downloadButton != null && downloadUrl != null) {
            downloadButton.setText(downloadText);
            downloadButton.setVisibility(View.VISIBLE);
        }
    }
}
