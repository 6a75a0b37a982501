/*
 * Opens the multi-process MMKV store with ID MAIN; it needs MMKV.initialize from App first.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import com.tencent.mmkv.MMKV

object MainMmkvProvider : () -> MMKV {
    override fun invoke(): MMKV = MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE)
}
