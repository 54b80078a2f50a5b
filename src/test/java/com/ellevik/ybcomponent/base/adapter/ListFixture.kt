/*
 * Shared fixtures for the adapter tests: a one-field item, an adapter that shows each name in a
 * fixed 40×40 TextView, and helpers that build a Robolectric activity, lay a RecyclerView out in
 * it and drain the main looper. laidOut idles once the view is set as content, so the first layout
 * pass has run before a test reads children. shown idles again, so pending updates land before the
 * texts are read.
 */
package com.ellevik.ybcomponent.base.adapter

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test item, adapter and a laid-out RecyclerView in an activity. */
data class Item(val name: String) : IItemData

open class ItemAdapter(data: MutableList<Item>) : BaseRecyclerViewAdapter<Item, BaseViewHolder>(data) {
    /**
     * The fixed 40-px rows are what the drag tests use to turn a touch y into a row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(
        TextView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(40, 40) })

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The base class binds first, then the name becomes the text; a missing item leaves the
        // text unset.
        super.onBindViewHolder(holder, position)
        (holder.itemView as? TextView)?.text = getItemData(position)?.name
    }
}

fun items(vararg names: String) = names.map { Item(it) }.toMutableList()

fun activity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
    // The theme is set before setup() runs onCreate, so it is in force for every view the activity
    // later inflates.
    it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
}.setup().get()

fun laidOut(adapter: RecyclerView.Adapter<*>, lm: (android.content.Context) -> RecyclerView.LayoutManager =
    { LinearLayoutManager(it) }): RecyclerView {
    val a = activity()
    return RecyclerView(a).also {
        it.layoutManager = lm(a)
        it.adapter = adapter
        a.setContentView(it)
        idle()
    }
}

/**
 * Runs the tasks that are already due on the main looper, without moving its clock.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Texts the list shows, top to bottom. */
fun RecyclerView.shown(): List<String> {
    idle()
    // Only attached children are read, so rows scrolled out of view are not in the result.
    return (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }
}
