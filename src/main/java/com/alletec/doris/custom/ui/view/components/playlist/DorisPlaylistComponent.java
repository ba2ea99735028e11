/*
 * Builds the bottom playlist bar: a translated title whose clicks report open or close to the
 * output, and one white text row per playlist item whose click reports that item. The component
 * never opens or closes the list on its own. The owner answers onPlaylistOpen or onPlaylistClose
 * by calling setOpen, and isOpen reads the list's visibility back, so the list's visibility is the
 * only open state there is.
 */
package com.alletec.doris.custom.ui.view.components.playlist;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.entity.playlist.Playlist;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel.UiTranslationViewModel;

/**
 * The related videos: a title bar at the bottom that opens and closes the list of the playlist's
 * items. Never shown without a playlist.
 */
public class DorisPlaylistComponent extends BaseComponent<BaseView> {
    public interface Output {
        void onPlaylistOpen();

        void onPlaylistClose();

        void onPlaylistItemSelected(PlaylistItem item);
    }

    private final Playlist playlist;
    private final View list;
    private Output output;

    public DorisPlaylistComponent(BaseView view, Playlist playlist, UiTranslationViewModel translation) {
        super(view);
        this.playlist = playlist;
        list = view.findViewById(R.id.playlist_list);
        TextView title = view.findViewById(R.id.playlist_title);
        title.setText(translation.string(UiTranslationViewModel.StringId.player_playlist_title));
        // Open or close is chosen from the list's visibility at click time, so two clicks before
        // setOpen runs both report the same event.
        title.setOnClickListener(v -> {
            if (isOpen()) {
                output.onPlaylistClose();
            } else {
                output.onPlaylistOpen();
            }
        });
        // With no playlist no item rows are built, and show below keeps the component hidden.
        if (playlist != null) {
            LinearLayout items = view.findViewById(R.id.playlist_items);
            for (PlaylistItem item : playlist.getItems()) {
                TextView itemView = new TextView(view.getContext());
                itemView.setText(item.getTitle());
                itemView.setTextColor(Color.WHITE);
                // setPadding takes pixels.
                itemView.setPadding(24, 24, 24, 24);
                // Each lambda captures its own item, so a row reports the item it shows.
                itemView.setOnClickListener(v -> output.onPlaylistItemSelected(item));
                items.addView(itemView);
            }
        }
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    @Override
    public void show() {
        // Skipping super.show keeps an empty bar from appearing when there is no playlist.
        if (playlist != null) {
            super.show();
        }
    }

    public boolean isOpen() {
        return list.getVisibility() == View.VISIBLE;
    }

    public void setOpen(boolean open) {
        // GONE rather than INVISIBLE, so the closed list takes no space in the layout.
        list.setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
