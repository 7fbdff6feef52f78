/*
 * A debug screen at the route set on this class where a user picks a backend flavor and a
 * saasEnvIndex, then restarts the app with them. onCreate runs loadFlavors before setupViews,
 * because the list, the labels and the check boxes all read the flavors, selectedName and
 * selectedIndex fields that loadFlavors fills. Tapping a row changes selectedName and redraws
 * every row, and the two check boxes set selectedIndex. Nothing reaches EnvConfig until save,
 * which stores both values, applies the matching base URL, logs out and relaunches the app.
 */
package com.velrovex.platform.debug

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.view.setOnClick
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.uikit.recyclerView.CECRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.config.EnvConfig
import app.config.FlavorsConfig
import platform.R
import app.uikit.recycler.BaseRecyclerAdapter
import app.uikit.recycler.BaseViewHolder2
import app.apptype.UserSession

@Route(path = "/platform/envSet")
class CECEnvSetActivity : CECBaseActivity() {

    /**
     * Name of the chosen flavor; empty means production, which the current-environment label shows
     * and which marks no row.
     */
    var selectedName = ""
    /**
     * Value saved as saasEnvIndex: 0 or 1 for the checked box, or -1 when neither box is checked.
     */
    var selectedIndex = -1
    var flavors = arrayListOf<FlavorsConfig.Flavor>()
    private var adapter: EnvAdapter = EnvAdapter()

    fun loadFlavors() {
        val type = object : TypeToken<FlavorsConfig>() {}.type
        val flavorsConfig: FlavorsConfig = Gson().fromJson("""
        {
            "flavors": [
              {
                "name": "alpha",
                "baseUrl": "https://ec-alpha.app.example/",
                "imBaseUrl": "https://xm-alpha.app.example/",
                "oneUrl": "https://smart-dev.app.example/",
                "rongAppKey": "RONG_APP_KEY_1",
                "codePushKey": "CODE_PUSH_KEY_1"
              },
              {
                "name": "hwbeta",
                "baseUrl": "https://ec-hwbeta.app.example/",
                "imBaseUrl": "https://xm-hwbeta.app.example/",
                "oneUrl": "https://smart-test.app.example/",
                "rongAppKey": "RONG_APP_KEY_2",
                "codePushKey": "CODE_PUSH_KEY_2"
              },
              {
                "name": "gamma",
                "baseUrl": "https://ec-gamma.app.example/",
                "imBaseUrl": "https://xm-gamma.app.example/",
                "oneUrl": "https://smart-beta.app.example/",
                "rongAppKey": "RONG_APP_KEY_3",
                "codePushKey": "CODE_PUSH_KEY_3"
              },
              {
                "name": "hwci",
                "baseUrl": "https://ec-hwci.app.example/",
                "imBaseUrl": "https://xm-hwci.app.example/",
                "oneUrl": "https://smart-test.app.example/",
                "rongAppKey": "RONG_APP_KEY_2",
                "codePushKey": "CODE_PUSH_KEY_2"
              },
              {
                "name": "terminal",
                "baseUrl": "https://ec-terminator.app.example/",
                "imBaseUrl": "https://xm-terminator.app.example/",
                "oneUrl": "https://smart-beta.app.example/",
                "rongAppKey": "RONG_APP_KEY_4",
                "codePushKey": "CODE_PUSH_KEY_2"
              }
            ]
        }
    """, type)
        // The parsed list replaces the field and "local" is put in front, so rows sit one past
        // their JSON order: alpha is row 1 and terminal is row 5.
        flavors = flavorsConfig.flavors
        // The server the setting names (the backend stand-in), as the first environment to pick.
        flavors.add(0, FlavorsConfig.Flavor().apply { name = "local"; baseUrl = EnvConfig.settingServer })
        // The starting selection is read from EnvConfig, so reopening the screen marks the last
        // saved row and box.
        selectedName = EnvConfig.envKey
        selectedIndex = EnvConfig.saasEnvIndex
    }

    fun setupViews() {
        findViewById<TextView>(R.id.tvDefaultEnv).text = "production"
        findViewById<TextView>(R.id.tvCurrentEnv).text = if (selectedName.isEmpty()) "production" else selectedName
        // Save writes both fields to EnvConfig before useEnvironment and the restart. Example:
        // with selectedName "gamma", the gamma baseUrl is applied; with an empty name no flavor
        // matches.
        findViewById<TextView>(R.id.tvSave).setOnClick {
            EnvConfig.envKey = selectedName
            EnvConfig.saasEnvIndex = selectedIndex
            // The chosen environment's server (production: the server setting) serves the app.
            EnvConfig.useEnvironment(this@CECEnvSetActivity, flavors.firstOrNull { it.name == selectedName }?.baseUrl ?: EnvConfig.settingServer)
            restartApp()
        }

        // The adapter is attached before bindFlavors gives it the items.
        val recyclerView = findViewById<CECRecyclerView>(R.id.rvEnvList).apply {
            layoutManager = LinearLayoutManager(this@CECEnvSetActivity)
            adapter = this@CECEnvSetActivity.adapter
        }
        bindFlavors(recyclerView)

        // Unchecking the other box fires its listener (index -1), so the index is set afterwards
        findViewById<CheckBox>(R.id.cbSaasEnv0).setOnCheckedChangeListener { _, b ->
            if (b) {
                findViewById<CheckBox>(R.id.cbSaasEnv1).isChecked = false
                selectedIndex = 0
            } else {
                selectedIndex = -1
            }
        }

        findViewById<CheckBox>(R.id.cbSaasEnv1).setOnCheckedChangeListener { _, b ->
            if (b) {
                findViewById<CheckBox>(R.id.cbSaasEnv0).isChecked = false
                selectedIndex = 1
            } else {
                selectedIndex = -1
            }
        }

        // These lines run after the listeners are attached, so a box set to checked also sets
        // selectedIndex to that same saved value.
        findViewById<CheckBox>(R.id.cbSaasEnv0).isChecked = (selectedIndex == 0)
        findViewById<CheckBox>(R.id.cbSaasEnv1).isChecked = (selectedIndex == 1)
    }

    /**
     * Fills the adapter from flavors and moves the selection mark when a row is tapped.
     */
    private fun bindFlavors(recyclerView: CECRecyclerView) {
        adapter.setItems(flavors)
        // The tapped position is looked up in flavors, the list given to setItems, and
        // notifyDataSetChanged rebinds all rows so the mark moves to the new name.
        recyclerView.setOnItemClickListener { parent, view, position, key ->
            selectedName = flavors[position].name
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_env_set)
        setTitleText("环境切换")
        loadFlavors()
        setupViews()
    }

    /**
     * Logs out through UserSession, schedules the app's launch intent to fire once 200 ms later on
     * the wall clock, then kills this process so the relaunch starts with the new EnvConfig.
     */
    private fun restartApp() {
        UserSession.logoutRemote()
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            packageManager.getLaunchIntentForPackage(packageName),
            PendingIntent.FLAG_ONE_SHOT
        )
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pendingIntent)
        // 杀掉当前进程，确保应用完全重启
        Process.killProcess(Process.myPid())
    }

    /**
     * Inflates item_env_set for each row; it is an inner class like EnvViewHolder so the rows can
     * read the activity's selectedName.
     */
    inner class EnvAdapter : BaseRecyclerAdapter<FlavorsConfig.Flavor, EnvViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnvViewHolder {
            val view: View = getInflater(parent).inflate(R.layout.item_env_set, parent, false)
            return EnvViewHolder(view)
        }
    }

    inner class EnvViewHolder(itemView: View) : BaseViewHolder2<FlavorsConfig.Flavor>(itemView) {
        private val titleView: TextView? = itemView.findViewById(R.id.tvEnvName)
        private val selectedMark: View? = itemView.findViewById(R.id.viewSelected)

        override fun bind(data: FlavorsConfig.Flavor, position: Int, viewType: Int) {
            titleView?.text = data.name
            // Rows are matched by name against selectedName, so the row whose name equals it shows
            // the mark and every other row hides it.
            selectedMark?.visibility = if (selectedName == data.name) View.VISIBLE else View.GONE
        }

        /**
         * Payload binds do nothing, so a row changes only on a full bind such as the one
         * notifyDataSetChanged causes.
         */
        override fun bindWithPayload(data: FlavorsConfig.Flavor, payload: Bundle, position: Int, viewType: Int) = Unit
    }
}
