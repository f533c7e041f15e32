/*
 * A view model factory that returns a MainViewModel for any requested class, built from the
 * application, bundle and router captured at construction. Each create call makes a fresh instance
 * from the same captured values, and none of the three may be null.
 */
package app.home.feed;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bluelinelabs.conductor.Router;

import kotlin.jvm.internal.Intrinsics;

public final class RouterViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    public final Application application;
    public final Bundle args;
    public final Router router;

    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        Intrinsics.checkNotNullParameter(cls, "modelClass");
        return (T) new MainViewModel(this.application, this.args, this.router);
    }

    public RouterViewModelFactory(Application application2, Bundle bundle, Router router2) {
        // The base factory must get the application before the null checks, since a Java
        // constructor's super call comes first.
        super(application2);
        Intrinsics.checkNotNullParameter(application2, "app");
        Intrinsics.checkNotNullParameter(bundle, "args");
        Intrinsics.checkNotNullParameter(router2, "router");
        this.application = application2;
        this.args = bundle;
        this.router = router2;
    }
}
