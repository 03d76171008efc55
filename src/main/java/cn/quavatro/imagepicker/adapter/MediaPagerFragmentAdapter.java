/*
 * Supplies ViewPager2 with one MediaDataFragment per album. Each fragment is created with the
 * folderId current at that moment plus its album's id. Changing folderId later does not reach
 * fragments that already exist. Item ids are the album ids, so after setAlbums replaces the list,
 * FragmentStateAdapter can use getItemId and containsItem to keep the fragments of albums still
 * present and discard the rest.
 */
package cn.quavatro.imagepicker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import cn.quavatro.imagepicker.entity.AlbumEntity;
import cn.quavatro.imagepicker.fragment.MediaDataFragment;

import java.util.ArrayList;
import java.util.List;

public class MediaPagerFragmentAdapter extends FragmentStateAdapter {

    public final List<AlbumEntity> albums = new ArrayList<>();
    public String folderId;

    public MediaPagerFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        final AlbumEntity item = albums.get(position);
        MediaDataFragment fragment = new MediaDataFragment();
        fragment.setArguments(MediaDataFragment.createArguments(this.folderId, item.getId()));
        return fragment;
    }

    public List<AlbumEntity> getAlbums() {
        return albums;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * The list is refilled in place rather than replaced, so references returned by getAlbums stay
     * current.
     */
    public void setAlbums(List<AlbumEntity> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    public String getFolderId() {
        return folderId;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Using album ids as item ids ties each page's saved fragment state to its album rather than
     * to its position.
     */
    @Override
    public long getItemId(int position) {
        return albums.get(position).getId();
    }

    @Override
    public boolean containsItem(long itemId) {
        // A linear scan over the albums. A false result lets FragmentStateAdapter discard the
        // state kept for an id that is no longer listed.
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).getId() == itemId) {
                return true;
            }
        }
        return false;
    }
}
