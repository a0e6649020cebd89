/*
 * Runs a 500 ms Timer whose RefreshTask decides, on each tick, where the game ball and room ball
 * should appear and what they show. With overlay permission it hides any in-activity ball of the
 * top activity and posts work to the main thread, which draws both balls through the shared
 * FloatBallHelper overlay. Without permission it removes that overlay and draws a FloatBallView
 * inside the top activity instead. Ball content always comes from the GameFloatBean held by
 * GameFloatBallManager. The volatile destroyed flag and onDestroy's teardown order keep late timer
 * ticks from re-adding the overlay after the service stops.
 */
package com.valvavia.sly.android.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.valvavia.sly.android.R;
import com.valvavia.sly.android.activity.BaseActivity;
import com.valvavia.sly.android.activity.BaseStartGameActivity;
import com.valvavia.sly.android.activity.GameDetailActivity;
import com.valvavia.sly.android.activity.PlayGameActivity;
import com.valvavia.sly.android.activity.VideoPlayerLanscapeActivity;
import com.valvavia.sly.android.activity.WebViewLandscapeActivity;
import com.valvavia.sly.android.activity.room.BaseRoomActivity;
import com.valvavia.sly.android.bean.GameFloatBean;
import com.valvavia.sly.android.common.GameFloatBallManager;
import com.valvavia.sly.android.util.AppUtil;
import com.valvavia.sly.android.util.TimeUtil;
import com.valvavia.sly.android.view.FloatBallHelper;
import com.valvavia.sly.android.view.FloatBallView;
import monitor.OverlayMonitor;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GlobalFloatBallService extends Service {


    /**
     * Created only in onCreate; the null check there keeps a repeated onCreate from scheduling a
     * second RefreshTask.
     */
    private Timer timer;
    /**
     * Bound to the main looper so that every FloatBallHelper overlay change from the timer thread
     * runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Period in milliseconds for scheduleAtFixedRate, so the ball state is recomputed about twice
     * a second.
     */
    private int refreshTime = 500;
    boolean bDebug = false;
    /**
     * Written in onDestroy and read by runnables on the main thread. Timer.cancel does not stop a
     * tick already running, so such a tick can still post after the handler queue is cleared, and
     * this flag turns that late post into a no-op.
     */
    private volatile boolean destroyed = false;

    /**
     * Runs on the Timer's own background thread, which is why every view change below goes through
     * mHandler or runOnUiThread.
     */
    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            if (bDebug) {
                Log.i("GlobalFloatBallService", "run: RefreshTask");
            }
            try {
                // The monitor is started or stopped on every tick to match the current setting, so
                // a change to that setting takes effect within one period.
                if (TimeUtil.isMonitorEnabled(getApplicationContext())) {
                    OverlayMonitor.getInstance().start();
                } else {
                    OverlayMonitor.getInstance().stop();
                }
                if (AppUtil.INSTANCE.hasOverlayPermission(getApplicationContext())) {
                    // The overlay replaces any ball drawn inside the top activity, so that
                    // in-activity ball is hidden first to avoid showing both.
                    final Activity activity = ActivityUtils.getTopActivity();
                    refreshActivityBall(activity);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) {
                                return;
                            }
                            try {
                                // The isShowing guard adds the overlay window only once, not on
                                // every tick.
                                if (!FloatBallHelper.getInstance(getApplicationContext()).isShowing()) {
                                    FloatBallHelper.getInstance(getApplicationContext()).add();
                                }

                                // In the foreground each ball is filtered by the screen rules
                                // below. In the background no app screen is visible, so both balls
                                // are updated without those rules.
                                if (com.blankj.utilcode.util.AppUtils.isAppForeground()) {
                                    FloatBallHelper.getInstance(getApplicationContext()).setAppForeground(true);
                                    if (shouldShowOnGameScreen()) {
                                        updateGameBall();
                                    } else {
                                        FloatBallHelper.getInstance(getApplicationContext()).setGameBallVisible(false);
                                    }

                                    if (shouldShowOnOtherScreen()) {
                                        updateRoomBall();
                                    } else {
                                        FloatBallHelper.getInstance(getApplicationContext()).setRoomBallVisible(false);
                                    }

                                } else {
                                    FloatBallHelper.getInstance(getApplicationContext()).setAppForeground(false);
                                    updateGameBall();

                                    //房间球
                                    updateRoomBall();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Without overlay permission the global window is removed and the ball is
                    // drawn inside the top activity instead.
                    FloatBallHelper.getInstance(getApplicationContext()).remove();
                    final Activity activity = ActivityUtils.getTopActivity();
                    if (activity == null) {
                        return;
                    }
                    // Only BaseActivity and BaseStartGameActivity expose a ball view; any other
                    // top activity gets no ball on this tick.
                    if (activity instanceof BaseActivity) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FloatBallView view = ((BaseActivity) activity).getFloatBallView();
                                    if (view == null) {
                                        // A missing ball view is replaced by a fresh FloatBallView
                                        // for this activity before the shared updateBall logic
                                        // runs.
                                        view = new FloatBallView(activity);
                                    }
                                    updateBall(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (activity instanceof BaseStartGameActivity) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FloatBallView view = ((BaseStartGameActivity) activity).getFloatBallView();
                                    if (view == null) {
                                        view = new FloatBallView(activity);
                                    }
                                    updateBall(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * region 是否应该在游戏界面显示加速球
     */
    private boolean shouldShowOnGameScreen() {
        // A null top activity matches none of the checks below, so it falls through to true.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof PlayGameActivity) {
            return false;
        }

        // A game detail screen shows the game ball only while hasActiveOnlineRoom is true; for
        // example, a detail screen with no active room returns false here.
        if (activity instanceof GameDetailActivity) {
            if (!((GameDetailActivity) activity).hasActiveOnlineRoom()) {
                return false;
            }
        }

        if (activity instanceof BaseRoomActivity){
            if (!((BaseRoomActivity) activity).canShowGameBall()) {
                return false;
            }
        }

        if (activity instanceof WebViewLandscapeActivity) {
            return false;
        }

        if (activity instanceof VideoPlayerLanscapeActivity) {
            return false;
        }

        return true;
    }
    //endregion

    //region 是否应该在其他界面显示房间球
    private boolean shouldShowOnOtherScreen() {
        Activity activity = ActivityUtils.getTopActivity();
        // Room screens never show the room ball here, unlike the game ball, which room screens may
        // allow through canShowGameBall.
        if (activity instanceof BaseRoomActivity) {
            return false;
        }

        if (activity instanceof GameDetailActivity) {
            if (!((GameDetailActivity) activity).isOnlineRoomGame()) {
                return false;
            }
        }

        if (activity instanceof WebViewLandscapeActivity) {
            return false;
        }

        if (activity instanceof VideoPlayerLanscapeActivity) {
            return false;
        }

        return true;
    }
    //endregion

    private void refreshAllActivityBalls() {
        // Used only on destroy to hide the in-activity ball in every activity of the stack, not
        // just the top one.
        List<Activity> activities = ActivityUtils.getActivityList();
        for (Activity activity : activities) {
            refreshActivityBall(activity);
        }
    }

    private void refreshActivityBall(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The view is checked here on the calling thread and checked again inside the runnable,
        // because it may be cleared before the UI thread runs it.
        if (activity instanceof BaseActivity && ((BaseActivity) activity).getFloatBallView() != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatBallView view = ((BaseActivity) activity).getFloatBallView();
                    if (view != null) {
                        view.hide();
                    }
                }
            });
        } else if (activity instanceof BaseStartGameActivity && ((BaseStartGameActivity) activity).getFloatBallView() != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatBallView view = ((BaseStartGameActivity) activity).getFloatBallView();
                    if (view != null) {
                        view.hide();
                    }
                }
            });
        }
    }

    /**
     * A null view targets the global FloatBallHelper overlay; a non-null view targets that
     * activity's own ball. The ball shows only when ballStatus is 1 and an online game exists. The
     * online status then picks the content: 1 sets the rank from sort, 3 and 4 set a hint text,
     * and 5 or any value of 11 and up picks a hint of hook, running or relaying.
     */
    private void updateGameBall(FloatBallView floatBallView) {
        // A view whose activity is already destroyed is dropped, so the update falls back to the
        // overlay instead of touching a dead view.
        if (floatBallView != null && floatBallView.getActivity().isDestroyed()) {
            floatBallView = null;
        }
        GameFloatBean gameFloatBean = GameFloatBallManager.Companion.getInstance().getGameFloatBean();
        if (gameFloatBean != null && gameFloatBean.getBallStatus() == 1
                && gameFloatBean.getOnlineGame().isHasGameOnline()) {
            if (floatBallView == null || floatBallView.getActivity().isDestroyed()) {
                FloatBallHelper.getInstance(getApplicationContext()).setGameBallVisible(true);
                FloatBallHelper.getInstance(getApplicationContext()).setGameLogo(gameFloatBean.getOnlineGame().getGameLogo());
            } else {
                floatBallView.setGameLayoutVisible(true);
                floatBallView.setGameAvatarUrl(gameFloatBean.getOnlineGame().getGameLogo());
            }

            // Visibility was already set to true above; a status outside 1, 3, 4, 5 and 11 and up
            // (for example 7) reaches the final else and hides the ball again.
            if (gameFloatBean.getOnlineGame().getStatus() == 1) {
                int sort = gameFloatBean.getOnlineGame().getSort();
                if (floatBallView == null) {
                    FloatBallHelper.getInstance(getApplicationContext()).setGameSort(sort);
                } else {
                    floatBallView.setRank(sort);
                }
            } else if (gameFloatBean.getOnlineGame().getStatus() == 3) {
                if (floatBallView == null) {
                    FloatBallHelper.getInstance(getApplicationContext()).setGameStatus(getResources().getString(R.string.float_waiting_connect));
                } else {
                    floatBallView.setHintText(getResources().getString(R.string.float_waiting_connect));
                }
            } else if (gameFloatBean.getOnlineGame().getStatus() == 4) {
                if (floatBallView == null) {
                    FloatBallHelper.getInstance(getApplicationContext()).setGameStatus(getResources().getString(R.string.float_is_connecting));
                } else {
                    floatBallView.setHintText(getResources().getString(R.string.float_is_connecting));
                }
            } else if (gameFloatBean.getOnlineGame().getStatus() == 5
                    || gameFloatBean.getOnlineGame().getStatus() >= 11) {
                // Hook equal to 1 takes precedence; otherwise an empty DdRid selects float_running
                // and a non-empty one selects float_relaying.
                String strStatus = gameFloatBean.getOnlineGame().getHook() == 1 ? getResources().getString(R.string.float_hook)
                        : TextUtils.isEmpty(gameFloatBean.getOnlineRoom().getDdRid()) ?
                        getResources().getString(R.string.float_running) : getResources().getString(R.string.float_relaying);
                if (floatBallView == null) {
                    FloatBallHelper.getInstance(getApplicationContext()).setGameStatus(strStatus);
                } else {
                    floatBallView.setHintText(strStatus);
                }
            } else {
                if (floatBallView == null) {
                    FloatBallHelper.getInstance(getApplicationContext()).setGameBallVisible(false);
                } else {
                    floatBallView.setGameLayoutVisible(false);
                }
            }
        } else {
            //游戏球不显示
            if (floatBallView == null) {
                FloatBallHelper.getInstance(getApplicationContext()).setGameBallVisible(false);
            } else {
                floatBallView.setGameLayoutVisible(false);
            }
        }
    }

    private void updateGameBall() {
        updateGameBall(null);
    }

    private void updateRoomBall() {
        updateRoomBall(null);
    }

    private void updateRoomBall(FloatBallView floatBallView) {
        GameFloatBean gameFloatBean = GameFloatBallManager.Companion.getInstance().getGameFloatBean();
        // The room ball needs roomBallStatus 1, a non-empty DdRid, and a room gameType of 3 or 4.
        // Type 2 qualifies only when no online game exists; for example, type 2 with an online
        // game active leaves the room ball hidden.
        if (gameFloatBean != null && gameFloatBean.getRoomBallStatus() == 1
                && !TextUtils.isEmpty(gameFloatBean.getOnlineRoom().getDdRid())
                && (gameFloatBean.getOnlineRoom().getGameType() == 3
                || gameFloatBean.getOnlineRoom().getGameType() == 4
                || (!gameFloatBean.getOnlineGame().isHasGameOnline()
                && gameFloatBean.getOnlineRoom().getGameType() == 2))) {
            if (floatBallView == null || floatBallView.getActivity().isDestroyed()) {
                // On the overlay path the avatar is set before the ball is made visible, so the
                // ball never shows the previous avatar.
                FloatBallHelper.getInstance(getApplicationContext()).setRoomAvatar(gameFloatBean.getOnlineRoom().getAvatar());
                FloatBallHelper.getInstance(getApplicationContext()).setRoomBallVisible(true);
            } else {
                floatBallView.setRoomAvatarUrl(gameFloatBean.getOnlineRoom().getAvatar());
                floatBallView.setRoomLayoutVisible(true);
            }

        } else {
            //房间球不显示
            if (floatBallView == null || floatBallView.getActivity().isDestroyed()){
                FloatBallHelper.getInstance(getApplicationContext()).setRoomBallVisible(false);
            } else {
                floatBallView.setRoomLayoutVisible(false);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        if (bDebug) {
            LogUtils.d("GlobalFloatBallService -> onCreate() enter");
        }

        super.onCreate();
        if (timer == null) {
            timer = new Timer();
            // A zero delay runs the first tick at once. Fixed-rate scheduling keeps ticks about
            // 500 ms apart, measured from the first start time.
            timer.scheduleAtFixedRate(new RefreshTask(), 0, refreshTime);
        }

        OverlayMonitor.getInstance().init(this);
        OverlayMonitor.getInstance().start();
    }

    @Override
    public void onDestroy() {
        if (bDebug) {
            LogUtils.d("GlobalFloatBallService -> onDestroy() enter");
        }

        // The flag is set before the timer is cancelled and the handler is cleared, so any tick
        // still in flight sees it as soon as it reaches the main thread.
        destroyed = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        // The overlay is removed after the handler is cleared, so no queued runnable can add it
        // back afterwards.
        FloatBallHelper.getInstance(getApplicationContext()).remove();
        //隐藏所有的Activity中的加速球
        refreshAllActivityBalls();

        OverlayMonitor.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request restarts the monitor, even when the service is already running.
        OverlayMonitor.getInstance().start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reached only on the no-permission path while one of the app's activities is on top, so the
     * ball is always shown and marked foreground. The game and room parts then follow the same
     * screen rules as the overlay path.
     */
    private void updateBall(FloatBallView floatBallView) {
        floatBallView.show();
        floatBallView.setAppForeground(true);

        //游戏球
        if (shouldShowOnGameScreen()){
            updateGameBall(floatBallView);
        } else {
            floatBallView.setGameLayoutVisible(false);
        }

        //房间球
        if (shouldShowOnOtherScreen()) {
            updateRoomBall(floatBallView);
        } else {
            floatBallView.setRoomLayoutVisible(false);
        }
    }
}
