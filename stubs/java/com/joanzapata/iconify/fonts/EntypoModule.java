// Stand-in for com.joanzapata.iconify.fonts.EntypoModule (android-iconify-entypo 2.2.2), which no registry serves:
// registers the font iconify/android-iconify-entypo.ttf (in stubs/assets, a copy of DejaVuSans standing in for
// the Entypo font) with no icons, since the app draws none of its glyphs.
package com.joanzapata.iconify.fonts;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class EntypoModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "iconify/android-iconify-entypo.ttf";
    }

    @Override
    public Icon[] characters() {
        return new Icon[0];
    }
}
