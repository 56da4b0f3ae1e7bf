/*
 * View holder that inflates the common_holder layout and routes clicks on its root view to a
 * HolderClickListener for this holder. It registers its class with HolderRegistry from the
 * companion's init block.
 */
package com.google.base.gui.base.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import holder.BaseViewHolder
import holder.HolderClickListener
import holder.HolderRegistry

class CommonViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder(context, parent) {

    // 会覆盖重写
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        // With attachToRoot set to false, the view gets the container's layout params but is not
        // added to it; the caller adds it.
        val view = inflater.inflate(R.layout.common_holder, container, false)
        val title = view.findViewById<TextView>(R.id.title)
        val subTitle = view.findViewById<TextView>(R.id.subTitle)
        val image = view.findViewById<ImageView>(R.id.image)
        view.setOnClickListener(HolderClickListener(this))
        return view
    }

    companion object {

        /**
         * Runs once, when the class is first initialized, not at app start; until then the
         * registry lacks this holder.
         */
        init {
            HolderRegistry.register(CommonViewHolder::class.java)
        }
    }
}
