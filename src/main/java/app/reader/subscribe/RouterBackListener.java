package app.reader.subscribe;

import android.view.View;

public final class RouterBackListener implements View.OnClickListener {
    public final RouterHost host;

    public RouterBackListener(RouterHost controller) {
        host = controller;
    }

    /**
     * Delegates every click to the host router's handleBack(), ignoring the view.
     */
    @Override
    public final void onClick(View it) {
        host.getRouter().handleBack();
    }
}
