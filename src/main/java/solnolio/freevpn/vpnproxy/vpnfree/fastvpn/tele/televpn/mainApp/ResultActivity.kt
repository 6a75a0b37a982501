/*
 * Reads the selected server from AppConfig and shows its flag image and its "category - server"
 * name, and the button closes the screen.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import base.BaseActivity
import com.bumptech.glide.Glide
import config.AppConfig
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

/** Shown once connected: the server's flag and name, and a button back home. */
class ResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        val vpnConfig = AppConfig.getInstance(this)
        // strConfig() is null when no server exists or the config failed to load, and displayName
        // then gives an empty name.
        Glide.with(this).load(vpnConfig.strConfig()?.img).into(findViewById<ImageView>(R.id.resultFlag))
        findViewById<TextView>(R.id.resultName).text = vpnConfig.displayName(true)
        findViewById<Button>(R.id.resultBack).setOnClickListener { finish() }
    }
}
