/*
 * Binds a list of Num114 entries to RecyclerView rows. Each row inflates sura_strip_item and shows
 * its entry's number converted to Bangla digits through Utils. The adapter keeps the caller's list
 * by reference. The item count is always that list's current size.
 */
package com.sylalor.quran_bangla.extras;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.R;

import java.util.ArrayList;

/**
 * Shows the sura numbers of the strip, one page each, in Bangla digits.
 */
public class SuraAdapter114 extends RecyclerView.Adapter<SuraAdapter114.ViewHolder> {

    private final Activity activity;
    private final ArrayList<Num114> numbers;

    public SuraAdapter114(Activity activity, ArrayList<Num114> numbers) {
        this.activity = activity;
        this.numbers = numbers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself; the
        // parent is passed only so the inflated layout params match it.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.sura_strip_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The stored string is converted to Bangla digits before display, and
        // Utils.setMyBanglaText then applies it to the row's TextView.
        Utils.setMyBanglaText(holder.tvNumber, Utils.getBanglaNumber(numbers.get(position).getNumber()));
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvNumber;

        ViewHolder(View itemView) {
            super(itemView);
            tvNumber = itemView.findViewById(R.id.tvNumber);
        }
    }
}
