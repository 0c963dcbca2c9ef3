/*
 * Stand-in for what the kotlin-android-extensions compiler plugin would generate for layout fragment_sold_ads
 * (the plugin does not load under kotlin-maven-plugin): the view properties the fragment uses.
 */
package kotlinx.android.synthetic.main.fragment_sold_ads

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melnedex.classifieds.R

val Fragment.recentAdContainer: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recentAdContainer)!!
val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
val Fragment.paginationLoadingView: View get() = requireView().findViewById<View>(R.id.paginationLoadingView)!!
val Fragment.emptyDataTv: TextView get() = requireView().findViewById<TextView>(R.id.emptyDataTv)!!
