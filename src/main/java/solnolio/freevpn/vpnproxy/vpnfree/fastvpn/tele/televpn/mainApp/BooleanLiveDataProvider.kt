/*
 * Function object that yields a new, empty MutableLiveData<Boolean> on every call.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import androidx.lifecycle.MutableLiveData

object BooleanLiveDataProvider : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> = MutableLiveData()
}
