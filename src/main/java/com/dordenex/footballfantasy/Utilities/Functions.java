/*
 * Static helpers that mostly act on the view, context or activity passed in and return at once.
 * The exception is the no-internet snackbar, kept in one shared field, which also toggles the
 * buttons of activities that implement SetUpButtonsForInternetCheck. getTeamName and setTeamColors
 * read FantasyFootball.teams and cope with it being null. StaticCountryList needs
 * FantasyFootball.countries and countriesList to exist. The methods that touch views must run on
 * the main thread.
 */
package com.dordenex.footballfantasy.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordenex.footballfantasy.Constants;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.Team;
import com.dordenex.footballfantasy.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Static helpers shared by the screens: loading overlays, toasts, dialogs, the no-internet
 * snackbar, server error texts, sizes and the country list.
 */
public class Functions {

    /**
     * Shared across all activities, so a snackbar shown on one screen is the one a later connected
     * call dismisses; null means none is showing.
     */
    private static Snackbar internetSnackBar;

    /**
     * Shirt colours, one pair (body, stripes) a club, picked by the club's place in
     * FantasyFootball.teams.
     */
    private static final int[] TEAM_OUTLINE_COLORS = {
            0xFFD32F2F, 0xFF1976D2, 0xFF388E3C, 0xFFFBC02D, 0xFF7B1FA2,
            0xFFF57C00, 0xFF0097A7, 0xFF5D4037, 0xFF455A64, 0xFFC2185B};
    /**
     * Same length as TEAM_OUTLINE_COLORS, so one index picks a matching pair.
     */
    private static final int[] TEAM_STRIPES_COLORS = {
            0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000, 0xFF000000, 0xFFFFFFFF,
            0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFEB3B, 0xFFFFFFFF};

    /**
     * Fills FantasyFootball.countries (id → name) and FantasyFootball.countriesList, sorted by
     * name. Ids are the two-letter ISO codes the server uses as country_id.
     */
    public static void StaticCountryList(Context context) {
        // Cleared first, so calling this again does not add every country twice.
        FantasyFootball.countries.clear();
        FantasyFootball.countriesList.clear();
        for (String code : Locale.getISOCountries()) {
            // An empty language gives a Locale for the region alone. English display names keep
            // the names and their sort order the same whatever the device language is.
            String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
            FantasyFootball.countries.put(code, name);
            FantasyFootball.countriesList.add(new Country(code, name));
        }
        Collections.sort(FantasyFootball.countriesList, new Comparator<Country>() {
            @Override
            public int compare(Country c1, Country c2) {
                return c1.name.compareToIgnoreCase(c2.name);
            }
        });
    }

    public static void setUpStatusBar(Activity activity) {
        // setStatusBarColor exists only from Lollipop on, and the window paints that colour only
        // with the draws-system-bar-backgrounds flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    public static void showLoading(View loading) {
        loading.setVisibility(View.VISIBLE);
    }

    public static void hideLoading(View loading) {
        loading.setVisibility(View.GONE);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showDialog(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows a lasting snackbar and disables the activity's buttons while there is no connection;
     * hides it and enables them again once connected.
     */
    public static void showInternetSnackBar(boolean isConnected, Activity activity) {
        if (isConnected) {
            // Dismissed and cleared, so repeated connected calls do nothing to the bar and the
            // next disconnect starts fresh.
            if (internetSnackBar != null) {
                internetSnackBar.dismiss();
                internetSnackBar = null;
            }
            if (activity instanceof SetUpButtonsForInternetCheck) {
                ((SetUpButtonsForInternetCheck) activity).enableButtons();
            }
        } else {
            // Any earlier bar is dismissed first, so repeated disconnect calls never stack bars.
            if (internetSnackBar != null) {
                internetSnackBar.dismiss();
            }
            // An indefinite bar stays until a connected call dismisses it. It is anchored to the
            // activity's content view.
            internetSnackBar = Snackbar.make(activity.findViewById(android.R.id.content),
                    activity.getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE);
            internetSnackBar.show();
            if (activity instanceof SetUpButtonsForInternetCheck) {
                ((SetUpButtonsForInternetCheck) activity).disableButtons();
            }
        }
    }

    /**
     * Turns a server error key into text for the user. Keys not listed here are shown as plain words.
     */
    public static String getResponse(String errorCode) {
        // Checked first, because both contains and a switch on a null String would throw a
        // NullPointerException.
        if (errorCode == null) {
            return "";
        }
        if (errorCode.contains(Constants.MAX_FROM_SAME_TEAM)) {
            // The key ends with the limit, e.g. "max_from_same_team3".
            char limit = errorCode.charAt(errorCode.length() - 1);
            // Only the last character is read: "max_from_same_team3" gives '3', and so the
            // sentence "You can only pick 3 players…". A key without a trailing digit gets the
            // generic sentence.
            if (Character.isDigit(limit)) {
                return "You can only pick " + limit + " players from the same team.";
            }
            return "You can't pick more players from the same team.";
        }
        // Keys are matched exactly, so different casing or extra text falls through to the default
        // branch.
        switch (errorCode) {
            case Constants.YOU_DONT_HAVE_TEAM:
                return "You don't have a team yet.";
            case Constants.PLAYER_CANT_AFFORD:
                return "You can't afford this player.";
            case Constants.SAME_CAPTAIN:
                return "This player is already your captain.";
            case Constants.SAME_VICECAPTAIN:
                return "This player is already your vice captain.";
            case Constants.ROUND_IN_PROGRESS_ERROR:
                return "This can't be changed while the round is in progress.";
            default:
                // Other keys are shown as words, e.g. "league_leave_too_late" → "League leave too late".
                String text = errorCode.replace('_', ' ');
                // Guards charAt(0) for an empty key, which is returned as it is.
                if (text.isEmpty()) {
                    return text;
                }
                return Character.toUpperCase(text.charAt(0)) + text.substring(1);
        }
    }

    /**
     * Name of the club with the given id in FantasyFootball.teams, or "" when there is none.
     */
    public static String getTeamName(String teamId) {
        // Returns "" when the club list is not loaded or no club has this id. Clubs with a null id
        // are skipped, and the first match wins.
        if (FantasyFootball.teams != null) {
            for (Team team : FantasyFootball.teams) {
                if (team.getId() != null && team.getId().equals(teamId)) {
                    return team.getTeam_name();
                }
            }
        }
        return "";
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a new detached view stands in; its window token is null.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(int dp, Context context) {
        // Rounds to the nearest pixel; for example, 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Left of the view measured from the layout with id root that holds it (or from the window).
     */
    public static int getRelativeLeft(View view) {
        ViewParent parent = view.getParent();
        // Stops at the view whose parent has id root, or when the parent is not a View (the top of
        // the hierarchy), so only the offsets below root are summed.
        if (!(parent instanceof View) || ((View) parent).getId() == R.id.root) {
            return view.getLeft();
        }
        // Each level adds its own left within its parent; for example, a view at 10 in a container
        // at 30 inside root gives 40.
        return view.getLeft() + getRelativeLeft((View) parent);
    }

    /**
     * Top of the view measured from the layout with id root that holds it (or from the window).
     */
    public static int getRelativeTop(View view) {
        ViewParent parent = view.getParent();
        if (!(parent instanceof View) || ((View) parent).getId() == R.id.root) {
            return view.getTop();
        }
        return view.getTop() + getRelativeTop((View) parent);
    }

    /**
     * 1 → "1st", 2 → "2nd", 3 → "3rd", 11 → "11th", 22 → "22nd".
     */
    public static String ordinal(int number) {
        String[] suffixes = {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // Endings 11, 12 and 13 take "th" even though their last digit would pick st, nd or rd:
        // 112 % 100 is 12, giving "112th".
        switch (number % 100) {
            case 11:
            case 12:
            case 13:
                return number + "th";
            default:
                // Otherwise the last digit picks the suffix: 22 % 10 is 2, giving "22nd".
                return number + suffixes[number % 10];
        }
    }

    /**
     * Sets the app's bold font on the tab titles.
     */
    public static void setTabsFont(TabLayout tabLayout, Activity activity) {
        // The asset must exist or createFromAsset throws. The typeface is loaded again on every
        // call.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");
        // Relies on TabLayout's first child being the strip of tabs and on each tab being a
        // ViewGroup; any other structure fails these casts.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabStrip.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                View child = tab.getChildAt(j);
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Colours a player's shirt with his club's colours.
     */
    public static void setTeamColors(ImageView outline, ImageView stripes, String team) {
        // Falls back to the first pair when the name is not found or the club list is not loaded.
        int index = 0;
        if (FantasyFootball.teams != null) {
            for (int i = 0; i < FantasyFootball.teams.size(); i++) {
                // Clubs are matched by exact name, not id, so the team argument must be the club's
                // name.
                if (FantasyFootball.teams.get(i).getTeam_name() != null
                        && FantasyFootball.teams.get(i).getTeam_name().equals(team)) {
                    index = i;
                    break;
                }
            }
        }
        // The modulo wraps past ten clubs: the twelfth club (index 11) gets pair 1, the same as
        // the second club. SRC_IN tints only the shirt's non-transparent pixels.
        outline.setColorFilter(TEAM_OUTLINE_COLORS[index % TEAM_OUTLINE_COLORS.length], PorterDuff.Mode.SRC_IN);
        stripes.setColorFilter(TEAM_STRIPES_COLORS[index % TEAM_STRIPES_COLORS.length], PorterDuff.Mode.SRC_IN);
    }
}
