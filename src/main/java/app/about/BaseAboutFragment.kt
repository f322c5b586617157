/*
 * Base for the about screen. It supplies the layout, analytics screen name and status bar styling,
 * then on view creation fills the providers list from the subclass's getInfoProviders and shows
 * the version text. Looked-up views are memoized in viewCache and dropped in onDestroyView, so no
 * lookup outlives the view it came from.
 */
package app.about

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.BaseFragment
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.InfoProvider
import com.calrofen.interurbanos.presentation.aboutus.InfoProviderAdapter

abstract class BaseAboutFragment : BaseFragment() {
    // Views already looked up, kept until the view is destroyed
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutId(): Int =
        R.layout.fragment_about_us

    override fun getScreenName(): String =
        "about_us"

    override fun getStatusBarColor(): Int =
        R.color.top_bar

    override fun isLightStatusBar(): Boolean =
        false

    // Version name followed by the build code
    private val versionText
        get() = "5.9 (77)"

    /**
     * Subclasses supply the entries for the providers list; this is called once for each view
     * creation.
     */
    protected abstract fun getInfoProviders(): List<InfoProvider>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val providersAdapter = InfoProviderAdapter(getInfoProviders())
        (findCachedViewById(R.id.providers_list) as RecyclerView).adapter = providersAdapter

        (findCachedViewById(R.id.version_text) as TextView).text = versionText
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    open fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // With no view yet this returns null without caching anything, so a later call after
            // the view exists tries the lookup again.
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
