package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;

import com.selveno.bdbase.entity.Domain;

import java.util.ArrayList;

/**
 * An audio (radio) channel with its player on top of the program guide: the channel screen with
 * the extras "data", "list" and "hasProgram".
 */
public class LiveTopActivity extends LiveActivity {

    public static void launch(Domain domain, ArrayList<Domain> domains, Context context, boolean hasProgram) {
        Intent intent = new Intent(context, LiveTopActivity.class);
        intent.putExtra("data", domain);
        intent.putExtra("list", domains);
        intent.putExtra("hasProgram", hasProgram);
        context.startActivity(intent);
    }
}
