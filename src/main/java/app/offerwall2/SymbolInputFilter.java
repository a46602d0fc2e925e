/*
 * Input filter that rejects a whole edit when the inserted text contains any surrogate or
 * other-symbol character. Returning an empty string discards the insertion; returning null keeps
 * it unchanged.
 */
package app.offerwall2;

import android.text.InputFilter;
import android.text.Spanned;

public final class SymbolInputFilter implements InputFilter {

    // Rejects input containing surrogate characters (e.g. emoji) or other symbols
    @Override
    public CharSequence filter(CharSequence source,
                               int start, int end, Spanned dest, int dstart, int dend) {

        if (source != null) {
            // Scans the whole source from index 0, not only start to end.
            for (int i = 0; i < source.length(); i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                if( type == Character.SURROGATE || type == Character.OTHER_SYMBOL ){
                    return "";
                }
            }
        }
        return null;
    }
}
