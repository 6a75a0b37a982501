/*
 * Opens the multi-process MMKV store with ID SETTING, after App's MMKV.initialize.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import com.tencent.mmkv.MMKV

object SettingMmkvProvider : () -> MMKV {
    override fun invoke(): MMKV = MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE)
}
