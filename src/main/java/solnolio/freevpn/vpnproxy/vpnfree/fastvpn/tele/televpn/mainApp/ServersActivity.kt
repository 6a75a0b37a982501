/*
 * Builds the server list row by row: a header for each category, then one row per server with its
 * flag loaded by Glide. Each row captures its category and server index and passes them to
 * AppConfig.select, so the selection is positional and follows the order in config.json.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.BaseActivity
import com.bumptech.glide.Glide
import config.AppConfig
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

/** Lists the servers by category; a tap selects one and returns RESULT_OK to HomeActivity. */
class ServersActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_servers)
        val vpnConfig = AppConfig.getInstance(this)
        val list = findViewById<LinearLayout>(R.id.serversList)
        // With no parsed config, the list stays empty.
        vpnConfig.parsedServerConfig()?.categories.orEmpty().forEachIndexed { categoryIndex, category ->
            val header = layoutInflater.inflate(R.layout.item_category, list, false)
            header.findViewById<TextView>(R.id.categoryName).text = category.name
            list.addView(header)
            category.servers.orEmpty().forEachIndexed { serverIndex, server ->
                val row = layoutInflater.inflate(R.layout.item_server, list, false)
                row.findViewById<TextView>(R.id.serverName).text = server.name
                Glide.with(this).load(server.img).into(row.findViewById<ImageView>(R.id.serverFlag))
                row.setOnClickListener {
                    // The indexes are stored at once, so AppConfig getters called later return
                    // this server.
                    vpnConfig.select(categoryIndex, serverIndex)
                    // The result tells HomeActivity that a server was picked. Leaving with back
                    // gives RESULT_CANCELED and keeps the old selection.
                    setResult(RESULT_OK)
                    finish()
                }
                list.addView(row)
            }
        }
    }
}
