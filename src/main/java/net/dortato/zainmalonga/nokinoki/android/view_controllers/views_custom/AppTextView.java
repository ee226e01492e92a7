/*
 * Text views that draw their text in one of four bundled font weights, chosen by an integer from a
 * layout attribute, the setter or the static lookup. Each constructor reads the attribute once,
 * turns the number into a typeface through getAppTypeFace, and applies it. The typefaces are
 * loaded from assets the first time they are needed and kept in static fields of AppTypeFaces, so
 * every view and every context shares the same four objects.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;

public class AppTextView extends TextView {
	public AppTextView(Context context) {
		super(context);
		// In the layout editor preview nothing is loaded and the platform default font shows; with
		// no attribute set the regular weight is used.
		if(!isInEditMode()) parseAttributes(null);
	}
	public AppTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if(!isInEditMode()) parseAttributes(attrs);
	}
	public AppTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if(!isInEditMode()) parseAttributes(attrs);
	}
	private void parseAttributes(AttributeSet attrs) {
		//since we know that all these numbers correspond to the order in the attrs.xml file,
		// we can access them directly by index, rather than getString/getInt etc
		int typeface;
		if (attrs == null) typeface = AppTypeFaces.REGULAR;
		else {
			TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.AppTextView);
			// If the attribute is absent, the default 0 is returned, and 0 is REGULAR.
			typeface = values.getInt(0,0);
			// The TypedArray must be recycled after reading so the platform can reuse it.
			values.recycle();
		}
		setTypeface(getAppTypeFace(typeface));
	}

	public void setAppTypeface(int typeface) {
		setTypeface(getAppTypeFace(typeface));
	}

	private Typeface getAppTypeFace(int typeface) {
		return getAppTypeFace(getContext(), typeface);
	}

	/**
	 * The context is used only to reach the assets on the first request for each weight; later
	 * calls return the cached typeface whatever context is passed.
	 */
	public static Typeface getAppTypeFace(Context context, int typeface) {
		switch (typeface) {
			// default shares the REGULAR branch, so an unknown number such as 7 gives the regular
			// face rather than an error.
			default:
			case AppTypeFaces.REGULAR: {
				if (AppTypeFaces.sRegular == null)
					AppTypeFaces.sRegular = Typeface.createFromAsset(context.getAssets(), "fonts/MavenPro-Regular.ttf");
				return AppTypeFaces.sRegular;
			}
			case AppTypeFaces.MEDIUM: {
				if (AppTypeFaces.sMedium == null)
					AppTypeFaces.sMedium = Typeface.createFromAsset(context.getAssets(), "fonts/MavenPro-Medium.ttf");
				return AppTypeFaces.sMedium;
			}
			case AppTypeFaces.BLACK: {
				if (AppTypeFaces.sBlack == null)
					AppTypeFaces.sBlack = Typeface.createFromAsset(context.getAssets(), "fonts/MavenPro-Black.ttf");
				return AppTypeFaces.sBlack;
			}
			case AppTypeFaces.BOLD: {
				if (AppTypeFaces.sBold == null)
					AppTypeFaces.sBold = Typeface.createFromAsset(context.getAssets(), "fonts/MavenPro-Bold.ttf");
				return AppTypeFaces.sBold;
			}
		}
	}

	public static class AppTypeFaces {
		// there are as many constants as there are members of the AppTypeFaces
		static final int REGULAR = 0;
		static final int MEDIUM = 1;
		static final int BLACK = 2;
		static final int BOLD = 3;
		private static Typeface sRegular = null;
		private static Typeface sMedium = null;
		private static Typeface sBlack = null;
		private static Typeface sBold = null;
	}
}
