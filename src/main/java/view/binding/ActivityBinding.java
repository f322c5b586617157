/*
 * Binds a subclass's annotated views to the given view with ButterKnife and holds the activity
 * weakly, so the binding does not keep it alive.
 */
package view.binding;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calrofen.interurbanos.presentation.MainActivity;

import java.lang.ref.WeakReference;

public class ActivityBinding {

    protected WeakReference<MainActivity> activity;
    private Unbinder unbinder;

    public ActivityBinding(final MainActivity ctx, View view) {
        this.activity = new WeakReference<>(ctx);
        this.unbinder = ButterKnife.bind(this, view);
    }

}
