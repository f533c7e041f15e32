/*
 * Completes the IssueDateInfo that DateStartListener left in the shared ValueHolder.
 * DateStartListener must have run for the same element first. The element's text is trimmed and
 * parsed as yyyy-MM-dd.
 */
package app.services.reachability.requests;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import app.services.reachability.ValueHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A date element ends: its text (yyyy-MM-dd) is the date of the issue its start made.
 */
public class DateEndListener implements EndTextElementListener {
    public final ValueHolder<IssueDateInfo> holder;

    public DateEndListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public void end(String text) {
        try {
            holder.value.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            // Text that will not parse becomes an IllegalArgumentException that carries it, and
            // this ends the whole SAX parse.
            throw new IllegalArgumentException("issue date " + text, e);
        }
    }
}
