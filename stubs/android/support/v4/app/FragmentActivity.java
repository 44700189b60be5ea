/*
 * Stand-in for the support library's FragmentActivity: a framework Activity that hands out a
 * FragmentManager wrapping the framework one and a single LoaderManager, whose loaders are
 * destroyed with the activity.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
    private FragmentManager fragmentManager;
    private LoaderManager loaderManager;

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(getFragmentManager());
        }
        return fragmentManager;
    }

    public LoaderManager getSupportLoaderManager() {
        if (loaderManager == null) {
            loaderManager = new LoaderManager();
        }
        return loaderManager;
    }

    @Override
    protected void onDestroy() {
        if (loaderManager != null) {
            loaderManager.destroy();
        }
        super.onDestroy();
    }
}
