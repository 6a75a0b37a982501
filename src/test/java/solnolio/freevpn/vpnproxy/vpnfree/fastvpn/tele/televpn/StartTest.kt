package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun startShowsSelectedServerDisconnected() {
        val home = startHome()
        assertEquals("Europe - Netherlands", home.findViewById<TextView>(R.id.countryName).text.toString())
        assertEquals(home.getString(R.string.start), home.statusText?.text.toString())
    }
}
