/*
 * Function object that yields a new, empty MutableLiveData<Int> on every call.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import androidx.lifecycle.MutableLiveData

object IntegerLiveDataProvider : () -> MutableLiveData<Int> {
    override fun invoke(): MutableLiveData<Int> = MutableLiveData()
}
