package com.valvavia.sly.android

import android.app.Application
import androidx.work.Configuration
import com.arialyy.aria.core.Aria
import com.blankj.utilcode.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType

/**
 * The app: at start it sets up what every screen counts on, the helpers' application context
 * (blankj Utils), the image pipeline (Fresco, in plain Java: no native code), the downloader of
 * game packages (Aria); background chores (WorkManager) start on demand with the default setup.
 */
class SlyApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        val imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
            .experiment().setNativeCodeDisabled(true)
            .build()
        Fresco.initialize(this, imagePipelineConfig, null, false)
        Aria.init(this)
    }

    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder().build()
    }
}
