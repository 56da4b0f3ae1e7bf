// Stand-in for the game engine's activity (the engine is a host program that is not rebuilt
// here): a plain activity that shows an empty game surface and is that surface's callback.
package com.mojang.minecraftpe

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView

open class MainActivity : Activity(), SurfaceHolder.Callback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val surface = SurfaceView(this)
        surface.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32))
        surface.holder.addCallback(this)
        setContentView(surface)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
