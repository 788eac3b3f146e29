/*
 * Each page created here is a TabPage fragment that stores its tab type in its arguments. When its
 * view is created, the page registers with TabNotifier, and it unregisters when the view is
 * destroyed. onShown sets the page's preview image.
 */
package app.theme.support;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.theme.R;

/**
 * Makes the pages of the Themes (101) and Icons (102) tabs. A page shows its content once
 * TabNotifier tells it that it is shown.
 */
public class TabFragmentFactory {

    public static final int THEMES = 101;
    public static final int ICONS = 102;

    public static Fragment create(int type) {
        TabPage page = new TabPage();
        Bundle args = new Bundle();
        // Fragment arguments survive recreation, so getType still works after the system rebuilds
        // the page.
        args.putInt("type", type);
        page.setArguments(args);
        return page;
    }

    public static class TabPage extends Fragment {

        private ImageView image;
        private boolean shown;

        public int getType() {
            return getArguments().getInt("type");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            image = (ImageView) inflater.inflate(R.layout.tab_page, container, false);
            // When this page's tab is already the shown one and a screen is registered, addPage
            // calls onShown at once.
            TabNotifier.getInstance(getActivity()).addPage(this);
            return image;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // removePage removes only this exact instance, so a newer page of the same type stays
            // registered.
            TabNotifier.getInstance(getActivity()).removePage(this);
        }

        public boolean isShown() {
            return shown;
        }

        void onShown() {
            shown = true;
            // Before the view exists, only the flag is set; once the view is created, addPage
            // calls onShown again if this tab is still the shown one and a screen is registered.
            if (image != null) {
                image.setImageResource(getType() == ICONS ? R.drawable.icons_preview : R.drawable.themes_preview);
            }
        }
    }
}
