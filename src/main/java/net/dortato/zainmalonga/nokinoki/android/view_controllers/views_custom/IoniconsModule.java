/*
 * Describes an icon font to Iconify: the font file in assets and the icon enum whose constants
 * name its glyphs.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;
import com.joanzapata.iconify.fonts.IoniconsIcons;

public class IoniconsModule implements IconFontDescriptor {
    @Override public String ttfFileName() {
        return "fonts/ionicons.ttf";
    }
    @Override public Icon[] characters() {
        return IoniconsIcons.values();
    }
}
