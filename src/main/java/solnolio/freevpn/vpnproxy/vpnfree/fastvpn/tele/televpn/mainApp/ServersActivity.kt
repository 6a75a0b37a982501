package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.BaseActivity
import com.bumptech.glide.Glide
import config.AppConfig
import config.Category
import config.Server
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

/**
 * Lists every server of the config under its category. A tap selects that server and returns
 * RESULT_OK, which makes HomeActivity show it (and switch to it while connected).
 */
class ServersActivity : BaseActivity() {

    private var vpnConfig: AppConfig? = null
    private var serversList: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_servers)

        vpnConfig = AppConfig.getInstance(this)
        serversList = findViewById(R.id.serversList)
        showServers()
    }

    private fun showServers() {
        serversList?.removeAllViews()
        val categories = vpnConfig?.parsedServerConfig()?.categories.orEmpty()
        Log.d("vtest", "servers : ${categories.size} categories")
        categories.forEachIndexed { categoryIndex, category ->
            addCategory(category)
            category.servers.orEmpty().forEachIndexed { serverIndex, server ->
                addServer(categoryIndex, serverIndex, server)
            }
        }
    }

    private fun addCategory(category: Category) {
        val header = layoutInflater.inflate(R.layout.item_category, serversList, false)
        header.findViewById<TextView>(R.id.categoryName)?.text = category.name
        serversList?.addView(header)
    }

    /**
     * The selected server's name is shown in bold.
     */
    private fun addServer(categoryIndex: Int, serverIndex: Int, server: Server) {
        val row = layoutInflater.inflate(R.layout.item_server, serversList, false)
        val nameText = row.findViewById<TextView>(R.id.serverName)
        nameText?.text = server.name
        if (server === vpnConfig?.strConfig()) {
            nameText?.setTypeface(null, Typeface.BOLD)
        }
        row.findViewById<ImageView>(R.id.serverFlag)?.let {
            Glide.with(this).load(server.img).into(it)
        }
        row.setOnClickListener {
            onServerClick(categoryIndex, serverIndex)
        }
        serversList?.addView(row)
    }

    private fun onServerClick(categoryIndex: Int, serverIndex: Int) {
        Log.d("vtest", "server picked : $categoryIndex / $serverIndex")
        vpnConfig?.select(categoryIndex, serverIndex)
        setResult(RESULT_OK)
        finish()
    }
}
