/*
 * Activity that hosts a single fragment in the R.id.fragment frame. The fragment class is named by
 * the intent extra "fragment_name_key", its arguments come from "fragment_args_key", and it is
 * built reflectively through a cached constructor lookup. Both onCreate and onNewIntent call
 * showFragment, which adds a fragment only while the frame is empty. Back presses are offered to
 * the fragment before the default handling runs.
 */
package com.google.base.gui

import activity.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import navigation.BackPressHandler
import params.ConstructorArgs
import reflect.ReflectClass
import views.ViewFinder
import java.lang.reflect.Constructor

open class ContainerActivity : BaseActivity() {

    /**
     * Once a fragment fills the frame, showFragment adds nothing, so a new intent does not change
     * the fragment shown.
     */
    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showFragment(intent)
    }

    final override fun onBackPressed() {
        val fm = supportFragmentManager
        val fragment: Fragment? = fm.findFragmentById(R.id.fragment)
        // A handler returning true consumes the press; false falls through to the default back
        // behaviour.
        if (fragment is BackPressHandler) {
            val consume = fragment.handleBackPressed()
            if (consume) {
                return
            }
        }
        super.onBackPressed()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = layoutInflater.inflate(R.layout.activity_container, null, false)
        // Fails fast with the resource name if the layout has no R.id.fragment frame.
        if (ViewFinder.findChildViewById(R.id.fragment, view) as FrameLayout? == null) {
            val resourceName = view.resources.getResourceName(R.id.fragment)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
        // The layout root itself must be a FrameLayout, or this cast throws.
        val layout = view as FrameLayout
        setContentView(layout)
        showFragment(intent)
    }

    /**
     * Empty and final: subclasses cannot override it, and super is not called.
     */
    final override fun onWindowFocusChanged(hasFocus: Boolean) {
    }

    fun showFragment(intent: Intent) {
        val manager = supportFragmentManager
        // After recreation the FragmentManager restores the previous fragment, so no second copy
        // is created.
        if (manager.findFragmentById(R.id.fragment) == null) {
            val fragmentName = intent.getStringExtra("fragment_name_key")
            val fragmentArgs = intent.getBundleExtra("fragment_args_key")
            if (fragmentName == null) {
                // Without a fragment name there is nothing to show, so the activity closes.
                finish()
                return
            }
            // Creates the fragment through its no-argument constructor, caching the lookup by signature.
            val target = ReflectClass(fragmentName)
            val constructorArgs = ConstructorArgs(ArrayList<Any?>())
            val types = constructorArgs.types as Array<Class<*>>?
            val values = constructorArgs.values as Array<Any?>?
            var typeNames: String? = null
            // Joins type names with commas; with no types the signature becomes "Name()".
            if (types != null) {
                for (type in types) {
                    typeNames = if (typeNames == null) {
                        type.name
                    } else {
                        "$typeNames,${type.name}"
                    }
                }
            }
            val signature = "${target.className()}(${typeNames ?: ""})"
            @Suppress("UNCHECKED_CAST")
            val cache = ReflectClass.constructorCache as HashMap<String, Constructor<*>?>
            var constructor = cache[signature]
            if (constructor == null) {
                // A key stored with a null value marks an earlier failed lookup, which now fails
                // at once without reflection.
                if (cache.containsKey(signature)) {
                    throw NoSuchMethodException(signature)
                }
                try {
                    val found = target.type.getDeclaredConstructor(*(types ?: emptyArray()))
                    constructor = found
                    found.isAccessible = true
                } finally {
                    // Runs even when getDeclaredConstructor throws, caching null so later calls
                    // hit the check above; the exception still propagates.
                    cache[signature] = constructor
                }
            }
            // The cast throws if the named class is not a Fragment.
            val fragment = constructor!!.newInstance(*(values ?: emptyArray())) as Fragment
            fragment.arguments = fragmentArgs
            val transaction = manager.beginTransaction()
            transaction.replace(R.id.fragment, fragment)
            // Allows the commit after state has been saved, at the cost of possibly losing it on
            // restore.
            transaction.commitAllowingStateLoss()
        }
    }
}
