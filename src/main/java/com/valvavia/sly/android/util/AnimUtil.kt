package com.valvavia.sly.android.util

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

object AnimUtil {

    /**
     * Plays an animated drawable (webp or gif resource) once through Fresco.
     */
    fun playAnim(view: SimpleDraweeView, @DrawableRes resId: Int) {
        view.controller = Fresco.newDraweeControllerBuilder()
            .setUri(UriUtil.getUriForResourceId(resId))
            .setAutoPlayAnimations(true)
            .setOldController(view.controller)
            .build()
    }

    /**
     * Plays a Lottie animation from res/raw in a loop.
     */
    fun playLottie(view: LottieAnimationView, @RawRes rawRes: Int) {
        view.setAnimation(rawRes)
        view.repeatCount = LottieDrawable.INFINITE
        view.playAnimation()
    }
}
