/*
 * Callback interface that receives a string key together with a Bundle result.
 */
package callback;

import android.os.Bundle;

public interface BundleCallback {
    void onResult(String key, Bundle bundle);
}
