/*
 * Runs a home screen whose connect button drives a tunnel through either a V2Ray service or the
 * OpenVPN library, depending on the mode that AppConfig reports. initVpn runs at creation and
 * after a server is picked. It calls updateConnectMode to wire up that mode's listeners, then
 * either rebuilds an OpenVPN profile or re-imports V2Ray server entries from the config's server
 * text. Status from both back ends (V2Ray broadcast codes or VpnStatus state strings) ends up in
 * applyState, which records vpnState and chooses the connected path, a retry or the disconnected
 * look. The flags connectAttempting, switching and vpnPermissionGranted are shared by these paths
 * and decide how each status is read. Ads, a spotlight tutorial, language and rating dialogs and a
 * drawer menu hang off the same screen.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import Hub.ModLoader
import ads.AdCallback
import ads.AdManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import base.BaseActivity
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.gson.Gson
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.tencent.mmkv.MMKV
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.RoundedRectangle
import config.AppConfig
import config.Decoder
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.IOpenVPNService
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import dialogs.FeedbackDialog
import app.feedback.FeedbackHost
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.util.UUID
import java.util.concurrent.TimeUnit
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.EConfigType
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.ServerConfig
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.ServersCache
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.V2rayConfig
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.service.V2RayServiceManager
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.AngConfigManager
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.MessageUtil
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.MmkvManager
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.Utils

// Connection modes used below: 1 = V2Ray, 2 = OpenVPN.
class HomeActivity : BaseActivity(), VpnStatus.StateListener, VpnStatus.ByteCountListener {
    /**
     * Created in onCreate. setConnectedState(true) sets it to the ad config's dcAfter value, and
     * confirming a disconnect cancels it.
     */
    private var alarm: Alarm? = null
    /**
     * Holds whether the V2Ray service reports itself running. It is set from broadcast codes and
     * reset to false when the receiver registers. restartV2ray reads it to decide whether to stop
     * the service first.
     */
    val connectStatus: MutableLiveData<Boolean> by lazy(BooleanLiveDataProvider)
    /**
     * refreshServerList posts -1 here after each server reload.
     */
    val stopStatus: MutableLiveData<Int> by lazy(IntegerLiveDataProvider)
    private val serverStatus: MutableLiveData<String> by lazy(StringLiveDataProvider)
    var statusImage: ImageView? = null
        private set
    var progressBar: CircularProgressIndicator? = null
        private set
    /**
     * The last state given to applyState, starting at Idle. Touch colours, toggleConnection,
     * onConnectClicked and disconnectAndExit all branch on it.
     */
    var vpnState = VpnState.Idle
        private set
    var statusText: TextView? = null
        private set
    var connectCard: CardView? = null
        private set
    var serversCard: CardView? = null
        private set
    private var countryFlag: ImageView? = null
    private var countryNameText: TextView? = null
    var btnIcon: ImageView? = null
        private set
    var connectBtn: FrameLayout? = null
        private set
    private var vpnConfig: AppConfig? = null
    var balloon: Balloon? = null
        private set
    var menuBtn: ImageView? = null
        private set
    private var drawerLayout: DrawerLayout? = null
    private val mmkv: MMKV? by lazy(MainMmkvProvider)
    private val serverMmkv: MMKV? by lazy(ServerRawMmkvProvider)
    private val settingMmkv: MMKV? by lazy(SettingMmkvProvider)
    private var adManager: AdManager? = null
    private var shareBtn: ImageView? = null
    private var spotlight: Spotlight? = null
    private var bigNativeFrame: FrameLayout? = null

    private var personalAdImage: ImageView? = null
    private var personalAdTitle: TextView? = null
    private var personalAdDesc: TextView? = null
    private var personalAdButton: TextView? = null
    private var personalAdLayout: CardView? = null
    private var statusCard: CardView? = null
    private var dialog: FeedbackDialog? = null
    /**
     * True while a connect is in progress. startTimeoutConnect and broadcast codes 31 and 61 set
     * it; showConnectedState, disconnectAndExit and applyState's retry branch clear it. While it
     * is set, back press asks before leaving, and a Stopped status does not reset the UI.
     */
    private var connectAttempting = false
    /**
     * Set when a new server is chosen while connected, and by every initVpn call after the first
     * in V2Ray mode. It keeps a Stopped status from showing the disconnected UI and makes initVpn
     * reconnect. Only showConnectedState and disconnectAndExit clear it.
     */
    private var switching = false
    /**
     * Set when the user starts a connect or accepts the system VPN prompt. If a Connected status
     * arrives while this is false and switching is false, the tunnel is treated as already
     * running: only the connected look is restored, with no alarm. It also gates the interstitial
     * in showAdThenResult.
     */
    private var vpnPermissionGranted = false
    /**
     * The mode whose listeners are currently attached. It is null until the first
     * updateConnectMode call and is compared against the config's mode to detect a change.
     */
    private var connectionMode: Int? = null
    /**
     * Cleared by setConnectingUi. Until showDisconnectedUi or showConnectedState sets it again,
     * both the touch handler and onConnectClicked ignore input.
     */
    private var buttonEnabled: Boolean = true
    /**
     * Limits message code 6 to the V2Ray service to once per connect. applyState sets it, and
     * showConnectedState clears it for the next connect.
     */
    var messageSent: Boolean = false
    private var btnFrame: FrameLayout? = null
    private var ovpnParser: ConfigParser? = null
    private var profile: VpnProfile? = null
    private var profileManager: ProfileManager? = null
    private var timeoutTimer: CountDownTimer? = null
    private var connectedTimer: CountDownTimer? = null
    /**
     * Keys of the stored V2Ray server entries. They are read when the activity is constructed and
     * replaced by refreshServerList after each import.
     */
    private var serverKeys: MutableList<String> = MmkvManager.decodeServerList()
    /**
     * Empty means reloadServers keeps entries from every subscription. importConfigInternal and
     * importServerUrl also tag new entries with it.
     */
    private var subscriptionId: String = ""
    /**
     * Empty means reloadServers keeps every remark. Otherwise only remarks containing this text
     * are kept.
     */
    private var remarkFilter: String = ""
    private val serverCaches = mutableListOf<ServersCache>()
    /**
     * The OpenVPN connect timeout in milliseconds. nextTimeout raises it by 1000 per attempt up to
     * 10000, and resetTimeout puts it back to 6000.
     */
    private var timeoutMillis = 6000
    var openVpnService: IOpenVPNService? = null

    /**
     * Launched by startV2ray when VpnService.prepare returns an intent, meaning the user must
     * still approve VPN access.
     */
    private val vpnPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                Log.d("vtest", "calling v2 after accept")
                vpnPermissionGranted = true
                setConnectingUi()
                // Once access is granted, the connecting UI is shown and V2Ray is (re)started.
                // restartV2ray stops a running service before starting it again.
                restartV2ray()
            } else {
                // On refusal, toggleConnection(true) force-stops whichever mode is active.
                toggleConnection(true)
            }
        }

    /**
     * setConnectingUi sets the duration and repeat count of this animation each time before it is
     * started on the button icon.
     */
    private var spinAnimation = RotateAnimation(
        0f,
        360f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f
    )

    /**
     * Turns the view backward one full turn every 5 seconds, repeating without end.
     */
    private val reverseSpinAnimation = RotateAnimation(
        -360f,
        0f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 5000
        repeatCount = RotateAnimation.INFINITE
    }

    /**
     * Bound only in OpenVPN mode. The interface it provides lets forceDisconnect pause and stop
     * the running tunnel, and it is cleared again if the service drops.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            openVpnService = IOpenVPNService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            openVpnService = null
        }
    }

    // Status messages broadcast by the V2Ray service, identified by the "key" extra.
    private val statusReceiver = object : BroadcastReceiver() {
        // Maps the "key" code to a state: 11 and 31 give Connected; 12, 32 and 41 give Stopped;
        // anything else, including a missing extra read as 0, gives Connecting. For example, key
        // 61 with content 5 overrides the state to Connected, calls setConnectedState(true), and
        // then applyState(Connected).
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                Log.d("vtest", "new broadcast ${it.getIntExtra("key", 0)}")
            }
            Log.d("vtest", "recieved new : ")
            var status = when (intent?.getIntExtra("key", 0)) {
                11, 31 -> VpnState.Connected
                12, 41, 32 -> VpnState.Stopped
                else -> VpnState.Connecting
            }
            Log.d(
                "vtest",
                "v2 status $status == ${intent?.getIntExtra("key", 0)}"
            )
            when (intent?.getIntExtra("key", 0)) {
                11 -> connectStatus.postValue(true)
                12 -> connectStatus.postValue(false)
                31 -> {
                    connectAttempting = true
                    connectStatus.postValue(true)
                }
                32, 41 -> connectStatus.postValue(false)
                61 -> {
                    // A content value of 0 keeps the attempt open and passes a
                    // V2RayBalloonCallback to requestAd. Any other value is treated as connected.
                    if (intent?.getIntExtra("content", 0) == 0) {
                        connectAttempting = true
                        vpnConfig?.requestAd(V2RayBalloonCallback(this@HomeActivity))
                    } else {
                        status = VpnState.Connected
                        setConnectedState(true)
                    }
                }
            }
            // Runs for every broadcast after the flag updates above, so applyState sees the new
            // connectAttempting value.
            applyState(status)
        }
    }


    private fun onPersonalAdClick(url: String?) {
        openUrl(url)
    }

    private fun onPersonalAdButtonClick(url: String?) {
        openUrl(url)
    }

    private fun onDismissDialogClick(dialog: FeedbackDialog) {
        dialog.dismiss()
    }

    private fun onExitAppClick() {
        disconnectAndExit()
    }

    private fun onConnectButtonClick() {
        onConnectClicked()
    }

    /**
     * Returns false when the button is disabled, so the touch is not consumed. Otherwise it
     * consumes every event and calls onConnectClicked on finger-up, which makes this the button's
     * only click path. Down darkens the card in Connected and Stopped. Up and cancel restore blue
     * only when Connected; Stopped keeps the clicked colour. Idle and Connecting get no colour
     * change.
     */
    private fun onConnectTouch(v: View, event: MotionEvent): Boolean {
        if(!buttonEnabled){
            return false
        }
        when(event.action){
            MotionEvent.ACTION_DOWN -> {
                if(vpnState == VpnState.Connected)
                connectCard?.setCardBackgroundColor(resources.getColor(R.color.blue_btn_clicked))
                else if(vpnState == VpnState.Stopped)
                    connectCard?.setCardBackgroundColor(resources.getColor(R.color.blue_btn_clicked))
            }
            MotionEvent.ACTION_UP -> {
                if(vpnState == VpnState.Connected)
                    connectCard?.setCardBackgroundColor(resources.getColor(R.color.blue))
                else if(vpnState == VpnState.Stopped)
                    connectCard?.setCardBackgroundColor(resources.getColor(R.color.blue_btn_clicked))
                onConnectClicked()
            }

            MotionEvent.ACTION_CANCEL -> {
                if(vpnState == VpnState.Connected)
                    connectCard?.setCardBackgroundColor(resources.getColor(R.color.blue))
                else if(vpnState == VpnState.Stopped)
                    connectCard?.setCardBackgroundColor(resources.getColor(R.color.blue_btn_clicked))

            }

        }
        return true

    }

    private fun onMenuClick() {
        drawerLayout?.openDrawer(Gravity.LEFT)
    }

    /**
     * Three spotlight targets in order: connect button, server button, menu button. Each "next"
     * button advances with next().
     */
    private fun showTutorial() {
        // Shapes are sized from the views' current pixel sizes, which is why callers delay the
        // tutorial by a second. For example, a connect button 300 px tall gives a circle of radius
        // 180.
        val targets = ArrayList<Target>()
        var view = findViewById<View>(R.id.connectBtn)
        val overlayLayout = FrameLayout(this)
        // Because a root is passed, inflate attaches the layout to overlayLayout and returns that
        // FrameLayout, which becomes the overlay.
        val mainLayout: View = layoutInflater.inflate(R.layout.layout_target, overlayLayout)
        mainLayout.findViewById<Button>(R.id.nextTarget).text = getString(R.string.next)
        val myTarget = Target.Builder()
            .setAnchor(view)
            .setShape(Circle((view.height / 2).toFloat() + 30))
            .setOverlay(mainLayout)
            .setOnTargetListener(ConnectTextStep(mainLayout, this))
            .build()
        targets.add(myTarget)

        view = findViewById(R.id.serversBtn)
        val overlayLayout2 = FrameLayout(this)
        val mainLayout2: View = layoutInflater.inflate(R.layout.layout_target, overlayLayout2)
        val myTargetServers = Target.Builder()
            .setAnchor(view)
            .setShape(RoundedRectangle(view.height + 30, view.width + 30, dpToPx(10)))
            .setOverlay(mainLayout2)
            .setOnTargetListener(LocationTextStep(mainLayout2, this))
            .build()
        targets.add(myTargetServers)

        view = findViewById(R.id.menuBtn)
        val overlayLayout3 = FrameLayout(this)
        val mainLayout3: View = layoutInflater.inflate(R.layout.layout_target, overlayLayout3)
        val myTargetFeedback = Target.Builder()
            .setAnchor(view)
            .setShape(Circle((view.height / 2).toFloat() + 50))
            .setOverlay(mainLayout3)
            .setOnTargetListener(MenuTextStep(mainLayout3, this))
            .build()
        targets.add(myTargetFeedback)

        spotlight = Spotlight.Builder(this)
            .setTargets(targets)
            .setBackgroundColorRes(R.color.spotlightBackground)
            .setDuration(1000L)
            .setAnimation(DecelerateInterpolator(2f))
            .setOnSpotlightListener(NoOpTourListener())
            .build()

        // The next-button listeners are attached after the spotlight starts, and each one advances
        // the same spotlight instance.
        spotlight?.let { spot ->
            spot.start()
            mainLayout.findViewById<Button>(R.id.nextTarget).setOnClickListener {
                spot.next()
            }
            mainLayout2.findViewById<Button>(R.id.nextTarget).setOnClickListener {
                spot.next()
            }
            mainLayout3.findViewById<Button>(R.id.nextTarget).setOnClickListener {
                spot.next()
            }
        }
    }

    /**
     * Close action of the first-run language dialog. It re-applies the current language, refreshes
     * the config, and starts the tutorial after one second.
     */
    private fun onLanguageDialogConfirm(dialog: FeedbackDialog) {
        setLanguage(this, getLanguage(this))
        vpnConfig?.refresh()
        vpnConfig?.refresh()
        dialog.dismiss()
        menuBtn?.postDelayed({
            showTutorialDelayed()
        }, 1000)
    }

    private fun showTutorialDelayed() {
        showTutorial()
    }

    private fun showTutorialOnResume() {
        showTutorial()
    }

    private fun onShareClick() {
        shareApp()
    }

    /**
     * The drawer closes before any action runs, and the method returns true for every item.
     * Choosing a new language stores it, starts SplashActivity and finishes all activities in the
     * task. Choosing the current language does nothing beyond closing the dialog.
     */
    private fun onNavItemSelected(menuItem: MenuItem): Boolean {
        drawerLayout?.closeDrawers()
        when (menuItem.itemId) {
            R.id.language -> {

                val languageDialog = FeedbackDialog(this, FeedbackDialog.Type.Lang, null, object : FeedbackDialog.LanguageListener {
                    override fun onLanguageSelected(key: String, name: String) {
                        Log.i("mtest", "lang selected : $key , $name")
                        if (key != getLanguage(this@HomeActivity)) {
                            setLanguage(this@HomeActivity, key)
                            val i = Intent(this@HomeActivity, SplashActivity::class.java)
                            startActivity(i)
                            finishAffinity()
                        }
                    }


                })

                languageDialog.setButton(getString(R.string.close_dialog_update)) {
                    onDismissDialogClick(languageDialog)
                }
                languageDialog.show()
                return true
            }

            R.id.share -> shareApp()
            R.id.help -> showTutorial()
            R.id.rate -> {
                FeedbackHost().show(supportFragmentManager, "")
            }
            R.id.support -> {
                val emailIntent = Intent(Intent.ACTION_VIEW)
                // Builds a mailto URI with a fixed subject, an empty body and a recipient taken
                // from Decoder.decode. If no app can handle it, the error is only logged.
                val data = Uri.parse("mailto:?subject=" + "REVIEW" + "&body=" + "" + "&to=" + Decoder.decode("6E@:=6D56=6BF:A6o8>2:=]4@>"))
                emailIntent.data = data
                try {
                    startActivity(
                        Intent.createChooser(emailIntent, "Send mail...")
                    )

                } catch (e: ActivityNotFoundException) {
                    Log.i("mtest", "send mail error " + e)
                }

            }
            R.id.telegram_channel -> {
                openUrl(Decoder.decode("9EEADi^^E]>6^E6=6GA?D"))
            }
            R.id.privacy -> {
                openUrl(Decoder.decode("9EEADi^^A286D]7=J4C:4<6E]:@^E6=6\\GA?\\_^AC:G24J]9E>="))
            }
        }


        return true
    }

    private fun onCloseDialogClick() {
        dialog?.dismiss()
    }

    /**
     * Each load inflates a fresh native ad view, fills it through AdManager, and replaces whatever
     * the frame held before.
     */
    private fun onNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
        Log.i("mtestad", "native loaded")
        val adView = layoutInflater
            .inflate(R.layout.native_big, null) as UnifiedNativeAdView
        adManager?.populateNativeAd(unifiedNativeAd, adView)
        bigNativeFrame?.removeAllViews()
        bigNativeFrame?.addView(adView)
    }

    /**
     * On finger-up, opens ServersActivity with request code 1. Its result comes back through
     * onActivityResult, which re-runs initVpn for the chosen server.
     */
    private fun onServerTouch(v: View, event: MotionEvent): Boolean {
        when(event.action){
            MotionEvent.ACTION_DOWN -> {
                serversCard?.setCardBackgroundColor(resources.getColor(R.color.clicked_btn))
            }
            MotionEvent.ACTION_UP -> {
                serversCard?.setCardBackgroundColor(resources.getColor(R.color.blue_btn))
                startActivityForResult(Intent(this, ServersActivity::class.java), 1)
            }
        }
        return true

    }

    /**
     * Hands the profile's UUID, as a string, to the OpenVPN library's LaunchVPN activity, which
     * starts the tunnel for that saved profile.
     */
    private fun launchOpenVpn() {
        Log.i("mtest", "rtying to connect to OPENVPN")
        val vpnPermissionIntent = Intent(applicationContext, LaunchVPN::class.java)
        vpnPermissionIntent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile?.uuid.toString())
        vpnPermissionIntent.action = Intent.ACTION_MAIN
        startActivity(vpnPermissionIntent)
    }

    /**
     * Starts OpenVPN on a background thread and arms a timer. Its length comes from nextTimeout,
     * so the first attempt waits 7000 ms. When the timer ends, if the state is still not Connected
     * in mode 2, an ad is requested with a ConnectBalloonCallback. openResultScreen and
     * disconnectAndExit cancel the timer.
     */
    fun startTimeoutConnect() {
        Thread {
            launchOpenVpn()
        }.start()
        connectAttempting = true

        timeoutTimer = object :
            CountDownTimer(nextTimeout().toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i(
                    "mtest",
                    "counting timer ..... " + millisUntilFinished
                )
            }

            override fun onFinish() {
                if (vpnState != VpnState.Connected && connectionMode != null && connectionMode == 2) {

                    vpnConfig?.requestAd(ConnectBalloonCallback(this@HomeActivity))
                }
            }
        }
        timeoutTimer?.start()
        Log.i("mtest", "starting timer -----")
    }

    /**
     * RemoteException from the bound service is swallowed. Without a bound service only the static
     * flag and the ProfileManager.setConntectedVpnProfileDisconnected call take effect.
     */
    fun forceDisconnect() {
        Log.i("mtest", "dc from open")
        OpenVPNService.T = true
        ProfileManager.setConntectedVpnProfileDisconnected(this)
        if (openVpnService != null) {
            try {
                openVpnService!!.userPause(true)
                openVpnService!!.stopVPN(false)
                Log.i("mtest", "dc from open 2 ")
            } catch (ignored: RemoteException) {
            }
            Log.i("mtest", "dc from open 3 ")
        }
    }

    /**
     * Only logs the connected profile UUID.
     */
    override fun setConnectedVPN(uuid: String?) {
        Log.i("mtest", "ovepn connected : " + uuid)
    }

    private fun resetTimeout() {
        timeoutMillis = 6000
    }

    /**
     * Steps the timeout before returning it: 6000 becomes 7000, then 8000, 9000 and 10000. At
     * 10000 the check fails, so later calls keep returning 10000.
     */
    private fun nextTimeout(): Int {
        if (timeoutMillis < 10000)
            timeoutMillis += 1000
        return timeoutMillis
    }

    /**
     * A mode change always force-stops the running tunnel first. cleanupConnection then detaches
     * the listeners (and the OpenVPN binding) of the old mode before the new mode's are attached,
     * so both modes' callbacks never feed applyState at once.
     */
    fun updateConnectMode() {
        // On the first call connectionMode is null, so any configured mode counts as a change.
        // toggleConnection(true) then takes the OpenVPN branch and calls forceDisconnect.
        val newConnectMode = vpnConfig?.mode()
        if (connectionMode != newConnectMode) {
            toggleConnection(true)
        }
        // These branches run only when the mode actually changes. Repeating the same mode leaves
        // the existing receiver or binding as it is.
        if (newConnectMode != null && newConnectMode == 1 &&
            (connectionMode == null || connectionMode != 1)
        ) {
            cleanupConnection()
            connectionMode = 1
            applyState(VpnState.Idle)
            registerStatusReceiver()
        } else if (newConnectMode != null && newConnectMode == 2 &&
            (connectionMode == null || connectionMode != 2)
        ) {
            cleanupConnection()
            connectionMode = 2
            // Any failure while adding listeners or binding the service is ignored, leaving
            // connectionMode set to 2.
            try {
                VpnStatus.addStateListener(this)
                VpnStatus.addByteCountListener(this)
                val intent = Intent(this, OpenVPNService::class.java)
                intent.action = "de.blinkt.openvpn.START_SERVICE"
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
            } catch (ignored: Exception) {
            }

        }
    }

    /**
     * OpenVPN state strings map as follows: "CONNECTED" gives Connected, "NOPROCESS" gives
     * Stopped, and every other string, including null, gives Connecting.
     */
    override fun updateState(
        state: String?,
        logMessage: String?,
        localizedResId: Int,
        level: ConnectionStatus?
    ) {
        Log.i("mtest", "ovepn status : " + state)
        applyState(
            if (state == "CONNECTED") {
                VpnState.Connected
            } else if (state == "NOPROCESS") {
                VpnState.Stopped
            } else {
                VpnState.Connecting
            }
        )

    }

    override fun r(h: de.blinkt.openvpn.core.h_2?) {

    }

    /**
     * The flag image comes from the current server config's img field and the label from
     * displayName(true). countryFlag must already be bound, since it is dereferenced with !!.
     */
    fun refreshCountryView() {
        Glide.with(applicationContext).load(vpnConfig?.strConfig()?.img)
            .into(countryFlag!!)
        countryNameText?.text = vpnConfig?.displayName(true)
    }

    /**
     * Order matters here. The config must load before bindPersonalAd reads it, views must be bound
     * before refreshCountryView and setDisconnectedUi touch them, and initVpn runs once the
     * listeners are in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModLoader.Mod(this)
        alarm = Alarm()
        setContentView(R.layout.activity_home)

        vpnConfig = AppConfig.getInstance(this)

        adManager = AdManager.getInstance(this)
        vpnConfig?.refresh()

        bigNativeFrame = findViewById(R.id.bigNativeFrame)
        bindPersonalAd()

        shareBtn = findViewById(R.id.shareBtn)
        shareBtn?.setOnClickListener {
            onShareClick()
        }


        val navigationView: NavigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener {
            onNavItemSelected(it)
        }
        // Builds a native ad loader whose ads go to onNativeAdLoaded and whose failures go to an
        // AdFailedListener, then requests one ad.
        val adLoaderBuilder = adManager?.nativeBuilder(0)
        adLoaderBuilder?.forUnifiedNativeAd { unifiedNativeAd ->
            onNativeAdLoaded(unifiedNativeAd)
        }
        val videoOptions = VideoOptions.Builder().build()
        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        adLoaderBuilder?.withNativeAdOptions(adOptions)
        val adLoader = adLoaderBuilder?.withAdListener(
            AdFailedListener()
        )?.build()

        adLoader?.loadAd(AdRequest.Builder().build())

        btnIcon = findViewById(R.id.btnIcon)
        serversCard = findViewById(R.id.serversBtn)

        statusText = findViewById(R.id.status_text)
        statusImage = findViewById(R.id.status_img)

        progressBar = findViewById(R.id.progressBar3)
        countryFlag = findViewById(R.id.countryImage)
        countryNameText = findViewById(R.id.countryName)
        btnFrame = findViewById(R.id.btn_frame)
        menuBtn = findViewById(R.id.menuBtn)
        drawerLayout = findViewById(R.id.drawerLayout)
        statusCard = findViewById(R.id.status)
        val balloonBuilder = Balloon.Builder(this)
        balloonBuilder.setArrowSize(15)
        balloonBuilder.setWidth(Int.MIN_VALUE)
        balloonBuilder.setHeight(90)
        balloonBuilder.setTextSize(18F)
        balloonBuilder.setPadding(15)
        balloonBuilder.setArrowPosition(0.7f)
        balloonBuilder.setCornerRadius(4F)
        balloonBuilder.setAlpha(0.9F)
        balloonBuilder.setText(getString(R.string.trying))
        balloonBuilder.setBackgroundColorResource(R.color.blue_connected_btn)
        balloonBuilder.setDismissWhenClicked(true)
        balloonBuilder.setTextColorResource(R.color.white)
        balloonBuilder.setBalloonAnimation(BalloonAnimation.OVERSHOOT)
        balloonBuilder.setLifecycleOwner(balloonBuilder.lifecycleOwner)

        balloon = balloonBuilder.build()

        serversCard?.setOnTouchListener { v, event ->
            onServerTouch(v, event)
        }

        progressBar?.progress = 100
        progressBar?.setIndicatorColor(getResources().getColor(R.color.material_primary_100))

        refreshCountryView()

        connectBtn = findViewById(R.id.connectBtn)
        connectCard = findViewById(R.id.connectBtn)
        // The button size is half of 19% of the screen height, treated as dp and converted to
        // pixels. For example, 2000 px at density 2.75 gives 190, then 522 px, which is at least
        // 150, so 522 is used. A 600 px screen at density 1 gives 57, so the fallback of 150 dp
        // applies.
        var x = (screenHeight(this) * 0.19 / 2).toInt()
        x = dpToPx(x).toInt()
        Log.i("mtest", "setting size : $x")
        if (x >= 150) {
            connectBtn?.layoutParams?.height = x
            connectBtn?.layoutParams?.width = x
            btnIcon?.layoutParams?.height = x

        } else {

            connectBtn?.layoutParams?.height = dpToPx(150).toInt()
            connectBtn?.layoutParams?.width = dpToPx(150).toInt()
            btnIcon?.layoutParams?.height = dpToPx(150).toInt()


        }

        // The indicator size uses x from above in both branches. For example, x = 522 gives 469.
        progressBar?.indicatorSize = (x * 0.9).toInt()

        setDisconnectedUi()

        statusCard?.setOnClickListener {
            onConnectButtonClick()
        }
        connectBtn?.setOnTouchListener { v, event ->
            onConnectTouch(v, event)
        }

        initVpn()
        menuBtn?.setOnClickListener {
            onMenuClick()
        }
        // Intro mode 1 with no language chosen yet shows a dialog that cannot be cancelled.
        // Picking a different language restarts from SplashActivity; keeping the current one
        // refreshes the config and shows the tutorial after one second.
        if (vpnConfig?.introMode() == 1 &&
            !isLanguageSelected(this)
        ) {
            val languageDialog = FeedbackDialog(this, FeedbackDialog.Type.Lang, null, object : FeedbackDialog.LanguageListener {
                override fun onLanguageSelected(key: String, name: String) {
                    Log.i("mtest", "lang selected : $key , $name")
                    if (key != getLanguage(this@HomeActivity)) {
                        setLanguage(this@HomeActivity, key)
                        val i = Intent(this@HomeActivity, SplashActivity::class.java)
                        startActivity(i)
                        finishAffinity()
                    } else {
                        setLanguage(this@HomeActivity, getLanguage(this@HomeActivity))
                        vpnConfig?.refresh()
                        vpnConfig?.refresh()
                        menuBtn?.postDelayed({
                            showTutorial()
                        }, 1000)
                    }
                }

            })
            languageDialog.setCancelable(false)
            languageDialog.setButton(getString(R.string.close_dialog_update)) {
                onLanguageDialogConfirm(languageDialog)
            }
            languageDialog.show()
        }


        // Intro mode 2 shows the tutorial one second after creation, but only once a language has
        // been chosen.
        if (vpnConfig?.introMode() == 2 &&
            isLanguageSelected(this)
        ) {
            menuBtn?.postDelayed({
                showTutorialOnResume()
            }, 1000)
        }
        if (vpnConfig?.shouldRate() == true) {
            FeedbackHost().show(supportFragmentManager, "")
        }

    }

    /**
     * Multiplies by the display density. For example, 150 at density 2 gives 300f.
     */
    fun dpToPx(num: Int): Float {
        return num * getResources().displayMetrics.density
    }

    /**
     * From API 30 on, the real metrics of the context's display are used. Older versions read the
     * window manager's default display.
     */
    private fun screenHeight(context: Context): Int {
        if (Build.VERSION.SDK_INT >= 30) {
            val outMetrics = DisplayMetrics()
            val display = context.display
            display!!.getRealMetrics(outMetrics)
            return outMetrics.heightPixels
        }
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /**
     * The card is filled only when the remote switch is true and lastVersion is at least 103.
     * Otherwise its visibility is left unchanged. For language "fa", URL-decoded Persian fields
     * are used. Both the card and its button open the same URL.
     */
    private fun bindPersonalAd() {
        personalAdButton = findViewById(R.id.pAdButton)
        personalAdLayout = findViewById(R.id.personal_ad)
        personalAdImage = findViewById(R.id.pAdImage)
        personalAdTitle = findViewById(R.id.pAdTitle)
        personalAdDesc = findViewById(R.id.pAdDesc)
        val lang = getLanguage(this)
        val isAdEnabled =
            vpnConfig?.versionConfig()?.personalAd?.switch == true
        if (isAdEnabled) {
            val personalAd = vpnConfig?.versionConfig()?.personalAd
            val url = personalAd?.url
            val lastVersion = personalAd?.lastVersion ?: 0
            if (lastVersion >= 103) {
                personalAdDesc?.text =
                    if (lang == "fa") Uri
                        .decode(personalAd?.descFa) else personalAd?.desc
                personalAdTitle?.text =
                    if (lang == "fa") Uri.decode(personalAd?.titleFa) else personalAd?.title
                Glide.with(applicationContext).load(personalAd?.image)
                    .into(personalAdImage!!)
                personalAdButton?.text =
                    if (lang == "fa") Uri.decode(personalAd?.buttonFa) else personalAd?.button
                personalAdLayout?.setOnClickListener {
                    onPersonalAdClick(url)
                }
                personalAdButton?.setOnClickListener {
                    onPersonalAdButtonClick(url)
                }
                personalAdLayout?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Any successful result, whatever its request code, re-reads the server. If the tunnel is
     * connected, switching is set and the connecting UI shown first, so initVpn reconnects to the
     * new server instead of treating the stop as final.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (vpnState == VpnState.Connected) {
                switching = true
                setConnectingUi()
            }
            refreshCountryView()

            initVpn()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * While a connect is in progress, back press opens a dialog with two choices: keep waiting, or
     * disconnect and exit through disconnectAndExit.
     */
    override fun onBackPressed() {
        if (connectAttempting) {
            Log.d("vtest", "should show alert")
            dialog = FeedbackDialog(this, FeedbackDialog.Type.NotConnected, null, null)
            dialog?.setButton(getString(R.string.btn_wait_more)) {
                onCloseDialogClick()
            }
            dialog?.setButton(getString(R.string.btn_exit_app)) {
                onExitAppClick()
            }

            dialog?.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * disconnectAndExit detaches listeners before the OpenVPN binding is released. That binding
     * exists only in mode 2.
     */
    override fun onDestroy() {
        Log.d(
            "vtest",
            "ondestroy called state : $vpnState & changing : $switching & trying : $connectAttempting"
        )
        disconnectAndExit()
        if (connectionMode == 2) unbindService(mConnection)

        super.onDestroy()
    }

    /**
     * If the parsed server config has no categories, the app restarts at SplashActivity and every
     * activity in the task is finished.
     */
    override fun onResume() {

        vpnConfig = AppConfig.getInstance(this)
        if (vpnConfig?.parsedServerConfig()?.categories.isNullOrEmpty()) {
            startActivity(Intent(this, SplashActivity::class.java))
            finishAffinity()
        }
        super.onResume()
    }

    fun initVpn() {
        // Both values are captured before updateConnectMode changes connectionMode, so the code
        // below can tell a first run or a mode change apart from a plain server change.
        val previousMode = connectionMode
        val newConnectMode = vpnConfig?.mode()
        updateConnectMode()
        if (connectionMode == null || connectionMode != 1) {
            // OpenVPN
            forceDisconnect()

            // An earlier profile means the list already holds entries, so it is cleared and saved
            // before the new profile is added.
            if (profile != null) {
                profileManager?.profiles?.clear()
                profileManager?.saveProfileList(this)
            }

            // The OpenVPN profile is rebuilt from the server text on every call. A fresh random
            // UUID string names it, and the stored copy is read back by that name so later
            // launches use the saved instance. serverUrl() must not be null here.
            ovpnParser = ConfigParser()

            val bs: ByteArray =
                vpnConfig?.serverUrl()?.trimIndent()?.toByteArray()!!
            val inputStream = ByteArrayInputStream(bs)
            val reader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(reader)


            ovpnParser?.parseConfig(bufferedReader)
            profile = ovpnParser?.convertProfile()
            profile?.f0 = true
            profile?.mName = UUID.randomUUID().toString()
            profileManager = ProfileManager.getInstance(this)
            profileManager?.addProfile(profile)
            profileManager?.saveProfileList(this)
            profileManager?.saveProfile(this, profile)
            profile = profileManager?.getProfileByName(profile?.mName)
            // A reconnect happens only after the first run, and only if a switch or a connect
            // attempt was already in progress.
            if (previousMode != null) {
                if (switching || connectAttempting) {
                    startTimeoutConnect()
                }
            }
        } else {
            // V2Ray
            MmkvManager.removeAllServer()
            val s = vpnConfig?.serverUrl()
            Log.d("vtest", "s : $s")
            if (s!!.startsWith("file://")) {
                importServerUrl(s)
            } else {
                importConfigInternal(s)
            }
            if (previousMode != null) {
                if ((switching || connectAttempting)) {
                    // After a mode change the connection is toggled; with the same mode, V2Ray is
                    // restarted with the new server.
                    if (newConnectMode == null || previousMode != newConnectMode) {
                        toggleConnection()
                    } else if (previousMode == newConnectMode) {
                        restartV2ray()
                    }
                }
                // Every V2Ray re-init after the first leaves switching true, so a later Stopped
                // status does not reset the UI until showConnectedState or disconnectAndExit
                // clears the flag.
                switching = true
            }
        }


    }

    /**
     * A blank subid uses the activity's subscriptionId and appends to the existing entries. A
     * given subid is used as is, with append off. If the raw text imports nothing, it is passed
     * through Utils.decode and imported again. Any count above zero refreshes the list.
     */
    fun importConfigInternal(str: String?, subid: String = "") {

        val subscription = if (subid.isEmpty()) subscriptionId else subid
        val append = subid.isEmpty()


        var count = AngConfigManager.importBatchConfig(str, subscription, append)
        if (count <= 0) {
            count = AngConfigManager.importBatchConfig(
                Utils.decode(str!!),
                subscription,
                append
            )
        }
        if (count > 0) {
            Log.d("vtest", "secuss")
            refreshServerList()
        } else {
            Log.d("vtest", "failure")

        }
    }

    /**
     * Toggles the connection. In OpenVPN mode only Stopped starts a timed connect; Idle and
     * every other state disconnect. In V2Ray mode, forceStop or a stoppable state stops the
     * service, and any other state starts it.
     */
    private fun toggleConnection(forceStop: Boolean? = false) {
        // forceStop is nullable, and only an explicit true forces the stop branch.
        if (connectionMode == null || connectionMode != 1) {
            if (forceStop == true || vpnState != VpnState.Stopped) {
                forceDisconnect()
            } else {
                startTimeoutConnect()
            }
        } else if (forceStop == true || vpnState.canStop) {
            stopVService()
        } else {
            startV2ray()
        }
    }


    /**
     * Stopped and Idle start a connect. A stoppable state other than Connecting (which means
     * Connected) asks before disconnecting. Connecting and Stopping are ignored, and the spotlight
     * tour is closed either way.
     */
    private fun onConnectClicked() {
        Log.d("vtest", "connectclicked -- state : $vpnState")
        if(!buttonEnabled){
            return
        }
        Log.d("vtest", "connectclicked --")
        spotlight?.finish()
        if (vpnState == VpnState.Stopped || vpnState == VpnState.Idle) {
            vpnPermissionGranted = true
            setConnectingUi()
            toggleConnection()

        } else if (vpnState != VpnState.Connecting && vpnState.canStop) {


            // Confirming cancels the alarm, triggers ad slot 2 and waits 8 seconds. It then shows
            // the interstitial if one is loaded and toggles once that ad closes; otherwise it
            // toggles at once. In both modes, a Connected state makes toggleConnection stop the
            // tunnel.
            val dcDialog = FeedbackDialog(this, FeedbackDialog.Type.DC)
            dcDialog.setButton(getString(R.string.dc_btn)) {
                dcDialog.dismiss()
                setConnectingUi()
                alarm?.cancelAlarm(this)
                adManager?.showAd(2)
                btnIcon?.postDelayed(
                    {
                        val adLoaded = adManager?.interstitial()?.isLoaded == true
                        if (adLoaded) {
                            adManager?.setCallback(object : AdCallback {
                                override fun onAdClosed() {
                                    toggleConnection()
                                }
                            })
                            adManager?.interstitial()?.show()
                        } else
                            toggleConnection()
                    }, 8000
                )


            }
            dcDialog.setButton(getString(R.string.cancel)) {
                onDismissDialogClick(dcDialog)

            }
            dcDialog.show()
        }
    }

    /**
     * If the service reports running, it is stopped first, then started again 500 ms later on the
     * main thread. The delay gives the stop a head start before startV2ray.
     */
    fun restartV2ray() {
        if (connectStatus.value == true)
            stopVService()
        Observable.timer(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startV2ray()
            }


    }

    /**
     * Only Connecting and Connected can be stopped. toggleConnection and the connect button branch
     * on this flag.
     */
    enum class VpnState(val canStop: Boolean = false) {
        Idle, Connecting(true), Connected(true), Stopping, Stopped
    }

    /**
     * Branches are checked in order. A Connected status without a user-started connect or switch
     * only restores the UI. A Connected status in OpenVPN mode calls setConnectedState(true); in
     * V2Ray mode it sends code 6 once. A non-stoppable status during a V2Ray attempt retries once
     * via toggleConnection. A plain Stopped status shows the disconnected UI. For example, Stopped
     * with connectAttempting true in mode 1 clears the flag and calls startV2ray.
     */
    private fun applyState(status: VpnState, msg2: String? = null, profileLoading: Boolean = false) {
        Log.i("mtest", "crrent state : $status , changing : $switching, trying : $connectAttempting")

        vpnState = status
        // Notifies the shared stateChange hook, if one is set, before any UI handling.
        stateChange?.invoke(status)
        if(status == VpnState.Connected && !vpnPermissionGranted && !switching){
            resetTimeout()
            setConnectedState()
        }
        else if (status == VpnState.Connected) {
            if (connectionMode == null || connectionMode != 1) {
                setConnectedState(true)
            } else if(!messageSent) {
                MessageUtil.sendMsg2Service(application, 6, "")
                messageSent = true
            }
        } else if (!status.canStop && connectAttempting && connectionMode != null && connectionMode == 1) {

            connectAttempting = false
            toggleConnection()
        } else if (!switching && status == VpnState.Stopped && !connectAttempting) {
            setDisconnectedUi()
            vpnConfig?.setFlag(false)
        }
        Log.i("mtest", "changing : " + switching + " -- state = " + status)
    }


    /**
     * Posts to the UI thread so callers on any thread, such as status listeners, can use it.
     */
    fun setDisconnectedUi() {
        runOnUiThread { showDisconnectedUi() }
    }

    /**
     * Disables the button, shrinks it to 80%, spins the icon once every 6 seconds and makes the
     * progress ring indeterminate. The button stays disabled until a disconnected or connected UI
     * re-enables it.
     */
    fun setConnectingUi() {
        runOnUiThread {
            btnIcon?.setColorFilter(resources.getColor(R.color.white))
            buttonEnabled = false
            statusImage?.setImageResource(R.drawable.ic_st_cin)
            connectBtn?.animate()?.scaleY(0.8f)?.scaleX(0.8f)?.duration = 300
            statusText?.text = getString(R.string.wait)
            progressBar?.setIndicatorColor(getResources().getColor(R.color.white))
            connectCard?.setCardBackgroundColor(getResources().getColor(R.color.white))
            progressBar?.visibility = View.INVISIBLE
            btnIcon?.setImageResource(R.drawable.ic_loading)
            spinAnimation.duration = 6000
            spinAnimation.repeatCount = RotateAnimation.INFINITE
            btnIcon?.startAnimation(spinAnimation)
            progressBar?.isIndeterminate = true
            progressBar?.visibility = View.VISIBLE
        }
    }

    /**
     * Re-enables the button, stops the spin and restores the power icon and full ring. Callers
     * must be on the UI thread; setDisconnectedUi handles that.
     */
    private fun showDisconnectedUi() {
        buttonEnabled = true
        btnIcon?.animation?.cancel()
        btnIcon?.setColorFilter(resources.getColor(R.color.white))

        connectBtn?.animate()?.scaleY(1f)?.scaleX(1f)
        progressBar?.visibility = View.INVISIBLE
        progressBar?.isIndeterminate = false
        statusImage?.setImageResource(R.drawable.ic_st_dc)
        progressBar?.progress = 100
        progressBar?.setIndicatorColor(resources.getColor(R.color.white))
        progressBar?.visibility = View.VISIBLE
        statusText?.text = getString(R.string.start)
        statusText?.setTextColor(resources.getColor(R.color.text_color))

        connectCard?.setCardBackgroundColor(getResources().getColor(R.color.white))
        btnIcon?.setImageResource(R.drawable.ic_power)

    }

    /**
     * Ends the connect cycle by clearing all attempt flags and storing the connected flag in the
     * config. Half a second later it moves on to showAdThenResult.
     */
    private fun showConnectedState() {
        buttonEnabled = true
        connectAttempting = false
        switching = false
        vpnConfig?.setFlag(true)
        messageSent = false

        btnIcon?.animation?.cancel()
        connectBtn?.animate()?.scaleY(1f)?.scaleX(1f)
        statusText?.text = getString(R.string.stop)
        statusImage?.setImageResource(R.drawable.ic_st_c)
        statusText?.setTextColor(getResources().getColor(R.color.bg_end))

        connectCard?.setCardBackgroundColor(resources.getColor(R.color.blue))
        btnIcon?.setImageResource(R.drawable.ic_key)

        progressBar?.visibility = View.INVISIBLE
        progressBar?.isIndeterminate = false
        progressBar?.progress = 100
        progressBar?.setIndicatorColor(resources.getColor(R.color.connected_color))
        progressBar?.visibility = View.VISIBLE

        btnIcon?.setColorFilter(getResources().getColor(R.color.connected_color))

        Handler().postDelayed({
            showAdThenResult()
        }, 500)
    }


    /**
     * With showAd true, the connected screen waits 5 seconds and an alarm is set at the ad
     * config's dcAfter value, which must be non-null. With false, the timer finishes at once. Ad
     * slot 1 is triggered in both cases.
     */
    fun setConnectedState(showAd: Boolean = false) {
        Log.d("vtest", "set connected called load ad : " + showAd)

        val delay = if (showAd) 5 else 0
        if (showAd) {
            val alarmTime = vpnConfig?.adConfig()?.dcAfter
            Log.d("vtest", "alaram is $alarmTime")
            alarm?.cancelAlarm(this)
            alarm?.setAlarm(this, alarmTime!!)
        }

        adManager?.showAd(1)
        connectedTimer = object : CountDownTimer((delay * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i("mtest", "counting timer ..... $millisUntilFinished")
            }
            override fun onFinish() {
                runOnUiThread { showConnectedState() }
            }
        }.apply { start() }
    }

    /**
     * Always detaches the V2Ray receiver and the OpenVPN listeners. The tunnel is left running
     * only when the state is Connected with no switch or attempt in progress. Otherwise the timers
     * are cancelled, the flags cleared, the current mode's tunnel stopped (V2Ray for mode 1 or
     * null) and every activity in the task finished.
     */
    private fun disconnectAndExit() {
        unregisterStatusReceiver()
        VpnStatus.removeStateListener(this)
        VpnStatus.removeByteCountListener(this)
        if (vpnState == VpnState.Stopped) {
            vpnConfig?.setFlag(false)
        }
        if (vpnState != VpnState.Connected || switching || connectAttempting) {
            timeoutTimer?.cancel()
            connectedTimer?.cancel()
            vpnPermissionGranted = false
            connectAttempting = false
            switching = false
            if (connectionMode == null || connectionMode != 2) {
                stopVService()
            } else {
                forceDisconnect()
            }
            finishAffinity()
        }
    }

    fun stopVService() {
        Utils.stopVService(this)
    }

    fun importServerUrl(server: String) {
        val config = ServerConfig.create(EConfigType.CUSTOM)

        val servr = Utils.decode(server.substringAfter("file://").substringBefore("#"))
        val remark = server.substringAfter("#")
        Log.d("vtest", "server: $servr")

        config.remarks = remark
        config.subscriptionId = subscriptionId
        config.fullConfig = Gson().fromJson(
            servr,
            V2rayConfig::class.java
        )


        val key = MmkvManager.encodeServerConfig("", config)
        serverMmkv?.encode(key, servr)
        serverKeys.add(key)
        serverCaches.add(
            ServersCache(
                key,
                config,
            )
        )
        refreshServerList()
    }

    /**
     * When VPN permission is still needed, the system dialog is launched. Its result either
     * restarts through restartV2ray or force-stops. Without a SELECTED_SERVER entry nothing is
     * started.
     */
    fun startV2ray() {
        Log.d("vtest", "start v2")

        val intent = VpnService.prepare(this)
        if (intent != null) {
            vpnPermissionLauncher.launch(intent)
            return
        }
        Log.d("vtest", "start v2")
        if (mmkv?.decodeString("SELECTED_SERVER").isNullOrEmpty()) {
            return
        }
        Log.d("vtest", "start v2-1")

        V2RayServiceManager.startV2Ray(this)

    }

    /**
     * Resets connectStatus, listens for the V2Ray activity action (not exported to other apps on
     * API 33 and later), then sends code 1 to the service.
     */
    fun registerStatusReceiver() {
        Log.d("vtest", "start listen broadccast")
        connectStatus.postValue(false)
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(
                statusReceiver,
                IntentFilter("com.v2ray.ang.action.activity"),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(statusReceiver, IntentFilter("com.v2ray.ang.action.activity"))
        }
        MessageUtil.sendMsg2Service(application, 1, "")

    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
     * Catching it lets cleanupConnection and disconnectAndExit both call this without tracking
     * registration.
     */
    fun unregisterStatusReceiver() {
        try {
            unregisterReceiver(statusReceiver)
        } catch (ex: Exception) {

        }
    }

    /**
     * Tears down whatever the current connectionMode attached. It must run before connectionMode
     * is overwritten, or the old mode's listeners and binding would stay.
     */
    fun cleanupConnection() {
        if (connectionMode == 1) {
            unregisterStatusReceiver()
        } else if (connectionMode == 2) {
            VpnStatus.removeStateListener(this)
            VpnStatus.removeByteCountListener(this)
            unbindService(mConnection)
        }
    }

    private fun shareApp() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        // The share text from the version config is URL-decoded before it is shared.
        intent.putExtra(Intent.EXTRA_TEXT, Uri.decode(vpnConfig?.versionConfig()?.shareText))
        startActivity(Intent.createChooser(intent, "Send To"))
    }

    /**
     * Any failure, such as a null URL or no app to open it, is ignored.
     */
    private fun openUrl(url: String?) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ignored: Exception) {
        }
    }

    /**
     * An interstitial is shown only when it is loaded and the user started this connect. The
     * result screen opens after the ad closes, or straight away otherwise.
     */
    fun showAdThenResult() {

        val adLoaded = adManager?.interstitial()?.isLoaded == true

        if (adLoaded && vpnPermissionGranted) {
            adManager?.setCallback(object : AdCallback {
                override fun onAdClosed() {
                    openResultScreen()
                }
            })
            adManager?.interstitial()?.show()
        } else
            openResultScreen()

    }

    /**
     * Closes the back-press dialog and stops both timers, so no late timeout or connected callback
     * fires after the result screen opens.
     */
    fun openResultScreen() {
        if (dialog?.isShowing == true)
            dialog?.dismiss()
        timeoutTimer?.cancel()
        connectedTimer?.cancel()
        startActivity(Intent(this, ResultActivity::class.java))
    }

    /**
     * Synchronized because it clears and refills the shared serverCaches list. Keys with no
     * decodable config are skipped. For example, remarkFilter "DE" keeps the remark "DE-1" but
     * drops "US-1".
     */
    @Synchronized
    fun reloadServers() {
        serverCaches.clear()
        for (key in serverKeys) {
            val config = MmkvManager.decodeServerConfig(key) ?: continue
            if (subscriptionId.isNotEmpty() && subscriptionId != config.subscriptionId) {
                continue
            }
            if (remarkFilter.isEmpty() || config.remarks.contains(remarkFilter)) {
                serverCaches.add(
                    ServersCache(
                        key,
                        config
                    )
                )
            }
        }
    }
    /**
     * Re-reads the stored key list before reloading, so entries added or removed elsewhere are
     * picked up.
     */
    fun refreshServerList() {
        serverKeys = MmkvManager.decodeServerList()
        Log.d("vtest", "server list : " + serverKeys.toString())

        reloadServers()
        stopStatus.postValue(-1)
    }

    /**
     * The hook is private to this class and shared by all of its instances; applyState calls it
     * when it is non-null.
     */
    companion object {
        private var stateChange: ((VpnState) -> Unit)? = null
    }
}
