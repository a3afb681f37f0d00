/*
 * Builds one pager page that shows an asset photo with its title and caption. newInstance stores
 * the path, the texts and the caption state in the arguments bundle and hands over a loader.
 * onCreateView reads them back and shows the photo either at once, from the loader's held
 * drawables, or later through an ImageLoadCallback, then sets the caption panel's visibility.
 * setCaptionsVisible writes the new state into the arguments before touching any view, so a page
 * whose view is created later, or is rebuilt, starts in the current state.
 */
package com.MelmeRen.Techniques.NextDesignGeneration;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of a photo screen: the photo, with its title and caption. */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private AdHelper imageLoader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, AdHelper imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_ASSET_PATH);

        // A page restored by the pager after a restart has no loader handed to it.
        if (imageLoader == null) {
            imageLoader = AdHelper.getInstance(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        // The tag marks which path this view waits for; the callback shows its drawable only while
        // the tag still equals that path.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.loadDrawable(path, new ImageLoadCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A drawable that is already held never comes through the callback, so the tag is
            // cleared here just as the callback would clear it.
            photo.setTag(null);
        }
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    /** Shows or hides the title and caption, fading them when animate is set. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // The state is written even when no view exists yet, so onCreateView later reads the
        // latest value.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            // Alpha runs from 0 to 1 when showing and from 1 to 0 when hiding, over the platform's
            // short animation time.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
    }
}
