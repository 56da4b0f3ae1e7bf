/*
 * View holder whose view is a bare View built from the holder's context. It ignores the inflater
 * and container, and unlike the other holders here it does not register with HolderRegistry.
 */
package com.google.base.gui.base.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import holder.BaseViewHolder

class EmptyViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder(context, parent) {

    // 会覆盖重写
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = View(context)
        return view
    }
}
