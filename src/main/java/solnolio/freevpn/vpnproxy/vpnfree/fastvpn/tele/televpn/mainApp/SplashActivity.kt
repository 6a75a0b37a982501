/*
 * Re-reads config.json on every launch, so a changed asset replaces the parsed config. It then
 * starts HomeActivity and finishes, which keeps itself off the back stack.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import config.AppConfig
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

/** The launcher screen: reloads the config, opens HomeActivity and closes itself. */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        AppConfig.getInstance(this).refresh()
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
