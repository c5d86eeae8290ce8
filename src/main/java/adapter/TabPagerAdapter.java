/*
 * Builds a two-tab pager whose tabs share one grid fragment base: each subclass lists its items,
 * binds one grid cell per item and acts on a tap. The background tab lists an empty item for the
 * gallery, then every file under Backgrounds/. The button tab lists one item per answer_ file. A
 * tap writes the choice to AdsHelper's static fields and to the AutoEarPref preferences with the
 * same values.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ads.AdsHelper;
import quality.autoear.pickup.call.apps.labs.R;

/**
 * The settings screen's tabs: the call screen's background (a bundled image under Backgrounds/ or
 * one picked from the gallery) and its answer / hang-up button pair (bundled under Buttons/). A tap
 * records the choice in AdsHelper and in the pending keys that Done and Back clear.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Prefix Glide needs to load a file from the app's assets; paths such as Backgrounds/name are
     * appended to it.
     */
    private static final String ASSETS = "file:///android_asset/";

    public TabPagerAdapter(FragmentManager fragmentManager) {
        // Only the visible tab's fragment is resumed; the other one is only started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 is the background tab and any other position is the button tab; getCount
        // keeps positions to 0 and 1.
        return position == 0 ? new BackgroundsFragment() : new ButtonsFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Background" : "Buttons";
    }

    /**
     * Opens a fresh editor on the AutoEarPref file each time. Callers chain their puts and call
     * apply, which writes in the background.
     */
    private static SharedPreferences.Editor pending(Context context) {
        return context.getSharedPreferences("AutoEarPref", Context.MODE_PRIVATE).edit();
    }

    /** A grid of choices; each item is bound by the tab and a tap chooses it. */
    abstract static class ChoicesFragment extends Fragment {
        abstract List<String> items() throws IOException;

        abstract void bind(View view, String item);

        abstract void choose(String item);

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout's root must be a GridView, since it is cast directly.
            GridView grid = (GridView) inflater.inflate(R.layout.fragment_choices, container, false);
            List<String> items;
            try {
                // If the assets cannot be listed, the grid is left empty instead of failing the
                // screen.
                items = items();
            } catch (IOException e) {
                items = new ArrayList<>();
            }
            // Resource 0 is never inflated because getView is overridden; cells come from
            // choice_item instead.
            grid.setAdapter(new ArrayAdapter<String>(requireContext(), 0, items) {
                @NonNull
                @Override
                public View getView(int position, View view, @NonNull ViewGroup parent) {
                    // Recycled cells are bound again in full, so bind must set every part of a
                    // cell.
                    View item = view != null ? view : inflater.inflate(R.layout.choice_item, parent, false);
                    bind(item, getItem(position));
                    return item;
                }
            });
            // The clicked item is the same String the adapter holds, so choose receives exactly
            // what items() listed.
            grid.setOnItemClickListener((parent, view, position, id) -> choose((String) parent.getItemAtPosition(position)));
            return grid;
        }

        void show(ImageView view, String asset) {
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this).load(ASSETS + asset).into(view);
        }
    }

    /** The gallery first, then each bundled background. */
    public static class BackgroundsFragment extends ChoicesFragment {
        /**
         * Request code that onActivityResult matches to recognise the gallery's result.
         */
        static final int PICK_IMAGE = 7;

        @Override
        List<String> items() throws IOException {
            List<String> items = new ArrayList<>();
            // The empty item is the gallery entry; bind and choose tell it apart with isEmpty.
            items.add("");
            for (String name : requireContext().getAssets().list("Backgrounds")) {
                // Each name is prefixed with its folder, so an item is a full asset path.
                items.add("Backgrounds/" + name);
            }
            return items;
        }

        @Override
        void bind(View view, String item) {
            ImageView image = view.findViewById(R.id.choice_image);
            if (item.isEmpty()) {
                image.setImageResource(android.R.drawable.ic_menu_gallery);
            } else {
                show(image, item);
            }
            // Backgrounds use only one image, so the second one stays hidden.
            view.findViewById(R.id.choice_second_image).setVisibility(View.GONE);
        }

        @Override
        void choose(String item) {
            if (item.isEmpty()) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            } else {
                // A bundled choice clears the gallery URI.
                keep(item, "");
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled pick, an empty result or another request code changes nothing.
            if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                // A gallery choice clears the asset path, so at most one of the two values is
                // non-empty after any choice.
                keep("", data.getData().toString());
            }
        }

        private void keep(String asset, String gallery) {
            AdsHelper.backgroundAsset = asset;
            AdsHelper.backgroundGallery = gallery;
            pending(requireContext()).putString("background_assets", asset).putString("background_gallery", gallery).apply();
        }
    }

    /** Each bundled pair Buttons/answer_N with Buttons/hangup_N. */
    public static class ButtonsFragment extends ChoicesFragment {
        @Override
        List<String> items() throws IOException {
            List<String> items = new ArrayList<>();
            for (String name : requireContext().getAssets().list("Buttons")) {
                if (name.startsWith("answer_")) {
                    // Keeps only the suffix after answer_. For example, answer_3.png becomes item
                    // 3.png, which bind and choose turn back into Buttons/answer_3.png and
                    // Buttons/hangup_3.png. Every answer_ file therefore needs a hangup_ file with
                    // the same suffix.
                    items.add(name.substring("answer_".length()));
                }
            }
            return items;
        }

        @Override
        void bind(View view, String item) {
            show(view.findViewById(R.id.choice_image), "Buttons/answer_" + item);
            ImageView hangup = view.findViewById(R.id.choice_second_image);
            // Set visible explicitly because the background tab hides this view in the same cell
            // layout.
            hangup.setVisibility(View.VISIBLE);
            show(hangup, "Buttons/hangup_" + item);
        }

        @Override
        void choose(String item) {
            AdsHelper.callAnswerAsset = "Buttons/answer_" + item;
            AdsHelper.callHangupAsset = "Buttons/hangup_" + item;
            // Both paths are written in one edit, so the answer and hang-up images stay a pair.
            pending(requireContext()).putString("call_answer_assets", AdsHelper.callAnswerAsset)
                    .putString("call_hangup_assets", AdsHelper.callHangupAsset).apply();
        }
    }
}
