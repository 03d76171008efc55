/*
 * Tests a string against a list of case-insensitive regular expressions, each searched anywhere in
 * the string, and returns an answer fixed by isWhitelist. PersistentCookieJar asks it whether a
 * host takes part in cookie handling.
 */
package app.net.cookie;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternFilter {
    public final boolean isWhitelist;
    public final List<String> patterns;

    /**
     * Null or empty varargs give an empty mutable list, so add still works.
     */
    public PatternFilter(boolean isWhitelist, String... patterns) {
        this.isWhitelist = isWhitelist;
        this.patterns = patterns == null || patterns.length < 1 ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList(patterns));
    }

    /**
     * The given list is used as is, not copied.
     */
    public PatternFilter(boolean isWhitelist, List<String> patterns) {
        this.isWhitelist = isWhitelist;
        this.patterns = patterns;
    }

    public PatternFilter add(String pattern) {
        if (!patterns.contains(pattern)) {
            patterns.add(pattern);
        }
        return this;
    }

    /**
     * Empty input returns false in both modes; the first pattern found returns !isWhitelist and no
     * match returns isWhitelist, e.g. isWhitelist false with pattern "example" makes
     * "api.example.com" true. Patterns are recompiled on each call.
     */
    public boolean matches(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        if (patterns != null) {
            final int size = patterns.size();
            for (int i = 0; i < size; ++i) {
                Matcher matcher = Pattern.compile(patterns.get(i), Pattern.CASE_INSENSITIVE).matcher(string);
                if (matcher.find()) {
                    return !isWhitelist;
                }
            }
        }
        return isWhitelist;
    }

}
