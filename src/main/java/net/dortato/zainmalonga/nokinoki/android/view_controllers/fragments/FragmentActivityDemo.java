/*
 * Builds one page of a paged introduction: newInstance stores a page index in the fragment
 * arguments, onCreate reads it back, and onCreateView picks the background color, icon glyph,
 * title and body text for that index. The index has to be supplied through newInstance, because
 * onCreate reads it from getArguments() with no fallback if the arguments are missing.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.AppTextView;

public class FragmentActivityDemo extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate; both must use the same key for the index to
     * survive the round trip through the arguments.
     */
    private static final String ARG_POSITION = "position";

    private int position;
    private LinearLayout layout;
    private TextView icon;
    AppTextView title;
    AppTextView text;

    /**
     * Passes the index through setArguments rather than a constructor, so the framework can
     * restore it when it recreates the fragment through its no-argument constructor.
     */
    public static FragmentActivityDemo newInstance(int position) {
        FragmentActivityDemo f = new FragmentActivityDemo();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the resource layout file.
        View rootView = inflater
                .inflate(R.layout.fragment_activity_demo, container, false);

        // Set up the LinearLayout which will hold the icon and text. Its
        // background color is set below according to the tab position.
        layout = (LinearLayout) rootView.findViewById(R.id.layout);

        // Look up the icon and text views.
        icon = (TextView) rootView.findViewById(R.id.icon);

        title = (AppTextView) rootView.findViewById(R.id.fragment_wizard_universal_title);
        text = (AppTextView) rootView.findViewById(R.id.text);

        // Only indexes 0 and 1 get their own content; any other value, for example 2 or -1, falls
        // through to the red alert page.
        if (position == 0) {
            layout.setBackgroundColor(getResources().getColor(R.color.material_indigo_300));
            layout.invalidate();
            // The icon is set as text from a string resource, since the icon view is a TextView.
            icon.setText(R.string.ion_icon_home);
            title.setText("Bienvenue!");
            text.setText("Akoma est une application mobile qui vous permet de rester productif en étant mobile.");
        } else if (position == 1) {
            layout.setBackgroundColor(getResources().getColor(R.color.material_purple_300));
            layout.invalidate();
            icon.setText(R.string.ion_icon_info);
            title.setText("Que peut faire Akoma ?");
            text.setText("Avec Akoma, vous pouvez commander du gaz, faire du shopping, commander à manger et plus encore... \n\nEt tout cela sans vous déplacer!");
        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.material_red_300));
            layout.invalidate();
            icon.setText(R.string.ion_icon_alert);
            title.setText("IMPORTANT!");
            text.setText("Sur  Akoma,  vos commandes seront traitées en priorité si vous disposez d'un moyen de paiement mobile tel que AIRTEL MONEY ou MTN MOBILE MONEY");
        }

        // Raises the root view's elevation so it casts a shadow; ViewCompat applies this only on
        // platform levels that support elevation.
        ViewCompat.setElevation(rootView,50);
        return rootView;
    }
}
