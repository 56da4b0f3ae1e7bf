/*
 * View holder that inflates the loading_holder layout unattached to the container. It registers
 * its class with HolderRegistry once, from the companion init block.
 */
package com.google.base.gui.base.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import holder.BaseViewHolder
import holder.HolderRegistry

class LoadingViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder(context, parent) {

    // 会覆盖重写
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.loading_holder, container, false)
        return view
    }

    companion object {

        /**
         * Takes effect only once the class is initialized, for example on first construction, so
         * earlier registry lookups will not find it.
         */
        init {
            HolderRegistry.register(LoadingViewHolder::class.java)
        }
    }
}
