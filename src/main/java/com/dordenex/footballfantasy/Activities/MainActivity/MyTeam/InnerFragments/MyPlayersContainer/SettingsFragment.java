package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.BenchAdapter;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.BenchPlayerReplacementVH;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.BenchPlayerVH;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.PlayerVH;
import com.dordenex.footballfantasy.Activities.PlayerDetails.PlayerDetailsFragment;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.POJOs.TeamCompleteInfo;
import com.dordenex.footballfantasy.POJOs.TeamHistory;
import com.dordenex.footballfantasy.R;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.dordenex.footballfantasy.Utilities.BubbleDrawable;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Serves as the drag listener for the bench button, transfers button and root view, the click
 * handler for bubble and bench actions, and the row listener for the reorder bench dialog.
 */
public class SettingsFragment extends Fragment implements View.OnDragListener, View.OnClickListener, OnRowItemClickListener {
    /**
     * Pitch views for each outfield line, rebuilt by updatePlayersOnScreen in the same order as
     * the first entries of the matching player list, so the view at index i shows the player at
     * index i.
     */
    private List<FrameLayout> strikerViews = new ArrayList<>();
    private List<FrameLayout> midfielderViews = new ArrayList<>();
    private List<FrameLayout> defenderViews = new ArrayList<>();
    /**
     * Whole squad per line as filled by populatePlayerLists: four strikers, six midfielders, six
     * defenders and two keepers. Entries below the formation count are on the pitch and the rest
     * are on the bench; goalkeepers index 0 is the starter.
     */
    private List<Player> strikers = new ArrayList<>();
    private List<Player> midfielders = new ArrayList<>();
    private List<Player> defenders = new ArrayList<>();
    private List<Player> goalkeepers = new ArrayList<>();
    /**
     * Reset to true when each drag starts and cleared by a drop on the bench or transfers button;
     * at drag end a true value makes the hidden player view visible again.
     */
    private boolean droppedOutside = true;
    /**
     * Filled from the formation string by updateFormationCounts, which each redraw and each bench
     * dialog calls first.
     */
    private int defendersCount;
    private int midfieldersCount;
    private int strikersCount;
    /**
     * Options bubble currently attached to root_Layout, or null; showBubble creates it and the end
     * of removeBubble's animation detaches it.
     */
    private LinearLayout bubbleView = null;
    /**
     * Cleared on every pitch ACTION_DOWN and set by the fragment's own onDrag; the delayed check
     * in touchListener reads it to tell a tap from a drag.
     */
    private boolean onDragCalled = false;
    /**
     * Alternating flag used while laying out player views; it decides which views get the extra
     * top margin that staggers a row.
     */
    private boolean step;
    private LinearLayout strikers_LinearLayout;
    private LinearLayout midfielders_LinearLayout;
    private LinearLayout defenders_LinearLayout;
    private LinearLayout goalkeeper_LinearLayout;
    private FrameLayout goalkeeperView;
    private API_calls api_calls;
    private MainActivity mainActivity;
    private AnimatorSet animateButtons;
    private ImageView benchButton;
    private ImageView transfersButton;
    private long mLastClickTime;
    private Dialog benchDialog;
    private RelativeLayout benchLoading;
    private ProgressBar benchLoading_ProgressBar;
    /**
     * Pending player of a substitution. It holds one of three things: the bench player picked in
     * onItemClick until a pitch player is tapped, the pitch player chosen for
     * showBenchDialogForReplacement until a bench row is picked, or the dragged player while a
     * drop request is in flight. While it is non-null, touchListener starts no drags.
     */
    private Player replacementPlayer;
    private RelativeLayout replacement_RelativeLayout;
    private RelativeLayout root_Layout;
    private BenchAdapter benchAdapter;
    /**
     * Created only when a hint animation cycle ends, so both can still be null when the cancel
     * paths run; those paths wrap removeCallbacks in try blocks.
     */
    private Handler secondAnimationHandler;
    private Runnable secondAnimationRunnable;
    private AnimatorSet completeAnimatorSet;
    /**
     * Handles every touch on a pitch player view, the goalkeeper's included.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Replacement mode: a bench player is waiting to come on, so a touch picks the pitch
            // player it replaces.
            if (replacementPlayer != null) {
                // Only an ACTION_DOWN on a player of the same line as the waiting bench player
                // counts; other touches return false, and players of other lines were already
                // dimmed by disableUnselectablePlayers.
                if (event.getAction() == MotionEvent.ACTION_DOWN && clickedPlayer(v, false).getPosition().equalsIgnoreCase(replacementPlayer.getPosition())) {
                    mainActivity.showLoading();

                    try{
                        clearPlayerAnimations();
                    }catch(Exception e){e.printStackTrace();}

                    // The request swaps the two slots by their API positions, for example "def5"
                    // from the bench with "def2" on the pitch.
                    api_calls.subRequest(FantasyFootball.site_id, FantasyFootball.access_token, replacementPlayer.getAPIposition(),
                            clickedPlayer(v, false).getAPIposition()).enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                            // A response without a body, such as one with an HTTP error status, is
                            // routed into onFailure so the user sees the general error and loading
                            // is hidden.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // Callbacks can arrive after the fragment has left its activity, when
                            // getString and the views are no longer usable, so the result is
                            // dropped then.
                            if (!isDetached() && isAdded()) {
                                if (response.body().isSuccess()) {
                                    try{
                                    // Passing true makes clickedPlayer swap the tapped player with
                                    // the bench player in the line list, using replacementPlayer's
                                    // API position as the other index, before the pitch is
                                    // redrawn.
                                    clickedPlayer(v, true);}catch(Exception e){e.printStackTrace();}
                                    updatePlayersOnScreen();
                                } else {
                                    if (response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")) {
                                        Functions.showDialog(getString(R.string.cannot_change_round_in_progress), getContext());
                                    }
                                }
                                // Clicking the panel's close button reuses its handler to leave
                                // replacement mode: the panel is hidden, the buttons return, the
                                // hint animation stops, replacementPlayer is cleared and all
                                // players are shown at full size.
                                replacement_RelativeLayout.findViewById(R.id.close).performClick();
                                mainActivity.hideLoading();
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                            if (!isDetached() && isAdded()) {
                                Functions.showToast(getContext(), getString(R.string.general_error));
                                mainActivity.hideLoading();
                            }
                        }
                    });
                    return true;
                } else {
                    return false;
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The view tag, such as "mf2", travels as the drag's plain-text clip data; the
                    // view itself goes as local state so drop handlers can read its tag and index.
                    ClipData.Item item = new ClipData.Item(v.getTag().toString());
                    ClipData dragData = new ClipData(v.getTag().toString(), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
                    // Passing the touch point keeps the shadow under the finger at the spot where
                    // the view was pressed, instead of centring it.
                    View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v, (int) event.getX(), (int) event.getY());
                    // The original view is hidden so only the shadow shows during the drag; the
                    // drag-end and timeout paths make it visible again.
                    v.setVisibility(View.INVISIBLE);
                    // Clearing nextAnchor and the bubble here stops a bubble queued for an earlier
                    // player from reappearing over the new drag.
                    nextAnchor = null;
                    removeBubble();
                    onDragCalled = false;
                    // A touch that does not turn into a drag within 200 ms toggles the options bubble
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!onDragCalled) {
                                if (currentClickedPlayerView == v) {
                                    removeBubble();
                                } else {
                                    showBubble(v);
                                    currentClickedPlayerView = v;
                                }
                                v.setVisibility(View.VISIBLE);
                                clearDragListeners();
                            }
                        }
                    }, 200);

                    // Drop targets are narrowed to the dragged player's own line, so a defender
                    // can only be dropped on another defender; a keeper gets no player targets.
                    clearDragListeners();
                    setPlayerDragListeners(clickedPlayer(v, false).getPosition());

                    // The view is passed as local state, which the drop listeners read back with
                    // getLocalState.
                    v.startDrag(dragData, myShadow, v, 0);
                    return true;
                }

                return false;
            }
        }
    };

    /**
     * Attached by setPlayerDragListeners to each view on the dragged player's line. It enlarges
     * the hovered target and, on drop, asks the server to swap the two players.
     */
    private View.OnDragListener playerDropListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(final View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setScaleX(1.2f);
                    v.setScaleY(1.2f);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    break;
                case DragEvent.ACTION_DROP:
                    // Marks the drop as handled, so the ACTION_DRAG_ENDED branch in onDrag does
                    // not treat this drag as a tap and open the bubble.
                    isDroppedTimeout = true;
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    final View secondPlayer = (View) event.getLocalState();
                    mainActivity.showLoading();
                    // replacementPlayer briefly holds the dragged player so the request and the
                    // success switch can read its API position and line; both callbacks reset it
                    // to null.
                    replacementPlayer = clickedPlayer((View) event.getLocalState(), false);

                    api_calls.subRequest(FantasyFootball.site_id, FantasyFootball.access_token, replacementPlayer.getAPIposition(),
                            clickedPlayer(v, false).getAPIposition()).enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            if (!isDetached() && isAdded()) {
                                if (response.body().isSuccess()) {
                                    String draggedTag = secondPlayer.getTag().toString();
                                    // The indices come from the last tag character: dragging "df3"
                                    // onto "df1" gives from 3 and to 1, so the two defenders trade
                                    // list slots.
                                    int from = Integer.valueOf(draggedTag.substring(draggedTag.length() - 1));
                                    String targetTag = v.getTag().toString();
                                    int to = Integer.valueOf(targetTag.substring(targetTag.length() - 1));

                                    switch (replacementPlayer.getPosition()) {
                                        case "S": {
                                            // After the list swap the API positions are traded
                                            // back, so slot i still carries its one-based position
                                            // (st1 at index 0 and so on) and later requests name
                                            // the right slots.
                                            Collections.swap(strikers, from, to);
                                            String tempAPIposition = strikers.get(from).getAPIposition();
                                            strikers.get(from).setAPIposition(strikers.get(to).getAPIposition());
                                            strikers.get(to).setAPIposition(tempAPIposition);
                                            break;
                                        }
                                        case "M": {
                                            Collections.swap(midfielders, from, to);
                                            String tempAPIposition = midfielders.get(from).getAPIposition();
                                            midfielders.get(from).setAPIposition(midfielders.get(to).getAPIposition());
                                            midfielders.get(to).setAPIposition(tempAPIposition);
                                            break;
                                        }
                                        case "D": {
                                            Collections.swap(defenders, from, to);
                                            String tempAPIposition = defenders.get(from).getAPIposition();
                                            defenders.get(from).setAPIposition(defenders.get(to).getAPIposition());
                                            defenders.get(to).setAPIposition(tempAPIposition);
                                            break;
                                        }
                                    }
                                    updatePlayersOnScreen();
                                } else {
                                    if (response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")) {
                                        Functions.showDialog(getString(R.string.cannot_change_round_in_progress), getActivity());
                                    }
                                }
                                replacementPlayer = null;
                                mainActivity.hideLoading();
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                            if (!isDetached() && isAdded()) {
                                Functions.showToast(getContext(), getString(R.string.general_error));
                                replacementPlayer = null;
                                mainActivity.hideLoading();
                            }
                        }
                    });
                    break;
            }
            return true;
        }
    };

    /**
     * Registers playerDropListener on the views of the given line only; a value other than "G",
     * "M", "D" or "S" leaves the listeners unchanged.
     */
    private void setPlayerDragListeners(String position) {
        switch (position) {
            case "G":
                clearDragListeners();
                break;
            case "M":
                setDragListeners(playerDropListener, midfielderViews);
                break;
            case "D":
                setDragListeners(playerDropListener, defenderViews);
                break;
            case "S":
                setDragListeners(playerDropListener, strikerViews);
                break;
        }
    }

    /**
     * Removes the player drop listener from every outfield view, so no player accepts drops.
     */
    private void clearDragListeners() {
        setDragListeners(null, strikerViews);
        setDragListeners(null, midfielderViews);
        setDragListeners(null, defenderViews);
    }

    /**
     * Passing null as the listener detaches it from each view in the list.
     */
    private void setDragListeners(View.OnDragListener listener, List<FrameLayout> list) {
        for (View view : list) {
            view.setOnDragListener(listener);
        }
    }

    /**
     * Maps a pitch view, or any view carrying such a tag, to its Player by splitting the tag into
     * line code and index; "st1" gives strikers index 1. With swapModel true it also moves
     * replacementPlayer into the tagged slot. The player is read before any swap, so the returned
     * player is the one that was at the tagged slot. A tag with an unknown line code returns null.
     */
    private Player clickedPlayer(View view, boolean swapModel) {
        String id = view.getTag().toString();
        // Only the last character is read as the index, so tags carry a single-digit index; the
        // lists here have at most six entries.
        String viewRole = id.substring(0, id.length() - 1);
        int position = Integer.valueOf(id.substring(id.length() - 1));
        int targetPosition = 0;
        if (swapModel) {
            // Turns replacementPlayer's one-based API position into a list index, so "def5" gives
            // 4. It is read only when swapModel is true, so replacementPlayer must be set in that
            // case.
            targetPosition = Integer.valueOf(replacementPlayer.getAPIposition().substring(replacementPlayer.getAPIposition().length() - 1)) - 1;
        }
        Player player = null;

        switch (viewRole) {
            case "df":
                player = defenders.get(position);
                if (swapModel) {
                    // Worked example: tag "df1" with the replacement at "def5" swaps defenders 1
                    // and 4, then trades their API positions so index 1 keeps "def2" and index 4
                    // keeps "def5".
                    Collections.swap(defenders, position, targetPosition);
                    String tempAPIposition = defenders.get(position).getAPIposition();
                    defenders.get(position).setAPIposition(defenders.get(targetPosition).getAPIposition());
                    defenders.get(targetPosition).setAPIposition(tempAPIposition);
                }
                break;
            case "mf":
                player = midfielders.get(position);
                if (swapModel) {
                    Collections.swap(midfielders, position, targetPosition);
                    String tempAPIposition = midfielders.get(position).getAPIposition();
                    midfielders.get(position).setAPIposition(midfielders.get(targetPosition).getAPIposition());
                    midfielders.get(targetPosition).setAPIposition(tempAPIposition);
                }
                break;
            case "st":
                player = strikers.get(position);
                if (swapModel) {
                    Collections.swap(strikers, position, targetPosition);
                    String tempAPIposition = strikers.get(position).getAPIposition();
                    strikers.get(position).setAPIposition(strikers.get(targetPosition).getAPIposition());
                    strikers.get(targetPosition).setAPIposition(tempAPIposition);
                }
                break;
            case "gk":
                // No swap is done for keepers here; keeper changes are made elsewhere by swapping
                // goalkeepers slots 0 and 1.
                player = goalkeepers.get(position);
                break;
        }

        return player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity is cast to MainActivity here, so the fragment must be hosted by one; its
        // loading and transfer methods are used throughout.
        mainActivity = (MainActivity) getActivity();

        return inflater.inflate(R.layout.my_team_settings_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        strikers_LinearLayout = (LinearLayout) view.findViewById(R.id.strikers);
        midfielders_LinearLayout = (LinearLayout) view.findViewById(R.id.midfielders);
        defenders_LinearLayout = (LinearLayout) view.findViewById(R.id.defenders);
        goalkeeper_LinearLayout = (LinearLayout) view.findViewById(R.id.goalkeeper);
        benchButton = (ImageView) view.findViewById(R.id.bench);
        transfersButton = (ImageView) view.findViewById(R.id.options);
        root_Layout = (RelativeLayout) view.findViewById(R.id.root);
        replacement_RelativeLayout = (RelativeLayout) view.findViewById(R.id.replacement_layout);
        // Tapping an empty area of the pitch dismisses any bubble and drops a queued anchor.
        root_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextAnchor = null;
                removeBubble();
            }
        });

        // api_calls is created here, so no request can be made before the view exists.
        api_calls = API_client_master.getClient().create(API_calls.class);

        // The fragment's onDrag receives drag events for the bench button, the transfers button
        // and the root; for the root it returns true before any other handling.
        benchButton.setOnDragListener(this);
        root_Layout.setOnDragListener(this);
        transfersButton.setOnDragListener(this);

        // Both buttons pulse while a drag is in progress. CycleInterpolator(1) maps each 700 ms
        // pass onto one sine wave, so the scale starts and ends at 0.97, peaks at 1.03 and dips to
        // 0.91 in between. The infinite repeat keeps it going until onDrag cancels it.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.97f, 1.03f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.97f, 1.03f);

        animateButtons = new AnimatorSet();
        ObjectAnimator scaleBenchBtn = ObjectAnimator.ofPropertyValuesHolder(benchButton, pvhScaleX, pvhScaleY);
        ObjectAnimator scaleTransfersBtn = ObjectAnimator.ofPropertyValuesHolder(transfersButton, pvhScaleX, pvhScaleY);
        scaleBenchBtn.setRepeatMode(ValueAnimator.RESTART);
        scaleBenchBtn.setRepeatCount(ObjectAnimator.INFINITE);
        scaleTransfersBtn.setRepeatMode(ValueAnimator.RESTART);
        scaleTransfersBtn.setRepeatCount(ObjectAnimator.INFINITE);

        animateButtons.playTogether(scaleBenchBtn, scaleTransfersBtn);
        animateButtons.setInterpolator(new CycleInterpolator(1f));
        animateButtons.setDuration(700);

        // Tapping the transfers button opens transfers with an empty player id, while dropping a
        // player on it passes that player's id.
        transfersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).startTransfers("");
            }
        });
    }

    /**
     * True while the bubble's closing animation runs; during that time showBubble stores the new
     * anchor in nextAnchor instead of building a second bubble.
     */
    private boolean bubleViewAnimating = false;

    /**
     * Shrinks and fades the bubble over 300 ms, then removes it. It does nothing when there is no
     * bubble or one is already closing, so repeated calls during the animation start only one
     * removal.
     */
    public void removeBubble() {
        if (bubbleView != null && !bubleViewAnimating) {
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0);
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);

            ObjectAnimator setScaleAnim = ObjectAnimator.ofPropertyValuesHolder(bubbleView, pvhScaleX, pvhScaleY, pvhAlpha);
            setScaleAnim.setInterpolator(new AnticipateInterpolator());
            setScaleAnim.setDuration(300);
            setScaleAnim.start();
            bubleViewAnimating = true;

            setScaleAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // bubbleView and currentClickedPlayerView are cleared only here, after the
                    // animation, which is what lets the next tap on the same player open a bubble
                    // again.
                    root_Layout.removeView(bubbleView);
                    bubleViewAnimating = false;
                    bubbleView = null;
                    currentClickedPlayerView = null;

                    // A tap that arrived while the bubble was closing is replayed now that the old
                    // bubble is gone.
                    if (nextAnchor != null) {
                        showBubble(nextAnchor);
                        currentClickedPlayerView = nextAnchor;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Rebuilds every pitch view from the player lists: the first strikersCount strikers,
     * midfieldersCount midfielders and defendersCount defenders, plus goalkeepers index 0. Views
     * are inflated anew each time, tagged with line code and index, and given touchListener, so
     * any state kept on old views, such as drag listeners or dimming, is dropped. It must run
     * after populatePlayerLists, and each list must hold at least as many players as the formation
     * asks for.
     */
    @SuppressLint("DefaultLocale")
    private void updatePlayersOnScreen() {
        updateFormationCounts();

        // The view lists are emptied together with the layouts so that their indices keep matching
        // the new views.
        strikerViews.clear();
        midfielderViews.clear();
        defenderViews.clear();

        strikers_LinearLayout.removeAllViewsInLayout();
        midfielders_LinearLayout.removeAllViewsInLayout();
        defenders_LinearLayout.removeAllViewsInLayout();
        goalkeeper_LinearLayout.removeAllViewsInLayout();

        // Striker row: with three strikers the first and third get a 15 dp top margin (step true,
        // false, true), which lowers the outer pair; other counts get no top margin.
        step = true;

        for (int i = 0; i < strikersCount; i++) {
            final FrameLayout player = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.player_layout, null);
            PlayerVH viewHolder = new PlayerVH(player);
            Player sPlayer = strikers.get(i);

            viewHolder.name.setText(sPlayer.getTitle());
            viewHolder.lastRoundPts.setVisibility(View.VISIBLE);
            viewHolder.lastRoundPts.setText(String.format("%d pts", sPlayer.getLast_round_pts()));

            int margin_top = 0;
            if (strikersCount == 3 && step) {
                margin_top = Functions.dpToPx(15, getContext());
            }

            int margin = 0;
            // A lone striker gets no side margin; with more strikers each one gets 5 dp on both
            // sides.
            if (strikersCount != 1) {
                margin = Functions.dpToPx(5, getContext());
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin_top, margin, 0);
            player.setLayoutParams(params);

            // Tags such as "st0" are how clickedPlayer and the drop listener find the player and
            // index behind a view.
            player.setTag("st" + i);
            player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("Main", "player clicked");
                }
            });
            player.setOnTouchListener(touchListener);

            setPlayerCaptain(viewHolder, sPlayer);

            Functions.setTeamColors(viewHolder.outline, viewHolder.stripes, sPlayer.getTeam());

            strikers_LinearLayout.addView(player);
            strikerViews.add(player);
            step = !step;
        }

        // step carries over from the striker loop, which toggled it once per striker, so the
        // midfield pattern depends on the striker count. With two strikers it is true again, and
        // four midfielders get top margins of 15, 0, 0 and 15 dp thanks to the extra toggle at i
        // == 2, which makes the row symmetric.
        for (int i = 0; i < midfieldersCount; i++) {
            final FrameLayout player = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.player_layout, null);
            player.setTag("mf" + i);
            PlayerVH viewHolder = new PlayerVH(player);
            Player sPlayer = midfielders.get(i);

            viewHolder.name.setText(sPlayer.getName());
            viewHolder.lastRoundPts.setVisibility(View.VISIBLE);
            viewHolder.lastRoundPts.setText(String.format("%d pts", sPlayer.getLast_round_pts()));

            if (midfieldersCount == 4 && i == 2) {
                step = !step;
            }

            int margin_top = 0;
            if (step) {
                margin_top = Functions.dpToPx(15, getContext());
            }

            int margin = 0;
            // Five midfielders in a row get no side margins; other counts get 5 dp on each side.
            if (midfieldersCount != 5) {
                margin = Functions.dpToPx(5, getContext());
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin_top, margin, 0);
            player.setLayoutParams(params);

            player.setOnTouchListener(touchListener);

            setPlayerCaptain(viewHolder, sPlayer);

            Functions.setTeamColors(viewHolder.outline, viewHolder.stripes, sPlayer.getTeam());
            midfielders_LinearLayout.addView(player);
            midfielderViews.add(player);
            step = !step;
        }

        // Defenders always start from false, so four defenders get top margins of 0, 15, 15 and 0
        // dp, and five get 0, 15, 0, 15 and 0 dp.
        step = false;

        for (int i = 0; i < defendersCount; i++) {
            final FrameLayout player = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.player_layout, null);
            player.setTag("df" + i);
            PlayerVH viewHolder = new PlayerVH(player);
            Player sPlayer = defenders.get(i);

            viewHolder.name.setText(sPlayer.getName());
            viewHolder.lastRoundPts.setVisibility(View.VISIBLE);
            viewHolder.lastRoundPts.setText(String.format("%d pts", sPlayer.getLast_round_pts()));

            if (defendersCount == 4 && i == 2) {
                step = !step;
            }

            int margin_top = 0;
            if (step) {
                margin_top = Functions.dpToPx(15, getContext());
            }

            int margin = 0;
            if (defendersCount != 5) {
                margin = Functions.dpToPx(5, getContext());
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin_top, margin, 0);
            player.setLayoutParams(params);

            player.setOnTouchListener(touchListener);

            setPlayerCaptain(viewHolder, defenders.get(i));

            Functions.setTeamColors(viewHolder.outline, viewHolder.stripes, sPlayer.getTeam());

            defenders_LinearLayout.addView(player);
            defenderViews.add(player);
            step = !step;
        }

        // Only the starting keeper, goalkeepers index 0, is drawn. Its tag "gk0" belongs to no
        // drop listener list, so other players cannot be dropped on it.
        goalkeeperView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.player_layout, null);
        PlayerVH viewHolder = new PlayerVH(goalkeeperView);

        viewHolder.name.setText(goalkeepers.get(0).getName());
        viewHolder.lastRoundPts.setVisibility(View.VISIBLE);
        viewHolder.lastRoundPts.setText(String.format("%d pts", goalkeepers.get(0).getLast_round_pts()));

        setPlayerCaptain(viewHolder, goalkeepers.get(0));

        Functions.setTeamColors(viewHolder.outline, viewHolder.stripes, goalkeepers.get(0).getTeam());

        goalkeeper_LinearLayout.addView(goalkeeperView);
        goalkeeperView.setTag("gk0");
        goalkeeperView.setOnTouchListener(touchListener);

    }

    /**
     * Only ever shows the badge, C for captain or VC for vice-captain. It relies on each call
     * getting a freshly inflated view from updatePlayersOnScreen rather than hiding a badge on an
     * old view.
     */
    private void setPlayerCaptain(PlayerVH viewHolder, Player sPlayer) {
        if (sPlayer.isCaptain()) {
            viewHolder.captain.setVisibility(View.VISIBLE);
            viewHolder.captain.setText("C");
        } else if (sPlayer.isViceCaptain()) {
            viewHolder.captain.setVisibility(View.VISIBLE);
            viewHolder.captain.setText("VC");
        }
    }

    /**
     * Reads the formation digits in the order defenders, midfielders, strikers: "442" gives 4
     * defenders, 4 midfielders and 2 strikers, and "352" gives 3, 5 and 2. Strikers take
     * everything after the second character. Integer.valueOf throws NumberFormatException on
     * non-digit input.
     */
    private void updateFormationCounts() {
        strikersCount = Integer.valueOf(FantasyFootball.myTeam.formation.substring(2));
        midfieldersCount = Integer.valueOf(FantasyFootball.myTeam.formation.substring(1, 2));
        defendersCount = Integer.valueOf(FantasyFootball.myTeam.formation.substring(0, 1));
    }

    /**
     * False from each drag start until a drop sets it or one second passes; a drag that ends while
     * it is still false is treated as a tap.
     */
    private boolean isDroppedTimeout = false;

    /**
     * Drag listener for the bench button, transfers button and root view. It pulses the buttons
     * during a drag and highlights the hovered button. A drop on the bench becomes a keeper swap
     * or a substitution dialog, a drop on the transfers button starts a transfer, and the dragged
     * view is restored when the drag ends.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Any drag event arriving here means startDrag took effect, and the 200 ms tap check in
        // touchListener reads this flag.
        onDragCalled = true;
        // The root answers true before the local state is read, so none of the cases below run for
        // it.
        if (v.getId() == R.id.root) {
            return true;
        }

        View view = (View) event.getLocalState();

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // droppedOutside starts as true for every drag; only a drop on one of the buttons
                // clears it.
                droppedOutside = true;
                animateButtons.start();

                // Opens a one-second window in which ending the drag without a drop counts as a
                // tap.
                isDroppedTimeout = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isDroppedTimeout = true;
                    }
                }, 1000);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                if (v.getId() == R.id.bench) {
                    benchButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    // AnimatorSet.pause is used only from API 21 in this code; older versions
                    // cancel the pulse and restart it later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        animateButtons.pause();
                    } else {
                        animateButtons.cancel();
                    }
                } else if(v.getId() == R.id.options){
                    transfersButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        animateButtons.pause();
                    } else {
                        animateButtons.cancel();
                    }
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                if (v.getId() == R.id.bench) {
                    benchButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        animateButtons.resume();
                    } else {
                        animateButtons.start();
                    }
                } else if(v.getId() == R.id.options){
                    transfersButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        animateButtons.resume();
                    } else {
                        animateButtons.start();
                    }
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // DRAG_ENDED reaches both the bench and the transfers listener, so this branch can
                // run twice per drag. The currentClickedPlayerView check keeps the second run from
                // calling showBubble again, which would toggle the new bubble off.
                animateButtons.cancel();
                resetButtonSizeColor(benchButton);
                resetButtonSizeColor(transfersButton);

                // Example: a press whose drag ends after 300 ms leaves isDroppedTimeout false, so
                // it opens the bubble for that player; a release after one second only makes the
                // view visible.
                if (!isDroppedTimeout) {
                    droppedOutside = true;
                    if (currentClickedPlayerView != view) {
                        showBubble(view);
                        currentClickedPlayerView = view;
                    }
                    view.setVisibility(View.VISIBLE);
                } else {
                    // A drop on a button already made the view visible, so only drags that ended
                    // elsewhere need it here.
                    if (droppedOutside) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case DragEvent.ACTION_DROP:
                // Stops the ended branch from opening the bubble for a drag that landed on a
                // target.
                isDroppedTimeout = true;
                if (v.getId() == R.id.bench) {
                    view.setVisibility(View.VISIBLE);
                    droppedOutside = false;

                    // A keeper dropped on the bench swaps the starter with the single bench keeper
                    // at once; an outfield player opens the substitution dialog instead.
                    if (clickedPlayer(view, false).getPosition().equalsIgnoreCase("G")) {
                        mainActivity.showLoading();

                        api_calls.subRequest(FantasyFootball.site_id, FantasyFootball.access_token, "gk1", "gk2").enqueue(new Callback<GeneralResponse>() {
                            @Override
                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                if (response.body() == null) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                if (!isDetached() && isAdded()) {
                                    if (response.body().isSuccess()) {
                                        // The request succeeded, so the local starter and bench
                                        // keeper trade places before the redraw.
                                        Collections.swap(goalkeepers, 0, 1);
                                        updatePlayersOnScreen();
                                    } else {
                                        if (response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")) {
                                            Functions.showDialog(getString(R.string.cannot_change_round_in_progress), getContext());
                                        }
                                    }
                                    view.setVisibility(View.VISIBLE);
                                    mainActivity.hideLoading();
                                }
                            }

                            @Override
                            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                if (!isDetached() && isAdded()) {
                                    Functions.showToast(getContext(), getString(R.string.general_error));
                                    mainActivity.hideLoading();
                                }
                            }
                        });
                    } else {
                        showBenchDialogForReplacement(clickedPlayer(view, false));
                    }
                } else if (v.getId() == R.id.options) {
                    view.setVisibility(View.VISIBLE);
                    droppedOutside = false;

                    mainActivity.startTransfers(String.valueOf(clickedPlayer(view, false).getId()));
                } else {
                    droppedOutside = true;
                    view.setVisibility(View.VISIBLE);
                }
                animateButtons.cancel();
                resetButtonSizeColor(benchButton);
                resetButtonSizeColor(transfersButton);
                break;
        }

        return true;
    }

    /**
     * Returns a button to full size and the primary-colour tint, undoing both the pulse and the
     * white hover tint.
     */
    private void resetButtonSizeColor(ImageView btn){
        btn.setScaleX(1);
        btn.setScaleY(1);
        btn.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Drag shadow drawn from a bitmap of the dragged view and anchored at the touch point.
     */
    public class CustomDragShadowBuilder extends View.DragShadowBuilder {
        View view;
        private int touchX;
        private int touchY;

        public CustomDragShadowBuilder(View v, int touchX, int touchY) {
            super(v);
            view = v;
            this.touchX = touchX;
            this.touchY = touchY;
        }

        /**
         * The base class draws the view first, then a full bitmap of it, background included, is
         * drawn over it at the origin.
         */
        @Override
        public void onDrawShadow(Canvas canvas) {
            super.onDrawShadow(canvas);
            canvas.drawBitmap(getBitmapFromView(view), 0, 0, null);
        }

        /**
         * The shadow is exactly the view's size. The touch point is where the finger pressed
         * relative to the view's top-left corner; (30, 40), for example, keeps that pixel under
         * the finger.
         */
        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            outShadowSize.set(view.getWidth(), view.getHeight());
            outShadowTouchPoint.set(this.touchX, this.touchY);
        }
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size, drawing its background
     * first and then the view. The view must already be laid out, since Bitmap.createBitmap throws
     * for a zero width or height.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Opens the options bubble next to the given player view, or closes a bubble that is already
     * open. If a bubble is still closing, the view is kept in nextAnchor and shown when that
     * animation ends.
     */
    private void showBubble(View view) {
        if(bubleViewAnimating){
            nextAnchor = view;
            return;
        }

        if (bubbleView == null) {
            bubbleView = new LinearLayout(getContext());

            // These offsets from Functions.getRelativeLeft and getRelativeTop are used directly as
            // the bubble's coordinates in root_Layout.
            int pLeft = Functions.getRelativeLeft(view);
            int pTop = Functions.getRelativeTop(view);

            BubbleDrawable.ArrowLocation arrowLocation = BubbleDrawable.ArrowLocation.TOP;

            // The same 274 dp threshold chooses both the arrow side here and the bubble's vertical
            // placement further down: players nearer the top get the arrow on top.
            if (pTop < Functions.dpToPx(274, getContext())) {
                arrowLocation = BubbleDrawable.ArrowLocation.TOP;
            } else {
                arrowLocation = BubbleDrawable.ArrowLocation.BOTTOM;
            }

            // The bubble shape is drawn in a rectangle from 5 to 170 dp across and 5 to 145 dp
            // down, inside a view of at least 180 by 150 dp.
            RectF rect = new RectF(Functions.dpToPx(5, getContext()), Functions.dpToPx(5, getContext()),
                    Functions.dpToPx(170, getContext()), Functions.dpToPx(145, getContext()));

            BubbleDrawable.Builder builder = new BubbleDrawable.Builder().rect(rect)
                    .context(getContext())
                    .arrowLocation(arrowLocation)
                    .bubbleType(BubbleDrawable.BubbleType.COLOR)
                    .angle(Functions.dpToPx(5, getContext()))
                    .arrowHeight(Functions.dpToPx(15, getContext()))
                    .arrowWidth(Functions.dpToPx(15, getContext()));
            // The bubble's left edge sits at 65% of the player's left offset, so the arrow is
            // placed at the remaining 35% plus half the view width, less 12 dp. Example: pLeft 400
            // px and a width of 100 px put the bubble at x 260 and the arrow 190 px in, less 12
            // dp.
            BubbleDrawable bubbleDrawable = builder
                    .arrowPosition(pLeft - (pLeft * 0.65f) + view.getWidth() / 2 - Functions.dpToPx(12, getContext())).bubbleColor(ContextCompat.getColor(getContext(), R.color.colorAccent)).build();

            bubbleView.setMinimumWidth(Functions.dpToPx(180, getContext()));
            bubbleView.setMinimumHeight(Functions.dpToPx(150, getContext()));
            bubbleView.setX(pLeft * 0.65f);
            bubbleView.setClickable(true);
            int pad = Functions.dpToPx(8, getContext());

            int pTopPad = pad;

            // For players above the threshold the bubble's top is set 40 dp above the player's top
            // (28 dp for views taller than 105 dp), with 22 dp of top padding to make room for the
            // arrow. For the others its top is 274 dp above the player's top.
            if (pTop < Functions.dpToPx(274, getContext())) {
                int offset = Functions.dpToPx(-40, getContext());

                if (view.getHeight() > Functions.dpToPx(105, getContext())) {
                    offset = Functions.dpToPx(-28, getContext());
                }

                bubbleView.setY(pTop + offset);
                pTopPad = Functions.dpToPx(22, getContext());
            } else {
                bubbleView.setY(pTop - Functions.dpToPx(274, getContext()));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bubbleView.setBackground(bubbleDrawable);
            } else {
                bubbleView.setBackgroundDrawable(bubbleDrawable);
            }

            LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.settings_bubble_layout, null);
            // The content is inflated each time a bubble is built, and the padding keeps it inside
            // the drawn shape.
            bubbleView.setPadding(pad, pTopPad, pad, pad);
            bubbleView.addView(contentView);
            root_Layout.addView(bubbleView);

            // Grows in from nothing with an overshoot over 300 ms, the reverse of removeBubble.
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1);
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);

            ObjectAnimator setScaleAnim = ObjectAnimator.ofPropertyValuesHolder(bubbleView, pvhScaleX, pvhScaleY, pvhAlpha);
            setScaleAnim.setInterpolator(new OvershootInterpolator());
            setScaleAnim.setDuration(300);
            setScaleAnim.start();

        } else {
            // A second showBubble while a bubble is open closes that bubble instead of moving it.
            if (bubbleView.getVisibility() == View.VISIBLE) {
                removeBubble();
            }
        }
    }

    /**
     * Fills the squad lists from the team and the matching round history. It attaches last-round
     * points to each player, marks captain and vice-captain by id, and gives each player the API
     * position of its slot. The result is 4 strikers, 6 midfielders, 6 defenders and 2 keepers, in
     * the team object's slot order.
     */
    private void populatePlayerLists(TeamCompleteInfo team, TeamHistory history) {
        strikers.clear();
        defenders.clear();
        midfielders.clear();
        goalkeepers.clear();

        // Each list entry is whatever addLastRoundPts returns for the team slot, given the points
        // of the same slot in the history.
        strikers.add(team.st1.addLastRoundPts(history.st1.getPts_week()));
        strikers.add(team.st2.addLastRoundPts(history.st2.getPts_week()));
        strikers.add(team.st3.addLastRoundPts(history.st3.getPts_week()));
        strikers.add(team.st4.addLastRoundPts(history.st4.getPts_week()));

        midfielders.add(team.mid1.addLastRoundPts(history.mid1.getPts_week()));
        midfielders.add(team.mid2.addLastRoundPts(history.mid2.getPts_week()));
        midfielders.add(team.mid3.addLastRoundPts(history.mid3.getPts_week()));
        midfielders.add(team.mid4.addLastRoundPts(history.mid4.getPts_week()));
        midfielders.add(team.mid5.addLastRoundPts(history.mid5.getPts_week()));
        midfielders.add(team.mid6.addLastRoundPts(history.mid6.getPts_week()));

        defenders.add(team.def1.addLastRoundPts(history.def1.getPts_week()));
        defenders.add(team.def2.addLastRoundPts(history.def2.getPts_week()));
        defenders.add(team.def3.addLastRoundPts(history.def3.getPts_week()));
        defenders.add(team.def4.addLastRoundPts(history.def4.getPts_week()));
        defenders.add(team.def5.addLastRoundPts(history.def5.getPts_week()));
        defenders.add(team.def6.addLastRoundPts(history.def6.getPts_week()));

        goalkeepers.add(team.gk1.addLastRoundPts(history.gk1.getPts_week()));
        goalkeepers.add(team.gk2.addLastRoundPts(history.gk2.getPts_week()));

        for (int i = 0; i < strikers.size(); i++) {
            Player player = strikers.get(i);
            // team.captain and vice_captain are id strings parsed on every comparison, so a
            // non-numeric value throws NumberFormatException. These loops only ever set flags to
            // true.
            if (player.getId() == Integer.valueOf(team.captain)) {
                player.setCaptain(true);
            }

            if (player.getId() == Integer.valueOf(team.vice_captain)) {
                player.setViceCaptain(true);
            }

            // API positions are one-based: strikers index 0 becomes "st1", and midfielders index 5
            // becomes "mid6".
            player.setAPIposition("st" + (i + 1));
        }

        for (int i = 0; i < defenders.size(); i++) {
            Player player = defenders.get(i);
            if (player.getId() == Integer.valueOf(team.captain)) {
                player.setCaptain(true);
            }

            if (player.getId() == Integer.valueOf(team.vice_captain)) {
                player.setViceCaptain(true);
            }

            player.setAPIposition("def" + (i + 1));
        }

        for (int i = 0; i < midfielders.size(); i++) {
            Player player = midfielders.get(i);
            if (player.getId() == Integer.valueOf(team.captain)) {
                player.setCaptain(true);
            }

            if (player.getId() == Integer.valueOf(team.vice_captain)) {
                player.setViceCaptain(true);
            }

            player.setAPIposition("mid" + (i + 1));
        }

        // For keepers the vice-captain check runs only when the keeper is not the captain.
        for (Player player : goalkeepers) {
            if (player.getId() == Integer.valueOf(team.captain)) {
                player.setCaptain(true);
            } else if (player.getId() == Integer.valueOf(team.vice_captain)) {
                player.setViceCaptain(true);
            }
        }

        goalkeepers.get(0).setAPIposition("gk1");
        goalkeepers.get(1).setAPIposition("gk2");
    }

    /**
     * Player view that anchors the next bubble once the current one finishes closing; null when
     * nothing is queued.
     */
    private View nextAnchor = null;
    /**
     * Player view the open bubble belongs to; onClick uses it to find the player that the bubble
     * actions apply to.
     */
    private View currentClickedPlayerView = null;

    /**
     * Handles the bubble's actions for the player under the open bubble, plus the bench and
     * transfer ids. Captain and vice-captain flags change locally only after the server accepts
     * the request.
     */
    @Override
    public void onClick(View v) {
        Player player;
        // The bubble's anchor view determines the player; the bench case is the only one that does
        // not read it.
        if (currentClickedPlayerView!= null) {
            player = clickedPlayer(currentClickedPlayerView, false);
        } else {
            player = null;
        }

        switch (v.getId()) {
            case R.id.player_stats:
                startPlayerDetails(String.valueOf(player.getId()));
                break;
            case R.id.vc:
                mainActivity.showLoading();
                api_calls.setViceCaptain(FantasyFootball.site_id, FantasyFootball.access_token, String.valueOf(player.getId())).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (!isDetached() && isAdded()) {
                            if (response.body().isSuccess()) {
                                // Clearing the flag on every player first leaves a single
                                // vice-captain. The local change is made only after the server
                                // accepts it, and MainActivity then refreshes its copy of the
                                // team.
                                clearViceCaptain();
                                player.setViceCaptain(true);
                                updatePlayersOnScreen();
                                mainActivity.updateMyTeam(false);
                            } else {
                                // The server refuses a vice-captain who is already captain (and,
                                // in the captain case, a captain who is already vice-captain) with
                                // a matching error code, which is shown as a dialog; other error
                                // codes show nothing.
                                if (response.body().getErrors().get(0).equalsIgnoreCase("same_captain")) {
                                    Functions.showDialog(getString(R.string.same_captain), getContext());
                                } else if (response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")) {
                                    Functions.showDialog(getString(R.string.cannot_change_round_in_progress), getContext());
                                }
                            }
                            mainActivity.hideLoading();
                            removeBubble();
                            nextAnchor = null;
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        if (!isDetached() && isAdded()) {
                            Functions.showToast(getContext(), getString(R.string.general_error));
                            mainActivity.hideLoading();
                        }
                    }
                });
                break;
            case R.id.captain:
                mainActivity.showLoading();
                api_calls.setCaptain(FantasyFootball.site_id, FantasyFootball.access_token, String.valueOf(player.getId())).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (!isDetached() && isAdded()) {
                            if (response.body().isSuccess()) {
                                clearCaptain();
                                player.setCaptain(true);
                                updatePlayersOnScreen();
                                mainActivity.updateMyTeam(false);
                            } else {
                                if (response.body().getErrors().get(0).equalsIgnoreCase("same_vicecaptain")) {
                                    Functions.showDialog(getString(R.string.same_vicecaptain), getContext());
                                } else if(response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")){
                                    Functions.showDialog(getString(R.string.cannot_change_round_in_progress), getContext());
                                }
                            }
                            nextAnchor = null;
                            removeBubble();
                            mainActivity.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        if (!isDetached() && isAdded()) {
                            Functions.showToast(getContext(), getString(R.string.general_error));
                            mainActivity.hideLoading();
                        }
                    }
                });
                break;
            case R.id.substitute:
                // The bench keeper is swapped in from the bench dialog's keeper row.
                if (player.getPosition().equalsIgnoreCase("G")) {
                    showBenchDialog();
                } else {
                    showBenchDialogForReplacement(player);
                }
                removeBubble();
                break;
            case R.id.bench:
                nextAnchor = null;
                removeBubble();
                showBenchDialog();
                break;
            case R.id.transfer:
                // While a round is in progress ("1") and the team has no live transfers ("0"),
                // transfers are blocked and a dialog offers the store instead; the store choice
                // reuses the activity's store button click.
                if(FantasyFootball.config.round_in_progress.equalsIgnoreCase("1") && FantasyFootball.myTeam.live_transfers.equalsIgnoreCase("0")){
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setCancelable(true);

                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.no_live_transfers_dialog, null);
                    dialog.setContentView(dialogView);

                    dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialogView.findViewById(R.id.store).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.store_Button.performClick();
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }else {
                    mainActivity.startTransfers(String.valueOf(player.getId()));
                }
                break;
        }
    }

    /**
     * Clears the vice-captain flag across all four lines, so setting a new one leaves exactly one.
     */
    private void clearViceCaptain() {
        for (Player player : strikers) {
            player.setViceCaptain(false);
        }

        for (Player player : defenders) {
            player.setViceCaptain(false);
        }

        for (Player player : midfielders) {
            player.setViceCaptain(false);
        }

        for (Player player : goalkeepers) {
            player.setViceCaptain(false);
        }
    }

    /**
     * Clears the captain flag across all four lines, in the same way as clearViceCaptain.
     */
    private void clearCaptain() {
        for (Player player : strikers) {
            player.setCaptain(false);
        }

        for (Player player : defenders) {
            player.setCaptain(false);
        }

        for (Player player : midfielders) {
            player.setCaptain(false);
        }

        for (Player player : goalkeepers) {
            player.setCaptain(false);
        }
    }

    /**
     * Hint animations built by startPlayerAnimations, one per candidate pitch player; the
     * collection is cleared when they are rebuilt or stopped.
     */
    private Collection<Animator> sets = new ArrayList<>();

    /**
     * Stops the replacement hint. Listeners are removed first, so ending the sets does not fire
     * onAnimationEnd and post another 3 s repeat, and then the pending repeat is removed. It does
     * nothing once the fragment is detached. completeAnimatorSet must already have been built by
     * startPlayerAnimations.
     */
    public void clearPlayerAnimations() {
        if(!isDetached() && isAdded()){
            for (Animator set : sets) {
                set.removeAllListeners();
                // end() jumps each animation to its final values, so the jerseys land back in
                // place before cancel.
                set.end();
                set.cancel();
            }
            sets.clear();

            completeAnimatorSet.removeAllListeners();
            completeAnimatorSet.end();
            completeAnimatorSet.cancel();

            try{
                secondAnimationHandler.removeCallbacks(secondAnimationRunnable);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles taps on rows of the reorder bench dialog, where position indexes benchPlayers. Row 1
     * is the bench keeper and swaps the keepers at once. Other player rows put the fragment into
     * replacement mode so the user can pick the pitch player to replace, and "details" rows open
     * the player's details.
     */
    @Override
    public void onItemClick(View v, int position) {
        switch (v.getTag().toString()) {
            case "player_layout":
                // benchPlayers index 0 is the keeper header and index 1 the bench keeper, so
                // position 1 means the keeper row.
                if (position == 1) {
                    Functions.showLoading(benchLoading);
                    api_calls.subRequest(FantasyFootball.site_id, FantasyFootball.access_token, "gk1", "gk2").enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            if (!isDetached() && isAdded()) {
                                if (response.body().isSuccess()) {
                                    Collections.swap(goalkeepers, 0, 1);
                                    updatePlayersOnScreen();
                                    // The bench keeper's row is replaced with the keeper who just
                                    // left the pitch, and only that row is redrawn.
                                    benchPlayers.remove(1);
                                    benchPlayers.add(1, goalkeepers.get(1));
                                    benchAdapter.notifyItemChanged(1);
                                } else {
                                    if (response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")) {
                                        Functions.showDialog(getString(R.string.cannot_change_round_in_progress), getContext());
                                    }
                                }
                                Functions.hideLoading(benchLoading);
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                            if (!isDetached() && isAdded()) {
                                Functions.showToast(getContext(), getString(R.string.general_error));
                                Functions.hideLoading(benchLoading);
                            }
                        }
                    });
                } else {
                    // The dialog closes and a replacement panel takes the place of the bench and
                    // transfers buttons, showing the bench player's name, total points, team,
                    // value and form.
                    benchDialog.dismiss();
                    replacement_RelativeLayout.setVisibility(View.VISIBLE);
                    benchButton.setVisibility(View.GONE);
                    transfersButton.setVisibility(View.GONE);
                    replacement_RelativeLayout.setTag("replacement");
                    BenchPlayerVH viewHolder = new BenchPlayerVH(replacement_RelativeLayout);
                    viewHolder.name.setText(String.format("%s (%spts)", benchPlayers.get(position).getName(),
                            String.valueOf(benchPlayers.get(position).getPts_total())));
                    viewHolder.team.setText(benchPlayers.get(position).getTeam());
                    viewHolder.value.setText(String.format("%sM", String.valueOf(benchPlayers.get(position).getCurrent_value())));
                    viewHolder.form.setText(String.valueOf(benchPlayers.get(position).getForm()));
                    viewHolder.inArrow.setVisibility(View.VISIBLE);
                    viewHolder.info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPlayerDetails(String.valueOf(replacementPlayer.getId()));
                        }
                    });

                    Functions.setTeamColors(viewHolder.playerOutline, viewHolder.playerStripes, benchPlayers.get(position).getTeam());

                    replacement_RelativeLayout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replacement_RelativeLayout.setVisibility(View.GONE);
                            benchButton.setVisibility(View.VISIBLE);
                            transfersButton.setVisibility(View.VISIBLE);
                            clearPlayerAnimations();
                            replacementPlayer = null;
                            enableAllPlayers();
                        }
                    });

                    // Setting replacementPlayer switches touchListener into replacement mode; the
                    // panel's close handler set above is the way out.
                    replacementPlayer = benchPlayers.get(position);
                    disableUnselectablePlayers();
                    // Only players on the bench player's line bounce, which points out the valid
                    // targets.
                    animatePossibleReplacements(benchPlayers.get(position).getPosition());
                }
                break;
            case "details":
                startPlayerDetails(String.valueOf(benchPlayers.get(position).getId()));
                break;
        }
    }

    /**
     * Opens the details dialog for a player id through the child fragment manager, so the dialog
     * belongs to this fragment.
     */
    void startPlayerDetails(String id) {
        FragmentManager fm = getChildFragmentManager();
        PlayerDetailsFragment playerDetailsFragment = PlayerDetailsFragment.newInstance(id);
        playerDetailsFragment.show(fm, "fragment_alert");
    }

    /**
     * Receives picks from the substitution dialog built by showBenchDialogForReplacement, where
     * replacementPlayer is the pitch player going off.
     */
    private class ReplacementClickListener implements BenchPlayerReplacementVH.OnReplacementItemClickListener {
        @Override
        public void onReplacementClick(final String position) {
            // An empty API position leaves nothing to swap with, so no request is sent.
            if (position.isEmpty()) {
                return;
            }

            Functions.showLoading(benchLoading);

            // A throwaway view carries the bench slot as a pitch-style tag so clickedPlayer can
            // reuse its swap code. Example: a replacement at "mid2" and the bench slot "mid5" give
            // the tag "mf4", so midfielders 4 and 1 trade places and their slots keep "mid5" and
            // "mid2".
            final View view = new View(getContext());
            view.setTag(convertFromAPItoViewPosition(position));
            api_calls.subRequest(FantasyFootball.site_id, FantasyFootball.access_token,
                    replacementPlayer.getAPIposition(), position).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (!isDetached() && isAdded()) {
                        if (response.body().isSuccess()) {
                            clickedPlayer(view, true);
                            updatePlayersOnScreen();
                        } else {
                            if (response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")) {
                                Functions.showDialog(getString(R.string.cannot_change_round_in_progress), getContext());
                            }
                        }
                        // The dialog closes and the pending substitution is cleared on both
                        // success and refusal; a network failure leaves the dialog open.
                        benchDialog.dismiss();
                        replacementPlayer = null;
                        Functions.hideLoading(benchLoading);
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    if (!isDetached() && isAdded()) {
                        Functions.showToast(getContext(), getString(R.string.general_error));
                        Functions.hideLoading(benchLoading);
                    }
                }
            });
        }

        @Override
        public void onInfoClick(String id) {
            startPlayerDetails(id);
        }
    }

    /**
     * Rows of the reorder bench dialog: header rows (position "H") followed by bench players. The
     * player entries are the same Player objects as in the squad lists.
     */
    private List<Player> benchPlayers = new ArrayList<>();

    /**
     * Builds the reorder bench dialog: a drag-sortable list of the bench keeper and each line's
     * bench players, every line under its own header row. Taps come back through onItemClick.
     */
    private void showBenchDialog() {
        benchDialog = new Dialog(getContext());
        benchDialog.setContentView(R.layout.bench_layout);
        // The dialog is made 99% as wide as the screen.
        benchDialog.getWindow().getAttributes().width = (int) (Functions.getMetrics(getActivity()).widthPixels * .99);

        benchLoading = (RelativeLayout) benchDialog.findViewById(R.id.loading);
        benchLoading_ProgressBar = (ProgressBar) benchDialog.findViewById(R.id.loading_progressBar);

        ThreeBounce threeBounce = new ThreeBounce();
        benchLoading_ProgressBar.setIndeterminateDrawable(threeBounce);

        RecyclerView benchList = (RecyclerView) benchDialog.findViewById(R.id.bench_list);
        TextView title = (TextView) benchDialog.findViewById(R.id.title);
        title.setText(getString(R.string.reorder_bench));
        ImageView close = (ImageView) benchDialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                benchDialog.dismiss();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        RecyclerViewDragDropManager dragMgr = new RecyclerViewDragDropManager();
        dragMgr.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));


        benchPlayers.clear();

        // Header rows are Players whose position is "H", so the position-based switches elsewhere
        // skip them.
        benchPlayers.add(new Player("H", getString(R.string.goalkeepers)));
        benchPlayers.add(goalkeepers.get(1));

        updateFormationCounts();

        benchPlayers.add(new Player("H", getString(R.string.defenders)));
        // Bench slots run from the formation count to the end of each list. For 4-4-2 that means
        // defenders 4 and 5, midfielders 4 and 5 and strikers 2 and 3; with the bench keeper and
        // four headers that makes 11 rows in all.
        for (int i = defendersCount; i < 6; i++) {
            benchPlayers.add(defenders.get(i));
        }

        benchPlayers.add(new Player("H", getString(R.string.midfielders)));
        for (int i = midfieldersCount; i < 6; i++) {
            benchPlayers.add(midfielders.get(i));
        }

        benchPlayers.add(new Player("H", getString(R.string.strikers)));
        for (int i = strikersCount; i < 4; i++) {
            benchPlayers.add(strikers.get(i));
        }

        benchAdapter = new BenchAdapter(benchPlayers, this, this);


        // The drag-drop manager wraps the adapter to make rows draggable, and it is attached to
        // the list once the adapter and animator are in place.
        RecyclerView.Adapter wrappedAdapter = dragMgr.createWrappedAdapter(benchAdapter);
        final RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();

        benchList.setLayoutManager(layoutManager);
        benchList.setAdapter(wrappedAdapter);
        benchList.setItemAnimator(animator);
        benchList.setItemViewCacheSize(0);

        // Row shadows come from a nine-patch decoration, added only below API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            benchList.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z1)));
        }

        dragMgr.attachRecyclerView(benchList);
        benchDialog.show();
    }

    private ReplacementClickListener benchReplacementClickListener = new ReplacementClickListener();

    /**
     * Builds the substitution dialog for an outfield pitch player: the player is shown as going
     * out and becomes replacementPlayer, and the bench players of the same line are listed as
     * choices. Picks go to ReplacementClickListener, and closing the dialog clears
     * replacementPlayer. Back presses and outside taps do not dismiss it.
     */
    private void showBenchDialogForReplacement(Player player) {
        benchDialog = new Dialog(getContext());
        benchDialog.setCancelable(false);
        benchDialog.setContentView(R.layout.bench_layout);

        benchLoading = (RelativeLayout) benchDialog.findViewById(R.id.loading);
        benchLoading_ProgressBar = (ProgressBar) benchDialog.findViewById(R.id.loading_progressBar);
        this.replacementPlayer = player;
        ThreeBounce threeBounce = new ThreeBounce();
        benchLoading_ProgressBar.setIndeterminateDrawable(threeBounce);

        RecyclerView benchList = (RecyclerView) benchDialog.findViewById(R.id.bench_list);
        benchList.setVisibility(View.GONE);
        ScrollView scrollView = (ScrollView) benchDialog.findViewById(R.id.container_scrollview);
        scrollView.setVisibility(View.VISIBLE);

        LinearLayout contaner = (LinearLayout) benchDialog.findViewById(R.id.container);

        TextView title = (TextView) benchDialog.findViewById(R.id.title);
        title.setText(getString(R.string.bench_substitute));
        RelativeLayout selectedPlayerView = (RelativeLayout) benchDialog.findViewById(R.id.sub_layout);
        selectedPlayerView.setVisibility(View.VISIBLE);
        // The view holder receives the player's API position and id; the bench rows below use the
        // same holder type.
        BenchPlayerReplacementVH vh = new BenchPlayerReplacementVH(selectedPlayerView, benchReplacementClickListener,
                player.getAPIposition(), String.valueOf(player.getId()));
        vh.isSelectedPlayer = true;
        vh.name.setText(String.format("%s (%spts)", player.getLastName(), String.valueOf(player.getPts_total())));
        vh.team.setText(player.getTeam());
        vh.outArrow.setVisibility(View.VISIBLE);
        vh.value.setText(String.format("%sM", String.valueOf(player.getCurrent_value())));
        vh.form.setText(String.valueOf(player.getForm()));

        Functions.setTeamColors(vh.playerOutline, vh.playerStripes, player.getTeam());

        ImageView close = (ImageView) benchDialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replacementPlayer = null;
                benchDialog.dismiss();
            }
        });

        // The counts are refreshed so the rows below start right after the starters of the current
        // formation.
        updateFormationCounts();

        View benchHeaderRow = LayoutInflater.from(getContext()).inflate(R.layout.player_list_header, contaner, false);
        TextView benchHeader = (TextView) benchHeaderRow.findViewById(R.id.title);

        // Only "D", "M" and "S" add rows; any other position leaves the dialog without header or
        // rows.
        switch (player.getPosition()) {
            case "D":
                benchHeader.setText(getString(R.string.defenders));
                contaner.addView(benchHeaderRow);
                // Defenders and midfielders have six slots and strikers four, so with five
                // midfielders only index 5 ("mid6") is offered.
                for (int i = defendersCount; i < 6; i++) {
                    View benchItem = LayoutInflater.from(getContext()).inflate(R.layout.bench_player_item, contaner, false);
                    benchItem.setTag("def" + (i + 1));
                    BenchPlayerReplacementVH viewHolder = new BenchPlayerReplacementVH(benchItem, benchReplacementClickListener,
                            defenders.get(i).getAPIposition(), String.valueOf(defenders.get(i).getId()));
                    viewHolder.name.setText(String.format("%s", defenders.get(i).getLastName()));
                    viewHolder.points.setText(String.format("%spts", String.valueOf(defenders.get(i).getPts_total())));
                    viewHolder.team.setText(defenders.get(i).getTeam());
                    viewHolder.inArrow.setVisibility(View.VISIBLE);
                    viewHolder.value.setText(String.format("%sM", String.valueOf(defenders.get(i).getCurrent_value())));
                    viewHolder.form.setText(String.valueOf(defenders.get(i).getForm()));
                    viewHolder.info.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    viewHolder.formIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

                    Functions.setTeamColors(viewHolder.playerOutline, viewHolder.playerStripes, defenders.get(i).getTeam());

                    contaner.addView(benchItem);
                }
                break;
            case "M":
                benchHeader.setText(getString(R.string.midfielders));
                contaner.addView(benchHeaderRow);
                for (int i = midfieldersCount; i < 6; i++) {
                    View benchItem = LayoutInflater.from(getContext()).inflate(R.layout.bench_player_item, contaner, false);
                    benchItem.setTag("def" + (i + 1));
                    BenchPlayerReplacementVH viewHolder = new BenchPlayerReplacementVH(benchItem, benchReplacementClickListener,
                            midfielders.get(i).getAPIposition(), String.valueOf(midfielders.get(i).getId()));
                    Log.d("Main", "tag: " + midfielders.get(i).getPosition());
                    viewHolder.name.setText(String.format("%s", midfielders.get(i).getLastName()));
                    viewHolder.points.setText(String.format("%spts", String.valueOf(midfielders.get(i).getPts_total())));
                    viewHolder.team.setText(midfielders.get(i).getTeam());
                    viewHolder.inArrow.setVisibility(View.VISIBLE);
                    viewHolder.value.setText(String.format("%sM", String.valueOf(midfielders.get(i).getCurrent_value())));
                    viewHolder.form.setText(String.valueOf(midfielders.get(i).getForm()));
                    viewHolder.info.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    viewHolder.formIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

                    Functions.setTeamColors(viewHolder.playerOutline, viewHolder.playerStripes, midfielders.get(i).getTeam());

                    contaner.addView(benchItem);
                }
                break;
            case "S":
                benchHeader.setText(getString(R.string.strikers));
                contaner.addView(benchHeaderRow);
                for (int i = strikersCount; i < 4; i++) {
                    View benchItem = LayoutInflater.from(getContext()).inflate(R.layout.bench_player_item, contaner, false);
                    benchItem.setTag("def" + (i + 1));
                    BenchPlayerReplacementVH viewHolder = new BenchPlayerReplacementVH(benchItem, benchReplacementClickListener,
                            strikers.get(i).getAPIposition(), String.valueOf(strikers.get(i).getId()));
                    viewHolder.name.setText(String.format("%s", strikers.get(i).getLastName()));
                    viewHolder.points.setText(String.format("%spts", String.valueOf(strikers.get(i).getPts_total())));
                    viewHolder.team.setText(strikers.get(i).getTeam());
                    viewHolder.inArrow.setVisibility(View.VISIBLE);
                    viewHolder.value.setText(String.format("%sM", String.valueOf(strikers.get(i).getCurrent_value())));
                    viewHolder.form.setText(String.valueOf(strikers.get(i).getForm()));
                    viewHolder.info.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    viewHolder.formIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

                    Functions.setTeamColors(viewHolder.playerOutline, viewHolder.playerStripes, strikers.get(i).getTeam());

                    contaner.addView(benchItem);
                }
                break;
        }


        benchDialog.show();
    }

    /**
     * Reloads the squad and redraws the pitch. With round history it first fetches the latest
     * round's history so last-round points can be shown; without any it uses an empty TeamHistory.
     * If showDialog is set, it then simulates a tap on the bench button.
     */
    public void updateTeamSettings(final boolean showDialog) {
        mainActivity.showLoading();
        // The latest round is the last element of the team's history list.
        if (FantasyFootball.myTeam.history.size() != 0) {
            api_calls.getTeamHistory(FantasyFootball.site_id, FantasyFootball.access_token,
                    FantasyFootball.myTeam.id, FantasyFootball.myTeam.history.get(FantasyFootball.myTeam.history.size() - 1).getRound()).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (!isDetached() && isAdded()) {
                        mainActivity.hideLoading();
                        if (response.body().isSuccess()) {
                            // An unsuccessful response leaves the lists and pitch as they were,
                            // but the bench tap below still happens.
                            populatePlayerLists(FantasyFootball.myTeam, response.body().getTeam_history());
                            updatePlayersOnScreen();
                        }
                        if (showDialog) {
                            benchButton.performClick();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    if (!isDetached() && isAdded()) {
                        Functions.showToast(getActivity(), getString(R.string.general_error));
                        mainActivity.hideLoading();
                    }
                }
            });
        } else {
            mainActivity.hideLoading();
            populatePlayerLists(FantasyFootball.myTeam, new TeamHistory());
            updatePlayersOnScreen();
            if (showDialog) {
                benchButton.performClick();
            }
        }
    }

    /**
     * Swaps two bench rows by position in benchPlayers. The list is reordered optimistically and
     * reverted if the request fails.
     */
    public void swapPlayersCall(final int from, final int to) {
        // The benchPlayers swap and notifyItemMoved at the end of this method run before any
        // callback, because enqueue returns at once and Retrofit delivers callbacks later on the
        // main thread. The callbacks therefore see the swapped rows and undo the swap on refusal
        // or failure.
        Functions.showLoading(benchLoading);

        // The request is built from the rows as they were before the swap, for example rows at
        // "def5" and "def6".
        api_calls.subRequest(FantasyFootball.site_id, FantasyFootball.access_token, benchPlayers.get(from).getAPIposition(),
                benchPlayers.get(to).getAPIposition()).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!isDetached() && isAdded()) {
                    if (response.body().isSuccess()) {
                        // Row from now holds the player that was at to, so trading API positions
                        // gives each row back its slot's position. swapMyTeamPlayers then swaps
                        // the same two players by id in the squad list, so list index and API
                        // position match again.
                        String tempPosition = benchPlayers.get(from).getAPIposition();
                        benchPlayers.get(from).setAPIposition(benchPlayers.get(to).getAPIposition());
                        benchPlayers.get(to).setAPIposition(tempPosition);

                        // Header rows have position "H" and match no case, so only the squad lists
                        // of the three outfield lines are changed.
                        switch (benchPlayers.get(from).getPosition()) {
                            case "D":
                                swapMyTeamPlayers(benchPlayers.get(from).getId(), benchPlayers.get(to).getId(), defenders);
                                break;
                            case "M":
                                swapMyTeamPlayers(benchPlayers.get(from).getId(), benchPlayers.get(to).getId(), midfielders);
                                break;
                            case "S":
                                swapMyTeamPlayers(benchPlayers.get(from).getId(), benchPlayers.get(to).getId(), strikers);
                                break;
                        }
                    } else {
                        if (response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")) {
                            Functions.showDialog(getString(R.string.cannot_change_round_in_progress), getContext());
                        }
                        // Undo the optimistic reorder made below
                        Collections.swap(benchPlayers, from, to);
                        benchAdapter.notifyItemMoved(from, to);
                    }

                    Functions.hideLoading(benchLoading);
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (!isDetached() && isAdded()) {
                    Functions.showToast(getContext(), getString(R.string.general_error));
                    // Undo the optimistic reorder made below
                    Collections.swap(benchPlayers, from, to);
                    benchAdapter.notifyItemMoved(from, to);
                    Functions.hideLoading(benchLoading);
                }
            }
        });

        Collections.swap(benchPlayers, from, to);
        benchAdapter.notifyItemMoved(from, to);
    }

    /**
     * Swaps the players with ids from and to inside list. The indices are found by linear search,
     * and if either id is missing the list is left unchanged.
     */
    void swapMyTeamPlayers(int from, int to, List<Player> list) {

        int fromPosition = -1;
        for (int x = 0; x < list.size(); x++) {
            if (list.get(x).getId() == from) {
                fromPosition = x;
                break;
            }
        }

        int toPosition = -1;
        for (int x = 0; x < list.size(); x++) {
            if (list.get(x).getId() == to) {
                toPosition = x;
                break;
            }
        }

        if (fromPosition != -1 && toPosition != -1) {
            Collections.swap(list, fromPosition, toPosition);
        }

    }

    /**
     * Starts the jersey bounce on the pitch views of the given line; "G" and other values start
     * nothing.
     */
    private void animatePossibleReplacements(String position) {

        switch (position) {
            case "D":
                startPlayerAnimations(defenderViews);
                break;
            case "M":
                startPlayerAnimations(midfielderViews);
                break;
            case "S":
                startPlayerAnimations(strikerViews);
                break;
        }
    }

    /**
     * Builds one animation per player: the jersey jumps up with an overshoot, then falls back with
     * a bounce while it squashes and stretches. All of them run together, staggered by index, and
     * the whole set repeats 3 s after each full run while replacementPlayer is set.
     */
    private void startPlayerAnimations(List<FrameLayout> players) {
        sets.clear();
        for (int i = 0; i < players.size(); i++) {
            FrameLayout dress = (FrameLayout) players.get(i).findViewById(R.id.dress);
            // The jump peaks a third of the jersey's height above its current Y, using integer
            // division. Example: a height of 90 px and Y 10 give a peak at Y -20.
            PropertyValuesHolder pvhTransFirst = PropertyValuesHolder.ofFloat("Y", 0, -dress.getHeight() / 3 + dress.getY());

            ObjectAnimator transFirst = ObjectAnimator.ofPropertyValuesHolder(dress, pvhTransFirst);
            transFirst.setDuration(300);
            // Each player starts 100 ms after the previous one, so the third (i = 2) jumps 200 ms
            // in.
            transFirst.setStartDelay(i * 100);
            transFirst.setInterpolator(new OvershootInterpolator());

            PropertyValuesHolder pvhTransBounce = PropertyValuesHolder.ofFloat("Y", -dress.getHeight() / 3 + dress.getY(), dress.getY());
            ObjectAnimator transBounce = ObjectAnimator.ofPropertyValuesHolder(dress, pvhTransBounce);
            transBounce.setDuration(1000);
            transBounce.setInterpolator(new BounceInterpolator());

            // scaleX widens to 1.2 while scaleY drops to 0.8, then the reverse, giving a squash
            // and stretch; both end at 1.
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1, 1.1f, 1.2f, 1.1f, 1, 0.9f, 1);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.9f, 0.8f, 0.9f, 1, 1.1f, 1);

            ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(dress, pvhScaleX, pvhScaleY);
            scale.setInterpolator(new AccelerateInterpolator());
            scale.setStartDelay(200);
            scale.setDuration(250);

            AnimatorSet secondAnimation = new AnimatorSet();
            secondAnimation.playTogether(transBounce, scale);

            AnimatorSet animateIn = new AnimatorSet();
            animateIn.playSequentially(transFirst, secondAnimation);

            sets.add(animateIn);
        }

        // Any previous hint is fully stopped, listeners first, so its end handler cannot post a
        // repeat that would restart the old set.
        if(completeAnimatorSet!=null){
            completeAnimatorSet.removeAllListeners();
            completeAnimatorSet.end();
            completeAnimatorSet.cancel();
            try{
                secondAnimationHandler.removeCallbacks(secondAnimationRunnable);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        completeAnimatorSet = new AnimatorSet();
        // playTogether with the collection runs every per-player set at once, and their own start
        // delays produce the stagger.
        completeAnimatorSet.playTogether(sets);
        completeAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Repeat the hint animation every 3 seconds while a replacement is pending
                secondAnimationHandler = new Handler();
                secondAnimationRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The repeat restarts the whole set only while a substitution is still
                        // pending, so clearing replacementPlayer ends the loop after the current
                        // run at the latest.
                        if(replacementPlayer!=null){
                            animation.start();
                        }
                    }
                };
                secondAnimationHandler.postDelayed(secondAnimationRunnable, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        completeAnimatorSet.start();
    }

    /**
     * Dims and shrinks every line other than the pending player's, and always the keeper, so only
     * valid swap targets look active.
     */
    private void disableUnselectablePlayers() {
        if (!replacementPlayer.getPosition().equalsIgnoreCase("S")) {
            disablePlayers(strikerViews);
        }

        if (!replacementPlayer.getPosition().equalsIgnoreCase("M")) {
            disablePlayers(midfielderViews);
        }

        if (!replacementPlayer.getPosition().equalsIgnoreCase("D")) {
            disablePlayers(defenderViews);
        }

        goalkeeperView.setAlpha(0.7f);
        goalkeeperView.setScaleY(0.9f);
        goalkeeperView.setScaleX(0.9f);
    }

    /**
     * 70% opacity at 90% size marks a player as not selectable; enableAllPlayers restores both
     * values to 1.
     */
    private void disablePlayers(List<FrameLayout> list) {
        for (View v : list) {
            v.setAlpha(0.7f);
            v.setScaleY(0.9f);
            v.setScaleX(0.9f);
        }
    }

    /**
     * Undoes disableUnselectablePlayers on every pitch view, the keeper included.
     */
    private void enableAllPlayers() {
        for (View v : strikerViews) {
            v.setAlpha(1f);
            v.setScaleY(1f);
            v.setScaleX(1f);
        }

        for (View v : midfielderViews) {
            v.setAlpha(1f);
            v.setScaleY(1f);
            v.setScaleX(1f);
        }

        for (View v : defenderViews) {
            v.setAlpha(1f);
            v.setScaleY(1f);
            v.setScaleX(1f);
        }

        goalkeeperView.setAlpha(1f);
        goalkeeperView.setScaleY(1f);
        goalkeeperView.setScaleX(1f);
    }

    /**
     * Turns a one-based API position into a zero-based pitch tag: "st3" gives "st2", "mid5" gives
     * "mf4", "def1" gives "df0", and anything else is treated as a keeper, so "gk2" gives "gk1".
     * Only the last character is read as the number.
     */
    private String convertFromAPItoViewPosition(String APIPosition) {

        if (APIPosition.contains("st")) {
            int APIposition = Integer.valueOf(APIPosition.substring(APIPosition.length() - 1));

            return "st" + (APIposition - 1);
        } else if (APIPosition.contains("mid")) {
            int APIposition = Integer.valueOf(APIPosition.substring(APIPosition.length() - 1));

            return "mf" + (APIposition - 1);
        } else if (APIPosition.contains("def")) {
            int APIposition = Integer.valueOf(APIPosition.substring(APIPosition.length() - 1));

            return "df" + (APIposition - 1);
        } else {
            int APIposition = Integer.valueOf(APIPosition.substring(APIPosition.length() - 1));

            return "gk" + (APIposition - 1);
        }
    }
}
