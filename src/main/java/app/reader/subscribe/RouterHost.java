/*
 * Controller's own getRouter() fulfils this for BaseFragment, so subclasses need not implement it.
 */
package app.reader.subscribe;

import com.bluelinelabs.conductor.Router;

/**
 * A screen with a router: the app's screens (BaseFragment) are router hosts, their router
 * being the one that pushed them.
 */
public interface RouterHost {
    Router getRouter();
}
