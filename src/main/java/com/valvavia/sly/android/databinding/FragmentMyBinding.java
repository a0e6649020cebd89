/*
 * Holds typed references to the views of the fragment_my layout, so callers can reach them without
 * repeated id lookups. The inflate overloads build the layout from R.layout.fragment_my and pass
 * its root to bind. bind looks up each required child id under that root in a fixed order. It then
 * either hands every match to the constructor or throws for the first id it cannot find. The
 * finished binding keeps the layout's root, which must be a SmartRefreshLayout, in both root and
 * refreshLayout, so the two fields name one object. All fields are final and set once, so a
 * binding always reflects the tree it was bound to, and a new tree needs a new inflate or bind.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valvavia.sly.android.R;
import com.valvavia.sly.android.view.widget.Avatar;
import com.valvavia.sly.android.view.widget.DrawableText;
import com.youth.banner.Banner;

/**
 * Implements ViewBinding; its getRoot contract is met by returning the SmartRefreshLayout captured
 * when the binding was built.
 */
public final class FragmentMyBinding implements ViewBinding {
    /**
     * Top of the inflated tree. bind passes the same cast rootView for this field and for
     * refreshLayout, so a change made through either one, such as a refresh listener set on root,
     * is seen through the other.
     */
    @NonNull
    @SuppressWarnings("NullableProblems")
    public final SmartRefreshLayout root;

    @NonNull
    public final DrawableText aboutUsTv;

    @NonNull
    public final Avatar avatar;

    @NonNull
    public final LinearLayout contentLl;

    @NonNull
    public final ImageView editImg;

    @NonNull
    public final DrawableText helpTv;

    @NonNull
    public final HorizontalScrollView hsvMemberDayNightPlay;

    /**
     * Held as a Banner. If the view with id iv_ad is of another class, the implicit cast in bind
     * fails with ClassCastException rather than with the missing-view exception.
     */
    @NonNull
    public final Banner ivAd;

    @NonNull
    public final ImageView ivHomeScan;

    @NonNull
    public final ImageView ivMemberLevelIdentifyLong;

    @NonNull
    public final ImageView ivMemberLevelIdentifyShort;

    @NonNull
    public final ImageView ivNewSetting;

    @NonNull
    public final ImageView ivSetting;

    @NonNull
    public final ImageView ivUseridCopyTag;

    @NonNull
    public final LinearLayout llHead;

    @NonNull
    public final LinearLayout llMemberContentViewTop;

    @NonNull
    public final LinearLayout llNeedLoginIn;

    /**
     * Declared as FrameLayout, so the element with id ll_personal_assets must be a FrameLayout or
     * a subclass of it, or bind fails on the cast.
     */
    @NonNull
    public final FrameLayout llPersonalAssets;

    @NonNull
    public final LinearLayout llRecentPlayList;

    @NonNull
    public final ImageView messageImg;

    @NonNull
    public final TextView myBottomView;

    @NonNull
    public final DrawableText myCollectTv;

    @NonNull
    public final TextView myGameHour;

    @NonNull
    public final TextView myGameHourUnit;

    @NonNull
    public final TextView myGameMinute;

    @NonNull
    public final TextView myGameMinuteUnit;

    @NonNull
    public final TextView myWalletCount;

    @NonNull
    public final RelativeLayout myWalletRl;

    @NonNull
    public final DrawableText myWalletRlContent;

    @NonNull
    public final DrawableText myWelfare;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final LinearLayout nicknameView;

    @NonNull
    public final ImageView personMainPress;

    @NonNull
    public final LinearLayout recentPlayLl;

    @NonNull
    public final FrameLayout rechargeFl;

    /**
     * Only the view reference is kept; nothing here sets an adapter or layout manager, so the
     * owner must attach both before any items appear.
     */
    @NonNull
    public final RecyclerView recyclerRecentPlayList;

    /**
     * Typed as plain View, so only View methods such as setVisibility are available without a
     * cast.
     */
    @NonNull
    public final View redDot;

    @NonNull
    public final LinearLayout rlDayContentView;

    @NonNull
    public final TextView rlMemberContentMessage;

    @NonNull
    public final TextView rlMemberContentTitle;

    @NonNull
    public final LinearLayout rlMemberContentView;

    @NonNull
    public final RelativeLayout rlMemberJump;

    @NonNull
    public final DrawableText rlMobileGame;

    @NonNull
    public final LinearLayout rlNightContentView;

    @NonNull
    public final RelativeLayout rlSetting;

    @NonNull
    public final DrawableText settingTv;

    @NonNull
    public final FrameLayout signInFl;

    @NonNull
    public final ImageView signInImg;

    @NonNull
    public final TextView signTimeTv;

    /**
     * Same object as root, because bind fills both from rootView itself; no child id is looked up
     * for this field.
     */
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final TextView tvDayContentMessage;

    @NonNull
    public final TextView tvDayJump;

    @NonNull
    public final TextView tvMemberDesc;

    @NonNull
    public final TextView tvNightContentMessage;

    @NonNull
    public final TextView tvNightJump;

    @NonNull
    public final TextView tvPrivilegeVip;

    @NonNull
    public final TextView uidTv;

    @NonNull
    public final ImageView userGender;

    @NonNull
    public final ImageView userMemberMyhead;

    @NonNull
    public final TextView userStatus;

    public FragmentMyBinding(@NonNull SmartRefreshLayout rootView, @NonNull DrawableText aboutUsTv,
            @NonNull Avatar avatar, @NonNull LinearLayout contentLl, @NonNull ImageView editImg,
            @NonNull DrawableText helpTv, @NonNull HorizontalScrollView hsvMemberDayNightPlay,
            @NonNull Banner ivAd, @NonNull ImageView ivHomeScan,
            @NonNull ImageView ivMemberLevelIdentifyLong,
            @NonNull ImageView ivMemberLevelIdentifyShort, @NonNull ImageView ivNewSetting,
            @NonNull ImageView ivSetting, @NonNull ImageView ivUseridCopyTag,
            @NonNull LinearLayout llHead, @NonNull LinearLayout llMemberContentViewTop,
            @NonNull LinearLayout llNeedLoginIn, @NonNull FrameLayout llPersonalAssets,
            @NonNull LinearLayout llRecentPlayList, @NonNull ImageView messageImg,
            @NonNull TextView myBottomView, @NonNull DrawableText myCollectTv,
            @NonNull TextView myGameHour, @NonNull TextView myGameHourUnit,
            @NonNull TextView myGameMinute, @NonNull TextView myGameMinuteUnit,
            @NonNull TextView myWalletCount, @NonNull RelativeLayout myWalletRl,
            @NonNull DrawableText myWalletRlContent, @NonNull DrawableText myWelfare,
            @NonNull TextView nameTv, @NonNull LinearLayout nicknameView,
            @NonNull ImageView personMainPress, @NonNull LinearLayout recentPlayLl,
            @NonNull FrameLayout rechargeFl, @NonNull RecyclerView recyclerRecentPlayList,
            @NonNull View redDot, @NonNull LinearLayout rlDayContentView,
            @NonNull TextView rlMemberContentMessage, @NonNull TextView rlMemberContentTitle,
            @NonNull LinearLayout rlMemberContentView, @NonNull RelativeLayout rlMemberJump,
            @NonNull DrawableText rlMobileGame, @NonNull LinearLayout rlNightContentView,
            @NonNull RelativeLayout rlSetting, @NonNull DrawableText settingTv,
            @NonNull FrameLayout signInFl, @NonNull ImageView signInImg,
            @NonNull TextView signTimeTv, @NonNull SmartRefreshLayout refreshLayout,
            @NonNull TextView tvDayContentMessage, @NonNull TextView tvDayJump,
            @NonNull TextView tvMemberDesc, @NonNull TextView tvNightContentMessage,
            @NonNull TextView tvNightJump, @NonNull TextView tvPrivilegeVip,
            @NonNull TextView uidTv, @NonNull ImageView userGender,
            @NonNull ImageView userMemberMyhead, @NonNull TextView userStatus) {
        // rootView becomes root. When called from bind, the same object arrives again as
        // refreshLayout and is stored further down.
        this.root = rootView;
        this.aboutUsTv = aboutUsTv;
        this.avatar = avatar;
        this.contentLl = contentLl;
        this.editImg = editImg;
        this.helpTv = helpTv;
        this.hsvMemberDayNightPlay = hsvMemberDayNightPlay;
        this.ivAd = ivAd;
        this.ivHomeScan = ivHomeScan;
        this.ivMemberLevelIdentifyLong = ivMemberLevelIdentifyLong;
        this.ivMemberLevelIdentifyShort = ivMemberLevelIdentifyShort;
        this.ivNewSetting = ivNewSetting;
        this.ivSetting = ivSetting;
        this.ivUseridCopyTag = ivUseridCopyTag;
        this.llHead = llHead;
        this.llMemberContentViewTop = llMemberContentViewTop;
        this.llNeedLoginIn = llNeedLoginIn;
        this.llPersonalAssets = llPersonalAssets;
        this.llRecentPlayList = llRecentPlayList;
        this.messageImg = messageImg;
        this.myBottomView = myBottomView;
        this.myCollectTv = myCollectTv;
        this.myGameHour = myGameHour;
        this.myGameHourUnit = myGameHourUnit;
        this.myGameMinute = myGameMinute;
        this.myGameMinuteUnit = myGameMinuteUnit;
        this.myWalletCount = myWalletCount;
        this.myWalletRl = myWalletRl;
        this.myWalletRlContent = myWalletRlContent;
        this.myWelfare = myWelfare;
        this.nameTv = nameTv;
        this.nicknameView = nicknameView;
        this.personMainPress = personMainPress;
        this.recentPlayLl = recentPlayLl;
        this.rechargeFl = rechargeFl;
        this.recyclerRecentPlayList = recyclerRecentPlayList;
        this.redDot = redDot;
        this.rlDayContentView = rlDayContentView;
        this.rlMemberContentMessage = rlMemberContentMessage;
        this.rlMemberContentTitle = rlMemberContentTitle;
        this.rlMemberContentView = rlMemberContentView;
        this.rlMemberJump = rlMemberJump;
        this.rlMobileGame = rlMobileGame;
        this.rlNightContentView = rlNightContentView;
        this.rlSetting = rlSetting;
        this.settingTv = settingTv;
        this.signInFl = signInFl;
        this.signInImg = signInImg;
        this.signTimeTv = signTimeTv;
        this.refreshLayout = refreshLayout;
        this.tvDayContentMessage = tvDayContentMessage;
        this.tvDayJump = tvDayJump;
        this.tvMemberDesc = tvMemberDesc;
        this.tvNightContentMessage = tvNightContentMessage;
        this.tvNightJump = tvNightJump;
        this.tvPrivilegeVip = tvPrivilegeVip;
        this.uidTv = uidTv;
        this.userGender = userGender;
        this.userMemberMyhead = userMemberMyhead;
        this.userStatus = userStatus;
    }

    /**
     * Narrows ViewBinding's View return type to SmartRefreshLayout, so callers can use refresh
     * methods on the result without a cast.
     */
    @Override
    @NonNull
    @SuppressWarnings("NullableProblems")
    public SmartRefreshLayout getRoot() {
        // Returns the field set at construction, so repeated calls give the same instance for the
        // life of the binding.
        return root;
    }

    /**
     * Inflates with no parent and no attach, so layout parameters on the XML root are not resolved
     * against any container. Use the three-argument form when a parent is known.
     */
    @NonNull
    public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Gives parent to LayoutInflater only for layout parameters, always with attach false, then
     * adds the view itself when asked. Passing attachToParent true with a null parent ends in a
     * NullPointerException at addView, so that case needs a non-null parent.
     */
    @NonNull
    public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps LayoutInflater returning the new layout's own root instead of
        // parent. bind needs that root as its rootView, because the cast to SmartRefreshLayout and
        // every lookup start from it.
        View root = inflater.inflate(R.layout.fragment_my, parent, false);
        // Checked only after inflation has succeeded, so an inflation error is thrown before the
        // parent gains a child.
        if (attachToParent) {
            // Attaching here places the view as the inflater's own attach would, while root still
            // refers to the new layout's top view for bind.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every required id under rootView in the order written here and returns a binding
     * only if every lookup succeeds; it never returns null. rootView must be a SmartRefreshLayout,
     * and a view of the wrong class for any field throws ClassCastException at that assignment.
     */
    @NonNull
    public static FragmentMyBinding bind(@NonNull View rootView) {
        // Each lookup leaves the block with the id of the first missing view.
        int id;
        // break leaves this block with id still set and jumps to the error path below, while the
        // success path returns from inside. Reaching the code after the block therefore always
        // means a view was missing.
        missingId:
        {
            // id is set before the lookup so the error path reports this id if the lookup fails.
            // For example, if about_us_tv is present but avatar is not, the next break leaves id
            // equal to R.id.avatar, and the message names avatar rather than any later missing id.
            id = R.id.about_us_tv;
            // findChildViewById searches the views under rootView. Its result is cast to the
            // variable's declared type at assignment, so a view of another class throws
            // ClassCastException here instead of giving null.
            DrawableText aboutUsTv = ViewBindings.findChildViewById(rootView, id);
            if (aboutUsTv == null) {
                break missingId;
            }

            id = R.id.avatar;
            Avatar avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.content_ll;
            LinearLayout contentLl = ViewBindings.findChildViewById(rootView, id);
            if (contentLl == null) {
                break missingId;
            }

            id = R.id.edit_img;
            ImageView editImg = ViewBindings.findChildViewById(rootView, id);
            if (editImg == null) {
                break missingId;
            }

            id = R.id.help_tv;
            DrawableText helpTv = ViewBindings.findChildViewById(rootView, id);
            if (helpTv == null) {
                break missingId;
            }

            id = R.id.hsv_member_day_night_play;
            HorizontalScrollView hsvMemberDayNightPlay = ViewBindings
                    .findChildViewById(rootView, id);
            if (hsvMemberDayNightPlay == null) {
                break missingId;
            }

            id = R.id.iv_ad;
            Banner ivAd = ViewBindings.findChildViewById(rootView, id);
            if (ivAd == null) {
                break missingId;
            }

            id = R.id.iv_home_scan;
            ImageView ivHomeScan = ViewBindings.findChildViewById(rootView, id);
            if (ivHomeScan == null) {
                break missingId;
            }

            id = R.id.iv_member_level_identify_long;
            ImageView ivMemberLevelIdentifyLong = ViewBindings.findChildViewById(rootView, id);
            if (ivMemberLevelIdentifyLong == null) {
                break missingId;
            }

            id = R.id.iv_member_level_identify_short;
            ImageView ivMemberLevelIdentifyShort = ViewBindings.findChildViewById(rootView, id);
            if (ivMemberLevelIdentifyShort == null) {
                break missingId;
            }

            id = R.id.iv_new_setting;
            ImageView ivNewSetting = ViewBindings.findChildViewById(rootView, id);
            if (ivNewSetting == null) {
                break missingId;
            }

            id = R.id.iv_setting;
            ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
            if (ivSetting == null) {
                break missingId;
            }

            id = R.id.iv_userid_copy_tag;
            ImageView ivUseridCopyTag = ViewBindings.findChildViewById(rootView, id);
            if (ivUseridCopyTag == null) {
                break missingId;
            }

            id = R.id.ll_head;
            LinearLayout llHead = ViewBindings.findChildViewById(rootView, id);
            if (llHead == null) {
                break missingId;
            }

            id = R.id.ll_member_content_view_top;
            LinearLayout llMemberContentViewTop = ViewBindings.findChildViewById(rootView, id);
            if (llMemberContentViewTop == null) {
                break missingId;
            }

            id = R.id.ll_need_login_in;
            LinearLayout llNeedLoginIn = ViewBindings.findChildViewById(rootView, id);
            if (llNeedLoginIn == null) {
                break missingId;
            }

            id = R.id.ll_personal_assets;
            FrameLayout llPersonalAssets = ViewBindings.findChildViewById(rootView, id);
            if (llPersonalAssets == null) {
                break missingId;
            }

            id = R.id.ll_recent_play_list;
            LinearLayout llRecentPlayList = ViewBindings.findChildViewById(rootView, id);
            if (llRecentPlayList == null) {
                break missingId;
            }

            id = R.id.message_img;
            ImageView messageImg = ViewBindings.findChildViewById(rootView, id);
            if (messageImg == null) {
                break missingId;
            }

            id = R.id.my_bottom_view;
            TextView myBottomView = ViewBindings.findChildViewById(rootView, id);
            if (myBottomView == null) {
                break missingId;
            }

            id = R.id.my_collect_tv;
            DrawableText myCollectTv = ViewBindings.findChildViewById(rootView, id);
            if (myCollectTv == null) {
                break missingId;
            }

            id = R.id.my_game_hour;
            TextView myGameHour = ViewBindings.findChildViewById(rootView, id);
            if (myGameHour == null) {
                break missingId;
            }

            id = R.id.my_game_hour_unit;
            TextView myGameHourUnit = ViewBindings.findChildViewById(rootView, id);
            if (myGameHourUnit == null) {
                break missingId;
            }

            id = R.id.my_game_minute;
            TextView myGameMinute = ViewBindings.findChildViewById(rootView, id);
            if (myGameMinute == null) {
                break missingId;
            }

            id = R.id.my_game_minute_unit;
            TextView myGameMinuteUnit = ViewBindings.findChildViewById(rootView, id);
            if (myGameMinuteUnit == null) {
                break missingId;
            }

            id = R.id.my_wallet_count;
            TextView myWalletCount = ViewBindings.findChildViewById(rootView, id);
            if (myWalletCount == null) {
                break missingId;
            }

            id = R.id.my_wallet_rl;
            RelativeLayout myWalletRl = ViewBindings.findChildViewById(rootView, id);
            if (myWalletRl == null) {
                break missingId;
            }

            id = R.id.my_wallet_rl_content;
            DrawableText myWalletRlContent = ViewBindings.findChildViewById(rootView, id);
            if (myWalletRlContent == null) {
                break missingId;
            }

            id = R.id.my_welfare;
            DrawableText myWelfare = ViewBindings.findChildViewById(rootView, id);
            if (myWelfare == null) {
                break missingId;
            }

            id = R.id.name_tv;
            TextView nameTv = ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }

            id = R.id.nickname_view;
            LinearLayout nicknameView = ViewBindings.findChildViewById(rootView, id);
            if (nicknameView == null) {
                break missingId;
            }

            id = R.id.person_main_press;
            ImageView personMainPress = ViewBindings.findChildViewById(rootView, id);
            if (personMainPress == null) {
                break missingId;
            }

            id = R.id.recent_play_ll;
            LinearLayout recentPlayLl = ViewBindings.findChildViewById(rootView, id);
            if (recentPlayLl == null) {
                break missingId;
            }

            id = R.id.recharge_fl;
            FrameLayout rechargeFl = ViewBindings.findChildViewById(rootView, id);
            if (rechargeFl == null) {
                break missingId;
            }

            id = R.id.recycler_recent_play_list;
            RecyclerView recyclerRecentPlayList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerRecentPlayList == null) {
                break missingId;
            }

            id = R.id.red_dot;
            // A plain View variable accepts any view class, so this check can fail only when the
            // red_dot id is absent.
            View redDot = ViewBindings.findChildViewById(rootView, id);
            if (redDot == null) {
                break missingId;
            }

            id = R.id.rl_day_content_view;
            LinearLayout rlDayContentView = ViewBindings.findChildViewById(rootView, id);
            if (rlDayContentView == null) {
                break missingId;
            }

            id = R.id.rl_member_content_message;
            TextView rlMemberContentMessage = ViewBindings.findChildViewById(rootView, id);
            if (rlMemberContentMessage == null) {
                break missingId;
            }

            id = R.id.rl_member_content_title;
            TextView rlMemberContentTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlMemberContentTitle == null) {
                break missingId;
            }

            id = R.id.rl_member_content_view;
            LinearLayout rlMemberContentView = ViewBindings.findChildViewById(rootView, id);
            if (rlMemberContentView == null) {
                break missingId;
            }

            id = R.id.rl_member_jump;
            RelativeLayout rlMemberJump = ViewBindings.findChildViewById(rootView, id);
            if (rlMemberJump == null) {
                break missingId;
            }

            id = R.id.rl_mobile_game;
            DrawableText rlMobileGame = ViewBindings.findChildViewById(rootView, id);
            if (rlMobileGame == null) {
                break missingId;
            }

            id = R.id.rl_night_content_view;
            LinearLayout rlNightContentView = ViewBindings.findChildViewById(rootView, id);
            if (rlNightContentView == null) {
                break missingId;
            }

            id = R.id.rl_setting;
            RelativeLayout rlSetting = ViewBindings.findChildViewById(rootView, id);
            if (rlSetting == null) {
                break missingId;
            }

            id = R.id.setting_tv;
            DrawableText settingTv = ViewBindings.findChildViewById(rootView, id);
            if (settingTv == null) {
                break missingId;
            }

            id = R.id.sign_in_fl;
            FrameLayout signInFl = ViewBindings.findChildViewById(rootView, id);
            if (signInFl == null) {
                break missingId;
            }

            id = R.id.sign_in_img;
            ImageView signInImg = ViewBindings.findChildViewById(rootView, id);
            if (signInImg == null) {
                break missingId;
            }

            id = R.id.sign_time_tv;
            TextView signTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (signTimeTv == null) {
                break missingId;
            }

            // No lookup is made, because the refresh layout is the root itself. This cast runs
            // only after every earlier lookup has succeeded. If the root is not a
            // SmartRefreshLayout and an earlier view is missing, the missing view is reported
            // first; otherwise ClassCastException is thrown here.
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

            // Lookups resume after the root cast, and a missing id from here on still takes the
            // same break path with id naming it.
            id = R.id.tv_day_content_message;
            TextView tvDayContentMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvDayContentMessage == null) {
                break missingId;
            }

            id = R.id.tv_day_jump;
            TextView tvDayJump = ViewBindings.findChildViewById(rootView, id);
            if (tvDayJump == null) {
                break missingId;
            }

            id = R.id.tv_member_desc;
            TextView tvMemberDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvMemberDesc == null) {
                break missingId;
            }

            id = R.id.tv_night_content_message;
            TextView tvNightContentMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvNightContentMessage == null) {
                break missingId;
            }

            id = R.id.tv_night_jump;
            TextView tvNightJump = ViewBindings.findChildViewById(rootView, id);
            if (tvNightJump == null) {
                break missingId;
            }

            id = R.id.tv_privilege_vip;
            TextView tvPrivilegeVip = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivilegeVip == null) {
                break missingId;
            }

            id = R.id.uid_tv;
            TextView uidTv = ViewBindings.findChildViewById(rootView, id);
            if (uidTv == null) {
                break missingId;
            }

            id = R.id.user_gender;
            ImageView userGender = ViewBindings.findChildViewById(rootView, id);
            if (userGender == null) {
                break missingId;
            }

            id = R.id.user_member_myhead;
            ImageView userMemberMyhead = ViewBindings.findChildViewById(rootView, id);
            if (userMemberMyhead == null) {
                break missingId;
            }

            // Last required view; passing this check means every lookup above succeeded.
            id = R.id.user_status;
            TextView userStatus = ViewBindings.findChildViewById(rootView, id);
            if (userStatus == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameters exactly. Many neighbours
            // share a type, such as the TextViews myGameHour and myGameHourUnit, so a swap would
            // compile and bind views to the wrong fields. rootView is cast again here, giving root
            // the same object as refreshLayout.
            return new FragmentMyBinding((SmartRefreshLayout) rootView, aboutUsTv, avatar,
                    contentLl, editImg, helpTv, hsvMemberDayNightPlay, ivAd, ivHomeScan,
                    ivMemberLevelIdentifyLong, ivMemberLevelIdentifyShort, ivNewSetting, ivSetting,
                    ivUseridCopyTag, llHead, llMemberContentViewTop, llNeedLoginIn,
                    llPersonalAssets, llRecentPlayList, messageImg, myBottomView, myCollectTv,
                    myGameHour, myGameHourUnit, myGameMinute, myGameMinuteUnit, myWalletCount,
                    myWalletRl, myWalletRlContent, myWelfare, nameTv, nicknameView, personMainPress,
                    recentPlayLl, rechargeFl, recyclerRecentPlayList, redDot, rlDayContentView,
                    rlMemberContentMessage, rlMemberContentTitle, rlMemberContentView, rlMemberJump,
                    rlMobileGame, rlNightContentView, rlSetting, settingTv, signInFl, signInImg,
                    signTimeTv, refreshLayout, tvDayContentMessage, tvDayJump, tvMemberDesc,
                    tvNightContentMessage, tvNightJump, tvPrivilegeVip, uidTv, userGender,
                    userMemberMyhead, userStatus);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry name, so the avatar case gives a name ending in id/avatar. This
        // String is separate from the block label of the same name, because Java keeps labels and
        // variables apart.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means callers never receive a partly filled binding. The message carries
        // the resource name of the first absent view, so a layout lacking one of these ids is
        // identified directly.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
