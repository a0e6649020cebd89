/*
 * Routes a loaded section image response to one of many views, picked first by the section key and
 * then by the target's runtime type. Four gift and sort-ad keys form a separate path that only two
 * activity types serve. Every other key goes through a long type switch, where some branches also
 * write data to shared preferences or forward the key and request type. Branches are tested in
 * order, so a target matching an earlier type never reaches a later one. This lets specific
 * activities and fragments take precedence over the broader BaseActivity branch, and targets
 * matching no branch receive nothing.
 */
package com.valvavia.sly.android.http

import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.BaseStartGameActivity
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.activity.PartyGameListActivity
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import com.valvavia.sly.android.activity.search.SearchActivity
import com.valvavia.sly.android.activity.society.SocietyRecruitActivity
import com.valvavia.sly.android.adapter.community.CommunityPostBase
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.NativePayHelper
import com.valvavia.sly.android.dialog.ExitPopup
import com.valvavia.sly.android.dialog.MemberExpirePopup
import com.valvavia.sly.android.fragment.HomeFragment
import com.valvavia.sly.android.fragment.MyFragment
import com.valvavia.sly.android.fragment.RecommendFragmentV2
import com.valvavia.sly.android.fragment.RelayRoomFragment
import com.valvavia.sly.android.fragment.community.CommunityRecommendFragment
import com.valvavia.sly.android.fragment.outfit.OutfitShopFragment
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.TopBannerView
import com.valvavia.sly.android.view.homerecommend.BannerTwoView
import com.valvavia.sly.android.view.homerecommend.BannerView
import com.valvavia.sly.android.view.homerecommend.CardActivityView
import com.valvavia.sly.android.view.homerecommend.H5HotView
import com.valvavia.sly.android.view.homerecommend.IconRecommendView
import com.valvavia.sly.android.view.homerecommend.TopBannerView2
import com.valvavia.sly.android.view.partygametab.PartyGameListView
import base.BaseView

/**
 * sectionKey chooses the path and is forwarded to most handlers. type is forwarded to a few
 * handlers, and for TopBannerView2 it also picks the layout.
 */
class SectionImageCallback(
    private val view: BaseView,
    private val type: Int,
    val sectionKey: String
) :
    ResponseCallback<ResponseItem<SectionImageBean>>(view, type) {
    override fun onSuccess(item: ResponseItem<SectionImageBean>?, target: BaseView?) {
        // These four keys never reach the second switch, so a view handled only there, such as
        // HomeFragment, gets nothing for them.
        if (sectionKey == "XW_gift_game_dialog" || sectionKey == "XW_gift_game_countdown" || sectionKey == "XW_gift_playtime_useup" || sectionKey == "XW_game_sort_ad") {
            // For a BaseActivity target, "XW_game_sort_ad" goes to onGameSortAdLoaded and each of
            // the other three keys goes to onGiftSectionLoaded with the key attached. A target of
            // any type other than these two is dropped.
            when (target) {
                is BaseActivity -> {
                    if (sectionKey == "XW_game_sort_ad") {
                        target.onGameSortAdLoaded(item)
                    } else {
                        target.onGiftSectionLoaded(item, sectionKey)
                    }
                }
                is BaseStartGameActivity -> {
                    target.onGiftSectionLoaded(item, sectionKey)
                }
            }
        } else {
            // Here the target type is checked before the key, and most handlers receive the key so
            // they can tell sections apart themselves.
            when (target) {
                is BaseRoomActivity -> {
                    // A room activity stores the float ad JSON before its own handler runs. Every
                    // section key then reaches the same single-argument handler.
                    if (sectionKey == "XW_float_ad") {
                        SharedPreferenceUtil.floatAd = GsonUtils.toJson(item?.data)
                    }
                    target.onSectionImageLoaded(item)
                }
                is RelayRoomFragment -> target.onSectionImageLoaded(item, sectionKey)
                is MyFragment -> target.onSectionImageLoaded(item, sectionKey)
                is SocietyRecruitActivity -> target.onSectionImageLoaded(item, sectionKey)
                is SearchActivity -> target.onSectionImageLoaded(item)
                is PartyGameListActivity -> target.onSectionImageLoaded(item)
                is CommunityRecommendFragment -> target.onSectionImageLoaded(item, sectionKey)
                is BaseActivity -> {
                    // Keys not listed below are ignored for BaseActivity targets. The float ad and
                    // splash ad cases act on any target reaching this branch, while every other
                    // case acts only when the target is MainActivity.
                    when (sectionKey) {
                        "XW_float_ad" -> {
                            // This is the same preference write as in the room branch, reached
                            // here by targets that matched no earlier branch.
                            SharedPreferenceUtil.floatAd = GsonUtils.toJson(item?.data)
                        }
                        "XW_app_home_dialog" -> {
                            if (target is MainActivity) {
                                target.showNewCustomsPackageDialog(item)
                            }
                        }
                        "XW_splash_ad" -> {
                            // The splash ad is handled with the target activity first, and the
                            // JSON copy is stored afterwards; both steps read item?.data, so the
                            // stored value matches what was just handled.
                            AppUtil.handleSplashAd(item?.data, target)
                            SharedPreferenceUtil.splashAd = GsonUtils.toJson(item?.data)
                        }
                        "XW_app_exit" -> {
                            if (target is MainActivity) {
                                target.showExitDialog(item, sectionKey)
                            }
                        }
                        "XW_home_tab_h5" -> {
                            if (target is MainActivity) {
                                target.openSectionGame(item, sectionKey, type)
                            }
                        }
                        "XW_app_home_float_ad" -> {
                            if (target is MainActivity) {
                                target.updateHomeFloatAd(item)
                            }
                        }
                        "XW_shop_2025summer" -> {
                            if (target is MainActivity) {
                                target.updateShopSummer(item)
                            }
                        }
                    }
                }
                is TopBannerView -> target.bindSections(item, sectionKey)
                is TopBannerView2 -> {
                    // type 2 selects showBanner. Any other type falls back to showGrid.
                    if (type == 2) {
                        target.showBanner(item, sectionKey)
                    } else {
                        target.showGrid(item, sectionKey)
                    }
                }
                is BannerView -> target.setSectionData(item, sectionKey)
                is MemberExpirePopup -> target.onSectionImageLoaded(item, sectionKey)
                is HomeFragment -> {
                    // Three keys pick dedicated handlers, and every other key, including unknown
                    // ones, falls to onRecommendSectionLoaded, so this branch always calls
                    // HomeFragment. For example, key "home_tab_mobile_game" with type 3 reaches
                    // onMobileGameSectionLoaded with that key and 3.
                    if (sectionKey == "XW_home_super_market_new_top") {
                        target.onThirdMarketLoaded(item, sectionKey, type)
                    } else if (sectionKey == "home_tab_mobile_game") {
                        target.onMobileGameSectionLoaded(item, sectionKey, type)
                    } else if (sectionKey == "XW_Top_advertisement_banner") {
                        target.onTopBannerLoaded(item)
                    } else {
                        target.onRecommendSectionLoaded(item, sectionKey, type)
                    }
                }
                is RecommendFragmentV2 -> {
                    // Unlike HomeFragment, only two keys are handled here:
                    // "XW_home_super_market_new_top" goes to handleHomeImageResponse and
                    // "XW_Top_advertisement_banner" goes to handleMarketImageResponse. Any other
                    // key is dropped.
                    if (sectionKey == "XW_home_super_market_new_top") {
                        target.handleHomeImageResponse(item, sectionKey, type)
                    } else if (sectionKey == "XW_Top_advertisement_banner") {
                        target.handleMarketImageResponse(item)
                    }
                }
                is H5HotView -> target.bindSections(item, sectionKey, type)
                is BannerTwoView -> target.bindSections(item, sectionKey)
                is CardActivityView -> target.setSectionData(item, sectionKey)
                is CommunityPostBase -> target.onSectionImageLoaded(item)
                is ExitPopup -> target.onSectionImageLoaded(item, type)
                is NativePayHelper -> target.onSectionImageLoaded(item, type)
                is OutfitShopFragment -> target.onSectionImageLoaded(item, sectionKey, type)
                is PartyGameListView -> target.onSectionsLoaded(item)
                is IconRecommendView -> target.onSectionsLoaded(item, sectionKey)
                is RequestListener -> target.onSectionImageLoaded(item, type)
            }
        }
    }
}
