// Stand-in for com.joanzapata.iconify.fonts.SimpleLineIconsModule (android-iconify-simplelineicons 2.2.2), which no registry serves:
// registers the font iconify/android-iconify-simplelineicons.ttf (in stubs/assets, a copy of DejaVuSans standing in for
// the Simple Line Icons font) with no icons, since the app draws none of its glyphs.
package com.joanzapata.iconify.fonts;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class SimpleLineIconsModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "iconify/android-iconify-simplelineicons.ttf";
    }

    @Override
    public Icon[] characters() {
        return new Icon[0];
    }
}
