package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Program;

import format.DateFormatter;
import playback.PlayInfo;
import toast.ToastUtil;

/**
 * One day's program guide of a channel (arguments: "program", "date" yyyy-MM-dd, "first" whether it
 * is today's, "url" the stream, "auth" the key, "index" a program to play, "fromUser"). Each program
 * is past (played back from its start to end), on air (live) or not started. A tap plays the
 * program through the listener; today's guide plays the program on air when it is shown, and asks
 * for the new day's guide when the day rolls over.
 */
public class ProgramListFragment extends BaseFragment {

    /** What the guide asks of its screen. */
    public interface ProgramListListener {
        /** The day rolled over (or the screen should show today): add today's guide; addTop selects it. */
        void onAddDate(boolean addTop);

        /** A program of another day's guide starts: clear the playing mark of every guide. */
        void onRefresh();

        /** Play info: live (true) or a replay; fromUser when the user tapped it. */
        void onPlayInfo(PlayInfo playInfo, boolean live, boolean fromUser);

        /** The program info of a played program: its title, index and its start and end (s). */
        void onProgramEvent(PlayInfo playInfo, boolean live, String programTitle, int index, int start, boolean fromUser);
    }

    private static final long TICK_MS = 60_000L;

    public Program program;
    public String date;
    public boolean first;
    public String url;
    public String auth;
    public int index = -1;
    public boolean fromUser;
    public int playingIndex = -1;
    public ProgramListListener programListener;
    public RecyclerView listView;
    public final ProgramAdapter adapter = new ProgramAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dayReported;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refreshPrograms();
            if (first && !dayReported && !date.equals(new DateFormatter().format("yyyy-MM-dd"))) {
                dayReported = true;
                if (programListener != null) {
                    programListener.onAddDate(false);
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    @Override
    public int getLayout() {
        return R.layout.fragment_program_list;
    }

    public void setProgramListener(ProgramListListener programListener) {
        this.programListener = programListener;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            program = (Program) arguments.getSerializable("program");
            date = arguments.getString("date");
            first = arguments.getBoolean("first");
            url = arguments.getString("url");
            auth = arguments.getString("auth");
            index = arguments.getInt("index", -1);
            fromUser = arguments.getBoolean("fromUser");
        }
    }

    @Override
    public void initViews(View view) {
        listView = view.findViewById(R.id.program_list);
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        int start = index >= 0 && index < count() ? index : first ? onAirIndex() : -1;
        if (start >= 0) {
            play(start, start == index && fromUser);
            listView.scrollToPosition(start);
        }
        handler.postDelayed(tick, TICK_MS);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(tick);
        super.onDestroyView();
    }

    /** Marks the program at position as playing; -1 clears the mark. */
    public void setPlayingIndex(int position) {
        playingIndex = position;
        if (listView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows the programs' states again (what is past, on air and to come changes with the time). */
    public void refreshPrograms() {
        if (listView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public int count() {
        return program == null || program.getName() == null ? 0 : program.getName().size();
    }

    public long startOf(int position) {
        return program.getStartTimeStamp().get(position);
    }

    public long endOf(int position) {
        return program.getEndTimeStamp().get(position);
    }

    /** -1 past, 0 on air, 1 not started. */
    public int stateOf(int position) {
        long now = System.currentTimeMillis() / 1000L;
        if (endOf(position) <= now) {
            return -1;
        }
        return startOf(position) <= now ? 0 : 1;
    }

    public int onAirIndex() {
        for (int i = 0; i < count(); i++) {
            if (stateOf(i) == 0) {
                return i;
            }
        }
        return -1;
    }

    /** Plays the program: a past one as a replay of its time, the one on air live. */
    public void play(int position, boolean byUser) {
        int state = stateOf(position);
        if (state > 0) {
            ToastUtil.show(getString(R.string.live_program_not_started));
            return;
        }
        String source = program.getPullDomain() != null && position < program.getPullDomain().size()
                && program.getPullDomain().get(position) != null ? program.getPullDomain().get(position) : url;
        PlayInfo info = new PlayInfo(source, startOf(position), endOf(position), auth);
        info.setTitle(program.getName().get(position));
        if (programListener != null) {
            programListener.onRefresh();
        }
        setPlayingIndex(position);
        if (programListener != null) {
            programListener.onPlayInfo(info, state == 0, byUser);
            programListener.onProgramEvent(info, state == 0, info.getTitle(), position, (int) startOf(position), byUser);
        }
    }

    public class ProgramAdapter extends RecyclerView.Adapter<ProgramHolder> {
        @NonNull
        @Override
        public ProgramHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProgramHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ProgramHolder holder, int position) {
            holder.time.setText(program.getTime().get(position));
            holder.name.setText(program.getName().get(position));
            int state = stateOf(position);
            holder.state.setText(state < 0 ? R.string.live_program_replay : state == 0 ? R.string.live_program_on_air
                    : R.string.live_program_coming);
            holder.state.setEnabled(state <= 0);
            holder.itemView.setSelected(position == playingIndex);
            holder.itemView.setOnClickListener(v -> play(holder.getBindingAdapterPosition(), true));
        }

        @Override
        public int getItemCount() {
            return count();
        }
    }

    public static class ProgramHolder extends RecyclerView.ViewHolder {
        public final TextView time;
        public final TextView name;
        public final TextView state;

        public ProgramHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.program_item_time);
            name = itemView.findViewById(R.id.program_item_name);
            state = itemView.findViewById(R.id.program_item_state);
        }
    }
}
