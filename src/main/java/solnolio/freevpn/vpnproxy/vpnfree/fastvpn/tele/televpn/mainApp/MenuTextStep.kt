package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import android.view.View
import android.widget.TextView

import e8.b_2

import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

class MenuTextStep(
    private val view: View,
    private val activity: HomeActivity
): b_2 {
    /**
     * view must contain custom_text, or setting the text throws.
     */
    override fun a() {
        view.findViewById<TextView>(R.id.custom_text).text = activity.getString(R.string.tour_menu)
    }

    override fun b() {}
}
