/*
 * Binds a list of match results to a RecyclerView and groups consecutive rows that share a date
 * under one header. The list is the caller's own instance, so the caller refills it and then calls
 * notifyDataSetChanged. Clicks are passed through the listener given to each ResultsVH.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MatchCenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.Result;
import com.dordenex.footballfantasy.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ResultsAdapter extends RecyclerView.Adapter<ResultsVH> {

    /**
     * Assigned directly, not copied, so changes the caller makes to the list show up on the next
     * notify.
     */
    private List<Result> items;
    private Context context;
    private OnRowItemClickListener listener;

    public ResultsAdapter(List<Result> items, OnRowItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ResultsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        View view = inflater.inflate(R.layout.results_item, parent, false);
        return new ResultsVH(view, listener);
    }

    @Override
    public void onBindViewHolder(ResultsVH holder, int position) {
        Result result = items.get(position);

        // Only the row just before is compared, ignoring case. A header therefore appears at the
        // start of each run of equal dates, and grouping depends on the server's order. Both
        // branches set visibility because holders are recycled.
        if (position != 0 && result.getDate().equalsIgnoreCase(items.get(position - 1).getDate())) {
            holder.date.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.date.setVisibility(View.VISIBLE);
            DateFormat originalFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            // No locale is given, so the weekday prefix follows the device's default locale. The
            // input pattern is parsed with English rules.
            DateFormat targetFormat = new SimpleDateFormat("EEE MM/dd/yyyy");
            Date date = null;
            try {
                date = originalFormat.parse(result.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // fall back to the raw date text if it could not be parsed
            String formattedDate = date != null ? targetFormat.format(date) : result.getDate();
            holder.date.setText(formattedDate);
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.homeTeam.setText(result.getHometeam());
        holder.awayTeam.setText(result.getAwayteam());
        holder.time.setText(result.getTime() + "h");

        // Only the exact text "1" counts as played. Other matches show the " : " placeholder
        // instead of a score.
        if (result.getPlayed().equalsIgnoreCase("1"))
            holder.result.setText(result.getHomegoals() + " : " + result.getAwaygoals());
        else
            holder.result.setText(" : ");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
