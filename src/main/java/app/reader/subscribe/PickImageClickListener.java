/*
 * Opens the system image picker for the host PostFragment when FilterFactory allows picking.
 */
package app.reader.subscribe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.freerange360.mpp.ThisIsLondon.R;

import java.util.Objects;

import app.helpers.device.FilterFactory;

public final class PickImageClickListener implements View.OnClickListener {
    public final PostFragment host;

    public PickImageClickListener(PostFragment controller) {
        this.host = controller;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(this.host);
        // When picking isn't allowed, the click does nothing.
        if (FilterFactory.canPickImage()) {
            Activity activity = this.host.getActivity();
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.PICK");
            intent.putExtra("return-data", true);
            try {

                // The picked image returns to the host's onActivityResult under
                // PostFragment.PICK_IMAGE. If no app can handle the pick intent, a toast is shown
                // instead.
                this.host.startActivityForResult(intent, PostFragment.PICK_IMAGE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
