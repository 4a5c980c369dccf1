/*
 * Stand-in for com.beardedhen.androidbootstrap.FontAwesomeText (Android-Bootstrap 1.x): a text view
 * showing an icon chosen by its Font Awesome name ("fa-mobile"), set in code (setIcon) or by the
 * layout attribute fa_icon. Without the icon font it shows a plain Unicode sign for the icon.
 */
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontAwesomeText extends TextView {

    private static final Map<String, String> SIGNS = new HashMap<String, String>();
    static {
        SIGNS.put("fa-angle-left", "\u2039");
        SIGNS.put("fa-angle-right", "\u203A");
        SIGNS.put("fa-times-circle", "\u2297");
        SIGNS.put("fa-phone", "\u260E");
        SIGNS.put("fa-qq", "QQ");
        SIGNS.put("fa-mobile", "\u25AF");
        SIGNS.put("fa-edit", "\u270E");
        SIGNS.put("fa-thumbs-o-up", "\u261D");
    }

    public FontAwesomeText(Context context) {
        super(context);
    }

    public FontAwesomeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readIcon(attrs);
    }

    public FontAwesomeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readIcon(attrs);
    }

    private void readIcon(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("fa_icon".equals(attrs.getAttributeName(i))) {
                setIcon(attrs.getAttributeValue(i));
            }
        }
    }

    public void setIcon(String faIcon) {
        String sign = SIGNS.get(faIcon);
        // A name with no sign shows as its bare name without fa-, whereas the library draws its
        // icon-font glyph.
        setText(sign != null ? sign : faIcon.replaceFirst("^fa-", ""));
    }
}
