/*
 * Feed listener bound to a smart flow. It declares no methods of its own and only keeps the flow
 * it was created with.
 */
package app.reader.articles;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.flows.TextViewFeedView;

public class SmartFlowAdapter implements TextViewFeedView.TextViewFeedListener {

    public final NativeSmartFlow flow;

    public SmartFlowAdapter(NativeSmartFlow flow) {
        this.flow = flow;
    }
}
