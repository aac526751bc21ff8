/*
 * Shadows Html.fromHtml for tests. Each source string is appended to a static list and then
 * rendered by the real method, so screens behave as normal while tests can read back the last
 * label built.
 */
package com.brivora.area_measure_fragment;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.text.Html;
import android.text.Spanned;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.List;

/** Test shadow: keeps the text MyMap renders into its area label, then renders it as usual. */
@Implements(Html.class)
public class RecordedHtml {
    /**
     * Shared by every caller and kept in call order; nothing in this class ever empties it.
     */
    static final List<String> labels = new ArrayList<>();

    @Implementation
    protected static Spanned fromHtml(String source, int flags) {
        labels.add(source);
        // Calls the real Html.fromHtml through the Direct reflector. Calling Html.fromHtml plainly
        // here would re-enter this shadow.
        return reflector(HtmlReflector.class).fromHtml(source, flags);
    }

    /**
     * Returns the most recent source, or null when nothing has been rendered.
     */
    static String last() {
        return labels.isEmpty() ? null : labels.get(labels.size() - 1);
    }

    @ForType(Html.class)
    interface HtmlReflector {
        @Static
        @Direct
        Spanned fromHtml(String source, int flags);
    }
}
