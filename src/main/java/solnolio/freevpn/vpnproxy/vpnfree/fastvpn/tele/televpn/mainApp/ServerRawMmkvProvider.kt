/*
 * Opens the multi-process MMKV store with ID SERVER_RAW; App.onCreate initializes MMKV first.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import com.tencent.mmkv.MMKV

object ServerRawMmkvProvider : () -> MMKV {
    override fun invoke(): MMKV = MMKV.mmkvWithID("SERVER_RAW", MMKV.MULTI_PROCESS_MODE)
}
