/*
 * Spotlight target listener that, when its tour step starts, puts the tour_location string into
 * the custom_text view of the shared overlay; ending the step does nothing.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import android.view.View
import android.widget.TextView

import com.takusemba.spotlight.OnTargetListener

import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

class LocationTextStep(
    private val view: View,
    private val activity: HomeActivity
): OnTargetListener {
    override fun onStarted() {
        view.findViewById<TextView>(R.id.custom_text).text = activity.getString(R.string.tour_location)
    }

    override fun onEnded() {}
}
