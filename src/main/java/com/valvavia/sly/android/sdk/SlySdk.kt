package com.valvavia.sly.android.sdk

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.valvavia.sly.android.sdk.bean.GlobalGameConfig

/**
 * The cloud game settings kept on the device, the same for every game and account.
 */
object SlySdk {

    private const val SP_NAME = "sly_sdk"
    private const val GLOBAL_GAME_CONFIG_KEY = "global_game_config"

    /**
     * The kept settings; the defaults until something was saved.
     */
    fun getGlobalGameConfig(): GlobalGameConfig? {
        val json = SPUtils.getInstance(SP_NAME).getString(GLOBAL_GAME_CONFIG_KEY, "")
        if (json.isEmpty()) {
            return GlobalGameConfig()
        }
        return try {
            GsonUtils.fromJson(json, GlobalGameConfig::class.java) ?: GlobalGameConfig()
        } catch (e: Exception) {
            GlobalGameConfig()
        }
    }

    /**
     * Keeps config for the games started from now on; null leaves the kept settings as they are.
     */
    fun saveGlobalGameConfig(config: GlobalGameConfig?) {
        config ?: return
        SPUtils.getInstance(SP_NAME).put(GLOBAL_GAME_CONFIG_KEY, GsonUtils.toJson(config))
    }
}
