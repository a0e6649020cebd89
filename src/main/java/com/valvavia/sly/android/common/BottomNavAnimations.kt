/*
 * Builds Lottie drawables for the bottom navigation: animationList returns the same mutable
 * six-item list, and createDrawable loads one animation's asset synchronously and binds the
 * drawable to the navigation view.
 */
package com.valvavia.sly.android.common

import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView

val animations: ArrayList<LottieAnimation> =

    arrayListOf(
        LottieAnimation.HOME,
        LottieAnimation.GAME,
        LottieAnimation.MY,
        LottieAnimation.MESSAGE,
        LottieAnimation.COMMUNITY,
        LottieAnimation.ROOM
    )

fun createDrawable(animation: LottieAnimation, bottomNavigationView: BottomNavigationView): LottieDrawable {
    val d = LottieDrawable()
    val composition = LottieCompositionFactory.fromAssetSync(bottomNavigationView.context.applicationContext, animation.value)
    // With the view as callback, the drawable's invalidations repaint the navigation view.
    d.setCallback(bottomNavigationView)
    d.setComposition(composition.value)
    return d
}


val animationList: ArrayList<LottieAnimation>
    get() = animations
