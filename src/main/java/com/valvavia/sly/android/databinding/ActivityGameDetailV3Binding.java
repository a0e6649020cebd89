/*
 * Binds the views of the R.layout.activity_game_detail_v3 layout to typed final fields, so callers
 * can reach each child without doing their own id lookups. Both inflate methods inflate that
 * layout and pass the new root to bind. bind looks up 78 child ids one after another and stops at
 * the first one that is absent, throwing a NullPointerException that names that id. When every
 * lookup succeeds, bind passes the root, cast to FrameLayout, and all the found views to the
 * constructor, which only stores them. The object keeps no other state, and getRoot hands back the
 * stored root.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.noober.background.view.BLLinearLayout;
import com.valvavia.sly.android.R;
import com.youth.banner.Banner;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds one reference per bound view, and every one is final and set once in the constructor. A
 * binding therefore stays tied to the root it was built from, and binding another root or a fresh
 * inflation needs a new instance.
 */
public final class ActivityGameDetailV3Binding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, cast to FrameLayout. The cast runs only after
   * all child lookups have passed, so a layout whose root element is not a FrameLayout fails there
   * with ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout archiveCl;

  @NonNull
  public final LinearLayout archiveLl;

  @NonNull
  public final TextView archiveTimeTv;

  @NonNull
  public final TextView archiveTypeTv;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final FrameLayout background;

  @NonNull
  public final ImageView collectImg;

  /**
   * Declared as NestedScrollView. bind assigns its lookup result to this type, which casts it, so
   * the element with R.id.detail_ll must be a NestedScrollView or a subclass, or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final NestedScrollView detailLl;

  @NonNull
  public final ImageView emptyBackImg;

  @NonNull
  public final LinearLayout flScoreArea;

  @NonNull
  public final TextView gameDesTv;

  @NonNull
  public final TextView gameDetailCommentCount;

  @NonNull
  public final LinearLayout gameDetailCommentHeader;

  @NonNull
  public final ImageView gameDetailCommentMore;

  @NonNull
  public final LinearLayout gameDetailCommentView;

  @NonNull
  public final FrameLayout gameDetailEmpty;

  /**
   * A Button field accepts only Button or its subclasses. Because Button extends TextView, the
   * TextView fields in this class would also accept a Button found under their ids.
   */
  @NonNull
  public final Button gameDetailExitGame;

  @NonNull
  public final LinearLayout gameDetailIntro;

  @NonNull
  public final LinearLayout gameDetailRecommend;

  @NonNull
  public final Button gameDetailReturnGame;

  /**
   * Typed as RoundedImageView from the makeramen library, so the layout entry under R.id.game_img
   * must be that class or a subclass, not a plain ImageView.
   */
  @NonNull
  public final RoundedImageView gameImg;

  @NonNull
  public final FrameLayout gameImgFl;

  @NonNull
  public final LinearLayout gameMessageBll;

  @NonNull
  public final LinearLayout getTimeLl;

  @NonNull
  public final ImageView ivMarketTitle;

  @NonNull
  public final FrameLayout leContent;

  @NonNull
  public final TextView leCount;

  @NonNull
  public final ImageView leExplanation;

  @NonNull
  public final ImageView leMore;

  /**
   * LinearLayoutCompat from androidx appcompat extends ViewGroup, not android.widget.LinearLayout,
   * so a plain LinearLayout under R.id.le_title would fail the typed lookup.
   */
  @NonNull
  public final LinearLayoutCompat leTitle;

  @NonNull
  public final LinearLayoutCompat leWan;

  @NonNull
  public final LinearLayout llChangelog;

  @NonNull
  public final ImageView moreImg;

  @NonNull
  public final LinearLayout navLl;

  @NonNull
  public final LinearLayout rechargeLl;

  /**
   * This class sets no adapter or layout manager on any of the four RecyclerView fields, so
   * whatever configures them happens outside this binding.
   */
  @NonNull
  public final RecyclerView recyclerViewComment;

  @NonNull
  public final RecyclerView recyclerViewDetail;

  @NonNull
  public final RecyclerView recyclerViewRecommend;

  @NonNull
  public final RecyclerView recyclerViewTag;

  /**
   * Banner comes from the com.youth.banner library, and the same type rule applies: the view under
   * R.id.riv_market_ad must be that Banner class or a subclass.
   */
  @NonNull
  public final Banner rivMarketAd;

  /**
   * Declared as TextView, so any TextView subclass placed under R.id.rl_game_account_bind
   * satisfies the lookup, a Button included.
   */
  @NonNull
  public final TextView rlGameAccountBind;

  @NonNull
  public final TextView rlGameAccountBindShort;

  @NonNull
  public final LinearLayout rlGameAccountHelp;

  @NonNull
  public final LinearLayout rlGameAccountHelpShort;

  @NonNull
  public final LinearLayout rlGameVersions;

  /**
   * BLLinearLayout comes from the noober background library, and a plain LinearLayout under
   * R.id.rl_game_versions_account would not pass the typed lookup.
   */
  @NonNull
  public final BLLinearLayout rlGameVersionsAccount;

  @NonNull
  public final TextView rlGameVersionsShort;

  @NonNull
  public final TextView rlMaintainGame;

  @NonNull
  public final TextView rlReserveGame;

  /**
   * Declared as RelativeLayout, unlike the LinearLayout fields beside it, so changing the element
   * type in the layout means changing this field, its parameter and its lookup together.
   */
  @NonNull
  public final RelativeLayout rlStartGame;

  @NonNull
  public final LinearLayout rlStartGameAfter;

  @NonNull
  public final LinearLayout rlStartGameV2;

  @NonNull
  public final TextView rlUserGameTimeText;

  @NonNull
  public final LinearLayout rlUserGameTimeView;

  @NonNull
  public final ImageView shareImg;

  @NonNull
  public final ImageView shortcut;

  @NonNull
  public final LinearLayout showTitleLl;

  @NonNull
  public final TextView sourceTvOne;

  @NonNull
  public final TextView sourceTvTwo;

  @NonNull
  public final LinearLayout sourceTvView;

  @NonNull
  public final TextView stGameDescription;

  @NonNull
  public final TextView titleDes;

  @NonNull
  public final Button titleStartGame;

  /**
   * Declared as plain View, so its lookup accepts any view type under R.id.top_background. Code
   * that needs subclass methods on it has to cast it itself.
   */
  @NonNull
  public final View topBackground;

  @NonNull
  public final TextView tvChangelog;

  @NonNull
  public final TextView tvChangelogDate;

  @NonNull
  public final TextView tvGameDes;

  @NonNull
  public final TextView tvGameNameContent;

  @NonNull
  public final TextView tvGameNameEn;

  @NonNull
  public final TextView tvGameSupport;

  /**
   * Declared as ImageView, so the layout entry for R.id.tv_game_vip_image must be an ImageView or
   * a subclass.
   */
  @NonNull
  public final ImageView tvGameVipImage;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvSortValue;

  @NonNull
  public final TextView tvSortValueV2;

  @NonNull
  public final TextView tvStartGame;

  @NonNull
  public final TextView tvStartGameV2;

  /**
   * Typed as CircleImageView from the hdodenhof library, so the view under R.id.upload_img must be
   * that class or a subclass.
   */
  @NonNull
  public final CircleImageView uploadImg;

  @NonNull
  public final LinearLayout welfareLl;

  public ActivityGameDetailV3Binding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout archiveCl, @NonNull LinearLayout archiveLl,
      @NonNull TextView archiveTimeTv, @NonNull TextView archiveTypeTv,
      @NonNull ImageView backImg, @NonNull FrameLayout background, @NonNull ImageView collectImg,
      @NonNull NestedScrollView detailLl, @NonNull ImageView emptyBackImg,
      @NonNull LinearLayout flScoreArea, @NonNull TextView gameDesTv,
      @NonNull TextView gameDetailCommentCount, @NonNull LinearLayout gameDetailCommentHeader,
      @NonNull ImageView gameDetailCommentMore, @NonNull LinearLayout gameDetailCommentView,
      @NonNull FrameLayout gameDetailEmpty, @NonNull Button gameDetailExitGame,
      @NonNull LinearLayout gameDetailIntro, @NonNull LinearLayout gameDetailRecommend,
      @NonNull Button gameDetailReturnGame, @NonNull RoundedImageView gameImg,
      @NonNull FrameLayout gameImgFl, @NonNull LinearLayout gameMessageBll,
      @NonNull LinearLayout getTimeLl, @NonNull ImageView ivMarketTitle,
      @NonNull FrameLayout leContent, @NonNull TextView leCount, @NonNull ImageView leExplanation,
      @NonNull ImageView leMore, @NonNull LinearLayoutCompat leTitle,
      @NonNull LinearLayoutCompat leWan, @NonNull LinearLayout llChangelog,
      @NonNull ImageView moreImg, @NonNull LinearLayout navLl, @NonNull LinearLayout rechargeLl,
      @NonNull RecyclerView recyclerViewComment, @NonNull RecyclerView recyclerViewDetail,
      @NonNull RecyclerView recyclerViewRecommend, @NonNull RecyclerView recyclerViewTag,
      @NonNull Banner rivMarketAd, @NonNull TextView rlGameAccountBind,
      @NonNull TextView rlGameAccountBindShort, @NonNull LinearLayout rlGameAccountHelp,
      @NonNull LinearLayout rlGameAccountHelpShort, @NonNull LinearLayout rlGameVersions,
      @NonNull BLLinearLayout rlGameVersionsAccount, @NonNull TextView rlGameVersionsShort,
      @NonNull TextView rlMaintainGame, @NonNull TextView rlReserveGame,
      @NonNull RelativeLayout rlStartGame, @NonNull LinearLayout rlStartGameAfter,
      @NonNull LinearLayout rlStartGameV2, @NonNull TextView rlUserGameTimeText,
      @NonNull LinearLayout rlUserGameTimeView, @NonNull ImageView shareImg,
      @NonNull ImageView shortcut, @NonNull LinearLayout showTitleLl,
      @NonNull TextView sourceTvOne, @NonNull TextView sourceTvTwo,
      @NonNull LinearLayout sourceTvView, @NonNull TextView stGameDescription,
      @NonNull TextView titleDes, @NonNull Button titleStartGame, @NonNull View topBackground,
      @NonNull TextView tvChangelog, @NonNull TextView tvChangelogDate, @NonNull TextView tvGameDes,
      @NonNull TextView tvGameNameContent, @NonNull TextView tvGameNameEn,
      @NonNull TextView tvGameSupport, @NonNull ImageView tvGameVipImage, @NonNull TextView tvScore,
      @NonNull TextView tvSortValue, @NonNull TextView tvSortValueV2,
      @NonNull TextView tvStartGame, @NonNull TextView tvStartGameV2,
      @NonNull CircleImageView uploadImg, @NonNull LinearLayout welfareLl) {
    // The root is stored apart from the 78 children so that getRoot can return it with its
    // FrameLayout type.
    this.rootView = rootView;
    this.archiveCl = archiveCl;
    this.archiveLl = archiveLl;
    this.archiveTimeTv = archiveTimeTv;
    this.archiveTypeTv = archiveTypeTv;
    this.backImg = backImg;
    this.background = background;
    this.collectImg = collectImg;
    this.detailLl = detailLl;
    this.emptyBackImg = emptyBackImg;
    this.flScoreArea = flScoreArea;
    this.gameDesTv = gameDesTv;
    this.gameDetailCommentCount = gameDetailCommentCount;
    this.gameDetailCommentHeader = gameDetailCommentHeader;
    this.gameDetailCommentMore = gameDetailCommentMore;
    this.gameDetailCommentView = gameDetailCommentView;
    this.gameDetailEmpty = gameDetailEmpty;
    this.gameDetailExitGame = gameDetailExitGame;
    this.gameDetailIntro = gameDetailIntro;
    this.gameDetailRecommend = gameDetailRecommend;
    this.gameDetailReturnGame = gameDetailReturnGame;
    this.gameImg = gameImg;
    this.gameImgFl = gameImgFl;
    this.gameMessageBll = gameMessageBll;
    this.getTimeLl = getTimeLl;
    this.ivMarketTitle = ivMarketTitle;
    this.leContent = leContent;
    this.leCount = leCount;
    this.leExplanation = leExplanation;
    this.leMore = leMore;
    this.leTitle = leTitle;
    this.leWan = leWan;
    this.llChangelog = llChangelog;
    this.moreImg = moreImg;
    this.navLl = navLl;
    this.rechargeLl = rechargeLl;
    this.recyclerViewComment = recyclerViewComment;
    this.recyclerViewDetail = recyclerViewDetail;
    this.recyclerViewRecommend = recyclerViewRecommend;
    this.recyclerViewTag = recyclerViewTag;
    this.rivMarketAd = rivMarketAd;
    this.rlGameAccountBind = rlGameAccountBind;
    this.rlGameAccountBindShort = rlGameAccountBindShort;
    this.rlGameAccountHelp = rlGameAccountHelp;
    this.rlGameAccountHelpShort = rlGameAccountHelpShort;
    this.rlGameVersions = rlGameVersions;
    this.rlGameVersionsAccount = rlGameVersionsAccount;
    this.rlGameVersionsShort = rlGameVersionsShort;
    this.rlMaintainGame = rlMaintainGame;
    this.rlReserveGame = rlReserveGame;
    this.rlStartGame = rlStartGame;
    this.rlStartGameAfter = rlStartGameAfter;
    this.rlStartGameV2 = rlStartGameV2;
    this.rlUserGameTimeText = rlUserGameTimeText;
    this.rlUserGameTimeView = rlUserGameTimeView;
    this.shareImg = shareImg;
    this.shortcut = shortcut;
    this.showTitleLl = showTitleLl;
    this.sourceTvOne = sourceTvOne;
    this.sourceTvTwo = sourceTvTwo;
    this.sourceTvView = sourceTvView;
    this.stGameDescription = stGameDescription;
    this.titleDes = titleDes;
    this.titleStartGame = titleStartGame;
    this.topBackground = topBackground;
    this.tvChangelog = tvChangelog;
    this.tvChangelogDate = tvChangelogDate;
    this.tvGameDes = tvGameDes;
    this.tvGameNameContent = tvGameNameContent;
    this.tvGameNameEn = tvGameNameEn;
    this.tvGameSupport = tvGameSupport;
    this.tvGameVipImage = tvGameVipImage;
    this.tvScore = tvScore;
    this.tvSortValue = tvSortValue;
    this.tvSortValueV2 = tvSortValueV2;
    this.tvStartGame = tvStartGame;
    this.tvStartGameV2 = tvStartGameV2;
    this.uploadImg = uploadImg;
    this.welfareLl = welfareLl;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower FrameLayout return type, which Java allows as
   * a covariant return. It returns the same stored instance on every call.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false. The root is therefore inflated with no
   * parent to build layout params from and is not added anywhere.
   */
  @NonNull
  public static ActivityGameDetailV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always calls LayoutInflater with attachToRoot false, so the returned view is the layout root
   * and not the parent. bind needs that root to find the children beneath it.
   */
  @NonNull
  public static ActivityGameDetailV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets LayoutInflater create layout params for the
    // root that suit the parent's type, without adding the root to the parent yet.
    View root = inflater.inflate(R.layout.activity_game_detail_v3, parent, false);
    // The root is added by hand, so root is the layout root whether or not it is attached. With
    // attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. If an id is missing, the root has already been added to parent
    // by the time the exception is thrown.
    return bind(root);
  }

  /**
   * Looks up each of the 78 child ids under rootView in a fixed order and builds the binding only
   * if all are present. A lookup that finds a view of the wrong type throws ClassCastException at
   * its assignment, not the NullPointerException at the end. A root that is not a FrameLayout
   * fails the same way at the final cast.
   */
  @NonNull
  public static ActivityGameDetailV3Binding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Any failed lookup breaks out of this labeled block and jumps straight past the return to the
    // error path. Each step assigns id before its lookup, so id still holds the id of the check
    // that failed. For example, if archive_cl and archive_ll were both absent, the first break
    // happens at archive_cl, and that is the name reported.
    missingId: {
      // The lookups run in alphabetical order of their ids, from archive_cl to welfare_ll. Only
      // the first absent id is reported, so a layout missing several ids shows them one at a time
      // over repeated runs.
      id = R.id.archive_cl;
      // ViewBindings.findChildViewById searches below rootView rather than rootView itself and
      // returns null when nothing matches. The null check relies on that null.
      ConstraintLayout archiveCl = ViewBindings.findChildViewById(rootView, id);
      if (archiveCl == null) {
        break missingId;
      }

      id = R.id.archive_ll;
      LinearLayout archiveLl = ViewBindings.findChildViewById(rootView, id);
      if (archiveLl == null) {
        break missingId;
      }

      id = R.id.archive_time_tv;
      TextView archiveTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (archiveTimeTv == null) {
        break missingId;
      }

      id = R.id.archive_type_tv;
      TextView archiveTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (archiveTypeTv == null) {
        break missingId;
      }

      id = R.id.back_img;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.background;
      FrameLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.collect_img;
      ImageView collectImg = ViewBindings.findChildViewById(rootView, id);
      if (collectImg == null) {
        break missingId;
      }

      id = R.id.detail_ll;
      // The implicit cast to NestedScrollView happens here, so a view of another type under this
      // id throws ClassCastException on this line.
      NestedScrollView detailLl = ViewBindings.findChildViewById(rootView, id);
      if (detailLl == null) {
        break missingId;
      }

      id = R.id.empty_back_img;
      ImageView emptyBackImg = ViewBindings.findChildViewById(rootView, id);
      if (emptyBackImg == null) {
        break missingId;
      }

      id = R.id.fl_score_area;
      LinearLayout flScoreArea = ViewBindings.findChildViewById(rootView, id);
      if (flScoreArea == null) {
        break missingId;
      }

      id = R.id.game_des_tv;
      TextView gameDesTv = ViewBindings.findChildViewById(rootView, id);
      if (gameDesTv == null) {
        break missingId;
      }

      id = R.id.game_detail_comment_count;
      TextView gameDetailCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (gameDetailCommentCount == null) {
        break missingId;
      }

      id = R.id.game_detail_comment_header;
      LinearLayout gameDetailCommentHeader = ViewBindings.findChildViewById(rootView, id);
      if (gameDetailCommentHeader == null) {
        break missingId;
      }

      id = R.id.game_detail_comment_more;
      ImageView gameDetailCommentMore = ViewBindings.findChildViewById(rootView, id);
      if (gameDetailCommentMore == null) {
        break missingId;
      }

      id = R.id.game_detail_comment_view;
      LinearLayout gameDetailCommentView = ViewBindings.findChildViewById(rootView, id);
      if (gameDetailCommentView == null) {
        break missingId;
      }

      id = R.id.game_detail_empty;
      FrameLayout gameDetailEmpty = ViewBindings.findChildViewById(rootView, id);
      if (gameDetailEmpty == null) {
        break missingId;
      }

      id = R.id.game_detail_exit_game;
      Button gameDetailExitGame = ViewBindings.findChildViewById(rootView, id);
      if (gameDetailExitGame == null) {
        break missingId;
      }

      id = R.id.game_detail_intro;
      LinearLayout gameDetailIntro = ViewBindings.findChildViewById(rootView, id);
      if (gameDetailIntro == null) {
        break missingId;
      }

      id = R.id.game_detail_recommend;
      LinearLayout gameDetailRecommend = ViewBindings.findChildViewById(rootView, id);
      if (gameDetailRecommend == null) {
        break missingId;
      }

      id = R.id.game_detail_return_game;
      Button gameDetailReturnGame = ViewBindings.findChildViewById(rootView, id);
      if (gameDetailReturnGame == null) {
        break missingId;
      }

      id = R.id.game_img;
      // Like every typed lookup, this one fails by ClassCastException rather than by the null
      // check if the view exists with another type.
      RoundedImageView gameImg = ViewBindings.findChildViewById(rootView, id);
      if (gameImg == null) {
        break missingId;
      }

      id = R.id.game_img_fl;
      FrameLayout gameImgFl = ViewBindings.findChildViewById(rootView, id);
      if (gameImgFl == null) {
        break missingId;
      }

      id = R.id.game_message_bll;
      LinearLayout gameMessageBll = ViewBindings.findChildViewById(rootView, id);
      if (gameMessageBll == null) {
        break missingId;
      }

      id = R.id.get_time_ll;
      LinearLayout getTimeLl = ViewBindings.findChildViewById(rootView, id);
      if (getTimeLl == null) {
        break missingId;
      }

      id = R.id.iv_market_title;
      ImageView ivMarketTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivMarketTitle == null) {
        break missingId;
      }

      id = R.id.le_content;
      FrameLayout leContent = ViewBindings.findChildViewById(rootView, id);
      if (leContent == null) {
        break missingId;
      }

      id = R.id.le_count;
      TextView leCount = ViewBindings.findChildViewById(rootView, id);
      if (leCount == null) {
        break missingId;
      }

      id = R.id.le_explanation;
      ImageView leExplanation = ViewBindings.findChildViewById(rootView, id);
      if (leExplanation == null) {
        break missingId;
      }

      id = R.id.le_more;
      ImageView leMore = ViewBindings.findChildViewById(rootView, id);
      if (leMore == null) {
        break missingId;
      }

      id = R.id.le_title;
      LinearLayoutCompat leTitle = ViewBindings.findChildViewById(rootView, id);
      if (leTitle == null) {
        break missingId;
      }

      id = R.id.le_wan;
      LinearLayoutCompat leWan = ViewBindings.findChildViewById(rootView, id);
      if (leWan == null) {
        break missingId;
      }

      id = R.id.ll_changelog;
      LinearLayout llChangelog = ViewBindings.findChildViewById(rootView, id);
      if (llChangelog == null) {
        break missingId;
      }

      id = R.id.more_img;
      ImageView moreImg = ViewBindings.findChildViewById(rootView, id);
      if (moreImg == null) {
        break missingId;
      }

      id = R.id.nav_ll;
      LinearLayout navLl = ViewBindings.findChildViewById(rootView, id);
      if (navLl == null) {
        break missingId;
      }

      id = R.id.recharge_ll;
      LinearLayout rechargeLl = ViewBindings.findChildViewById(rootView, id);
      if (rechargeLl == null) {
        break missingId;
      }

      id = R.id.recycler_view_comment;
      RecyclerView recyclerViewComment = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewComment == null) {
        break missingId;
      }

      id = R.id.recycler_view_detail;
      RecyclerView recyclerViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDetail == null) {
        break missingId;
      }

      id = R.id.recycler_view_recommend;
      RecyclerView recyclerViewRecommend = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRecommend == null) {
        break missingId;
      }

      id = R.id.recycler_view_tag;
      RecyclerView recyclerViewTag = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTag == null) {
        break missingId;
      }

      id = R.id.riv_market_ad;
      Banner rivMarketAd = ViewBindings.findChildViewById(rootView, id);
      if (rivMarketAd == null) {
        break missingId;
      }

      id = R.id.rl_game_account_bind;
      TextView rlGameAccountBind = ViewBindings.findChildViewById(rootView, id);
      if (rlGameAccountBind == null) {
        break missingId;
      }

      id = R.id.rl_game_account_bind_short;
      TextView rlGameAccountBindShort = ViewBindings.findChildViewById(rootView, id);
      if (rlGameAccountBindShort == null) {
        break missingId;
      }

      id = R.id.rl_game_account_help;
      LinearLayout rlGameAccountHelp = ViewBindings.findChildViewById(rootView, id);
      if (rlGameAccountHelp == null) {
        break missingId;
      }

      id = R.id.rl_game_account_help_short;
      LinearLayout rlGameAccountHelpShort = ViewBindings.findChildViewById(rootView, id);
      if (rlGameAccountHelpShort == null) {
        break missingId;
      }

      id = R.id.rl_game_versions;
      LinearLayout rlGameVersions = ViewBindings.findChildViewById(rootView, id);
      if (rlGameVersions == null) {
        break missingId;
      }

      id = R.id.rl_game_versions_account;
      // A BLLinearLayout is required here. A view found under this id but of a different class
      // stops bind with ClassCastException before the lookups that follow.
      BLLinearLayout rlGameVersionsAccount = ViewBindings.findChildViewById(rootView, id);
      if (rlGameVersionsAccount == null) {
        break missingId;
      }

      id = R.id.rl_game_versions_short;
      TextView rlGameVersionsShort = ViewBindings.findChildViewById(rootView, id);
      if (rlGameVersionsShort == null) {
        break missingId;
      }

      id = R.id.rl_maintain_game;
      TextView rlMaintainGame = ViewBindings.findChildViewById(rootView, id);
      if (rlMaintainGame == null) {
        break missingId;
      }

      id = R.id.rl_reserve_game;
      TextView rlReserveGame = ViewBindings.findChildViewById(rootView, id);
      if (rlReserveGame == null) {
        break missingId;
      }

      id = R.id.rl_start_game;
      RelativeLayout rlStartGame = ViewBindings.findChildViewById(rootView, id);
      if (rlStartGame == null) {
        break missingId;
      }

      id = R.id.rl_start_game_after;
      LinearLayout rlStartGameAfter = ViewBindings.findChildViewById(rootView, id);
      if (rlStartGameAfter == null) {
        break missingId;
      }

      id = R.id.rl_start_game_v2;
      LinearLayout rlStartGameV2 = ViewBindings.findChildViewById(rootView, id);
      if (rlStartGameV2 == null) {
        break missingId;
      }

      id = R.id.rl_user_game_time_text;
      TextView rlUserGameTimeText = ViewBindings.findChildViewById(rootView, id);
      if (rlUserGameTimeText == null) {
        break missingId;
      }

      id = R.id.rl_user_game_time_view;
      LinearLayout rlUserGameTimeView = ViewBindings.findChildViewById(rootView, id);
      if (rlUserGameTimeView == null) {
        break missingId;
      }

      id = R.id.share_img;
      ImageView shareImg = ViewBindings.findChildViewById(rootView, id);
      if (shareImg == null) {
        break missingId;
      }

      id = R.id.shortcut;
      ImageView shortcut = ViewBindings.findChildViewById(rootView, id);
      if (shortcut == null) {
        break missingId;
      }

      id = R.id.show_title_ll;
      LinearLayout showTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (showTitleLl == null) {
        break missingId;
      }

      id = R.id.source_tv_one;
      TextView sourceTvOne = ViewBindings.findChildViewById(rootView, id);
      if (sourceTvOne == null) {
        break missingId;
      }

      id = R.id.source_tv_two;
      TextView sourceTvTwo = ViewBindings.findChildViewById(rootView, id);
      if (sourceTvTwo == null) {
        break missingId;
      }

      id = R.id.source_tv_view;
      LinearLayout sourceTvView = ViewBindings.findChildViewById(rootView, id);
      if (sourceTvView == null) {
        break missingId;
      }

      id = R.id.st_game_description;
      TextView stGameDescription = ViewBindings.findChildViewById(rootView, id);
      if (stGameDescription == null) {
        break missingId;
      }

      id = R.id.title_des;
      TextView titleDes = ViewBindings.findChildViewById(rootView, id);
      if (titleDes == null) {
        break missingId;
      }

      id = R.id.title_start_game;
      Button titleStartGame = ViewBindings.findChildViewById(rootView, id);
      if (titleStartGame == null) {
        break missingId;
      }

      // The result is assigned to View, so this step can fail only when the view is absent, never
      // because of its type.
      id = R.id.top_background;
      View topBackground = ViewBindings.findChildViewById(rootView, id);
      if (topBackground == null) {
        break missingId;
      }

      id = R.id.tv_changelog;
      TextView tvChangelog = ViewBindings.findChildViewById(rootView, id);
      if (tvChangelog == null) {
        break missingId;
      }

      id = R.id.tv_changelog_date;
      TextView tvChangelogDate = ViewBindings.findChildViewById(rootView, id);
      if (tvChangelogDate == null) {
        break missingId;
      }

      id = R.id.tv_game_des;
      TextView tvGameDes = ViewBindings.findChildViewById(rootView, id);
      if (tvGameDes == null) {
        break missingId;
      }

      id = R.id.tv_game_name_content;
      TextView tvGameNameContent = ViewBindings.findChildViewById(rootView, id);
      if (tvGameNameContent == null) {
        break missingId;
      }

      id = R.id.tv_game_name_en;
      TextView tvGameNameEn = ViewBindings.findChildViewById(rootView, id);
      if (tvGameNameEn == null) {
        break missingId;
      }

      id = R.id.tv_game_support;
      TextView tvGameSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvGameSupport == null) {
        break missingId;
      }

      id = R.id.tv_game_vip_image;
      ImageView tvGameVipImage = ViewBindings.findChildViewById(rootView, id);
      if (tvGameVipImage == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_sort_value;
      TextView tvSortValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSortValue == null) {
        break missingId;
      }

      id = R.id.tv_sort_value_v2;
      TextView tvSortValueV2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSortValueV2 == null) {
        break missingId;
      }

      id = R.id.tv_start_game;
      TextView tvStartGame = ViewBindings.findChildViewById(rootView, id);
      if (tvStartGame == null) {
        break missingId;
      }

      id = R.id.tv_start_game_v2;
      TextView tvStartGameV2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStartGameV2 == null) {
        break missingId;
      }

      id = R.id.upload_img;
      CircleImageView uploadImg = ViewBindings.findChildViewById(rootView, id);
      if (uploadImg == null) {
        break missingId;
      }

      // welfare_ll is the last lookup. A new bound view needs four matching changes made together:
      // a field, a constructor parameter and assignment, a lookup in this block, and an argument
      // at the constructor call below.
      id = R.id.welfare_ll;
      LinearLayout welfareLl = ViewBindings.findChildViewById(rootView, id);
      if (welfareLl == null) {
        break missingId;
      }

      // Reached only after all 78 null checks pass. The FrameLayout cast of rootView is first
      // checked here, so a root of another type gets through every lookup and only then throws.
      // The arguments follow the constructor's parameter order exactly.
      return new ActivityGameDetailV3Binding((FrameLayout) rootView, archiveCl, archiveLl,
          archiveTimeTv, archiveTypeTv, backImg, background, collectImg, detailLl, emptyBackImg,
          flScoreArea, gameDesTv, gameDetailCommentCount, gameDetailCommentHeader,
          gameDetailCommentMore, gameDetailCommentView, gameDetailEmpty, gameDetailExitGame,
          gameDetailIntro, gameDetailRecommend, gameDetailReturnGame, gameImg, gameImgFl,
          gameMessageBll, getTimeLl, ivMarketTitle, leContent, leCount, leExplanation, leMore,
          leTitle, leWan, llChangelog, moreImg, navLl, rechargeLl, recyclerViewComment,
          recyclerViewDetail, recyclerViewRecommend, recyclerViewTag, rivMarketAd,
          rlGameAccountBind, rlGameAccountBindShort, rlGameAccountHelp, rlGameAccountHelpShort,
          rlGameVersions, rlGameVersionsAccount, rlGameVersionsShort, rlMaintainGame,
          rlReserveGame, rlStartGame, rlStartGameAfter, rlStartGameV2, rlUserGameTimeText,
          rlUserGameTimeView, shareImg, shortcut, showTitleLl, sourceTvOne, sourceTvTwo,
          sourceTvView, stGameDescription, titleDes, titleStartGame, topBackground, tvChangelog,
          tvChangelogDate, tvGameDes, tvGameNameContent, tvGameNameEn, tvGameSupport, tvGameVipImage,
          tvScore, tvSortValue, tvSortValueV2, tvStartGame, tvStartGameV2, uploadImg, welfareLl);
    }
    // Runs only after a break. getResourceName turns the int id into its full resource name, made
    // of package, type and entry, so the message names the layout id rather than a raw number. For
    // archive_cl it ends in id/archive_cl. getResourceName itself throws
    // Resources.NotFoundException if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as null. Neither inflate method nor any direct
    // bind caller ever receives a partly filled binding, and a caller that wants to recover must
    // catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
