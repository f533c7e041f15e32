/*
 * Opens one issue date per date element. It creates an IssueDateInfo with the element's cid and a
 * null date, appends it to the list, and leaves it in the shared holder for DateEndListener to
 * fill.
 */
package app.services.reachability.requests;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import org.xml.sax.Attributes;

import app.services.reachability.ValueHolder;

import java.util.List;

/**
 * A date element starts: adds an issue of its cid attribute to the list; DateEndListener gives it
 * its date.
 */
public class DateStartListener implements StartElementListener {
    public final ValueHolder<IssueDateInfo> holder;
    public final List<IssueDateInfo> dates;

    public DateStartListener(ValueHolder holder, List dates) {
        this.holder = holder;
        this.dates = dates;
    }

    @Override
    public void start(Attributes attributes) {
        holder.value = new IssueDateInfo(attributes.getValue("cid"), null);
        // The list and the holder point to the same object, so the date set later shows up in the
        // list.
        dates.add(holder.value);
    }
}
