package ui.dialog

import com.my.target.g_2

class ActionClickListener(private val index: Int, private val type: Int, private val owner: Any)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
            else -> {
                (owner as g_2.a_2).a(index, v)
            }
        }
    }
}
